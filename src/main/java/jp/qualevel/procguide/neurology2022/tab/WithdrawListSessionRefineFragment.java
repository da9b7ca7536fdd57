/*
 * Lists withdrawn sessions from getWithdrawList(true); returning true from isWithdrawList makes
 * the base tab fill the list once, without marks and without tap handling.
 */
package jp.qualevel.procguide.neurology2022.tab;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * 取り下げられたセッションの一覧。行はアダプターが取り下げ表示にし、タップできない。
 */
public final class WithdrawListSessionRefineFragment extends SessionListTabFragment {

	@Override
	ArrayList<Session> listSessions() {
		return new SessionDao(getActivity()).getWithdrawList(true);
	}

	@Override
	boolean isWithdrawList() {
		return true;
	}

}
