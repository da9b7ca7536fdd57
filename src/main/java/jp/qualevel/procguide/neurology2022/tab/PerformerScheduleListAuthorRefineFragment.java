/*
 * Collects the subject id of every author record for the performer code argument. It then loads
 * those subjects in date order and passes them to addBySession, which groups them under session
 * headers and adds bookmark and schedule marks.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Author;

/**
 * 引数 strPERFORMER_USER_CODE の人が演者の演題の一覧。セッションの見出しの下に並べ、タップで
 * 演題詳細を開く。
 */
public final class PerformerScheduleListAuthorRefineFragment extends SubjectListTabFragment {

	@Override
	void fillList() {
		final String userCode = getArguments().getString("strPERFORMER_USER_CODE");
		final ArrayList<Long> subjectIds = new ArrayList<Long>();
		for (final Author author : new AuthorDao(getActivity()).listByUserCode(userCode)) {
			subjectIds.add(author.getSubjectId());
		}
		addBySession(new SubjectDao(getActivity()).listByIdsOrderByDates(subjectIds));
	}

}
