/*
 * Loads the app's feature flags, menu lists and map parameters once from the raw XML resource
 * app_setting_raw, and holds them beside fixed constants. The static initializer builds an
 * AppSettingParametersFileLoader, which parses the resource into a DOM. It then pulls each value
 * by its name attribute through XPath and stores it in the single AppSettingParameters instance.
 * The public static accessors read that instance, and several of them turn configured Japanese
 * titles into string resource IDs or turn tri-state string flags into booleans. All loading runs
 * during class initialization, so the XML must hold every key and the application context must be
 * ready when AppSetting is first used, or the class fails to initialize.
 */
package jp.qualevel.procguide.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import jp.qualevel.procguide.neurology2022.ConfitApplication;
import jp.qualevel.procguide.neurology2022.R;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * アプリの設定値を保持するユーティリティクラスです。<br />
 */
public final class AppSetting {

    /*
     * 通常はこのクラスで設定値を記述しないで、resの設定ファイルに記述します。
     * それ以外の記述はこのクラス内で対応しきれない場合に限り記述すること。
     */

    /*
     * 以下、通常は変更しない設定値です。
     */

    // 文字列特殊値定義
    public static final String TRUE = "1";
    /**
     * TRUE is the only text the static initializer treats as an enabled flag, so "0", "true", " 1"
     * or an empty value all load as false.
     */
    public static final String FALSE = "0";

    // セッションのテキストサイズ定義
    public static final String FONT_SIZE_SMALL = "FONT_SIZE_SMALL";
    public static final String FONT_SIZE_MEDIUM = "FONT_SIZE_MEDIUM";
    public static final String FONT_SIZE_LARGE = "FONT_SIZE_LARGE";

    // 各サイズの倍率
    public static final double SCALE_FONT_SIZE_SMALL = 1.0;
    public static final double SCALE_FONT_SIZE_MEDIUM = 1.1;
    public static final double SCALE_FONT_SIZE_LARGE = 1.18;

    public static final int EACH_CATEGORY_SHOW_ONLY_SECTION1 = 0;
    public static final int EACH_PLACE_TO_GO_BOOTH_REFINE_ACTIVITY = 0;

    /*--------------------------------
     * 以下、ここから下の設定値は必要に応じて変更する設定値です。
     *--------------------------------*/

    public static final boolean ANALYTICS_FLG = true;

    // アプリ仕様パラメーター定義。実体はres/raw/app_setting_raw.xmlファイル参照
    private static final String PATH_PARAMETERS = "res/raw/app_setting_raw.xml";

    /**
     * As compile-time constants, this and the other String and primitive constants are inlined
     * where they are used, so reading them does not trigger the static initializer; calling an
     * accessor or reading a non-constant field such as OUTLINE_CATEGORY_MENU_LIST does.
     */
    public static final String AUTHORITY = "jp.qualevel.procguide.neurology2022.AssetFile";
    /*----------
     * 既存画面のメニュー選択肢のタイトルを変更する場合
     *----
     * 他画面と重複しない名前を指定すること。また コード中に直接指定された名前を変更する場合、元の名前で検索すれば見つけられる状態にすること。
     */
    public static final String LIST_NAME_SESSION_CATEGORY_MENU_LIST = "セッション一覧";
    public static final String LIST_ITEM_SESSION_PROGRAM = "プログラム別";
    public static final String LIST_ITEM_SESSION_SECTION = "分類別";
    public static final String LIST_ITEM_SESSION_DATE = "日程別";
    public static final String LIST_ITEM_SESSION_PLACE = "会場別";
    public static final String LIST_ITEM_SESSION_ALL = "すべて";

