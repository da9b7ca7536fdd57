/*
 * Shows one day of sessions as a grid with one column per venue, where each session sits at a
 * vertical offset measured from 6:00 and has a height set by its length. A header row of venue
 * names is kept in step with the grid's horizontal scroll. onCreate sizes the grid from dimension
 * resources and picks the date from intent extras or today. onResume loads the sessions for that
 * date and mode (all, bookmarked or my schedule, with or without posters), starts a one-minute
 * timer for the now-line when the date is today, and runs CreateLayoutTask to build and attach the
 * header and item views. Changing the day, the mode or the date always starts a new instance of
 * this activity with extras and finishes the current one.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.task.ColorAdjustTask;
import jp.qualevel.procguide.ui.HorizontalScrollViewListener;
import jp.qualevel.procguide.ui.ObservableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomDetectLinearLayout;
import jp.qualevel.procguide.ui.ZoomableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomableImageView;
import jp.qualevel.procguide.ui.ZoomableLinearLayout;
import jp.qualevel.procguide.ui.ZoomableObservableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomableOutsideLinearLayout;
import jp.qualevel.procguide.ui.ZoomableRelativeLayout;
import jp.qualevel.procguide.ui.ZoomableScrollView;
import jp.qualevel.procguide.ui.ZoomableTextView;
import jp.qualevel.procguide.ui.ZoomableView;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * タイムテーブルを表示します。
 *
 */
public final class TimeTableActivity extends CommonLeftMenuActivity implements View.OnClickListener, HorizontalScrollViewListener {
	/**
	 * 1時間あたりの高さの調整係数
	 */
	private static final int HEIGHT_REGULATION = 60;

	/**
	 * 時間の縦軸の数
	 */
	private static final int COLUMN_VERTICAL_NUM = 19;


	/**
	 * 列の開始時間（1日の始まり）「6時」を分単位に変換した数値
	 */
	private static final int START_TIME = 360;

	/**
	 * Hour offset passed to DateUtils.getNumberInHour together with a session start time. The
	 * result feeds _SeminarEarliestTime, which sets the first scroll position for days other than
	 * today.
	 */
	private static final int START_HOUR = 6;

	/**
     * ヘッダ部
     */
    private ZoomableOutsideLinearLayout _headerLayout;

    /**
     * ヘッダ部の横スクロールビュー
     */
    private ZoomableHorizontalScrollView _headerScrollView;

    /**
     * タイムテーブルの横スクロールビュー(タイムテーブルを拡張できるようにしたもの)
     */
    private ZoomableObservableHorizontalScrollView _timetableHScrollView;


    /**
     * タイムテーブル
     */
    private ZoomableRelativeLayout _timetable;

    /**
     * タイムテーブルの縦スクロールビュー(タイムテーブルを拡張できるようにしたもの)
     */
    private ZoomableScrollView _timetableVScrollView;

    /**
     * 現在時刻の線
     */
    private ZoomableImageView _nowTimeView;

    /**
     * 1分ごとに処理するタイマー
     */
    private Timer _timer;

    /**
     * Runnableインスタンスを指定するためのハンドラ
     */
    private Handler _handler;

    /**
     * 今日の日付
     */
    private String _today;

    /**
     * 1時間あたりの高さ(px)
     */
    private int _columnHeight;

    /**
     * 1列あたりの幅(px)
     */
    private int _columnWidth;

    /**
     * 線の上の部分の高さ
     */
    private int _lineUpperHeight;

    /**
     * 線の下の部分の高さ
     */
    private int _lineLowerHeight;

    /**
     * 表示日付(yyyy/MM/dd)
     */
    private String _screenDate;

    /**
     * 画面上に表示する日付リスト
     */
    private ArrayList<String> _screenDates = new ArrayList<String>();

    /**
     * セッションの持つ日付リスト(yyyy/MM/dd)
     */
    private ArrayList<String> _uniqueDates = new ArrayList<String>();

    /**
     * 前日へボタン
     */
    private ImageButton _preBtn;

    /**
     * 翌日へボタン
     */
    private ImageButton _nextBtn;

    /**
     * すべてボタン
     */
    private Button _allScheduleBtn;

    /**
     * マイスケジュールボタン
     */
    private Button _myScheduleBtn;

    /**
     * セミナー情報
     */
    private ArrayList<Session> _seminars;

