/*
 * Shows one performer's schedule as two tabs, presenter and author, in a FragmentTabHost inside
 * the shared left-menu layout. onCreate reads the performer's user code and name from the
 * launching intent and sets the title. It then adds both tabs, each given the same bundle with
 * that user code. It sizes the tab strip and selects the tab index from the strOPEN_TAB extra,
 * which defaults to 1, the author tab. onResume reports the screen name with the user code
 * appended.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import jp.qualevel.procguide.neurology2022.tab.PerformerScheduleListAuthorRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.PerformerScheduleListPresenterRefineFragment;

/**
 * Tab表示のためのコントローラ
 *
 */

public final class PerformerScheduleListActivity extends CommonLeftMenuActivity {
    // 表示対象のユーザコード
    private String _userCode;

    /**
     * Held per instance, so a destroyed screen's host and views are freed with it.
     */
    private FragmentTabHost tabHost;

    // タブを左中右に表示するための指定のID
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        _userCode = getIntent().getStringExtra("strPERFORMER_USER_CODE");
        String performerName = getIntent().getStringExtra("strPERFORMER_NAME");
        // A missing name extra gives an empty title instead of passing null on.
        if (performerName != null) {
            setActionBar(performerName, R.layout.performer_schedule_list_window_title);
        } else {
            setActionBar("", R.layout.performer_schedule_list_window_title);
        }

        tabHost = findViewById(android.R.id.tabhost);
        // setup ties the host to this activity's fragment manager and to the R.id.content
        // container that shows the selected tab's fragment. It must run before any addTab call.
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        // 各Fragmentへ渡す引数
        Bundle bundlePresenter = new Bundle();
        bundlePresenter.putString("strPERFORMER_USER_CODE", _userCode);

        // TabSpecの作成
        new PerformerScheduleListPresenterRefineFragment().setArguments(bundlePresenter);
        View tabView1 = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc), LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(tabView1);
        tabHost.addTab(tabSpec1, PerformerScheduleListPresenterRefineFragment.class, bundlePresenter);

        // TabSpecの作成
        new PerformerScheduleListAuthorRefineFragment().setArguments(bundlePresenter);
        View tabView2 = createTabView(tabHost.getContext(), getString(R.string.label_author), RIGHT);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(tabView2);
        // The author tab gets the very same bundle, so both tabs work from the same
        // strPERFORMER_USER_CODE.
        tabHost.addTab(tabSpec2, PerformerScheduleListAuthorRefineFragment.class, bundlePresenter);

        TabWidget tabWidget = findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams layoutParams = tabWidget.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The cast holds only while the tab widget's parent gives it margin-capable params;
        // otherwise it throws ClassCastException.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // setMargins takes raw pixels, so this 12 px gap is not scaled by screen density.
        marginParams.setMargins(12, 12, 12, 12);
        tabWidget.setLayoutParams(marginParams);

        // Null removes the dividers drawn between tabs.
        tabWidget.setDividerDrawable(null);

        // 指定のタブを表示する
        tabHost.setCurrentTab(getIntent().getIntExtra("strOPEN_TAB", 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        String strScreen = getString(R.string.PerformerScheduleListActivityPrefix);
        // If the user code extra was absent, string concatenation appends the text null here.
        sendScreen(strScreen + " " + _userCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //******************************************************
    // タブの生成
    //******************************************************
    private static View createTabView(final Context context, final String title, int pos) {
        // Inflates a new view with no parent on each call; the tab spec takes it as its indicator,
        // and the button with id tabBar carries the title.
        View view;
        // Only the sign of pos matters. Example: LEFT (-1) falls through to tab_left_bg, and RIGHT
        // (1) passes pos > CENTER to get tab_right_bg.
        if( pos == CENTER ) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if( pos > CENTER ) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        Button tabBtn = view.findViewById(R.id.tabBar);
        tabBtn.setText(title);
        return view;
    }
}