    // Strings for value of search_advanced_list
    public static final String LIST_NAME_SEARCH_ADVANCED = "講演検索";
    public static final String LIST_ITEM_SEARCH_ID = "講演id";
    public static final String LIST_ITEM_SEARCH_TITLE = "講演タイトル";
    public static final String LIST_ITEM_SEARCH_PRESENTER = "座長";
    public static final String LIST_ITEM_SEARCH_AUTHOR = "発表者";
    public static final String LIST_ITEM_SEARCH_AFFILIATION = "所属";
    public static final String LIST_ITEM_SEARCH_DATE = "日付";
    public static final String LIST_ITEM_SEARCH_PLACE = "会場";
    public static final String LIST_ITEM_SEARCH_CATEGORY = "プログラム区分";
    public static final String LIST_ITEM_SEARCH_LARGE_SECTION = "大分類";
    public static final String LIST_ITEM_SEARCH_SMALL_SECTION = "小分類";
    public static final String LIST_ITEM_SEARCH_KEYWORD = "キーワード";
    public static final String LIST_ITEM_SEARCH_SUMMARY = "抄録内容";

    // Strings for value of exhibitor_search_list
    public static final String LIST_NAME_SEARCH_EXHIBITOR = "出展者検索";
    public static final String LIST_ITEM_SEARCH_EXHIBITOR_BOOTH = "出展者名";
    public static final String LIST_ITEM_SEARCH_EXHIBITOR_BOOTH_NUMBER = "ブース番号";
    public static final String LIST_ITEM_SEARCH_EXHIBITOR_ZONE = "ゾーン";
    public static final String LIST_ITEM_SEARCH_EXHIBITOR_SECTION = "分類";
    public static final String LIST_ITEM_SEARCH_EXHIBITOR_CONTENT = "出展内容";

    // PDF出力時に日時・会場を非表示にするurlパラメーター
    public static final String MYSCHEDULE_PDF_URL_PARAM_HIDE_DATETIME_AND_PLACE = "nodate";

    public static final String SUBJECT_SCHEDULE_LAST_SYNC = "subject_schedule_last_sync";

    public static final String SUBJECT_BOOKMARK_LAST_SYNC = "subject_bookmark_last_sync";

    public static final String EXHIBITOR_BOOKMARK_LAST_SYNC = "exhibitor_bookmark_last_sync";

    public static final String LAST_LOGIN = "last_login";

    public static final String TWITTER_STICKY_PATH_PREFIX = "/sticky/default_profile_images/default_profile";

    public static final String GCM_ENDPOINT_ARN = "gcm_EndpointArn";
    public static final String ENDPOINT_FLG = "endpointArn_flg";

    //Sqliteのアップデートファイル
    public static final String UPDATE_SQLITE_FILE_NAME = "ConfitAppVer154.sqlite";

    public static final String DB_NAME = "procguide.db";

    // 表示する言語
    public static final String DISPLAY_LANG = "display_lang";

    // クイックアンケートのURL
    public static final String QUESTIONNAIRE_URL = "http://survey.example/procguide/questionnaire.php";

    // クイックアンケートのトークン
    public static final String QUESTIONNAIRE_TOKEN = "YOUR_QUESTIONNAIRE_TOKEN";

    // クイックアンケートのイベントコード
    public static final String QUESTIONNAIRE_EVENT_ID = "JSA2012";

    public static final String USER_TOKEN = "user_token";

    public static final int SUBJECT_CLASS1 = 1;

    public static final int SUBJECT_CLASS2 = 2;

    public static final int SUBJECT_CLASS3 = 3;

    public static final int SUBJECT_CLASS4 = 4;

    public static final int SUBJECT_CLASS5 = 5;

    public static final int SUBJECT_CLASS6 = 6;

    public static final int SUBJECT_CLASS7 = 7;

    public static final int SUBJECT_CLASS8 = 8;

    public static final int SUBJECT_CLASS9 = 9;

    // JSON タグアップデートフラグ
    public static final String DATA_UPDATE_FLG = "data_update_flg";

    // データ更新ポップアップ表示フラグ
    public static final String DATA_UPDATE_POPUP_FLG = "data_update_popup_flg";

    // JSON 講演タグアップデートフラグ
    public static final String SUBJECTTIME_UPDATE_FLG = "subjecttime_update_flg";

    public static final String SUBJECTTIME_COUNT = "subjecttime_count";

    // アップデートサーバー
    public static final String STATIC_SQLITE_UPDATE_URL = "http://update-server.example/proc/download/updatezip/";
    public static final String STATIC_JSON_TRIGGER_URL = "http://update-server.example/proc/app/updatejson/";

