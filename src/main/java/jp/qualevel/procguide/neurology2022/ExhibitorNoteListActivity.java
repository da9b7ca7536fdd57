/*
 * Lists the notes written on exhibitors, rebuilt on every resume. For each note, the exhibitor is
 * looked up by the note's target code and stored in _exhibitors, in the same order as the notes,
 * so one position indexes both lists. A row shows the exhibitor name as HTML, or the raw target
 * code when no exhibitor is found, with the note detail beneath it.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;

/**
 * Lists the notes written on exhibitors (target 1) with the exhibitor's name. A row opens
 * ExhibitorActivity with strPREVIOUS_SCREEN=NOTE, so its previous and next walk the notes.
 */
public final class ExhibitorNoteListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;
	/**
	 * Runs parallel to the notes in the current adapter, and an entry is null when its exhibitor
	 * is not found.
	 */
	private ArrayList<Exhibitor> _exhibitors = new ArrayList<Exhibitor>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_exhibitor_note), 0);

		getLayoutInflater().inflate(R.layout.list, frameLayout);
		_listView = (ListView) findViewById(R.id.list);
		TextView empty = (TextView) findViewById(R.id.empty);
		empty.setText(R.string.no_note);
		_listView.setEmptyView(empty);
		_listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// メモは詳細画面から編集されるため毎回読み直す
		ArrayList<Note> notes = new NoteDao(this).listSortByTarget(Note.EXHIBITOR_TARGET);
		ExhibitorDao exhibitorDao = new ExhibitorDao(this);
		// The list is cleared before refilling, so entries from the previous resume cannot shift
		// positions.
		_exhibitors.clear();
		for (Note note : notes) {
			_exhibitors.add(exhibitorDao.findByCode(note.getTargetCode()));
		}
		// text1 is given as the field id, so super.getView first writes the note's toString there;
		// getView then replaces it with the name.
		_listView.setAdapter(new ArrayAdapter<Note>(this, android.R.layout.simple_list_item_2, android.R.id.text1, notes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Exhibitor exhibitor = _exhibitors.get(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(
						exhibitor != null ? Html.fromHtml(exhibitor.getName()) : getItem(position).getTargetCode());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getDetail());
				return view;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same position indexes _exhibitors because the notes and exhibitors were added in one
		// loop, in the same order.
		Exhibitor exhibitor = _exhibitors.get(position);
		// データ更新で出展社が無くなったメモは開かない
		if (exhibitor != null) {
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.putExtra("EXHIBITOR", exhibitor);
			intent.putExtra("strPREVIOUS_SCREEN", "NOTE");
			startActivity(intent);
		}
	}
}
