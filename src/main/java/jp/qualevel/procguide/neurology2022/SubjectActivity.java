/*
 * Shows one conference abstract (a Subject and its parent Session) as generated HTML in a WebView,
 * and turns taps on custom-scheme links in that page into bookmark, schedule, comment, author,
 * keyword, PDF and password actions. onCreate reads the subject from the launching Intent and
 * works out its previous and next neighbours. The page is built only after the sync service binds:
 * loadWebViewContent then fills the asset template subject.html through buildSeminarDetailHTML.
 * When loading ends, background tasks fetch social counts, materials and the PDF link and push
 * them into the page with javascript: calls. checkAbstractPasswdStatus and the shared preference
 * detail_password_configured decide whether the abstract text is shown, hidden behind a password
 * form, or replaced by a login prompt; once that preference is "true", every later abstract opens
 * directly.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.CheckAbstractCertification;
import jp.qualevel.procguide.task.GetSubjectAttachedInfoTask;
import jp.qualevel.procguide.task.GetSubjectPdfUrl;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.task.UpdateAbstractCertification;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * Implements the sync-finish callback so that counts are refreshed after each sync. Implements
 * SubjectMaterialsHandler so that the materials task can return its result through
 * setSubjectMaterials.
 */
public final class SubjectActivity extends CommonLeftMenuActivity implements ConfitSyncCallbackHandler.OnConfitSyncFinishListener, SubjectMaterialsHandler {

	/**
	 * The launching Intent is kept so that previous/next navigation can forward all of its extras,
	 * and so that the password form can read an optional message passed in from a session PDF.
	 */
	private Intent				_getIntent;
	
	/** 本体 */
	private Subject 	_subject;
	/** 統計ｽﾃｰﾀｽ */
	private SubjectStatus	_subjectStatus;
	/** 親となるセッション */
	private Session 	_session;
	/** 開く前抄録情報 */
	private Subject		_previousSubject;
	/** 次の抄録情報 */
	private Subject		_nextSubject;
	/** コメント数 */
	private int _commentCount = 0;

	/**
	 * Renders the generated page and receives every javascript: call made by the tasks and
	 * callbacks below, so it must exist before any of them run.
	 */
	private WebView				_webView;
	private Button				_previousBtn;
	private Button				_nextBtn;
	/**
	 * Set in onPrepareOptionsMenu. It is true when poster maps are enabled and a poster location
	 * exists for this subject code, and onBoothBtnClick uses it to open the poster map instead of
	 * the session booth screen.
	 */
	private boolean _isVisibleNaviButtonForPoster;
	
	/**
	 * Return values of checkAbstractPasswdStatus. 1 renders the password form with the abstract
	 * hidden, 2 renders a participant-login link, and 3 renders the abstract text.
	 */
	private final int STATE_AUTH_ABSTRACT = 1;
	private final int STATE_NEED_LOGIN = 2;
	private final int STATE_SHOW_ABSTRACT = 3;
	
	/** Confit同期サービス */
	private ConfitSyncService _service = null;
	/**
	 * Holds the result of bindService and is also set in onServiceConnected. onStop checks it
	 * before unbinding and clears it afterwards.
	 */
	private boolean _bound;

	/**
	 * Joined with the subject's DOI to form both the link target and the visible link text of the
	 * DOI paragraph.
	 */
	private final String DOI_PREFIX = "https://doi.org/";

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		// The detail layout is inflated into the frame supplied by the left-menu base class, so
		// the WebView and the navigation buttons looked up below exist only after this call.
		inflater.inflate(R.layout.seminar_detail, frameLayout);

		_getIntent = getIntent();
		if (_getIntent != null) {
			// Precondition: the "SUBJECT" extra must hold a Subject, because its session id is
			// read on the next lines and the session is used throughout the page build.
			_subject = (Subject) _getIntent.getSerializableExtra("SUBJECT");
			SessionDao sessionDao = new SessionDao(this);
			/** セミナーを取得 */
			_session = sessionDao.findById(_subject.getSessionId());

			// With language switching on, the subject and its session are both given the stored
			// display language (default "ja") before any of their text is read.
			if (AppSetting.appUseSwitchLang()) {
				String lang = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", "ja");
				_subject.setDisplayLang(lang);
				_session.setDisplayLang(lang);
			}

			_webView = (WebView) findViewById(R.id.seminar_detail);
			_webView.setScrollBarStyle(_webView.SCROLLBARS_INSIDE_OVERLAY);
			// JavaScript must be on, because the page functions firstPoint, setBookmarkCount,
			// setScheduleCount, setCommentCount, openSummary and supplementInsert are called from
			// Java.
			_webView.getSettings().setJavaScriptEnabled(true);
			_webView.getSettings().setBuiltInZoomControls(true);

	        // Pinch zoom is allowed only while the abstract is visible; the literal 3 equals
	        // STATE_SHOW_ABSTRACT. The status check can also start a certification check task as a
	        // side effect.
	        if (checkAbstractPasswdStatus() == 3 || TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true")){
				_webView.getSettings().setSupportZoom(true);
			}
	        else {
				_webView.getSettings().setSupportZoom(false);
			}

			// The custom client intercepts every link the page tries to open and starts the
			// post-load tasks.
			_webView.setWebViewClient(new SubjectWebViewClient());

			// Neighbours come from one of three sources, checked in order: an explicit
			// comma-separated id list, the note list when the note screen opened this one, or the
			// session's subjects excluding classification 9.
			ArrayList<Subject> _subjectList = null;
			int _subjectCount = 0;
			int _currentSubjectIndex = 0;

			// ナビゲーション
			SubjectDao subjectDao = new SubjectDao(this);
			if (_getIntent.hasExtra("SUBJECT_ID_CONCATINATED_STRING") && _getIntent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING") != null) {
			    // Example: with ids "5,8,12" and current id 8, the index is 1, the previous id is
			    // 5 and the next id is 12; after the increment the title reads "2 / 3". Each
			    // element must parse as a long, or parseLong throws.
			    String[] _subjectIds = _getIntent.getStringExtra("SUBJECT_ID_CONCATINATED_STRING").split(",");
                // 一致する要素を探す（見つからない場合は要素数の位置となる）
                int i;
                for (i = 0; i < _subjectIds.length; i++) {
                    if (_subject.getId().equals(Long.parseLong(_subjectIds[i]))) {
                        break;
                    }
                }
                _currentSubjectIndex = i;
                // These bounds keep the neighbour lookups inside the array: the first element gets
                // no previous subject and the last gets no next subject.
                if (_currentSubjectIndex > 0) {
                    _previousSubject = subjectDao.findById(Long.parseLong(_subjectIds[_currentSubjectIndex - 1]));
                }
                if (_currentSubjectIndex < _subjectIds.length - 1) {
                    _nextSubject = subjectDao.findById(Long.parseLong(_subjectIds[_currentSubjectIndex + 1]));
                }
                _subjectCount = _subjectIds.length;
                _currentSubjectIndex++;
			}
			else if (_getIntent.hasExtra("strPREVIOUS_SCREEN") && _getIntent.getExtras().getSerializable("strPREVIOUS_SCREEN").equals("NOTE")) {
			    /** ノートを取得 */
				NoteDao noteDao = new NoteDao(this);
                // Notes that target subjects, in their sorted order. Neighbours here are resolved
                // by the note's target code, not by id.
                ArrayList<Note> _noteList = noteDao.listSortByTarget(Note.SUBJECT_TARGET);
                // 一致する要素を探す（見つからない場合は要素数の位置となる）
                int i;
                for (i = 0; i < _noteList.size(); i++) {
                    if (_noteList.get(i).getTargetCode().equals(_subject.getCode())) {
                        break;
                    }
                }
                _currentSubjectIndex = i;
                if (_currentSubjectIndex > 0) {
                    _previousSubject = subjectDao.findByCode(_noteList.get(_currentSubjectIndex - 1).getTargetCode());
                }
                if (_currentSubjectIndex < _noteList.size() - 1) {
                    _nextSubject = subjectDao.findByCode(_noteList.get(_currentSubjectIndex + 1).getTargetCode());
                }
                _subjectCount = _noteList.size();
                // Incremented so that the title shows a 1-based position next to the count.
                _currentSubjectIndex++;
				}
            else {
                /** 抄録一覧を取得（分類が9以外のもの） */
                _subjectList = subjectDao.listBySeminarIdWithoutClassification9(_subject.getSessionId());
			}

            // Only the default branch fills _subjectList, so this block runs only when neither the
            // id list nor the note source applied. Neighbours come straight from the loaded list,
            // with no further lookups.
            if (_subjectList != null) {
                // 一致する要素を探す（見つからない場合は要素数の位置となる）
                int i;
                for (i = 0; i < _subjectList.size(); i++) {
                    if (_subjectList.get(i).getCode().equals(_subject.getCode())) {
                        break;
                    }
                }
                _currentSubjectIndex = i;
                if (_currentSubjectIndex > 0) {
                    _previousSubject = _subjectList.get(_currentSubjectIndex - 1);
                }
                if (_currentSubjectIndex < _subjectList.size() - 1) {
                    _nextSubject = _subjectList.get(_currentSubjectIndex + 1);
                }
                _subjectCount = _subjectList.size();
                _currentSubjectIndex++;
            }
			
			// 画面タイトル
			setActionBar(_currentSubjectIndex + " / " + _subjectCount, R.layout.subject_window_title);
			
			// 前へボタン
			_previousBtn = (Button) findViewById(R.id.previous_btn);
			// 次へボタン
			_nextBtn = (Button) findViewById(R.id.next_btn);
			
			// A missing neighbour disables its button, so the previous and next click handlers are
			// only reached through an enabled button that has a non-null target.
			if (_previousSubject == null) {
				// もし、開く前の抄録が無い場合
				// 前へボタンをグレーアウト
				_previousBtn.setEnabled(false);
			}
			if (_nextSubject == null) {
				// もし、次の抄録が無い場合
				// 次へボタンをグレーアウト
				_nextBtn.setEnabled(false);
			}
		}
		
