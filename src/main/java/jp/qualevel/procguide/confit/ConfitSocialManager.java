/*
 * Wraps single Confit API calls for social data: session bookmark, schedule and comment counts,
 * the exhibitor bookmark count, exhibitor matching names, and deleting or posting a session
 * comment. Each method makes one request, checks for HTTP 200 and reads fields from the JSON data.
 * A non-200 reply or a JSON error gives a default value: 0, an empty list, false or ERROR. The
 * class holds no state.
 */
package jp.qualevel.procguide.confit;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * ソーシャル機能
 */
public class ConfitSocialManager {

    /**
     * Each constant selects a count endpoint in getAction.
     */
    public static enum SocialType {
        Bookmark, Schedule, Comment
    }

    // セッション
    public int getSocialCount(SocialType type, String subjectCode, String eventCode) {

        try {
            ConfitResult result = ConfitApi
                    .get(getAction(type, subjectCode, eventCode));
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return result.getData().getInt("count");
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        // Non-200 replies and JSON errors both give 0.
        return 0;
    }

    private String getAction(SocialType type, String subjectCode,
                             String eventCode) {

        String action = "";
        // A null type makes this switch throw NullPointerException, so the "" default is never
        // used for a known constant.
        switch (type) {
            case Bookmark:
                action = "subject_bookmark_count";
                break;
            case Schedule:
                action = "subject_entry_count";
                break;
            case Comment:
                action = "subject_comment_count";
                break;
        }

        // Example: Comment with subject S1 and event E1 gives
        // "subject_comment_count?subjectCode=S1&eventCode=E1"; the codes are inserted as given.
        return MessageFormat.format(
                "{0}?subjectCode={1}&eventCode={2}",
                action,
                subjectCode,
                eventCode);

    }

    // 展示ブースのブックマーク数
    public int getExhibitorCount(String exhibitorCode, String eventCode) {
        try {
            // The codes are placed into the path as given, in the same way as in getAction.
            ConfitResult result = ConfitApi.get(MessageFormat.format(
                    "exhibitor_bookmark_count?exhibitorCode={0}&eventCode={1}",
                    exhibitorCode,
                    eventCode));

            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return result.getData().getInt("count");
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return 0;
    }

    public List<String> getMatchingFlg(String exhibitorCode, String eventCode,
                                       String token, String lang) {

        // Names are appended in server order. A JSON error partway through returns the names read
        // so far instead of an empty list.
        List<String> result = new ArrayList<String>();
        try {
            ConfitResult matchingResult = ConfitApi
                    .post(ConfitParameterBuilder.getExhibitorMatchingFlgParameter(
                            token, eventCode, exhibitorCode, lang));
            if (matchingResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A 200 reply without "matchinglist" throws and yields an empty list.
                JSONArray matching = matchingResult.getData().getJSONArray("matchinglist");
                for (int i = 0; i < matching.length(); i++) {
                    result.add(matching.getJSONObject(i).getString("name"));
                }
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return result;
    }

    // セッションコメントを削除
    public final boolean deleteSubjectComment(String subjectCode, String commentCode, String token) {

        try {
            ConfitResult result = ConfitApi
                    .post(ConfitParameterBuilder.getPostDeleteSubjectCommentParameter(
                            subjectCode, commentCode, token));
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Only a state of "1" counts as deleted; any other value, or a non-200 reply,
                // gives false.
                return result.getData().getString("state").equals("1");
            }
        } catch (JSONException e) {
            Logger.error("Unknown error=" + e);
        }
        return false;
    }

    // セッションコメントを投稿
    public enum PostCommentResultState {
        /**
         * NOT_SHARE is returned for state 9. ERROR covers any other state, a non-200 reply and a
         * JSON error.
         */
        SUCCESS, ERROR, NOT_SHARE
    }

    public final PostCommentResultState postSubjectComment(
            String subjectCode, String comment, String token, String eventCode) {
        try {
			ConfitResult result = ConfitApi
					.post(ConfitParameterBuilder.getPostSubjectCommentParameter(
							subjectCode, token, eventCode, comment));
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getInt accepts a number or a numeric string; a missing or non-numeric state
                // throws and ends at ERROR.
                final int state =  result.getData().getInt("state");
                if(state == 1){
                    return PostCommentResultState.SUCCESS;
                }else if(state == 9){
                    return PostCommentResultState.NOT_SHARE;
                }
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
        return PostCommentResultState.ERROR;
    }

}
