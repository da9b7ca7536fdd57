/*
 * Builds and runs the app's top menu screen: a list or grid of entries assembled from
 * AppSetting.topMenuList(), a rotating banner, and the check-then-apply flow for downloaded data
 * updates. makeMenu rebuilds every entry from scratch and runs again when several of the
 * AsyncTasks below finish with new counts, schedules or data, and when the bound ConfitSyncService
 * reports a finished sync through onConfitSyncFinish. onStart launches DataUpdateStatusTask, which
 * raises the "data_update_flg" preference. showUpdatingAccessIfNecessary turns that flag and
 * "data_update_popup_flg" into the update button and dialog, and the dialog's OK starts
 * DataUpdateTask. The banner timer, the service binding and _isResumed are created in onResume and
 * released in onPause, so they exist only while the screen is in the foreground. The timer, the
 * banner click listener and onPause share banner state through the ImageView's content
 * description, which holds the index of the banner on screen.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.adapter.TopMenuListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorManager;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.confit.ConfitMessageManager;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.confit.ConfitSessionManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.confit.model.UpdateStatus;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.MessageCountHandler;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.FileUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMenuActivity extends CommonLeftMenuActivity
        implements AdapterView.OnItemClickListener, ConfitSyncCallbackHandler.OnConfitSyncFinishListener,
        MessageCountHandler {
    /**
     * Preference key under which onPause stores the index of the banner on screen, so that after
     * the activity is recreated the first timer tick continues from that banner rather than from
     * the first one.
     */
    private final static String ADVERTISE_NUM = "ADVERTISE_NUM";

    /**
     * Result codes returned by DataUpdateTask.doInBackground and branched on in its onPostExecute;
     * DO_NOTHING means no server update time was known, and the screen is left as it is.
     */
    private static final int UPDATE_FAILED = 0;
    private static final int UPDATE_SUCCESS = 1;
    private static final int ALREADY_LATEST = 2; // 最新に更新済み
    private static final int DO_NOTHING = 3;

    /**
     * Static, so every instance of this activity shares it; onCreate appends one Advertise per
     * entry of the adbanner_url array, and its size decides whether the click listener and the
     * rotation timer are set up at all.
     */
    private static final ArrayList<Advertise> ADVERTISES = new ArrayList<Advertise>();

    /**
     * True between a successful bindService and the matching unbindService; both onPause and
     * onConfitSyncFinish check it, so the connection is unbound at most once per binding.
     */
    private boolean _bound;

    private ListView _listView;
    /**
     * Either the list-style or the grid-style adapter, chosen once in onCreate; makeMenu clears
     * and refills it on every rebuild.
     */
    private ArrayAdapter<TopMenuListItem> _adapter;

    /**
     * Set up for masked password entry in onCreate; nothing in onCreate adds it to the layout.
     */
    private EditText _passwordEditText;

    /**
     * Created on the main thread in onResume; the timer thread posts each banner change through
     * it, so ImageView updates run on the UI thread.
     */
    private Handler _handler;
    /**
     * Created in onResume and cancelled in onPause; a cancelled Timer cannot take new tasks, which
     * is why onResume builds a fresh one every time.
     */
    private Timer _timer;
    /**
     * Guards showUpdatingAccessIfNecessary, so a DataUpdateStatusTask that finishes while the
     * screen is paused shows no dialog; the flag stays in preferences and is read again on the
     * next onResume.
     */
    private boolean _isResumed = false;

    /**
     * Looked up only when banners exist; its content description carries, as text, the list index
     * of the banner currently shown.
     */
    private ImageView _adImage;
    /**
     * Unread counts shown as badges; filled in by GetNewsCountTask and GetExhibitorNewsCountTask,
     * and 0 until they finish.
     */
    private int _newsCount;
    private int _exhibitorNewsCount;
    /**
     * Set through setMessageCount; null until the first call, in which case makeMenu substitutes
     * 0.
     */
    private Integer _messageCount;
    /**
     * Author schedules of the logged-in user from GetUserAuthorScheduleTask; they control the
     * related-lectures entry and are handed to the base class.
     */
    private UserSchedules _userSchedules;
    /**
     * Written on the DataUpdateStatusTask worker thread when the server reports update data;
     * DataUpdateTask reads its update time.
     */
    private UpdateStatus _updateStatus;
    /**
     * Update button in the header bar; showUpdatingAccessIfNecessary makes it visible, and
     * DataUpdateTask hides it once an update is applied or found unnecessary.
     */
    private Button _barDataUpdate;

    /**
     * Archive name, the event code plus ".zip": an event code "abc" gives "abc.zip", downloaded
     * into and unzipped from the app's files directory.
     */
    private String _zipFileName;

    /**
     * Builds the layout and adapter, registers the banners and their tap handler, and on the first
     * launch offers login and push notifications; loading data is left to onStart and onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class's drawer is locked closed, so it cannot be swiped open on this screen.
        setActionBar("", 0);
        // ドロワーを閉じた状態でロック
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Inflated into the base class's frame, so the base layout with its drawer and action bar
        // stays around this screen's content.
        getLayoutInflater().inflate(R.layout.top_menu, this.frameLayout);

        _zipFileName = AppSetting.confitEventCode() + ".zip";
        _listView = (ListView) findViewById(R.id.topmenu_list);

        // Added before setAdapter, which older Android versions require; the header takes list
        // position 0, so onItemClick positions are shifted by one.
        final View headerView = makeHeaderView();
        _listView.addHeaderView(headerView);

        // In list style, taps reach onItemClick; in grid style the list itself is made
        // non-clickable and this activity registers no item listener.
        if (AppSetting.isTopMenuStyleList()) {
            _adapter = new TopMenuListAdapter(TopMenuActivity.this,
                    new ArrayList<TopMenuListItem>());
            _listView.setOnItemClickListener(this);
        } else {
            _adapter = new TopGridMenuListAdapter(TopMenuActivity.this,
                    new ArrayList<TopMenuListItem>());
            _listView.setClickable(false);
        }
        _listView.setAdapter(_adapter);

        // パスワード用
        _passwordEditText = new EditText(this);
        // Combining the text class with the password variation masks the typed characters.
        _passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Intent intent;

        // Entry n of adbanner_url pairs with the drawable named "ad" plus n+1: the first URL goes
        // with "ad1", the second with "ad2". A blank URL still adds a banner, but its intent is
        // null, so tapping it opens nothing.
        String[] adbannerUrlArray = getResources().getStringArray(R.array.adbanner_url);
        int adIndex = 1;
        // バナーの表示
        for (String url : adbannerUrlArray) {

            // Reset for each entry, so a blank URL does not inherit the previous banner's intent.
            intent = null;
            if (!StringUtils.isBlank(url)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            // getIdentifier resolves the drawable by name at run time and returns 0 when no
            // drawable of that name exists.
            ADVERTISES.add(new Advertise(
                    getResources().getIdentifier("ad" + adIndex, "drawable", getPackageName()),
                    intent, adIndex));
            adIndex++;
        }
        // With no banners configured, the ImageView gets no listener and onResume starts no timer.
        if (ADVERTISES.size() > 0) {

            _adImage = (ImageView) findViewById(R.id.ad_image);
            _adImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The content description holds the 0-based position in ADVERTISES, not the
                    // 1-based drawable suffix; position 0 is the banner drawn from "ad1". It is empty
                    // until the first timer tick shows a banner, and a tap then opens nothing.
                    if (TextUtils.isEmpty(_adImage.getContentDescription())) {
                        return;
                    }
                    // Parses the index written by the timer; with three banners, a description of
                    // "2" selects the third entry.
                    int adIndex = Integer.parseInt((String) _adImage.getContentDescription());
                    Advertise advertise = ADVERTISES.get(adIndex);
                    Intent intent = advertise._intent;
                    if (intent != null) {
                        String mGATitle = getString(R.string.AdvertiseIntent);
                        if (intent.getData() != null) {
                            // The analytics name gains " Ad" and the banner's 1-based number, so
                            // the banner drawn from "ad2" reports as the AdvertiseIntent string
                            // followed by " Ad2".
                            mGATitle += " Ad" + ADVERTISES.get(adIndex)._adIndex;
                        }
                        sendScreen(mGATitle);
                        startActivity(intent);
                    }
                }
            });
        }

        // 繰り返し表示すのため、フラグを設置する
        boolean first_login = !GlobalPreferences.getInstance(this).getAttribute("first_login",
                "false").equals("true");
        // first_login is true while the stored "first_login" value is anything but "true"; this
        // block stores "true", so the login screen and the push prompt appear only until it has
        // run once.
        if (first_login) {
            // ログインメッセージの表示
            if (AppSetting.appUseLogin() && AppSetting.showLoginAtStart()) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // プッシュ通知設定メッセージの表示
            if (AppSetting.appUsePushnews()) {
                // 確認ダイアログの生成
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TopMenuActivity.this);
                alertDialog.setTitle(R.string.label_setting_pushnews);
                alertDialog.setMessage(R.string.msg_setting_pushnews);
                alertDialog.setPositiveButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Push registration starts only if the user accepts; Cancel starts
                                // nothing, and the prompt is not offered again because the flag
                                // below is written either way.
                                startService(new Intent(TopMenuActivity.this,
                                        MessageReceivingService.class));
                            }
                        });
                alertDialog.setNegativeButton(getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing
                            }
                        });

                // アラートダイアログの表示
                alertDialog.show();
            }
            // Written right after the dialog is shown, before the user answers, so leaving without
            // answering still counts as the first launch having happened.
            GlobalPreferences.getInstance(this).setAttribute("first_login", "true");
        }

        // データ更新
        _barDataUpdate = (Button)findViewById(R.id.bar_dataUpdate);

    }

    /**
     * Checks the server for new data each time the screen becomes visible; the result reaches the
     * UI through showUpdatingAccessIfNecessary.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 最新データ更新通知のフラグ取得
        new DataUpdateStatusTask().execute();
    }

    /**
     * _isResumed is set first so that a finishing DataUpdateStatusTask can show its dialog, and
     * makeMenu runs before the async tasks so the menu appears at once with the counts already
     * held, then is rebuilt as each task finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        _isResumed = true;

        makeMenu();

        // Queued endpoint updates are sent only while a network is connected; otherwise the task
        // is not started on this resume.
        if (isNetWorkConnected()) {
            new UpdateEndpointTask().execute();
        }
        // Started even without a network, unlike the endpoint task above.
        new GetUserAuthorScheduleTask().execute();

        if (ADVERTISES.size() > 0) {
            // A new Handler on each resume, tied to the main looper because onResume runs on the
            // main thread.
            this._handler = new Handler();
            // A daemon timer, so its thread does not keep the process alive.
            this._timer = new Timer(true);
            // The TimerTask runs on the timer's own thread, so it only posts to _handler and never
            // touches the ImageView directly.
            this._timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Picks the banner to show: the one after the banner on screen, or on
                            // the first tick after the view was created the index saved by
                            // onPause, or 0 when nothing was saved or the saved text fails to
                            // parse.
                            int adIndex = 0;
                            // An empty description means nothing has been shown since the view was
                            // created; otherwise, with three banners and "2" on screen, the next
                            // index is (2 + 1) % 3 = 0.
                            if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
                                // 表示中の広告IDから次の広告に切り替え
                                adIndex = (Integer.parseInt((String) _adImage.getContentDescription()) + 1)
                                        % ADVERTISES.size();

                            } else {
                                // Reached only before this view has shown any banner; a parse
                                // failure is reported and leaves adIndex at 0.
                                String adIdStr = GlobalPreferences.getInstance(TopMenuActivity.this)
                                        .getAttribute(ADVERTISE_NUM);
                                if (!TextUtils.isEmpty(adIdStr)) {
                                    try {
                                        adIndex = Integer.parseInt(adIdStr);
                                    } catch (Exception e) {
                                        CrashReport.notify(e);
                                    }
                                }
                            }
                            // もし、アプリで用意されている広告数が減った場合を考慮
                            if (adIndex >= ADVERTISES.size()) {
                                // For example, a saved "4" with only three banners now configured
                                // restarts at 0 instead of failing in ADVERTISES.get.
                                adIndex = 0;
                            }

                            // The description is written after the image, so the click listener
                            // and onPause read the index of the banner actually displayed.
                            _adImage.setImageResource(ADVERTISES.get(adIndex)._imageResourceId);
                            _adImage.setContentDescription(String.valueOf(adIndex));
                        }
                    });
                }
            }, 1000, AppSetting.bannerDuration() * 1000); // 最初の表示は1秒後、以降bannerDuration秒ごと
        }

        // Counts are fetched only for the news types the app uses; each finished task rebuilds the
        // menu with its badge.
        if (AppSetting.appUseNewsOrganizer()) {
            new GetNewsCountTask().execute();
        }

        if (AppSetting.appUseNewsExhibitor()) {
            new GetExhibitorNewsCountTask().execute();
        }

        // Binding creates the sync service if needed; the callback handler is attached in
        // onServiceConnected, and the binding is released in onPause or after a sync finishes.
        _bound = bindService(new Intent(this, ConfitSyncService.class), _connection, Context.BIND_AUTO_CREATE);

        // Covers flags left set from an earlier session; the DataUpdateStatusTask started in
        // onStart calls this again if it finds an update.
        showUpdatingAccessIfNecessary();
    }

    /**
     * Turns the two update preferences into UI: a "data_update_popup_flg" of "1" opens the update
     * dialog at once, and a "data_update_flg" of "1" reveals the update button. Does nothing while
     * the screen is paused.
     */
    private void showUpdatingAccessIfNecessary() {

        if (!_isResumed) {
            return;
        }

        // Both flags are read with a default of "0", so a missing preference means neither dialog
        // nor button.
        GlobalPreferences pref = GlobalPreferences.getInstance(this);

        // データ更新のフラグが１だったら更新ダイアログを表示する
        if (pref.getAttribute("data_update_popup_flg", "0").equals("1")) {
            showDataUpdateDialog();
        }
        // データ更新のフラグが１だったら更新ボタンを表示する
        if (pref.getAttribute("data_update_flg", "0").equals("1")) {
            // Once shown, the button is not hidden here when the flag is later cleared;
            // DataUpdateTask hides it.
            _barDataUpdate.setVisibility(View.VISIBLE);
            // The listener is replaced each time the flag is seen; tapping reopens the same
            // confirmation dialog.
            _barDataUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDataUpdateDialog();
                }
            });
        }
    }

    /**
     * Asks for confirmation before DataUpdateTask downloads and replaces data; OK starts the task,
     * and Cancel leaves the update button in place.
     */
    private void showDataUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.label_system_update);
        alertDialog.setMessage(R.string.msg_dataupdate);
        alertDialog.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new DataUpdateTask().execute();
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing
                    }
                });
        alertDialog.show();

        // Cleared when the dialog appears, not when the user answers, so the automatic popup shows
        // once per raised flag while the button remains available.
        GlobalPreferences.getInstance(this).setAttribute("data_update_popup_flg", "0"); // 0-OFF
    }

    /**
     * Releases what onResume set up: stops banner rotation, remembers the banner on screen, and
     * unbinds from the sync service.
     */
    @Override
    protected void onPause() {
        super.onPause();
        _isResumed = false;
        // The timer check covers a pause before any onResume created a timer.
        if (ADVERTISES.size() > 0 && null != this._timer) {
            this._timer.cancel();
            // Saves the index only once a banner has been shown, so a pause within the first
            // second keeps the previously saved value.
            if (!TextUtils.isEmpty(_adImage.getContentDescription())) {
                GlobalPreferences.getInstance(this).setAttribute(ADVERTISE_NUM,
                        (String) _adImage.getContentDescription());
            }
        }

        // onConfitSyncFinish may have unbound already, in which case _bound is false and this is
        // skipped.
        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    /**
     * Make menu item list.
     */
    private void makeMenu() {

        // Returns without changes if the adapter has not been created yet.
        if (_adapter == null) {
            return;
        }

        // Login state is read once and reused for the message manager and for every
        // login-dependent entry in the loop below.
        boolean is_login = new ConfitAccountManager(this).isLogin();

        if (is_login && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
            // This activity is passed as the MessageCountHandler, so the count arrives through
            // setMessageCount; that method does not rebuild the menu, so the badge built below
            // shows the count held at this moment.
            new ConfitMessageManager(this, this).execute();
        }

        SessionDao sessionDao = new SessionDao(this);
        // When date, time and place are hidden for all sessions, the current-lecture entry and
        // both timetable entries are left out.
        boolean hideDateTimeAndPlaceAll = sessionDao.isHideDatetimeAndPlaceAll();
        // Parallel arrays indexed by the number in a "GoToExternalWebsite-n" label; the
        // TypedArrays are recycled after the loop.
        TypedArray externalWebsiteNames = getResources().obtainTypedArray(
                R.array.externalwebsite_names);
        TypedArray externalWebsiteUrls = getResources().obtainTypedArray(
                R.array.externalwebsite_urls);
        String[] externalWebsiteScreenTitle = getResources().getStringArray(
                R.array.externalwebsite_screentitles);
        TypedArray externalWebsiteIcons = getResources().obtainTypedArray(
                R.array.externalwebsite_icons);

        // Every rebuild starts empty, so entries whose conditions no longer hold, such as
        // login-only entries after a logout, disappear.
        _adapter.clear();

        TopMenuListItem item;
        Intent intent;
        // Entries follow the order of AppSetting.topMenuList(); each label maps to at most one
        // item, and a label that matches nothing or whose condition fails adds nothing.
        for (String label : AppSetting.topMenuList()) {
            // Reset for each label, so a skipped label does not re-add the previous label's item.
            item = null;
            // Labels beginning with "!" are built with true as the first constructor argument and
            // an intent back to this activity.
            if (label.equals("!イベント情報")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_eventinfo,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("挨拶")) {
                item = new TopMenuListItem(false, R.drawable.top_greeting_btn,
                        R.string.dashboard_menu_greeting, new Intent(this, GreetingActivity.class));

            } else if (label.equals("主催者からのお知らせ")) {
                if (AppSetting.appUseNewsOrganizer()) {
                    intent = new Intent(TopMenuActivity.this, NewsListActivity.class).putExtra(
                            "EVENT_CODE", AppSetting.confitEventCode());
                    item = new TopMenuListItem(false, R.drawable.top_news_btn,
                            R.string.dashboard_menu_organizernews, intent, _newsCount, Color.GRAY);
                }
            } else if (label.equals("マイスケジュール")) {
                // The badge is the number of scheduled subjects counted in the user database.
                SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
                        getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
                item = new TopMenuListItem(false, R.drawable.top_schedulelist_btn,
                        R.string.dashboard_menu_schedule,
                        new Intent(this, ScheduleListActivity.class),
                        subjectStatusDao.getScheduleCount(), Color.GRAY);

            } else if (label.equals("メッセージ")) {
                if (is_login && AppSetting.appUseParticipant() && AppSetting.appUsePrivateMessage()) {
                    intent = new Intent(this, ConfitSocialActivity.class); // プライベートメッセージ
                    intent.putExtra("strCONFIT_SOCIAL_TYPE", "inbox");
                    // Substituting 0 keeps intValue() from being called on null before
                    // setMessageCount has run.
                    if (_messageCount == null) {
                        _messageCount = 0;
                    }
                    item = new TopMenuListItem(false, R.drawable.top_messege_btn,
                            R.string.dashboard_menu_message, intent, _messageCount.intValue(),
                            Color.GRAY);
                }
            } else if (label.equals("ログイン")) {
                // Shown only while logged out; the label becomes the web-login text when
                // participant features are on.
                if (AppSetting.appUseLogin() && !is_login) {
                    int LabelStringResourceId;
                    if (AppSetting.appUseParticipant()) {
                        LabelStringResourceId = R.string.dashboard_menu_weblogin;
                    } else {
                        LabelStringResourceId = R.string.label_login;
                    }
                    item = new TopMenuListItem(false, R.drawable.top_loginweb_btn,
                            LabelStringResourceId, new Intent(this, LoginActivity.class));
                }
            } else if (label.equals("!プログラム")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_program,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("発表中の講演")) {
                // 発表中の講演
                if (AppSetting.appUseCurrentlecture() && !hideDateTimeAndPlaceAll) {
                    // countOfSubejectTime is inherited; the entry appears only while it reports at
                    // least one subject.
                    if (countOfSubejectTime() > 0) {
                        item = new TopMenuListItem(false, R.drawable.top_currentlecture_btn,
                                R.string.dashboard_menu_now,
                                new Intent(this, SubjectTimeTableActivity.class));
                    }
                }
            } else if (label.equals("口頭発表タイムテーブル")) {
                if (!hideDateTimeAndPlaceAll) {
                    item = new TopMenuListItem(false, R.drawable.top_timetable_btn,
                            R.string.dashboard_menu_timetable,
                            new Intent(this, TimeTableActivity.class));
                }
            } else if (label.equals("ポスター発表タイムテーブル")) {
                if (!hideDateTimeAndPlaceAll) {
                    item = new TopMenuListItem(false, R.drawable.top_timetable_btn,
                            R.string.dashboard_menu_postertimetable,
                            new Intent(this, PosterTimeTableActivity.class));
                }
            } else if (label.equals("講演検索")) {
                item = new TopMenuListItem(false, R.drawable.top_search_btn,
                        R.string.dashboard_menu_programsearch,
                        new Intent(this, SearchMenuActivity.class));

            } else if (label.equals("プログラム")) {
                item = new TopMenuListItem(false, R.drawable.top_seminars_btn,
                        R.string.dashboard_menu_sessionlist,
                        new Intent(this, SessionCategoryActivity.class));

            } else if (label.equals("セッション会場")) {
                item = new TopMenuListItem(false, R.drawable.top_map_btn,
                        R.string.eventinfo_programmap,
                        new Intent(this, SessionBoothActivity.class));

            } else if (label.equals("ポスター会場")) {
                if (AppSetting.appUsePostermap()) {
                    item = new TopMenuListItem(false, R.drawable.top_postersession_btn,
                            R.string.eventinfo_postermap,
                            new Intent(this, PosterMapActivity.class));
                }
            } else if (label.equals("人材検索")) {
                if (is_login && AppSetting.appUseParticipant() && AppSetting.appUseTalentSearch()) {
                    intent = new Intent(this, ConfitSocialActivity.class);
                    intent.putExtra("strCONFIT_SOCIAL_TYPE", "account_search");
                    item = new TopMenuListItem(false, R.drawable.top_talentsearch_btn,
                            R.string.dashboard_menu_talentsearch, intent);
                }
            } else if (label.equals("あなたの関連講演")) {
                // Needs both a login and a non-empty list from GetUserAuthorScheduleTask; the list
                // goes to the next screen as an extra, and its size becomes the badge.
                if (is_login && _userSchedules != null && _userSchedules.size() > 0) {
                    Intent authorScheduleListActivityIntent = new Intent(this,
                            UserAuthorScheduleListActivity.class);
                    authorScheduleListActivityIntent.putExtra("USER_SCHEDULES", _userSchedules);
                    item = new TopMenuListItem(false, R.drawable.top_performer_btn,
                            R.string.dashboard_menu_performer_schedule,
                            authorScheduleListActivityIntent, _userSchedules.size(), Color.GRAY);
                }
                // Runs even when no item was added, so the base class receives the current list,
                // which may be null.
                super.setUserSchedule(_userSchedules);

            } else if (label.equals("講演取消")) {
                SubjectDao subjectDao = new SubjectDao(this);
                // The badge adds withdrawn sessions and withdrawn subjects, e.g. 2 sessions and 3
                // subjects give 5; with a total of 0 the entry is omitted.
                int countStatusDecline = sessionDao.getWithdrawListCount(true)
                        + subjectDao.getWithdrawListCount(true);
                if (countStatusDecline > 0) {
                    item = new TopMenuListItem(false, R.drawable.top_decline_btn,
                            R.string.dashboard_menu_withdraw, new Intent(this,
                            WithdrawListActivity.class), countStatusDecline, Color.GRAY);
                }

            } else if (label.equals("!展示会")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_exhibitor,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("出展者お知らせ")) {
                if (AppSetting.appUseNewsExhibitor()) {
                    intent = new Intent(this, ExhibitorNewsListActivity.class);
                    item = new TopMenuListItem(false, R.drawable.top_news_btn,
                            R.string.dashboard_menu_boothnews, intent, _exhibitorNewsCount,
                            Color.GRAY);
                }
            } else if (label.equals("出展者一覧・検索")) {
                item = new TopMenuListItem(false, R.drawable.top_exhibitormenu_btn,
                        R.string.dashboard_menu_exhibitormenu,
                        new Intent(this, ExhibitorCategoryActivity.class));

            } else if (label.equals("!開催情報")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_menu_info,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("開催概要メニュー")) {
                item = new TopMenuListItem(false, R.drawable.top_committee_btn,
                        R.string.dashboard_menu_outline,
                        new Intent(this, OutlineCategoryActivity.class));

            } else if (label.equals("会場案内")) {
                item = new TopMenuListItem(false, R.drawable.top_map_btn,
                        R.string.dashboard_menu_maplist, new Intent(this, MapCategoryActivity.class));

            } else if (label.equals("アンケート1")) {
                // An empty questionnaire URL resource hides the entry, so each questionnaire can
                // be switched off from resources alone.
                String resourceString = getString(R.string.questionnaire_url1);
                if (!TextUtils.isEmpty(resourceString)) {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.questionnaire_url1)));
                    item = new TopMenuListItem(false, R.drawable.top_questionnaire_btn,
                            R.string.dashboard_menu_questionnaire1, intent);
                }
            } else if (label.equals("アンケート2")) {
                String resourceString = getString(R.string.questionnaire_url2);
                if (!TextUtils.isEmpty(resourceString)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.questionnaire_url2)));
                    item = new TopMenuListItem(false, R.drawable.top_questionnaire_btn,
                            R.string.dashboard_menu_questionnaire2, intent);
                }
            } else if (label.equals("!マイメニュー")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_mymenu,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("いいね！した講演")) {
                // Depends on the like-button setting, while the exhibitor bookmark entry below is
                // added with no condition.
                if (AppSetting.showLikeButton()) {
                    SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
                            getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
                    item = new TopMenuListItem(false, R.drawable.top_good_btn,
                            R.string.dashboard_menu_bookmark,
                            new Intent(this, BookmarkListActivity.class),
                            subjectStatusDao.getBookmarkCount(), Color.GRAY);
                }
            } else if (label.equals("出展者ブックマーク")) {
                ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(getApplicationContext());
                item = new TopMenuListItem(false, R.drawable.top_good_btn,
                        R.string.dashboard_menu_exhibit_bookmark, new Intent(this,
                        ExhibitorBookmarkListActivity.class), exhibitorStatusDao.getBookmarkCount(),
                        Color.GRAY);
            } else if (label.equals("講演メモ")) {
                NoteDao noteDao = new NoteDao(this);
                // The badge adds subject notes and session notes; e.g. 4 and 1 show 5.
                int subjectNoteCnt = noteDao.getNoteCount(Note.SUBJECT_TARGET);
                int sessionNoteCnt = noteDao.getNoteCount(Note.SEMINAR_TARGET);
                intent = new Intent(this, NoteTabActivity.class);
                intent.putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);
                item = new TopMenuListItem(false, R.drawable.top_note_btn,
                        R.string.dashboard_menu_note, intent, subjectNoteCnt
                        + sessionNoteCnt, Color.GRAY);
            } else if (label.equals("出展者メモ")) {
                NoteDao noteDao = new NoteDao(this);
                int exhibitorNoteCnt = noteDao.getNoteCount(Note.EXHIBITOR_TARGET);
                intent = new Intent(this, ExhibitorNoteListActivity.class);
                item = new TopMenuListItem(false, R.drawable.top_note_btn,
                        R.string.dashboard_menu_exhibitor_note, intent, exhibitorNoteCnt,
                        Color.GRAY);

            } else if (label.equals("アカウント設定")) {
                item = new TopMenuListItem(false, R.drawable.top_setting_btn,
                        R.string.dashboard_menu_settings, new Intent(this, SettingActivity.class));

            } else if (label.equals("プロフィール")) {
                if (is_login) {
                    intent = new Intent(this, ConfitMyProfileActivity.class);
                    item = new TopMenuListItem(false, R.drawable.top_editprofile_btn,
                            R.string.dashboard_menu_myprofile, intent);
                }
            } else if (label.equals("友達にすすめる")) {
                // The URL is built by the base class; this browser intent is one of those excluded
                // from the sub-menu extra in onItemClick.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(super.makeRecommendUrl()));
                item = new TopMenuListItem(false, R.drawable.top_recommend_btn,
                        R.string.dashboard_menu_recommend, intent);
            } else if (label.equals("Webと同期")) {
                if (is_login) {
                    // onItemClick recognizes this entry by the label_web name and runs
                    // ConfitDataTask, so the intent given here is not started.
                    item = new TopMenuListItem(false, R.drawable.top_syncweb_btn,
                            R.string.label_web, getIntent());
                }
            } else if (label.equals("総合案内")) {
                intent = new Intent(TopMenuActivity.this, GuidanceCategoryActivity.class);
                intent.putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance);
                intent.putExtra("intSUB_MENU_GASCREEN_ID", R.string.GuidanceCategoryActivity);
                item = new TopMenuListItem(false, R.drawable.top_news_btn,
                        R.string.dashboard_menu_guidance, intent);
            } else if (label.equals("!その他")) {
                item = new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_others,
                        new Intent(this, TopMenuActivity.class));

            } else if (label.equals("開催概要")) {
                Intent outlineIntent = new Intent(this, GuidanceCategoryActivity.class);
                outlineIntent.putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_outline);
                outlineIntent.putExtra("intSUB_MENU_GASCREEN_ID", R.string.OutlineActivity);
                item = new TopMenuListItem(false, R.drawable.top_committee_btn,
                        R.string.dashboard_menu_outline, outlineIntent);
            } else if (label.equals("利用ガイド")) {
                item = new TopMenuListItem(false, R.drawable.top_userguide_btn,
                        R.string.setting_userguide, new Intent(this, UserGuideActivity.class));

            } else if (label.equals("出展者検索")) {
                item = new TopMenuListItem(false, R.drawable.top_search_btn,
                        R.string.dashboard_menu_boothsearch, new Intent(this,
                        SearchExhibitorActivity.class));
            } else if (label.equals("展示会場")) {
                item = new TopMenuListItem(false, R.drawable.top_map_btn,
                        R.string.dashboard_menu_exhibitor_map,
                        new Intent(this, BoothActivity.class));
            } else if (label.equals("会場アクセス")) {
                item = new TopMenuListItem(false, R.drawable.top_map_btn,
                        R.string.eventinfo_accessmap, new Intent(this, AccessMapActivity.class));
            } else if (label.equals("キーワード別講演一覧")) {
                item = new TopMenuListItem(false, R.drawable.top_keywordsession_btn,
                        R.string.dashboard_menu_keywordsession, new Intent(this,
                        KeywordSessionActivity.class));
            } else if (label.equals("出展者一覧")) {
                item = new TopMenuListItem(false, R.drawable.top_exhibitormenu_btn,
                        R.string.dashboard_menu_booth,
                        new Intent(this, ExhibitorDetailCategoryActivity.class));
            }
            else if (label.startsWith("GoToExternalWebsite")) {
                // Takes the text after the first "-" as an index into the external website arrays:
                // "GoToExternalWebsite-2" reads entry 2, the third. A label with no "-" or with a
                // non-number after it throws here.
                String idsStr = label.split("-", 0)[1];
                int id = Integer.parseInt(idsStr);

                // The URL array holds string resource IDs, so getString resolves the ID before
                // parsing; getResourceId gives 0 when the entry is not a resource reference.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(externalWebsiteUrls
                        .getResourceId(id, 0))));
                // Marked as external and given its own analytics screen title, which onItemClick
                // sends before opening the site.
                item = new TopMenuListItem(false, externalWebsiteIcons.getResourceId(id, 0),
                        externalWebsiteNames.getResourceId(id, 0), intent, true,
                        externalWebsiteScreenTitle[id]);
            }
            // item is still null when the label was unknown or its condition failed.
            if (item != null) {
                _adapter.add(item);
            }
        }

        // Recycled once, after the last use in the loop; the screen-title string array needs no
        // recycling.
        externalWebsiteNames.recycle();
        externalWebsiteUrls.recycle();
        externalWebsiteIcons.recycle();

        // Tells the list to redraw with the rebuilt entries.
        _adapter.notifyDataSetChanged();
    }

    /**
     * ヘッダービュー作成
     */
    public View makeHeaderView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because addHeaderView attaches it to the list.
        View headerView = layoutInflater.inflate(R.layout.top_header, null);
        return headerView;
    }

    /**
     * リストタップイベント
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Position 0 is the header added in onCreate, which getItemAtPosition returns as null, so
        // a header tap fails the check below and does nothing.
        TopMenuListItem item = (TopMenuListItem) parent.getItemAtPosition(pos);
        // Items whose initial flag is set start nothing when tapped.
        if (item != null && !(item.getInitialflg())) {

            // The web sync entry is matched by its label resource; it needs a connection and runs
            // ConfitDataTask instead of opening a screen.
            if (item.getMenuName() == R.string.label_web) {
                if(!DeviceUtils.isNetWorkConnected(this)){
                    Toast.makeText(this, getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
                    return;
                }
                new ConfitDataTask().execute();
            } else {
                if (item.getMenuName() == R.string.dashboard_menu_questionnaire1) {
                    sendScreen(getString(R.string.QuestionnareIntent1));
                } else if (item.getMenuName() == R.string.dashboard_menu_questionnaire2) {
                    sendScreen(getString(R.string.QuestionnareIntent2));
                }
                // External sites report their own screen title, as the questionnaires do above;
                // both then open their browser intent.
                if (item.getIsExternalWewbsite()) {
                    sendScreen(item.getSendScreenTitle());
                }

                Intent intent = item.getIntent();
                // 外部サイト・アンケート・おすすめ以外のIntentに
                // 子メニューへ渡すパラメータをセットする
                if (item.getMenuName() != R.string.dashboard_menu_recommend
                        && item.getMenuName() != R.string.dashboard_menu_questionnaire1
                        && item.getMenuName() != R.string.dashboard_menu_questionnaire2
                        && !item.getIsExternalWewbsite()) {
                    // Browser intents (recommend, questionnaires, external sites) get no sub-menu
                    // titles; every other target receives the base class's _menuTitleArray.
                    intent.putExtra("strSUB_MENU", super._menuTitleArray);
                }

                startActivity(item.getIntent());
            }
        }
    }

    /**
     * Reached through the ConfitSyncCallbackHandler attached in onServiceConnected; rebuilds the
     * menu, refreshes the lists through updateMenuList, then drops the binding, so onPause later
     * finds _bound false and skips its unbind.
     */
    @Override
    public void onConfitSyncFinish(boolean finish) {
        // render menu after sync.
        makeMenu();
        // update all list from cache.
        updateMenuList();

        // バインド終了
        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    /**
     * A null active network counts as no connection, so this returns false rather than throwing.
     */
    private boolean isNetWorkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null ? info.isConnected() : false;
    }

    /**
     * Only stores the count; the message badge shows it on the next makeMenu.
     */
    @Override
    public void setMessageCount(Integer _messageCount) {
        this._messageCount = _messageCount;
    }

    /**
     * Set in onServiceConnected; null before the first connection.
     */
    private ConfitSyncService _service = null;

    private ServiceConnection _connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the handler set in onServiceConnected, so the service no longer holds this
            // activity's callback.
            _service.setCallbackHandler(null);
            _bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            _service = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
            _bound = true;
            // The handler wraps this activity, which implements OnConfitSyncFinishListener, and
            // that is how onConfitSyncFinish gets called.
            _service.setCallbackHandler(new ConfitSyncCallbackHandler(TopMenuActivity.this));
        }
    };

    /**
     * One banner: the drawable resolved from "ad" plus n, the browser intent or null, and the
     * 1-based n used in analytics names.
     */
    private static class Advertise {
        int _imageResourceId = 0;
        Intent _intent;
        int _adIndex;

        public Advertise(int imageResourceId, Intent intent, int adIndex) {
            _imageResourceId = imageResourceId;
            _intent = intent;
            _adIndex = adIndex;
        }
    }

    /**
     * Sends queued endpoint entries through ConfitAccountManager off the main thread; returns true
     * only when the queue held at least one entry.
     */
    private class UpdateEndpointTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            EndpointQueusDao endpointQueusDao = new EndpointQueusDao(TopMenuActivity.this);
            ArrayList<EndpointQueus> endpointQueusList = endpointQueusDao.getEndpointQueusList();
            if (endpointQueusList != null && endpointQueusList.size() > 0) {
                ConfitAccountManager accountManager = new ConfitAccountManager(TopMenuActivity.this);
                accountManager.UpdateEndoindARNFromQueues(endpointQueusList);
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean delete) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, moveTaskToBack(true) sends the whole task to the
        // background, even when this is not the task's root activity.
        moveTaskToBack(true);
    }

    /**
     * Fetches the logged-in user's author schedules off the main thread and rebuilds the menu when
     * any are found.
     */
    private class GetUserAuthorScheduleTask extends AsyncTask<Void, Void, UserSchedules> {

        @Override
        protected UserSchedules doInBackground(Void... params) {
            // Uses the application context, which outlives this activity.
            ConfitAccountManager mgr = new ConfitAccountManager(getApplicationContext());
            return mgr.getUserAuthorSchedule();

        }

        @Override
        protected void onPostExecute(UserSchedules result) {
            // An empty result leaves the earlier _userSchedules and the menu as they were.
            if (result.size() > 0) {
                _userSchedules = result;
                makeMenu();
                updateMenuList();
            }

        }
    }

    /**
     * Uploads the user's schedules, likes and exhibitor bookmarks behind a progress dialog, then
     * rebuilds the menu whatever the outcome.
     */
    private class ConfitDataTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TopMenuActivity.this);
            progressDialog.setMessage(getString(R.string.label_transmitting));
            progressDialog.setIndeterminate(true);
            // Not cancelable, so Back does not dismiss the dialog while the uploads run.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
            ConfitSessionManager sessionManager = new ConfitSessionManager(
                    getApplicationContext());
            ConfitSubjectManager subjectManager = new ConfitSubjectManager(
                    getApplicationContext());
            ConfitExhibitorManager exhibitorManager = new ConfitExhibitorManager(
                    getApplicationContext());

            // Steps run in order, and a JSONException in any of them skips the rest; this task
            // does not undo steps that had already finished.
            try {
                // セッションタイプ
                // マイスケジュール同期
                sessionManager.sendSessionSchedule();

                // 講演タイプ
                subjectManager.sendSubjectSchedule();
                // Reached only after both schedule uploads returned without a JSONException.
                syncManager.updateStatusDb(2, 2);
                syncManager.syncCalendar();

                SubjectStatusDao subjectStatusDao = new SubjectStatusDao(
                        TopMenuActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
                // Materials are fetched only for subjects whose schedule flag equals
                // SubjectStatus.TRUE; other rows are skipped.
                List<SubjectStatus> statusList = subjectStatusDao.scheduleList();
                for (SubjectStatus subjectStatus : statusList) {
                    if (subjectStatus.getScheduleFlg() == SubjectStatus.TRUE) {
                        // A separate manager for each subject, distinct from subjectManager above.
                        ConfitSubjectManager cmanager = new ConfitSubjectManager(
                                TopMenuActivity.this);
                        cmanager.getMaterialsFromCacheFirst(subjectStatus.getSubjectCode());
                    }
                }
                // Like uploads are skipped when the like button is hidden; exhibitor bookmarks
                // below are sent either way.
                if (AppSetting.showLikeButton()) {
                    // いいね！同期
                    sessionManager.sendSessionBookmark();
                    subjectManager.sendSubjectBookmark();
                    syncManager.updateStatusDb(1, 2);
                }

                // 出展者タイプ
                exhibitorManager.sendExhibitorBookmark();
                syncManager.updateExhibitorStatusDb(2);
            } catch (JSONException e) {
                CrashReport.notify(e);
                Logger.error("ERROR: " + e);
                return false;
            }

            // true only when every step finished without a JSONException.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean delete) {
            // The dialog is dismissed before the result is reported; false shows a failure toast,
            // and the menu is rebuilt in both cases so local changes appear.
            if (null != progressDialog) {
                progressDialog.dismiss();
            }
            if (!delete) {
                Toast.makeText(TopMenuActivity.this, R.string.msg_sync_failed, Toast.LENGTH_LONG).show();
            }
            makeMenu();
            updateMenuList();
        }
    }

    /**
     * Counts organizer news missing from the locally stored read list, for the badge on the
     * organizer news entry.
     */
    private class GetNewsCountTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            ConfitNewsManager newsManager = new ConfitNewsManager();
            newsManager.setEventCode(AppSetting.confitEventCode());
            NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());

            return newsManager.getCountUnread(newsInfoDao.getAlreadyReadList());

        }

        @Override
        protected void onPostExecute(Integer result) {
            // Stored first, so the rebuild that follows puts the new count on the badge.
            _newsCount = result;
            makeMenu();
        }
    }

    private class GetExhibitorNewsCountTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {

            ConfitExhibitorNewsManager enewsManager = new ConfitExhibitorNewsManager();
            enewsManager.setConference(AppSetting.confitEventCode());
            NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
            // Same as the organizer count, but against the read list returned by
            // getAlreadyReadList(1), and for exhibitor news.
            return enewsManager.getCountUnread(newsInfoDao
                    .getAlreadyReadList(1));

        }

        @Override
        protected void onPostExecute(Integer result) {
            _exhibitorNewsCount = result;
            makeMenu();
        }
    }

    /**
     * Asks the server whether new data exists; on success it records the type and time in
     * _updateStatus, raises "data_update_flg" and returns "1", otherwise it returns "0".
     */
    private class DataUpdateStatusTask extends AsyncTask<Object, Integer, String> {

        private JSONObject updateStatusData;

        @Override
        protected String doInBackground(Object... params) {
            // Without a network the check is skipped and "0" is returned, leaving any earlier flag
            // untouched.
            if( isNetWorkConnected()){
                ConfitUpdateHelper updateHelper = new ConfitUpdateHelper(TopMenuActivity.this);
                updateStatusData = updateHelper.getUpdateStatusData();

                if (null != updateStatusData) {
                    UpdateStatus updateStatus = new UpdateStatus();
                    // Marked updatable as soon as the server returns data; the comparison with the
                    // stored update time happens later, in DataUpdateTask.
                    updateStatus.setUpdateFlg(true); // 更新可能
                    try {
                        updateStatus.setType(updateStatusData.getString("type"));
                        updateStatus.setUpdateTime(updateStatusData.getString("updatedAt"));
                        // Assigned only after both JSON fields were read, so a parse failure
                        // leaves the earlier value in place.
                        _updateStatus = updateStatus;

                        GlobalPreferences pref = GlobalPreferences.getInstance(TopMenuActivity.this);
                        // Stored in preferences, so the button reappears on later resumes until
                        // DataUpdateTask clears the flag.
                        pref.setAttribute("data_update_flg", "1"); // 1-ON
                        return "1";

                    } catch (JSONException e) {
                        CrashReport.notify(e);
                        Logger.error("ERROR: " + e);
                        return "0";
                    }
                }else{
                    return "0";
                }
            }else{
                return "0";
            }

        }

        /**
         * Only "1" reaches the UI, and showUpdatingAccessIfNecessary still does nothing if the
         * screen was paused in the meantime.
         */
        @Override
        protected void onPostExecute(String result) {
            // 更新可能なら更新ダイアログ表示
            if ("1".equals(result)) {
                showUpdatingAccessIfNecessary();
            }
        }
    }

    /**
     * Compares the server's update time with the one stored under "web_update_date"; when they
     * differ, it downloads the data archive, unzips it, replaces the SQLite data and records the
     * new time.
     */
    private class DataUpdateTask extends AsyncTask<Object, Integer, Integer> {
        private ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(TopMenuActivity.this);
            progressDialog.setMessage(getString(R.string.label_loading));

            progressDialog.setIndeterminate(true);
            progressDialog.show();
            // キャンセル時リスナー
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {

                    // ProgressDialog is cancelable by default, so pressing Back during the update
                    // finishes this activity.
                    finish();
                }
            });
        }

        @Override
        protected Integer doInBackground(Object... params) {

            // Overwritten by the comparison below before it is read.
            boolean isDataUpdated = true;
            // _updateStatus is set only by DataUpdateStatusTask; without it (the button raised by
            // an upload's 404) there is no update time and nothing is done.
            String newUpdateTime = _updateStatus != null ? _updateStatus.getUpdateTime() : null;
            PropertyDao dao = new PropertyDao(TopMenuActivity.this);
            // The time of the last applied update; absent before the first update, in which case
            // the default below is compared instead.
            Property property = dao.findByKey("web_update_date");
            String oldUpdateTime = "";
            GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());

            if (property != null) {
                oldUpdateTime = property.getValue();
            }

            // 更新日時がない場合は何もしない
            if (newUpdateTime == null) {
                // Without _updateStatus no download is made and both flags stay set, so the button
                // remains.
                return DO_NOTHING;
            } else if (newUpdateTime != null && !oldUpdateTime.equals(newUpdateTime)) {
                // Differing times mean the server data changed since the last applied update, e.g.
                // a stored time T1 against a server time T2.
                isDataUpdated = true;
            } else {
                // Equal times mean the data is current; only the notices are cleared below.
                isDataUpdated = false;
            }

            if (isDataUpdated) {

                try {
                    // パラメータ指定
                    String strUrl = "https://guide-data.example/guide/event-img/updateZipfile/" + AppSetting.confitEventCode();
                    // The download URL ends with the same event code that names the archive.
                    CustomHttpClient.downloadFile(strUrl, _zipFileName, getFilesDir().toString());

                    FileUtils.unzipDataFile(_zipFileName, getApplicationContext());

                    ConfitUpdateHelper updateManager = new ConfitUpdateHelper(
                            getApplicationContext());
                    // Download, unzip and replacement run in this order; an IOException or
                    // URISyntaxException at any step jumps to a catch block before the new time is
                    // saved.
                    updateManager.replaceSQLiteData();
                } catch (IOException e) {
                    CrashReport.notify(e);
                    Logger.debug(e.getMessage());
                    // On failure the stored time and both flags are left as they were, so the
                    // button stays and a later attempt compares against the old time again.
                    return UPDATE_FAILED;
                } catch (URISyntaxException e) {
                    CrashReport.notify(e);
                    return UPDATE_FAILED;
                }

                // Saved only after replaceSQLiteData has returned, so the stored time marks data
                // that was actually applied.
                if (property != null) {
                    property.setValue(newUpdateTime);
                    dao.save(property);
                } else {
                    // First update: a new property row is created under the same key the lookup
                    // above uses.
                    Property newProperty = new Property();
                    newProperty.setKey("web_update_date");
                    newProperty.setValue(newUpdateTime);
                    dao.save(newProperty);
                }
                // テーブル更新に成功したフラグなど
                pref.deleteAttribute("data_update_flg");
                pref.deleteAttribute("data_update_popup_flg");
                // Raised after a successful update; nothing in this class reads it.
                pref.setAttribute("subjecttime_update_flg", "1"); // 1-ON
                return UPDATE_SUCCESS;
            } else {
                // データ更新の通知メッセージなどを削除
                pref.deleteAttribute("data_update_flg");
                pref.deleteAttribute("data_update_popup_flg");
                // ALREADY_LATEST still clears both flags, so neither the button nor the popup
                // reappears.
                return ALREADY_LATEST;
            }
        }

        @Override
        protected void onPostExecute(Integer resultId) {
            // Dismissed first, whatever the result.
            progressDialog.dismiss();

            // A failure only shows an alert; the button stays visible for another attempt.
            if (resultId == UPDATE_FAILED) {
                AlertDialog.Builder alertDialog= new AlertDialog.Builder(TopMenuActivity.this);
                alertDialog.setMessage(R.string.msg_error_dataupdate);
                alertDialog.setPositiveButton(android.R.string.ok, null);
                alertDialog.show();
            } else if (resultId == UPDATE_SUCCESS) {
                // Whatever the calls before it set, GONE leaves the button hidden once the update
                // succeeded.
                _barDataUpdate.setVisibility(View.VISIBLE);
                _barDataUpdate.setBackgroundResource(R.drawable.btn_update_notification);
                _barDataUpdate.setVisibility(View.GONE);
                // Rebuilt so that counts read from the replaced data appear.
                makeMenu();
                Toast.makeText(TopMenuActivity.this, R.string.msg_success_dataupdate,
                        Toast.LENGTH_SHORT).show();
            } else if (resultId == ALREADY_LATEST) {
                // The button is hidden as after a success, but the menu is not rebuilt because no
                // data changed.
                _barDataUpdate.setVisibility(View.VISIBLE);
                _barDataUpdate.setBackgroundResource(R.drawable.btn_update_notification);
                _barDataUpdate.setVisibility(View.GONE);
                Toast.makeText(TopMenuActivity.this, R.string.msg_latest_dataupdate,
                        Toast.LENGTH_SHORT).show();
            } else if (resultId == DO_NOTHING){

            }
        }
    }

}
