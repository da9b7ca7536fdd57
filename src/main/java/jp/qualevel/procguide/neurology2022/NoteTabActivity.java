/*
 * Shows notes in two tabs, one for session notes and one for subject notes. Each tab is a
 * NoteListFragment that learns its target type from the intNOTE_TARGET argument. The launching
 * intent's intNOTE_TARGET picks the opening tab, and _tabId, which doubles as the fragment tag,
 * follows the visible tab through onTabChanged. The share menu item and the select-all button both
 * find the visible fragment by that tag and read its list adapter's cboxChecked flags. Share
 * builds a text block for each checked note and hands the text to a chooser; select-all toggles
 * every row at once.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.neurology2022.tab.NoteListFragment;
import jp.qualevel.procguide.util.AppSetting;

public class NoteTabActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener  {
	// Tab Name Constants
	private static final String TAB_1 = "TAB_1";
	/**
	 * Tab tags, which are also the fragment tags that share and select-all use for lookup.
	 */
	private static final String TAB_2 = "TAB_2";
    
	/**
	 * The tab host of this instance. _tabId is static, so it outlives the activity instance and
	 * is overwritten by each new onCreate.
	 */
	private FragmentTabHost tabHost;
    // Current Tab
    private static String _tabId;
    
	/**
	 * Position codes for createTabView. Only the sign matters: negative gives the left background
	 * and positive gives the right.
	 */
	private static final int LEFT	= -1;
	private static final int CENTER	= 0;
	private static final int RIGHT	= 1;
	
	/**
	 * These are refreshed from the visible tab each time share or select-all runs.
	 */
	private ArrayList<Boolean> 		_cboxChecked;
	private ListView				_noteList;
	private NoteListFragment.NoteListAdapter	_adapter;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_note), R.layout.note_tab_window_title);
        this.getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);
        
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // R.id.content is the container that holds the tab fragments. setup must run before any
        // addTab.
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);
        
        // Tab for Session
        Bundle sessionBundle = new Bundle();
        sessionBundle.putInt("intNOTE_TARGET", Note.SEMINAR_TARGET);
        setupTab(sessionBundle, TAB_1, this.getString(R.string.program_session), LEFT);
 
        // Tab for Subject
        Bundle subjectBundle = new Bundle();
        subjectBundle.putInt("intNOTE_TARGET", Note.SUBJECT_TARGET);
        setupTab(subjectBundle, TAB_2, this.getString(R.string.program_session_subject), RIGHT);

        tabHost.setOnTabChangedListener(this);

        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // The tab bar height comes from a dimension resource, while the 12 margins are raw pixels.
        tabWidget.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        tabWidget.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((ViewGroup.MarginLayoutParams)tabWidget.getLayoutParams()).setMargins(12, 12, 12, 12);
        // Assigning the params again makes the view apply the changed height, width and margins.
        tabWidget.setLayoutParams(tabWidget.getLayoutParams());
        tabWidget.setDividerDrawable(null);
       
        Intent intent = getIntent();
        // The default is SUBJECT_TARGET, so an intent without this extra opens the subject tab.
        // _tabId is set here directly because selecting tab 0, which is already current after the
        // first addTab, triggers no tab change callback.
        if (intent.getIntExtra("intNOTE_TARGET", Note.SUBJECT_TARGET) == Note.SEMINAR_TARGET) {
        	tabHost.setCurrentTab(0);
            _tabId = TAB_1;
        } else {
            tabHost.setCurrentTab(1);
            _tabId = TAB_2;
        }
        
    }

    /**
     * Setup the Tab by passing a bundle
     * @param args Bundle
     * @param tag Name
     * @param tabText ID
     * @param position Position
     */
    private void setupTab(final Bundle args, final String tag, final String tabText, final int position) {
        NoteListFragment fragNoteList = new NoteListFragment();
        fragNoteList.setArguments(args);
        // The indicator is a custom view whose background depends on the tab's position.
        View tabIndicator = createTabView(tabHost.getContext(), tabText, position);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabIndicator);
        tabHost.addTab(tabSpec, NoteListFragment.class, args);
    }

    /**
     * Maps a position to a background layout: 0 gives center, a positive value gives right, and a
     * negative value gives left. For example, LEFT (-1) gives tab_left_bg.
     */
    private static View createTabView(final Context context, final String text, int tabPosition) {
        int bg = R.layout.tab_center_bg;
        if (tabPosition == CENTER) {
        	bg = R.layout.tab_center_bg;
        } else if (tabPosition > CENTER) {
        	bg = R.layout.tab_right_bg;
        } else {
        	bg = R.layout.tab_left_bg;
        }
        
        View tabView = LayoutInflater.from(context).inflate(bg, null);
        Button tabBtn = (Button) tabView.findViewById(R.id.tabBar);
        tabBtn.setText(text);

        return tabView;
    }
    
	/*
	 * 
	 * [共有]ボタンがクリックされたとき
	 * 選択されたメモ情報を共有します
	 * 
	 */
	public void onShareBtnClick() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		
		// The fragment tag equals the tab tag, so _tabId finds the visible tab's fragment and,
		// through it, its list.
		View list = getSupportFragmentManager().findFragmentByTag(_tabId).getView();
		_noteList = (ListView) list.findViewById(R.id.note_list);		
		_adapter = (NoteListFragment.NoteListAdapter)_noteList.getAdapter();
		_cboxChecked = _adapter.cboxChecked;
		
		Note note;
		StringBuilder sharingText = new StringBuilder();

		// cboxChecked holds one flag per adapter row, by index. Each checked note adds its own
		// block of text.
		for (int i=0; i < _adapter.getCount(); i++) {
			note = _adapter.getItem(i);
			
			if (_cboxChecked.get(i)) {
				sharingText.append(createShareNote(note));
			}
		}
		
		// Empty text means nothing was added, so the user is asked to select a note and no chooser
		// opens.
		if (sharingText.toString().isEmpty()) { // 何も選択されていないときに処理を抜けます
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.msg_note_unselected));
            alertDialogBuilder.setPositiveButton(R.string.btn_ok, null);
            alertDialogBuilder.show();
            return;
		}
		
		// The hashtag from AppSetting is appended once, after all the notes.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingText.append(AppSetting.twitterHashtag()).toString());
		startActivity(Intent.createChooser(sharingIntent, this.getString(R.string.label_sharenote)));
	}
    		
	/**
	 * Builds the share block for one note. It starts with an optional ID line (the display code if
	 * set, otherwise the code) when AppSetting enables IDs for that type, then adds the
	 * HTML-parsed title, the note text and a blank line. For example, a session with display code
	 * S-1 gives S-1, its title and its detail on separate lines. Targets other than session or
	 * subject give an empty string.
	 */
	public String createShareNote(Note note) {
		StringBuilder sb = new StringBuilder();
		if (note.getTarget()==Note.SEMINAR_TARGET) {
			SessionDao dao = new SessionDao(this);
			// TODO: メモが画面にないかもしれない対応
			Session session = dao.findByCode(note.getTargetCode());
			if (AppSetting.sessionIdDisplay()) {
				if (!TextUtils.isEmpty(session.getDisplayCode())) {
					sb.append(session.getDisplayCode()).append("\n");
				} else {
					sb.append(session.getCode()).append("\n");					
				}
			}
			sb.append(Html.fromHtml(session.getTitle())).append("\n")
				.append(note.getDetail()).append("\n\n");			
		} else if (note.getTarget()==Note.SUBJECT_TARGET) {
			SubjectDao dao = new SubjectDao(this);
			// TODO: メモが画面にないかもしれない対応
			Subject subject = dao.findByCode(note.getTargetCode());
			if (AppSetting.subjectIdDisplay()) {
				if (!TextUtils.isEmpty(subject.getDisplayCode())) {
					sb.append(subject.getDisplayCode()).append("\n");
				} else {
					sb.append(subject.getCode()).append("\n");
				}
			}
			sb.append(Html.fromHtml(subject.getTitle())).append("\n")
				.append(note.getDetail()).append("\n\n");
		} 
		return sb.toString();
	}

	/*
	 * 
	 * [全選択]ボタンがクリックされたとき
	 * リストをすべて選択状態にします
	 * View：押下されたView
	 * 
	 */	
	public void onSelectAllClick(View view) {
		// Uses the same tag lookup as share to reach the visible tab's adapter and its flags.
		View list = getSupportFragmentManager().findFragmentByTag(_tabId).getView();
		_noteList = (ListView) list.findViewById(R.id.note_list);
		_adapter = (NoteListFragment.NoteListAdapter)_noteList.getAdapter();
		ArrayList<Boolean> cboxChecked = _adapter.cboxChecked;

		Boolean isCheck;
		// リスト内に選択状態が一つもない場合のみ、選択状態にします。
		isCheck=(cboxChecked.contains(true))? false:true;

		Button allBtn = (Button) view.findViewById(R.id.selectAllNotes);
		CheckBox chk = null;
		
		for (int i=0; i<_adapter.getCount(); i++) {

			// Row checkboxes are found by the tag chkNote plus the index. A row with no view gives
			// null, and only its flag changes.
			chk = (CheckBox) list.findViewWithTag("chkNote" + i);
			
			if (isCheck) {
				if (chk!=null) chk.setChecked(true);
				_adapter.cboxChecked.set(i, true);
			} else {
				if (chk!=null) chk.setChecked(false);
				_adapter.cboxChecked.set(i, false);							
			}
		}
		
		// ボタンの文言の切り替え
		if (_adapter.cboxChecked.contains(true)) {
			allBtn.setText(getString(R.string.label_allunselectnote));
		} else {
			allBtn.setText(getString(R.string.label_allselectnote));
		}
	}
    
	@Override
	public void onTabChanged(String tabId) {
		// Keeps _tabId in step with the visible tab, since share and select-all look fragments up
		// by it.
		_tabId = tabId;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_note, menu);
		setToolbarIconColor(menu, R.id.share_btn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share_btn:
				onShareBtnClick();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
