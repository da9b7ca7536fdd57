/*
 * Shows the session refine screen as a fragment tab host with one tab per entry in the list
 * AppSetting returns, and maps each entry to a fixed tab tag and fragment class. The first tab
 * gets the left-edge background, the last the right-edge one and any others the centre one. A tab
 * bar with a single tab is hidden. The strREFINETYPE extra is compared against the tab title
 * strings to choose the starting tab in onCreate and the screen name reported in onResume.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.neurology2022.tab.SessionCategoryRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.SessionDateRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.SessionPlaceRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.SessionSectionRefineFragment;
import jp.qualevel.procguide.util.AppSetting;

public class SessionTabRefineActivity extends CommonLeftMenuActivity {
  /**
   * Position codes for createTabView, where only the sign matters: positive means right, zero
   * centre, and anything else left.
   */
  private static final int CENTER = 0;
  private static final int LEFT = -1;
  private static final int RIGHT = 1;

  /**
   * The tab host is held per instance, so a destroyed screen's host and views are freed with it.
   */
  private FragmentTabHost tabHost;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // テキストレイアウト
    setActionBar(getString(R.string.dashboard_menu_sessionlist), R.layout.common_window_title);
    getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

    // タブ
    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    // Each tab's fragment is placed into the R.id.content container by the support fragment
    // manager.
    tabHost.setup(this, getSupportFragmentManager(), R.id.content);

    SessionDao dao = new SessionDao(this);
    ArrayList<Integer> titles = AppSetting.sessionTabList(dao.isHideDatetimeAndPlaceAll());


    int position;
    TabHost.TabSpec tabs;
    for (int i=0; i<titles.size(); i++) {

      // The first check wins, so a single tab is LEFT. Two tabs give LEFT, RIGHT and four give
      // LEFT, CENTER, CENTER, RIGHT.
      if (i == 0) {position = LEFT;}
      else if (i == titles.size()-1) {position = RIGHT;}
      else {position = CENTER;}

      View tabView;
      // Each title id is matched against the four known ones. The tag, such as TAB_2 for the date
      // tab, stays tied to its fragment whatever position the title holds in the list. A title
      // that matches none of them adds no tab.
      if (titles.get(i) == R.string.program_list_eachprogram) {
        tabView = createTabView(tabHost.getContext(),
                getString(R.string.program_list_eachprogram), position);
        tabs = tabHost.newTabSpec("TAB_1").setIndicator(tabView);
        tabHost.addTab(tabs, SessionCategoryRefineFragment.class, null);
      }
      else if (titles.get(i) == R.string.program_list_eachdate) {
        tabView = createTabView(tabHost.getContext(),
                getString(R.string.program_list_eachdate), position);
        tabs = tabHost.newTabSpec("TAB_2").setIndicator(tabView);
        tabHost.addTab(tabs, SessionDateRefineFragment.class, null);
      }
      else if  (titles.get(i) == R.string.program_list_eachcategory) {
        tabView = createTabView(tabHost.getContext(),
                getString(R.string.program_list_eachcategory), position);
        tabs = tabHost.newTabSpec("TAB_3").setIndicator(tabView);
        tabHost.addTab(tabs, SessionSectionRefineFragment.class, null);
      }
      else if (titles.get(i) == R.string.program_list_eachplace) {
        tabView = createTabView(tabHost.getContext(),
                getString(R.string.program_list_eachplace), position);
        tabs = tabHost.newTabSpec("TAB_4").setIndicator(tabView);
        tabHost.addTab(tabs, SessionPlaceRefineFragment.class, null);
      }
    }

    // The tab bar is sized after all tabs are added. Its height comes from the tab_btn_height
    // dimension in pixels, its width fills the parent, and it gets 12-pixel margins on every side.
    // The cast relies on the widget's layout params being margin params.
    TabWidget tw = (TabWidget)findViewById(android.R.id.tabs);
    android.view.ViewGroup.LayoutParams lp = tw.getLayoutParams();
    lp.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
    lp.width = ViewGroup.LayoutParams.FILL_PARENT;
    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)lp;
    margin.setMargins(12, 12, 12, 12);
    tw.setLayoutParams(margin);
    tw.setDividerDrawable(null);

    // The tab bar is hidden rather than removed, so the single tab's fragment still shows in the
    // content area.
    if (titles.size() == 1) {
        View hideView = findViewById(android.R.id.tabs);
        hideView.setVisibility(View.GONE);   // タブが1つしかない場合は非表示にする
    }

    Intent intent = getIntent();
    if(intent!=null) {
      String strRefineType = intent.getStringExtra("strREFINETYPE");
      // The refine type is the title string the caller sent, so matching depends on both sides
      // using the same strings. The starting tab is chosen by the title's index in titles.
      if (strRefineType.equals(getString(R.string.program_list_eachdate))) {
        tabHost.setCurrentTab(titles.indexOf(R.string.program_list_eachdate));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachprogram))) {
        tabHost.setCurrentTab(titles.indexOf(R.string.program_list_eachprogram));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachcategory))) {
        tabHost.setCurrentTab(titles.indexOf(R.string.program_list_eachcategory));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachplace))) {
        tabHost.setCurrentTab(titles.indexOf(R.string.program_list_eachplace));
      }
    } else {
      tabHost.setCurrentTab(0);
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    if(intent!=null) {
      String strRefineType = intent.getStringExtra("strREFINETYPE");
      // Only the four known refine types report a screen name; any other value sends nothing.
      if (strRefineType.equals(getString(R.string.program_list_eachdate))) {
        sendScreen(getString(R.string.SessionTabRefineActivityDate));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachprogram))) {
        sendScreen(getString(R.string.SessionTabRefineActivityProgram));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachcategory))) {
        sendScreen(getString(R.string.SessionTabRefineActivityCategory));
      } else  if (strRefineType.equals(getString(R.string.program_list_eachplace))) {
        sendScreen(getString(R.string.SessionTabRefineActivityPlace));
      }
    }
  }

  private static View createTabView(final Context context, final String text, final int position) {
    View view;
    if (position == CENTER) {
      view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
    } else if (position > 0) {
      view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
    }
    Button textView = (Button) view.findViewById(R.id.tabBar);
    textView.setText(text);
    return view;
  }

}
