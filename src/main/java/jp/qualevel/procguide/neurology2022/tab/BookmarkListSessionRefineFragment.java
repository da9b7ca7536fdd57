/*
 * Lists bookmarked sessions by supplying SessionDao.bookmarkList to the base tab, which adds the
 * marks and reloads the list on every resume.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * お気に入りに登録したセッションの一覧。タップでセッション詳細を開く。
 * 詳細画面でのお気に入り解除を反映するため、表示のたびに読み直す。
 */
public final class BookmarkListSessionRefineFragment extends SessionListTabFragment {

	@Override
	ArrayList<Session> listSessions() {
		return new SessionDao(getActivity()).bookmarkList();
	}

}
