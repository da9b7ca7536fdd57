/*
 * Pages exhibitor news from ConfitExhibitorNewsManager through GetNewsTask: RELOAD clears the
 * adapter and starts again from the first page, while NEXT appends the following page. _isUpdate
 * is set in onPreExecute and cleared at the end of onPostExecute, and the button handlers check
 * it, so a second load is not started while one is running. The footer holding the next button is
 * removed on the last page or on a failed or empty load, and it is put back when more pages
 * remain. Read marks are applied after each successful load and on every resume.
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

import jp.qualevel.procguide.adapter.ExhibitorNewsListAdapter;
import jp.qualevel.procguide.confit.ConfitExhibitorNewsManager;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Lists exhibitor news a page at a time, as NewsListActivity does for organizer news; a row opens
 * NewsActivity with EXHIBITOR, and the read marks are kept under type 1.
 */
public final class ExhibitorNewsListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Integer constants passed as the task parameter and compared with equals in the task.
	 */
	private static final Integer		RELOAD	= 0;
	private static final Integer		NEXT	= 1;

	private ListView					_listView;

	private ArrayAdapter<News>			_adapter;
	private ArrayList<News>				_news;

	private LinearLayout				_footerView;

	private ConfitExhibitorNewsManager	_newsManager;

	/** 読込み中は更新・次ページの読込みを始めない */
	private boolean _isUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_boothnews), 0);

		this.getLayoutInflater().inflate(R.layout.news_info_list, frameLayout);

		_listView = (ListView) findViewById(R.id.news_info_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setOnItemClickListener(this);
		_listView.setEmptyView(findViewById(android.R.id.empty));

		_footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.news_info_list_footer, null);
		_listView.addFooterView(_footerView);

		_news = new ArrayList<News>();
		_adapter = new ExhibitorNewsListAdapter(this, _news);
		_listView.setAdapter(_adapter);

		_newsManager = new ConfitExhibitorNewsManager();
		// The conference code is set before the first task is started at the end of onCreate.
		_newsManager.setConference(AppSetting.confitEventCode());

		ImageButton nextButton = (ImageButton) _footerView.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_isUpdate) return;
				new GetNewsTask().execute(NEXT);
			}
		});
		new GetNewsTask().execute(RELOAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNewsInfo();
	}

	/**
	 * お知らせを最初のページから読み込み直します
	 */
	public void onUpdateBtnClick(View view) {
		if (_isUpdate) return;
		new GetNewsTask().execute(RELOAD);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// フッターの位置はお知らせではない
		if (position >= _adapter.getCount()) {
			return;
		}
		News ni = _adapter.getItem(position);

		Intent intent = new Intent(this, NewsActivity.class);
		intent.putExtra("NEWSINFO", ni);
		// The position, the last index and a new ArrayList copy of the loaded news are sent
		// together with the tapped item.
		intent.putExtra("intPOSITION", position);
		intent.putExtra("intLAST_POSITION", _adapter.getCount() - 1);
		intent.putExtra("strNEWS_LIST", new ArrayList<News>(_news));
		intent.putExtra("EXHIBITOR", true);
		startActivity(intent);

		// The tapped row is marked read at once, so the list shows it as read without waiting for
		// setNewsInfo in onResume.
		ni.setAlreadyRead(1);
		_adapter.notifyDataSetChanged();
	}

	/**
	 * 既読のお知らせに既読を付けます
	 */
	private void setNewsInfo() {
		// Read ids are stored under type 1. Matching uses indexOf on the news id, so it depends on
		// the ids having equal string form.
		ArrayList<String> alreadyReadList = new NewsInfoDao(this).getAlreadyReadList(1);
		// Nothing is done when no news has been read yet or none is loaded.
		if (alreadyReadList != null && !alreadyReadList.isEmpty() && !_news.isEmpty()) {
			for (News news : _news) {
				if (alreadyReadList.indexOf(news.getId()) >= 0) {
					news.setAlreadyRead(1);
				}
			}
			_adapter.notifyDataSetChanged();
		}
	}

	private class GetNewsTask extends AsyncTask<Integer, Void, ArrayList<News>> {
		private ProgressDialog progressDialog = null;
		private Integer action = null;

		@Override
		protected void onPreExecute() {
			_isUpdate = true;
			progressDialog = new ProgressDialog(ExhibitorNewsListActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected ArrayList<News> doInBackground(Integer... params) {
			// The action is kept in a field, because onPostExecute receives only the result and
			// must know whether to clear.
			action = params[0];
			boolean success = RELOAD.equals(action) ? _newsManager.reload() : _newsManager.next();
			// A failed call returns null, which onPostExecute treats the same as an empty page.
			return success ? _newsManager.getNewsList() : null;
		}

		@Override
		protected void onPostExecute(ArrayList<News> news) {
			progressDialog.dismiss();

			// On failure or an empty page the current rows stay, even for RELOAD, since clear runs
			// only after news has arrived.
			if (news != null && news.size() != 0) {
				if (RELOAD.equals(action)) {
					_adapter.clear();	// 最初のページから読み込むので、リストをクリアします
				}
				for (News i : news) {
					_adapter.add(i);
				}
				if (_newsManager.isEndPage()) {
					_listView.removeFooterView(_footerView);
				} else if (_listView.getFooterViewsCount() == 0) {
					_listView.addFooterView(_footerView);
				}
				setNewsInfo();
			} else {
				// レスポンスが取得できなかった場合、ボタンを表示しません。
				_listView.removeFooterView(_footerView);
			}

			_adapter.notifyDataSetChanged();
			// The flag is cleared last, after the list and footer are updated, so the buttons work
			// again only once this load is fully applied.
			_isUpdate = false;
		}
	}
}
