/*
 * Fills the subject tab with bookmarked subjects grouped under their sessions. Each session
 * returned by bookmarkSubAttachList becomes a header, followed by that session's bookmarked
 * subjects. The base class calls this on each resume, after it has cleared the adapter.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * お気に入りに登録した演題の一覧。セッションの見出しの下に演題を並べ、タップで演題詳細を開く。
 * 詳細画面でのお気に入り解除を反映するため、表示のたびに読み直す。
 */
public final class BookmarkListSubjectRefineFragment extends SubjectListTabFragment {

	@Override
	void fillList() {
		final SessionDao sessionDao = new SessionDao(getActivity());
		final SubjectDao subjectDao = new SubjectDao(getActivity());
		// Scheduled subject codes are read once per fill and checked for each row; the bookmark
		// argument is always true because every row comes from the bookmark query.
		final ArrayList<String> schedules =
				new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(true);

		// お気に入りの演題を持つセッションごとに、見出しとその演題
		for (final SessionDetailItem sessionItem : sessionDao.bookmarkSubAttachList()) {
			addHeader(sessionItem);
			for (final Subject subject : subjectDao.bookmarkList(sessionItem.getSession().getId(), true)) {
				addSubject(sessionItem, subject, true, schedules.contains(subject.getCode()));
			}
		}
	}

}
