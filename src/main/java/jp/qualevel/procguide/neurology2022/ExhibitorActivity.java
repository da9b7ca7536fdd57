/*
 * Shows one exhibitor's detail page in a WebView by filling placeholders in an HTML asset
 * template, and lets the user step to the previous or next exhibitor of the list they came from.
 * onCreate reads the exhibitor and its list context from the launching intent, loads or creates
 * the exhibitor's stored status row, then rebuilds that list (notes, bookmarks, a search, a word
 * filter or a co-exhibitor set) to find the neighbours and an "n / total" counter. After each page
 * load, the WebView client pushes the bookmark state into the page through javascript: URLs. It
 * may also start background tasks whose bookmark count and matching flags are injected the same
 * way. Custom link schemes in the page lead back into bookmark toggling, the bookmark-user list or
 * a co-exhibitor page, and the activity stays bound to the sync service while started so that a
 * finished sync can refresh the count.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 企業詳細画面。
 */
public final class ExhibitorActivity extends CommonLeftMenuActivity
        implements ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

    /**
     * The exhibitor being shown, taken from the "EXHIBITOR" extra; most methods below dereference
     * it without a null check.
     */
    private Exhibitor _exhibitor;
    /**
     * Neighbours in the current list order; null means there is none, which leaves the matching
     * button disabled.
     */
    private Exhibitor _previousExhibitor;
    private Exhibitor _nextExhibitor;
    private String _searchword = null;
    private String _exhibitionCode =null;
    private boolean _onlyBookmark = false;
    /**
     * Section codes that narrow the word-filter list; onCreate replaces this initial empty list
     * with whatever the intent carries, which may be null.
     */
    private ArrayList<String> _exhibitorSectionCodes = new ArrayList<String>();
    /**
     * Sort order passed to the word-filter query; onCreate defaults it to true when the extra is
     * absent.
     */
    private boolean _sortByName;

    /**
     * Stored per-exhibitor status row holding the bookmark flag; onPageFinished and
     * onClickBookmark read it, so it must be set before the first page load finishes.
     */
    private ExhibitorStatus _exhibitorStatus;
    /**
     * Code of the exhibitor whose co-exhibitor list defines the navigation order; a non-null value
     * selects that mode in onCreate.
     */
    private String _coexhibitorCode;
    private String _zone;

    private Button _previousBtn;
    private Button _nextBtn;
    private WebView _webView;
    /**
     * Set by buildExhibitorHTML only when language switching is enabled; GetMatchingFlgTask falls
     * back to the device locale while it is null.
     */
    private String _displayLang;
    private SearchExhibitorCondition _searchCondition;

    /**
     * Stays null unless login is in use, because onServiceConnected only fetches the service in
     * that case.
     */
    private ConfitSyncService _service = null;
    /**
     * True between a successful bindService and the matching unbind, so onStop never unbinds
     * twice.
     */
    private boolean _bound;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is added to frameLayout, the container provided by the parent activity,
        // rather than set as the whole content view.
        getLayoutInflater().inflate(R.layout.exhibitor, frameLayout);

        Intent prevIntent = getIntent();
        String counter = "";
        if (prevIntent != null) {
            _exhibitor = (Exhibitor) prevIntent.getSerializableExtra("EXHIBITOR");
            _searchword = prevIntent.getStringExtra("strSEARCHWORD");
            _searchCondition = (SearchExhibitorCondition) prevIntent
                    .getSerializableExtra("SEARCH_CONDITION");
            _exhibitorSectionCodes = prevIntent.getStringArrayListExtra("strEXHIBITOR_SECTIONS");
            _onlyBookmark = prevIntent.getBooleanExtra("booleanBOOKMARK",
                    false);
            _coexhibitorCode = prevIntent.getStringExtra("strCOEXHIBITOR_CODE");
            _zone = prevIntent.getStringExtra("strEXHIBITOR_ZONE");
            String strPreviousScreen = prevIntent.getStringExtra("strPREVIOUS_SCREEN");
            // Defaults to name order when the launching screen sends no sort choice.
            _sortByName = prevIntent.getBooleanExtra("IS_SORT_BY_NAME", true);

            // The display language goes on the exhibitor before loadWebViewContent builds the HTML
            // from it; "ja" is used when no language has been stored.
            if (AppSetting.appUseSwitchLang()) {
                String displayLang = "";
                GlobalPreferences preference = GlobalPreferences.getInstance(getApplicationContext());
                displayLang = preference.getAttribute(AppSetting.DISPLAY_LANG, "ja");
                _exhibitor.setDisplayLang(displayLang);
            }

            _webView = (WebView) findViewById(R.id.exhibitor);
            WebSettings webSettings = _webView.getSettings();
            // JavaScript must be on because every later update (bookmark state, count, matching
            // flags) reaches the page through javascript: URLs.
            webSettings.setJavaScriptEnabled(true);
            _webView.getSettings().setBuiltInZoomControls(true);
            _webView.getSettings().setSupportZoom(true);
            // The custom client is set before any content loads, so the first onPageFinished and
            // every link tap go through it.
            _webView.setWebViewClient(new ExhibitorWebViewClient());

            // Loading is asynchronous: onPageFinished runs later on the main thread, after
            // onCreate has returned, so _exhibitorStatus below is already set when it is read
            // there.
            loadWebViewContent();

            ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
            // An exhibitor with no status row gets one created and saved at once; the row returned
            // by save is kept so later saves update that same record.
            _exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());
            if (_exhibitorStatus == null) {
                // データベースに登録されていない場合は、新規作成
                _exhibitorStatus = new ExhibitorStatus();
                _exhibitorStatus.setExhibitorCode(_exhibitor.getCode());
                _exhibitorStatus = exhibitorStatusDao.save(_exhibitorStatus);
            }

            ExhibitorDao exhibitorDao = new ExhibitorDao(this);
            // Four navigation modes are tried in order: opened from the notes screen, opened from
            // a list (no co-exhibitor code), or moving within a co-exhibitor set.
            if (strPreviousScreen != null && strPreviousScreen.equals("NOTE")) {
                int position = 0;
                NoteDao dao = new NoteDao(this);
                // Notes that target exhibitors, in the DAO's sorted order; position stops at the
                // first note whose target code matches the shown exhibitor.
                ArrayList<Note> noteList = dao.listSortByTarget(Note.EXHIBITOR_TARGET);
                {
                    while (position < noteList.size()) {
                        if (noteList.get(position).getTargetCode().equals(_exhibitor.getCode())) {
                            break;
                        }
                        position++;
                    }
                }
                // Example: 5 notes with the match at index 2 gives the previous exhibitor from
                // note 1, the next from note 3, and a counter of "3 / 5".
                if (position > 0) {
                    _previousExhibitor = exhibitorDao.findByCode(noteList.get(position - 1).getTargetCode());
                }

                if (position < noteList.size() - 1) {
                    _nextExhibitor = exhibitorDao.findByCode(noteList.get(position + 1).getTargetCode());
                }

                counter = position + 1 + " / " + noteList.size();
            } else if (_coexhibitorCode == null) {
                ArrayList<Exhibitor> cataloguelist;
                // A bookmark-only list takes precedence over a structured search condition, which
                // in turn takes precedence over the word filter; the query must match the one the
                // previous list screen used or the neighbours and counter will differ from what
                // the user saw.
                if (_onlyBookmark) {
                    cataloguelist = exhibitorDao.bookmarkList();
                } else if (_searchCondition != null) {
                    cataloguelist = exhibitorDao.search(_searchCondition);
                } else {
                    cataloguelist = exhibitorDao.listRefineBySearchWord(_searchword, _exhibitionCode,
                            _exhibitorSectionCodes, _zone, _sortByName);
                }

                // 一覧の企業の中から、詳細画面を表示する企業を選択
                long detailExhibitorId = _exhibitor.getId();
                // The shown exhibitor is matched by database id, not by code, against the rebuilt
                // list.
                int listIndex = -1;
                for (int i = 0; i < cataloguelist.size(); i++) {
                    if (cataloguelist.get(i).getId() == detailExhibitorId) {
                        listIndex = i;
                        break;
                    }
                }
                // Example: a list of 10 with the match at index 0 leaves no previous exhibitor,
                // takes the next from index 1, and shows "1 / 10".
                if (listIndex - 1 >= 0) {
                    _previousExhibitor = cataloguelist.get(listIndex - 1);
                }
                if (listIndex + 1 < cataloguelist.size()) {
                    _nextExhibitor = cataloguelist.get(listIndex + 1);
                }

                counter = listIndex + 1 + " / " + cataloguelist.size();
            } else {
                // The host's co-exhibitor field is a comma-separated list of codes, and navigation
                // follows that order. Example: "A,B,C" while showing B gives position 1, previous
                // A, next C and "2 / 3". With a null field, both neighbours and the counter stay
                // at their defaults.
                Exhibitor exhibitor = exhibitorDao.findByCode(_coexhibitorCode);
                if (exhibitor.getCoexhibitor() != null) {
                    String[] coexhibitorlist = exhibitor.getCoexhibitor().split(",");
                    int position = 0;
                    while (position < coexhibitorlist.length) {
                        if (coexhibitorlist[position].equals(_exhibitor.getCode())) {
                            break;
                        }
                        position++;
                    }
                    if (position - 1 >= 0) {
                        _previousExhibitor = exhibitorDao.findByCode(coexhibitorlist[position - 1]);
                    } else {
                        _previousExhibitor = null;
                    }
                    if (position + 1 < coexhibitorlist.length) {
                        _nextExhibitor = exhibitorDao.findByCode(coexhibitorlist[position + 1]);
                    } else {
                        _nextExhibitor = null;
                    }
                    counter = (position + 1) + " / " + coexhibitorlist.length;
                }
            }

            _previousBtn = (Button) findViewById(R.id.previous_btn);
            // Buttons are only ever disabled here; when a neighbour exists, the layout's default
            // enabled state is left alone.
            if (_previousExhibitor == null) {
                _previousBtn.setEnabled(false);
            }
            _nextBtn = (Button) findViewById(R.id.next_btn);
            if (_nextExhibitor == null) {
                _nextBtn.setEnabled(false);
            }
        }

        // Without an intent the counter is the empty string set at the top.
        setActionBar(counter, R.layout.exhibitor_window_title);
        if (_exhibitor != null) {
            // Appending the exhibitor code gives each detail page its own screen name.
            setScreenName(getScreenName() + " " + _exhibitor.getCode());
        }
    }

    private void loadWebViewContent() {
        String html = buildExhibitorHTML(_exhibitor);
        // The asset base URL lets relative paths in the template (styles, scripts, images) resolve
        // inside the app's html_files asset folder. This method is also used by the language and
        // font-size popups to rebuild the page.
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, ConfitSyncService.class);
        // bindService's return value decides whether onStop unbinds; onServiceConnected and
        // onServiceDisconnected later update the flag as the connection comes and goes.
        _bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    private ServiceConnection _connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is only unwrapped when login is used, and onServiceDisconnected applies
            // the same check before touching _service, so that field is never read while null.
            if (AppSetting.appUseLogin()) {
                ConfitSyncService.ConfitSyncBinder binder = (ConfitSyncService.ConfitSyncBinder) service;
                _service = binder.getService();
                // This activity is the handler's listener, so a finished sync comes back through
                // onConfitSyncFinish.
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(ExhibitorActivity.this));
            }
            _bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (AppSetting.appUseLogin()) {
                _service.setCallbackHandler(null);
            }
            _bound = false;
        }
    };


    /** WebView利用時のクライアント操作 */
    private class ExhibitorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The count task runs when login is used with the list-style bookmark block, or
            // whenever the count-without-list setting is on, matching the blocks that
            // buildExhibitorHTML adds the bk_count span to.
            if (AppSetting.appUseLogin() && AppSetting.showExhibitorBookmarkNumberWithList()) {
                new GetExhibitionCountTask().execute();
            } else if (AppSetting.showExhibitorBookmarkNumberWithoutList()) {
                new GetExhibitionCountTask().execute();
            }

            if (AppSetting.appUseExhibitorMatchingflg()) {
                new GetMatchingFlgTask().execute();
            }
            
            // The bookmark state is pushed again after every load because a rebuild (language or
            // font change) replaces the page; getBookmarkFlg must not be null here.
            if (_exhibitorStatus.getBookmarkFlg().equals(ExhibitorStatus.TRUE)) {
                _webView.loadUrl("javascript:bookmarkCheck(true)");
            } else {
                _webView.loadUrl("javascript:bookmarkCheck(false)");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the WebView from navigating by itself: the three
            // custom schemes become app actions, and any other link is opened outside this page
            // through startLinkActivity.
            Uri uri = Uri.parse(url);
            if ("bkuserlist".equals(uri.getScheme())) {
                onClickBookmarkList();
            } else if ("ex-bkm".equals(uri.getScheme())) {
                onClickBookmark();
            } else if ("coexhibitor".equals(uri.getScheme())) {
                onClickCoexhibitor(uri);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startLinkActivity(intent);
            }

            return true;
        }

        /**
         * 共同出展社
         */
        private void onClickCoexhibitor(Uri uri) {
            ExhibitorDao exhibitorDao = new ExhibitorDao(ExhibitorActivity.this);
            String strCoexhibitorCode = uri.getLastPathSegment();
            Exhibitor coexhibitor = exhibitorDao.findByCode(strCoexhibitorCode);
            Intent intent = new Intent(ExhibitorActivity.this, ExhibitorActivity.class);
            // The tapped exhibitor is passed both as the one to show and as the co-exhibitor code,
            // so the new screen navigates through the tapped exhibitor's own co-exhibitor list;
            // finish() then removes this screen from the stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXHIBITOR", coexhibitor);
            intent.putExtra("strCOEXHIBITOR_CODE", strCoexhibitorCode);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.list_open_exit, R.anim.list_open_enter);
        }

        /**
         * ブックマーク登録/解除
         */
        private void onClickBookmark() {
            // When login is in use and the user is not logged in, only the login screen opens and
            // the bookmark is left unchanged.
            if (!isLogin() && AppSetting.appUseLogin()) {
                Intent intent = new Intent(ExhibitorActivity.this, LoginActivity.class);
                intent.putExtra("strLOGIN_OPARATION", true);
                startActivity(intent);
            } else {
                // Milliseconds since the epoch, stored as text as the time of the last bookmark
                // change.
                long currentTimeStamp = (new Date()).getTime();

                ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(ExhibitorActivity.this);

                // Either branch flips the flag, stamps the time and sets the send flag to FALSE,
                // which marks the change as not yet synced; the row is then read back so
                // _exhibitorStatus holds what the database stored.
                if (_exhibitorStatus.getBookmarkFlg().equals(ExhibitorStatus.FALSE)) {
                    _exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
                    _exhibitorStatus.setBookmarkLastSave(String.valueOf(currentTimeStamp));
                    _exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
                    exhibitorStatusDao.save(_exhibitorStatus);

                    Toast.makeText(ExhibitorActivity.this, getString(R.string.msg_exhibit_bookmark_added),
                            Toast.LENGTH_SHORT).show();
                    _exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());

                    _webView.loadUrl("javascript:bookmarkCheck(true)");
                } else {
                    _exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
                    _exhibitorStatus.setBookmarkLastSave(String.valueOf(currentTimeStamp));
                    _exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
                    exhibitorStatusDao.save(_exhibitorStatus);

                    Toast.makeText(ExhibitorActivity.this, getString(R.string.msg_exhibit_bookmark_deleted),
                            Toast.LENGTH_SHORT).show();
                    _exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());

                    _webView.loadUrl("javascript:bookmarkCheck(false)");
                }

                // Starting the sync service after saving lets the pending change be sent; if the
                // activity is bound, the service's callback then refreshes the count.
                startService(new Intent(ExhibitorActivity.this, ConfitSyncService.class));
            }
        }

        private void onClickBookmarkList() {
            Intent intent = null;
            ConfitAccountManager accountManager = new ConfitAccountManager(ExhibitorActivity.this);
            // The bookmark-user list always needs a login, whether or not appUseLogin is on.
            if (accountManager.isLogin()) {
                intent = new Intent(ExhibitorActivity.this, ConfitExhibitorSocialActivity.class);
                intent.putExtra("strExhibitorCode", _exhibitor.getCode());
            } else {
                intent = new Intent(ExhibitorActivity.this, LoginActivity.class);
                intent.putExtra("strLOGIN_OPARATION", true);
            }
            startActivity(intent);
        }
    }

    /** HTML contentを構築 */
    private String buildExhibitorHTML(Exhibitor exhibitor) {
        // Any placeholder the template lacks is simply left alone, because String.replace does
        // nothing when its target is not found.
        String htmlContent = "";
        InputStream is = null;
        BufferedReader reader = null;

        // ----HTMLテンプレートの読み込み----//
        {
            // _displayLang is refreshed on every build, so GetMatchingFlgTask sees the language of
            // the latest rebuild.
            GlobalPreferences preference = GlobalPreferences.getInstance(getApplicationContext());
            if (AppSetting.appUseSwitchLang()) {
                _displayLang = preference.getAttribute(AppSetting.DISPLAY_LANG, "ja");
            }

            String exhibitHtml = "html_files/exhibitor.html";

            AssetManager as = getResources().getAssets();
            StringBuilder builder = new StringBuilder();
            try {
                is = as.open(exhibitHtml);
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                // readLine drops line breaks, so the template is joined into one line. On an
                // IOException the report is sent and the result is whatever was read so far,
                // possibly empty.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                CrashReport.notify(e);
                Logger.error(e.getMessage());
            } finally {
                StreamUtils.close(reader);
                StreamUtils.close(is);
            }
            htmlContent = builder.toString();
        }
        // Example mapping: small gives 1.0, medium 1.1, large 1.18, no stored preference 1.0, and
        // any other stored value no initial-scale at all.
        String initScale = "initial-scale=1.0,";
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute(AppSetting.PREF_FONT_SIZE, null);
        if (fontSize != null) {
            if (fontSize.compareTo(AppSetting.FONT_SIZE_SMALL) == 0) {
                initScale = "initial-scale=1.0,";
            } else if (fontSize.compareTo(AppSetting.FONT_SIZE_MEDIUM) == 0) {
                initScale = "initial-scale=1.1,";
            } else if (fontSize.compareTo(AppSetting.FONT_SIZE_LARGE) == 0) {
                initScale = "initial-scale=1.18,";
            } else {
                initScale = "";
            }
        }
        // The mask keeps the low 24 bits of the ARGB colour, so 0xFF3366CC becomes "#3366CC" and
        // the alpha byte is dropped.
        htmlContent = htmlContent.replace("$_BASE_COLOR_$",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.base_color)));
        htmlContent = htmlContent.replace("$_INITIAL_SCALE_$", initScale);
        // ----企業名設定----//
        htmlContent = htmlContent.replace("$_EXHIBITOR_$", exhibitor.getName());

        // ----ブックマーク----//
        String exhibitorBookmarkHtml = "";
        // All three variants share the ex-bkm tool button. The login-dependent count item starts
        // at 0 until the count task's result reaches the page's bookmarkCount function; the list
        // variant wraps the count in a link, the other in a plain span.
        String strBookmark = getString(R.string.label_exhibitor_bookmark);
        StringBuilder builder2;
        if (AppSetting.showExhibitorBookmarkNumberWithList()) {
            builder2 = new StringBuilder();
            builder2.append("<ul class=\"ex-tool clear\">");
            builder2.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
            builder2.append("<span class=\"spimg sp-bkm\"></span>").append(strBookmark).append("</a></li>");
            if (AppSetting.appUseLogin()) {
                builder2.append("<li class=\"tool-cunt\"><p><a class=\"bkm-cnt cntbox\" href=\"#\">");
                builder2.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>")
                        .append(getString(R.string.label_person)).append("</span>");
                builder2.append(getString(R.string.label_schedule_person));
                builder2.append("</a></p></li>");
            }
            builder2.append("</ul>");
            exhibitorBookmarkHtml = builder2.toString();
        } else if (AppSetting.showExhibitorBookmarkNumberWithoutList()) { 
            builder2 = new StringBuilder();
            builder2.append("<ul class=\"ex-tool clear\">");
            builder2.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
            builder2.append("<span class=\"spimg sp-bkm\"></span>").append(strBookmark).append("</a></li>");
            if (AppSetting.appUseLogin()) {
                builder2.append("<li class=\"tool-cunt\"><p>");
                builder2.append("<span class=\"cntbox\" >");
                builder2.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>")
                        .append(getString(R.string.label_person));
                builder2.append("</span>").append(getString(R.string.label_schedule_person));
                builder2.append("</span>");
                builder2.append("</p></li>");
            }
            builder2.append("</ul>");
            exhibitorBookmarkHtml = builder2.toString();
        } else {
            builder2 = new StringBuilder();
            builder2.append("<ul class=\"ex-tool clear\">");
            builder2.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
            builder2.append("<span class=\"spimg sp-bkm\"></span>").append(strBookmark).append("</a></li>");
            builder2.append("</ul>");
            exhibitorBookmarkHtml = builder2.toString();
        }

        htmlContent = htmlContent.replace("$_EXHIBITOR_BOOKMARK_$", exhibitorBookmarkHtml);
        // ----企業ブース-----------//
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_BOOTH_LABEL_$", getString(R.string.exhibitor_list_boothnumber));
            htmlContent = htmlContent.replace("$_EXHIBITOR_BOOTH_$", exhibitor.getBoothNumber());
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_BOOTH_LABEL_$", "");
            htmlContent = htmlContent.replace("$_EXHIBITOR_BOOTH_$", "");
        }
        // ----住所-----------//
        if (!TextUtils.isEmpty(exhibitor.getZipcode()) || !TextUtils.isEmpty(exhibitor.getAddress())) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_ADDRESS_LABEL_$", getString(R.string.exhibitor_detail_address));
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_ADDRESS_LABEL_$", "");
        }
        // ----内容のラベル-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_CONTENTS_LABEL_$", getString(R.string.exhibitor_detail_summary));
        // ----取得したラベル-----------//
        htmlContent = htmlContent.replace("$_CONTACT_DEPARTMENT_LABEL_$", getString(R.string.exhibitor_detail_department));
        htmlContent = htmlContent.replace("$_EXHIBITOR_TEL_LABEL_$", getString(R.string.exhibitor_detail_tel));
        htmlContent = htmlContent.replace("$_EXHIBITOR_FAX_LABEL_$", getString(R.string.exhibitor_detail_fax));
        htmlContent = htmlContent.replace("$_EXHIBITOR_EMAIL_LABEL_$", getString(R.string.exhibitor_detail_email));
        htmlContent = htmlContent.replace("$_EXHIBITOR_TWITTER_LABEL_$", getString(R.string.exhibitor_detail_twitter));
        htmlContent = htmlContent.replace("$_EXHIBITOR_FACEBOOK_LABEL_$", getString(R.string.exhibitor_detail_facebook));
        // ----パートナー企業名設定-----------//
        builder2 = new StringBuilder();

        String strExhibitorCoExhibitor = StringUtils.fillNull(exhibitor.getCoexhibitor());
        String[] coexhibitorList = strExhibitorCoExhibitor.split(",");

        for (int index = 0; index < coexhibitorList.length; index++) {
            // DBから取得
            ExhibitorDao exhibitorDao = new ExhibitorDao(this);
            String exhibitorCoExhibitorCode = coexhibitorList[index];
            Exhibitor coexhibitor = exhibitorDao.findByCode(exhibitorCoExhibitorCode);

            // Codes with no database row are skipped, as is the shown exhibitor's own code, so a
            // host that lists itself does not link to itself.
            if (coexhibitor != null && !coexhibitor.getCode().equals(_exhibitor.getCode())) {
                builder2.append("<li>")
                        .append("<a href='coexhibitor://exhibitor/").append(coexhibitor.getCode()).append("'>")
                        .append(getString(R.string.exhibitor_detail_partner)).append(coexhibitor.getName())
                        .append(" &gt;</a></li>");
            }
        }

        htmlContent = htmlContent.replace("$_EXHIBITOR_PARTNER_$", builder2.toString());

        // ----取得したラベル-----------//
        if (TextUtils.isEmpty(builder2.toString())) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_PARTNER_LABEL_$", "");
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_PARTNER_LABEL_$", getString(R.string.exhibitor_detail_partner));
        }

        // ----部門名設定-----------//
        builder2 = new StringBuilder();

        String strSectionCode = StringUtils.fillNull(exhibitor.getSectionCode());
        String[] sectionCodeList = strSectionCode.split(",");

        // Example: codes "S1,S2" that both resolve give "Name1, Name2"; the comma is added only
        // when another code follows.
        for (int index = 0; index < sectionCodeList.length; index++) {
            // DBから取得
            SectionDao sectionDao = new SectionDao(this);
            Section section = sectionDao.findByCode(sectionCodeList[index]);

            if (section != null) {
                builder2.append(section.getName());
                // If at end of list, you do not need a comma
                if (sectionCodeList.length > index + 1) {
                    builder2.append(", ");
                }
            }
        }
        // 画面に部門一覧を設定
        htmlContent = htmlContent.replace("$_EXHIBITOR_SECTION_$", builder2.toString());

        //----場所設定-----------//
        String zone = StringUtils.fillNull(exhibitor.getZone());
        // The zone label gets a " / " prefix when a booth number is shown before it, so booth and
        // zone read as one line.
        if (!"".equals(zone)) {
            // ブース番号がある場合は区切りを付ける
            if (TextUtils.isEmpty(exhibitor.getBoothNumber())) {
                htmlContent = htmlContent.replace("$_EXHIBITOR_ZONE_LABEL_$",getString(R.string.exhibitor_list_zone));
            } else {
                htmlContent = htmlContent.replace("$_EXHIBITOR_ZONE_LABEL_$" ," / " + getString(R.string.exhibitor_list_zone));
            }
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_ZONE_LABEL_$", "");
        }
        htmlContent = htmlContent.replace("$_EXHIBITOR_ZONE_$", zone);

        // ----取得したラベル-----------//
        if (TextUtils.isEmpty(builder2.toString())) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_SECTION_LABEL_$", "");
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_SECTION_LABEL_$", getString(R.string.exhibitor_category));
        }
        // ----概要設定-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_CONTENTS_$", StringUtils.fillNull(exhibitor.getSummary()));

        // ----URL1設定---------//
        String exhibitorUrl1 = StringUtils.fillNull(exhibitor.getUrl1());
        // The URL itself is used as its own link text, so an empty URL blanks both placeholders.
        htmlContent = htmlContent.replace("$_EXHIBITOR_URL_$", exhibitorUrl1);
        // ----取得したラベル--------//
        if (!TextUtils.isEmpty(exhibitorUrl1)) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL_LABEL_$", exhibitorUrl1);
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL_LABEL_$", "");
        }
        // ----URL2設定---------//
        String exhibitorUrl2 = StringUtils.fillNull(exhibitor.getUrl2());
        htmlContent = htmlContent.replace("$_EXHIBITOR_URL2_$", exhibitorUrl2);
        // ----URL2ラベル設定-----//
        if (!TextUtils.isEmpty(exhibitorUrl2)) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL2_LABEL_$", exhibitorUrl2);
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL2_LABEL_$", "");
        }
        // ----取得したラベル--------//
        if (TextUtils.isEmpty(exhibitorUrl1) && TextUtils.isEmpty(exhibitorUrl2)) {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL_GENERAL_LABEL_$", "");
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_URL_GENERAL_LABEL_$",
                    getString(R.string.exhibitor_detail_url1));
        }
        // ----郵便番号設定---------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_ZIPCODE_$", StringUtils.fillNull(exhibitor.getZipcode()));
        // ----住所設定-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_ADDRESS_$", StringUtils.fillNull(exhibitor.getAddress()));
        // ----電話設定-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_TEL_$", StringUtils.fillNull(exhibitor.getTel()));
        // ----Eメール設定---------//
        String exhibitorEmail = StringUtils.fillNull(exhibitor.getEmail());
        // The email address is wrapped in a mailto link, and the placeholder is blanked when there
        // is no address.
        htmlContent = htmlContent.replace("$_EXHIBITOR_EMAIL_$",
                !TextUtils.isEmpty(exhibitorEmail) ? "<a href=\"mailto:" + exhibitorEmail + "\">" + exhibitorEmail
                        + "</a>" : "");
        // ----FAX設定-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_FAX_$", StringUtils.fillNull(exhibitor.getFax()));
        // ----担当部署設定---------//
        htmlContent = htmlContent.replace("$_CONTACT_DEPARTMENT_$", StringUtils.fillNull(exhibitor.getContactDep()));

        // ----Twitter URL-----------//
        if (!TextUtils.isEmpty(exhibitor.getTwitterUrl())) {
            String twitterUrl = StringUtils.fillNull(exhibitor.getTwitterUrl());
            htmlContent = htmlContent.replace("$_EXHIBITOR_TWITTER_$", "<a href=\"" + twitterUrl + "\">"
                    + twitterUrl + "</a>");
        } else {
            htmlContent = htmlContent.replace("$_EXHIBITOR_TWITTER_$", "");
        }

        // ----FACEBOOK URL-----------//
        String facebookUrl = StringUtils.fillNull(exhibitor.getFacebookUrl());
        htmlContent = htmlContent.replace("$_EXHIBITOR_FACEBOOK_$",
                !TextUtils.isEmpty(facebookUrl) ? "<a href=\"" + facebookUrl + "\">" + facebookUrl
                        + "</a>" : "");

        // ----ロゴ画像設定-----------//
        htmlContent = htmlContent.replace("$_EXHIBITOR_LOGO_$",
                !TextUtils.isEmpty(exhibitor.getLogoUrl()) && DeviceUtils.isNetWorkConnected(this)
                        ? "<img src=\"" + exhibitor.getLogoUrl() + "\" />" : "");

        return htmlContent;
    }

    /**
     * 共有ボタンをクリック
     * 
     */
    public void onShareBtnClick() {
        // The shared text is the app link, the app name, the exhibitor name with HTML markup
        // converted by Html.fromHtml, then a blank line and the hashtag, offered through a
        // chooser.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_fb_url) + " "
                + getString(R.string.app_full_name) + " / " + Html.fromHtml(_exhibitor.getName()) + "\n\n"
                + AppSetting.twitterHashtag());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.label_share)));
    }

    /**
     * ブースボタンをクリック
     * 
     */
    public void onBoothBtnClick() {
        // The booth screen receives the whole exhibitor; its menu item is only visible when the
        // exhibitor has booth coordinates.
        Intent intent = new Intent(this, BoothActivity.class);
        intent.putExtra("EXHIBITOR", _exhibitor);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * メモボタンをクリック
     * 
     */
    public void onNoteBtnClick() {
        Intent intent;
        intent = new Intent(this, NoteActivity.class);
        // The note screen receives the whole exhibitor as the target of the note.
        intent.putExtra("EXHIBITOR", _exhibitor);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * 前ボタンをクリック
     */
    public void onPreviousBtnClick(final View view) {
        // The guard ignores a second tap after finish() has already been called for this screen.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The original extras are copied so that the new screen rebuilds the same list mode
        // (previous screen, search, bookmark, co-exhibitor code); only EXHIBITOR is replaced. The
        // button is disabled when _previousExhibitor is null.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("EXHIBITOR", _previousExhibitor);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
    }

    /**
     * 言語切替
     */
    public void onSwitchLangBtnClick(final View view) {
        // The theme is set before the PopupMenu is built.
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.languages);
        String displayLang = GlobalPreferences.getInstance(getApplicationContext()).getAttribute(AppSetting.DISPLAY_LANG, "ja");
        // Only a stored "en" checks English; any other value, including the "ja" default, checks
        // Japanese.
        if ("en".equals(displayLang)) {
            popup.getMenu().findItem(R.id.lang_en).setChecked(true);
        } else {
            popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                case R.id.lang_ja:
                    // Each choice stores the preference, updates the exhibitor and rebuilds the
                    // page, and the next onPageFinished restores the bookmark state and reruns the
                    // tasks.
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.DISPLAY_LANG, "ja");
                    _exhibitor.setDisplayLang("ja");
                    loadWebViewContent();
                    return true;
                case R.id.lang_en:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.DISPLAY_LANG, "en");
                    _exhibitor.setDisplayLang("en");
                    loadWebViewContent();
                    return true;
                default:
                    return false;
                }
            }
        });
        popup.show();
    }

    /**
     * 文字サイズ変更
     */
    public void onSwitchFontSizeBtnClick(final View view) {
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.font_sizes);
        // An unset preference counts as small; a stored value matching none of the three leaves
        // every item unchecked.
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute(AppSetting.PREF_FONT_SIZE, AppSetting.FONT_SIZE_SMALL);
        if (AppSetting.FONT_SIZE_SMALL.equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
        } else if (AppSetting.FONT_SIZE_MEDIUM.equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
        } else if (AppSetting.FONT_SIZE_LARGE.equals(fontSize)) {
            popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                case R.id.font_size_small:
                    // Storing the size and rebuilding is enough, because buildExhibitorHTML reads
                    // the preference again and maps it to an initial-scale value.
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.PREF_FONT_SIZE, AppSetting.FONT_SIZE_SMALL);
                    loadWebViewContent();
                    return true;
                case R.id.font_size_medium:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.PREF_FONT_SIZE, AppSetting.FONT_SIZE_MEDIUM);
                    loadWebViewContent();
                    return true;
                case R.id.font_size_large:
                    GlobalPreferences.getInstance(getApplicationContext()).setAttribute(AppSetting.PREF_FONT_SIZE, AppSetting.FONT_SIZE_LARGE);
                    loadWebViewContent();
                    return true;
                default:
                    return false;
                }
            }
        });
        popup.show();
    }

    /**
     * 次ボタンをクリック
     */
    public void onNextBtnClick(View view) {
        // Same flow as the previous button, with the next neighbour and a downward slide
        // animation.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("EXHIBITOR", _nextExhibitor);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
    }

    @Override
    public void onConfitSyncFinish(boolean result) {
        // The count is refetched only after a successful sync, so a just-synced bookmark change
        // shows in the number.
        if (result) {
            new GetExhibitionCountTask().execute();
        }
    }

    /** ブックマーク取得用 */
    private class GetExhibitionCountTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            ConfitSocialManager manager = new ConfitSocialManager();
            // The network fetch runs off the main thread, and the result is handed to the page in
            // onPostExecute on the main thread.
            Integer result = manager.getExhibitorCount(_exhibitor.getCode(), AppSetting.confitEventCode());
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The Integer is concatenated straight into the call, so a null result reaches the
            // page as the text null.
            _webView.loadUrl("javascript:bookmarkCount(" + result + ")");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        // this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exhibitor, menu);
        // Each toolbar icon is tinted after inflation.
        setToolbarIconColor(menu, R.id.share_btn);
        setToolbarIconColor(menu, R.id.note_btn);
        setToolbarIconColor(menu, R.id.switch_lang_btn);
        setToolbarIconColor(menu, R.id.switch_font_size_btn);
        setToolbarIconColor(menu, R.id.booth_btn);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Language switching shows only when the app enables it; the booth item follows the
        // exhibitor's coordinates below.
        MenuItem switchLangItem = menu.findItem(R.id.switch_lang_btn);
        MenuItem boothItem = menu.findItem(R.id.booth_btn);
        switchLangItem.setVisible(AppSetting.appUseSwitchLang());
        // 座標指定ありの場合は表示する
        if ( (_exhibitor.getLx() == 0 && _exhibitor.getLy() == 0 && _exhibitor.getRx() == 0 && _exhibitor.getRy() == 0)) {
            boothItem.setVisible(false);
        } else {
            boothItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.share_btn:
            onShareBtnClick();
            return true;
        case R.id.note_btn:
            onNoteBtnClick();
            return true;
        case R.id.switch_lang_btn:
            // The item's view on the toolbar is looked up by its id to anchor the popup.
            onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
            return true;
        case R.id.switch_font_size_btn:
            onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
            return true;
        case R.id.booth_btn:
            onBoothBtnClick();
            return true;
        default:
            // Unknown items go to the parent class, which may handle its own menu entries.
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**マッチングフラグを取得する */
   private class GetMatchingFlgTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... params) {
            // The login token and the display language are sent with the exhibitor and event codes
            // to fetch the matching flags.
            ConfitAccountManager accountManager = new ConfitAccountManager(ExhibitorActivity.this);
            String token = accountManager.getToken();
            String currentlang = "";

            if (_displayLang != null) {
                currentlang = _displayLang;
            } else {
                Locale currentLocale = Locale.getDefault();
                // Only an exact match with Locale.JAPANESE ("ja") or Locale.JAPAN ("ja_JP") gives
                // "ja"; every other locale falls back to "en".
                if (currentLocale.equals(Locale.JAPANESE) || currentLocale.equals(Locale.JAPAN)) {
                    currentlang = "ja";
                } else {
                    currentlang = "en";
                }
            }
            ConfitSocialManager manager = new ConfitSocialManager();
            List<String> result = manager.getMatchingFlg(_exhibitor.getCode(), AppSetting.confitEventCode(), token,
                    currentlang);
            return result;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // マッチングフラグを企業詳細ページに表示する
            if (result.size() > 0) {
                // Each flag becomes a span inside one labelled block; an empty list injects
                // nothing, so the page keeps its default.
                String matchflgString = "";
                for (int i = 0; i < result.size(); i++) {
                    matchflgString += "<span class=\"matchflag\">" + result.get(i) + "</span>";
                }
                String resultString = "<h2 class=\"ex-label\">"
                        + getString(R.string.exhibitor_matching_label)
                        + "</h2><div class=\"ex-cntnt\">" + matchflgString + "</div>";
                // JavaScript の文字列リテラルとして埋め込むためにエスケープする
                String escaped = resultString.replace("\\", "\\\\").replace("'", "\\'");
                _webView.loadUrl("javascript:insertMatchingFlg('" + escaped + "')");
            }
        }
    }
}
