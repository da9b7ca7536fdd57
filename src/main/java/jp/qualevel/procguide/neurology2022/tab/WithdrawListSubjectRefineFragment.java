/*
 * Lists withdrawn subjects under their session headings by passing the DAO's withdraw list to
 * addBySession and reporting itself as a withdraw list.
 */
package jp.qualevel.procguide.neurology2022.tab;

import jp.qualevel.procguide.dao.SubjectDao;

/**
 * 取り下げられた演題の一覧。セッションの見出しの下に並べ、演題の行はアダプターが取り下げ表示にし、
 * タップできない。
 */
public final class WithdrawListSubjectRefineFragment extends SubjectListTabFragment {

	@Override
	void fillList() {
		addBySession(new SubjectDao(getActivity()).getWithdrawList(true));
	}

	@Override
	boolean isWithdrawList() {
		return true;
	}

}
