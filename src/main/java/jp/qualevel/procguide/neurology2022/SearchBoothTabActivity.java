/*
 * Builds a two-tab screen that hosts the same list fragment twice: the first tab gets no arguments
 * and the second gets ORDER set to BOOTH_NUMBER, so only that bundle tells the fragment which
 * ordering to use. The tab strip is then given a fixed height, full width and a 12-pixel margin on
 * each side.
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

import jp.qualevel.procguide.neurology2022.tab.SearchBoothListFragment;

/**
 * Booth search for the floor map: two tabs of SearchBoothListFragment, by name and by booth
 * number. The fragment returns the chosen exhibitor as EXHIBITOR to the caller and finishes.
 */
public final class SearchBoothTabActivity extends CommonLeftMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_boothsearch), 0);

		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; the selected tab's fragment is placed in the R.id.content
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		// 出展者名順
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB_1")
				.setIndicator(createTabView(tabHost.getContext(), getString(R.string.order_by_name), R.layout.tab_left_bg));
		tabHost.addTab(tabSpec1, SearchBoothListFragment.class, null);

		// ブース番号順
		Bundle args = new Bundle();
		args.putString("ORDER", "BOOTH_NUMBER");
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB_2")
				.setIndicator(createTabView(tabHost.getContext(), getString(R.string.order_by_booth_number), R.layout.tab_right_bg));
		tabHost.addTab(tabSpec2, SearchBoothListFragment.class, args);

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// The layout params object is edited in place and then set again so the widget lays itself
		// out with the new size and margins.
		tabWidget.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		tabWidget.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		((ViewGroup.MarginLayoutParams) tabWidget.getLayoutParams()).setMargins(12, 12, 12, 12);
		tabWidget.setLayoutParams(tabWidget.getLayoutParams());
		tabWidget.setDividerDrawable(null);
	}

	/**
	 * Inflates the given tab background layout with no parent and writes the label on its tabBar
	 * button; the returned view becomes the tab indicator.
	 */
	private static View createTabView(final Context context, final String text, final int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((Button) view.findViewById(R.id.tabBar)).setText(text);
		return view;
	}
}