    /**
     * 初回フラグ
     */
    private boolean _first = true;

    /**
     * ポスターを表示するか？
     */
    private boolean _showPoster = false;

    /**
     * 最も早いセミナーの開始時間(時)
     */
    private int _SeminarEarliestTime = 24;

    private float oldX = 0;
    private float oldY = 0;

    /** お気に入り・マイスケジュールに登録されたセッションコード */
    private ArrayList<String> _bookmarkSessionCodes;
    /**
     * Filled together with _bookmarkSessionCodes at the start of CreateLayoutTask.doInBackground.
     * createTableItemLayout reads both lists, so they must be loaded before any regular item is
     * built.
     */
    private ArrayList<String> _scheduleSessionCodes;

	/** タイムテーブル内のセッション項目の押下時背景の明度係数 */
	private float _brightnessParam = 0.80f;


	/**
	 * Sizes the grid, collects the session dates, chooses the date to show, and binds the views
	 * and listeners. Loading the sessions and building the views is left to onResume.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setActionBar("", R.layout.timetable_window_title);
		getLayoutInflater().inflate(R.layout.timetable, frameLayout);

		Resources res = getResources();

        _lineUpperHeight = res.getDimensionPixelSize(R.dimen.timetable_line_upper_height);
        _lineLowerHeight = res.getDimensionPixelSize(R.dimen.timetable_line_lower_height);

		// Each part is trimmed down to a multiple of COLUMN_VERTICAL_NUM so the 19 hour rows
		// divide evenly. For example, 400 and 600 px become 399 and 589, which gives an hour
		// height of (399 + 589) / 19 = 52 px.
		_lineUpperHeight -= (_lineUpperHeight % COLUMN_VERTICAL_NUM);
		_lineLowerHeight -= (_lineLowerHeight % COLUMN_VERTICAL_NUM);
        // Pixels per hour. Every vertical position below is minutes × _columnHeight /
        // HEIGHT_REGULATION.
        _columnHeight = (_lineUpperHeight + _lineLowerHeight) / COLUMN_VERTICAL_NUM;

		_columnWidth = res.getDimensionPixelSize(R.dimen.timetable_line_width);

		//サイドバー上部の高さを調整
		ZoomableView viewSidebarUpper = (ZoomableView) findViewById(R.id.timetable_sidebar_upper);
		// The sidebar parts take the trimmed heights so the time labels line up with the column
		// backgrounds built by createColumnUpperBackground and createColumnLowerBackground.
		LinearLayout.LayoutParams layoutParamsSidebarUpper = (LinearLayout.LayoutParams)viewSidebarUpper.getLayoutParams();
		layoutParamsSidebarUpper.height = _lineUpperHeight;
		viewSidebarUpper.setLayoutParams(layoutParamsSidebarUpper);

		//サイドバー下部の高さを調整
		ZoomableView viewSidebarLower = (ZoomableView) findViewById(R.id.timetable_sidebar_lower);
		LinearLayout.LayoutParams layoutParamsSidebarLower = (LinearLayout.LayoutParams)viewSidebarLower.getLayoutParams();
		layoutParamsSidebarLower.height = _lineLowerHeight;
		viewSidebarLower.setLayoutParams(layoutParamsSidebarLower);

		// The rest of onCreate reads the first and last entries of this list, so at least one
		// session date is needed.
		_uniqueDates = new SessionDao(this).uniqueDates();

		// _screenDates is built in the same order as _uniqueDates, so an index into one matches
		// the other. onDateChangeBtnClick relies on this.
		for (int i = 0; i < _uniqueDates.size(); i++) {
			Date date = DateUtils.string2Date(_uniqueDates.get(i), "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(date));
		}
		// Formats today in the same yyyy/MM/dd pattern as _uniqueDates and strDATE, so
		// _screenDate.equals(_today) can detect today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		// 本日の日付を取得
		_today = sdf.format(cal.getTime());

		_showPoster =  getIntent().getBooleanExtra("booleanPOSTER", false);

		// 表示日付が渡された場合はその日付を表示
		if (getIntent().hasExtra("strDATE")) {
			// The passed date is compared against _uniqueDates entries, so it must use the
			// yyyy/MM/dd pattern.
			_screenDate = getIntent().getStringExtra("strDATE");
		} else {
			// 表示日付が渡されていない場合は本日を表示し、本日が日付リストにないときは最初の日付を表示
			if (_screenDates.contains(DateUtils.getScreenDate(cal.getTime()))) {
				_screenDate = _today;
			} else {
				_screenDate = _uniqueDates.get(0);
			}
		}

		// The button label uses the display format from DateUtils.getScreenDate, not the stored
		// yyyy/MM/dd form.
		Button dateChangeBtn = (Button) getSupportActionBar().getCustomView().findViewById(R.id.date_change_btn);
		dateChangeBtn.setText(DateUtils.getScreenDate(DateUtils.string2Date(_screenDate, "yyyy/MM/dd")));

		_timetable = (ZoomableRelativeLayout) findViewById(R.id.btn_frame);
        _headerScrollView = (ZoomableHorizontalScrollView) findViewById(R.id.header_scroll_view);
        _timetableHScrollView = (ZoomableObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
        _timetableVScrollView = (ZoomableScrollView) findViewById(R.id.timeline_vscroll_view);
        _headerLayout = (ZoomableOutsideLinearLayout) findViewById(R.id.header_layout);
        _nowTimeView = (ZoomableImageView) findViewById(R.id.nowbar_separator);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            _preBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.pre_btn);
            _nextBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.next_btn);
        } else {
        	_preBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.pre_btn);
        	_nextBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.next_btn);
        }
        _allScheduleBtn = (Button) findViewById(R.id.button_all_schedule);
        _myScheduleBtn = (Button) findViewById(R.id.button_my_schedule);

		// 一番新しい日付画面の場合「次の日」を非表示にする
		if (_screenDate.equals(_uniqueDates.get(_uniqueDates.size()-1))) {
			_nextBtn.setVisibility(View.INVISIBLE);
		}
		// 一番古い日付画面の場合「前の日」を非表示にする
		if (_screenDate.equals(_uniqueDates.get(0))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}
		_allScheduleBtn.setOnClickListener(this);
		_myScheduleBtn.setOnClickListener(this);

		// ヘッダのスクロールビューをタッチでスクロール不可にする
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// 縦スクロールビューをスクロール可能にする
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Every horizontal scroll of the grid is mirrored onto the header through
		// onHorizontalScrollChanged.
		_timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	/**
	 * Runs on every return to the screen. It reloads _seminars for the current mode, rebuilds the
	 * grid through CreateLayoutTask, and resets the zoom.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 現在時刻ラインの表示
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();

		// The now-line is shown only when the displayed date is today. A new daemon Timer is
		// created on each resume, and onPause cancels it.
		if (_screenDate.equals(_today)) {
			_nowTimeView.setLayoutParams(lp);
			_handler = new Handler();
			_timer = new Timer(true);
			// 1分ごとに処理を行う
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the layout change is posted to
					// the Handler created here on the UI thread.
					_handler.post(new Runnable() {
						public void run() {
							// The base offset from getNowTimeViewPositionY is unzoomed, so it is
							// scaled by the current zoom factor. It stays at 1.0 when the zoom
							// layout is absent.
							float zoomScale = 1.0f;
							// 拡大率に応じて現在時刻ラインの位置を変更する
							ZoomDetectLinearLayout zoomView = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
							if (zoomView != null) {
								zoomScale = zoomView.getScale();
							}
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
							lp.setMargins(0, (int) (getNowTimeViewPositionY() * zoomScale), 0, 0);
							_nowTimeView.setLayoutParams(lp);
						}
					});
				}
			}, 1000, 60000); // 1分毎
		} else {
			// This runs for dates other than today.
			_nowTimeView.setVisibility(View.INVISIBLE);
		}

		SessionDao sessionDao = new SessionDao(this);
		// The mode is chosen in a fixed order: bookmarks first, then my schedule, then all. The
		// bookmark list ignores _showPoster and marks the "all" button as selected.
		if (getIntent().hasExtra("booleanBOOKMARK") && getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			// お気に入りのセッション一覧
			_seminars = sessionDao.bookmarkListByDateSortPlace(_screenDate);
			_allScheduleBtn.setSelected(true);
		} else if (getIntent().hasExtra("booleanSCHEDULE") && getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			// マイリストのセッション一覧
			if (!_showPoster) {
				_seminars = sessionDao.scheduleListByDateSortPlace(_screenDate);
			} else {
				_seminars = sessionDao.schedulePosterListByDateSortPlace(_screenDate);
			}
			_myScheduleBtn.setSelected(true);
		} else {
			// すべてのセッション一覧
			if (!_showPoster) {
				_seminars = sessionDao.listByDateForTimeTable(_screenDate);
			} else {
				_seminars = sessionDao.listPosterByDateForTimeTable(_screenDate);
			}
			_allScheduleBtn.setSelected(true);
		}

		// The task reads _seminars, so it is started only after one of the branches above has set
		// it.
		new CreateLayoutTask().execute();
		// ズームを初期サイズにする
		ZoomDetectLinearLayout zoomView = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
		if (zoomView != null) {
			zoomView.resetScale();
		}
	}

	/**
	 * Restores the header position when it is left at 0 while the grid is scrolled, keeping the
	 * two horizontally aligned.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int tableScrollX = _timetableHScrollView.getScrollX();
            int headerscrollX = _headerScrollView.getScrollX();
            if(tableScrollX != headerscrollX && headerscrollX == 0) {
                _headerScrollView.scrollTo(tableScrollX, 0);
            }
        }
    }

	/**
	 * Stops the timer started in onResume, so timers from repeated resumes do not pile up.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (_timer != null) {
			_timer.cancel();
		}
	}

	/**
     * 現在時間の表示開始座標(px)を取得します
     *
     */
	private int getNowTimeViewPositionY() {
		// Minutes since midnight minus START_TIME, converted to pixels. For example, 14:30 gives
		// 870 − 360 = 510 minutes, and 510 × 52 / 60 = 442 px. Times before 6:00 give a negative
		// value.
		Calendar calendar = Calendar.getInstance();
		int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		return (minutes - START_TIME) * _columnHeight / HEIGHT_REGULATION;
	}

