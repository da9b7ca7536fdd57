/*
 * Supplies the shared navigation drawer and toolbar that concrete screens inherit. onCreate
 * inflates a base layout with a drawer and builds the drawer rows in setMenuList from the keys in
 * AppSetting.topMenuList. Taps go through openActivity, which looks up an Intent by the row's
 * display text. The rows, their Intents, the last tapped position, the user's schedules and the
 * first-launch flag are all static, so every screen built on this class shares and rebuilds the
 * same lists. The web-sync row instead runs a background upload and sync task and then rebuilds
 * the drawer through updateMenuList, while subclasses call setActionBar to pick a plain title or a
 * custom toolbar layout.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.adapter.DrawerAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorManager;
import jp.qualevel.procguide.confit.ConfitSessionManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONException;

/**
 * 共通左メニューActivity
 *
 */
public abstract class CommonLeftMenuActivity extends AnalyticsTrackingBaseActivity {

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    /**
     * Static, so the index of the last tapped drawer row is visible to every screen; openActivity
     * writes it before navigating. It indexes _menuTitleArray as that list stood at the moment of
     * the tap.
     */
    protected static int position;

    private RelativeLayout mDrawerRelativeLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Recreated in onCreate and updateMenuList and always backed by the static _menuTitleArray.
     */
    protected DrawerAdapter adapter;
    /**
     * Shared by all instances and by every adapter created here. setMenuList clears and refills it
     * in place, so an existing adapter sees new rows once notified. Row order is the home row
     * first, then the order of AppSetting.topMenuList.
     */
    protected static ArrayList<DrawerItem> _menuTitleArray = new ArrayList<DrawerItem>();

    /**
     * Held statically so it survives screen changes. setMenuList is the only reader, and a null or
     * empty value hides the related-talks row.
     */
    private static UserSchedules _userSchedules;
    /**
     * Maps a row's display text to the Intent started when that row is tapped. Keys are display
     * strings, not positions, so two rows with the same text share whichever Intent was put last.
     * For example, both outline keys use dashboard_menu_outline text, so the later one in
     * topMenuList decides where both rows open.
     */
    private static HashMap<String, Intent> _itemMap = new HashMap<String, Intent>();

    /**
     * content_frame from the base layout; it is assigned in onCreate, so it stays null until this
     * class's onCreate has run.
     */
    protected FrameLayout frameLayout;

    // 初回起動時はアクションバーを隠す
    private static boolean isLaunch = true;

    /**
     * Uploads the user's schedules and bookmarks and refreshes local status, then rebuilds the
     * drawer. It is started only from openActivity, when the web-sync row is tapped and the device
     * has a network connection.
     */
    private class ConfitDataTaskForLeftMenu extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and non-cancelable, so it covers the screen from before
            // the background work starts until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(CommonLeftMenuActivity.this);
            mProgressDialog.setMessage(getString(R.string.label_transmitting));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A fresh set of managers is built on every run, each on the application context. The
            // steps below use them in a fixed order.
            ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
            ConfitSessionManager confitSessionManager = new ConfitSessionManager(getApplicationContext());
            ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(getApplicationContext());
            ConfitExhibitorManager confitExhibitorManager = new ConfitExhibitorManager(getApplicationContext());

