/*
 * Maps every presenter record for the performer code argument to its session id and returns the
 * sessions loaded by those ids. The base tab adds the bookmark and schedule marks and reruns this
 * method on each resume.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;

/**
 * 引数 strPERFORMER_USER_CODE の人が座長等を務めるセッションの一覧。タップでセッション詳細を開く。
 */
public final class PerformerScheduleListPresenterRefineFragment extends SessionListTabFragment {

	@Override
	ArrayList<Session> listSessions() {
		final String userCode = getArguments().getString("strPERFORMER_USER_CODE");
		final ArrayList<Long> sessionIds = new ArrayList<Long>();
		for (final Presenter presenter : new PresenterDao(getActivity()).listByUserCode(userCode)) {
			sessionIds.add(presenter.getSessionId());
		}
		return new SessionDao(getActivity()).listByIds(sessionIds);
	}

}
