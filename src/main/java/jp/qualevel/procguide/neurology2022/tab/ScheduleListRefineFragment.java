/*
 * One tab of the schedule screen that switches between a session list held in this fragment and a
 * child subject fragment placed in schedule_subject_frame. The starting mode comes from the
 * hosting ScheduleListActivity when the view is created. Button clicks then change the mode
 * locally, redraw, and report the change through OnSessionSelectedListener. In session mode the
 * session rows are reloaded on every resume, chosen by date, by the plenary flag or as the full
 * schedule, according to the arguments.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.ScheduleListActivity;

/**
 * マイスケジュールの1タブ。セッション表示と演題表示を切り替え、セッション表示では予定した
 * セッションを一覧し、演題表示では同じ引数で ScheduleListSubjectRefineFragment を表示する。
 * 引数は日付(strSESSION_DATE)か時間場所未定(strSESSION_PLENARY)、どちらも無ければ全件。
 */
public final class ScheduleListRefineFragment extends AnalyticsTrackingBaseFragment implements View.OnClickListener {

	/**
	 * セッション表示・演題表示の切り替えを受け取る(タブの件数の更新に使う)
	 */
	public interface OnSessionSelectedListener {
		void onSessionSelected(boolean isSession);
	}

	private OnSessionSelectedListener _listener;

	private View _view;

	private ArrayAdapter<SessionListItem> _adapter;

	private boolean _isSession;

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		// The host activity must implement OnSessionSelectedListener; otherwise this cast throws
		// when the fragment attaches.
		_listener = (OnSessionSelectedListener) context;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.schedule_list_fragment, container, false);
		_adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());

		final ListView listView = (ListView) _view.findViewById(R.id.schedule_session_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);
		SessionListTabFragment.openSessionOnTap(this, listView);

		_view.findViewById(R.id.schedule_session_button).setOnClickListener(this);
		_view.findViewById(R.id.schedule_subject_button).setOnClickListener(this);

		// 表示の種類は画面全体で共通(タブを切り替えても保たれる)
		_isSession = ((ScheduleListActivity) getActivity()).isSession();
		// showList only sets visibility and buttons; the session rows are filled later by
		// onResume, which runs after onCreateView.
		showList();

		return _view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In subject mode the session list is hidden and is not reloaded.
		if (_isSession) {
			loadSessions();
		}
	}

	@Override
	public void onClick(final View v) {
		final boolean isSession = v.getId() == R.id.schedule_session_button;
		// Clicking the button for the mode already shown does nothing; showList also disables the
		// active button.
		if (isSession == _isSession) {
			return;
		}
		_isSession = isSession;
		showList();
		// Switching into session mode loads the rows at once, because a click does not trigger
		// onResume.
		if (_isSession) {
			loadSessions();
		}
		// The listener is told only when the mode has actually changed.
		_listener.onSessionSelected(_isSession);
	}

	/**
	 * 表示の種類に合わせて、セッション一覧か演題のフラグメントを表示する
	 */
	private void showList() {
		((Button) _view.findViewById(R.id.schedule_session_button)).setEnabled(!_isSession);
		((Button) _view.findViewById(R.id.schedule_subject_button)).setEnabled(_isSession);
		_view.findViewById(R.id.schedule_session_list).setVisibility(_isSession ? View.VISIBLE : View.GONE);
		_view.findViewById(R.id.schedule_subject_frame).setVisibility(_isSession ? View.GONE : View.VISIBLE);

		// The child fragment is created only once; after that the frame is only shown or hidden,
		// and the child receives this fragment's own arguments.
		if (!_isSession && getChildFragmentManager().findFragmentById(R.id.schedule_subject_frame) == null) {
			final ScheduleListSubjectRefineFragment subjectFragment = new ScheduleListSubjectRefineFragment();
			subjectFragment.setArguments(getArguments());
			getChildFragmentManager().beginTransaction()
					.replace(R.id.schedule_subject_frame, subjectFragment)
					.commit();
		}
	}

	/**
	 * 予定したセッションを、日付・時間場所未定・全件の別に読み直す
	 */
	private void loadSessions() {
		final SessionDao sessionDao = new SessionDao(getActivity());
		final Bundle bundle = getArguments();

		String sessionDate = null;
		boolean isPlenary = false;
		if (bundle != null) {
			sessionDate = bundle.getString("strSESSION_DATE");
			isPlenary = bundle.getBoolean("strSESSION_PLENARY", false);
		}

		final ArrayList<Session> sessions;
		// A non-empty date wins over the plenary flag: arguments with both a date and plenary set
		// to true load that date's sessions. Null arguments fall through to the full schedule.
		if (!TextUtils.isEmpty(sessionDate)) {
			sessions = sessionDao.scheduleListByDate(sessionDate);
		} else if (isPlenary) {
			sessions = sessionDao.scheduleListAtHideDatetimeAndPlaceAll();
		} else {
			sessions = sessionDao.scheduleList();
		}

		// The shared helper clears the adapter and adds marked rows, in the same way as the
		// session tabs.
		SessionListTabFragment.showSessions(getActivity(), _adapter, sessions);
	}
}
