/*
 * Builds a one-day poster timetable: a zoomable grid with one column per venue and one positioned
 * block per session, plus a line marking the current time. onCreate sizes the grid rows, loads the
 * list of poster dates and picks which day to show. onResume starts a once-a-minute timer that
 * moves the time line and loads that day's sessions (all, bookmarked or scheduled).
 * CreateLayoutTask then builds the header and item views in doInBackground and attaches them in
 * onPostExecute. Changing the day or the all/my-schedule filter starts a new instance of this
 * activity with the date and filter in Intent extras, then finishes this one.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
 * プログラムタイムテーブルアクティビティクラス
 *
 */
public final class PosterTimeTableActivity extends CommonLeftMenuActivity
		implements View.OnClickListener, HorizontalScrollViewListener {

	/**
	 * Started in onResume only when today's date is shown, and cancelled and cleared in onPause,
	 * so the time line is never updated while the screen is hidden.
	 */
	private Timer _timer;
	/**
	 * Created in onResume on the main thread, so each Runnable the timer posts runs there and can
	 * change the time line's layout.
	 */
	private Handler _handler;
	private ZoomableOutsideLinearLayout _headerLayout;
	private ZoomableHorizontalScrollView _headerScrollView;
	private Button _allScheduleBtn;
	private Button _myScheduleBtn;
	private ZoomableObservableHorizontalScrollView _timetableHScrollView;
	/**
	 * Vertical scroller for the grid; onPostExecute scrolls it once to the current time or to the
	 * earliest session.
	 */
	private ZoomableScrollView _timetableVScrollView;
	/**
	 * Grid container that receives the column backgrounds and session blocks by absolute margins;
	 * it is emptied before every rebuild.
	 */
	private ZoomableRelativeLayout _timetable;

	/**
	 * Minutes per grid row: a y offset is minutes times _columnHeight divided by this value, so
	 * each row spans one hour.
	 */
	private static final int HEIGHT_REGULATION = 60;

	private float oldX = 0;
	private float oldY = 0;

	/**
	 * Hour at the top of the grid; START_TIME is the same point in minutes after midnight (6 × 60
	 * = 360).
	 */
	private static final int START_HOUR = 6;
	// プログラムの朝一時刻
	private static final int START_TIME = START_HOUR * HEIGHT_REGULATION;
	// 今日の日付
	private String _today;
	// 画面表示用の日付
	private String _screenDate;
	// 画面表示用の日付
	private ArrayList<String> _screenDates = new ArrayList<String>();

	// プログラム日付
	private ArrayList<String> _uniquePosterDates = new ArrayList<String>();
	// プログラム(セションリスト)
	private ArrayList<Session> _seminars; // タイムテーブルアイテム
	/**
	 * Filled in doInBackground before any item view is built, because createTableItemLayout reads
	 * it to show or hide the bookmark icon.
	 */
	private ArrayList<String> _bookmarkSessionCodes; // ブックマーク済みセッションIDリスト
	private ArrayList<String> _scheduleSessionCodes; // スケジュール登録済みセッションIDリスト

	// 初回ロードフラグ
	private boolean _first = true;
	// セミナーの最も早い時間
	private int _SeminarEarliestTime = 24;

	// 一行の高さ
	private int _lineUpperHeight;
	/**
	 * Both band heights are rounded down to a multiple of COLUMN_VERTICAL_NUM in onCreate, so the
	 * rows split them evenly with no pixel left over.
	 */
	private int _lineLowerHeight;
	// プログラムの時間分単位を表示する列数
	private static final int COLUMN_VERTICAL_NUM = 19;
	// 一列の高さ
	private int _columnHeight;
	// 一列の幅
	private int _columnWidth;

	/**
	 * Horizontal line marking the current time; it is hidden unless the shown day is today.
	 */
	private ZoomableImageView _nowTimeView;
	// 押下時の背景色の明るさ調整係数
	private float _brightnessParam = 0.8f;

	private ImageButton _preBtn;

	private ImageButton _nextBtn;

	/**
	 * Builds the static frame only; the session views are built later by onResume, which runs
	 * after this every time the screen comes to the front.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ActionBarタイトル、左ボタン設定
		this.setActionBar("", R.layout.timetable_window_title);

		// フレームにタイムテーブルを追加
		this.getLayoutInflater().inflate(R.layout.timetable, this.frameLayout);

		// 一行の高さ
		this._lineUpperHeight = this.getResources().getDimensionPixelSize(
				R.dimen.timetable_line_upper_height);
		this._lineLowerHeight = this.getResources().getDimensionPixelSize(
				R.dimen.timetable_line_lower_height);

		// Rounds the upper band down to a multiple of 19; for example 400 px loses 400 % 19 = 1
		// and becomes 399.
		this._lineUpperHeight = this._lineUpperHeight
				- (this._lineUpperHeight % (COLUMN_VERTICAL_NUM));
		this._lineLowerHeight = this._lineLowerHeight
				- (this._lineLowerHeight % (COLUMN_VERTICAL_NUM));
		// Pixel height of one hour row; for example (399 + 798) / 19 = 63, and that value scales
		// every y position in this class.
		this._columnHeight = (this._lineUpperHeight + this._lineLowerHeight)
				/ (COLUMN_VERTICAL_NUM);
		// 一列の幅
		this._columnWidth = this.getResources().getDimensionPixelSize(
				R.dimen.timetable_line_width);

		// The side bars are given the rounded band heights so that they line up with the column
		// backgrounds drawn later.
		ZoomableView v = (ZoomableView) this.findViewById(R.id.timetable_sidebar_upper);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.height = this._lineUpperHeight;
		v.setLayoutParams(lp);

		v = (ZoomableView) this.findViewById(R.id.timetable_sidebar_lower);
		lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.height = this._lineLowerHeight;
		v.setLayoutParams(lp);

		// プログラム日程を取得
		SessionDao sessionDao = new SessionDao(this);
		// The grid needs at least one poster date: the code below reads element 0 and the last
		// element without checking for an empty list.
		this._uniquePosterDates = sessionDao.uniquePosterDates();
		// _screenDates is built in the same order as _uniquePosterDates, so an index picked in the
		// date dialog also selects the matching stored date.
		for (String date : this._uniquePosterDates) {
			Date d = DateUtils.string2Date(date, "yyyy/MM/dd");
			this._screenDates.add(DateUtils.getScreenDate(d));
		}

		// 今日の日付(文字列)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		// _today uses the same yyyy/MM/dd form as the stored dates, so later equals checks against
		// _screenDate work. The day shown is the strDATE extra if present, otherwise today if it
		// has posters, otherwise the first poster date.
		this._today = sdf.format(calendar.getTime());

		// 画面表示する日
		if (this.getIntent().hasExtra("strDATE")) {
			// Next日、Pre日、日検索ボタン時
			this._screenDate = this.getIntent().getStringExtra("strDATE");
		} else {
			// 通常
			if (this._screenDates.contains(DateUtils.getScreenDate(calendar.getTime()))) {
				// 本日のプログラムが存在する場合
				this._screenDate = this._today;
			} else {
				// 最初のプログラムを表示
				this._screenDate = this._uniquePosterDates.get(0);
			}
		}

		// 日ボタンの表示を初期化
		View actionBarView = this.getSupportActionBar().getCustomView();
		// The date button shows the display form of the chosen day, not the stored yyyy/MM/dd
		// string.
		Button b = (Button) actionBarView.findViewById(R.id.date_change_btn);
		Date d = DateUtils.string2Date(this._screenDate, "yyyy/MM/dd");
		b.setText(DateUtils.getScreenDate(d));

		this._timetable = (ZoomableRelativeLayout) this.findViewById(R.id.btn_frame);
		this._headerScrollView = (ZoomableHorizontalScrollView) this
				.findViewById(R.id.header_scroll_view);
		this._timetableHScrollView = (ZoomableObservableHorizontalScrollView) this
				.findViewById(R.id.timeline_hscroll_view);
		this._timetableVScrollView = (ZoomableScrollView) this.findViewById(R.id.timeline_vscroll_view);
		this._headerLayout = (ZoomableOutsideLinearLayout) this.findViewById(R.id.header_layout);
		this._nowTimeView = (ZoomableImageView) this.findViewById(R.id.nowbar_separator);


		this._preBtn = (ImageButton) actionBarView.findViewById(R.id.pre_btn);
		this._nextBtn = (ImageButton) actionBarView.findViewById(R.id.next_btn);

		this._allScheduleBtn = (Button) this.findViewById(R.id.button_all_schedule);
		this._myScheduleBtn = (Button) this.findViewById(R.id.button_my_schedule);

		// Hides Next on the last date and Pre on the first, so the ±1 index in onNextBtnClick and
		// onPreBtnClick stays inside the list.
		if (this._screenDate.equals(this._uniquePosterDates.get(this._uniquePosterDates
				.size() - 1))) {
			this._nextBtn.setVisibility(View.INVISIBLE);
		}
		if (this._screenDate.equals(this._uniquePosterDates.get(0))) {
			this._preBtn.setVisibility(View.INVISIBLE);
		}

		// ボタン設定
		this._allScheduleBtn.setOnClickListener(this);
		this._myScheduleBtn.setOnClickListener(this);

		// Returning true consumes every touch on the header, so the header moves only when
		// onHorizontalScrollChanged copies the grid's scroll position.
		this._headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		// Returning false leaves vertical scrolling to the scroll view's own handling.
		this._timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});

		// Each horizontal scroll of the grid is passed to onHorizontalScrollChanged, which keeps
		// the venue header aligned with it.
		this._timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	/**
	 * The session list is reloaded from the database and the views rebuilt on every resume, so
	 * bookmark and schedule changes made on other screens show up when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this._nowTimeView.getLayoutParams();
		// 画面表示されている日付(今日)の時のみ時間線を表示
		if (this._screenDate.equals(this._today)) {
			this._nowTimeView.setLayoutParams(params);
			this._handler = new Handler();
			this._timer = new Timer(true);
			// First run after 1 s, then every 60 s; the y offset is multiplied by the current zoom
			// scale so the line stays on the right row when the grid is zoomed.
			this._timer.schedule(new TimerTask() {
				@Override
				public void run() {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							ZoomDetectLinearLayout zoomDetectLayout = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
							float scale = 1f;
							if (zoomDetectLayout != null) {
								scale = zoomDetectLayout.getScale();
							}
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _nowTimeView
									.getLayoutParams();
							params.setMargins(0, (int) (getNowTimeViewPositionY() * scale), 0, 0);
							_nowTimeView.setLayoutParams(params);
						}
					});
				}
			}, 1000L, 60000L);
		} else {
			this._nowTimeView.setVisibility(View.INVISIBLE);
		}

		// 表示するセッションを取得
		SessionDao sessionDao = new SessionDao(this);
		// Picks the list from the Intent flags: bookmarks keep the All button selected, the
		// schedule flag selects My Schedule, and no flag shows every poster for the day.
		if (this.getIntent().hasExtra("booleanBOOKMARK")
				&& this.getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			this._seminars = sessionDao.bookmarkListByDateSortPlace(this._screenDate);
			this._allScheduleBtn.setSelected(true);
		} else if (this.getIntent().hasExtra("booleanSCHEDULE")
				&& this.getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			this._seminars = sessionDao.schedulePosterListByDateSortPlace(this._screenDate);
			this._myScheduleBtn.setSelected(true);
		} else {
			this._seminars = sessionDao.listPosterByDateForTimeTable(this._screenDate);
			this._allScheduleBtn.setSelected(true);
		}
		// タイムテーブルの表作生成
		new CreateLayoutTask().execute();

		// Zoom is reset to 1 after each rebuild request, which the timer then reads for the line
		// position.
		ZoomDetectLinearLayout zoomDetectLayout = (ZoomDetectLinearLayout) this.findViewById(R.id.zoom_detect_linear_layout);
		if (zoomDetectLayout != null) {
			zoomDetectLayout.resetScale();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only on API 19 and above, and only when the header is still at 0 while the grid is not,
		// the header is moved to the grid's offset.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			// ヘッダ部をタイムテーブル部に同期させる
			if (this._timetableHScrollView.getScrollX() != this._headerScrollView.getScrollX()
					&& this._headerScrollView.getScrollX() == 0) {
				this._headerScrollView.scrollTo(this._timetableHScrollView.getScrollX(), 0);
			}
		}
	}

	/**
	 * Stopping the timer here pairs with onResume, which creates a fresh one each time today's
	 * grid is shown.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 時間線更新タイマーを停止
		if (this._timer != null) {
			this._timer.cancel();
			this._timer = null;
		}
	}

	/**
	 * 現在時刻の横線のy座標を返す.
	 *
	 * @return y 横線のy座標
	 */
	private int getNowTimeViewPositionY() {
		// Uses minutes from 06:00 scaled to pixels; for example 14:30 gives (870 − 360) × 63 / 60
		// = 535, and times before 06:00 give negative values.
		Calendar calendar = Calendar.getInstance();
		int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		return (nowTime - START_TIME) * this._columnHeight / HEIGHT_REGULATION;
	}

	/**
	 * HH:mm の形 朝一時刻スタートでの分数を取得する
	 */
	private int getMinutes(String time) {
		// Takes an "HH:mm" string, which must contain a colon, and returns minutes after 06:00;
		// "09:30" gives 570 − 360 = 210.
		int ret = 0;

		try {
			// If either part is not a number the error is reported and ret stays 0, so the method
			// returns −360 (00:00).
			ret = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException e) {
			CrashReport.notify(e);
		}

		ret -= START_TIME;
		return ret;
	}

	/**
	 * Returns the text after the first colon, for example "05" for "10:05".
	 */
	private String getStringMinutes(String time) {
		return time.split(":")[1];
	}

	/**
	 * Besides the two filter buttons, handles clicks on session blocks and venue headers, both
	 * identified by the String stored in their view tag.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.button_all_schedule:
				if (this.isFinishing()) {
					return;
				}
				// Clicking the filter that is already selected does nothing, which avoids
				// restarting the screen for no change.
				if (!this._allScheduleBtn.isSelected()) {
					this.switchSchedule(false);
				}
				break;

			case R.id.button_my_schedule:
				if (this.isFinishing()) {
					return;
				}
				// 非ログイン時はマイスケジュールを表示させずにログイン画面を表示する
				if (!this.isLogin() && AppSetting.appUseLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("strLOGIN_OPARATION", true);
					this.startActivity(intent);
					return;
				}
				if (!this._myScheduleBtn.isSelected()) {
					this.switchSchedule(true);
				}
				break;

			// Session blocks carry the session code as their tag (set in createTableItemLayout).
			case R.id.timetable_item_layout:
				Intent intent = new Intent(this, SessionActivity.class);
				intent.putExtra("strSESSION_CODE", (String) v.getTag());
				this.startActivity(intent);
				break;

			// Headers carry the place code as their tag, and only headers with a map position get
			// one (see createHeaderLayout).
			case R.id.timetable_header_item:
				intent = new Intent(this, SessionBoothActivity.class);
				intent.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				this.startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * マイスケジュールの表示切替
	 *
	 * @param isChecked マイスケジュール表示が有効の場合はtrue
	 */
	private void switchSchedule(boolean isChecked) {
		// Switches the filter by starting a new instance on the same date with the schedule flag,
		// then finishing this one; the Toast is still shown after finish.
		Intent intent = new Intent(this, PosterTimeTableActivity.class);
		intent.putExtra("strDATE", this._screenDate);
		intent.putExtra("booleanSCHEDULE", isChecked);
		this.startActivity(intent);
		this.finish();

		if (isChecked) {
			Toast.makeText(this, this.getString(R.string.program_timetable_schedule), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, this.getString(R.string.msg_show_all), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies only the x offset to the header; the header's own touches are blocked, so this is the
	 * only thing that moves it.
	 */
	@Override
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView scrollView, int x,
			int y, int oldx, int oldy) {

		this._headerScrollView.scrollTo(x, 0);
	}

	/**
	 * 日付ボタン設定
	 */
	public void onDateChangeBtnClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_date);

		// The dialog lists display dates, and the chosen index is mapped back to the stored date
		// at the same position; the current filter is carried over.
		builder.setItems(this._screenDates.toArray(new String[]{}),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int idx) {
						Intent intent = new Intent(PosterTimeTableActivity.this,
								PosterTimeTableActivity.class);
						intent.putExtra("strDATE", PosterTimeTableActivity.this._uniquePosterDates
								.get(idx));
						intent.putExtra("booleanSCHEDULE",
								PosterTimeTableActivity.this._myScheduleBtn.isSelected());
						PosterTimeTableActivity.this.startActivity(intent);
						PosterTimeTableActivity.this.finish();
					}
				});
		builder.show();
	}

	public void onPreBtnClick(View v) {
		// Pre日 intent
		Intent preDayIntent = new Intent(this, PosterTimeTableActivity.class);
		// Goes to the previous stored date, keeping the My Schedule filter; the Pre button is
		// hidden on the first date, so the index is never −1.
		preDayIntent.putExtra("strDATE",
				this._uniquePosterDates.get(this._uniquePosterDates.indexOf(this._screenDate) - 1));
		preDayIntent.putExtra("booleanSCHEDULE", this._myScheduleBtn.isSelected());
		this.startActivity(preDayIntent);
		this.finish();
		this.overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
	}

	public void onNextBtnClick(View v) {
		// Next日 intent
		Intent nextDayIntent = new Intent(this, PosterTimeTableActivity.class);
		// Goes to the next stored date; the Next button is hidden on the last date, so the index
		// never goes past the end.
		nextDayIntent.putExtra("strDATE",
				this._uniquePosterDates.get(this._uniquePosterDates.indexOf(this._screenDate) + 1));
		nextDayIntent.putExtra("booleanSCHEDULE", this._myScheduleBtn.isSelected());
		this.startActivity(nextDayIntent);
		this.finish();
		this.overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
	}

	/**
	 * ヘッダーレイアウト作成
	 *
	 * @param place 会場
	 */
	private LinearLayout createHeaderLayout(Place place) {
		// Builds one venue column header; the My Schedule style is chosen when the place's display
		// name equals the program_timetable_myschedule string.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout headerLayout = (LinearLayout) inflater.inflate(R.layout.timetable_header_item, null);
		if (this.getString(R.string.program_timetable_myschedule).equals(place.getScreenPlace())) {
			// マイスケジュールヘッダー
			headerLayout.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			// 通常ヘッダー
			headerLayout.setBackgroundResource(R.color.timetable_header_background);
		}
		ZoomableTextView tv = (ZoomableTextView) headerLayout.findViewById(R.id.header_place);
		// The text is one pixel narrower than a column so that adjacent headers keep a one-pixel
		// gap.
		tv.setWidth(this._columnWidth - 1);
		tv.setText(place.getScreenPlace());

		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Only places with a nonzero map coordinate get a click listener and a tag, so headers
		// without a position do not open SessionBoothActivity.
		if (place.getLx() != 0 || place.getLy() != 0) {
			headerLayout.setOnClickListener(this);
			headerLayout.setTag(place.getPlaceCode());
		}
		return headerLayout;
	}

	/**
	 * 背景（上部分）レイアウト作成
	 */
	private ZoomableView createColumnUpperBackground(int num) {
		// Draws the upper band behind column num, which counts from 1; the left margin is (num −
		// 1) column widths, so column 1 starts at x = 0.
		ZoomableView upperBackground = new ZoomableView(this);
		upperBackground.setBackgroundResource(R.drawable.timetable_line_background_upper);
		RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
				this._columnWidth, this._lineUpperHeight);
		headerParam.setMargins(this._columnWidth * (num - 1), 0, 0, 0);
		// レイアウトに設定
		upperBackground.setLayoutParams(headerParam);
		return upperBackground;
	}

	/**
	 * 背景（下部分）レイアウト作成
	 */
	private ZoomableView createColumnLowerBackground(int num) {
		// Same as the upper band but placed directly below it, by using the upper band height as
		// the top margin.
		ZoomableView lowerBackground = new ZoomableView(this);
		lowerBackground.setBackgroundResource(R.drawable.timetable_line_background_lower);
		RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(
				this._columnWidth, this._lineLowerHeight);
		headerParam.setMargins(this._columnWidth * (num - 1), this._lineUpperHeight, 0, 0);
		// レイアウトに設定
		lowerBackground.setLayoutParams(headerParam);
		return lowerBackground;
	}

	/**
	 * 時間テーブルアイテムを作成.
	 *
	 * @param session セッション
	 * @param num 列番号
	 */
	private LinearLayout createTableItemLayout(Session session, int num) {
		// レイアウト作成
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds one session block and places it in column num at a y offset and height derived
		// from its start and end times.
		ZoomableLinearLayout itemLayout = (ZoomableLinearLayout) inflater.inflate(R.layout.timetable_item, null);

		// setBackground is used on Jelly Bean and later; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			itemLayout.setBackground(this.createItemBackground(session));

		} else {
			itemLayout.setBackgroundDrawable(this.createItemBackground(session));
		}

		// ブックマークアイコン表示
		if (this._bookmarkSessionCodes.contains(session.getCode())) {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}

		// マイスケジュールアイコン表示
		if (this._scheduleSessionCodes.contains(session.getCode())) {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		} else {
			itemLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		}

		// The code prefix is added only when AppSetting enables it; a display code is preferred
		// over the internal code, and the view is hidden when there is no prefix.
		String sessionCode = "";

		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(session.getDisplayCode())) {
				sessionCode = "[" + session.getDisplayCode() + "] ";
			} else {
				sessionCode = "[" + session.getCode() + "] ";
			}
		}

		TextView tv = (TextView) itemLayout.findViewById(R.id.timetable_item_sessionid);
		if (!TextUtils.isEmpty(sessionCode)) {
			tv.setText(sessionCode);
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) itemLayout.findViewById(R.id.timetable_item_title);
		if (!TextUtils.isEmpty(session.getTitle())) {
			tv.setText(Html.fromHtml(session.getTitle()));
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) itemLayout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(session.getSubTitle())) {
			tv.setText(Html.fromHtml(session.getSubTitle()));
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) itemLayout.findViewById(R.id.timetable_item_category);
		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(session.getCategory())) {
			tv.setText(session.getCategory());
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) itemLayout.findViewById(R.id.timetable_item_description);
		if (!TextUtils.isEmpty(session.getDescription())) {
			tv.setText(session.getDescription());
		} else {
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) itemLayout.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(session.getListOther())) {
			tv.setText(Html.fromHtml(session.getListOther()));
		} else {
			tv.setVisibility(View.GONE);
		}

        // 開始～終了時刻設定
        String betweenMark = LocaleFilter.langFilter(Locale.getDefault(), " "+DateUtils.getTimeBetweenMark()+" ", " - ", session.getDisplayLang());
        // The separator between start and end times is picked by LocaleFilter from the device
        // locale and the session's display language; " - " is the other option passed in.
        tv = (TextView) itemLayout.findViewById(R.id.timetable_item_time);
        tv.setText(session.getScreenStartTime()
                + betweenMark
                + session.getScreenEndTime());

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Inset by 1 px on each side of the cell; for 09:30 with a 63 px row the top margin is 63
		// × 210 / 60 + 1 = 221 (220.5 truncated, plus 1).
		param.setMargins((this._columnWidth) * (num - 1) + 1,
				(this._columnHeight) * (this.getMinutes(session.getStartTime())) / HEIGHT_REGULATION + 1,
				1, 1);

		// The height is the duration scaled the same way minus the 2 px insets; 09:30–10:30 at 63
		// px per hour gives 63 × 60 / 60 − 2 = 61.
		param.height = (this._columnHeight)
				* (this.getMinutes(session.getEndTime()) - this.getMinutes(session.getStartTime()))
				/ HEIGHT_REGULATION - 2;

		param.width = this._columnWidth - 2;

		// レイアウトに設定
		itemLayout.setLayoutParams(param);
		// The tag holds the session code that onClick passes on to SessionActivity.
		itemLayout.setOnClickListener(this);
		itemLayout.setTag(session.getCode());

		// Keeps the smallest value seen for this build; it starts at 24 and onPostExecute
		// multiplies it by _columnHeight to get the first scroll position on days other than
		// today.
		int time = DateUtils.getNumberInHour(session.getStartTime(), PosterTimeTableActivity.START_HOUR);
		if (time < this._SeminarEarliestTime) {
			this._SeminarEarliestTime = time;
		}

		return itemLayout;
	}

	/**
	 * アイテムレイアウトのドロワブルを設定する
	 *
	 * @param session セッション
	 */
	private Drawable createItemBackground(Session session) {
		// Builds a pressed/unpressed background with a 1 px grey border for a session block.
		StateListDrawable stateListDrawable = new StateListDrawable();

		// 背景色設定
		String colorCode;
		// The fill colour comes from the category or the first section, as set in AppSetting; the
		// code is a hex string without the leading "#".
		if (AppSetting.isTimetableColorByCategory()) {
			colorCode = session.getCategoryColorCode();
		} else {
			colorCode = session.getSection1ColorCode();
		}

		int bgColorPressed;

		GradientDrawable normalDra = new GradientDrawable();
		normalDra.setStroke(1, this.getResources().getColor(R.color.grey));

		// An empty colour code falls back to the default normal and pressed colours; otherwise the
		// pressed colour is the session colour passed through ColorAdjustTask.setBrightness with
		// 0.8.
		if (TextUtils.isEmpty(colorCode)) {
			// デフォルト
			normalDra.setColor(this.getResources().getColor(R.color.timetable_bg_normal_default));
			bgColorPressed = this.getResources().getColor(R.color.timetable_bg_pressed_default);

		} else {
			// 各セッション
			int bgColor = Color.parseColor("#" + colorCode);
			normalDra.setColor(bgColor);
			bgColorPressed = ColorAdjustTask.setBrightness(bgColor, this._brightnessParam);
		}
		// The not-pressed state is registered first and the pressed state second; a
		// StateListDrawable uses the first state set that matches, so each set matches only its
		// own case.
		stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
				normalDra);

		GradientDrawable pressedDra = new GradientDrawable();
		pressedDra.setStroke(1, this.getResources().getColor(R.color.grey));
		pressedDra.setColor(bgColorPressed);
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
				pressedDra);


		return stateListDrawable;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Sets the window to 32-bit RGBA.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * ヘッダー、タイムテーブルレイアウト作成
	 */
	private static class LayoutContainer {

		/**
		 * Carries the views built in doInBackground to onPostExecute, which attaches them on the
		 * main thread.
		 */
		public ArrayList<View> headerLayouts;
		public ArrayList<View> tableItemLayouts;
	}

	/**
	 * ヘッダーレイアウト、タイムテーブルレイアウトを非同期で作成するタスク
	 */
	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {

		// ProgressDlg
		private ProgressDialog progressDialog = null;

		/**
		 * Runs on the main thread before the background work: it shows a progress dialog and
		 * clears the previous header and grid views, so a rebuild never duplicates columns.
		 */
		@Override
		protected void onPreExecute() {
			this.progressDialog = new ProgressDialog(PosterTimeTableActivity.this);
			this.progressDialog.setMessage(PosterTimeTableActivity.this.getResources().getText(
					R.string.label_loading));
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.show();

			PosterTimeTableActivity.this._headerLayout.removeAllViews();
			PosterTimeTableActivity.this._timetable.removeAllViews();
		}

		@Override
		protected LayoutContainer
		doInBackground(Void... params) {
			ArrayList<View> headerLayouts = new ArrayList<View>();
			ArrayList<View> tableItemLayouts = new ArrayList<View>();

			// ブックマーク済み・スケジュール登録済みアイテム取得
			SessionStatusDao sessionStatusDao = new SessionStatusDao(
					PosterTimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Loaded here, before the loop, because each createTableItemLayout call reads these
			// lists.
			PosterTimeTableActivity.this._bookmarkSessionCodes = sessionStatusDao.findBookmarkCodeList(false);
			PosterTimeTableActivity.this._scheduleSessionCodes = sessionStatusDao.findScheduleCodeList(false);


			View tableItemView;
			// A null session list gives an empty grid; the container still returns two empty
			// lists.
			if (PosterTimeTableActivity.this._seminars != null) {
				// 最新のIDを保存（初期値は存在しないID）
				Long placeId = null;
				// 列をカウント（ヘッダーの表示順で使用するカウンタ）
				int num = 0;
				// A new column, header and pair of backgrounds are made each time the place id
				// differs from the previous session's, so a venue gets one column only if its
				// sessions are next to each other in the list.
				for (int i = 0; i < PosterTimeTableActivity.this._seminars.size(); i++) {
					Session session = PosterTimeTableActivity.this._seminars.get(i);

					// 一つ前のセミナーと会場が違う場合はヘッダとセクションを生成する
					if (placeId == null || placeId.compareTo(session.getPlaceId()) != 0) {
						PlaceDao dao;
						dao = new PlaceDao(PosterTimeTableActivity.this);
						Place place = dao.findById(session.getPlaceId());
						placeId = session.getPlaceId();
						// num is the 1-based column index used by the backgrounds and by every
						// session block that follows in the same run.
						num++;
						// ヘッダー生成
						headerLayouts.add(createHeaderLayout(place));
						// 背景(上)生成
						tableItemLayouts.add(createColumnUpperBackground(num));
						// 背景(下)生成
						tableItemLayouts.add(createColumnLowerBackground(num));
					}
					// タイムテーブルアイテム生成
					tableItemView = createTableItemLayout(session, num);
					tableItemLayouts.add(tableItemView);
				}

			}

			// Each list is in creation order; in the grid list each column's backgrounds come
			// before its blocks, so the blocks are drawn on top of them.
			LayoutContainer values = new LayoutContainer();
			values.headerLayouts = headerLayouts;
			values.tableItemLayouts = tableItemLayouts;
			return values;
		}

		/**
		 * Attaches the prepared views, closes the dialog, and only on the first build scrolls the
		 * grid to a useful starting point.
		 */
		@Override
		protected void onPostExecute(LayoutContainer values) {
			for (View layout : values.headerLayouts) {
				PosterTimeTableActivity.this._headerLayout.addView(layout);
			}

			for (View layout : values.tableItemLayouts) {
				PosterTimeTableActivity.this._timetable.addView(layout);
			}
			this.progressDialog.dismiss();

			// 最初だけスクロールする
			if (PosterTimeTableActivity.this._first) {
				int positionY;
				// For today the grid scrolls so the time line sits 300 px below the top; a
				// negative result, before about 06:00, is left to scrollTo.
				if (PosterTimeTableActivity.this._screenDate.equals(PosterTimeTableActivity.this._today)) {
					//（今日の時）現在時刻の位置にスクロール
					positionY = PosterTimeTableActivity.this.getNowTimeViewPositionY() - 300;
					// Other days scroll to _SeminarEarliestTime rows down, using the smallest
					// value found while the blocks were built.
					PosterTimeTableActivity.this._timetableVScrollView.scrollTo(0, positionY);
				} else {
					// 最も早い開始時間の位置にスクロール
					PosterTimeTableActivity.this._timetableVScrollView.scrollTo(
							0, (PosterTimeTableActivity.this._SeminarEarliestTime * PosterTimeTableActivity.this._columnHeight));
				}
				// Clearing the flag keeps later resumes of this instance from moving the user's
				// scroll position again.
				PosterTimeTableActivity.this._first = false;
			}
		}

	}
}
