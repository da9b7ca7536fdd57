/*
 * Shows a list of sessions picked once in onCreate by whichever intent extras are present, and
 * marks each row with the user's bookmark and schedule state. The sessions are loaded into
 * _sessions only once. setAdapterItems rebuilds the adapter rows from that list and re-reads the
 * flags when the activity starts, when the sync service connects and when a sync finishes. While
 * started, the activity stays bound to the sync service, and when login is in use it hears about
 * finished syncs through a callback handler. Tapping a row that has a session opens its detail
 * screen.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionListActivity
    extends CommonLeftMenuActivity
    implements AdapterView.OnItemClickListener,
    ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

  /**
   * Set from bindService's result in onStart and cleared in onStop, so only a binding that
   * succeeded is undone.
   */
  private boolean _bound;
  private ConfitSyncService _service = null;
  private ServiceConnection _connection = new ServiceConnection() {

    // With login in use, the bound service gets a handler built around this activity, so
    // onConfitSyncFinish runs when a sync ends. The flags are refreshed in either case.
    public void onServiceConnected(ComponentName name, IBinder service) {

      if(AppSetting.appUseLogin()){
        _service = ((ConfitSyncService.ConfitSyncBinder) service).getService();
        _service.setCallbackHandler(
            new ConfitSyncCallbackHandler(SessionListActivity.this));
      }
      updateStatus();

      _bound = true;
    }

    public void onServiceDisconnected(ComponentName name) {

      if(AppSetting.appUseLogin()){
        _service.setCallbackHandler(null);
      }
    }
  };

  /**
   * Loaded once in onCreate and not replaced afterward; setAdapterItems depends on it being set,
   * which holds because onCreate runs before onStart.
   */
  private ArrayList<Session> _sessions;
  private ArrayAdapter<SessionListItem> _adapter;
  private ListView _listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    String strTitle = "";
    getLayoutInflater().inflate(R.layout.seminar_list, frameLayout);

    // 一覧アダプター
    _adapter = new SessionListAdapter(this, new ArrayList<SessionListItem>());

    // 一覧View
    _listView = (ListView) findViewById(R.id.seminar_list);

    // スクロールキャッシュの無効化
    _listView.setScrollingCacheEnabled(false);

    // アダプターの設定
    _listView.setAdapter(_adapter);
    _listView.setOnItemClickListener(this);

    SessionDao dao = new SessionDao(this);

    Intent intent = getIntent();
    // The branches are tested in this order and only the first match is used. An intent with both
    // strSESSION_PLACECODE and strSESSION_DATE therefore takes the place-and-date branch, not the
    // date-only or place-only one. The poster branch needs strPOSTER to be both present and true.
    if (intent.hasExtra("strPOSTER") && intent.getBooleanExtra("strPOSTER", true)) {
      // ポスター一覧
      // モーダルポスター

      String modalDate = intent.getStringExtra("strSESSION_DATE");
      String  modalTime = intent.getStringExtra("strSESSION_START_TIME");
      // A missing place extra becomes 0L.
      long modalPlace = intent.getLongExtra("strSESSION_PLACE", 0L);
      strTitle = intent.getStringExtra("strSESSION_CATEGORY");
      _sessions = dao.listByDateAndTimeAndPlace(modalDate, modalTime, modalPlace);

    } else if (getIntent().hasExtra("strSESSION_PLACECODE") && getIntent().hasExtra("strSESSION_DATE")) {

      // plcaceCode．Dateで絞分けたモーダルセッション
      String strPlace = intent.getStringExtra("strSESSION_PLACECODE");
      String strDate = intent.getStringExtra("strSESSION_DATE");
      PlaceDao pDao = new PlaceDao(this);
      Place place = pDao.findByCode(strPlace);
      strTitle = place.getScreenPlace();
      _sessions = dao.listByDateAndPlace(strDate, place.getId());

    }  else if (intent.hasExtra("strSESSION_DATE")) {

      // 日付別の場合
      strTitle = intent.getStringExtra("strSESSION_DATE");
      // With the plenary flag, the title stays the raw date string and the list does not depend on
      // the date. Otherwise the date is parsed as yyyy/MM/dd and reformatted for the title.
      if (intent.getBooleanExtra("strSESSION_PLENARY", false)) {
        // 会場非表示連動では無いものの特殊処理
        _sessions = dao.listByHideDatetimeAndPlace();
      } else {
        strTitle = DateUtils.getScreenDate(
            DateUtils.string2Date(strTitle, "yyyy/MM/dd"));
        _sessions = dao.listByDate(intent.getStringExtra("strSESSION_DATE"));
      }

    } else if (intent.hasExtra("intPOINTX") && intent.hasExtra("intPOINTY")) {

      // 日付・時間帯・会場別の場合
      int x = intent.getIntExtra("intPOINTX", 0);
      int y = intent.getIntExtra("intPOINTY", 0);
      strTitle = intent.getStringExtra("strSESSION_PLACE");
      _sessions = dao.listByPoint(x, y);

    } else if (intent.hasExtra("strSESSION_SECTION2")) {

      // 小分野別の場合
      strTitle = intent.getStringExtra("strSESSION_SECTION2");

      // 小分野一覧表示の場合
      String strSmallDepCode = intent.getStringExtra("strSESSION_SECTION2_CODE");
      _sessions = dao.listBySmallDepCode(strSmallDepCode);

    } else if (intent.hasExtra("strSESSION_PLACECODE")) {

      // 部屋別の場合
      String strPlace = intent.getStringExtra("strSESSION_PLACECODE");
      PlaceDao pDao = new PlaceDao(this);
      Place place = pDao.findByCode(strPlace);
      // The title joins hall and place, so hall A with place B gives "A (B)".
      strTitle = place.getHall() + " (" + place.getPlace() + ")";
      _sessions = dao.listByPlaceId(place.getId());

    } else if (intent.hasExtra("srtSESSION_CATEGORY_CODE")) {

      // 公演種類別の場合
      String strSessionCategoryCode = intent.getStringExtra("srtSESSION_CATEGORY_CODE");
      strTitle = intent.getStringExtra("strSESSION_CATEGORY");
      _sessions = dao.listByCategoryCode(strSessionCategoryCode);

    } else if (intent.hasExtra("strSESSION_SECTION1")) {

      // 大分野別の場合
      strTitle = intent.getStringExtra("strSESSION_SECTION1");
      _sessions = dao.listByLargeDep(strTitle);

    } else {

      // 全セッション一覧
      strTitle = getString(R.string.program_list_allsession);
      _sessions = dao.list();
    }
    // Set after the branches so the action bar shows whichever title the chosen branch produced.
    setActionBar(strTitle, R.layout.common_window_title);

  }

  @Override
  protected void onStart() {
    super.onStart();
    // Rows are filled at once from the stored sessions, and the flags are refreshed again when the
    // service connects.
    _bound = bindService(new Intent(this, ConfitSyncService.class), _connection,
        Context.BIND_AUTO_CREATE);
    setAdapterItems();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The binding made in onStart is undone whether or not the service has connected.
    if (_bound) {
      unbindService(_connection);
      _bound = false;
    }
  }

  @Override
  public void onConfitSyncFinish(boolean success) {
    updateStatus();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {

    // Rows with no session, such as separators, fail the check below and do nothing.
    SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);

    // 区切りの場合なにもしない
    if (item.getSession() != null) {
      // セミナー詳細
      Intent intent = new Intent(this, SessionActivity.class);
      intent.putExtra("SESSION", item.getSession());
      startActivity(intent);
    }
  }

  private void updateStatus() {
    setAdapterItems();
  }

  private void setAdapterItems() {

    // Clearing first keeps rows from piling up, since this runs on every start, on connect and
    // after each sync.
    _adapter.clear();

    // 表示項目
    for (Session s : _sessions) {
      SessionListItem item = new SessionListItem();
      item.setSession(s);
      _adapter.add(item);
    }

    // ステータス
    SessionStatusDao dao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
    // The same false argument goes to both lookups. Each list is searched with contains once per
    // row, so the cost grows with rows times codes.
    ArrayList<String> bookmarks = dao.findBookmarkCodeList(false);
    ArrayList<String> schedules = dao.findScheduleCodeList(false);

    for (int i = 0; i < _adapter.getCount(); i++) {
      // 区切りは更新しない
      SessionListItem item = _adapter.getItem(i);
      if (!item.getSepFlg()) {
        String code = item.getSession().getCode();
        item.setBookmarkFlg(bookmarks.contains(code));
        item.setScheduleFlg(schedules.contains(code));
      }
    }
  }
}
