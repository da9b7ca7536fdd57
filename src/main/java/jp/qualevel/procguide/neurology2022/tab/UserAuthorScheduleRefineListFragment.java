/*
 * Reads the serialized UserSchedules argument, loads the subjects for its subject codes in date
 * order, and hands them to addBySession for session headers and marks; the argument must be
 * present.
 */
package jp.qualevel.procguide.neurology2022.tab;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SubjectDao;

/**
 * ログインユーザーが演者の演題(引数 USER_SCHEDULES の演題コード)の一覧。セッションの見出しの下に
 * 並べ、タップで演題詳細を開く。
 */
public final class UserAuthorScheduleRefineListFragment extends SubjectListTabFragment {

	@Override
	void fillList() {
		final UserSchedules userSchedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
		addBySession(new SubjectDao(getActivity()).listByCodesOrderByDates(userSchedules.getSubjectCodes()));
	}

}