		// スクリーン名をセット
		if (_subject != null) {
			// Appends the subject code to the screen name kept by the base class.
			setScreenName(getScreenName() + " " + _subject.getCode());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

        // When the status check allows the abstract (for example for a logged-in participant) but
        // the preference is not yet set, the preference is stored as "true". Later checks then
        // show the abstract at once, and the PDF link is fetched for subjects whose PDF flag is 1.
        // Because of the preference test, this runs only once.
        if (checkAbstractPasswdStatus() == STATE_SHOW_ABSTRACT && !TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true")) {
            GlobalPreferences.getInstance(this).setAttribute("detail_password_configured", "true");
            if (_subject.getPdfFlg() == 1) {
            	// Webから登録したPDFファイル
				GetSubjectPdfUrl gspu = new GetSubjectPdfUrl(this, _subject.getCode(), _webView);
				gspu.execute();
			}
        }
	}
	
	/**
	 * 参加者ログインボタンを押した場合
	 * 
	 * @param target ボタン
	 */
	public void onParticipantLoginClick(View target) {
		// Opens the login screen with no extras; the View parameter lets this serve as a layout
		// click handler.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, ConfitSyncService.class);
        // BIND_AUTO_CREATE creates the service if needed. The page is rendered from
        // onServiceConnected, so the WebView stays empty until this bind connects.
        _bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // サービスとの接続を切る
        if (_bound) {
            // Unbinding in onStop pairs with the bind in onStart, so each visible period holds
            // exactly one binding.
            unbindService(_connection);
            _bound = false;
        }
    }