    public static final String CONFIT_API_URL = "https://guide-server.example/guide/api/ex/";
    public static final String CONFIT_URL = "https://guide-server.example/guide/";
    public static final String CONFIT_ABOUT_URL = "http://about-server.example/";

    // マイスケジュールアラーム
    public static final String PREF_REGIST_CALENDAR = "regist_calendar";
    public static final String PREF_ALARM_TIME = "alarm_time";

    public static final String NOTIFICATION_CHANNEL_ID = "news";

    // 文字の大きさPrefのkey
    public static final String PREF_FONT_SIZE = "font_size";
    /** パスワード設定済みか */
    public static final String PREF_PASSWORD = "password_configured";

    /** トップメニュータイトル一覧 */
    public static String[] topMenuList() {
        // Returns the array held in _parameters itself, not a copy, so a caller that writes into
        // it changes what every later caller sees; the other array accessors below behave the same
        // way.
        return _parameters._topMenuList;
    }

    /**
     * platformArn appends the configured event_code to this prefix, so one prefix serves each
     * event without a code change.
     */
    private static final String platform_arn_android_prefix = "arn:aws:sns:us-west-1:YOUR_AWS_ACCOUNT_ID:app/GCM/pro-";

    public static final String PREF_DETAIL_PASSWORD = "detail_password_configured";

    /**
     * アウトライン系の画面につながる全項目（カテゴリレベルのタイトル）の一覧
     */
    public static final Integer[] OUTLINE_CATEGORY_MENU_LIST = new Integer[] {
            R.string.dashboard_menu_outline };

    public static final String[] POSTER_CATEGORY_CODES = new String[] { "POS1", "POS2", "POS3" };

    /** セッション一覧系の画面につながる全項目の一覧 */
    public static ArrayList<Integer> sessionCategoryMenuListIds(boolean appHideDatetimeAndPlace) {
        // Entries follow the order of the configured array, and titles matching none of the
        // branches are skipped, so the result can be shorter than the configuration.
        final String[] menuList = _parameters.session_category_menu_list;
        final ArrayList<Integer> ids = new ArrayList<>();
        for (String title : menuList) {
            // When appHideDatetimeAndPlace is true, a date or place title fails its combined
            // condition and matches no later branch, so it is dropped; for example [プログラム別, 日程別,
            // すべて] with the flag set yields [program_list_eachprogram, program_list_allsession].
            if (LIST_ITEM_SESSION_PROGRAM.equals(title))
                ids.add(R.string.program_list_eachprogram);
            else if (LIST_ITEM_SESSION_SECTION.equals(title))
                ids.add(R.string.program_list_eachcategory);
            else if (LIST_ITEM_SESSION_DATE.equals(title) && !appHideDatetimeAndPlace)
                ids.add(R.string.program_list_eachdate);
            else if (LIST_ITEM_SESSION_PLACE.equals(title) && !appHideDatetimeAndPlace)
                ids.add(R.string.program_list_eachplace);
            else if (LIST_ITEM_SESSION_ALL.equals(title))
                ids.add(R.string.program_list_allsession);
        }
        return ids;
    }

    /** セッション一覧系の画面につながる項目（画面レベルのタイトル）の一覧 */
    public static ArrayList<Integer> sessionTabList(boolean appHideDatetimeAndPlace) {
        // Uses the same configured array as sessionCategoryMenuListIds, but with no branch for
        // LIST_ITEM_SESSION_ALL, so the all-sessions entry never becomes a tab; the same hide rule
        // for date and place applies.
        final String[] menuList = _parameters.session_category_menu_list;
        final ArrayList<Integer> ids = new ArrayList<>();
        for (String title : menuList) {
            if (LIST_ITEM_SESSION_PROGRAM.equals(title))
                ids.add(R.string.program_list_eachprogram);
            else if (LIST_ITEM_SESSION_SECTION.equals(title))
                ids.add(R.string.program_list_eachcategory);
            else if (LIST_ITEM_SESSION_DATE.equals(title) && !appHideDatetimeAndPlace)
                ids.add(R.string.program_list_eachdate);
            else if (LIST_ITEM_SESSION_PLACE.equals(title) && !appHideDatetimeAndPlace)
                ids.add(R.string.program_list_eachplace);
        }
        return ids;
    }

