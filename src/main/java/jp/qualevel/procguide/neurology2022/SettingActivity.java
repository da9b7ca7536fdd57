/*
 * Settings screen that builds its controls from stored preferences and feature flags, copies
 * scheduled sessions or their subjects into a user-chosen device calendar, and handles login,
 * logout and push-news toggling. Each copied calendar event is tracked by a property record keyed
 * "cal_event_session_<code>" or "cal_event_subject_<code>" whose value is "eventId,alarmId". The
 * notification radio group rewrites the alarms of all those records, and the calendar spinner
 * deletes and recreates them. When unsynced bookmarks or schedules exist, logout binds
 * ConfitSyncService and finishes only after a successful sync reported through onConfitSyncFinish.
 */
package jp.qualevel.procguide.neurology2022;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitUserInfo;
import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.neurology2022.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

/**
 * The activity is its own listener for the notification radio group, clicks, sync completion and
 * the calendar spinner, so each of those callbacks below is wired to a view with
 * setOn...Listener(this).
 */
public final class SettingActivity extends CommonLeftMenuActivity implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener,ConfitSyncCallbackHandler.OnConfitSyncFinishListener , AdapterView.OnItemSelectedListener{
    /**
     * Request code passed with the calendar permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int			REQUEST_CODE_PERMISSION = 2;
    private RadioGroup 	_notificationRadioGroup;
    private RadioButton	_btnLangJa;
    private RadioButton	_btnLangEn;
    private RadioButton _btnFontSizeSmall;
    private RadioButton _btnFontSizeMedium;
    private RadioButton _btnFontSizeLarge;
    private LinearLayout _planning;
    private LinearLayout _homepageLink;
    private TextView 	_termsLink;
    private TextView 	_privacyPolicyLink;
    private LinearLayout _planningHomepageLink;
    private LinearLayout _loginFrame;
    private Button		_loginBtn;
    private LinearLayout _notification;
    /**
     * Set once the sync service binds, so the callback handler can be attached and later detached.
     */
    private ConfitSyncService _service = null;
    private ProgressDialog  _progressDialog;
    private CheckBox _pushNewsNotification;
    private Spinner _calSpinner;
    /**
     * Runs parallel to the spinner's display list: index 0 holds the "unselect" label and every
     * later entry holds a device calendar ID as a decimal string, so a spinner position maps
     * straight to a calendar ID.
     */
    private ArrayList<String> _calendarList;
    /**
     * Calendar ID stored under "regist_calendar", read in onCreate and used by getCalendars to
     * preselect the spinner; it stays null when the calendar section is hidden.
     */
    private String		calId;

