/*
 * Builds the logged-in user's schedule screen as two fragment tabs that share one argument bundle,
 * which carries the UserSchedules object read from the launching intent under "USER_SCHEDULES".
 * The tab host must be set up against R.id.content before any tab is added. Tabs are added left
 * then right, so index 0 is the presenter-etc tab and index 1 is the author tab. createTabView
 * picks a left, centre or right background layout from the sign of its position argument and puts
 * the label on that layout's tabBar button.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.neurology2022.tab.UserAuthorScheduleRefineListFragment;
import jp.qualevel.procguide.neurology2022.tab.UserPresenterScheduleRefineListFragment;

/**
 * UserAuthorScheduleListActivity.  (TabLayout)
 * ログインユーザーのスケジュール画面
 */
public final class UserAuthorScheduleListActivity extends CommonLeftMenuActivity {
    /**
     * Held per instance, so a destroyed screen's host and views are freed with it.
     */
    private FragmentTabHost tabHost;


    /** タブの位置を示す定数 */
    private static final int LEFT = -1;
    private static final int RIGHT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        String title =getString(R.string.dashboard_menu_performer_schedule);
        // Newlines in the resource title are removed so it reads as one action-bar line, e.g.
        // "A\nB" becomes "AB".
        String titleText = title.replaceAll("\n", "");
        setActionBar(titleText,0);
        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        //インスタンス取得
        tabHost =(FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must run before addTab, because the host uses this fragment manager and container
        // to create each tab's fragment from its class and bundle.
        tabHost.setup(this,getSupportFragmentManager(),R.id.content);

        //引数設定
        UserSchedules schedules =(UserSchedules)getIntent().getSerializableExtra("USER_SCHEDULES");
        Bundle bundle = new Bundle();
        // Both tabs receive this same bundle, so both fragments get the same schedules object.
        bundle.putSerializable("USER_SCHEDULES", schedules);

        //順番！！
        //タブ追加--------------発表者他
        Fragment presenterFragment = new UserPresenterScheduleRefineListFragment();
        presenterFragment.setArguments(bundle);
        View presenterTabView = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc),LEFT);
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1").setIndicator(presenterTabView);
        // Added first, so this tab is index 0 and gets the left-edge background.
        tabHost.addTab(tabSpec1, UserPresenterScheduleRefineListFragment.class, bundle);

        //順番！！
        //タブ追加--------------演者
        Fragment authorsFragment = new UserAuthorScheduleRefineListFragment();
        authorsFragment.setArguments(bundle);
        View authorTabView = createTabView(tabHost.getContext(), getString(R.string.label_author),RIGHT);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2").setIndicator(authorTabView);
        // Added second, so this tab is index 1, which setCurrentTab below selects by default.
        tabHost.addTab(tabSpec2, UserAuthorScheduleRefineListFragment.class, bundle);

        //デフォルト選択----------演者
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
        // Only the sign matters: 0 gives the centre background, any positive value the right one
        // and any negative value the left one; this screen passes only LEFT (-1) and RIGHT (1).
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (position > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        // Each of the three layouts must contain a Button with id tabBar, which carries the tab
        // label.
        Button tabBar = (Button) view.findViewById(R.id.tabBar);
        tabBar.setText(tabName);
        return view;
    }
}
