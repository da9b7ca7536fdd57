/*
 * Reads the serialized UserSchedules argument and returns the sessions for its session codes. The
 * base tab rebuilds the rows from this result, with bookmark and schedule marks, on each resume.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * ログインユーザーが座長等を務めるセッション(引数 USER_SCHEDULES のセッションコード)の一覧。
 * タップでセッション詳細を開く。
 */
public final class UserPresenterScheduleRefineListFragment extends SessionListTabFragment {

	@Override
	ArrayList<Session> listSessions() {
		final UserSchedules userSchedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
		return new SessionDao(getActivity()).listByCodes(userSchedules.getSessionCodes());
	}

}