            // Steps run strictly in sequence: both schedule sends must return without throwing
            // before updateStatusDb(2, 2) and the calendar sync run. A JSONException from any step
            // skips every later step, including the exhibitor bookmark upload.
            try {
                // 予定された公演・講演情報
                confitSessionManager.sendSessionSchedule();
                confitSubjectManager.sendSubjectSchedule();

                // StatusDBを更新
                syncManager.updateStatusDb(2, 2);

                // カレンダー同期
                syncManager.syncCalendar();

                // 予定した講演の資料を取得
                for (SubjectStatus subjectStatus : new SubjectStatusDao(CommonLeftMenuActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb).scheduleList()) {
                    // Only subjects whose schedule flag equals SubjectStatus.TRUE have their
                    // materials requested. Each such subject gets its own ConfitSubjectManager
                    // bound to the activity rather than to the application context.
                    if (subjectStatus.getScheduleFlg() == SubjectStatus.TRUE) {
                        new ConfitSubjectManager(CommonLeftMenuActivity.this)
                                .getMaterialsFromCacheFirst(subjectStatus.getSubjectCode());
                    }
                }

                // The bookmark upload and the second status update are both skipped when the like
                // button is disabled. This is the same setting under which setMenuList hides the
                // bookmarked-talks row.
                if (AppSetting.showLikeButton()) {
                    // ブックマーク情報を送信
                    confitSessionManager.sendSessionBookmark();
                    confitSubjectManager.sendSubjectBookmark();

                    // StatusDBを更新
                    syncManager.updateStatusDb(1, 2);
                }

                // 出展者ブックマークを送信
                confitExhibitorManager.sendExhibitorBookmark();

                // 出展者のStatusDBを更新
                syncManager.updateExhibitorStatusDb(2);
            } catch (JSONException e) {
                // The failure is reported and logged but not rethrown, so onPostExecute still runs
                // and the drawer is rebuilt even when the sync stopped partway.
                CrashReport.notify(e);
                Logger.error("ERROR: " + e);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed before the rebuild. updateMenuList then reflects the login
            // state and local data as they stand after the sync.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!aBoolean) {
                Toast.makeText(CommonLeftMenuActivity.this, R.string.msg_sync_failed, Toast.LENGTH_LONG).show();
            }
            updateMenuList();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass gets this drawer layout as its content view. Subclasses reach the inner
        // content area through frameLayout.
        setContentView(R.layout.navigation_drawer_base_layout);

        // ActionBar（ToolBar）を設定
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar from the base layout becomes the support action bar, and every
        // getSupportActionBar call below depends on it being set here.
        setSupportActionBar(toolbar);

