/*
 * Builds a category list once and turns a tap into a SessionListActivity launch filtered by
 * category. The setting EACH_CATEGORY_SHOW_ONLY_SECTION1 picks one of two lists. One is a list of
 * Session rows for the large categories. The other is the SessionListItem rows from section2Items,
 * where separator rows name a large category and the rows below it are its small categories. The
 * click handler tells the two kinds apart by the runtime type of the tapped item.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection1ListAdapter;
import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionListActivity;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 分類別の絞り込み。大分類だけを並べる設定では大分類の一覧、それ以外では大分類の見出しの下に
 * 小分類を並べ、タップでその分類のセッション一覧を開く。
 */
public final class SessionSectionRefineFragment extends AnalyticsTrackingBaseFragment {
	private View _view;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_refine_list, container, false);

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);

		final SessionDao sessionDao = new SessionDao(getActivity());
		// Only the value 1 selects the large-category list; any other value uses the grouped list.
		if (AppSetting.EACH_CATEGORY_SHOW_ONLY_SECTION1 == 1) {
			// 大分類のみ
			listView.setAdapter(new SessionSection1ListAdapter(getActivity(), sessionDao.listByUniqueLargeDeps()));
		} else {
			// 大分類ごとの区切りの下に小分類
			listView.setAdapter(new SessionSection2ListAdapter(getActivity(), section2Items(sessionDao)));
		}

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Object item = parent.getItemAtPosition(position);
				final Intent intent = new Intent(getActivity(), SessionListActivity.class);
				// A Session row sends only the large category name; a small category row sends
				// both the name and the code of the small category.
				if (item instanceof Session) {
					intent.putExtra("strSESSION_SECTION1", ((Session) item).getSection1());
				} else {
					final SessionListItem listItem = (SessionListItem) item;
					// 区切りの場合なにもしない
					if (listItem.getSepFlg()) {
						return;
					}
					intent.putExtra("strSESSION_SECTION2", listItem.getSession().getSection2());
					intent.putExtra("strSESSION_SECTION2_CODE", listItem.getSession().getSection2Code());
				}
				startActivity(intent);
			}
		});

		return _view;
	}

	/**
	 * 大分類ごとの区切りの下に小分類を並べた一覧(小分類の無いものは除く)
	 *
	 * @param sessionDao セッションDAO
	 * @return 一覧の行
	 */
	public static ArrayList<SessionListItem> section2Items(final SessionDao sessionDao) {
		final ArrayList<SessionListItem> items = new ArrayList<SessionListItem>();
		String section1 = null;
		// A separator is added whenever the large category differs from that of the previous kept
		// row, so each category gets a single separator only when its rows come back adjacent; for
		// example, large categories A, A, B give the rows [A], a, a, [B], b.
		for (final Session session : sessionDao.uniqueSmallDeps()) {
			// Rows without a small category are skipped before the comparison, so they neither
			// appear in the list nor open a separator.
			if (TextUtils.isEmpty(session.getSection2())) {
				continue;
			}
			// section1 starts null, so the first kept row opens a separator unless its own large
			// category is also null.
			if (!TextUtils.equals(section1, session.getSection1())) {
				section1 = session.getSection1();
				final SessionListItem sep = new SessionListItem();
				sep.setSepFlg(true);
				sep.setSepItem(section1);
				items.add(sep);
			}
			final SessionListItem item = new SessionListItem();
			item.setSession(session);
			items.add(item);
		}
		return items;
	}
}
