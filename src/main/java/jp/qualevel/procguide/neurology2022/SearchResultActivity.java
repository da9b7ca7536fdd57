/*
 * Shows the subjects matching a search, built either from a system search query or from a
 * SearchCondition passed in by another screen. onCreate fixes the condition, the title and the
 * analytics screen name. Each onResume then runs SearchTask, which queries subjects in the
 * background and interleaves session header rows with subject rows flagged for bookmarks and
 * schedules. It hands the rows to the ListView, where tapping a subject row opens SubjectActivity
 * with that subject and the comma-joined ids of all hits.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 絞り込み結果Activity
 *
 */
public final class SearchResultActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Nine MessageFormat placeholders, filled in order from the condition's getStringList(), so
	 * the array order must match {0} to {8}.
	 */
	private static final String ANALYTICS_CONDITION = ":tt={0}&au={1}&cp={2}&af={3}&tm={4}&c1={5}&c2={6}&pt={7}&ab={8}";
	private ListView _listView;
	private ArrayAdapter<SessionDetailItem> _adapter;
	private String _title;
	private SearchCondition _condition;
	/**
	 * Raw rows from the latest search; its size is the hit count shown in the action bar and the
	 * toast.
	 */
	private ArrayList<SessionDetailItem> _seminarDetails;
	/**
	 * Ids of all hits joined with commas, e.g. "12,15,40", or null when the search found nothing;
	 * written by the background task and read on item clicks.
	 */
	private String _subjectIdsString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.seminar_list, frameLayout);
		_listView = (ListView) findViewById(R.id.seminar_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);

		// 検索データSerializableから取得
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			// キーワード検索
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			// A keyword search copies the same query into every searchable field and turns off AND
			// joining, so a subject matches when any one field matches.
			_condition = new SearchCondition();
			_condition.setJoinWithAnd(false);
			_condition.setSeminarDetailId(query);
			_condition.setSeminarTitle(query);
			_condition.setSeminarSubTitle(query);
			_condition.setPresenter(query);
			_condition.setSemiarDetailTitle(query);
			_condition.setSeminarDetailSubTitle(query);
			_condition.setAuthor(query);
			_condition.setAffiliation(query);
			_condition.setKeyword(query);
			_condition.setSummary(query);
			_condition.setSeminarListOther(query);
			_condition.setSeminarOther(query);
			_condition.setSeminarDetailOther(query);
			_condition.setSeminarDetailOutline(query);
			_condition.setSearchText(query);
		} else {
			// 一覧からIntentで遷移
			_condition = (SearchCondition) getIntent().getSerializableExtra("SEARCH_CONDITION");
		}

		// タイトルと画面名の設定
		if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
			String query = getIntent().getStringExtra(SearchManager.QUERY);
			// キーワード検索
			_title = query;
			setScreenName(getString(R.string.SearchResultActivity_SearchByKeyword_result) + ":kw=" + query);
		} else if (getIntent().hasExtra("strPREVIOUS_SCREEN")) {
			String previous = getIntent().getStringExtra("strPREVIOUS_SCREEN");
			// If the previous screen matches none of the three names, neither title nor screen
			// name is set here and _title stays null.
			if (previous.equals(SearchByTimeActivity.class.getSimpleName())) {
				// Title is the date in screen format, then the start time and a trailing tilde,
				// e.g. "<date> 10:00 ~ ".
				_title = DateUtils.getScreenDate(DateUtils.string2Date(_condition.getDate(), "yyyy/MM/dd")) + " " + _condition.getStartTime() + " ~ ";
				setScreenName(getString(R.string.SearchResultActivity_SearchByTime_result) + ":dt=" + _condition.getDate() + "&st=" + _condition.getStartTime());
			} else if (previous.equals(SearchBySectionActivity.class.getSimpleName())) {
				_title = _condition.getSmallSection();
				setScreenName(getString(R.string.SearchResultActivity_SearchBySection_result) + ":c2=" + _condition.getSmallSection());
			} else if(previous.equals(SearchByProgramActivity.class.getSimpleName())) {
				_title = getIntent().getStringExtra("strSESSION_CATEGORY");
				setScreenName(getString(R.string.SearchResultActivity_SearchByProgram_result) + ":pt=" + _title);
			}
		} else if (getIntent().hasExtra("strSEARCH_KEYWORD")) {
			_title = getString(R.string.program_subject_keyword) + _condition.getKeyword();
			setScreenName(getString(R.string.SearchResultActivity_KeywordSession_result) + " " + _condition.getKeyword());
		} else {
			// Generic condition search: the title stays empty and the analytics name is the
			// condition values formatted into ANALYTICS_CONDITION.
			String[] conditionValues = _condition.getStringList();
			_title = "";
			String screen = MessageFormat.format(ANALYTICS_CONDITION, (Object[]) conditionValues);
			setScreenName(getString(R.string.SearchResultActivity) + screen);
		}
		setActionBar(_title, R.layout.common_window_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task runs on every resume, so bookmark and schedule flags are read again after
		// returning from another screen.
		new SearchTask().execute();
	}

	/**
	 * 絞込み処理(非同期)
	 *
	 */
	private class SearchTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog progressDialog = null;
		/**
		 * Each task owns its result list, so a rerun starts empty instead of appending to earlier
		 * rows.
		 */
		private ArrayList<SessionDetailItem> results = new ArrayList<SessionDetailItem>();

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SearchResultActivity.this);
			progressDialog.setMessage(getString(R.string.label_searching));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		// 非同期処理
		@Override
		protected String doInBackground(Object... params) {
			SubjectDao subjectDao = new SubjectDao(SearchResultActivity.this);
			_seminarDetails = subjectDao.search(_condition);
			// Bookmark and schedule state come from the user database, not the subject search, and
			// are matched to hits by subject code.
			SubjectStatusDao seminarStatusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bookmarkList = seminarStatusDao.findBookmarkCodeList(false);
			ArrayList<String> scheduleList = seminarStatusDao.findScheduleCodeList(false);
			// Starting at -1 makes the first item open a session group unless its session id is
			// itself -1; a header row is added whenever the id differs from the previous item, so
			// hits A1, A2, B1 become header A, A1, A2, header B, B1.
			long previousSessionId = -1;
			StringBuilder builder = new StringBuilder();
			_subjectIdsString = null;
			for (SessionDetailItem item : _seminarDetails) {
				if (previousSessionId != item.getSession().getId()) {
					final SessionDetailItem switchItem = new SessionDetailItem();
					switchItem.setSession(item.getSession());
					switchItem.setPlace(item.getPlace());
					switchItem.setSwichFlg(true);
					results.add(switchItem);
					previousSessionId = item.getSession().getId();
				}
				final SessionDetailItem seminarItem = new SessionDetailItem();
				seminarItem.setSession(item.getSession());
				seminarItem.setPlace(item.getPlace());
				SubjectListItem seminarListItem = new SubjectListItem();
				seminarListItem.setSeminarDetail(item.getSubject());
				seminarListItem.setBookmarkFlg(bookmarkList.contains(item.getSubject().getCode()));
				seminarListItem.setScheduleFlg(scheduleList.contains(item.getSubject().getCode()));
				seminarItem.setSubjectItem(seminarListItem);
				results.add(seminarItem);
				// Each id is written with a leading comma and the first comma is dropped below, so
				// ids 12 and 15 give ",12,15" and then "12,15".
				builder.append(",").append(item.getSubject().getId());
			}
			if (builder.length() > 0) {
				_subjectIdsString = builder.substring(1);
			}
			return null;
		}

		// 非同期処理が終了したら
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			String msg = null;
			// Both branches put the same text in the action bar, e.g. the result label, ":3", the
			// count label and the title; only the toast message differs between no hits and some
			// hits.
			if (_seminarDetails != null && _seminarDetails.size() == 0) {
				msg = getString(R.string.msg_nohit_search_session); 
				setActionBar(getString(R.string.label_search_result) + ":" + _seminarDetails.size() + getString(R.string.label_number) + " " + _title, 0);
			} else { 
				msg = _seminarDetails.size() + getString(R.string.msg_hitcount);
				setActionBar(getString(R.string.label_search_result) + ":" + _seminarDetails.size() + getString(R.string.label_number) + " " + _title, 0);
			}
			// The first run creates the adapter and shows the toast; later runs refill the
			// existing adapter in place without a toast.
			if (_listView.getAdapter() == null) {
				_adapter = new SubjectListAdapter(getApplicationContext(), results);
				_listView.setAdapter(_adapter);
				Toast.makeText(SearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else { // listviewのなかをクリアして、アダプターに入れなおす
				_adapter.clear();
				for (SessionDetailItem item : results) {
					_adapter.add(item);
				}
				_adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
		// Session header rows have no subject item, so tapping them does nothing.
		if (item.getSubjectItem() != null && item.getSubjectItem().getSeminarDetail() != null) {
			// セミナー詳細一覧
			Subject seminarDetail = item.getSubjectItem().getSeminarDetail();
			Intent intent = new Intent(this, SubjectActivity.class);
			// The full hit id list travels with the tapped subject.
			intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
			intent.putExtra("SUBJECT", seminarDetail);
			startActivity(intent);
		}
	}
}