        frameLayout = (FrameLayout) findViewById(R.id.content_frame);

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer);
        mDrawerList = (ListView)findViewById(R.id.list_view_drawer);

        // メニュー配列の詰め直し
        setMenuList();

        // The adapter is bound to the static list that setMenuList has just refilled, so the
        // drawer shows rows for the current login and settings.
        adapter = new DrawerAdapter(this, R.layout.custom_drawer_list_item, _menuTitleArray);
        mDrawerList.setAdapter(adapter);

        // The lambda's position parameter shadows the static field of the same name; openActivity
        // stores the value into that field itself.
        mDrawerList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> openActivity(position));
        // The home button is enabled without the up arrow, so the toggle created below can place
        // its drawer indicator there and receive its taps.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The toggle links taps on the toolbar home button with the drawer and animates its
        // indicator. Each open or close invalidates the options menu, so onCreateOptionsMenu and
        // onPrepareOptionsMenu run again for the subclass.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
                super.onDrawerOpened(drawerView);
            }

            // The slide and state callbacks only delegate to the toggle and add no behavior of
            // their own.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        // Registering the toggle as the drawer's listener is what makes the callbacks above fire.
        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);

        // 初回起動時のみアクションバーを隠す
        if (isLaunch) {
            // isLaunch is static, so it flips once per process: the first screen created starts
            // with a hidden action bar, and every later one shows it. setActionBar shows the bar
            // again when a screen sets its title.
            isLaunch = false;
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * アクションバーにタイトルをセット
     */
    public void setActionBar(String title, int layoutResId) {
        // ActionBarを表示させる
        if (!getSupportActionBar().isShowing()) {
            // The bar may be hidden here, either by onCreate on first launch or by the empty-title
            // branch below, so it is shown again before any title or custom view is applied.
            getSupportActionBar().show();
        }

        // Layouts are handled in groups, chosen by layout resource id. Some layouts replace the
        // text title entirely with a custom view, others are shown next to the text title, and any
        // other id gets a plain title. A new title layout must be added to one of these lists to
        // get custom-view handling.
        if (layoutResId == R.layout.timetable_window_title
                || layoutResId == R.layout.search_field_in_window_title
                || layoutResId == R.layout.poster_map_window_title) {
            // Custom Viewを表示させる
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM,
                    androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);

            // アクションバーのタイトル部分にレイアウトをセット
            getSupportActionBar().setCustomView(layoutResId);

            // The search layout's SearchView is wired to the searchable configuration of
            // SearchResultActivity, so submitted queries go to that activity. search_field is
            // found only because setCustomView above has just inflated the layout into the action
            // bar.
            if (layoutResId == R.layout.search_field_in_window_title) {
                // 検索のインテント設定
                SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
                SearchView searchView = findViewById(R.id.search_field);
                searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getPackageName(),
                        SearchResultActivity.class.getName())));
            }
        } else if (layoutResId == R.layout.note_tab_window_title
                || layoutResId == R.layout.note_tab_window_title
                || layoutResId == R.layout.booth_window_title
                || layoutResId == R.layout.common_window_title
                || layoutResId == R.layout.exhibitor_list_window_title
                || layoutResId == R.layout.exhibitor_window_title
                || layoutResId == R.layout.performer_schedule_list_window_title
                || layoutResId == R.layout.confit_social_window_title
                || layoutResId == R.layout.seminar_window_title
                || layoutResId == R.layout.subject_window_title
                || layoutResId == R.layout.weblogin_window_title) {
            // Unlike the first group, these layouts keep the text title visible beside the custom
            // view, so the caller's title is applied after the custom view is attached.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM, androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(layoutResId);
            getSupportActionBar().setTitle(title);
        } else if (layoutResId == R.layout.confit_social_window_title) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM, androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(layoutResId);
        } else {
            // With no custom layout, a non-empty title becomes the bar title. An empty or null
            // title hides both the bar and the toolbar_line separator. This method never makes the
            // separator visible again, even when a later call shows the bar.
            if (!TextUtils.isEmpty(title)) {
                getSupportActionBar().setTitle(title);
            } else {
                getSupportActionBar().hide();
                findViewById(R.id.toolbar_line).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after the activity has restored its state, so the toggle indicator
        // matches whether the drawer is open, for example after a configuration change.
        actionBarDrawerToggle.syncState();
    }

    /**
     * サブメニュー選択時の画面遷移を行う
     *
     * @param position リストのポジション
     */
    protected void openActivity(int position) {
        // The drawer closes before either branch runs, including when navigation is refused for
        // lack of a network.
        mDrawerLayout.closeDrawer(mDrawerRelativeLayout);

        CommonLeftMenuActivity.position = position;
        // The web-sync row is recognised by comparing its display text with label_web, not by its
        // position. The Intent stored for that row in setMenuList is never started, because this
        // branch always returns first.
        if (getString(R.string.label_web).equals(_menuTitleArray.get(position).getSubmenuTitle())) {
            // Without a connection, only a short toast appears and no sync task is started.
            if (!DeviceUtils.isNetWorkConnected(this)) {
                Toast.makeText(this, getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
                return;
            }
            new ConfitDataTaskForLeftMenu().execute();
            return;
        }
        // All other rows start the Intent that setMenuList registered under the same display text.
        // The list and the map are filled in one pass, so they must always be rebuilt together.
        startActivity(_itemMap.get(_menuTitleArray.get(position).getSubmenuTitle()));
    }

    /**
     * リンクを外部のアプリで開く。開けるアプリがなければ(アプリ内のファイルへのリンクも外へは渡せない)その旨をトーストで知らせる
     * @return 開けた場合はtrue
     */
    protected boolean startLinkActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | FileUriExposedException e) {
            CrashReport.notify(e);
            Toast.makeText(this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have refilled the shared row list meanwhile.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; other items
        // fall through to the superclass.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * メニュー配列をセット
     */
    protected void setMenuList() {
        // Both static collections are cleared together so that rows and the text-to-Intent map
        // never disagree. The home row is always first and always present.
        _menuTitleArray.clear();
        _itemMap.clear();

        // ホーム
        _menuTitleArray.add(new DrawerItem(getString(R.string.label_home), R.drawable.ic_menu_largetiles, R.string.label_home));
        _itemMap.put(getString(R.string.label_home), new Intent(this, TopMenuActivity.class));

        //データ取得
        SessionDao sessionDao = new SessionDao(this);
        // This is read once per rebuild and reused by the timetable and current-lecture cases
        // below.
        boolean isHideDatetimeAndPlaceAll = sessionDao.isHideDatetimeAndPlaceAll();

        // 外部サイトの名前・URL・アイコンのリスト取得
        TypedArray externalwebsite_names = getResources().obtainTypedArray(R.array.externalwebsite_names);
        TypedArray externalwebsite_urls = getResources().obtainTypedArray(R.array.externalwebsite_urls);
        getResources().getStringArray(R.array.externalwebsite_screentitles);
        TypedArray externalwebsite_icons = getResources().obtainTypedArray(R.array.externalwebsite_icons);

        // メニュー配列取得
        for (String item : AppSetting.topMenuList()) {
            String strip_val = ""; // 表示名
            int int_res = R.drawable.top_questionnaire_btn; // アイコン
            Intent intent = new Intent(); // 遷移先
            int intSUB_MENU_TITLE_ID; // アクションバータイトル用

            // Keys starting with '!' produce section labels: they have text but icon 0 and keep
            // the targetless default Intent.
            switch (item) {
                case "主催者からのお知らせ":
                    if (AppSetting.appUseNewsOrganizer()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_organizernews;
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        intent = new Intent(this, NewsListActivity.class);
                        intent.putExtra("EVENT_CODE", AppSetting.confitEventCode());
                        int_res = R.drawable.top_news_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "あなたの関連講演":
                    // ログイン済みかつスケジュールが存在する場合のみ表示
                    if (isLogin() && (_userSchedules != null && _userSchedules.size() > 0)) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_performer_schedule;
                        strip_val = getString(R.string.dashboard_menu_performer_schedule).replaceAll("\n", "");
                        int_res = R.drawable.top_performer_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, UserAuthorScheduleListActivity.class);
                        // The schedules stored through setUserSchedule are passed to the next
                        // screen as the USER_SCHEDULES extra.
                        intent.putExtra("USER_SCHEDULES", _userSchedules);
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "!イベント情報":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_sec_eventinfo;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    int_res = 0;
                    break;
                case "Webと同期":
                    // ログインしている場合のみ表示
                    if (isLogin()) {
                        intSUB_MENU_TITLE_ID = R.string.label_web;
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        int_res = R.drawable.top_syncweb_btn;
                        intent = getIntent();
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "友達にすすめる":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_recommend;
                    strip_val = getString(R.string.dashboard_menu_recommend);
                    // makeRecommendUrl builds the share target again on every rebuild, and the row
                    // opens it through ACTION_VIEW.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(makeRecommendUrl()));
                    int_res = R.drawable.top_recommend_btn;
                    break;
                case "開催概要メニュー":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_outline;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, OutlineCategoryActivity.class);
                    int_res = R.drawable.top_committee_btn;
                    break;
                case "出展者メモ":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_exhibitor_note;
                    strip_val = getString(R.string.dashboard_menu_exhibitor_note);
                    intent = new Intent(this, ExhibitorNoteListActivity.class);
                    int_res = R.drawable.top_note_btn;
                    break;
                case "出展者一覧":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_booth;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, ExhibitorDetailCategoryActivity.class);
                    int_res = R.drawable.top_exhibitormenu_btn;
                    break;
                case "出展者検索":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_boothsearch;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, SearchExhibitorActivity.class);
                    int_res = R.drawable.top_search_btn;
                    break;
                case "利用ガイド":
                    intSUB_MENU_TITLE_ID = R.string.setting_userguide;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, UserGuideActivity.class);
                    int_res = R.drawable.top_userguide_btn;
                    break;
                case "アンケート1":
                    // アンケートURLが未登録の場合は非表示にする
                    if (!TextUtils.isEmpty(getString(R.string.questionnaire_url1))) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_questionnaire1;
                        strip_val = getString(R.string.dashboard_menu_questionnaire1);
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.questionnaire_url1)));
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "アンケート2":
                    // アンケートURLが未登録の場合は非表示にする
                    if (!TextUtils.isEmpty(getString(R.string.questionnaire_url2))) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_questionnaire2;
                        strip_val = getString(R.string.dashboard_menu_questionnaire2);
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.questionnaire_url2)));
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "プログラム":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_sessionlist;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, SessionCategoryActivity.class);
                    int_res = R.drawable.top_seminars_btn;
                    break;
                case "メッセージ":
                    // This row needs a login plus both the participant and private-message
                    // settings. The same ConfitSocialActivity also serves talent search, and the
                    // strCONFIT_SOCIAL_TYPE extra decides which view opens.
                    if (isLogin() && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_message;
                        strip_val = getString(R.string.dashboard_menu_message).replaceAll("\n", "");
                        int_res = R.drawable.top_messege_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, ConfitSocialActivity.class);
                        intent.putExtra("strCONFIT_SOCIAL_TYPE", "inbox");
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "セッション会場":
                    intSUB_MENU_TITLE_ID = R.string.eventinfo_programmap;
                    strip_val = getString(R.string.eventinfo_programmap);
                    intent = new Intent(CommonLeftMenuActivity.this, SessionBoothActivity.class);
                    int_res = R.drawable.top_map_btn;
                    break;
                case "いいね！した講演":
                    // いいね時の画面遷移先
                    if (AppSetting.showLikeButton()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_bookmark;
                        strip_val = getString(R.string.dashboard_menu_bookmark).replaceAll("\n", "");
                        intent = new Intent(CommonLeftMenuActivity.this, BookmarkListActivity.class);
                        int_res = R.drawable.top_good_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "発表中の講演":
                    // 現在の講演を表示する設定で、講演時間のデータがある場合のみ表示
                    if (AppSetting.appUseCurrentlecture() && !isHideDatetimeAndPlaceAll && countOfSubejectTime() > 0) {
                        // countOfSubejectTime is evaluated last in the condition. Because of
                        // short-circuiting, its cache or database query is reached only when the
                        // setting is on and datetime data is not hidden.
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_now;
                        strip_val = getString(R.string.dashboard_menu_now).replaceAll("\n", "");
                        int_res = R.drawable.top_currentlecture_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, SubjectTimeTableActivity.class);
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "会場アクセス":
                    intSUB_MENU_TITLE_ID = R.string.eventinfo_accessmap;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, AccessMapActivity.class);
                    int_res = R.drawable.top_map_btn;
                    break;
                case "!マイメニュー":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_sec_mymenu;
                    strip_val = getString(R.string.dashboard_sec_mymenu);
                    int_res = 0;
                    break;
                case "出展者一覧・検索":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_exhibitormenu;
                    strip_val = getString(R.string.dashboard_menu_exhibitormenu).replaceAll("\n", "");
                    intent = new Intent(CommonLeftMenuActivity.this, ExhibitorCategoryActivity.class);
                    int_res = R.drawable.top_exhibitormenu_btn;
                    break;
                case "ポスター発表タイムテーブル":
                    if (!isHideDatetimeAndPlaceAll) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_postertimetable;
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        intent = new Intent(CommonLeftMenuActivity.this, PosterTimeTableActivity.class);
                        int_res = R.drawable.top_timetable_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "!プログラム":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_sec_program;
                    strip_val = getString(R.string.dashboard_sec_program);
                    int_res = 0;
                    break;
                case "挨拶":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_greeting;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, GreetingActivity.class);
                    int_res = R.drawable.top_greeting_btn;
                    break;
                case "!その他":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_sec_others;
                    strip_val = getString(R.string.dashboard_sec_others);
                    int_res = 0;
                    break;
                case "!展示会":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_sec_exhibitor;
                    strip_val = getString(R.string.dashboard_sec_exhibitor);
                    int_res = 0;
                    break;
                case "ログイン":
                    // The login row appears only while the user is logged out, and only if login
                    // is enabled at all. Its text is the web-login label when the participant
                    // feature is on and the plain login label otherwise.
                    if (AppSetting.appUseLogin() && !isLogin()) {
                        if (AppSetting.appUseParticipant()) {
                            intSUB_MENU_TITLE_ID = R.string.dashboard_menu_weblogin;
                        } else {
                            intSUB_MENU_TITLE_ID = R.string.label_login;
                        }
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        int_res = R.drawable.top_loginweb_btn;
                        intent = new Intent(this, LoginActivity.class);
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "キーワード別講演一覧":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_keywordsession;
                    strip_val = getString(R.string.dashboard_menu_keywordsession);
                    intent = new Intent(CommonLeftMenuActivity.this, KeywordSessionActivity.class);
                    int_res = R.drawable.top_keywordsession_btn;
                    break;
                case "出展者ブックマーク":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_exhibit_bookmark;
                    strip_val = getString(R.string.dashboard_menu_exhibit_bookmark).replaceAll("\n", "");
                    intent = new Intent(this, ExhibitorBookmarkListActivity.class);
                    int_res = R.drawable.top_good_btn;
                    break;
                case "プロフィール": // ログインしている場合のみ表示
                    if (isLogin()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_myprofile;
                        strip_val = getString(R.string.dashboard_menu_myprofile);
                        intent = new Intent(CommonLeftMenuActivity.this, ConfitMyProfileActivity.class);
                        int_res = R.drawable.top_editprofile_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "会場案内":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_maplist;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, MapCategoryActivity.class);
                    int_res = R.drawable.top_map_btn;
                    break;
                case "人材検索":
                    if (isLogin() && AppSetting.appUseParticipant() && AppSetting.appUseTalentSearch()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_talentsearch;
                        strip_val = getString(R.string.dashboard_menu_talentsearch).replaceAll("\n", "");
                        int_res = R.drawable.top_talentsearch_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, ConfitSocialActivity.class);
                        intent.putExtra("strCONFIT_SOCIAL_TYPE", "account_search");
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "ポスター会場":
                    if (AppSetting.appUsePostermap()) {
                        intSUB_MENU_TITLE_ID = R.string.eventinfo_postermap;
                        strip_val = getString(intSUB_MENU_TITLE_ID).replaceAll("\n", "");
                        int_res = R.drawable.top_postersession_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, PosterMapActivity.class);
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "口頭発表タイムテーブル":
                    if (!isHideDatetimeAndPlaceAll) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_timetable;
                        strip_val = getString(R.string.dashboard_menu_timetable).replaceAll("\n", "");
                        intent = new Intent(CommonLeftMenuActivity.this, TimeTableActivity.class);
                        int_res = R.drawable.top_timetable_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "展示会場":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_exhibitor_map;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, BoothActivity.class);
                    int_res = R.drawable.top_map_btn;
                    break;
                case "出展者お知らせ":
                    if (AppSetting.appUseNewsExhibitor()) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_boothnews;
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        intent = new Intent(this, ExhibitorNewsListActivity.class);
                        int_res = R.drawable.top_news_btn;
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                case "総合案内":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_guidance;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, GuidanceCategoryActivity.class);
                    // GuidanceCategoryActivity opens here with title and screen-id extras, while
                    // the 開催概要 case below opens the same activity without them.
                    intent.putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance);
                    intent.putExtra("intSUB_MENU_GASCREEN_ID", R.string.GuidanceCategoryActivity);
                    int_res = R.drawable.top_news_btn;
                    break;
                case "講演メモ":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_note;
                    strip_val = getString(R.string.dashboard_menu_note);
                    intent = new Intent(CommonLeftMenuActivity.this, NoteTabActivity.class);
                    intent.putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);
                    int_res = R.drawable.top_note_btn;
                    break;
                case "講演取消": {
                    // 取消された講演・演題がある場合のみ表示
                    SubjectDao subjectDao = new SubjectDao(this);
                    // The withdrawn counts of sessions and of subjects are added, so a single
                    // withdrawn item of either kind shows the row. Both queries run on every
                    // rebuild.
                    if (sessionDao.getWithdrawListCount(true) + subjectDao.getWithdrawListCount(true) > 0) {
                        intSUB_MENU_TITLE_ID = R.string.dashboard_menu_withdraw;
                        strip_val = getString(intSUB_MENU_TITLE_ID);
                        int_res = R.drawable.top_decline_btn;
                        intent = new Intent(CommonLeftMenuActivity.this, WithdrawListActivity.class);
                    } else {
                        intSUB_MENU_TITLE_ID = 0;
                        int_res = 0;
                    }
                    break;
                }
                case "講演検索":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_programsearch;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, SearchMenuActivity.class);
                    int_res = R.drawable.top_search_btn;
                    break;
                case "開催概要":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_outline;
                    strip_val = getString(intSUB_MENU_TITLE_ID);
                    intent = new Intent(CommonLeftMenuActivity.this, GuidanceCategoryActivity.class);
                    int_res = R.drawable.top_committee_btn;
                    break;
                case "マイスケジュール":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_schedule;
                    strip_val = getString(R.string.dashboard_menu_schedule);
                    intent = new Intent(CommonLeftMenuActivity.this, ScheduleListActivity.class);
                    int_res = R.drawable.top_schedulelist_btn;
                    break;
                case "!開催情報":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_info;
                    strip_val = getString(R.string.dashboard_menu_info);
                    int_res = 0;
                    break;
                case "アカウント設定":
                    intSUB_MENU_TITLE_ID = R.string.dashboard_menu_settings;
                    strip_val = getString(R.string.dashboard_menu_settings).replaceAll("\n", "");
                    intent = new Intent(CommonLeftMenuActivity.this, SettingActivity.class);
                    int_res = R.drawable.top_setting_btn;
                    break;
                default:
                    // Unknown keys, including GoToExternalWebsite ones, get zeros and empty text
                    // here; external-site keys are then filled in by the block that follows.
                    intSUB_MENU_TITLE_ID = 0;
                    int_res = 0;
                    break;
            }
            // 外部サイトへのリンク
            if (item.startsWith("GoToExternalWebsite")) {

                // メニュー名が「GoToExternalWebsite-配列index」の形式で来る想定
                // 配列indexをもとに、リソースからアイコンやURL、タイトルを取得する
                int externalWebsiteIndex = Integer.parseInt(item.split("-", 0)[1]);

                // Example: 'GoToExternalWebsite-2' splits on '-' into 'GoToExternalWebsite' and
                // '2', giving index 2, so the name, icon and URL all come from entry 2 of their
                // arrays. A key with nothing after '-' makes the [1] access throw, and a
                // non-numeric part makes parseInt throw. getResourceId returns the fallback 0 when
                // an index holds no resource.
                intSUB_MENU_TITLE_ID = externalwebsite_names.getResourceId(externalWebsiteIndex, 0);
                strip_val = getString(intSUB_MENU_TITLE_ID);
                int_res = externalwebsite_icons.getResourceId(externalWebsiteIndex, 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(externalwebsite_urls.getResourceId(externalWebsiteIndex, 0))));
            }
            // 空白以外の場合のみ設定
            if (!strip_val.isEmpty()) {
                // The text doubles as the map key for the row's Intent, so its exact string,
                // including any removed newlines, must match what openActivity reads from the row.
                _menuTitleArray.add(new DrawerItem(strip_val, int_res, intSUB_MENU_TITLE_ID));
                _itemMap.put(strip_val, intent);
            }
        }
        externalwebsite_names.recycle();
        externalwebsite_urls.recycle();
        externalwebsite_icons.recycle();
    }

    /**
     * メニュー配列をアップデート
     */
    protected void updateMenuList() {
        // Rebuilding the rows and binding a fresh adapter is what makes login- or sync-dependent
        // entries appear or disappear. This runs after the sync task, and subclasses may call it
        // after their own state changes.
        setMenuList();
        adapter = new DrawerAdapter(this, R.layout.custom_drawer_list_item, _menuTitleArray);
        mDrawerList.setAdapter(adapter);
        mDrawerList.invalidateViews();
        adapter.notifyDataSetChanged();
    }

    /**
     *  ログイン済みかどうかの判定
     */
    protected final boolean isLogin() {
        // A new account manager is created on every call. setMenuList calls this once for each
        // login-dependent key it meets during a rebuild.
        return new ConfitAccountManager(this).isLogin();
    }

    /**
     *  ユーザーの関連講演スケジュールをセット
     */
    protected void setUserSchedule(UserSchedules userSchedules) {
        // This takes effect only on the next setMenuList call; the drawer is not rebuilt here.
        _userSchedules = userSchedules;
    }

    /**
     * 友達にすすめるの時のテキスト
     */
    protected String makeRecommendUrl() {
        // The message, the recommend URL and the hashtag are joined with newlines and URL-encoded
        // as UTF-8 into the text parameter. Every Java platform must support UTF-8, so the catch
        // is not expected to run; if it does, the error is reported and rethrown unchecked.
        try {
            return "https://twitter.com/intent/tweet?text="
                    + URLEncoder.encode(getString(R.string.msg_recommend) + "\n" + getString(R.string.recommend_url) + "\n" + AppSetting.twitterHashtag(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            CrashReport.notify(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Caches the number of subject time records in preferences. The flag defaults to '1', so the
     * first call queries SubjectDao, stores the count and sets the flag to '0'. Later calls return
     * the stored string parsed as an int until the flag is set to '1' again. Example: a query
     * returning 12 stores '12', and the next call returns 12 without touching the database.
     */
    protected int countOfSubejectTime() {
        String strSubjectTimeCountUpdateFlg = GlobalPreferences.getInstance(this).getAttribute(AppSetting.SUBJECTTIME_UPDATE_FLG, "1");
        if (strSubjectTimeCountUpdateFlg.equals("1")) {
            int count = new SubjectDao(this).getSubjectTimeCount();
            GlobalPreferences.getInstance(this).setAttribute(AppSetting.SUBJECTTIME_UPDATE_FLG, "0");
            GlobalPreferences.getInstance(this).setAttribute(AppSetting.SUBJECTTIME_COUNT, String.valueOf(count));
            return count;
        } else {
            // A missing stored count reads as '0', so with the flag at '0' and no count saved, the
            // current-lecture row stays hidden.
            String strCount = GlobalPreferences.getInstance(this).getAttribute(AppSetting.SUBJECTTIME_COUNT, "0");
            return StringUtils.parseInt(strCount);
        }
    }

    /**
     * Tints the icon of one toolbar menu item with base_color. The item must exist in the menu and
     * have an icon, since both lookups are used without checks. The icon is wrapped so
     * DrawableCompat tinting applies across API levels, then set back on the item.
     */
    protected void setToolbarIconColor(Menu menu, int menuItemId) {
        Drawable drawable = menu.findItem(menuItemId).getIcon();
        drawable = DrawableCompat.wrap(drawable);

        DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.base_color));
        menu.findItem(menuItemId).setIcon(drawable);
    }
}