    /**
     * True while the sync service is bound, so that onPause or onConfitSyncFinish unbinds only
     * once.
     */
    private boolean _bound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.dashboard_menu_settings);
        setActionBar(title.replaceAll("\n", ""), 0);
        // The settings layout is inflated into the frame supplied by the left-menu base activity,
        // not set as the content view.
        getLayoutInflater().inflate(R.layout.setting, frameLayout);
        // Remains empty if the package lookup below fails, so the version label then shows
        // nothing.
        String mVersionName = "";

        // layout要素をリンクし
        _notificationRadioGroup = (RadioGroup) findViewById(R.id.notification_radiogroup);
        _homepageLink = (LinearLayout) findViewById(R.id.homepage_link);
        _termsLink = (TextView) findViewById(R.id.terms_link);
        _privacyPolicyLink = (TextView) findViewById(R.id.privacy_policy_link);
        _notification = (LinearLayout) findViewById(R.id.notification_frame);
        _planning = (LinearLayout) findViewById(R.id.planning);
        _planningHomepageLink = (LinearLayout) findViewById(R.id.planning_homepage_link);
        _pushNewsNotification = (CheckBox) findViewById(R.id.setting_pushnews);
        LinearLayout calLayout = (LinearLayout) findViewById(R.id.calendar_layout);

        ConfitAccountManager am = new ConfitAccountManager(this);
        boolean isLogin = am.isLogin();
        // ログイン
        if (AppSetting.appUseLogin() && isLogin) {
            // シェア機能
            if (!AppSetting.appUseShare()) {
                findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
            }
            // プライベートメッセージ機能
            if (!AppSetting.appUsePrivateMessage()) {
                findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
            }
        } else {
            // アカウント設定リンク項目を非表示
            findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }

        // 通知
        String time = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time");
        // Stored lead times "0", "5", "15", "30" and "60" select the matching button, and anything
        // else, including null or the "-1" written for no alarm, selects no-notification.
        if ("0".equals(time)) {
            _notificationRadioGroup.check(R.id.notification_radio_now);
        } else if ("5".equals(time)) {
            _notificationRadioGroup.check(R.id.notification_radio_before5);
        } else if ("15".equals(time)) {
            _notificationRadioGroup.check(R.id.notification_radio_before15);
        } else if ("30".equals(time)) {
            _notificationRadioGroup.check(R.id.notification_radio_before30);
        } else if ("60".equals(time)) {
            _notificationRadioGroup.check(R.id.notification_radio_before60);
        } else {
            _notificationRadioGroup.check(R.id.notificatin_radio_no);
        }
        this.setEnableNotificationRadioGroup(true);
        // The listener is attached only after the initial check, so restoring the saved choice
        // does not rewrite calendar alarms.
        _notificationRadioGroup.setOnCheckedChangeListener(this);

        _homepageLink.setOnClickListener(this);
        _termsLink.setOnClickListener(this);
        _privacyPolicyLink.setOnClickListener(this);
        findViewById(R.id.userguide_link).setOnClickListener(this);

        // ログインボタン
        _loginBtn = (Button)findViewById(R.id.login_button);
        if(AppSetting.appUseParticipant()) {
            _loginBtn.setText(R.string.label_participant_login);
        }
        _loginBtn.setOnClickListener(this);
        // ログアウトボタン
        findViewById(R.id.logout_button).setOnClickListener(this);

        SessionDao dao = new SessionDao(this.getApplicationContext());
        // When every session hides its date and place there is nothing to copy, so the whole
        // calendar section is hidden and no permission is requested.
        if(dao.isHideDatetimeAndPlaceAll()){
            calLayout.setVisibility(View.GONE);
        }else{
            calId = GlobalPreferences.getInstance(this.getApplicationContext()).getAttribute("regist_calendar");
            if (!TextUtils.isEmpty(calId)) {
                _notification.setVisibility(View.VISIBLE);
            } else {
                // With no calendar registered the group is disabled and cleared; the listener is
                // already attached, so clearing calls onCheckedChanged with no selection, which
                // stores alarm_time as "-1".
                this.setEnableNotificationRadioGroup(false);
            }

            // Calendars are listed now only when both permissions are held; otherwise both are
            // requested on either branch, and getCalendars runs from onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                this.getCalendars();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_PERMISSION);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, REQUEST_CODE_PERMISSION);

                }
            }
        }

        // フォントサイズ
        _btnFontSizeSmall = (RadioButton)findViewById(R.id.btn_font_size_small);
        _btnFontSizeMedium = (RadioButton)findViewById(R.id.btn_font_size_medium);
        _btnFontSizeLarge = (RadioButton)findViewById(R.id.btn_font_size_large);

        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);
        // No stored font size selects small; an unrecognised stored value leaves all three buttons
        // unchecked.
        if (fontSize != null) {
            if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
                ((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
            }
            else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
                ((RadioButton)findViewById(R.id.btn_font_size_medium)).setChecked(true);
            }
            else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
                ((RadioButton)findViewById(R.id.btn_font_size_large)).setChecked(true);
            }
        }
        else {
            ((RadioButton)findViewById(R.id.btn_font_size_small)).setChecked(true);
        }

        // 表示言語
        if(AppSetting.appUseSwitchLang()) {
            _btnLangJa = (RadioButton)findViewById(R.id.btn_lang_ja);
            _btnLangEn = (RadioButton)findViewById(R.id.btn_lang_en);

            String lang = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", null);
            // A stored "ja" selects Japanese and any other stored value selects English; with
            // nothing stored, only a default locale equal to Locale.JAPANESE or Locale.JAPAN
            // selects Japanese.
            if (lang != null) {
                if (lang.equals("ja")) {
                    _btnLangJa.setChecked(true);
                }
                else {
                    _btnLangEn.setChecked(true);
                }
            }
            else {
                Locale currentLocale = Locale.getDefault();
                if (currentLocale.equals(Locale.JAPANESE) || currentLocale.equals(Locale.JAPAN)) {
                    _btnLangJa.setChecked(true);
                }
                else {
                    _btnLangEn.setChecked(true);
                }
            }
        }
        else {
            findViewById(R.id.label_display_lang).setVisibility(View.GONE);
            findViewById(R.id.display_lang_group).setVisibility(View.GONE);
        }

        // The planner block shows only when its name string is non-empty, and its link becomes
        // clickable only when the planning URL is also non-empty.
        if (!TextUtils.isEmpty(getString(R.string.setting_planner_name))) {
            _planning.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getString(R.string.setting_planning_url))) {
                _planningHomepageLink.setOnClickListener(this);
                findViewById(R.id.planning_next_arrow).setVisibility(View.VISIBLE);
                findViewById(R.id.planner_homepage_label).setVisibility(View.VISIBLE);
            }
        }

        ((TextView)findViewById(R.id.homepage_link_label)).setText(R.string.app_development_url);

        if (!AppSetting.appUseLogin()) {
            // 利用規約
            findViewById(R.id.terms).setVisibility(View.GONE);
            findViewById(R.id.separator_below_terms).setVisibility(View.GONE);
        }

        // プッシュ通知機能
        if (AppSetting.appUsePushnews()) {
            // 永続化したのトークン取得
            String token = getBaseContext().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("gcm_token_key", null);
            // A saved push token marks the box as checked before the listener is attached, so this
            // initial state does not start the service.
            if (!TextUtils.isEmpty(token)) {
                _pushNewsNotification.setChecked(true);
            }

            _pushNewsNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking starts the message service; unchecking stops it and clears the
                    // stored token and endpoint on a background thread.
                    if (isChecked) {
                        startService(new Intent(SettingActivity.this, MessageReceivingService.class));
                    } else {
                        stopService(new Intent(SettingActivity.this, MessageReceivingService.class));
                        new NotificationStopTask().execute();
                    }
                }
            });
        } else {
            findViewById(R.id.label_push_notification).setVisibility(View.GONE);
            findViewById(R.id.push_notification).setVisibility(View.GONE);
        }
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            CrashReport.notify(e);
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.app_version)).setText(mVersionName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the calendar request is handled, and only the first result is checked, which is
        // READ_CALENDAR because it is first in the requested array.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.getCalendars();
                }
                return;
        }
    }

    /**
     * Rebuilds the spinner from the device calendars, with a leading "unselect" entry in both
     * parallel lists so positions line up, then preselects the stored calendar.
     */
    private void getCalendars() {
        ArrayList<DeviceAccount> accountList = DeviceCalendarUtils.getCalendars(getApplicationContext());

        _calendarList = new ArrayList<String>();
        ArrayList<String> displayList = new ArrayList<String>();
        _calendarList.add(getString(R.string.label_calendar_unselect));
        displayList.add(getString(R.string.label_calendar_unselect));
        for (DeviceAccount account : accountList) {
            _calendarList.add(Long.toString(account.getCalID()));
            displayList.add(account.getDisplayName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, displayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _calSpinner = (Spinner) findViewById(R.id.cal_spinner);
        _calSpinner.setAdapter(adapter);
        _calSpinner.setOnItemSelectedListener(this);
        if (!TextUtils.isEmpty(calId)) {
            // Example: stored "3" with list ["unselect", "1", "3"] gives position 2; indexOf
            // returns -1 when the stored ID is no longer among the device calendars.
            int pos = _calendarList.indexOf(calId);
            _calSpinner.setSelection(pos);
        }
    }

    /**
     * Disabling also clears the selection; enabling leaves the current selection unchanged.
     */
    private void setEnableNotificationRadioGroup(boolean enabled) {
        if (!enabled) {
            _notificationRadioGroup.clearCheck();
        }

        for (int i = 0; i < _notificationRadioGroup.getChildCount(); ++i) {
            _notificationRadioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume so the login and account frames reflect a login made in
        // LoginActivity.
        reloadLayout();
        updateMenuList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The sync connection is released when the screen pauses, and _bound is reset so
        // onConfitSyncFinish won't unbind again.
        if (_bound) {
            unbindService(_syncConnection);
            _bound = false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any ID that matches no lead-time button, including -1 from clearCheck and the
        // no-notification button, leaves alarm at -1, meaning no alarm.
        int alarm = -1;
        PropertyDao dao = new PropertyDao(this);
        Property[] evProps = dao.getProperties("cal_event_");
        if (checkedId == R.id.notification_radio_now) {
            alarm = 0;
        } else if (checkedId == R.id.notification_radio_before5) {
            alarm = 5;
        } else if (checkedId == R.id.notification_radio_before15) {
            alarm = 15;
        } else if (checkedId == R.id.notification_radio_before30) {
            alarm = 30;
        } else if (checkedId == R.id.notification_radio_before60) {
            alarm = 60;
        }
        if (evProps != null) {
            for (Property evProp : evProps) {
                // Each record value is split into the event ID and the alarm ID, and an empty
                // second part means no alarm is recorded for that event.
                String[] ids = StringUtils.splitAndPad(evProp.getValue(), ",", 2);
                // Example: value "42," with 30 minutes inserts an alarm on event 42 and, if an ID
                // such as "9" comes back, stores "42,9"; the value is left unchanged when the ID
                // is empty.
                if (TextUtils.isEmpty(ids[1])) {
                    // insert alarm
                    String alarmId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), Long.parseLong(ids[0]), alarm);
                    if (!TextUtils.isEmpty(alarmId)) {
                        evProp.setValue(ids[0] + "," + alarmId);
                        dao.save(evProp);
                    }
                } else {
                    // Example: value "42,9" with alarm -1 deletes alarm 9 and stores "42,"; with
                    // 15 it updates alarm 9 to 15 minutes and keeps the value.
                    if (alarm < 0) {
                        // delete alarm
                        DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);

                        evProp.setValue(ids[0] + ",");
                        dao.save(evProp);
                    } else {
                        // update alarm
                        DeviceCalendarUtils.updateAlarm(getApplicationContext(), Long.parseLong(ids[1]), alarm);
                    }
                }
            }
        }

        // Stored as a string, "-1" for none, in the form that onCreate and insertCalendar read
        // back.
        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("alarm_time", Integer.toString(alarm));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homepage_link) {
            Uri uri = Uri.parse(getString(R.string.app_development_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else if (v.getId() == R.id.terms_link) {
            Uri uri = Uri.parse(getString(R.string.app_terms_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else if (v.getId() == R.id.privacy_policy_link) {
            Uri uri = Uri.parse(getString(R.string.setting_privacy_policy_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else if (v.getId() == R.id.userguide_link) {
            Uri uri = Uri.parse(getString(R.string.setting_userguide_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        else if (v.getId() == R.id.login_button) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.logout_button) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.label_logout);
            dialog.setMessage(R.string.msg_logout_confit);
            dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            });
            dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create();
            dialog.show();
        }
        else if (v.getId() == R.id.setting_share_setting) {
            Intent intent = new Intent(this, PrivacySettingActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.planning_homepage_link) {
            Uri uri = Uri.parse(getString(R.string.setting_planning_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     *  シェアボタンクリック
     */
    public void onShareSettingBtnClick(View view) {
        // Each account button below checks connectivity first, and the "strCONFIT_SOCIAL_TYPE"
        // extra selects which account page the target activity shows.
        if(checkNetworkStatus()) {
            Intent intent = new Intent(this, PrivacySettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     *  プロフィールボタンクリック
     */
    public void onEditProfileBtnClick(View view) {
        if(checkNetworkStatus()) {
            Intent intent = new Intent(this, ConfitMyProfileActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "myprofile");
            startActivity(intent);
        }
    }

    /**
     *  プライベートメッセージボタンクリック
     */
    public void onPrivatemessageSettingBtnClick(View view) {
        if(checkNetworkStatus()) {
            Intent intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "message_setting");
            startActivity(intent);
        }
    }

    /**
     *  メールアドレス設定ボタンクリック
     */
    public void onMailSettingBtnClick(View view) {
        if(checkNetworkStatus()) {
            Intent intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "emailchange");
            startActivity(intent);
        }
    }

    /**
     *  パスワード設定ボタンクリック
     */
    public void onPasswordSettingBtnClick(View view) {
        if(checkNetworkStatus()) {
            Intent intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", "passchange");
            startActivity(intent);
        }
    }

    /**
     * Shows a long toast and returns false when offline, so callers can simply skip navigation.
     */
    public boolean checkNetworkStatus() {
        if(!isNetWorkConnected()) {
            Toast.makeText(this, R.string.msg_fail_connect, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Swaps the login frame for the account frame by login state; when logged in it also loads the
     * user's name and image asynchronously.
     */
    private void reloadLayout() {
        // ログインしている場合 してない場合で表示変更
        ConfitAccountManager am = new ConfitAccountManager(this);

        _loginFrame = (LinearLayout) findViewById(R.id.login_frame);
        if (am.isLogin()) {
            _loginFrame.setVisibility(View.GONE);
            findViewById(R.id.account_frame).setVisibility(View.VISIBLE);

            findViewById(R.id.setting_acount_web).setVisibility(View.VISIBLE);
            // シェア機能
            if(!AppSetting.appUseShare()){
                findViewById(R.id.setting_share_setting).setVisibility(View.GONE);
            }
            // プライベートメッセージ機能
            if(!AppSetting.appUsePrivateMessage()){
                findViewById(R.id.setting_privatemessage).setVisibility(View.GONE);
            }
            // CONFITユーザ情報取得
            new GetUserInfoTask().execute();
        } else {
            //ログイン
            if(!AppSetting.appUseLogin()) {
                // With login turned off for the app, the login frame stays hidden even when logged
                // out.
                _loginFrame.setVisibility(View.GONE);
            } else {
                _loginFrame.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.account_frame).setVisibility(View.GONE);

            findViewById(R.id.setting_acount_web).setVisibility(View.GONE);
        }
    }

    /**
     * A null result leaves the currently displayed name and image as they are.
     */
    private void reloadUserInfo(ConfitUserInfo userInfo) {
        if(userInfo == null) {
            return;
        }
        TextView userNameTextView = (TextView) findViewById(R.id.user_name);
        ImageView userImageImageView = (ImageView) findViewById(R.id.user_image);
        userNameTextView.setText(userInfo.getName());
        userImageImageView.setImageDrawable(userInfo.getImage());
    }

    /**
     *コンフィット同期開始
     */
    private void sync() {
        // The flag asks the service to show the sync result; this runs from onServiceConnected,
        // after the completion callback is attached.
        Intent intent = new Intent(this, ConfitSyncService.class);
        intent.putExtra("booleanSHOW_SYNC_RESULT", true);
        startService(intent);
    }

    /**
     * ログアウト処理
     */
    private void logout() {
        // 同期していない情報があるかのチェック
        boolean isNoSync = isNoSync();
        if (isNoSync) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.label_logout);
            dialog.setMessage(R.string.msg_queue_synchronous);
            dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // プログレスバー開始
                    _progressDialog = new ProgressDialog(SettingActivity.this);
                    _progressDialog.setMessage(getResources().getText(R.string.label_synchronous));
                    _progressDialog.setIndeterminate(true);
                    _progressDialog.show();
                    // 同期処理
                    Intent intent = new Intent(SettingActivity.this,
                            ConfitSyncService.class);
                    // Holds bindService's result so a failed bind is never unbound;
                    // onServiceConnected sets the flag again once connected.
                    _bound = bindService(intent, _syncConnection,
                            Context.BIND_AUTO_CREATE);
                }
            });
            dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.create();
            dialog.show();
        } else {
            //エンドポイントテーブルにレコード追加
            insertEndpointData();
            // ログアウト処理
            ConfitAccountManager am = new ConfitAccountManager(this);
            am.logout();
            // 再描画
            reloadLayout();
        }
        // This runs on both branches, so the flag is reset as soon as logout() is called, before
        // any pending sync finishes and even if that sync later fails.
        if(AppSetting.appUseParticipant() && AppSetting.appAbstractLogin() && AppSetting.appAbstractCertification()) {
            GlobalPreferences.getInstance(this).setAttribute("detail_password_configured", "false");
        }
        updateMenuList();
    }

    /**
     * ログアウト処理
     */
    @Override
    public void onConfitSyncFinish(boolean successed) {
        // Dismisses the dialog from logout(), then unbinds; only a successful sync continues to
        // the logout, so a failed sync keeps the user logged in.
        _progressDialog.dismiss();

        if (_bound) {
            unbindService(_syncConnection);
            _bound = false;
        }

        if (successed) {
            //エンドポイントテーブルにレコード追加
            insertEndpointData();

            // ログアウト処理
            ConfitAccountManager am = new ConfitAccountManager(this);
            am.logout();
            // 再描画
            reloadLayout();
            updateMenuList();
        }
    }

    /**
     * On connect it attaches a handler that reports completion to onConfitSyncFinish, and only
     * then starts the sync, so the finish event cannot be missed.
     */
    private ServiceConnection _syncConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            ConfitSyncService.ConfitSyncBinder syncBinder = (ConfitSyncService.ConfitSyncBinder) binder;
            _service = syncBinder.getService();
            _service.setCallbackHandler(new ConfitSyncCallbackHandler(SettingActivity.this));
            _bound = true;
            sync();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Detaches the handler so the service no longer calls back into this activity.
            _service.setCallbackHandler(null);
        }
    };

    /**
     * ユーザー情報を取得する非同期処理タスク
     */
    private class GetUserInfoTask extends AsyncTask<Void, Void, ConfitUserInfo> {

        @Override
        protected ConfitUserInfo doInBackground(Void... params) {
            ConfitAccountManager am = new ConfitAccountManager(SettingActivity.this);
            ConfitUserInfo userInfo = am.getUserInfo();
            return userInfo;
        }

        @Override
        protected void onPostExecute(ConfitUserInfo userInfo) {
            reloadUserInfo(userInfo);
            updateMenuList();
        }
    }

    /**
     * When a push endpoint ARN is stored, queues a row with the user token, the ARN and "0"; with
     * no ARN nothing is queued.
     */
    private void insertEndpointData(){
        EndpointQueusDao endDao = new EndpointQueusDao(this);
        GlobalPreferences gPref = GlobalPreferences.getInstance(this.getApplicationContext());

        String endpointArn = gPref.getAttribute("gcm_EndpointArn");
        if(!TextUtils.isEmpty(endpointArn)){
            String token = gPref.getAttribute("user_token");
            endDao.save(token, endpointArn, "0");
        }
    }

    /**
     * 未同期データがあるかのチェック
     */
    private boolean isNoSync() {
        boolean isNoSync = false;
        // DAO取得
        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        // 未同期の件数をチェック
        if ((sessionStatusDao.bookmark_no_sync_list().size() > 0) || (sessionStatusDao.schedule_no_sync_list().size() > 0) ||
                (subjectStatusDao.bookmarkNoSyncList().size() > 0) || (subjectStatusDao.scheduleNoSyncList().size() > 0) ||
                (exhibitorStatusDao.getNoSyncBookmarkList().size() > 0)) {
            isNoSync = true;
        }
        return isNoSync;
    }

    private boolean isNetWorkConnected() {
        boolean isNetWorkConnected = false;
        // Returns false both when there is no active network and when the active network is not
        // connected.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null ) {
            isNetWorkConnected = ni.isConnected();
        }
        return isNetWorkConnected;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String calId = "";
        String oldCalId = GlobalPreferences.getInstance(this.getApplicationContext()).getAttribute("regist_calendar", "");
        String newCalId = _calendarList.get(_calSpinner.getSelectedItemPosition());
        if (!oldCalId.equals(newCalId)) {
            // An empty stored ID never equals the unselect label, so landing on "unselect" with
            // nothing stored still runs this removal branch.
            if (getString(R.string.label_calendar_unselect).equals(newCalId)) {
                this.setEnableNotificationRadioGroup(false);
                // カレンダー削除
                this.deleteCalendar();
                GlobalPreferences.getInstance(this.getApplicationContext()).deleteAttribute("regist_calendar");
                GlobalPreferences.getInstance(this.getApplicationContext()).deleteAttribute("alarm_time");
            } else {
                // Events already copied to the previous calendar are deleted first, so each
                // session or subject has at most one record.
                if (!TextUtils.isEmpty(oldCalId)) {
                    // カレンダー削除
                    this.deleteCalendar();
                }

                calId = newCalId;
                // insertCalendar reads the old alarm_time; checking no-notification afterwards
                // goes through onCheckedChanged when the selection changes, which removes those
                // alarms and stores "-1".
                this.insertCalendar(calId);

                this.setEnableNotificationRadioGroup(true);
                _notificationRadioGroup.check(R.id.notificatin_radio_no);
            }

            // In the unselect branch calId is still empty here, so an empty string is saved, which
            // onCreate treats as no calendar.
            GlobalPreferences.getInstance(this).setAttribute("regist_calendar", calId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void insertCalendar(String calId) {
        // A missing lead time defaults to -1, and a negative lead time marks each new event as
        // having no alarm.
        int alarm = Integer.parseInt(GlobalPreferences.getInstance(this.getApplicationContext()).getAttribute("alarm_time", "-1"));
        int hasAlarm = 1;
        if (alarm < 0) {
            hasAlarm = 0;
        }

        SubjectDao subDao = new SubjectDao(this.getApplicationContext());
        SessionDao evDao = new SessionDao(this.getApplicationContext());
        PlaceDao palDao = new PlaceDao(this.getApplicationContext());
        PropertyDao propDao = new PropertyDao(this.getApplicationContext());

        ArrayList<Session> sesList = evDao.scheduleList();
        ArrayList<Subject> subList = null;
        // Sessions that hide date and place are skipped, matching the check that hides the
        // calendar section in onCreate.
        for (Session session : sesList) {
            if(session.isHideDatetimeAndPlace()){
                continue;
            }
            Place place = palDao.findById(session.getPlaceId());
            DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
            calInfo.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
            // Parsed as an int from the decimal ID that getCalendars produced with Long.toString.
            calInfo.setCalID(Integer.parseInt(calId));
            calInfo.setHasAlarm(hasAlarm);
            calInfo.setEventLocation(place != null ? place.getScreenPlace() : null);
            calInfo.setDescription(getString(R.string.app_full_name));

            subList = subDao.scheduleList(session.getId(), true);
            // Only the first subject's start and end times decide the mode: with both present each
            // subject becomes its own event, otherwise the whole session becomes one event.
            if (subList.size() > 0 && !TextUtils.isEmpty(subList.get(0).getStartTime()) && !TextUtils.isEmpty(subList.get(0).getEndTime())){
                for (Subject subject: subList) {
                    // An existing record means the item was already copied, so running this again
                    // does not create duplicate events.
                    Property prop = propDao.findByKey("cal_event_subject_" + subject.getCode());
                    if (prop == null) {
                        // add subject
                        calInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
                        calInfo.setStartTime(subject.getStartTime());
                        calInfo.setEndTime(subject.getEndTime());
                        long evId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
                        String alId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), evId, alarm);
                        prop = new Property();
                        prop.setKey("cal_event_subject_" + subject.getCode());
                        // Example: event 120 with alarm 5 stores "120,5", the form that
                        // onCheckedChanged and deleteCalendar split apart.
                        prop.setValue(Long.toString(evId) + "," + alId);
                        propDao.save(prop);
                    }
                }
            } else {
                Property prop = propDao.findByKey("cal_event_session_" + session.getCode());
                if (prop == null){
                    // add session
                    calInfo.setTitle(StringUtils.stripHtmlTag(session.getTitle()));
                    calInfo.setStartTime(session.getStartTime());
                    calInfo.setEndTime(session.getEndTime());
                    long evId = DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
                    String alId = DeviceCalendarUtils.insertAlarm(getApplicationContext(), evId, alarm);
                    prop = new Property();
                    prop.setKey("cal_event_session_" + session.getCode());
                    prop.setValue(Long.toString(evId) + "," + alId);
                    propDao.save(prop);
                }
            }
        }
    }

    /**
     * Deletes the alarm, the event and the tracking record for every "cal_event_" property; a null
     * result from the DAO means nothing was copied.
     */
    private void deleteCalendar() {
        PropertyDao propDao = new PropertyDao(this.getApplicationContext());
        Property[] props = propDao.getProperties("cal_event_");
        if (props == null) {
            return;
        }
        String[] ids = null;
        for (Property property : props) {
            ids = StringUtils.splitAndPad(property.getValue(), ",", 2);
            DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
            DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
            propDao.delete(property);
        }
    }

    /**
     *  フォントサイズボタンクリック
     */
    public void onFontSizeBtnClick(View view) {
        ((Button)view).setPressed(true);

        // Buttons are matched by identity against the fields set in onCreate, and the stored key
        // is the one onCreate reads to restore the choice.
        if (view == _btnFontSizeSmall) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
        }
        else if (view == _btnFontSizeMedium) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
        }
        else if (view == _btnFontSizeLarge) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
        }
    }

    /**
     *  表示言語ボタンクリック
     */
    public void onDisplayLangBtnClick(View view) {
        ((Button)view).setPressed(true);

        // The fields are set only when language switching is enabled; otherwise they are null and
        // neither branch matches.
        if (view == _btnLangJa) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
        }
        else if (view == _btnLangEn) {
            GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
        }
    }

    /**
     * プッシュ通知の解除の際のエンドポイントの更新とリスナー解除
     */
    private class NotificationStopTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                ConfitAccountManager am = new ConfitAccountManager(getBaseContext());
                am.UpdateEndoindARN("0");

                GlobalPreferences gPref = GlobalPreferences.getInstance(getBaseContext());
                gPref.setAttribute("gcm_token_key", null);
                SharedPreferences.Editor editor = getBaseContext().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit();
                editor.putString("gcm_token_key", null);
                // commit() writes synchronously, which is acceptable here because this runs on the
                // background thread.
                editor.commit();
                gPref.setAttribute("endpointArn_flg", "0");

            } catch (Exception e) {
                CrashReport.notify(e);
                Logger.error("ERROR: " + e);
            }
            return true;
        }
    }

}
