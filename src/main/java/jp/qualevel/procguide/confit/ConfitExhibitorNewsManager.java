/*
 * Fetches exhibitor notifications from the Confit API one page at a time, keeping the last page
 * that loaded and its end flag, and also fetches notification counts. setConference must be called
 * first: both request paths are built from _conference, and getNewsAction returns null without it.
 * reload goes to page 1 and next moves one page on, and both load through update. update replaces
 * the list only on a 200 reply whose JSON parses, so a failed call keeps the previous page.
 * getCountUnread adjusts the server's total by the caller's list of read codes.
 */
package jp.qualevel.procguide.confit;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;

/**
 * 展示ブース関連のお知らせを取得する
 */
public final class ConfitExhibitorNewsManager {
    private String _conference;
    /**
     * Page number sent as dispPage. It stays 0 until reload sets it to 1, so calling next first
     * requests page 1.
     */
    private int _dispPage;
    /**
     * The endFlg string from the last successful load. It is null before any load succeeds, and
     * isEndPage treats null as the last page.
     */
    private String _endFlg;
    /**
     * Holds only the items of the most recently loaded page; pages are not added together.
     */
    private ArrayList<News> _newsList = new ArrayList<News>();

    private static final String NEWS_ACTION = "exhibitor_notifications?dispPage={0}&conference={1}";
    private static final String COUNT_ACTION = "count_exhibitor_notification?conference={0}";

    /**
     * お知らせリストをリロードする
     *
     * @return バックグラウンドで成功の場合はtrue
     */
    public boolean reload() {
        _dispPage = 1;
        return update();
    }

    /**
     * お知らせリストのページングを進める
     *
     * @return バックグラウンドで成功の場合はtrue
     */
    public boolean next() {
        _dispPage++;
        // 失敗したページは次の呼び出しで読み直す
        if (!update()) {
            _dispPage--;
            return false;
        }
        return true;
    }

    /**
     * 未読数を取得する
     *
     * @return 未読数
     */
    public int getCount() {
        try {
            ConfitResult result = ConfitApi.get(getNewsCountAction());
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A non-200 reply, a missing "count" or any exception all end at 0, so a result of
                // 0 does not tell an empty list from a failure.
                return result.getData().getInt("count");
            }
        } catch (Exception ex) {
            Logger.error("Unknown error=" + ex);
        }
        return 0;
    }

    /**
     * 開催要項コードを設定する
     *
     * @param conference 開催耀コード
     */
    public void setConference(String conference) {
        _conference = conference;
    }

    /**
     * 次のページ読込みが可能かを取得する
     *
     * @return 次ページが無い場合はtrue
     */
    public boolean isEndPage() {
        // Only "0", or no successful load yet, means the end; any other value, such as "1", allows
        // another next call.
        return _endFlg == null ? true : _endFlg.equals("0");
    }

    /**
     * お知らせのリストを取得する
     *
     * @return お知らせのリスト
     */
    public ArrayList<News> getNewsList() {
        return _newsList;
    }

    private boolean update() {
        ArrayList<News> list = new ArrayList<News>();
        try {
            ConfitResult result = ConfitApi.get(getNewsAction());
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                JSONArray notificationList = result.getData().getJSONArray("notifications");
                for (int i = 0; i < notificationList.length(); i++) {
                    News n = News.exhibitorValueOf(notificationList.getJSONObject(i));
                    // Items that News.exhibitorValueOf turns into null are dropped, so a page may
                    // hold fewer items than the server sent.
                    if (n != null) {
                        list.add(n);
                    }
                }
                // 成功の場合のみリストを更新する
                _newsList = list;
                // The list has already been replaced at this point. If "endFlg" is missing, the
                // new list stays with the old end flag and update returns false.
                _endFlg = result.getData().getString("endFlg");

                return true;
            }
        } catch (Exception ex) {
            Logger.error("Unknown error=" + ex);
        }
        return false;
    }

    private String getNewsAction() {
        String action = null;
        if (_conference != null) {
            // MessageFormat formats the page number with locale grouping, so page 1000 is sent as
            // "1,000" in locales that group digits.
            action = MessageFormat.format(NEWS_ACTION, _dispPage, _conference);
        }
        return action;
    }

    private String getNewsCountAction() {
        return MessageFormat.format(COUNT_ACTION, _conference);
    }

    public int getCountUnread(ArrayList<String> readList) {
        int countAll = 0;

        try {
            ConfitResult result = ConfitApi.get(getNewsCountAction());
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                countAll = result.getData().getInt("count");

                //countAllがreadListのサイズより大きく、且つdelCodesでreadListにある
                JSONArray delCodes = result.getData().getJSONArray("delCodes");

                // If "delCodes" is absent, getJSONArray throws before this line, and the method
                // returns the unadjusted count assigned above.
                if (readList != null && !readList.isEmpty()) {
                    // Worked example: count 10 and three read codes, one of which is also in
                    // delCodes, gives 10 − 3 + 1 = 8.
                    countAll = countAll - readList.size();

                    if (delCodes != null && delCodes.length() > 0) {
                        for (int i = 0; i < delCodes.length(); i++) {
                            if (readList.contains(delCodes.getJSONObject(i).getString("code"))) {
                                countAll++;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.error("Unknown error=" + ex);
        }
        // Stays 0 if the request fails before "count" is read.
        return countAll;
    }

}
