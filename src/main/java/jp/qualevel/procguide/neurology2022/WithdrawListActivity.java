/*
 * Builds the withdrawn-items screen as two fragment tabs, sessions on the left and subjects on the
 * right. The tab host creates each fragment from its class, with no arguments. setup against
 * R.id.content must come before addTab. The add order makes index 0 the sessions tab and index 1
 * the subjects tab, which is selected by default. Once both tabs exist, the tab strip's height,
 * width, margins and divider are adjusted. createTabView chooses a left, centre or right
 * background by comparing position with CENTER.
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

import jp.qualevel.procguide.neurology2022.tab.WithdrawListSessionRefineFragment;
import jp.qualevel.procguide.neurology2022.tab.WithdrawListSubjectRefineFragment;

/**
 * WithdrawListActivity.  (TabLayout)
 * 取り下げ一覧画面.
 */
public final class WithdrawListActivity extends CommonLeftMenuActivity {
    /**
     * Held per instance, so a destroyed screen's host and views are freed with it.
     */
    private FragmentTabHost tabHost;


    /** タブの位置を示す定数 */
    private static final int LEFT = -1;
    /**
     * This screen never passes CENTER as a position; it serves only as the comparison point in
     * createTabView.
     */
    private static final int CENTER = 0;
    private static final int RIGHT = 1;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.dashboard_menu_withdraw), 0);
        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        //インスタンス取得
        tabHost =(FragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this,getSupportFragmentManager(),R.id.content);

        //順番！！！！！
        //タブ追加
        View v = createTabView(tabHost.getContext(),getString(R.string.program_session) ,LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(v);
        // Null arguments mean the fragment is built from its class with no bundle.
        tabHost.addTab(tabSpec1, WithdrawListSessionRefineFragment.class, null);

        v = createTabView(tabHost.getContext(), getString(R.string.program_session_subject),RIGHT);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(v);
        // Added second, so this tab is index 1, the tab selected by default below.
        tabHost.addTab(tabSpec2, WithdrawListSubjectRefineFragment.class, null);

        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams layoutParams = tabWidget.getLayoutParams();
        // getDimensionPixelSize rounds the tab_btn_height dimension to whole pixels.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        // The tab strip fills the width.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(12,12,12,12);
        tabWidget.setLayoutParams(layoutParams);
        // A null divider drawable leaves no separators drawn between the tab views.
        tabWidget.setDividerDrawable(null);

        //デフォルト選択
        tabHost.setCurrentTab(1);
    }

    /**
     * タブViewを作成する.
     * + position が 0 の場合は中央、0 より大きい場合は右、0 より小さい場合は左のタブ用Viewを作成する。
     * @param context コンテキスト
     * @param tabName 　タブ名
     * @param position 位置
     * @return タブに設定するView
     */
    private static View createTabView(final Context context, final String tabName,int position) {
        View view;
        // Position 0 gives the centre background, a positive value the right one and a negative
        // value the left one; for example RIGHT (1) inflates tab_right_bg.
        if (position == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (position > CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        // Each background layout must contain a Button with id tabBar, which shows the tab name.
        Button tabBar = (Button) view.findViewById(R.id.tabBar);
        tabBar.setText(tabName);
        return view;
    }
}
