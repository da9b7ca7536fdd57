/*
 * Shows bookmarks in two tabs, a session list and a subject list, each hosted as a fragment by a
 * FragmentTabHost. createTabView picks a left, centre or right background layout for each tab
 * according to its position. onCreate then resizes the tab strip and opens on the second tab.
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

import jp.qualevel.procguide.neurology2022.tab.BookmarkListSessionRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.BookmarkListSubjectRefineFragment;

/** セッションのお気に入り一覧画面
 *
 */
public final class BookmarkListActivity extends CommonLeftMenuActivity implements
        TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;
    /**
     * These position values also serve as a tab index: RIGHT (1) is passed to setCurrentTab to
     * select the second tab.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // replaceAll strips the line breaks in the shared menu label so the title fits on one
        // line.
        setActionBar(getString(R.string.dashboard_menu_bookmark).replaceAll("\n", ""), 0);

        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab, and R.id.content is the container the tab fragments are
        // swapped into.
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        // add タブ1
        View tabview1 = createTabView(tabHost.getContext(), getString(R.string.program_session), LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(tabview1);
        tabHost.addTab(tabSpec1, BookmarkListSessionRefineFragment.class, null);

        // タブ2
        View tabview2 = createTabView(tabHost.getContext(), getString(R.string.program_session_subject), RIGHT);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(tabview2);
        tabHost.addTab(tabSpec2, BookmarkListSubjectRefineFragment.class, null);

        // タブの変更を通知てもらうように
        tabHost.setOnTabChangedListener(this);
        // タブのデザイン変更前の id を持つ View を取得
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        // 幅と高さを指定（高さはリソースの値、幅を親Layoutにあわせる）
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The cast requires the TabWidget's parent layout to supply MarginLayoutParams, and
        // setMargins takes raw pixels, so 12 is not scaled by screen density.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMargins(12, 12, 12, 12);

        // レイアウトパラメータをTabWidgetに設定
        tabWidget.setLayoutParams(marginParams);

        // 区切り線を消す
        tabWidget.setDividerDrawable(null);
        // 2番目のタブを選択状態にする
        tabHost.setCurrentTab(RIGHT);
    }

    private static View createTabView(final Context context, final String text, final int position) {
        final View view;
        // CENTER (0) gets the centre layout, and any value above LEFT reaches the right layout, so
        // RIGHT (1) takes that branch and only LEFT (-1) gets the left one.
        if (position == CENTER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tab_center_bg, null);
        } else if (position > LEFT) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.tab_left_bg, null);
        }

        // Each of the three background layouts must contain a Button with the id tabBar, which
        // carries the tab's label.
        Button tv = (Button) view.findViewById(R.id.tabBar);
        tv.setText(text);
        return view;
    }

    @Override
    public void onTabChanged(final String name) {

    }
}
