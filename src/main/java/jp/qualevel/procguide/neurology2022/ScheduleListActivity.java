/*
 * Builds a horizontally scrolling strip of schedule tabs in a FragmentTabHost, each backed by
 * ScheduleListRefineFragment: an all tab, one tab per distinct session date, and an optional last
 * tab for sessions whose date and place are hidden. Each label carries a count, which is the
 * number of sessions in session mode and otherwise the summed subjects of those sessions. onCreate
 * builds the tabs through createView, moves the TabWidget into a new HorizontalScrollView and
 * selects today's date tab. onSessionSelected relabels the existing tabs in place for a new mode,
 * and _isChangedDateTab records whether a tab change happened since then.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.neurology2022.tab.ScheduleListRefineFragment;
import jp.qualevel.procguide.util.DateUtils;

public class ScheduleListActivity extends CommonLeftMenuActivity
	implements TabHost.OnTabChangeListener, ScheduleListRefineFragment.OnSessionSelectedListener {
	/*
	** タブ*/
	private static final int LEFT = -1;
	/**
	 * Edge codes passed to createTabView to pick a tab background; any value it does not match,
	 * LEFT included, gets the left background.
	 */
	private static final int CENTER = 0;
	private static final int RIGHT = 1;
	private static final int RIGHT_ONEOFF_SESSIONS = 2;
	/*
	** フラグメントを含むタブ*/
	private FragmentTabHost tabHost;
	/*
	** セッション表示か発表表示か*/
	private boolean _isSession = false;
	/*
	** 日付タブ切り替え*/
	private boolean _isChangedDateTab = false;
	/*
	** 時間場所未定タブ*/
	private boolean _existHideDatetimeAndPlace = false;
	/*
	** 開始処理*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_schedule), 0);
		/*
		** レイアウト*/
		getLayoutInflater().inflate(R.layout.schedule_list_date, frameLayout);
		/*
		** セッションフラグ*/
		_isSession = getIntent().getBooleanExtra("SESSION", false);
		/*
		** タブ生成*/
		createView(_isSession);
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		/*
		** - タブが横に動くように*/
		/*
		** タブの高さを指定*/
		ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
		// With WRAP_CONTENT on the widget and on every tab view, the strip can grow wider than the
		// screen and scroll instead of squeezing the tabs.
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		/*
		** WRAP_CONTENT*/
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		/*
		** 区切り線を消す*/
		tabWidget.setDividerDrawable(null);
		/*
		** 親のレイアウトを取得*/
		LinearLayout linear = (LinearLayout) tabWidget.getParent();
		/*
		** レイアウト<HorizontalScrollView>*/
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		scroll.setLayoutParams(new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The widget's own params object, with margins added, replaces the FrameLayout params just
		// set on the scroll view; the widget is then detached from its parent before being added
		// to the scroll view, since a view can have only one parent.
		ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) params;
		marginLp.setMargins(12, 2, 12, 2);
		scroll.setLayoutParams(marginLp);
		/*
		** スクロールを親の先頭に追加*/
		linear.addView(scroll, 0);
		/*
		** タブを既存のレイアウトから外す*/
		linear.removeView(tabWidget);
		/*
		** スクロールにタブセット*/
		scroll.addView(tabWidget);
		scroll.setHorizontalScrollBarEnabled(true);
		/*
		** 今日の日付確認*/
		SessionDao sessionDao = new SessionDao(this);
		/*
		** - 日付リスト取得(重複なし)*/
		ArrayList<String> list = sessionDao.uniqueDates();
		/*
		** - インデックス位置*/
		int index = list.indexOf(DateUtils.today());
		/*
		** - （先頭の全件タブ分）＋１*/
		tabHost.setCurrentTab(index + 1);
	}
	/**
	**
	** タブを生成します。*/
	private void createView(boolean isSession) {
		/*
		** フラグメント対応のタブ*/
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		/*
		** タブ生成*/
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);
		/*
		** タブコンテンツ*/
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent2);
		/*
		** セッション*/
		SessionDao sessionDao = new SessionDao(this);
		/*
		** 演題*/
		SubjectDao subjectDao = new SubjectDao(this);
		/*
		** 時間場所未定の存在確認*/
		_existHideDatetimeAndPlace = sessionDao.existHideDatetimeAndPlace();
		/*
		** タブ生成*/
		if (_isSession) {
			/*
			** - データ取得*/
			int sum = sessionDao.scheduleList().size();
			// When _isSession is set, the all-tab count is the session total, and SESSION=true
			// reaches the fragment through the addTab arguments.
			TabHost.TabSpec tabSpec;
			/*
			** - タブ生成（タブの設定）*/
			ScheduleListRefineFragment listFragmentRefine = new ScheduleListRefineFragment();
			Bundle bundleRefine = new Bundle();
			bundleRefine.putBoolean("SESSION", true);
			listFragmentRefine.setArguments(bundleRefine);
			View view = createTabView(
				tabHost.getContext(), getString(R.string.program_timetable_all) + "(" + sum + ")", LEFT);
			tabSpec = tabHost.newTabSpec("TAB_0").setIndicator(view);
			tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, bundleRefine);
		} else {
			// In subject mode the all tab counts subjects: two sessions with 3 and 5 subjects give
			// "(8)". This tab's fragment gets no arguments.
			int sum = 0;
			/*
			** 演題数取得*/
			for (Session session : sessionDao.scheduleList()) {
				/*
				** 演題数加算（重複なし）*/
				sum += subjectDao.scheduleList(session.getId(), true).size();
			}
			TabHost.TabSpec tabSpec;
			/*
			** - タブ生成（タブの設定）*/
			View view = createTabView(
				tabHost.getContext(), getString(R.string.program_timetable_all) + "(" + sum + ")", LEFT);
			tabSpec = tabHost.newTabSpec("TAB_0").setIndicator(view);
			tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, null);
		}
		/*
		** 日付リスト取得(重複なし)*/
		ArrayList<String> list = new SessionDao(this).uniqueDates();
		/*
		** 日付タブ*/
		for (int i = 0; i < list.size(); i++) {
			/*
			** - 日付*/
			Date date = DateUtils.string2Date(list.get(i), "yyyy/MM/dd");
			/*
			** - 最後のタブ*/
			boolean rightEdge = i == list.size() - 1 && !_existHideDatetimeAndPlace;
			// rightEdge gives the last date tab the right background only when no hidden-date tab
			// follows it; each date fragment gets its date string as strSESSION_DATE.
			ScheduleListRefineFragment listFragmentRefine = new ScheduleListRefineFragment();
			Bundle bundleRefine = new Bundle();
			int sum = 0;
			/*
			** - データ取得*/
			if (_isSession) {
				/*
				** - セッション*/
				bundleRefine.putBoolean("SESSION", true);
				/*
				** 日付（タブクリックで使用）*/
				bundleRefine.putString("strSESSION_DATE", list.get(i));
				listFragmentRefine.setArguments(bundleRefine);
				/*
				** タイトル（日付＋セッション数）*/
				sum = sessionDao.scheduleListByDate(list.get(i)).size();
			} else {
				/*
				** 日付（タブクリックで使用）*/
				bundleRefine.putString("strSESSION_DATE", list.get(i));
				listFragmentRefine.setArguments(bundleRefine);
				/*
				** - セッション一覧*/
				for (Session session : sessionDao.scheduleListByDate(list.get(i))) {
					/*
					** 演題数加算*/
					sum += subjectDao.scheduleList(session.getId(), true).size();
				}
			}
			/*
			** - タブ生成（タブの設定）*/
			View view = createTabView(tabHost.getContext(),
				DateUtils.getShortScreenDate(date) + "(" + sum + ")", rightEdge ? RIGHT : CENTER);
			// Tag TAB_(i+1) sits at position i+1, one after the all tab, and onSessionSelected
			// depends on that position to find the label.
			tabHost.addTab(tabHost.newTabSpec("TAB_" + (i + 1)).setIndicator(view), ScheduleListRefineFragment.class, bundleRefine);
		}
		// The hidden-date tab comes last, at position list.size()+1, with its own background and
		// strSESSION_PLENARY in place of a date.
		if (_existHideDatetimeAndPlace) {
			int sum = 0;
			/*
			** セッション表示*/
			if (_isSession) {
				sum = sessionDao.scheduleListAtHideDatetimeAndPlaceAll().size();
			} else {
				/*
				** 演題表示*/
				sum = subjectDao.scheduleListAtHideDatetimeAndPlaceAll(true).size();
			}
			/*
			** - フラグメント*/
			ScheduleListRefineFragment listFragmentRefine = new ScheduleListRefineFragment();
			/*
			** - データ取得*/
			Bundle bundleRefine = new Bundle();
			bundleRefine.putBoolean("strSESSION_PLENARY", true);
			listFragmentRefine.setArguments(bundleRefine);
			/*
			** - タブ生成（タブの設定）*/
			View view = createTabView(
				tabHost.getContext(), getString(R.string.label_plenary_sessions_newline) + "(" + sum + ")", RIGHT_ONEOFF_SESSIONS);
			tabHost.addTab(tabHost.newTabSpec("TAB_99").setIndicator(view), ScheduleListRefineFragment.class, bundleRefine);
		}
		/*
		** タブ切り替えの監視*/
		tabHost.setOnTabChangedListener(this);
		/*
		** 今日の日付確認*/
		/*
		** - タブのインデックス位置*/
		int index = list.indexOf(DateUtils.today());
		// indexOf gives -1 when today is not a session date, so index + 1 falls back to tab 0, the
		// all tab; today as the second date (index 1) selects tab 2.
		tabHost.setCurrentTab(index + 1);
	}
	/**
	**
	** タブのビューを生成します。*/
	private static View createTabView(final Context context, final String text, final int edge) {
		// Picks the background layout by edge code and writes the label into its tabBar button;
		// the returned view becomes the tab indicator.
		View view = null;
		/*
		** タブ背景*/
		if (edge == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if (edge == RIGHT) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else if (edge == RIGHT_ONEOFF_SESSIONS) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg_oneoff_sessions, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		/*
		** タブテキスト*/
		Button tv = (Button) view.findViewById(R.id.tabBar);
		tv.setText(text);
		return view;
	}
	/*
	** セッション表示か発表表示か*/
	private void updateTabs(boolean isSession) {
		// The current position is saved, tab 0 selected and all tabs cleared, and the tabs rebuilt
		// for the new mode; createView selects today's tab, and the saved position is then
		// restored over it.
		this._isSession = isSession;
		int index = tabHost.getCurrentTab();
		tabHost.setCurrentTab(0);
		tabHost.clearAllTabs();
		/*
		** タブ生成*/
		createView(isSession);
		/*
		** 現在位置(日付)へ移動*/
		tabHost.setCurrentTab(index);
	}
	public boolean isSession() {
		return this._isSession;
	}
	@Override
	protected void onResume() {
		super.onResume();
		/*
		** 左メニューの遷移先変更を反映*/
		updateMenuList();
	}
	public boolean isChangedDateTab() {
		return _isChangedDateTab;
	}
	public void setChangedDateTab(boolean isChangedDateTab) {
		this._isChangedDateTab = isChangedDateTab;
	}
	@Override
	public void onTabChanged(String tabId) {
		// Any tab switch sets the flag; onSessionSelected clears it.
		_isChangedDateTab = true;
	}
	@Override
	public void onSessionSelected(boolean isSession) {
		/*
		** セッション*/
		SessionDao sessionDao = new SessionDao(this);
		/*
		** 演題*/
		SubjectDao subjectDao = new SubjectDao(this);
		// Unlike updateTabs this keeps the tabs and only rewrites labels, counting with the
		// isSession argument rather than the field. It reaches each tab by position: 0 for all,
		// i+1 for date i, list.size()+1 for the hidden-date tab, which is tab 4 with three dates.
		String title = "";
		/*
		** セッション表示*/
		if (isSession) {
			int sum = sessionDao.scheduleList().size();
			title = getString(R.string.program_timetable_all) + "(" + sum + ")";
		} else {
			int sum = 0;
			/*
			** 演題数取得*/
			/*
			** - セッション一覧*/
			for (Session session : sessionDao.scheduleList()) {
				/*
				** 演題数加算*/
				sum += subjectDao.scheduleList(session.getId(), true).size();
			}
			title = getString(R.string.program_timetable_all) + "(" + sum + ")";
		}
		/*
		** タブ生成（タブの設定）*/
		((Button) tabHost.getTabWidget().getChildTabViewAt(0)).setText(title);
		/*
		** 日付リスト取得(重複なし)*/
		ArrayList<String> list = new SessionDao(this).uniqueDates();
		/*
		** 日付タブ*/
		for (int i = 0; i < list.size(); i++) {
			/*
			** - 日付*/
			Date date = DateUtils.string2Date(list.get(i), "yyyy/MM/dd");
			int sum = 0;
			/*
			** - データ取得*/
			if (isSession) {
				/*
				** - セッション*/
				/*
				** タイトル（日付＋セッション数）*/
				sum = sessionDao.scheduleListByDate(list.get(i)).size();
			} else {
				/*
				** 演題*/
				/*
				** - セッション一覧*/
				for (Session session : sessionDao.scheduleListByDate(list.get(i))) {
					/*
					** 演題数加算*/
					sum += subjectDao.scheduleList(session.getId(), true).size();
				}
			}
			/*
			** - タブ生成（タブの設定）*/
			title = DateUtils.getShortScreenDate(date) + "(" + sum + ")";
			((Button) tabHost.getTabWidget().getChildTabViewAt(i + 1)).setText(title);
		}
		/*
		** 時間場所未定*/
		if (_existHideDatetimeAndPlace) {
			int sum = 0;
			/*
			** セッション表示*/
			if (isSession) {
				sum = sessionDao.scheduleListAtHideDatetimeAndPlaceAll().size();
			} else {
				/*
				** 演題表示*/
				sum = subjectDao.scheduleListAtHideDatetimeAndPlaceAll(true).size();
			}
			/*
			** - タブ生成（タブの設定）*/
			title = getString(R.string.label_plenary_sessions_newline) + "(" + sum + ")";
			((Button) tabHost.getTabWidget().getChildTabViewAt(list.size() + 1)).setText(title);
		}
		/*
		** 選択されたフラグ*/
		this._isSession = isSession;
		// The new mode is stored only after relabelling, and the tab-change flag is cleared so
		// that later tab switches count from here.
		this._isChangedDateTab = false;
	}
}
