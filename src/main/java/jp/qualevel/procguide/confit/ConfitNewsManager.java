/*
 * Fetches general notifications from the Confit API one page at a time, filtered either by an
 * event code or by a conference code. It also fetches counts for the same filter. The two setters
 * clear each other, so at most one filter is in effect, and the event code wins in the path
 * builders. reload and next both go through update, which replaces the kept page and end flag only
 * when a 200 reply parses fully. getCountUnread subtracts the caller's read codes from the server
 * total and adds back those the server lists in delCodes.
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
 * お知らせを取得する
 */
public final class ConfitNewsManager {
    /**
     * Set only through setEventCode, which also clears _conference.
     */
    private String _eventCode;
    /**
     * Set only through setConference, which also clears _eventCode.
     */
    private String _conference;
    /**
     * Stays 0 until reload, so a first call to next asks for page 1.
     */
    private int _dispPage;
    /**
     * Null before any successful load, which isEndPage reads as the last page.
     */
    private String _endFlg;
    private ArrayList<News> _newsList = new ArrayList<News>();

    private static final String EVENT_PARAM = "eventCode";
    private static final String CONFERENCE_PARAM = "conference";
    private static final String NEWS_ACTION = "notifications?dispPage={0}&{1}={2}";
    private static final String COUNT_ACTION = "n_counts?{0}={1}";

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
                return result.getData().getInt("count");
            }
        } catch (Exception ex) {
            Logger.error("Unknown error=" + ex);
        }
        return 0;
    }

    /**
     * イベントコードを設定する。
     * また、開催要項コードを無効にする
     *
     * @param eventCode イベントコード
     */
    public void setEventCode(String eventCode) {
        _eventCode = eventCode;
        _conference = null;
    }

    /**
     * 開催要項コードを設定する。
     * また、イベントコードを無効にする
     *
     * @param conference 開催耀コード
     */
    public void setConference(String conference) {
        _conference = conference;
        _eventCode = null;
    }

    /**
     * 次のページ読込みが可能かを取得する
     *
     * @return 次ページが無い場合はtrue
     */
    public boolean isEndPage() {
        // Any endFlg other than "0" means another page can be loaded.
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
                    // Entries that News.valueOf maps to null are skipped.
                    News n = News.valueOf(notificationList.getJSONObject(i));
                    if (n != null) {
                        list.add(n);
                    }
                }
                // 成功の場合のみリストを更新する
                _newsList = list;
                // Read after the list is swapped. A missing "endFlg" leaves the new list with the
                // old flag and makes update return false.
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
        if (_eventCode != null) {
            // Example: page 2 with event code E1 gives "notifications?dispPage=2&eventCode=E1".
            // Values are inserted as given, and page numbers use locale digit grouping.
            action = MessageFormat.format(NEWS_ACTION, _dispPage, EVENT_PARAM, _eventCode);
        } else if (_conference != null) {
            action = MessageFormat.format(NEWS_ACTION, _dispPage, CONFERENCE_PARAM, _conference);
        }
        return action;
    }

    private String getNewsCountAction() {
        // Same choice as getNewsAction: the event code first, then the conference. The result is,
        // for example, "n_counts?conference=C1".
        if (_eventCode != null) {
            return MessageFormat.format(COUNT_ACTION, EVENT_PARAM, _eventCode);
        } else if (_conference != null) {
            return MessageFormat.format(COUNT_ACTION, CONFERENCE_PARAM, _conference);
        }
        // Returned when neither code has been set.
        return null;
    }

    public int getCountUnread(ArrayList<String> readList) {
        int countAll = 0;

        try {
            ConfitResult result = ConfitApi.get(getNewsCountAction());
            if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                countAll = result.getData().getInt("count");

                //countAllがreadListのサイズより大きく、且つdelCodesでreadListにある
                JSONArray delCodes = result.getData().getJSONArray("delCodes");

                // If "delCodes" is missing, getJSONArray has already thrown, and the raw count
                // assigned above is returned.
                if (readList != null && !readList.isEmpty()) {
                    // Worked example: count 12, four read codes, two of them in delCodes: 12 − 4 +
                    // 2 = 10.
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
        // 0 when the request fails or the reply is not 200.
        return countAll;
    }

}