	/**
	 * 文字列の時間を6時起点の分に変換します
	 * @param time 時間(ex.01:00)
	 * @return int
	 */
	private int getMinutes(final String time) {
		// Parses "HH:mm" as hours × 60 + minutes, then shifts so 06:00 becomes 0. For example,
		// "09:30" gives 570 − 360 = 210. If either part is not a number, only
		// NumberFormatException is caught; minutes stays 0 and the result is −360.
		int minutes = 0;

		try {
			minutes = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException e) {
			CrashReport.notify(e);
		}

		// 一日が6時から始まるので、6時00分を0分とする
		minutes -= START_TIME;

		return minutes;
	}

	/**
	 * リスナー
	 */
	@Override
	public void onClick(final View v) {
		// Dispatches on the view id. Header items carry a place code in their tag, and table items
		// carry a session code; both tags are set when the views are built.
		switch (v.getId()){
			case R.id.button_all_schedule:
				if (isFinishing()) {
		    		return;
		    	}

				if (!_allScheduleBtn.isSelected()) {
					switchSchedule(false);
				}
				break;
			case R.id.button_my_schedule:
				if (isFinishing()) {
		    		return;
		    	}
		        // Showing my schedule needs a login when the app uses one. Otherwise the login
		        // screen opens and no switch happens.
		        if (!isLogin() && AppSetting.appUseLogin()) {
		        	Intent intent = new Intent(this, LoginActivity.class);
		        	intent.putExtra("strLOGIN_OPARATION", true);
		        	startActivity(intent);
		        	return;
		        }

		        if (!_myScheduleBtn.isSelected()) {
					switchSchedule(true);
				}
				break;
			// Only reached for headers whose place has coordinates, because createHeaderLayout
			// registers the listener only for those.
			case R.id.timetable_header_item:
				Intent intent = new Intent(this, SessionBoothActivity.class);
				intent.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				startActivity(intent);
				break;
			case R.id.timetable_item_layout:
				Intent itemIntent = new Intent(this, SessionActivity.class);
				itemIntent.putExtra("strSESSION_CODE", (String) v.getTag());
				startActivity(itemIntent);
				break;
			// Poster items hold only the session code. The session is loaded again to pass its
			// place, date, start time and category to the list screen.
			case R.id.timetable_poster_layout:
				Intent posterIntent = new Intent(this, SessionListActivity.class);
				SessionDao sessionDao = new SessionDao(this);
				Session session = sessionDao.findByCode((String) v.getTag());
				posterIntent.putExtra("strSESSION_PLACE", session.getPlaceId());
				posterIntent.putExtra("strSESSION_DATE", session.getDate());
				posterIntent.putExtra("strSESSION_START_TIME", session.getStartTime());
				posterIntent.putExtra("strPOSTER", true);
				posterIntent.putExtra("strSESSION_CATEGORY", session.getCategory());
				startActivity(posterIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * Switches the mode by restarting this activity with the same date and poster flag. The toast
	 * is shown after finish() so the user sees which list now appears.
	 */
	private void switchSchedule(boolean schedule) {

		Intent intent = new Intent(this, TimeTableActivity.class);
		intent.putExtra("strDATE", _screenDate);
		intent.putExtra("booleanSCHEDULE", schedule);
		intent.putExtra("booleanPOSTER", _showPoster);
		startActivity(intent);
		finish();
		if (schedule) {
			Toast.makeText(this, getString(R.string.program_timetable_schedule), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_show_all), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies only the x offset to the header. The header keeps y at 0.
	 */
	@Override
	public void onHorizontalScrollChanged(final ObservableHorizontalScrollView _scrollView,
			final int x, final int y, final int oldx, final int oldy) {
		_headerScrollView.scrollTo(x, 0);
	}

	/**
	 * 日付を変更したときの処理
	 */
	public void onDateChangeBtnClick(final View view) {
        // The dialog lists display dates, and index "which" picks the stored date from
        // _uniqueDates, which is in the same order. The current mode and poster flag are carried
        // over.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.label_date);
        builder.setItems(_screenDates.toArray(new String[] {}), new DialogInterface.OnClickListener() {
        	public void onClick(final DialogInterface dialog, final int which) {
        		Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
    			intent.putExtra("strDATE", _uniqueDates.get(which));
    			intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
    			intent.putExtra("booleanPOSTER", _showPoster);
    			intent.putExtra("strSUB_MENU", CommonLeftMenuActivity._menuTitleArray);
    			startActivity(intent);
    			finish();
        	}
        });
        builder.show();
	}


	/**
	 * 前日ボタンの処理
	 * @param view
	 */
	public void onPreBtnClick(final View view) {
		// 前日の画面に移動
		Intent intent = new Intent(this, TimeTableActivity.class);
		// Moves one entry back in _uniqueDates. onCreate hides this button on the first entry.
		intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) - 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("booleanPOSTER", _showPoster);
		intent.putExtra("strSUB_MENU", _menuTitleArray);
		startActivity(intent);
		finish();
        // Uses different transition animations for going back and for going forward.
        overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
	}

	/**
	 * 翌日ボタンの処理
	 * @param view
	 */
	public void onNextBtnClick(final View view) {

		// 翌日の画面に移動
		Intent intent = new Intent(this, TimeTableActivity.class);
		intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) + 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("booleanPOSTER", _showPoster);
		intent.putExtra("strSUB_MENU", _menuTitleArray);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
	}

	/**
	 * ヘッダ部のヘッダアイテムを生成します
	 */
	private LinearLayout createHeaderLayout(final Place place) {
		// Builds one venue header. The my-schedule background is chosen by comparing the place's
		// display name with the program_timetable_myschedule string.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout headerItemLayout = (LinearLayout) inflater.inflate(R.layout.timetable_header_item, null);

		if (getString(R.string.program_timetable_myschedule).equals(place.getScreenPlace())) {
			headerItemLayout.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			headerItemLayout.setBackgroundResource(R.color.timetable_header_background);
		}

		ZoomableTextView titleTv = (ZoomableTextView) headerItemLayout.findViewById(R.id.header_place);
		titleTv.setWidth(_columnWidth - 1);
		titleTv.setText(place.getScreenPlace());

		LinearLayout.LayoutParams layoutParams =
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

		headerItemLayout.setLayoutParams(layoutParams);

		// A place whose lx and ly are both 0 gets no listener or tag, so its header cannot open
		// the booth screen.
		if (!(place.getLx() == 0 && place.getLy() == 0)) {
			headerItemLayout.setOnClickListener(this);
			headerItemLayout.setTag(place.getPlaceCode());
		}

		return headerItemLayout;
	}

	/**
	 * 背景用タイムカラム(上部)を生成します。
	 * @param column 列番号
	 * @return ZoomableView
	 */
	private ZoomableView createColumnUpperBackground(final int column) {
		// Columns are numbered from 1, so column n starts at x = _columnWidth × (n − 1). With a
		// 200 px width, column 3 starts at 400.
		ZoomableView columnLayount = new ZoomableView(this);
		columnLayount.setBackgroundResource(R.drawable.timetable_line_background_upper);
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
		layoutParams.setMargins(_columnWidth * (column - 1), 0, 0, 0);
		columnLayount.setLayoutParams(layoutParams);
		return columnLayount;
	}

	/**
	 * 背景用タイムカラム(下部)を生成します。
	 * @param column 列番号
	 * @return ZoomableView
	 */
	private ZoomableView createColumnLowerBackground(final int column) {
		ZoomableView columnLayount = new ZoomableView(this);
		columnLayount.setBackgroundResource(R.drawable.timetable_line_background_lower);
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
		// Sits directly under the upper part, starting at y = _lineUpperHeight.
		layoutParams.setMargins(_columnWidth * (column - 1), _lineUpperHeight, 0, 0);
		columnLayount.setLayoutParams(layoutParams);
		return columnLayount;
	}


	/**
	 * 時間テーブルのアイテムを生成します
	 */
	private LinearLayout createTableItemLayout(final Session session,
			final int column) {
		// Builds a regular session item. It shows icons based on the bookmark and schedule code
		// lists, hides text views whose source is empty, and sizes the item from its start and end
		// times.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ZoomableLinearLayout timetableLayout = (ZoomableLinearLayout) inflater.inflate(R.layout.timetable_item, null);

		if (Build.VERSION.SDK_INT >= 16) {
			timetableLayout.setBackground(createItemBackground(session));
		}
		else {
			timetableLayout.setBackgroundDrawable(createItemBackground(session));
		}

		// ブックマークアイコン
		if (_bookmarkSessionCodes.contains(session.getCode())) {
	        timetableLayout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
		    timetableLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}
		// プログラムマイリストアイコン
        if (_scheduleSessionCodes.contains(session.getCode())) {
            timetableLayout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
        } else {
            timetableLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
        }

		// When session ids are shown, the display code is preferred and the internal code is the
		// fallback. The id view is hidden when the string stays empty.
		String sessionIdString = "";
		if (AppSetting.sessionIdDisplay()){
			// セッションID表示フラグがONの場合
			// ユーザー表示用セッションコードがある場合はそちらを参照する
			if (!TextUtils.isEmpty(session.getDisplayCode())) {
				sessionIdString = "[" + session.getDisplayCode() + "] ";
			} else {
				sessionIdString = "[" + session.getCode() + "] ";
			}
		}
		TextView sessionIdTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_sessionid);
		if (!TextUtils.isEmpty(sessionIdString)) {
			sessionIdTextView.setText(sessionIdString);
		} else {
			sessionIdTextView.setVisibility(View.GONE);
		}

		TextView titleTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_title);
		titleTextView.setText(Html.fromHtml(session.getTitle()));

		TextView subtitleTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(session.getSubTitle())) {
			subtitleTextView.setText(Html.fromHtml(session.getSubTitle()));
		} else {
			subtitleTextView.setVisibility(View.GONE);
		}

		TextView categoryTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_category);
		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(session.getCategory())) {
			categoryTextView.setText(session.getCategory());
		} else {
			categoryTextView.setVisibility(View.GONE);
		}

		TextView descriptionTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_description);
		if (!TextUtils.isEmpty(session.getDescription())) {
			descriptionTextView.setText(Html.fromHtml(session.getDescription()));
		} else {
			descriptionTextView.setVisibility(View.GONE);
		}

		TextView otherTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(session.getListOther())) {
			otherTextView.setText(Html.fromHtml(session.getListOther()));
		} else {
			otherTextView.setVisibility(View.GONE);
		}

		TextView timeTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_time);
		// 開始・終了時間の区切り記号(表示言語により切り替え)
		String mark = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", session.getDisplayLang());
		timeTextView.setText(session.getScreenStartTime() + mark + session.getScreenEndTime());

		// Items are inset by 1 px on each side. For a 09:30–10:30 session with a 52 px hour, top =
		// 210 × 52 / 60 + 1 = 183 and height = 60 × 52 / 60 − 2 = 50. Multiplying before dividing
		// keeps integer rounding to one step.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(_columnWidth * (column - 1) + 1,
				(getMinutes(session.getStartTime()) * _columnHeight) / HEIGHT_REGULATION + 1, 1, 1);
		int termHeight = (getMinutes(session.getEndTime()) - getMinutes(session.getStartTime())) * _columnHeight;

		layout.height = (termHeight / HEIGHT_REGULATION) - 2;
		layout.width  = _columnWidth - 2;
		timetableLayout.setLayoutParams(layout);

		timetableLayout.setOnClickListener(this);
		timetableLayout.setTag(session.getCode());

        // Tracks the earliest start over regular items only, because poster items do not update
        // it. CreateLayoutTask uses it for the first scroll.
        int startHour = DateUtils.getNumberInHour(session.getStartTime(), START_HOUR);

		if (startHour < _SeminarEarliestTime) {
		    _SeminarEarliestTime = startHour;
		}

		return timetableLayout;
	}

	/**
	 * 時間テーブルのポスター用アイテムを生成します
	 */
	private View createTableItemLayoutAsPoster(final Session session,
			final int column) {
		// Builds a poster item with the same placement rules as createTableItemLayout. It shows
		// only the time range and category and has no bookmark or schedule icons.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ZoomableLinearLayout timetableLayout = (ZoomableLinearLayout) inflater.inflate(R.layout.timetable_poster_item, null);

		if (Build.VERSION.SDK_INT >= 16) {
			timetableLayout.setBackground(createItemBackground(session));
		}
		else {
			timetableLayout.setBackgroundDrawable(createItemBackground(session));
		}

		TextView timeTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_time);
		// 開始・終了時間の区切り記号(表示言語により切り替え)
		String mark = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", session.getDisplayLang());
		timeTextView.setText(session.getScreenStartTime() + mark + session.getScreenEndTime());

		TextView titleTextView = (TextView) timetableLayout.findViewById(R.id.timetable_item_title);
		titleTextView.setText(session.getCategory());

		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(_columnWidth * (column - 1) + 1,
				(getMinutes(session.getStartTime()) * _columnHeight) / HEIGHT_REGULATION + 1, 1, 1);
		int termHeight = (getMinutes(session.getEndTime()) - getMinutes(session.getStartTime())) * _columnHeight;

		layout.height = (termHeight / HEIGHT_REGULATION) - 2;
		layout.width  = _columnWidth - 2;
		timetableLayout.setLayoutParams(layout);

		timetableLayout.setOnClickListener(this);
		timetableLayout.setTag(session.getCode());

		return timetableLayout;
	}

	/**
	 * アイテムの背景色を設定する
	 * @param session
	 * @return 通常時・押下時の背景
	 */
	private Drawable createItemBackground(final Session session) {
	    // Builds a two-state background with a grey 1 px border. Color codes are stored without
	    // '#', so a value like FF8800 is parsed as "#FF8800". The pressed color is that color with
	    // its brightness scaled by _brightnessParam, or a fixed resource color when no code is
	    // set.
	    StateListDrawable stateListDrawable = new StateListDrawable();

	    String colorStr = "";
	    if (AppSetting.isTimetableColorByCategory()) {
			// セッションカテゴリーカラーで色を分ける
			colorStr = session.getCategoryColorCode();
		} else {
			// セッション区分1カラーで色を分ける
		    colorStr = session.getSection1ColorCode();
		}

	    GradientDrawable gradientDrawableNormal = new GradientDrawable();
        gradientDrawableNormal.setStroke(1, getResources().getColor(R.color.grey));

	    int argb;
        if (TextUtils.isEmpty(colorStr)) {
            // カラーコードが設定されていない場合
	        argb = getResources().getColor(R.color.timetable_bg_normal_default);
            gradientDrawableNormal.setColor(argb);

            argb = getResources().getColor(R.color.timetable_bg_pressed_default);
        } else {
            int nolmalColorInt = Color.parseColor("#" + colorStr);
            gradientDrawableNormal.setColor(nolmalColorInt);

            argb = ColorAdjustTask.setBrightness(nolmalColorInt, _brightnessParam);
        }
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, gradientDrawableNormal);

        GradientDrawable gradientDrawablePressed = new GradientDrawable();
        gradientDrawablePressed.setStroke(1, getResources().getColor(R.color.grey));
        gradientDrawablePressed.setColor(argb);

        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, gradientDrawablePressed);

	    return stateListDrawable;
	}

	/**
	 * Carries the built views from doInBackground to onPostExecute, where they are attached to the
	 * header and the grid.
	 */
	private static class LayoutContainer {
		ArrayList<View> headerLayouts;
		ArrayList<View> tableItemLayouts;
	}

	/**
	 * Builds all header and grid views in doInBackground and attaches them in onPostExecute, with
	 * a progress dialog shown in between.
	 */
	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {

		/**
		 * プログレスダイアログ
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// プログレスダイアログ生成
			progressDialog = new ProgressDialog(TimeTableActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// Existing views are removed first, so the rebuild on each onResume does not add
			// duplicates.
			_headerLayout.removeAllViews();
			_timetable.removeAllViews();
		}

		@Override
		protected LayoutContainer doInBackground(Void... params) {
			ArrayList<View> headerLayouts = new ArrayList<View>();
			ArrayList<View> tableItemLayouts = new ArrayList<View>();

	        SessionStatusDao sessionStatusDao = new SessionStatusDao(TimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);

	        // アプリ内のお気に入りコードを取得する
	        _bookmarkSessionCodes = sessionStatusDao.findBookmarkCodeList(false);
	        // アプリ内のプログラムマイリストコードを取得する
	        _scheduleSessionCodes = sessionStatusDao.findScheduleCodeList(false);

			// セッションがある場合は会場ごとに列を生成する
			if (_seminars != null) {

				// 列番号
				int column = 0;
				// 直前の会場ID
				Long previousPlaceId = null;
				// A new column starts whenever the place id differs from the previous session's
				// id. Sessions of one place must therefore be consecutive: the order A, A, B, A
				// gives three columns, and A appears twice.
				for (int i = 0; i < _seminars.size(); i++) {
					Session seminar = _seminars.get(i);
					if (previousPlaceId == null || previousPlaceId.compareTo(seminar.getPlaceId()) != 0) {
						PlaceDao placeDao = new PlaceDao(TimeTableActivity.this);
						Place place = placeDao.findById(seminar.getPlaceId());
						previousPlaceId = seminar.getPlaceId();
						column++;
						headerLayouts.add(createHeaderLayout(place));
						tableItemLayouts.add(createColumnUpperBackground(column));
						tableItemLayouts.add(createColumnLowerBackground(column));
					}
					// ポスター設定が入っている場合のみ
					if ((AppSetting.POSTER_CATEGORY_CODES.length > 0) && Arrays.asList(AppSetting.POSTER_CATEGORY_CODES).contains(seminar.getCategoryCode())) {
						tableItemLayouts.add(createTableItemLayoutAsPoster(seminar, column));
					} else {
						tableItemLayouts.add(createTableItemLayout(seminar, column));
					}
				}
			}

			LayoutContainer lc = new LayoutContainer();
			lc.headerLayouts = headerLayouts;
			lc.tableItemLayouts = tableItemLayouts;

			return lc;
		}

		@Override
		protected void onPostExecute(LayoutContainer lc) {
			// Headers are added in the same order as the columns were numbered, so header n lines
			// up with column n.
			for (View v : lc.headerLayouts) {
				_headerLayout.addView(v);
			}

			for (View v : lc.tableItemLayouts) {
				_timetable.addView(v);
			}
			progressDialog.dismiss();

			// The first scroll happens once per activity instance. For today, the grid scrolls to
			// 300 px above the now-line; otherwise it scrolls to the earliest hour ×
			// _columnHeight. If there are no regular items, _SeminarEarliestTime is still 24.
			if (_first) {
				if (_screenDate.equals(_today)) {
					// 時間テーブルの現在時刻まで移動する
		            int startPos = getNowTimeViewPositionY() - 300;
		        	_timetableVScrollView.scrollTo(0, startPos);
		        }else {
		            // 今日以外の場合は最も早いセミナーの開始時間まで移動する
		            int startPos = _SeminarEarliestTime * _columnHeight;
		        	_timetableVScrollView.scrollTo(0, startPos);
		        }
		    	_first = false;
			}

		}

	}

	/**
	 * Sets a 32-bit window pixel format as soon as the window is attached.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

}