    /** Confit同期サービスのコネクタ */
    private ServiceConnection _connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (AppSetting.appUseLogin()) {
                // サービスとの接続完了時に呼ばれる
                // サービスから変数を経由してローカルサービスを取得
                ConfitSyncService.ConfitSyncBinder binder = (ConfitSyncService.ConfitSyncBinder) service;
                // The service reference and callback handler are set only when login is used, so
                // _service stays null when login is off.
                _service = binder.getService();
        
                // 同期処理完了後に処理を行うハンドラをセットしておく。
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(SubjectActivity.this));
            }

            _bound = true;
            
            // Each connection rebuilds the page. Because onStart binds again every time, returning
            // to this screen redraws the page with the current bookmark and schedule state.
            loadWebViewContent();
        }
 
        public void onServiceDisconnected(ComponentName className) {
            // Detaching the handler stops sync results from reaching this activity. It uses the
            // same setting guard, because _service is only assigned when login is used.
            if (AppSetting.appUseLogin()) {
                // サービスとの切断時に呼ばれる
                _service.setCallbackHandler(null);
            }
        }
    };

	/** 抄録ステータスを取得し、WebViewに詳細HTMLを読み込む */
	private void loadWebViewContent() {
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		// The user-database status row is loaded, or created if missing, before the HTML is built,
		// because buildSeminarDetailHTML reads it to mark the bookmark and schedule buttons
		// active. An empty session code is filled from the parent session so the row can be
		// grouped by session.
		_subjectStatus = subjectStatusDao.findByCodeOrCreate(_subject.getCode());
		if (TextUtils.isEmpty(_subjectStatus.getSessionCode())) {
			_subjectStatus.setSessionCode(_session.getCode());
		}
		String html = buildSeminarDetailHTML(_subject);
		// Using the asset folder as base URL lets the template resolve its relative resources. It
		// also makes the password form submit to a URL under that folder, which onClickUrl
		// recognises.
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
	}

	/**
	 * ブックマークボタン押下時
     */
	private void onClickSubjectBookmark() {

		// The login redirect applies only when the app uses login. With login off, the bookmark
		// toggles locally without an account.
		if (!isLogin() && AppSetting.appUseLogin()) {
			// ログインされていない時はログイン画面表示。
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
			return;
		}

		// ブックマークを登録・解除する
		if (SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) {
			// The flag is flipped between SubjectStatus.TRUE and FALSE, and a toast confirms the
			// new state.
			_subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
			Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
		}
		else {
			_subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
		}

	    // バージョンID
	    String strVersionTimestamp = String.valueOf(new Date().getTime());

	    // 登録データをセット
	    // 未同期と設定
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		// The row is marked as not yet sent before saving; the sync service started at the end of
		// this method picks up such rows.
		_subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
        // 同期用更新タイムスタンプを保存
		_subjectStatus.setBookmarkLastSave(strVersionTimestamp);
		// The saved instance replaces the field, so the next toggle works on what was actually
		// stored.
		_subjectStatus = subjectStatusDao.save(_subjectStatus);
	    
		// 親のセッションへも登録
	    boolean isBookmarkAtLeastOne = false;
	    // The session counts as bookmarked while at least one of its subjects is. For example,
	    // un-bookmarking one of two bookmarked subjects leaves the session flag TRUE.
	    ArrayList<SubjectStatus> subjectStatusList = subjectStatusDao.bookmarkListBySessionCode(_session.getCode());
	    for (SubjectStatus subjectStatus : subjectStatusList) {
	        if (SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg())) {
                isBookmarkAtLeastOne = true;
                break;
	        }
	    }
	    SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
	    // 登録、更新、なければ作成
	    SessionStatus _sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
	    Integer sessionBookmarkFlg = isBookmarkAtLeastOne ? SessionStatus.TRUE : SessionStatus.FALSE;
	    // The session row is written only when the derived flag differs from the stored one, so
	    // its timestamp changes only on a real transition.
	    if (!sessionBookmarkFlg.equals(_sessionStatus.getBookmarkFlg())) {
            _sessionStatus.setBookmarkFlg(sessionBookmarkFlg);
            // 同期用更新タイムスタンプを保存
            _sessionStatus.setBookmarkLastSave(strVersionTimestamp);
            sessionStatusDao.save(_sessionStatus);
	    }
		
	    // Confit同期サービス開始
		Intent intent = new Intent(this, ConfitSyncService.class);
		// Starting the sync service sends the unsent status rows; when the sync finishes, the
		// callback refreshes the counts in the page.
		startService(intent);
	}

	/**
	 * フィードボタン押下時
     */
	private void onClickSubjectSchedule() {

		if (!isLogin() && AppSetting.appUseLogin()) {
			// ログインされていない時はログイン画面表示。
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
			return;
		}

		// Records whether the schedule was added or removed, which later decides between creating
		// and deleting a calendar event.
		boolean isKeep = true;

		// スケジュールを登録・解除する
		if (SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) {
			_subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
			Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
			isKeep = false;
		}
		else {
			_subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
		}

		// バージョンID
		String strVersionTimestamp = String.valueOf(new Date().getTime());
		
		// 登録データをセット
	    // 未同期と設定
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		// Same save sequence as the bookmark toggle: mark as not yet sent, stamp, save, then
		// replace the field with the saved row.
		_subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
        // 同期用更新タイムスタンプを保存
		_subjectStatus.setScheduleLastSave(strVersionTimestamp);
		_subjectStatus = subjectStatusDao.save(_subjectStatus);
		
		// 親のセッションへも登録
	    boolean isScheduleAtLeastOne = false;
	    // The session is scheduled while any of its subjects is scheduled. The row is saved only
	    // on a change, using the same timestamp as the subject row.
	    ArrayList<SubjectStatus> subjectStatusList = subjectStatusDao.scheduleListBySessionCode(_session.getCode());
	    for (SubjectStatus subjectStatus : subjectStatusList) {
	        if (SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg())) {
                isScheduleAtLeastOne = true;
                break;
	        }
	    }
	    SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
	    // 登録、更新、なければ作成
	    SessionStatus _sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
	    Integer sessionScheduleFlg = isScheduleAtLeastOne ? SessionStatus.TRUE : SessionStatus.FALSE;
	    if (!sessionScheduleFlg.equals(_sessionStatus.getScheduleFlg())) {
            _sessionStatus.setScheduleFlg(sessionScheduleFlg);
            // 同期用更新タイムスタンプを保存
            _sessionStatus.setScheduleLastSave(strVersionTimestamp);
            sessionStatusDao.save(_sessionStatus);
	    }

		// カレンダ登録設定を取得
		String registCalendar = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
		// The device calendar is touched only when the regist_calendar preference holds a calendar
		// id, and only for sessions whose date, time and place are not hidden.
		if (!TextUtils.isEmpty(registCalendar)) {
			// 開催時間・会場非公開ではない場合に、カレンダ登録する
			if (!_session.isHideDatetimeAndPlace()) {
				if (isKeep) {
					saveCalendar(registCalendar);
				} else {
					// deleteCalendar runs after this subject's schedule flag has been saved as
					// FALSE, so its count of still-scheduled subjects already leaves this subject
					// out.
					deleteCalendar(registCalendar);
				}
			}
		}

		// Confit同期サービス開始
		Intent intent = new Intent(this, ConfitSyncService.class);
		// Starts the sync service so that the schedule change, and any session change, are sent.
		startService(intent);
	}

	/**
	 * スケジュールユーザリスト表示
	 */
	private void onClickScheduleUserList() {
		// Both user lists go through startConfitSocialActivity, which falls back to the login
		// screen when no one is logged in.
		startConfitSocialActivity("entries");
	}

	/**
	 * いいねユーザリスト表示
	 */
	private void onClickBookmarkUserList() {
		startConfitSocialActivity("bookmarks");
	}


	/**
	 * コメントリスト
	 */
	private void onClickCommentList() {
		// With zero comments there is nothing to list, so the tap opens comment writing directly.
		// _commentCount holds the value from the last Comment count task, and 0 until that task
		// reports.
		if (_commentCount == 0){
			onClickComment();
		}
		else {
			startConfitSocialActivity("comment");
		}
	}

	/**
	 * コメント
	 */
	private void onClickComment() {
		Intent intent;
		// Unlike the toggles, this checks login whatever the app setting is. A logged-in user gets
		// the comment screen for this subject code; anyone else gets the login screen.
		if (isLogin()) { // ログイン時
			intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", "comment");
			intent.putExtra("strSubjectCode", _subject.getCode());
			intent.putExtra("strOPEN_COMMENT_WINDOW", true);

		} else { // 未ログイン
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);

		}
		startActivity(intent);
	}

	/** 発表演題に基づいて分類された演者一覧へ **/
	private void onClickPresenter(String presenterUserCode, String presenterName) {
		// Presenter links from the session organizer list open the performer schedule list on tab
		// 0. Author links from the subject use the same screen on tab 1.
		Intent intent = new Intent(this , PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE" , presenterUserCode);
		intent.putExtra("strPERFORMER_NAME" , presenterName);
		intent.putExtra("strOPEN_TAB" , 0);
		startActivity(intent);
	}

	/** 発表演題に基づいて分類された演者一覧へ **/
	private void onClickAuthor(String presenterUserCode, String presenterName) {
		Intent intent = new Intent(this, PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE", presenterUserCode);
		intent.putExtra("strPERFORMER_NAME", presenterName);
		intent.putExtra("strOPEN_TAB", 1);
		startActivity(intent);
	}

	/** URLをクリックした場合 **/
	private void onClickUrl(String strURL) {
		// PDFファイルの場合
		if (strURL.endsWith(".pdf")
				|| (strURL.startsWith("https://events.example/guide/mobile-img/" + AppSetting.confitEventCode())
				&& strURL.indexOf("/pdf?") != -1)) {

			// A link is treated as a PDF when it ends in ".pdf", or when it lies under the event's
			// image path for this event code and contains "/pdf?". ShowPdfTask displays it.
			new ShowPdfTask(this, strURL).showPdf();

        } else if (strURL.startsWith("file:///android_asset/html_files/?summaryPassword=")) {
			checkPassword("password://check/" + (strURL.endsWith("summaryPassword=") ? "" : strURL.split("summaryPassword=")[1]));
        } else {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strURL));
			// Any other link is handed to an external viewer through the base class's
			// startLinkActivity.
			startLinkActivity(intent);
		}
    }

	/** 資料リスト **/
	private void onClickSupplement() {
		Intent intent = new Intent(this, SupplementActivity.class);
		// The supplement screen receives only the subject code.
		intent.putExtra("strSubjectCode", _subject.getCode());
		startActivity(intent);
	}


	/** キーワードリンクをクリックした場合 **/
	private void onClickKeyword(String strKeyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        // The keyword, already URL-decoded by the link handler, becomes the query of a standard
        // search intent.
        intent.putExtra(SearchManager.QUERY, strKeyword);
        startActivity(intent);
	}

	/**
	 * Confit Social Activity開く
     *
     * @param strType 種別
     */
	private void startConfitSocialActivity(String strType) {

		Intent intent;
		// Logged-in users get the social screen for the given type and this subject code; others
		// are sent to login.
		if (isLogin()) {
			intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", strType);
			intent.putExtra("strSubjectCode", _subject.getCode());

		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
		}

		startActivity(intent);
	}


	/**
	 * ソーシャル数（いいね・スケジュール・コメント）取得タスク
	 * 
	 */
	private class GetSocialCountTask extends AsyncTask<ConfitSocialManager.SocialType, Void, Integer> {

		/**
		 * Assigned on the worker thread in doInBackground and read in onPostExecute, which runs
		 * afterwards. An AsyncTask instance can execute only once, so callers create a new task
		 * for each of the three types.
		 */
		private ConfitSocialManager.SocialType _type;

		/**
		 * メイン処理
         *
         * @param params	取得する種別
         */
		@Override
		protected Integer doInBackground(ConfitSocialManager.SocialType... params) {
			
			_type = params[0];

			ConfitSocialManager confitSocialManager = new ConfitSocialManager();
			// The count for this subject within the configured event is returned unchanged to
			// onPostExecute.
			return confitSocialManager.getSocialCount(_type, _subject.getCode(), AppSetting.confitEventCode());
		}
		
		@Override
		protected void onPostExecute(Integer socialCount) {
			
	        // Each count is written into the page through its own javascript setter. Only the
	        // comment count is also kept, for the decision in onClickCommentList.
	        switch (_type) {
	        	case Bookmark:
	        		// javascript呼び出し
	        		_webView.loadUrl("javascript:setBookmarkCount(" + socialCount + ")");
	        	    break;
	            case Schedule:
	            	// javascript呼び出し
	            	_webView.loadUrl("javascript:setScheduleCount(" + socialCount + ")");
	                break;
	            case Comment:
					// javascript呼び出し
					_webView.loadUrl("javascript:setCommentCount(" + socialCount + ")");
					_commentCount = socialCount;
					break;
	        }
		}
	};

	/** 抄録詳細HTMLを生成する **/
	private String buildSeminarDetailHTML(Subject subject) {

		GlobalPreferences pref = GlobalPreferences.getInstance(getApplicationContext());

		AssetManager assetManager = getResources().getAssets();

		StringBuilder sb = new StringBuilder();
		String str;

		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = assetManager.open("html_files/subject.html");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			// The template is read line by line, and the newline that readLine strips is appended
			// again. On IOException the error is reported and the builder keeps whatever was read,
			// possibly nothing, so the replacements below may find no placeholders.
			while (null != (str = reader.readLine())) {
				sb.append(str + "\n");
			}
		} catch (IOException e) {
			CrashReport.notify(e);
			Logger.error(e.getMessage());
		} finally {
			StreamUtils.close(reader);
			StreamUtils.close(inputStream);
		}

		// フォントサイズ設定
		String strFontSize = pref.getAttribute("font_size", null);
		String _initialScale = "";
		// No stored size uses AppSetting.SCALE_FONT_SIZE_SMALL, and the three named sizes map to
		// 1.0, 1.1 and 1.18. Any other stored value leaves the placeholder empty. The font-size
		// menu writes these same three names.
		if(strFontSize == null){
			_initialScale = "initial-scale=" + AppSetting.SCALE_FONT_SIZE_SMALL + ",";
		} else if (strFontSize.compareTo("FONT_SIZE_SMALL") == 0) {
			_initialScale = "initial-scale=1.0,";
		} else if (strFontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
			_initialScale = "initial-scale=1.1,";
		} else if (strFontSize.compareTo("FONT_SIZE_LARGE") == 0) {
			_initialScale = "initial-scale=1.18,";
		}

		// Masking with 0x00ffffff clears the alpha byte so the colour fits six hex digits. For
		// example, 0xFF336699 becomes "#336699".
		int baseColorCode = getResources().getColor(R.color.base_color) & 0x00ffffff;  // アルファ値をクリアする
		String content = sb.toString()
				.replace("$_BASE_COLOR_$", String.format("#%06X", baseColorCode))
				.replace("$_INITIAL_SCALE_$", _initialScale);

		// セッションコード設定

		if (AppSetting.sessionIdDisplay()) {
		    // With session ids displayed, the display code is preferred over the internal code.
		    // Either one is HTML-escaped and wrapped in square brackets.
		    if (!TextUtils.isEmpty(_session.getDisplayCode())) {
                content = content.replace("$_CDSESSION_$", "["+ StringUtils.toHtmlString(_session.getDisplayCode())+"]");
            }
		    else {
                content = content.replace("$_CDSESSION_$", "["+ StringUtils.toHtmlString(_session.getCode())+"]");
            }
        }
		else {
			content = content.replace("$_CDSESSION_$", "");
		}

		// セッションタイトル・サブタイトル
		content = content.replace("$_SESSION_TITLE_$", _session.getTitle());
		content = content.replace("$_SESSION_SUB_TITLE_$", _session.getSubTitle());

		// セッション開催日・時刻
		Date date = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");
        // The separator between start and end time depends on the device locale and the session's
        // display language.
        String separator = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", _session.getDisplayLang());
		// Hidden sessions show no schedule. Otherwise the date is formatted by display language
		// when switching is on, giving "date start<sep>end".
		if (_session.isHideDatetimeAndPlace()) {
			content = content.replace("$_SESSION_SCHEDULE_$", "");
		}
		else {
			if (AppSetting.appUseSwitchLang()) {
				String strDate = DateUtils.getScreenDateByDisplayLang(date, pref.getAttribute("display_lang", "ja"));
				content = content.replace("$_SESSION_SCHEDULE_$", strDate + " " + _session.getScreenStartTime() + separator + _session.getScreenEndTime());
			}
			else {
				String strDate = DateUtils.getScreenDate(date);
				content = content.replace("$_SESSION_SCHEDULE_$", strDate + " " + _session.getScreenStartTime() + separator + _session.getScreenEndTime());
			}
		}

		// セッション開催場所
		Place place = new PlaceDao(this).findById(_session.getPlaceId());
		// The place gets the display language before its names are read. A missing place and a
		// hidden session both blank the hall and hall-name placeholders.
		if (AppSetting.appUseSwitchLang() && place != null) {
			place.setDisplayLang(pref.getAttribute("display_lang", "ja"));
		}
		if (place == null || _session.isHideDatetimeAndPlace()) {
			content = content.replace("$_SESSION_HALL_$", "");
			content = content.replace("$_SESSION_HALLNAME_$", "");
		}
		else {
			content = content.replace("$_SESSION_HALL_$", place.getHall());
			// The hall name is added in parentheses only when it is non-empty.
			if (!TextUtils.isEmpty(place.getPlace())) {
    			content = content.replace("$_SESSION_HALLNAME_$", "(" + place.getPlace() + ")");
    		}
    		else {
    			content = content.replace("$_SESSION_HALLNAME_$", "");
    		}
		}

		// セッションorganizer
		if (AppSetting.appUsePerformerlink()) {
			// With performer links on, the organizer section becomes a list built from the
			// session's presenters. Each item is an optional title and colon, an author mark for
			// classification "1", the name, and the affiliations.
			List<Presenter> presenterList = new PresenterDao(this).listBySessionId(_session.getId());
 			StringBuilder presenterListTag = new StringBuilder(200);
			presenterListTag.append("<ul>");
			for (Presenter presenter : presenterList) {
				if (AppSetting.appUseSwitchLang()) {
					presenter.setDisplayLang(pref.getAttribute("display_lang", "ja"));
				}
				presenterListTag.append("<li class=\"ss-person\">");
				if (!TextUtils.isEmpty(presenter.getTitle()))
					presenterListTag.append(presenter.getTitle()).append(":"); // 役職

				if (presenter.getClassification().equals("1")){
					presenterListTag.append(getString(R.string.label_author_mark)); // 発表者（●印）
				}

				if (presenter.getUserCode() != null && !TextUtils.isEmpty(presenter.getUserCode())) { // user_codeがnullでない場合リンクとして表示
					presenterListTag.append("<a href=\"presenter://")
				                .append(presenter.getUserCode()).append("/")
				                .append(presenter.getName()).append("\" >");
					presenterListTag.append(presenter.getName()); // 名前
					presenterListTag.append("</a>");
				}
				else{
					presenterListTag.append(presenter.getName()); // 名前
				}
				// Affiliations are shown only when the first one is non-empty; later ones are
				// comma-joined when present. For example, aff1 "A", an empty aff2 and aff3 "C"
				// give "(A,C)".
				if (!TextUtils.isEmpty(presenter.getAff1())) { // 所属１がnullでない場合表示
					presenterListTag.append("(");
					presenterListTag.append(presenter.getAff1()); // 所属１
					if (!TextUtils.isEmpty(presenter.getAff2())) // 所属２がnullでない場合表示
						presenterListTag.append(",").append(presenter.getAff2()); // 所属２
					if (!TextUtils.isEmpty(presenter.getAff3())) // 所属３がnullでない場合表示
						presenterListTag.append(",").append(presenter.getAff3()); // 所属３
					if (!TextUtils.isEmpty(presenter.getAff4())) // 所属４がnullでない場合表示
						presenterListTag.append(",").append(presenter.getAff4()); // 所属４
					if (!TextUtils.isEmpty(presenter.getAff5())) // 所属５がnullでない場合表示
						presenterListTag.append(",").append(presenter.getAff5()); // 所属５
					if (!TextUtils.isEmpty(presenter.getAff6())) // 所属６がnullでない場合表示
						presenterListTag.append(",").append(presenter.getAff6()); // 所属６
					presenterListTag.append(")");
				}
				presenterListTag.append("</li>");
			}
			presenterListTag.append("</ul>");
			content = content.replace("$_SESSION_ORGANIZER_$", presenterListTag.toString());
		} else {
			// Without performer links, the session's plain presenter text is inserted as is.
			content = content.replace("$_SESSION_ORGANIZER_$", _session.getPresenter());
		}

		// セッションresponsible persons
		content = content.replace("$_SESSION_LIST_OTHER_$", _session.getListOther());

		// セッションカテゴリ
		String category = AppSetting.categoryNameDisplay() ? StringUtils.fillNull(_session.getCategory()) : "";
		// The category is blank unless category display is enabled; fillNull turns a null category
		// into a string before it is inserted.
		content = content.replace("$_SESSION_CATEGORY_$", category);
		
		// キーワード・セッション区分
		content = content.replace("$_CONTENS_KEYWORD_$", StringUtils.fillNull(subject.getKeyword()));
		// A slash prefix is added only when something precedes the section. Category "X", section1
		// "Y", section2 "Z" give "/ Y" and "/ Z". With no category, the result is "Y" and "/ Z".
		// With section1 null, section2 gets its slash only if a category exists.
		String largeSection = _session.getSection1();
		if (largeSection == null) {
			largeSection = "";
		}
		else  {
			if (!TextUtils.isEmpty(category)) {
				largeSection = "/ " + largeSection;
			}
		}
		content = content.replace("$_SESSION_LARGE_SECTION_$", largeSection);
		
		String smallSection = _session.getSection2();
		if (smallSection == null) {
			smallSection = "";
		}
		else {
			if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(largeSection)) {
				smallSection = "/ " + smallSection;
			}
		}
		content = content.replace("$_SESSION_SMALL_SECTION_$", smallSection);

		// 本体詳細
		StringBuilder detail = new StringBuilder();
		
		// 抄録
		String bookmarkOnClass = (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getBookmarkFlg())) ? " active" : "";
		// The 'active' CSS class marks buttons whose flag is TRUE. A null status row leaves both
		// buttons inactive.
		String scheduleOnClass = (_subjectStatus != null && SubjectStatus.TRUE.equals(_subjectStatus.getScheduleFlg())) ? " active" : "";
		detail.append("<div class='sb-hdinf clear'>");
		// The subject's own time line appears only when the session is not hidden and at least one
		// of the start and end times is set.
		if (!_session.isHideDatetimeAndPlace()) {
			if (!TextUtils.isEmpty(subject.getStartTime()) || !TextUtils.isEmpty(subject.getEndTime())) {
				detail.append("<p class='sb-time'>").append(subject.getScreenStartEndTime()).append("</p>");
			}
		}

		detail.append("</div>");

		detail.append("<div class='sb-finr'>");
		detail.append("<div class='sb-ttl'>");
		detail.append("<h1>");

		// Classifications 1 to 3 get a label before the title; other values get none.
		if (1 == subject.getClassification()) {
			detail.append(getString(R.string.program_subject_classification1));
		}
		else if (2 == subject.getClassification()) {
			detail.append(getString(R.string.program_subject_classification2));
		}
		else if (3 == subject.getClassification()) {
			detail.append(getString(R.string.program_subject_classification3));
		}

		// Same code rule as for the session: the display code is preferred, HTML-escaped and
		// bracketed.
		if (AppSetting.subjectIdDisplay()) {
		    if (!TextUtils.isEmpty(subject.getDisplayCode())) {
		        detail.append("<span class='ss-nom'>[").append(StringUtils.toHtmlString(subject.getDisplayCode())).append("]</span>");
			}
			else {
			    detail.append("<span class='ss-nom'>[").append(StringUtils.toHtmlString(subject.getCode())).append("]</span>");
			}
		}
		detail.append(subject.getTitle());
		detail.append("</h1>");
		if (!TextUtils.isEmpty(subject.getSubtitle())) { // サブタイトルがnullでない場合表示
			detail.append("<h2>").append(subject.getSubtitle()).append("</h2>");
		}
		detail.append("</div>");

		detail.append("</div>");
		detail.append("<p class='sb-autr'>");
		detail.append("<span>");
		if (AppSetting.appUsePerformerlink()) {
			List<Author> authorList = new AuthorDao(this).listBySubjectId(subject.getId());
			for (Author author : authorList) {
				if (AppSetting.appUseSwitchLang()) {
					author.setDisplayLang(pref.getAttribute("display_lang", "ja"));
				}
				if (author.getClassification().equals("1")){
					detail.append(getString(R.string.label_author_mark)); // 発表者（●印）
				}
				if (!TextUtils.isEmpty(author.getPrefix())) {
					detail.append(author.getPrefix());
				}
				if (author.getUserCode() != null && !TextUtils.isEmpty(author.getUserCode())) { // user_codeがnullでない場合リンクとして表示
					detail.append("<a href=\"author://")
					        .append(author.getUserCode()).append("/")
					        .append(author.getName()).append("\" >");

					detail.append(author.getName());
					detail.append("</a>&nbsp;");
				}
				else{
					detail.append(author.getName()); // 名前
					detail.append("&nbsp;");
				}
				if (!TextUtils.isEmpty(author.getAffNumbers())) { // 所属番号がnullでない場合表示
				    detail.append("<sup>").append(author.getAffNumbers()).append("</sup>");
                }
			}
		}
		else {
			// Without performer links, the subject's plain speaker text is used.
			detail.append(subject.getSpeaker());
        }
		detail.append("</span>");

		// The overall affiliation is wrapped in full-width parentheses only when it is present.
		if (!TextUtils.isEmpty(subject.getAffiliation())) { // 所属がnullでない場合表示
			detail.append("<span>（").append(subject.getAffiliation()).append("）</span>");
        }

		detail.append("</p>");

		
        detail.append("<ul class='sb-tool clear'>");
		// スケジュールボタン
		detail.append("<li><a class='sche").append(scheduleOnClass);
		detail.append("' href='schedule://subject'>");
		detail.append("<span class='spimg sp-sche'></span>");
		detail.append(getString(R.string.program_list_schedule)).append("</a></li>");
		// ブックマークボタン
		if (AppSetting.showLikeButton()) {
			detail.append("<li><a class='bkm").append(bookmarkOnClass);
			detail.append("' href='bookmark://subject'>");
			detail.append("<span class='spimg sp-like'></span>");
			detail.append(getString(R.string.program_timetable_bookmark)).append("</a></li>");
		}

		// The comment link needs both the login feature and the comment list setting.
		if (AppSetting.appUseLogin()) { //　ログインを利用する場合のみ表示
			if (AppSetting.appUseCommentlist()) { // コメント表示する場合のみ表示
				detail.append("<li><a class='sb-cmnt' href='comment://subject'>");
				detail.append("<span class='spimg sp-cmnt'></span>").append(getString(R.string.label_comment)); // コメント
				detail.append("</a></li>");
        	}
		}

        detail.append("</ul>");

		// The count spans sc_count, bk_count and com_count are left empty here. After the page
		// loads, GetSocialCountTask calls the page setters with the counts. The "with list"
		// variants wrap the count in a link that opens the user list.
		if (AppSetting.appUseLogin()) {
			detail.append("<ul class='tool-cunt clear'>");
				if (AppSetting.showScheduleNumberWithList()){
					detail.append("<li><p>");
					detail.append("<a class='sche-cnt cntbox'");
					detail.append(" href='schedule-user-list://schedule.userlist'><span class='cntnum'>"); // スケジュール・フィード
					detail.append("<span id='sc_count'></span>").append(getString(R.string.label_person)); // 人数
					detail.append("</span>");
					detail.append(getString(R.string.label_schedule_person)).append("</a>"); // スケジュール・フィード人
					detail.append("</p></li>");
				}
				else if (AppSetting.showScheduleNumberWithoutList()) {
					detail.append("<li><p>");
					detail.append("<span class='cntbox'><span class='cntnum'>"); // スケジュール・フィード
					detail.append("<span id='sc_count'></span>").append(getString(R.string.label_person)); // 人数
					detail.append("</span>");
					detail.append(getString(R.string.label_schedule_person)); // スケジュール・フィード人
					detail.append("</p></li>");
				}

				if (AppSetting.showLikeNumberWithList()) {
					detail.append("<li><p>");
					detail.append("<a class='like-cnt cntbox' href='bookmark-user-list://bookmark.userlist'>");
					detail.append("<span class='cntnum'><span id='bk_count'></span>"); // いいね
					detail.append(getString(R.string.label_person)).append("</span>"); // 人数
					detail.append(getString(R.string.label_bookmark_person)).append("</a>"); // いいね人
					detail.append("</p></li>");
				}
				else if (AppSetting.showLikeNumberWithoutList()) {
					detail.append("<li><p>");
					detail.append("<span class='cntbox' >");
					detail.append("<span class='cntnum'><span id='bk_count'></span>"); // いいね
					detail.append(getString(R.string.label_person)).append("</span>"); // 人数
					detail.append(getString(R.string.label_bookmark_person)); // いいね人
					detail.append("</p></li>");
				}

				if (AppSetting.appUseCommentlist()) {
					detail.append("<li><p>");
					detail.append("<a class='cmnt-cnt cntbox'");
					detail.append(" href='comment-list://comment.list'><span class='cntnum'>"); // 件数
					detail.append("<span id='com_count'></span>").append(getString(R.string.label_number)); // 件数
					detail.append("</span>").append(getString(R.string.label_comment_count)).append("</a>"); // コメント件数
					detail.append("</p></li>");
				}

				detail.append("</ul>");
		}
		// This div stays open until the "</div>" that is appended when the details are inserted
		// into $_CONTENTS_$.
		detail.append("<div class='sb-finr'>");
	  
   		detail.append("<div class='sb-pdf clear'>");
		// An empty span for the PDF link. GetSubjectPdfUrl receives the WebView after the page
		// loads.
		detail.append("<span id='pdf_url'></span>");
  		detail.append("</div>");

		if (!TextUtils.isEmpty(subject.getOther())) { // その他がnullでない場合表示
			detail.append("<p class='sb-otr'>").append(subject.getOther()).append("</p>");
		}
		if (!TextUtils.isEmpty(subject.getKeyword())) { // キーワードがnullでない場合表示
			detail.append("<p class='sb-key'>").append(getString(R.string.program_subject_keyword)); // Key words
			String[] listOfKeyword = subject.getKeyword().split("、|,");
			for (int i = 0; i < listOfKeyword.length; i++) {
                if (i > 0) {
                    detail.append(", ");
                }
			    String strKeyword = listOfKeyword[i].trim();
                try {
                    detail.append("<a href='keyword://")
                          .append(URLEncoder.encode(strKeyword, "UTF-8")).append("'>") // 「<a href="キーワード://抄録のキーワード">
                          .append(strKeyword)
                          .append("</a>");
                } catch (UnsupportedEncodingException e) {
					CrashReport.notify(e);
                    new RuntimeException(e);
                }
            }
			detail.append("</p>");
		}
		// The DOI paragraph appears only when a DOI is set.
		if (!TextUtils.isEmpty(subject.getDoi())) { // doiがnullでない場合表示
			// doiボタン
			detail.append("<p class='sb-doi'>")
				  .append("<a href='")
				  .append(DOI_PREFIX)
				  .append(subject.getDoi())
				  .append("'>")
				  .append(DOI_PREFIX)
				  .append(subject.getDoi())
				  .append("</a>")
				  .append("</p>");
		}
		detail.append("<hr>");
		// 掲載詳細テキスト
		if (!TextUtils.isEmpty(subject.getOutline())) {
			// The outline text is shown regardless of abstract access.
			detail.append("<p class='summary'>").append(subject.getOutline()).append("</p>");
		}

		// 抄録設定分岐
		if (checkAbstractPasswdStatus() == STATE_SHOW_ABSTRACT || TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true")) { // 抄録表示
			// 抄録テキスト
			if(!TextUtils.isEmpty(subject.getSummary())) {
				// The abstract div is added only when the summary is non-empty.
				detail.append("<div id='abst'>") // abstIDに抄録を表示
						.append(subject.getSummary())
						.append("</div>");
			}
		} else { // 認証が必要な場合
			// For the password state, the summary is still written into the page but hidden. On a
			// correct password, checkPassword calls the page's openSummary, which reveals it
			// without a rebuild.
			if (checkAbstractPasswdStatus() == STATE_AUTH_ABSTRACT) { // パスワード入力枠
				detail.append("<div style='display: none;' id='summary'>")
						.append(subject.getSummary())
						.append("</div>");
				detail.append("<div style='display: block;' id='certification'>")
						.append("<p class='cmnpre'>")
				.append("<br><br>")
				.append("<strong>")
				.append(getString(R.string.msg_inputpw_message)) // ログイン情報の入力
				.append("</strong>");

				/** PDF閲覧から遷移した場合はそのメッセージを表示 */
				if(_getIntent.getExtras().getString ("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF") != null) {
					// When opened from a session PDF, the message passed in
					// strABSTRACT_AUTH_MSG_FROM_SESSION_PDF replaces the standard password prompt,
					// with newlines turned into <br>. This reads getExtras(), so the Intent must
					// carry extras.
					detail.append("<br>")
							.append(_getIntent.getExtras().getString("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF")
									.replace("\n", "<br>"))
							.append("</p>");
				}

				else { // not PDF file
					detail.append("<br>")
							.append(getString(R.string.msg_inputpw).replace("\n", "<br>"))
							.append("</p>");
				}

				detail.append("<h3>")
						.append(getString(R.string.msg_label_pw)) // パスワード
				.append("</h3>"); // パスワード
				// The password input is named summaryPassword. That name makes the submitted URL
				// carry the ?summaryPassword= query that onClickUrl looks for.
				detail.append("<form name='pass'><p>")
				.append("<input type='password' class='input-text' name='summaryPassword' id='passkey'　value= /></p>");
				detail.append("<p class='cmnpre-button'><button type='button' class='addbutton'>")
						.append(getString(R.string.btn_authentication)); // 認証ボタン
				detail.append("</button></p></form>");
				detail.append("</div>");

			}else if(checkAbstractPasswdStatus()  == STATE_NEED_LOGIN) { // 参加者ログインURL
				detail.append("<div class='certification'>");
				detail.append("<p class='cmnpre'>").append(getString(R.string.msg_subject_participant_login)); // 参加者のみこの抄録は閲覧できます抄録を閲覧するには、「参加者ログイン」をしてください。
				detail.append("<br/>&#187;");
				detail.append("<a href='login://login'>");
				detail.append(getString(R.string.dashboard_menu_weblogin)); // 参加者ログイン
				detail.append("</a>");
				detail.append("</p>");
				detail.append("</div>");
			}
		}
		// コンテンツセット
		content = content.replace("$_CONTENTS_$", detail.append("</div>").toString());
		
		// The filled template; the caller loads it against the asset base URL.
		return content;
	}
	
	/**
	 * 前の抄録へ移動
	 */
	public void onPreviousBtnClick(View target) {
		// Skipped while finishing, so a second tap during the transition does not start another
		// screen.
		if (isFinishing()) {
			return;
		}

		Intent intent = new Intent(this, SubjectActivity.class);
		// All original extras are forwarded, including the id list or the note source, so the next
		// screen rebuilds the same navigation; only SUBJECT is replaced.
		intent.putExtras(_getIntent.getExtras());
		intent.putExtra("SUBJECT", _previousSubject);

		startActivity(intent);
		// This screen is finished so that stepping through subjects does not pile up the back
		// stack.
		finish();
		overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
	}
	
	/**
	 * 次の抄録へ移動
	 */
	public void onNextBtnClick(View target) {
		if (isFinishing()) {
			return;
		}
		
		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtras(_getIntent.getExtras());
		intent.putExtra("SUBJECT", _nextSubject);

		startActivity(intent);
		finish();
		// Moving forward uses the down-slide animations, moving back (onPreviousBtnClick) the
		// up-slide ones.
		overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
	}

	/**
	 * 共有ボタン押下時
	 */
	public void onShareBtnClick() {
		// ACTION_SENDというIntentを作成
		Intent intent = new Intent(Intent.ACTION_SEND);
		// MIMEtypeを指定。タイプ直指定だがtext/plainがこんな場合には無難
		intent.setType("text/plain");

		StringBuilder text = new StringBuilder();
		// The share text is app URL, app name, " / ", an optional bracketed code, the title and
		// the hashtag.
		text.append(getString(R.string.app_fb_url)).append(" ").append(getString(R.string.app_full_name)).append(" / ");

		if (AppSetting.subjectIdDisplay()) {
		    if (!TextUtils.isEmpty(_subject.getDisplayCode())) {
                text.append("[").append(_subject.getDisplayCode()).append("]");
            }
            else {
                text.append("[").append(_subject.getCode()).append("]");
            }
		}

		// Html.fromHtml turns the title's markup into plain styled text before it is appended.
		text.append(Html.fromHtml(_subject.getTitle())).append("\n\n").append(AppSetting.twitterHashtag());

		// 書き込み文字列セット
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());

		// アプリ選択ダイアログを表示。ダイアログタイトルを「共有」に指定
		startActivity(Intent.createChooser(intent, getString(R.string.label_share)));
	}

	/**
	 * ノートボタン押下時
	 */
	public void onNoteBtnClick() {
		Intent intent = new Intent(this, NoteActivity.class);
		// The note screen gets both the session and the subject, so a note can be attached to this
		// subject.
		intent.putExtra("SESSION", _session);
		intent.putExtra("SUBJECT", _subject);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * ブースボタン押下時
	 */
	public void onBoothBtnClick() {
		Intent intent;
		// Relies on onPrepareOptionsMenu having set _isVisibleNaviButtonForPoster; the booth item
		// is visible only when one of these targets applies.
		if (_isVisibleNaviButtonForPoster) {
			intent = new Intent(this, PosterMapActivity.class);
		}
		else {
			intent = new Intent(this, SessionBoothActivity.class);
		}
		intent.putExtra("SESSION", _session);
		intent.putExtra("SUBJECT", _subject);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * セミナーボタン押下時
	 */
	public void onSeminarBtnClick(View target) {
		// Opens the parent session's screen.
		Intent intent = new Intent(this, SessionActivity.class);
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * 言語切替ボタン押下時
	 */
	public void onSwitchLangBtnClick(View target){

		// デフォルトスタイルから明にする
		setTheme(R.style.Theme_AppCompat_Light);
		// The popup is anchored to the toolbar item's view, which is looked up by id in
		// onOptionsItemSelected.
		PopupMenu popup = new PopupMenu(this, target);
		popup.inflate(R.menu.languages);

		String lang = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", "ja");
		// Checks the current language; anything other than "en" is shown as Japanese.
		if ("en".equals(lang)) {
			popup.getMenu().findItem(R.id.lang_en).setChecked(true);
		}
		else {
			popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Choosing a language stores it, sets it on the session and subject, and rebuilds
				// the page. Place, presenter and author names take it during the rebuild.
				if (item.getItemId() == R.id.lang_en) {
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
					_session.setDisplayLang("en");
					_subject.setDisplayLang("en");
					loadWebViewContent();
					return true;
				}
				else if (item.getItemId() == R.id.lang_ja) {
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
					_session.setDisplayLang("ja");
					_subject.setDisplayLang("ja");
					loadWebViewContent();
					return true;
				}
				return false;
			}
		});

		popup.show();
	}

	/**
	 * フォントサイズ切替ボタン押下時
	 */
	public void onSwitchFontSizeBtnClick(View target) {

		// デフォルトスタイルから明にする
		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu popup = new PopupMenu(this, target);
		popup.inflate(R.menu.font_sizes);

		// The stored size defaults to FONT_SIZE_SMALL here. With an unknown stored value, no item
		// is checked.
		String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", "FONT_SIZE_SMALL");
		if ("FONT_SIZE_SMALL".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
		}
		else if ("FONT_SIZE_MEDIUM".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
		}
		else if ("FONT_SIZE_LARGE".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Each choice stores the size name that buildSeminarDetailHTML maps to a scale,
				// then rebuilds the page.
				if (item.getItemId() == R.id.font_size_large) {
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
					loadWebViewContent();
					return true;
				}
				else if (item.getItemId() == R.id.font_size_medium) {
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
					loadWebViewContent();
					return true;
				}
				else if (item.getItemId() == R.id.font_size_small) {
					GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
					loadWebViewContent();
					return true;
				}
				return false;
			}
		});

		popup.show();
	}


	/** 参加者ログインダイアログ表示 */
	private void showParticipantLoginDialog() {
		// The dialog's login button opens the login screen. Cancel dismisses it and finishes this
		// activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final EditText text = new EditText(this);
		text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		dialog.setTitle(getString(R.string.label_logininfo));
		if (!TextUtils.isEmpty(getString(R.string.msg_inputpw))) {
			dialog.setMessage(getString(R.string.msg_inputpw));
		}
		dialog.setPositiveButton(getString(R.string.label_login), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(SubjectActivity.this, LoginActivity.class));
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		// ダイアログ以外操作不能
		dialog.setCancelable(false);
		// Not cancelable, so the back key cannot dismiss it; the user must pick one of the two
		// buttons.
		dialog.create().show();
	}

	/**
	 * Decides abstract access. Certification off, or the preference "true": show. Participant
	 * login on and logged in: show. Participant login on, logged out and abstract login required:
	 * need login. Participant login off and logged in: start CheckAbstractCertification, then ask
	 * for the password. All other cases ask for the password.
	 */
	private int checkAbstractPasswdStatus() {
		int intPasswdAuthStatus = STATE_SHOW_ABSTRACT;
		if (AppSetting.appAbstractCertification()) { // 抄録を認証する場合
			ConfitAccountManager confitAccountManager = new ConfitAccountManager(this);
			boolean isLogin = confitAccountManager.isLogin(); // ログイン済みの場合、true
			if (!TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true")) { // 抄録詳細画面でパスワードを入力していない場合
				if (AppSetting.appUseParticipant() && isLogin) { // 参加者ログインを利用し、ログイン済みの場合は抄録を表示
					return STATE_SHOW_ABSTRACT;
				} else if (AppSetting.appUseParticipant() && !isLogin && AppSetting.appAbstractLogin()) {
					intPasswdAuthStatus = STATE_NEED_LOGIN; // 参加者ログインのURLを表示させる
					return intPasswdAuthStatus;
				} else if (!AppSetting.appUseParticipant() && isLogin) { // 参加者ログインを利用しない場合
					if (TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"), "true")) {
						return STATE_SHOW_ABSTRACT;
					}
					// The certification check runs in the background with the service connection
					// and subject. Each call of this method in that state starts another one.
					new CheckAbstractCertification(this, _connection, _subject).execute(); // 抄録認証状態を確認する
				}
				intPasswdAuthStatus = STATE_AUTH_ABSTRACT; // 抄録パスワードの入力をさせる（抄録詳細画面のみ）
				return intPasswdAuthStatus;
			}
		}
		return intPasswdAuthStatus; // 抄録を認証しない場合、またはパスワード入力済みの場合は抄録を表示
	}

	/**
	 * カレンダに開催時間を登録する
	 * 	・本体の時間設定がある場合、本体の時間で登録する
	 * 	・本体の時間設定されていなければ、親のセミナーの時間で登録する（既に登録済みの場合は登録しない）
	 * @param registCalendar 登録先カレンダID
	 */
	private void saveCalendar(String registCalendar) {
		// The alarm_time preference defaults to -1. A negative value marks the event as having no
		// alarm, but the value is still passed to insertAlarm.
		int alarmTime = Integer.parseInt(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1"));
		int hasAlarm = alarmTime < 0 ? 0 : 1;
		DeviceCalendarInfo entryItem = new DeviceCalendarInfo();
		PropertyDao propertyDao = new PropertyDao(getApplicationContext());
		Property property = new Property();
		// A subject with both start and end times gets its own event under key
		// cal_event_subject_<code>. Otherwise one shared event for the session is created, and
		// only if the key cal_event_session_<code> does not exist yet.
		if (!TextUtils.isEmpty(_subject.getStartTime()) && !TextUtils.isEmpty(_subject.getEndTime())) {
			entryItem.setTitle(StringUtils.stripHtmlTag(_subject.getTitle()));
			entryItem.setStartTime(_subject.getStartTime());
			entryItem.setEndTime(_subject.getEndTime());
			property.setKey("cal_event_subject_" + _subject.getCode());
		}
		else {
			Property prop = propertyDao.findByKey("cal_event_session_" + _session.getCode());
			if (prop != null) {
				return;
			}

			entryItem.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
			entryItem.setStartTime(_session.getStartTime());
			entryItem.setEndTime(_session.getEndTime());
			property.setKey("cal_event_session_" + _session.getCode());
		}
		PlaceDao placeDao = new PlaceDao(getApplicationContext());
		Place place = placeDao.findById(_session.getPlaceId());
		entryItem.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
		// Precondition: the regist_calendar value must be a decimal calendar id, or parseInt
		// throws.
		entryItem.setCalID(Integer.parseInt(registCalendar));
		entryItem.setHasAlarm(hasAlarm);
		entryItem.setEventLocation(place != null ? place.getScreenPlace() : null);
		entryItem.setDescription(getString(R.string.app_full_name));
		long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), entryItem);
		String alarmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, alarmTime);
		// Stores "eventId,alarmId" under the chosen key, so deleteCalendar can later remove both.
		property.setValue(Long.toString(eventID) + "," + alarmID);
		propertyDao.save(property);
	}

	/**
	 * カレンダから登録済みの時間を削除する
	 * @param registCalendar 登録先カレンダID
	 */
	private void deleteCalendar(String registCalendar) {
		PropertyDao propertyDao = new PropertyDao(getApplicationContext());
		// The subject's own event is tried first: split the stored value into event and alarm ids,
		// delete both, and drop the property.
		Property property = propertyDao.findByKey("cal_event_subject_" + _subject.getCode());
		if (property != null) {
			String[] idArray = StringUtils.splitAndPad(property.getValue(), ",", 2);
			DeviceCalendarUtils.deleteAlarm(getApplicationContext(), idArray[1]);
			DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(idArray[0]));
			propertyDao.delete(property);
		}
		else {
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> arraySubjectCode = subjectStatusDao.findScheduleCodeListBySeminarId(_session.getCode());
			// The shared session event is removed only when no scheduled subject codes remain for
			// the session. Because the caller has already saved this subject as unscheduled,
			// removing the last one clears the event.
			if (arraySubjectCode.size() == 0) {
				Property prop = propertyDao.findByKey("cal_event_session_" + _session.getCode());
				if (prop != null) {
					String[] idArray = StringUtils.splitAndPad(prop.getValue(), ",", 2);
					DeviceCalendarUtils.deleteAlarm(getApplicationContext(), idArray[1]);
					DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(idArray[0]));
					propertyDao.delete(prop);
				}
			}
		}
	}

	/**
	 * Confit同期完了後のコールバック
	 */
	@Override
	public void onConfitSyncFinish(boolean result) {
		// 同期終了後にscript呼び出し

		if (AppSetting.appUseLogin()) {
			// ソーシャル数取得タスクにてWebView内必要項目更新
			GetSocialCountTask getScheduleCountTask = new GetSocialCountTask();
			// A sync can change counts, so all three are fetched again, each with a fresh task,
			// since a task instance runs only once.
			getScheduleCountTask.execute(ConfitSocialManager.SocialType.Bookmark);
			getScheduleCountTask = new GetSocialCountTask();
			getScheduleCountTask.execute(ConfitSocialManager.SocialType.Schedule);
			getScheduleCountTask = new GetSocialCountTask();
			getScheduleCountTask.execute(ConfitSocialManager.SocialType.Comment);
		}
	}

	/**
	 * Runs post-load work and routes every link. Since shouldOverrideUrlLoading always returns
	 * true, the WebView never opens a link itself.
	 */
	private class SubjectWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// javascript呼び出し
			_webView.loadUrl("javascript:firstPoint()");

			if (AppSetting.appUseLogin()) {
				// ソーシャル数取得タスクにてWebView内必要項目更新
				GetSocialCountTask getScheduleCountTask = new GetSocialCountTask();
				getScheduleCountTask.execute(ConfitSocialManager.SocialType.Bookmark);
				getScheduleCountTask = new GetSocialCountTask();
				getScheduleCountTask.execute(ConfitSocialManager.SocialType.Schedule);
				getScheduleCountTask = new GetSocialCountTask();
				getScheduleCountTask.execute(ConfitSocialManager.SocialType.Comment);

				// Materials are fetched only when the materials feature is on. The task reports
				// back through setSubjectMaterials.
				if (AppSetting.appUseMaterials()) {
					// 資料リスト
					Context context = getApplicationContext();
					GetSubjectAttachedInfoTask getSubjectAttachedInfoTask = new GetSubjectAttachedInfoTask(context, SubjectActivity.this);
					getSubjectAttachedInfoTask.execute(_subject.getCode());

				}

				// A PDF flag of 1 means a PDF link exists. GetSubjectPdfUrl is given the WebView
				// to write it into.
				if (_subject.getPdfFlg() == 1) {
					// PDFファイルのURL取得
					GetSubjectPdfUrl gspu = new GetSubjectPdfUrl(SubjectActivity.this, _subject.getCode(), _webView);
					gspu.execute();
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links are routed by scheme, mostly the custom schemes written by
			// buildSeminarDetailHTML. Attached-file URLs under the event path are matched by
			// prefix, and anything else goes to onClickUrl.
			Uri uri = Uri.parse(url);
			if (uri.getScheme().equals("bookmark") ) {
				onClickSubjectBookmark();
			}
			else if (uri.getScheme().equals("schedule") ) {
				onClickSubjectSchedule();
			}
			else if (uri.getScheme().equals("schedule-user-list")) {
				onClickScheduleUserList();
			}
			else if (uri.getScheme().equals("bookmark-user-list")) {
				onClickBookmarkUserList();
			}
			else if (uri.getScheme().equals("comment-list")) {
				onClickCommentList();
			}
			else if (uri.getScheme().equals("comment")) {
				onClickComment();
			}
			else if (uri.getScheme().equals("presenter")) { // presenter://の場合
				String presenterUserCode = Uri.parse(url).getAuthority();     // presenter://user_code/name
				String presenterName = Uri.parse(url).getLastPathSegment();   // presenter://user_code/name
				onClickPresenter(presenterUserCode, presenterName);
			}
			else if (uri.getScheme().equals("author")) { // author://の場合
				String authorUserCode = Uri.parse(url).getAuthority();     // author://user_code/name
				String authorName = Uri.parse(url).getLastPathSegment();   // author://user_code/name
				onClickAuthor(authorUserCode, authorName);
			}
			else if (uri.getScheme().equals("supplement")) { // supplement://の場合
				onClickSupplement();
			}
			else if (url.startsWith("https://events.example/guide/event-img/" + AppSetting.confitEventCode() + "/attachedfile/")) {
				// An attached PDF is opened through a token URL. Everything after ".pdf" is
				// dropped and the event code and stored user token are added as a query:
				// ".../attachedfile/abc.pdf" becomes ".../attachedfile/abc?eventCode=E&token=T".
				// Other attached files open in the file cabinet screen.
				if (url.endsWith(".pdf")) {
					// トークン付きURLでPDFを表示する
					StringBuilder sb = new StringBuilder();
					sb.append(url.split("\\.pdf")[0]);
					sb.append("?eventCode=").append(AppSetting.confitEventCode()).append("&token=").append(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("user_token", null));

					new ShowPdfTask(SubjectActivity.this, sb.toString()).showPdf();
				}
				else {
                    // ファイルキャビネット画面で表示する
                    Intent intent = new Intent(SubjectActivity.this, ConfitSocialActivity.class);
                    intent.putExtra("strCONFIT_SOCIAL_TYPE", "filecabinet");
                    intent.putExtra("strFILECABINET_URL", url);
                    startActivity(intent);
                }
			}
			else if (uri.getScheme().equals("keyword")) {
		        String strKeyword;
		        try {
		            // The encoded authority is decoded here, reversing the URLEncoder step used
		            // when the link was built. If decoding fails, the authority as parsed by Uri
		            // is used.
		            strKeyword = URLDecoder.decode(Uri.parse(url).getEncodedAuthority(), "UTF-8");
		        } catch (UnsupportedEncodingException e) {
					CrashReport.notify(e);
		            strKeyword = Uri.parse(url).getAuthority();
		        }
				onClickKeyword(strKeyword);
			}
			else if(uri.getScheme().equals("password")) {			// パスワード認証
				checkPassword(url);
			}
			else if (uri.getScheme().equals("login")) {
				// ログイン画面へ遷移
				Intent intent = new Intent(SubjectActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			else {
				onClickUrl(url);
			}
			// Returning true keeps the WebView from opening any link itself, including the
			// external links handled by onClickUrl.
			return true;
		}
	}

	@Override
	public void setSubjectMaterials(String material_info_all) {
		// The material info is inserted into the page as a single-quoted script argument.
		// String.valueOf turns null into "null", and the escaping keeps the value inside the
		// quotes.
		if (null !=  _webView )
			_webView.loadUrl("javascript:supplementInsert('" + escapeJsString(String.valueOf(material_info_all)) + "')");
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\':
				case '\'':
				case '"':
				case '<':
				case '>':
				case '&':
				case '%':
				case '\n':
				case '\r':
				case '\u2028':
				case '\u2029':
					sb.append(String.format(Locale.US, "\\u%04x", (int) c));
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	private boolean checkPassword(String url){
		// 抄録詳細画面でパスワード未入力の場合
			if (url.endsWith("check/")) { // パスワード未入力
				// A URL ending in "check/" means nothing was typed, and a centred toast asks for
				// the password.
				Toast toast = Toast.makeText(this, getString(R.string.msg_inputpw_title), Toast.LENGTH_SHORT); // パスワードを入力してください
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else {
				// The text after "check/" is compared, exactly as received, with the configured
				// abstract password.
				String inputPw = url.split("check/")[1];
				if (AppSetting.abstractPassword().equals(inputPw)) { // 入力パスワードの一致を確認
					// On a match, openSummary reveals the hidden summary div. If logged in,
					// UpdateAbstractCertification is started.
					_webView.loadUrl("javascript:openSummary()"); // 抄録を表示(フラグを変化させる(style.displayをnoneからblockへ))
					if(isLogin()) {
						UpdateAbstractCertification updateAbstractCertification = new UpdateAbstractCertification(getApplicationContext());
						updateAbstractCertification.execute();
					} // ログイン済みの場合、抄録認証ステータスを認証済とする
					// Storing "true" makes checkAbstractPasswdStatus return show for every later
					// abstract, so the password is asked for only once.
					GlobalPreferences.getInstance(this).setAttribute("detail_password_configured", "true"); // パスワード入力スキップ
					if (_subject.getPdfFlg() == 1) {
						// PDFファイルのURL取得
						GetSubjectPdfUrl gspu = new GetSubjectPdfUrl(SubjectActivity.this, _subject.getCode(), _webView);
						gspu.execute();
					}
				} else { // 抄録の認証に失敗した場合
					Toast toast = Toast.makeText(this, getString(R.string.msg_errorpw), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the subject menu and tints five of its icons through the base class.
		getMenuInflater().inflate(R.menu.menu_subject, menu);

        // アイコンに色をつける
        setToolbarIconColor(menu, R.id.share_btn);
        setToolbarIconColor(menu, R.id.note_btn);
        setToolbarIconColor(menu, R.id.switch_lang_btn);
        setToolbarIconColor(menu, R.id.switch_font_size_btn);
        setToolbarIconColor(menu, R.id.booth_btn);
        return true;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	MenuItem switchLangOperation = menu.findItem(R.id.switch_lang_btn);
		MenuItem itemBooth = menu.findItem(R.id.booth_btn);
		// The language item is visible only when language switching is enabled.
		switchLangOperation.setVisible(AppSetting.appUseSwitchLang());

		PlaceDao placeDao = new PlaceDao(SubjectActivity.this);
		Place place = placeDao.findById(_session.getPlaceId());
		SubjectLocationDao subjectLocationDao = new SubjectLocationDao(SubjectActivity.this);
		_isVisibleNaviButtonForPoster = AppSetting.appUsePostermap() && subjectLocationDao.existsBySubjectCode(_subject.getCode());
    	// The booth item is shown for a poster location, or when the session's place has a
    	// non-zero X or Y coordinate; a place at (0,0) counts as unmapped.
    	if (_isVisibleNaviButtonForPoster || (place != null && (place.getLx() != 0 || place.getLy() != 0))) {
			itemBooth.setVisible(true);
        }
    	else {
			itemBooth.setVisible(false);
		}

        return true;
    }

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each known item calls its handler and returns true. Unknown items fall through to the
		// base class.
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
			case R.id.switch_font_size_btn:
				onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
				return true;
			case R.id.switch_lang_btn:
				onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
