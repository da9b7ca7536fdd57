/*
 * Shows organizer news as a paged list. GetNewsTask fetches a page from a ConfitNewsManager in the
 * background and adds it to the adapter-backed list, and the footer's next button asks for the
 * following page. A RELOAD request clears the list before adding the first page, while NEXT
 * appends to what is there. The _isUpdate flag is set in onPreExecute and cleared at the end of
 * onPostExecute, so neither load button starts a second task while one runs. Read marks come from
 * NewsInfoDao in setNewsInfo, both on resume and after each load, and opening an item marks it
 * read in memory.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.NewsListAdapter;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;

public final class NewsListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Action codes passed to GetNewsTask. They are boxed Integers, so they are compared with
	 * equals.
	 */
	private static final Integer		RELOAD	= 0;
	private static final Integer		NEXT	= 1;

	private ListView					_listView;

	private ArrayAdapter<News>			_adapter;
	private ArrayList<News>				_news;

	private LinearLayout				_footerView;

	private ConfitNewsManager			_newsManager;

	private ArrayList<String> 			_alreadyReadList;
	/**
	 * True from the start of a task until the end of its onPostExecute; both the update button and
	 * the next button check it.
	 */
	private boolean _isUpdate = false;
	private ImageButton _nextButton;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_organizernews), 0);

		this.getLayoutInflater().inflate(R.layout.news_info_list, frameLayout);

		_listView = (ListView) findViewById(R.id.news_info_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);
		
		_listView.setEmptyView(findViewById(android.R.id.empty));
		
		// The footer holds the next-page button. onPostExecute removes it on the last page or
		// after a failed load, and adds it back when more pages remain.
		_footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_info_list_footer, null);
		_listView.addFooterView(_footerView);
		
		_news = new ArrayList<News>();
		_adapter = new NewsListAdapter(this, _news);
		_listView.setAdapter(_adapter);
		
		// The news manager is created only when the intent carries EVENT_CODE, and GetNewsTask
		// calls it on every load.
		if(getIntent().hasExtra("EVENT_CODE")) {
			_newsManager = new ConfitNewsManager();
			_newsManager.setEventCode(getIntent().getStringExtra("EVENT_CODE"));
		} 
		_nextButton = (ImageButton) _footerView.findViewById(R.id.next_button);
		_nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(_isUpdate) return;
				new GetNewsTask().execute(NEXT);
				
			}
		});
		// The first page is loaded at creation; onResume then reapplies read marks to whatever the
		// list already holds.
		new GetNewsTask().execute(RELOAD);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setNewsInfo();
	}

	/*
	 * 
	 * お知らせを最初のページから読み込み直します
	 * View ：[更新]ボタンのView
	 * 
	 */
	public void onUpdateBtnClick(View view) {
		if(_isUpdate) return;
		new GetNewsTask().execute(RELOAD);
	}
	
	public void onChangeDivisionBtnClick(View view) {
		
	}
	
	/**
	 * adapterViewに対してクリックされたときの処理
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		// With no header views, a click on the footer row arrives with a position equal to the
		// adapter count, so it is ignored here.
		if (position >= _adapter.getCount()) {
			return;
		}
		News ni = _adapter.getItem(position);

		if (ni != null) {
			Intent intent = new Intent(this, NewsActivity.class);
			// The detail screen gets the item, its index, the last index and a copy of every item.
			// For example, with 5 items and a click on the third, intPOSITION is 2 and
			// intLAST_POSITION is 4.
			intent.putExtra("NEWSINFO", ni);
			intent.putExtra("intPOSITION", position);
			intent.putExtra("intLAST_POSITION",	_adapter.getCount() - 1);

			ArrayList<News> newsList = new ArrayList<News>(_adapter.getCount());
			for (int i = 0; i < _adapter.getCount(); i++) {
				newsList.add(_adapter.getItem(i));
			}
			intent.putExtra("strNEWS_LIST", newsList);
			startActivity(intent);
			
			// The item is marked read in memory right after the detail screen is launched, so the
			// row shows as read when this screen is seen again.
			ni.setAlreadyRead(1);
			_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Loads the IDs already read from NewsInfoDao and flags each matching item. Nothing changes
	 * when either list is null or empty. Each item does a linear indexOf, so the cost grows with
	 * the size of both lists.
	 */
	private void setNewsInfo() {
		NewsInfoDao newsInfoDao = new NewsInfoDao(this);
		this._alreadyReadList = newsInfoDao.getAlreadyReadList();
		if (_alreadyReadList!=null && !_alreadyReadList.isEmpty() && _news != null && !_news.isEmpty()) {
			for (News news: _news) {
				if (_alreadyReadList.indexOf(news.getId()) >= 0) {
					news.setAlreadyRead(1);
				}
			}
			_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs one load. params[0] picks RELOAD or NEXT, the fetch runs off the UI thread, and action
	 * keeps the choice for onPostExecute.
	 */
	private class GetNewsTask extends AsyncTask<Integer, Void, ArrayList<News>>
	{
		private ProgressDialog progressDialog = null;
		private Integer action = null;
		
		@Override
		protected void onPreExecute() 
		{
			_isUpdate = true;
			progressDialog = new ProgressDialog(NewsListActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		} 
		
		@Override
		protected ArrayList<News> doInBackground(Integer... params)
		{
			// The manager's list is returned only when reload or next reports success. Otherwise
			// the result is null, which onPostExecute handles the same way as an empty page.
			if (params[0].equals(RELOAD)) {
				action = RELOAD;
				if (_newsManager.reload()) {
					return _newsManager.getNewsList();					
				}
			} else {
				action = NEXT;
				if (_newsManager.next()) {
					return _newsManager.getNewsList();					
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<News> news) {
			progressDialog.dismiss();
			
			if (news!=null && news.size()!=0) {
				if (action.equals(RELOAD)) {
					_adapter.clear();	// 最初のページから読み込むので、リストをクリアします	
				}
				for (News i : news) {
					_adapter.add(i);
				}				
				// The footer is removed on the last page and re-added only when it is absent, so
				// it never appears twice.
				if (_newsManager.isEndPage()) {
					_listView.removeFooterView(_footerView);
				} else {
					if (_listView.getFooterViewsCount() == 0) {
						_listView.addFooterView(_footerView);											
					}
				}					
				// Read marks are reapplied so that the newly added items show their stored state.
				setNewsInfo();
			} else {
				// レスポンスが取得できなかった場合、ボタンを表示しません。
				_listView.removeFooterView(_footerView);
			}
			
			_adapter.notifyDataSetChanged();	// データをリロードします
			// The flag is cleared last, so the buttons stay blocked until the list has been
			// updated.
			_isUpdate = false;
		}
	}
	
}
