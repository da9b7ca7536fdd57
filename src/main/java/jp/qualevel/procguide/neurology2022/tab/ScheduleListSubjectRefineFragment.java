/*
 * Lists the subjects returned by SubjectDao for the date or plenary choice found in the fragment
 * arguments, and lets the user open one, change calendar settings, log in, or fetch a schedule
 * PDF. onCreateView only builds views and wires listeners, and the adapter starts empty. onResume
 * refills the list from the DAOs each time the fragment returns. It also rebuilds the comma-joined
 * subject id string that a row tap passes on, and switches between the list and a login guidance
 * panel. Scroll callbacks hide the header on upward scrolls and show it again on downward scrolls.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListScheduleAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.LoginActivity;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SettingActivity;
import jp.qualevel.procguide.neurology2022.SubjectActivity;
import jp.qualevel.procguide.neurology2022.WebLoginActivity;
import jp.qualevel.procguide.task.GetMySchedulePdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

public final class ScheduleListSubjectRefineFragment extends AnalyticsTrackingBaseFragment implements View.OnClickListener,
		ObservableScrollViewCallbacks {
	private View _view;

	private ArrayAdapter<SessionDetailItem> _adapter;

	private ObservableListView _listView;

	private Button _calendarBtn;

	private Button _pdfBtn;

	/**
	 * Comma-joined ids of the subjects now in the list, in list order (ids 3 and 7 give "3,7"). It
	 * is null while the list is empty, is rebuilt in each onResume, and is handed to
	 * SubjectActivity with the tapped subject.
	 */
	private String _subjectIdsString;

	private LinearLayout _guidanceFrame;

	private Button _loginButton;
	/**
	 * Header bar shown and hidden by scroll direction in onUpOrCancelMotionEvent. onResume also
	 * hides it while the login guidance is shown.
	 */
	ViewGroup _header;


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.schedule_list_subject_fragment, container, false);
		// The adapter starts empty because rows are only loaded in onResume, so creating the view
		// does no database work.
		_adapter = new SubjectListScheduleAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		_listView = (ObservableListView) _view.findViewById(R.id.schedule_list);
		_listView.setScrollingCacheEnabled(false);
		// The ListView shows this view on its own whenever the adapter holds no rows, for example
		// before the first onResume or when the query returns nothing.
		_listView.setEmptyView(_view.findViewById(android.R.id.empty));

		_calendarBtn = (Button) _view.findViewById(R.id.calendar_setting_button);
		_calendarBtn.setOnClickListener(this);
		_pdfBtn = (Button) _view.findViewById(R.id.schedule_pdf_button);
		_pdfBtn.setOnClickListener(this);

		_listView.setAdapter(_adapter);

		_guidanceFrame = (LinearLayout) _view.findViewById(R.id.guidance_frame);
		_loginButton = (Button) _view.findViewById(R.id.create_account_button);
		_loginButton.setOnClickListener(this);

		_header = (ViewGroup)_view.findViewById(R.id.schedule_list_header);

		//タッチイベントの設定
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SessionDetailItem detailItem = (SessionDetailItem) parent.getItemAtPosition(position);
				// Rows with the switch flag set are ignored. onResume builds every row with the
				// flag false, so every row shown here opens its subject.
				if (!detailItem.isSwichFlg()) {
					final Intent intent = new Intent(getActivity(), SubjectActivity.class);
					intent.putExtra("SUBJECT", detailItem.getSubjectItem().getSeminarDetail());
					intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
					startActivity(intent);
				}
			}
		});

		// These ObservableListView callbacks drive the header visibility. The plain
		// OnScrollListener set below only writes log lines.
		_listView.setScrollViewCallbacks(this);

		_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.info("onScrollStateChanged: " + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Logger.info("onScroll: firstVisibleItem: " + firstVisibleItem + " visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount);
			}
		});

		_header.setBackgroundResource(R.drawable.tab_layout_border);

		return _view;

	}

	@Override
	public void onResume() {
		// The list is reloaded on every resume, so bookmark changes or a login done in another
		// screen appear when the user comes back.
		super.onResume();

		final SessionDao sessionDao = new SessionDao(getActivity());
		final SubjectDao subjectDao = new SubjectDao(getActivity());
		final SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);

		final Bundle bundle = getArguments();

		ArrayList<Subject> subjectList;
		String sessionDate = null;
		// A missing bundle or missing keys leave the defaults: no date and not plenary.
		if (null != bundle && bundle.containsKey("strSESSION_DATE")) {
			sessionDate = bundle.getString("strSESSION_DATE");
		}
		boolean isPlenary = false;
		if (null != bundle && bundle.containsKey("strSESSION_PLENARY")) {
			isPlenary = bundle.getBoolean("strSESSION_PLENARY");
		}

		// A non-empty date wins over the plenary flag. For example, date "X" with plenary true
		// still uses scheduleListByDate("X"). With no date, plenary true uses
		// scheduleListAtHideDatetimeAndPlaceAll, and plenary false uses scheduleListAtSchedule.
		if (TextUtils.isEmpty(sessionDate)) {
			if(isPlenary) {
				subjectList = subjectDao.scheduleListAtHideDatetimeAndPlaceAll(true);
			} else {
				subjectList = subjectDao.scheduleListAtSchedule(true);
			}
		} else {
			subjectList = subjectDao.scheduleListByDate(sessionDate, true);
		}

		// Bookmark codes are fetched once, and each subject is then marked by checking whether its
		// code is in this list.
		final ArrayList<String> bookmarkList = subjectStatusDao.findBookmarkCodeList(true);
		// The adapter is cleared first so that repeated resumes do not stack duplicate rows.
		_adapter.clear();

		final StringBuilder idStringBuffer = new StringBuilder();
		// The string is reset so that an empty result leaves it null instead of keeping ids from
		// the previous load.
		_subjectIdsString = null;

		// The PDF button appears only when the app uses login and the query returned at least one
		// subject.
		if(AppSetting.appUseLogin() && subjectList.size() > 0) {
			_pdfBtn.setVisibility(View.VISIBLE);
		} else {
			_pdfBtn.setVisibility(View.GONE);
		}

		for (final Subject seminar : subjectList) {
			final SessionDetailItem detailItem = new SessionDetailItem();

			final SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(seminar);
			subjectItem.setBookmarkFlg(bookmarkList.contains(seminar.getCode()));
			subjectItem.setScheduleFlg(false);

			// Each subject's session is looked up one by one. A place is attached only when the
			// session does not hide its date, time and place, so rows for hiding sessions carry no
			// place.
			Session session = sessionDao.findById(seminar.getSessionId());
			if (!session.isHideDatetimeAndPlace()) {
				final PlaceDao placeDao = new PlaceDao(getActivity());
				final Place place = placeDao.findById(session.getPlaceId());
				detailItem.setPlace(place);
			}

			detailItem.setSubjectItem(subjectItem);
			detailItem.setSwichFlg(false);
			detailItem.setSession(session);

			_adapter.add(detailItem);

			// A leading comma is added before every id and stripped after the loop. For ids 3 and
			// 7 the builder holds ",3,7", which becomes "3,7".
			idStringBuffer.append(",").append(seminar.getId());
		}
		// The length check keeps the string null for an empty list, because substring(1) on an
		// empty builder would throw.
		if (idStringBuffer.length() > 0) {
			_subjectIdsString = idStringBuffer.substring(1);
		}

		// ログイン設定
		if (AppSetting.appUseLogin() && !new ConfitAccountManager(getActivity()).isLogin()) {
			_guidanceFrame.setVisibility(View.VISIBLE);
			_view.findViewById(R.id.schedule_frame).setVisibility(View.GONE);
			_view.findViewById(R.id.schedule_list_header).setVisibility(View.GONE);

			if (AppSetting.appUseParticipant()) { //誌上参加機能を利用する場合
				_loginButton.setText(R.string.label_participant_login);
			}
		} else {
			_guidanceFrame.setVisibility(View.GONE);
			_view.findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
			_view.findViewById(R.id.schedule_list_header).setVisibility(View.VISIBLE);

			// The calendar button is hidden when the session DAO reports that every session hides
			// date, time and place.
			if(sessionDao.isHideDatetimeAndPlaceAll()) {
				_calendarBtn.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// A single handler serves all three buttons, told apart by view id.
		if(v.getId() == R.id.calendar_setting_button) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		}else if(v.getId() == R.id.create_account_button){
			// Without a network connection, a toast is shown instead of opening the login screen.
			if (DeviceUtils.isNetWorkConnected(getActivity())) {
				startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_CREATE_ACCOUNT));
			}else{
				Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.schedule_pdf_button) {
			if (!DeviceUtils.isNetWorkConnected(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}
			final GetMySchedulePdfTask getMySchedulePdfTask = new GetMySchedulePdfTask(getActivity());

			final Bundle bundle = getArguments();

			// The PDF task gets the date argument if present. If only the plenary key is present
			// it gets "nodate", and otherwise null. Only the key's presence matters, so a plenary
			// value of false with no date still yields "nodate".
			final String sessionDate;
			if (null != bundle && bundle.containsKey("strSESSION_DATE")) {
				sessionDate = bundle.getString("strSESSION_DATE");
			} else if (null != bundle && bundle.containsKey("strSESSION_PLENARY")) {
				sessionDate = "nodate";
			} else {
				sessionDate = null;
			}
			getMySchedulePdfTask.execute(sessionDate);
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// The visibility checks mean each scroll gesture changes the header only when its state
		// actually needs to flip.
		if (scrollState == ScrollState.UP) {
			//上スクロール
			if(_header.getVisibility() == View.VISIBLE) {
				_header.setVisibility(View.GONE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			//下スクロール
			if(_header.getVisibility() == View.GONE) {
				_header.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollChanged(int deltaX, boolean dragToRight, boolean dragToBottom) {

	}
}
