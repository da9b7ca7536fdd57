/*
 * Shows the detail screen of one conference session as an HTML page in a WebView, and turns taps
 * in that page into bookmark, schedule, calendar, comment, PDF and navigation actions. onCreate
 * resolves the session from the launch intent, and onStart loads its subjects and binds
 * ConfitSyncService. Once the service connects, buildSeminarHTML fills the html_files/session.html
 * asset with session, place, presenter and subject data, and the page is loaded. The click
 * handlers toggle flags in the user-database status tables, keep the session row in step with its
 * subjects, mirror schedule changes into a device calendar when one is set, and start the sync
 * service. Later state changes reach the open page through javascript: calls, the language and
 * font menus rebuild the whole page, and with login in use each finished page load starts
 * GetSupplementTask to mark subjects that have supplementary materials.
 */
package jp.qualevel.procguide.neurology2022;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SessionActivityHandler;
import jp.qualevel.procguide.handler.SessionActivityWebViewClient;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.CheckAbstractCertification;
import jp.qualevel.procguide.task.GetSessionPdfUrl;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * セッション詳細画面 Activity クラス<br>
 * <br>
 *
 */
public final class SessionActivity extends CommonLeftMenuActivity
		implements SessionActivityHandler, ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

	private WebView _webView;
	private Session _session;
	/**
	 * Subjects of the current session, reloaded from SubjectDao in each onStart. buildSeminarHTML,
	 * onClickSessionSchedule and GetSupplementTask read this list, so they depend on onStart
	 * having run with a session. When _session is null the list is not reloaded and keeps its
	 * previous value.
	 */
	private ArrayList<Subject> _subjects;
    /**
     * Set in onPrepareOptionsMenu when the poster map is enabled and poster locations exist for
     * this session code. onBoothBtnClick reads it to open PosterMapActivity instead of
     * SessionBoothActivity.
     */
    private boolean _isVisibleNaviButtonForPoster;

    /**
     * Bound sync service. It is assigned only in onServiceConnected when AppSetting.appUseLogin()
     * is true, and stays null otherwise.
     */
    private ConfitSyncService _service = null;
    /**
     * Whether an unbindService is still owed. It is set from the return value of bindService in
     * onStart, set again on connection, and cleared in onStop after unbinding, so a second onStop
     * does not unbind twice.
     */
    private boolean _bound;
    private ServiceConnection _syncConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // With login in use, the service gets a ConfitSyncCallbackHandler built with this
            // activity, which implements OnConfitSyncFinishListener.
            if(AppSetting.appUseLogin()) {
                _service = ((ConfitSyncService.ConfitSyncBinder) service).getService();
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(SessionActivity.this));
            }

            _bound = true;

            // onCreate never loads the page. The first render happens here once the bind
            // completes, and every later bind from onStart renders the page again.
            loadWebViewContent();
        }

        public void onServiceDisconnected(ComponentName arg0) {
            if(AppSetting.appUseLogin()) {
                // Detaches the callback so the service stops reporting to this activity. Like the
                // assignment above, this runs only when login is in use.
                _service.setCallbackHandler(null);
            }
        }
    };

    /**
	 * Activity作成時イベント<br>
	 * <br>
	 *
	 * @param savedInstanceState
	 *            直近に終了された際の状態を表す Bundle 引数
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// From API 19 on, remote debugging of WebView content is switched on exactly when the
		// installed app carries FLAG_DEBUGGABLE.
		if (Build.VERSION.SDK_INT >= 19) {
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		setActionBar("",R.layout.seminar_window_title);

		getLayoutInflater().inflate(R.layout.session, frameLayout);

		// The WebView comes from the session layout inflated into frameLayout just above, so this
		// lookup must follow that inflate.
		_webView = (WebView) findViewById(R.id.seminar_webview);
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// JavaScript実行許可
		_webView.getSettings().setJavaScriptEnabled(true);
        // ズーム許可
		_webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript must stay enabled: reloadStatus, the schedule handlers and GetSupplementTask
		// all update the page by loading javascript: URLs.
		_webView.getSettings().setSupportZoom(true);

		// onPageFinished runs after every loadDataWithBaseURL. Each rebuild of the page therefore
		// restarts GetSupplementTask, and the supplement labels are appended again to the fresh
		// page. Without login, no task runs.
		_webView.setWebViewClient(new SessionActivityWebViewClient(this) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

                if (AppSetting.appUseLogin()) {
                    new GetSupplementTask().execute();
                }
			}
		});

		// インテント取得
		Intent intent = getIntent();

        // The serialized "SESSION" extra takes precedence, and "strSESSION_CODE" is looked up in
        // SessionDao only when that extra is absent. With neither extra present, _session stays
        // null.
        if (intent != null) {
			// 選択したセミナー情報
			if (intent.hasExtra("SESSION")) {
				_session = (Session) intent.getSerializableExtra("SESSION");
			} else if (intent.hasExtra("strSESSION_CODE")) {
				String sessionCode = intent.getStringExtra("strSESSION_CODE");
				_session = new SessionDao(this).findByCode(sessionCode);
			}
            // The stored display language, "ja" when unset, is set on the session before the first
            // render.
            if (AppSetting.appUseSwitchLang()) {
                String displayLang=GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", "ja");
                if (_session != null)
                    _session.setDisplayLang(displayLang);
            }
		}

		// The screen name becomes getScreenName() plus a space and the session code.
		if (_session != null) {
			setScreenName(getScreenName() + " " + _session.getCode());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 選択したセミナーに紐づく予定一覧取得
		SubjectDao _subjectDao = new SubjectDao(this);
		// Reloading here rather than in onCreate means that returning from another screen picks up
		// subjects changed in the database in the meantime.
		if (_session != null)
			_subjects = _subjectDao.listBySeminarId(_session.getId());

        // BIND_AUTO_CREATE creates the service if needed. The matching unbind is in onStop, so
        // each start/stop pair binds once.
        _bound = bindService(new Intent(this, ConfitSyncService.class), _syncConnection,
                Context.BIND_AUTO_CREATE);
	}

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs before onStart, so this rebuild still uses the subject list from the
        // previous start. onStart then binds again, and onServiceConnected renders once more with
        // the refreshed list.
        loadWebViewContent();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbinds only if the bind in onStart succeeded and no earlier onStop already unbound.
        if (_bound) {
            unbindService(_syncConnection);
            _bound = false;
        }
    }

    @Override
    public void onConfitSyncFinish(boolean success) {
        // Sync results are shown by patching flags in the loaded page rather than rebuilding the
        // HTML.
        reloadStatus();
    }

    /**
     * Pushes stored status into the page already on screen through javascript: URLs: first the
     * session-wide schedule toggle, then one call per subject row for bookmark marks and one for
     * schedule marks. It writes nothing to the database.
     */
    private void reloadStatus() {
        SubjectStatusDao _subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);

        // The Integer result is compared with SessionStatus.TRUE.equals, so a null result is shown
        // as not scheduled.
        Integer scheduleFlg = _subjectStatusDao.getSessionSchedule(_session.getCode());
        if(SessionStatus.TRUE.equals(scheduleFlg))
            _webView.loadUrl("javascript:setSessionSchedule(true)");
        else
            _webView.loadUrl("javascript:setSessionSchedule(false)");

        List<SubjectStatus> bookmarkList = _subjectStatusDao.bookmarkListBySessionCode(_session.getCode());
        List<SubjectStatus> scheduleList = _subjectStatusDao.scheduleListBySessionCode(_session.getCode());

        // The login state is passed to SubjectStatus.isBookmark and isSchedule, so the same stored
        // row may be shown differently depending on whether the user is logged in.
        ConfitAccountManager am = new ConfitAccountManager(this);
        boolean isLogin = am.isLogin();

        // Each subject code goes between single quotes as a JavaScript string argument, for
        // example setBookmark('A-01', true).
        for(SubjectStatus ss : bookmarkList) {
            if(SubjectStatus.isBookmark(isLogin, ss))
                _webView.loadUrl("javascript:setBookmark('"+ss.getSubjectCode()+"', true)");
            else
                _webView.loadUrl("javascript:setBookmark('"+ss.getSubjectCode()+"', false)");
        }

        for(SubjectStatus ss : scheduleList) {
            if(SubjectStatus.isSchedule(isLogin, ss))
                _webView.loadUrl("javascript:setSchedule('"+ss.getSubjectCode()+"', true)");
            else
                _webView.loadUrl("javascript:setSchedule('"+ss.getSubjectCode()+"', false)");
        }
    }

    /**
     * The base URL points into the app's html_files assets, so relative references in the template
     * and in generated markup, such as pdf-btn.png, load from there.
     */
    private void loadWebViewContent() {
        String html_data = buildSeminarHTML();
        // HTMLコンテントの生成・表示
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", html_data,
                "text/html", "utf-8", null);
    }

	/**
	 * セッション詳細画面のHTML作成メソッド<br>
	 * <br>
	 */
	private String buildSeminarHTML() {

        // Rebuilds the whole page from scratch. It reads _session and _subjects, and every caller
        // runs after onCreate and a prior onStart have set them.
        GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());

        // The language is applied again on each build because the language menu changes the
        // preference between builds.
        if (AppSetting.appUseSwitchLang()) {
            String displayLang = pref.getAttribute("display_lang", "ja");
            if (_session != null)
                _session.setDisplayLang(displayLang);
        }

		// htmlData is built from the template by chained String.replace calls, each replacing
		// every occurrence of its placeholder. The base colour is masked with 0xFFFFFF to drop
		// alpha and printed as six uppercase hex digits, so 0xFF3366CC gives "#3366CC". The fixed
		// all-entry and all-remove labels are filled alongside the state-dependent
		// $_ALL_SCHEDULE_$ label.
		String htmlData;

		// アセット(Android OSのフォルダ)取得
		AssetManager assets = getResources().getAssets();
		// ベースHTML読込
		StringBuilder sb = new StringBuilder();
		// The template is read line by line, and each line is ended again with "\n". On
		// IOException the error is reported and logged, and the replacements below run on whatever
		// text was read, which may be empty.
		InputStream in = null;
		BufferedReader br = null;
		try {
			in = assets.open("html_files/session.html");
			br = new BufferedReader(new InputStreamReader(in));
			String line;
			while (null != (line = br.readLine())) {
				sb.append(line + "\n");
			}

		} catch (IOException e) {
			CrashReport.notify(e);
			Logger.error(e.getMessage());
		} finally {
			StreamUtils.close(br);
			StreamUtils.close(in);
		}

        // Subject codes bookmarked and scheduled within this session. They drive both the
        // session-level buttons and the per-subject active classes below.
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
        // ブックマーク一覧を取得
        ArrayList<String> bookmarkMemoList = subjectStatusDao.findBookmarkCodeListBySessionCode(_session.getCode());
        // 予定一覧を取得
        ArrayList<String> scheduleMemoList = subjectStatusDao.findScheduleCodeListBySeminarId(_session.getCode());

		String final_bkmactive = "";
		String final_active = "";
		String final_all_schedule = "";

		// One bookmarked subject is enough to give the session bookmark button "bkmactive".
		// Likewise, one scheduled subject makes the session entry "active" and switches the
		// all-schedule label to the remove text.
		if (bookmarkMemoList.size() > 0)
			final_bkmactive = "bkmactive";

		if (scheduleMemoList.size() > 0) {
			final_active = "active";
			final_all_schedule = getString(R.string.program_list_all_remove);
		} else {
			final_all_schedule = getString(R.string.program_list_all_schedule);
		}

        // Maps the stored font size to a viewport scale fragment: FONT_SIZE_MEDIUM gives
        // "initial-scale=1.1," and FONT_SIZE_LARGE gives "initial-scale=1.18,". When nothing is
        // stored, AppSetting.SCALE_FONT_SIZE_SMALL is used. A stored value matching none of the
        // three leaves the fragment empty.
        String fontSizeCss = pref.getAttribute("font_size", null);
        String initScale = "";
        if (fontSizeCss != null) {
            if (fontSizeCss.compareTo("FONT_SIZE_SMALL") == 0)
                initScale = "initial-scale=1.0,";
            else if (fontSizeCss.compareTo("FONT_SIZE_MEDIUM") == 0)
                initScale = "initial-scale=1.1,";
            else if (fontSizeCss.compareTo("FONT_SIZE_LARGE") == 0)
                initScale = "initial-scale=1.18,";
        } else
            initScale = "initial-scale=" + AppSetting.SCALE_FONT_SIZE_SMALL + ",";

		// htmlデータにストリング・データを設定
		htmlData = sb.toString()
                .replace("$_BASE_COLOR_$", String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.base_color)))
                .replace("$_INITIAL_SCALE_$", initScale)
				.replace("$_BOOKMARK_STATUS_$", final_bkmactive)
				.replace("$_SESSION_ENTRY_$", final_active)
				.replace("$_ALL_SCHEDULE_$", final_all_schedule)
				.replace("$_ALL_ENTRY_$", getString(R.string.program_list_all_schedule))
				.replace("$_ALL_REMOVE_$", getString(R.string.program_list_all_remove));

		// When enabled, the session code is shown in brackets, preferring the display code and
		// falling back to the internal code, so display code "S-01" gives "[S-01]". When disabled,
		// the placeholder is removed.
		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(_session.getDisplayCode())) {
				htmlData = htmlData.replace("$_CDSESSION_$", "["
						+ StringUtils.toHtmlString(_session.getDisplayCode())
						+ "]");// セッションコード
			} else {
				htmlData = htmlData.replace("$_CDSESSION_$", "["
						+ StringUtils.toHtmlString(_session.getCode()) + "]");// セッションコード
			}
		} else {
			htmlData = htmlData.replace("$_CDSESSION_$", "");// セッションコード
		}

		// Category code, title and subtitle go in as stored, without toHtmlString, so markup
		// inside them is rendered as HTML.
		htmlData = htmlData.replace("$_CDCATEGORY_$", _session.getCategoryCode());// カテゴリコード
		htmlData = htmlData.replace("$_SESSION_TITLE_$", _session.getTitle());// セッションタイトル
		htmlData = htmlData.replace("$_SESSION_SUB_TITLE_$", _session.getSubTitle());// セッションサブタイトル

		// The session date is stored as text in yyyy/MM/dd form and is parsed here for the
		// formatted date string.
		Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");

        // LocaleFilter.langFilter picks the separator between start and end time from two
        // candidates, the space-padded DateUtils mark or " - ", using the device locale and the
        // session's display language.
        String timeBetweenMark= LocaleFilter.langFilter(Locale.getDefault()," "+ DateUtils.getTimeBetweenMark()+" ", " - ", _session.getDisplayLang());

		// Sessions flagged to hide date and place lose the schedule line here, the hall below, and
		// the times on every subject row.
		if (_session.isHideDatetimeAndPlace()) {
			htmlData = htmlData.replace("$_SESSION_SCHEDULE_$", ""); // セッション開催日・時間
		} else {
            // The line is the date, a space, the start time, the separator and the end time. With
            // language switching the date follows display_lang; otherwise DateUtils.getScreenDate
            // formats it.
            if(AppSetting.appUseSwitchLang())
                htmlData = htmlData.replace("$_SESSION_SCHEDULE_$", DateUtils.getScreenDateByDisplayLang(date, pref.getAttribute("display_lang", "ja")) + " "
                        + _session.getScreenStartTime() + timeBetweenMark
                        + _session.getScreenEndTime()); // セッション開催日・時間
            else
                htmlData = htmlData.replace("$_SESSION_SCHEDULE_$", DateUtils.getScreenDate(date) + " "
                        + _session.getScreenStartTime() + timeBetweenMark
                        + _session.getScreenEndTime()); // セッション開催日・時間
        }

		PlaceDao placeDao = new PlaceDao(this);
		Place place = placeDao.findById(_session.getPlaceId());

		// Hall and place are shown only when the place row exists and the session does not hide
		// them. The place name is wrapped in parentheses, so hall "A" with place "Room 1" fills
		// "A" and "(Room 1)". Every other case blanks both placeholders.
		if (place != null && !_session.isHideDatetimeAndPlace()) {
            if(AppSetting.appUseSwitchLang())
                place.setDisplayLang(pref.getAttribute("display_lang", "ja"));
			htmlData = htmlData.replace("$_SESSION_HALL_$", place.getHall()); // 会場
			if (!TextUtils.isEmpty(place.getPlace())) {
				htmlData = htmlData.replace("$_SESSION_HALLNAME_$",
						"(" + place.getPlace() + ")"); // 会場
			} else {
				htmlData = htmlData.replace("$_SESSION_HALLNAME_$", ""); // 会場
			}
		} else {
			htmlData = htmlData.replace("$_SESSION_HALL_$", "");
			htmlData = htmlData.replace("$_SESSION_HALLNAME_$", ""); // 会場
		}

		// The accordion wrapper tags are produced only when the session has other text and the
		// accordion setting is on. Otherwise both markers are replaced by empty strings and the
		// content is not wrapped.
		String accordionStartString = "";
		String accordionEndString = "";

		if (!TextUtils.isEmpty(_session.getOther()) && AppSetting.appUseSessionOtherAccordion()) {
			accordionStartString = "<div id='accordion'><a id='accordion-link' href='#'>"
                    + getString(R.string.label_presenter_outline_info)
					+ "</a><div id='content' style='display: none;'>";
			accordionEndString = "</div></div>";
		}

		// With performer links on, presenters are rendered as a <ul> of ss-person items. Otherwise
		// the session's prebuilt presenter string is inserted as is.
		if (AppSetting.appUsePerformerlink()) {
			// presenterの文字列を作る
			PresenterDao presenterDao = new PresenterDao(this);
			List<Presenter> listPresenter = presenterDao.listBySessionId(_session.getId());

			StringBuilder builder = new StringBuilder(200);
			builder.append("<ul>");
			for(Presenter presenter : listPresenter) {
                if(AppSetting.appUseSwitchLang())
                    presenter.setDisplayLang(pref.getAttribute("display_lang", "ja"));

                builder.append("<li class=\"ss-person\">");

				// タイトル
				if (!TextUtils.isEmpty(presenter.getTitle()))
					builder.append(presenter.getTitle()).append(":");

				// Presenter classification is compared as the string "1" to decide whether the
				// author mark is added.
				if (presenter.getClassification().equals("1")) {
					builder.append(getString(R.string.label_author_mark));
				}

				if (presenter.getUserCode() != null
						&& TextUtils.isEmpty(presenter.getUserCode()) == false) {
					// ユーザーコード有の場合リンクを作る
					builder.append("<a href=\"presenter://").append(presenter.getUserCode()).append("/")
                            .append(presenter.getName())
							.append("\" >");
					builder.append(presenter.getName());
					builder.append("</a>");
				} else {
					// コード無の場合名前のみ
					builder.append(presenter.getName());
				}

				// Affiliations are shown only when aff1 is present, and aff2 to aff6 follow
				// comma-separated, each only if non-empty. For aff1 "U", an empty aff2 and aff3
				// "H", the result is "(U,H)". An aff2 without an aff1 is not shown.
				String aff1 = presenter.getAff1();
				if (!TextUtils.isEmpty(aff1) ) {
					builder.append("(");
					builder.append(presenter.getAff1());
					if (!TextUtils.isEmpty(presenter.getAff2())) {
						builder.append(",").append(presenter.getAff2());
					}
					if (!TextUtils.isEmpty(presenter.getAff3())) {
						builder.append(",").append(presenter.getAff3());
					}
					if (!TextUtils.isEmpty(presenter.getAff4())) {
						builder.append(",").append(presenter.getAff4());
					}
					if (!TextUtils.isEmpty(presenter.getAff5())) {
						builder.append(",").append(presenter.getAff5());
					}
					if (!TextUtils.isEmpty(presenter.getAff6())) {
						builder.append(",").append(presenter.getAff6());
					}

					builder.append(")");
				}
                builder.append("</li>");
			}

			builder.append("</ul>");
			htmlData = htmlData.replace("$_SESSION_ORGANIZER_$",
					builder.toString()); // 演者
		} else {
			htmlData = htmlData.replace("$_SESSION_ORGANIZER_$",
					_session.getPresenter()); // 演者

		}

		htmlData = htmlData.replace("$_DIV_ACCORDION_START_$", accordionStartString);
		htmlData = htmlData.replace("$_DIV_ACCORDION_END_$", accordionEndString);

		htmlData = htmlData.replace("$_SESSION_LIST_OTHER_$",
				_session.getListOther()); // セッションの情報

		htmlData = htmlData.replace("$_SESSION_OTHER1_$", _session.getOther()); // セッションの情報

        htmlData = htmlData.replace("$_Q_TOKEN_$", "YOUR_QUESTIONNAIRE_TOKEN"); // QUESTIONNAIREトークン
        htmlData = htmlData.replace("$_Q_EVENT_$", "JSA2012"); // QUESTIONNAIREイベント

        // The questionnaire session label is "[code] title", again preferring the display code,
        // for example "[S-01] Opening".
        if (!TextUtils.isEmpty(_session.getDisplayCode())) {
            htmlData = htmlData.replace("$_Q_SESSION_$", "[" + StringUtils.toHtmlString(_session.getDisplayCode()) + "] " + _session.getTitle()); // QUESTIONNAIREセッション
        } else {
            htmlData = htmlData.replace("$_Q_SESSION_$", "[" + StringUtils.toHtmlString(_session.getCode()) + "] " + _session.getTitle()); // QUESTIONNAIREセッション
        }

        htmlData = htmlData.replace("$_QUESTIONNAIRE_$", getString(R.string.program_list_questionnaire)); // QUESTIONNAIRE

		// The category name is inserted only when the setting enables it. It also decides the
		// separators of the section placeholders below.
		String categoryName = "";

		if ( AppSetting.categoryNameDisplay() ) {
			categoryName = StringUtils.fillNull(_session.getCategory());
		}

		htmlData = htmlData.replace("$_SESSION_CATEGORY_$", categoryName);

        // The large section gets a "/ " prefix only when a category name precedes it, and a null
        // section1 blanks the placeholder. With an empty category and section1 "A" the result is
        // "A"; with category "C" it is "/ A".
        if(_session.getSection1()==null){
            htmlData = htmlData.replace("$_SESSION_LARGE_SECTION_$", "");
        }else{
            if(TextUtils.isEmpty(categoryName)){
                htmlData = htmlData.replace("$_SESSION_LARGE_SECTION_$", _session.getSection1());
            }else{
                htmlData = htmlData.replace("$_SESSION_LARGE_SECTION_$", "/ " + _session.getSection1());
            }
        }

        // The small section drops its prefix only when both the category name and section1 are
        // empty. With an empty category, section1 "A" and section2 "B", the output is "A" then "/
        // B". With section1 null and no category, section2 stands alone as "B".
        if(_session.getSection2()==null){
            htmlData = htmlData.replace("$_SESSION_SMALL_SECTION_$", "");
        }else{
            if(TextUtils.isEmpty(categoryName) && TextUtils.isEmpty(_session.getSection1())){
                htmlData = htmlData.replace("$_SESSION_SMALL_SECTION_$", _session.getSection2());
            }else{
                htmlData = htmlData.replace("$_SESSION_SMALL_SECTION_$", "/ " + _session.getSection2());
            }
        }

        htmlData = htmlData.replace("$_Q_DEVICECODE_$", "");

		// BODYエレメントの生成
		StringBuilder body_sb = new StringBuilder();

        // BODYエレメントの生成 ▽▽▽
        for (int j = 0; j < _subjects.size(); j++) {
            // Each subject becomes one article, in the order SubjectDao returned them. The display
            // language is set on the subject before any of its text getters are read.
            Subject subject = _subjects.get(j);

            if(AppSetting.appUseSwitchLang())
                subject.setDisplayLang(pref.getAttribute("display_lang", "ja"));

            // Classification 9 is a break row: its title and, unless hidden, its time, with no id,
            // link or buttons, so no bookmark or schedule link is generated for it.
            if (9 == subject.getClassification()) {
                //休憩の時
                body_sb.append("<article class='sb-break'>");
                body_sb.append("<p>" + subject.getTitle() + "</p>");
                if(!_session.isHideDatetimeAndPlace()) {
                    body_sb.append("<p>" + subject.getScreenStartEndTime() + "</p>");
                }
                body_sb.append("</article>");
            } else {
                String localActiveBkm = "";
                String localActive = "";
                String info = "";

                // The leading space lets the value follow a class name directly, so "sb-sche" plus
                // " active" gives class 'sb-sche active'. A subject in neither list keeps the
                // plain classes.
                if (bookmarkMemoList.contains(subject.getCode()))
                    localActiveBkm = " active";

                if (scheduleMemoList.contains(subject.getCode()))
                    localActive = " active";

                //article　タグ
                body_sb.append("<article id='" + subject.getCode() + "' class='sb-box'>");
                //左側の領域
                body_sb.append("<div class='sb-finr'>");
                // Time header. The start-end time is left out when the session hides date and
                // place, which leaves an empty header div.
                body_sb.append("<div class='sb-hdinf clear'>");
                //時間
                if(!_session.isHideDatetimeAndPlace()) {
                    body_sb.append("<p class='sb-time'>" + subject.getScreenStartEndTime()
                            + "</p>");
                }
                body_sb.append("</div>");
                // 演題名
                body_sb.append("<h1>");

                // Classifications 1 to 3 get a localized prefix before the title; any other value
                // gets none.
                if (1 == subject.getClassification())
                    body_sb.append(getString(R.string.program_subject_classification1));
                else if (2 == subject.getClassification())
                    body_sb.append(getString(R.string.program_subject_classification2));
                else if (3 == subject.getClassification())
                    body_sb.append(getString(R.string.program_subject_classification3));

                // Subject codes follow the same bracket rule as the session code, display code
                // first, under their own setting.
                if(AppSetting.subjectIdDisplay()) {
                    if (!TextUtils.isEmpty(subject.getDisplayCode())) {
                        body_sb.append("<span class='ss-nom'>["
                                + StringUtils.toHtmlString(subject.getDisplayCode())
                                + "]</span>");
                    } else {
                        body_sb.append("<span class='ss-nom'>["
                                + StringUtils.toHtmlString(subject.getCode()) + "]</span>");
                    }
                }
                body_sb.append(subject.getTitle());

                body_sb.append("</h1>");

                if (!TextUtils.isEmpty(subject.getSubtitle())) {
                    body_sb.append("<h2>" + subject.getSubtitle() + "</h2>");
                }

                //著者
                body_sb.append("<p class='sb-autr'>");
                body_sb.append("<span>" + subject.getSpeaker() + "</span>");
                if (!TextUtils.isEmpty(subject.getAffiliation())) {
                    body_sb.append("<span> (" + subject.getAffiliation() + ") </span>");
                }
                body_sb.append("</p>");
                body_sb.append("<p class='sb-otr'>" + subject.getOther() + "</p>");
                body_sb.append("<a href='subject://subject/" + subject.getCode());
                body_sb.append("' class='sb-fulla'><!--span class='sb-arw'>&gt;</span--></a>");
                body_sb.append("</div>");
                //右側の領域
                body_sb.append("<ul class='sb-tool clear'>");
                //予定のボタン
                body_sb.append("<li><a class='sb-sche" + localActive
                        + "' href='schedule://subject/");
                // Every non-break row has a schedule button. Its active class reflects
                // scheduleMemoList at build time, and reloadStatus later updates it through
                // setSchedule calls.
                body_sb.append(subject.getCode() + "'><span");
                body_sb.append(" class='spimg sp-sche'></span>" + getString(R.string.program_list_schedule)
                        + "</a></li>");
                //ブックマークのボタン
                if (AppSetting.showLikeButton()) {
                    // The bookmark button is added only when showLikeButton is enabled.
                    body_sb.append("<li><a class='sb-like" + localActiveBkm
                            + "' href='bookmark://subject/");
                    body_sb.append(subject.getCode() + "'><span");
                    body_sb.append(" class='spimg sp-like'></span>"
                            + getString(R.string.program_timetable_bookmark) + "</a></li>");
                }
                //コメントの追加(ログインの条件)
                if (AppSetting.appUseLogin() && AppSetting.appUseCommentlist()) {
                    // The comment button requires both the login feature and the comment list
                    // feature, and its link carries the subject code.
                    body_sb.append("<li><a class='sb-cmnt' href='comment://subject/");
                    body_sb.append(subject.getCode());
                    body_sb.append("'><span class='spimg sp-cmnt'></span>"
                            + getString(R.string.label_comment) + "</a></li>");
                }
                body_sb.append("</ul>");
                // pdfの追加
                body_sb.append("<div class='sb-pdftool clear'>");
                body_sb.append("<ul>");
                body_sb.append("<li style=\"width: ");
                // PDF flag 1 splits the row into two 50% cells, the abstract link and the PDF
                // link. Any other flag gives the abstract link the full 100%.
                if (subject.getPdfFlg() == 1) {
                    body_sb.append("50%");
                } else {
                    body_sb.append("100%");
                }
                body_sb.append("\"><a href='subject://subject/" + subject.getCode());
                body_sb.append("'>"+getString(R.string.label_abstract)+"</a></li>");
                if (subject.getPdfFlg() == 1 ) {
                    // The PDF link is written only when login is in use. Without login, the cell
                    // holds an empty span whose id is pdf_url_ followed by the subject code.
                    if (AppSetting.appUseLogin()) {
                        info += "<a href=\"pdf://subject/";
                        info += subject.getCode() +"\">" +
                                "<img src=\"pdf-btn.png\"/>"+getString(R.string.label_pdf)+"</a>";
                    } else {
                        info += "";
                    }
                    body_sb.append("<li style=\"width: 50%\">");
                    body_sb.append("<span id='pdf_url_" + subject.getCode() + "'>");
                    body_sb.append(info);
                    body_sb.append("</span>");
                    body_sb.append("</li>");
                }
                body_sb.append("</ul>");
                body_sb.append("</div>");
                //articleのブロック終わり
                body_sb.append("</article>");
            }
        }

        // 予定リストをHTMLに埋め込む
        htmlData = htmlData.replace("$_CONTENTS_$", body_sb.toString());

		// The generated rows went into $_CONTENTS_$ as the final replacement, so no later replace
		// call touches subject text.
		return htmlData;
	}

	/**
	 * Shares plain text through a chooser: the app URL, the app name, " / ", the bracketed session
	 * code when enabled, the title, a blank line and the hashtag. For example "URL Name /
	 * [S-01]Title\n\n#tag"; there is no space between the bracket and the title.
	 */
	public void onShareBtnClick() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.app_fb_url));
		sb.append(" ").append(
				getString(R.string.app_full_name));
		sb.append(" / ");
		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(_session.getDisplayCode())) {
				sb.append("["+_session.getDisplayCode()+ "]");
			} else {
				sb.append("[" + _session.getCode()+ "]");
			}
		}
		// Html.fromHtml turns the title markup into styled text, and appending it to the
		// StringBuilder keeps only its characters, so the tags are dropped.
		sb.append(Html.fromHtml(_session.getTitle()));
		sb.append("\n\n");
		sb.append(AppSetting.twitterHashtag());

		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

		startActivity(Intent.createChooser(intent,
				getString(R.string.label_share)));
	}

	/**
	 * Relies on _isVisibleNaviButtonForPoster from the last onPrepareOptionsMenu. The booth item
	 * is visible only when that flag or a place coordinate allows it.
	 */
	public void onBoothBtnClick() {
        Intent intent ;
        if (_isVisibleNaviButtonForPoster) {
            intent = new Intent(this, PosterMapActivity.class);
        } else {
            intent = new Intent(this, SessionBoothActivity.class);
        }
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	public void onNoteBtnClick() {
		// The note screen receives the whole serialized session under "SESSION", the same extra
		// onCreate reads.
		Intent intent = new Intent(this, NoteActivity.class);
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

    public void onSwitchLangBtnClick(View v) {
        // 言語切り替え メニュー表示
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.languages);
        // The popup checks English when the stored language is "en", and Japanese for anything
        // else, including the "ja" default. Picking an item stores the preference, sets it on the
        // session and rebuilds the page; buildSeminarHTML applies the same preference to places,
        // presenters and subjects.
        boolean isEn = "en".equals(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", "ja"));
        if (isEn) {
            popup.getMenu().findItem(R.id.lang_en).setChecked(true);
        } else {
            popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch(menuItem.getItemId()){
                    case R.id.lang_en:
                        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
                        _session.setDisplayLang("en");
                        loadWebViewContent();
                        return true;
                    case R.id.lang_ja:
                        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
                        _session.setDisplayLang("ja");
                        loadWebViewContent();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    public void onSwitchFontSizeBtnClick(View v) {
        //フォントサイズ切り替え　メニュー表示
        setTheme(R.style.Theme_AppCompat_Light);
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.font_sizes);
        // The font popup treats an unset preference as FONT_SIZE_SMALL for its check mark, and an
        // unknown stored value checks nothing. A choice stores the preference and rebuilds the
        // page, where buildSeminarHTML turns it into the viewport scale.
        String currentFontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", "FONT_SIZE_SMALL");
        if ("FONT_SIZE_SMALL".equals(currentFontSize)) {
            popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
        } else if ("FONT_SIZE_MEDIUM".equals(currentFontSize)) {
            popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
        } else if ("FONT_SIZE_LARGE".equals(currentFontSize)) {
            popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch(menuItem.getItemId()){
                    case R.id.font_size_small:
                        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
                        loadWebViewContent();
                        return true;
                    case R.id.font_size_medium:
                        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
                        loadWebViewContent();
                        return true;
                    case R.id.font_size_large:
                        GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
                        loadWebViewContent();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /***
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     *
     * @param subjectCode
     *            予定のコード
     */
    public void onClickSeminarDetail(String subjectCode) {

        // The code arrives from a page link and is URL-decoded before lookup, so escaped
        // characters such as %20 match the stored code.
        SubjectDao subjectDao = new SubjectDao(this);
        Subject subject = subjectDao.findByCode(URLDecoder.decode(subjectCode));

        Intent intent = new Intent(SessionActivity.this, SubjectActivity.class);
        intent.putExtra("SUBJECT", subject);
        startActivity(intent);

    }

    /**
     * Restarts this screen in place: a new SessionActivity with the same session is started, this
     * one finishes, and overridePendingTransition(0, 0) suppresses the animation. The toasts
     * depend only on connectivity: two thank-you messages when connected, otherwise a
     * not-connected message.
     */
    public void onClickQuestionnaire() {
        Intent intent = new Intent(this, SessionActivity.class);
        intent.putExtra("SESSION", _session);
        startActivity(intent);

        finish();
        overridePendingTransition(0, 0);

        if(DeviceUtils.isNetWorkConnected(this)){
            Toast.makeText(this,
                    getString(R.string.msg_questionnaire_thanks1),
                    Toast.LENGTH_SHORT).show();
            Toast.makeText(this,
                    getString(R.string.msg_questionnaire_thanks2),
                    Toast.LENGTH_SHORT).show();

        } else{
            Toast.makeText(this,
                    getString(R.string.msg_not_connected),
                    Toast.LENGTH_SHORT).show();
        }

    }

	/**
	 * インターフェイス (SessionActivityHandler) 実装メソッド<br>
	 * <br>
	 */
	public void onClickSessionBookmark() {

        // Toggles the session bookmark and copies the new flag to every subject of the session,
        // breaks included. This handler has no login gate and does not patch the page. The session
        // row gets send flag FALSE and the subject rows a null send flag, all with the same
        // timestamp string.
        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
        SessionStatus session = sessionStatusDao.find_by_code_or_create(_session
                .getCode());

        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);

        // The current state is read from subject statuses through getSessionBookmark. A null
        // result counts as not bookmarked, so the first tap bookmarks.
        Integer isBookmark = subjectStatusDao.getSessionBookmark(_session.getCode());

        //ブックマーク済みなら解除
        if(SessionStatus.TRUE.equals(isBookmark)) {
            session.setBookmarkFlg(SessionStatus.FALSE);
            Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
        } else { //未ブックマークなら追加
            session.setBookmarkFlg(SessionStatus.TRUE);
            Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
        }

        // The timestamp is milliseconds since the epoch as a decimal string, shared by every row
        // saved in this call.
        String now = String.valueOf((new Date()).getTime());
        session.setBookmarkSendFlg(SessionStatus.FALSE);
        session.setBookmarkLastSave(now);

        sessionStatusDao.save(session);

        SubjectDao subjectDao = new SubjectDao(this);
        List<Subject> list = subjectDao.listBySeminarId(_session.getId());

        for(Subject subject : list) {
            SubjectStatus ss = subjectStatusDao.findByCodeOrCreate(subject.getCode());
            // A subject status that already has a session code keeps it; only an empty one is
            // filled with this session's code.
            if(TextUtils.isEmpty(ss.getSessionCode()))
                ss.setSessionCode(_session.getCode());
            ss.setBookmarkFlg(session.getBookmarkFlg());
            ss.setBookmarkSendFlg(null);
            ss.setBookmarkLastSave(now);
            subjectStatusDao.save(ss);
        }

        // The sync service is started after all rows are saved, so it runs with the new status
        // already stored.
        startService(new Intent(this, ConfitSyncService.class));

	}

	/**
	 * インターフェイス (SessionActivityHandler) 実装メソッド<br>
	 * <br>
	 */
	public void onClickSessionSchedule() {

        // Toggles the whole session in the schedule. When the app uses login and the user is
        // logged out, LoginActivity opens with strLOGIN_OPARATION and nothing is changed.
        boolean isAdded = false;

        if(!isLogin() && AppSetting.appUseLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
            return;
        }

        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
        SessionStatus session = sessionStatusDao.find_by_code_or_create(_session
                .getCode());

        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);

        // The toggle direction comes from getSessionSchedule, and the page's all-schedule control
        // is switched through setAllSchedule before any database write.
        Integer isSchedule = subjectStatusDao.getSessionSchedule(_session.getCode());

        //予定に追加済みなら取り消し
        if (SessionStatus.TRUE.equals(isSchedule)) {
            isAdded = false;
            session.setScheduleFlg(SessionStatus.FALSE);
            _webView.loadUrl("javascript:setAllSchedule(false)");
            Toast toast = Toast.makeText(this, getString(R.string.msg_schedule_deleted),
                    Toast.LENGTH_LONG);
            toast.show();
        //予定に追加
        } else {
            isAdded = true;
            session.setScheduleFlg(SessionStatus.TRUE);
            _webView.loadUrl("javascript:setAllSchedule(true)");
            Toast toast = Toast.makeText(this, getString(R.string.msg_schedule_added),
                    Toast.LENGTH_LONG);
            toast.show();
        }

        String now = String.valueOf((new Date()).getTime());

        // The session type is SELF when _subjects is empty and ALL_SUBJECTS otherwise. _subjects
        // is the list from onStart, while the loop below reloads subjects from the database.
        if(_subjects.size()==0) {
            session.setType(SessionStatus.SELF);
        } else {
            session.setType(SessionStatus.ALL_SUBJECTS);
        }

        session.setScheduleSendFlg(SessionStatus.FALSE);
        session.setScheduleLastSave(now);

        sessionStatusDao.save(session);

        // regist_calendar holds the device calendar id; an empty or unset value turns calendar
        // mirroring off.
        String registCalendar = GlobalPreferences.getInstance(
                getApplicationContext()).getAttribute(
                "regist_calendar");

        SubjectDao subjectDao = new SubjectDao(this);
        List<Subject> list = subjectDao.listBySeminarId(_session.getId());

        // Break rows (classification 9) are skipped, so they never get schedule status or calendar
        // events.
        for(Subject subject : list) {
            if (subject.getClassification() == 9)
                continue;
            SubjectStatus ss = subjectStatusDao.findByCodeOrCreate(subject.getCode());
            if (ss.getSessionCode() == null)
                ss.setSessionCode(_session.getCode());
            ss.setScheduleFlg(session.getScheduleFlg());
            ss.setScheduleSendFlg(null);
            ss.setScheduleLastSave(now);
            subjectStatusDao.save(ss);

            // Calendar events follow each subject. For subjects lacking a start or end time,
            // saveCalendar falls back to one session event keyed cal_event_session_ plus the
            // session code, and its existence check stops the loop from adding a second one.
            if(!TextUtils.isEmpty(registCalendar) && !_session.isHideDatetimeAndPlace()) {
                if (isAdded) {
                    saveCalendar(registCalendar, subject.getCode());
                } else {
                    deleteCalendar(registCalendar, subject.getCode());
                }
            }
        }

        startService(new Intent(this, ConfitSyncService.class));

        // Without login no sync callback is attached, so the page is refreshed here directly.
        if(!AppSetting.appUseLogin()) {
            reloadStatus();
        }
    }

    /**
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     * セミナー詳細のブックマークボタンを押した場合に処理される<br>
     *
     * @param subjectCode
     *            予定のコード
     */
    public void onClickSeminarDetailBookmark(String subjectCode) {

        // Same login gate as the session schedule: redirect to LoginActivity and return without
        // touching stored status.
        if(!isLogin() && AppSetting.appUseLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
            return;
        }

        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
        SubjectStatus subject = subjectStatusDao.findByCodeOrCreate(subjectCode);

        if (subject.getSessionCode() == null)
            subject.setSessionCode(_session.getCode());

        ConfitAccountManager am = new ConfitAccountManager(this);
        boolean isLogin = am.isLogin();

        // isBookmark, given the login state, decides the current state, and the flag is set to the
        // opposite.
        if(SubjectStatus.isBookmark(isLogin, subject)) {
            subject.setBookmarkFlg(SubjectStatus.FALSE);
            Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
        } else {
            subject.setBookmarkFlg(SubjectStatus.TRUE);
            Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
        }

        String now = String.valueOf((new Date()).getTime());
        subject.setBookmarkSendFlg(SubjectStatus.FALSE);
        subject.setBookmarkLastSave(now);

        subjectStatusDao.save(subject);

        //このセミナー内の予定にチェックがついているかどうかチェック
        ArrayList<SubjectStatus> mustBookmarkList = subjectStatusDao.bookmarkListBySessionCode(_session.getCode());

        // Recomputes the session bookmark: TRUE as soon as one subject status in the session
        // counts as bookmarked, FALSE when none does. For example, unbookmarking the last
        // bookmarked subject turns the session bookmark off.
        Integer flag = SessionStatus.FALSE;
        for(SubjectStatus ss : mustBookmarkList) {
            if(SubjectStatus.isBookmark(isLogin, ss)) {
                flag = SessionStatus.TRUE;
                break;
            }
        }

        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
        SessionStatus session = sessionStatusDao.find_by_code_or_create(_session.getCode());
        // The session row is written only when the computed flag differs from the stored one. A
        // null stored flag always differs, so the first computation is saved. Its send flag is set
        // to TRUE here.
        if(!flag.equals(session.getBookmarkFlg())) {
            session.setBookmarkFlg(flag);
            session.setBookmarkSendFlg(SessionStatus.TRUE);
            session.setBookmarkLastSave(now);

            sessionStatusDao.save(session);
        }

        startService(new Intent(this, ConfitSyncService.class));

    }

    /**
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     * <br>
     * セミナー詳細の「予定に追加」ボタンを押した場合に処理される<br>
     * <br>
     *
     * @param subjectCode
     *            予定のコード
     */
    public void onClickSeminarDetailSchedule(String subjectCode) {
        // isAdded stays false on removal and becomes true on addition, and it decides whether the
        // calendar event below is created or deleted.
        boolean isAdded = false;
        if(!isLogin() && AppSetting.appUseLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
            return;
        }

        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
        SubjectStatus subject = subjectStatusDao.findByCodeOrCreate(subjectCode);

        if (TextUtils.isEmpty(subject.getSessionCode()))
            subject.setSessionCode(_session.getCode());

        ConfitAccountManager am = new ConfitAccountManager(this);
        boolean isLogin = am.isLogin();

        if(SubjectStatus.isSchedule(isLogin, subject)) {
            subject.setScheduleFlg(SubjectStatus.FALSE);
            Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
        } else {
            isAdded = true;
            subject.setScheduleFlg(SubjectStatus.TRUE);
            Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
        }

        String now = String.valueOf((new Date()).getTime());
        subject.setScheduleSendFlg(SubjectStatus.FALSE);
        subject.setScheduleLastSave(now);

        subjectStatusDao.save(subject);

        //このセミナー内の予定にチェックがついているかどうかチェック
        ArrayList<SubjectStatus> mustScheduleList = subjectStatusDao.scheduleListBySessionCode(_session.getCode());

        // Same aggregation for the schedule: any scheduled subject keeps the session scheduled.
        // With two scheduled subjects and one removed, the flag stays TRUE and no session write
        // happens.
        Integer flag = SessionStatus.FALSE;
        for(SubjectStatus ss : mustScheduleList) {
            if(SubjectStatus.isSchedule(isLogin, ss)) {
                flag = SessionStatus.TRUE;
                break;
            }
        }

        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
        SessionStatus session = sessionStatusDao.find_by_code_or_create(_session.getCode());

        // When the flag changes, the session send flag is set to null and the timestamp is
        // updated.
        if(!flag.equals(session.getScheduleFlg())) {
            session.setScheduleFlg(flag);
            session.setScheduleSendFlg(null);
            session.setScheduleLastSave(now);

            sessionStatusDao.save(session);
        }

        // The page's session schedule button is updated from the session row, whether or not that
        // row was just written.
        if (SessionStatus.TRUE.equals(session.getScheduleFlg())) {
            _webView.loadUrl("javascript:setSessionSchedule(true)");
        } else {
            _webView.loadUrl("javascript:setSessionSchedule(false)");
        }

        String registCalendar = GlobalPreferences.getInstance(
                getApplicationContext()).getAttribute(
                "regist_calendar");

        // Only this subject's calendar entry is touched, and only when a calendar is configured
        // and the session shows its date and place.
        if (!TextUtils.isEmpty(registCalendar) && !_session.isHideDatetimeAndPlace()) {
            if (isAdded) {
                saveCalendar(registCalendar, subjectCode);
            } else {
                deleteCalendar(registCalendar, subjectCode);
            }
        }

        startService(new Intent(this, ConfitSyncService.class));

    }

    /**
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     * <br>
     * セミナー詳細のコメントボタン押下時に処理される<br>
     * <br>
     *
     * @param subjectId
     *            予定のID
     */
    @Override
    public void onClickComment(String subjectId) {
        // Comment taps go through startConfitSocialActivity, which also handles the logged-out
        // case.
        startConfitSocialActivity("comment", subjectId);

    }

    /**
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     * <br>
     * 演者のスケジュール一覧への遷移<br>
     * <br>
     *
     * @param presenterUserId
     *            演者ユーザーコード
     * @param userName
     *            演者名
     */
    @Override
    public void onClickPresenter(String presenterUserId, String userName) {
        // The performer schedule list opens on tab 0, with the presenter's user code and name.
        Intent intent = new Intent(this, PerformerScheduleListActivity.class);
        intent.putExtra("strPERFORMER_USER_CODE", presenterUserId);
        intent.putExtra("strPERFORMER_NAME", userName);
        intent.putExtra("strOPEN_TAB", 0);
        startActivity(intent);
    }

    /**
     * インターフェイス (ﾘﾝｸ処理 ) 実装メソッド<br>
     * テンプレートファイルより呼び出し<br>
     *
     */
    @Override
    public void onClickUrl(String url) {

        // The check is case-sensitive. "a.pdf" goes to ShowPdfTask, while "a.PDF", or a PDF URL
        // with a query string, opens through an ACTION_VIEW intent.
        if (url.endsWith(".pdf")) {
            ShowPdfTask task = new ShowPdfTask(this, url);
            task.showPdf();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startLinkActivity(intent);
        }
    }

    /**
     * インターフェイス (SessionActivityHandler) 実装メソッド<br>
     * <br>
     *  セミナー詳細のPDFボタンを押した場合に処理される<br>
     * @param url
     *            予定のコード
     */
    public void onClickSeminarDetailPdf(String url) {

        // PDFを表示する
        if (AppSetting.appAbstractCertification()) {
            // The url parameter holds a subject code here: the same value is looked up by
            // SubjectDao.findByCode below. With abstract certification on, a stored "true" for
            // detail_password_configured goes straight to GetSessionPdfUrl, and TextUtils.equals
            // treats an unset value as not configured.
            boolean configured = TextUtils.equals(
                GlobalPreferences.getInstance(getApplicationContext()).getAttribute(
                        "detail_password_configured"), "true");

            if (configured) {
                GetSessionPdfUrl task = new GetSessionPdfUrl(this, url);
                task.execute();
            } else {
                // When not yet configured, CheckAbstractCertification receives this activity, the
                // sync connection, the subject and the message shown when the PDF cannot be
                // displayed.
                Subject subject = new SubjectDao(getApplicationContext()).findByCode(url);

                CheckAbstractCertification task = new CheckAbstractCertification(
                    SessionActivity.this,
                    _syncConnection,
                    subject,
                    getString(R.string.msg_pdf_not_show));
                task.execute();
            }
        } else {
            // Without certification, the configured flag is recorded as "true" before the URL is
            // fetched.
            GlobalPreferences pref = GlobalPreferences.getInstance(this);
            pref.setAttribute("detail_password_configured", "true");

            GetSessionPdfUrl task = new GetSessionPdfUrl(this, url);
            task.execute();
        }

    }

    /**
     * イベントカレンダーに予定を登録する<br>
     *
     * @param calendarId
     *            端末にある保存先のカレンダーID<br>
     * @param subjectCode
     *            予定のコード
     */
    private void saveCalendar(String calendarId, String subjectCode) {

        // Creates one device calendar event and its reminder, and records their ids in PropertyDao
        // so deleteCalendar can find them again.
        Subject subject = new SubjectDao(getApplicationContext()).findByCode(subjectCode);

        String localtimeAlarm = GlobalPreferences.getInstance(
                getApplicationContext()).getAttribute(
                "alarm_time", "-1");
        // alarm_time defaults to "-1", and a negative value means no alarm. "-1" gives hasAlarm 0,
        // while "10" gives hasAlarm 1 and passes 10 to insertAlarm. A non-numeric value makes
        // parseInt throw.
        int alarmTime = Integer.parseInt(localtimeAlarm);
        int hasAlarm = (alarmTime < 0 ? 0 : 1);

        DeviceCalendarInfo device_calendar = new DeviceCalendarInfo();

        PropertyDao propertyDao = new PropertyDao(getApplicationContext());

        Property event = new Property();

        // A subject with both start and end times gets its own event keyed cal_event_subject_ plus
        // its code. Otherwise the session's title and times are used under cal_event_session_ plus
        // the session code, and the method returns early if that key already exists, so a session
        // gets at most one such event.
        if (!TextUtils.isEmpty(subject.getStartTime()) && !TextUtils.isEmpty(subject.getEndTime())) {
            device_calendar.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));//タイトルを格納
            device_calendar.setStartTime(subject.getStartTime());//開始時間を格納
            device_calendar.setEndTime(subject.getEndTime());//終了時間を格納

            event.setKey("cal_event_subject_" + subject.getCode());
        } else {
            Property sessionEvent = propertyDao.findByKey("cal_event_session_" + _session.getCode());
            if (sessionEvent != null)
                return;

            device_calendar.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));//タイトルを格納
            device_calendar.setStartTime(_session.getStartTime());//開始時間を格納
            device_calendar.setEndTime(_session.getEndTime());//終了時間を格納

            event.setKey("cal_event_session_" + _session.getCode());
        }

        PlaceDao placeDao = new PlaceDao(getApplicationContext());

        Place place = placeDao.findById(_session.getPlaceId());

        // The event date always comes from the session, and calendarId is the regist_calendar
        // preference parsed as an int.
        device_calendar.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));//日付を格納
        device_calendar.setCalID(Integer.parseInt(calendarId));//カレンダーIDを格納
        device_calendar.setHasAlarm(hasAlarm); //アラームのON/OFFを決める
        device_calendar.setEventLocation(place != null ? place.getScreenPlace() : null);//セミナー会場を格納
        device_calendar.setDescription(getString(R.string.app_full_name));//アプリ名を格納

        // DBに指定されたカレンダーに予定を登録
        long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), device_calendar);

        // アラームを登録
        String eventReminderID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, alarmTime);

        // [AndroidCalendarのEventID,AndroidCalendarのEventReminderID]形式でテーブルに格納
        event.setValue(Long.toString(eventID) + "," + eventReminderID);
        // The stored value is "eventId,reminderId", for example "42,7", which is the layout
        // deleteCalendar splits.
        propertyDao.save(event);
    }

    /**
     * イベントカレンダーから予定を削除する<br>
     *
     * @param calendarId
     *            端末にある保存先のカレンダーID<br>
     * @param subjectCode
     *            予定のコード
     */
    private void deleteCalendar(String calendarId, String subjectCode) {

        Subject subject = new SubjectDao(getApplicationContext()).findByCode(subjectCode);

        PropertyDao propertyDao = new PropertyDao(getApplicationContext());

        // The subject key is tried first. A subject whose event was stored under the session key
        // falls through to the branch below.
        Property event = propertyDao.findByKey("cal_event_subject_"+subject.getCode());

        if (event != null) {

            // splitAndPad is asked for two parts: index 0 is the event id, parsed as a long, and
            // index 1 is the reminder id. The alarm is removed before the event, and the property
            // row last.
            String[] eventArray = StringUtils.splitAndPad(event.getValue(), ",", 2);

            // AndroidCalendarからアラームを削除
            DeviceCalendarUtils.deleteAlarm(getApplicationContext(), eventArray[1]);
            // AndroidCalendarから予定を削除
            DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(eventArray[0]));

            // テーブルから削除
            propertyDao.delete(event);
        } else {
            // The session-level event is removed only when the session's schedule code list from
            // findScheduleCodeListBySeminarId is empty.
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getApplicationContext(), DbType.UserDb);
            List<String> scheduleCodeList = subjectStatusDao.findScheduleCodeListBySeminarId(_session.getCode());

            if (scheduleCodeList.size() == 0) {

                Property sessionEvent = propertyDao.findByKey("cal_event_session_" + _session.getCode());
                if (sessionEvent != null) {
                    String[] eventArray = StringUtils.splitAndPad(sessionEvent.getValue(), ",", 2);

                    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), eventArray[1]);
                    DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(eventArray[0]));

                    propertyDao.delete(sessionEvent);
                }

            }
        }
    }

    /**
     * 遷移先判断メソッド<br>
     *
     * @param location
     *            遷移先の種別を表す文字列引数
     * @param subjectCode
     *            選択された予定を表す予定ID引数
     */
    private void startConfitSocialActivity(String location, String subjectCode) {

        // When logged in, opens ConfitSocialActivity with the type and subject code, adding
        // strOPEN_COMMENT_WINDOW for "comment". When logged out, opens LoginActivity instead and
        // drops the request.
        if (isLogin()) {
            // ログイン済みの場合ConfitSocialActivityに遷移
            Intent intent = new Intent(this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", location);
            intent.putExtra("strSubjectCode", subjectCode);
            if (location.equals("comment")) {
                intent.putExtra("strOPEN_COMMENT_WINDOW", true);
            }
            startActivity(intent);
        } else {
            // 未ログインの場合　LoginActivityに遷移
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
        }

    }


    /**
     * オプションメニュー作成メソッド<br>
     * <br>
     *
     * @param menu
     *            オプションメニュー
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニューファイルの読込
        MenuInflater inflater = getMenuInflater();
        // All five toolbar icons are tinted right after inflating, while their visibility is
        // decided separately in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_session, menu);

        setToolbarIconColor(menu, R.id.share_btn);
        setToolbarIconColor(menu, R.id.note_btn);
        setToolbarIconColor(menu, R.id.switch_lang_btn);
        setToolbarIconColor(menu, R.id.switch_font_size_btn);
        setToolbarIconColor(menu, R.id.booth_btn);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemSwitchLang = menu.findItem(R.id.switch_lang_btn);
        MenuItem itemBooth = menu.findItem(R.id.booth_btn);

        itemSwitchLang.setVisible(AppSetting.appUseSwitchLang());

        PlaceDao placeDao = new PlaceDao(this);
        Place place = placeDao.findById(_session.getPlaceId());

        PosterLocationDao posterLocationDao = new PosterLocationDao(this);
        // The booth item shows when poster navigation is available or the place has a non-zero
        // coordinate. Only (0,0) counts as no position, so (0,5) shows it. This also sets the flag
        // onBoothBtnClick uses.
        _isVisibleNaviButtonForPoster = AppSetting.appUsePostermap()
                && posterLocationDao.existsBySessionCode(_session.getCode());

        // MAPのボタンの表示条件(座標が0,0ではない)
        if (_isVisibleNaviButtonForPoster
                || (place != null && (place.getLx() != 0 || place.getLy() != 0))) {
            itemBooth.setVisible(true);
        } else {
            itemBooth.setVisible(false);
        }
        return true;
    }

    /**
     * オプションメニューアイテム押下時のイベント<br>
     * <br>
     *
     * @param item
     *            オプションメニューアイテム
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_btn:
                onShareBtnClick();
                return true;
            case R.id.note_btn:
                onNoteBtnClick();
                return true;
            case R.id.booth_btn:
                onBoothBtnClick();
                return true;
            case R.id.switch_lang_btn:
                // findViewById with the menu item id supplies the anchor view for the popup.
                onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
                return true;
            case R.id.switch_font_size_btn:
                onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finds which subjects have supplementary materials off the UI thread, then marks them in the
     * page afterwards.
     */
    private class GetSupplementTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... args) {
            ArrayList<String> result = new ArrayList<String>();
            ConfitSubjectManager manager = new ConfitSubjectManager(SessionActivity.this);
            for (Subject subject : _subjects) {
                // getMaterialsFromCacheFirst is called for each subject, and only a non-empty
                // result adds the code, so subjects without materials get no mark.
                if (!manager.getMaterialsFromCacheFirst(subject.getCode()).isEmpty()) {
                    result.add(subject.getCode());
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // onPostExecute runs on the UI thread, where the WebView may be touched, and each
            // collected code gets one appendSupplement call with the localized label.
            for (String code : result) {
                _webView.loadUrl("javascript:appendSupplement('"
                    + code
                    + "','" + getString(R.string.program_subject_supplementary) + "')");
            }
        }
    }
}