    /** 講演系の画面につながる側項目の一覧 */
    public static int[] searchMenuList() {
        // Unlike the list builders above, the result always has exactly as many slots as the
        // configured array, and a title matching no branch leaves that slot at the int default 0
        // instead of being removed.
        final int length = _parameters.search_menu_list.length;
        int[] ids = new int[length];
        for (int i = 0; i < length; ++i) {
            // For example, ["日時からさがす", "未知", "プログラムからさがす"] yields [label_search_date, 0,
            // label_search_program]; titles are compared by exact string equality, so extra spaces
            // in the file break the match.
            if ("座長からさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_presenter;
            else if ("発表者からさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_author;
            else if ("日時からさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_date;
            else if ("分類からさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_section;
            else if ("プログラムからさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_program;
            else if ("条件を指定してさがす".equals(_parameters.search_menu_list[i]))
                ids[i] = R.string.label_search_advanced;
        }

        return ids;
    }

    /**
     * 講演検索 絞込み項目一覧の取得
     */
    public static String[] searchAdvancedList() {
        // The titles come back exactly as written in the file and in file order; they are not
        // mapped to resource IDs here.
        return _parameters.search_advanced_list;
    }

    public static String[] exhibitorSearchList() {
        return _parameters.exhibitor_search_list;
    }

    /**
     * 出展者系の画面につながる側項目の一覧
     */
    public static String[] exhibitorCategoryMenuList() {
        return _parameters.exhibitor_category_menu_list;
    }

    public static ArrayList<Integer> exhibitorDetailCategoryListIds() {
        // Reuses the session constants LIST_ITEM_SESSION_ALL and LIST_ITEM_SESSION_SECTION, so
        // changing either of those strings also changes which exhibitor entries match.
        final String[] menuList = _parameters.exhibitor_detail_category_list;
        final ArrayList<Integer> ids = new ArrayList<>();
        for (String title : menuList) {
            if (LIST_ITEM_SESSION_ALL.equals(title))
                ids.add(R.string.exhibitor_exhibition_all);
            else if (LIST_ITEM_SESSION_SECTION.equals(title))
                ids.add(R.string.exhibitor_eachcategory);
            else {
                // The zone title has no shared constant and is matched only against this literal;
                // titles matching none of the three are skipped.
                final String eachzone = "ゾーン別";
                if (eachzone.equals(title))
                    ids.add(R.string.exhibitor_eachzone);
            }
        }
        return ids;
    }

    /** ログイン周り */
    public static boolean appUseLogin() {
        // Every boolean accessor returns a value fixed when the class initialized, so changes to
        // the XML take effect only in a new process.
        return _parameters.app_use_login;
    }

    public static boolean appUseParticipant() {
        return _parameters.app_use_participant;
    }

    public static boolean appUseMemberLogin() {
        return _parameters.app_use_member_login;
    }

    public static boolean appUseCurrentlecture() {
        return _parameters.app_use_currentlecture;
    }

    public static boolean appUsePrivateMessage() {
        return _parameters.app_use_private_message;
    }

    public static boolean appUseTalentSearch() {
        return _parameters.app_use_talent_search;
    }

    public static boolean appUseSwitchLang() {
        return _parameters.app_use_switch_lang;
    }

    public static boolean appUsePerformerlink() {
        return _parameters.app_use_performerlink;
    }

    public static boolean appAbstractCertification() {
        return _parameters.app_abstract_certification;
    }

    public static boolean appAbstractLogin() {
        return _parameters.app_abstract_login;
    }

    public static boolean appUseShare() {
        return _parameters.app_use_share;
    }

    public static boolean appEnglishDateformatFlag() {
        return _parameters.english_dateformat_flag;
    }

    public static boolean appUseSessionOtherAccordion() {
        return _parameters.app_use_session_other_accordion;
    }

    public static boolean showScheduleNumberWithList() {
        // app_use_schedulelist is a tri-state string: "1" shows the count with the list, "2"
        // without it, and any other value makes both accessors false.
        return "1".equals(_parameters.app_use_schedulelist);
    }

    public static boolean showScheduleNumberWithoutList() {
        return "2".equals(_parameters.app_use_schedulelist);
    }

    public static boolean showLikeButton() {
        // True for every value except exactly "0", so "1", "2" and any unexpected text all show
        // the button, while the two number accessors below react only to "1" and "2".
        return !"0".equals(_parameters.app_use_goodlist);
    }

    public static boolean showLikeNumberWithList() {
        return "1".equals(_parameters.app_use_goodlist);
    }

    public static boolean showLikeNumberWithoutList() {
        return "2".equals(_parameters.app_use_goodlist);
    }

    public static boolean appUseCommentlist() {
        return _parameters.app_use_commentlist;
    }

    public static boolean showExhibitorBookmarkNumberWithList() {
        return "1".equals(_parameters.app_use_exhibookmarklist);
    }

    public static boolean showExhibitorBookmarkNumberWithoutList() {
        return "2".equals(_parameters.app_use_exhibookmarklist);
    }

    public static boolean appUsePostermap() {
        return _parameters.app_use_postermap;
    }

    public static boolean appUseMaterials() {
        return _parameters.app_use_materials;
    }

    public static boolean appUseExhibitorMatchingflg() {
        return _parameters.app_use_exhibitor_matchingflg;
    }

    public static boolean appUseNewsOrganizer() {
        return _parameters.app_use_news_organizer;
    }

    public static boolean appUseNewsExhibitor() {
        return _parameters.app_use_news_exhibitor;
    }

    public static String abstractPassword() {
        // Returned as the raw text of the string element, with no trimming.
        return _parameters.abstract_password;
    }

    public static String confitEventCode() {
        return _parameters.event_code;
    }

    public static boolean sessionIdDisplay() {
        return _parameters.session_id_display;
    }

    public static boolean subjectIdDisplay() {
        return _parameters.subject_id_display;
    }

    public static boolean categoryNameDisplay() {
        return _parameters.category_name_display;
    }

    public static boolean isTimetableColorByCategory() {
        return _parameters.app_timetable_color;
    }

    public static boolean appUsePushnews() {
        return _parameters.app_use_pushnews;
    }

    public static boolean isTopMenuStyleList() {
        return _parameters.is_top_menu_style_list;
    }

    public static boolean showLoginAtStart() {
        return _parameters.login_display;
    }

    /** バナーの表示時間 */
    public static int bannerDuration() {
        return _parameters.banner_duration;
    }

    /**
     * Twitterなど外部連携のためのhashtag
     */
    public static String twitterHashtag() {
        return _parameters.twitter_hashtag;
    }

    /**
     * SNSのプラットフォームARN（プレフィックス＋イベントコード）
     */
    public static String platformArn() {
        // With an event_code of E, the result is the prefix followed directly by E, with no
        // separator added.
        return platform_arn_android_prefix + _parameters.event_code;
    }

    /**
     * プッシュ通知チャンネル名のリソースID
     */
    public static int getPushChannelNameId() {
        // Fixed resource ID, not read from the XML file.
        return R.string.setting_pushnews;
    }

    /**
     * 静的に保持するためのコンテナ
     */
    private final static class AppSettingParameters {
        /**
         * Written only by the static initializer of AppSetting, which the JVM runs once under its
         * class-initialization lock, so readers see the finished values without further
         * synchronization.
         */
        private String abstract_password;
        private boolean app_abstract_certification;
        private boolean app_abstract_login;
        private boolean app_timetable_color;
        private boolean app_use_commentlist;
        private boolean app_use_currentlecture;
        private boolean app_use_exhibitor_matchingflg;
        private String app_use_exhibookmarklist;
        private String app_use_goodlist;
        private boolean app_use_login;
        private boolean app_use_materials;
        private boolean app_use_member_login;
        private boolean app_use_news_exhibitor;
        private boolean app_use_news_organizer;
        private boolean app_use_participant;
        private boolean app_use_performerlink;
        private boolean app_use_postermap;
        private boolean app_use_private_message;
        private boolean app_use_pushnews;
        private String app_use_schedulelist;
        private boolean app_use_session_other_accordion;
        private boolean app_use_share;
        private boolean app_use_switch_lang;
        private boolean app_use_talent_search;
        private int banner_duration;
        private boolean category_name_display;
        private boolean english_dateformat_flag;
        private String event_code;
        private String[] exhibitor_category_menu_list;
        private String[] exhibitor_detail_category_list;
        private String[] search_advanced_list;
        private String[] session_category_menu_list;
        private String[] search_menu_list;
        private String[] exhibitor_search_list;
        private boolean session_id_display;
        private boolean subject_id_display;
        private boolean is_top_menu_style_list;
        private boolean login_display;
        private String twitter_hashtag;
        private String[] _topMenuList;
        /**
         * The six map arrays are read independently, so their lengths and how their indexes line
         * up depend solely on the file.
         */
        private int[] map_number;
        private String[] map_dir;
        private int[] map_part_width, map_part_height;
        private int[] width_parts_count, height_parts_count;
    }

    /**
     * 設定ファイル(app_setting_raw.xml)を読み込む
     */
    private static class AppSettingParametersFileLoader {
        /**
         * Both fields are set by the constructor and used by every getter, so a loader is usable
         * only after its constructor returned normally.
         */
        private Document _document;
        private XPath _xpath;

        public AppSettingParametersFileLoader() {
            try {
                final InputStream inputStream;
                // Needs ConfitApplication to supply a context with resources at the moment
                // AppSetting first initializes.
                inputStream = ConfitApplication.getContext().getResources().openRawResource(R.raw.app_setting_raw);
                // InputStreamReader decodes with the platform default charset, so the file's
                // encoding must match it.
                final BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                final StringBuilder builder = new StringBuilder();
                String s;
                // readLine strips line terminators and the lines are appended with no separator,
                // so text that spans two lines is joined without a space.
                while ((s = r.readLine()) != null)
                    builder.append(s);
                r.close();
                // Removing whitespace between tags makes each array element's children only its
                // item elements, without which indentation text nodes would appear as extra empty
                // array entries or break Integer.parseInt; comments are stripped after the join so
                // that a comment spanning lines is removed by the non-greedy pattern.
                final String xml = builder.toString().replaceAll("[\n|\r]", "").replaceAll(">\\s+<", "><")
                        .replaceAll("<!--.*?-->", "");
                final InputSource inputSource = new InputSource(new StringReader(xml));
                final DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                _document = documentBuilder.parse(inputSource);
                _xpath = XPathFactory.newInstance().newXPath();
                inputStream.close();
            } catch (Exception e) {
                // Any read or parse failure is rethrown unchecked, which surfaces as a failure to
                // initialize AppSetting.
                throw new RuntimeException(e);
            }
        }

        public String getString(String key) {
            Node valueNode = null;
            try {
                // Looks up the first string element under the resources root whose name attribute
                // equals key; the key is inserted verbatim between single quotes.
                valueNode = (Node) _xpath.evaluate(
                        "/resources/string[@name='" + key + "']", _document,
                        XPathConstants.NODE
                );
            } catch (XPathExpressionException e) {
                throw new RuntimeException(
                        "設定ファイルの値の指定の仕方が間違っている.キー:" + key
                );
            }

            // A missing key is an error rather than a default, so every key the static initializer
            // asks for must be present in the file.
            if (valueNode == null)
                throw new RuntimeException(
                        "設定ファイルに値が見つからない.キー:" + key
                );

            // getTextContent returns the concatenated text of all descendants, so markup nested
            // inside a value contributes only its text.
            return valueNode.getTextContent();
        }

        public String[] getStringArray(String key) {
            Node arrayNode = null;
            try {
                arrayNode = (Node) _xpath.evaluate(
                        "/resources/array[@name='" + key + "']", _document,
                        XPathConstants.NODE
                );
            } catch (XPathExpressionException e) {
                throw new RuntimeException(
                        "設定ファイルの値の指定の仕方が間違っている. キー:" + key
                );
            }

            if (arrayNode == null)
                throw new RuntimeException(
                        "設定ファイルに値が見つからない.アプリ終了. キー:" + key
                );

            // Each child node becomes one entry in order; this relies on the constructor having
            // removed whitespace between tags, so an item element yields its text rather than a
            // stray text node.
            final NodeList itemNodes = arrayNode.getChildNodes();

            // An array element with no children gives an empty array, not an error.
            String[] values = new String[itemNodes.getLength()];
            for (int i = 0; i < itemNodes.getLength(); ++i) {
                values[i] = itemNodes.item(i).getTextContent();
            }

            return values;
        }

        public int[] getIntArray(String key) {
            Node arrayNode = null;
            try {
                arrayNode = (Node) _xpath.evaluate(
                        "/resources/array[@name='" + key + "']", _document,
                        XPathConstants.NODE
                );
            } catch (XPathExpressionException e) {
                throw new RuntimeException(
                        "設定ファイルの値の指定の仕方が間違っている. キー:" + key
                );
            }

            if (arrayNode == null)
                throw new RuntimeException(
                        "設定ファイルに値が見つからない.アプリ終了. キー:" + key
                );

            final NodeList itemNodes = arrayNode.getChildNodes();

            int[] ids = new int[itemNodes.getLength()];
            for (int i = 0; i < itemNodes.getLength(); ++i) {
                // Item text must be a plain integer with no surrounding spaces, because only
                // whitespace between tags was removed; "12" parses, " 12 " throws
                // NumberFormatException and stops class initialization.
                ids[i] = Integer.parseInt(itemNodes.item(i).getTextContent());
            }

            return ids;
        }
    }

    /**
     * The single holder of every loaded value, assigned once in the static block below and never
     * replaced.
     */
    private static final AppSettingParameters _parameters;

    static {

        // The loader, with its parsed document, is used only inside this block and is not kept
        // after initialization.
        final AppSettingParametersFileLoader loader = new AppSettingParametersFileLoader();

        _parameters = new AppSettingParameters();

        // The order of these calls does not matter for correctness, but the first missing or
        // malformed key ends initialization and leaves the later fields unread.
        _parameters._topMenuList = loader.getStringArray("top_menu_list");
        // The session, advanced search and exhibitor search arrays are looked up by their Japanese
        // title constants, so the array's name attribute in the XML must match those titles
        // exactly.
        _parameters.session_category_menu_list = loader.getStringArray(LIST_NAME_SESSION_CATEGORY_MENU_LIST);
        _parameters.exhibitor_category_menu_list = loader.getStringArray("exhibitor_category_menu_list");
        _parameters.exhibitor_detail_category_list = loader.getStringArray("exhibitor_detail_category_list");
        _parameters.search_menu_list = loader.getStringArray("search_menu_list");
        _parameters.search_advanced_list = loader.getStringArray(LIST_NAME_SEARCH_ADVANCED);
        _parameters.exhibitor_search_list = loader.getStringArray(AppSetting.LIST_NAME_SEARCH_EXHIBITOR);
        // Boolean flags compare the whole text against TRUE: a value of "1" gives true, and "0" or
        // anything else gives false.
        _parameters.app_use_participant = TRUE.equals(loader.getString("app_use_participant"));
        _parameters.app_use_member_login = TRUE.equals(loader.getString("app_use_member_login"));
        _parameters.app_use_currentlecture = TRUE.equals(loader.getString("app_use_currentlecture"));
        _parameters.app_use_private_message = TRUE.equals(loader.getString("app_use_private_message"));
        _parameters.app_use_talent_search = TRUE.equals(loader.getString("app_use_talent_search"));
        _parameters.app_use_switch_lang = TRUE.equals(loader.getString("app_use_switch_lang"));
        _parameters.app_use_performerlink = TRUE.equals(loader.getString("app_use_performerlink"));
        _parameters.app_abstract_certification = TRUE.equals(loader.getString("app_abstract_certification"));
        _parameters.app_use_login = TRUE.equals(loader.getString("app_use_login"));
        _parameters.app_abstract_login = TRUE.equals(loader.getString("app_abstract_login"));
        _parameters.app_use_share = TRUE.equals(loader.getString("app_use_share"));
        // These three tri-state values are stored as raw strings and interpreted by the show
        // accessors, not converted to booleans here.
        _parameters.app_use_schedulelist = loader.getString("app_use_schedulelist");
        _parameters.app_use_goodlist = loader.getString("app_use_goodlist");
        _parameters.app_use_commentlist = TRUE.equals(loader.getString("app_use_commentlist"));
        _parameters.app_use_exhibookmarklist = loader.getString("app_use_exhibookmarklist");
        _parameters.app_use_postermap = TRUE.equals(loader.getString("app_use_postermap"));
        _parameters.app_use_materials = TRUE.equals(loader.getString("app_use_materials"));
        _parameters.app_use_exhibitor_matchingflg = TRUE.equals(loader.getString("app_use_exhibitor_matchingflg"));
        _parameters.app_use_news_organizer = TRUE.equals(loader.getString("app_use_news_organizer"));
        _parameters.app_use_news_exhibitor = TRUE.equals(loader.getString("app_use_news_exhibitor"));
        _parameters.abstract_password = loader.getString("abstract_password");
        _parameters.event_code = loader.getString("event_code");
        // セッションID・講演ID表示
        _parameters.session_id_display = TRUE.equals(loader.getString("session_id_display"));
        _parameters.subject_id_display = TRUE.equals(loader.getString("subject_id_display"));
        // カテゴリ名表示
        _parameters.category_name_display = TRUE.equals(loader.getString("category_name_display"));
        // タイムテーブルのカテゴリで表示を変えるか
        _parameters.app_timetable_color = TRUE.equals(loader.getString("app_timetable_color"));
        // The top menu style flag is read from the key dashboard_design, not from a key named
        // after the field.
        _parameters.is_top_menu_style_list = TRUE.equals(loader.getString("dashboard_design"));
        _parameters.login_display = TRUE.equals(loader.getString("login_display"));
        _parameters.app_use_pushnews = TRUE.equals(loader.getString("app_use_pushnews"));
        // A non-numeric banner_duration throws NumberFormatException here, which makes AppSetting
        // fail to initialize.
        _parameters.banner_duration = Integer.parseInt(loader.getString("banner_duration"));
        _parameters.twitter_hashtag = loader.getString("twitter_hashtag");
        _parameters.map_number = loader.getIntArray("map_numbers");
        _parameters.map_dir = loader.getStringArray("map_dirs");
        _parameters.map_part_width = loader.getIntArray("map_part_width");
        _parameters.map_part_height = loader.getIntArray("map_part_height");
        _parameters.width_parts_count = loader.getIntArray("width_parts_count");
        _parameters.height_parts_count = loader.getIntArray("height_parts_count");
        _parameters.english_dateformat_flag = TRUE.equals(loader.getString("english_dateformat_flag"));
        // セッションのその他情報の開閉機能を使用
        _parameters.app_use_session_other_accordion = TRUE.equals(loader.getString("app_use_session_other_accordion"));
    }

    // 出展者マップの番号一覧
    public static int[] mapNumber() {
        // Returns the loaded array itself, in file order, shared with every caller like the other
        // map accessors below.
        return _parameters.map_number;
    }

    // 出展者マップの対象のフォルダ一覧
    public static String[] mapDir() {
        return _parameters.map_dir;
    }

    // 出展者マップの分割画像の横サイズ
    public static int[] mapPartWidth() {
        return _parameters.map_part_width;
    }

    // 出展者マップの分割画像の縦サイズ
    public static int[] mapPartHeight() {
        return _parameters.map_part_height;
    }

    // 出展者マップの横方向の分割数
    public static int[] widthPartsCount() {
        return _parameters.width_parts_count;
    }

    // 出展者マップの縦方向の分割数
    public static int[] heightPartsCount() {
        return _parameters.height_parts_count;
    }
}
