/*
 * Shows the user's notes for one target kind in a list with a checkbox on each row. Tapping a row
 * opens the session or subject the note belongs to. The list is rebuilt from NoteDao in onResume
 * with a fresh NoteListAdapter, whose cboxChecked starts all false, so checks never survive a
 * return to the screen. The adapter keeps checkbox state by position rather than in the recycled
 * row views.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionActivity;
import jp.qualevel.procguide.neurology2022.SubjectActivity;

/**
 * 引数 intNOTE_TARGET(0:セッション、2:演題)のメモの一覧。各行のチェックは共有・全選択のために
 * NoteTabActivity が NoteListAdapter.cboxChecked から読む。タップでメモの対象の詳細を開く。
 */
public final class NoteListFragment extends AnalyticsTrackingBaseFragment {
	private View _view;

	private ListView _listView;

	private int _target;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.note_list_fragment, container, false);
		// Arguments must be present; when the key is missing, the fragment falls back to listing
		// subject notes.
		_target = getArguments().getInt("intNOTE_TARGET", Note.SUBJECT_TARGET);

		_listView = (ListView) _view.findViewById(R.id.note_list);
		_listView.setScrollingCacheEnabled(false);

		//タッチイベントの設定
		_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Note note = (Note) parent.getItemAtPosition(position);
				final Intent intent;
				// Any target other than SEMINAR_TARGET is treated as a subject, so the subject is
				// loaded by its code and passed whole in the intent.
				if (note.getTarget() == Note.SEMINAR_TARGET) {
					intent = new Intent(getActivity(), SessionActivity.class);
					intent.putExtra("strSESSION_CODE", note.getTargetCode());
				} else {
					intent = new Intent(getActivity(), SubjectActivity.class);
					intent.putExtra("SUBJECT", new SubjectDao(getActivity()).findByCode(note.getTargetCode()));
					// 前へ・次へはメモの一覧をたどる
					intent.putExtra("strPREVIOUS_SCREEN", "NOTE");
				}
				startActivity(intent);
			}
		});

		return _view;
	}

	/**
	 * メモの編集を反映するため、表示のたびに読み直す(チェックは外れる)
	 */
	@Override
	public void onResume() {
		super.onResume();
		_listView.setAdapter(new NoteListAdapter(getActivity(), new NoteDao(getActivity()).listSortByTarget(_target)));
	}

	/**
	 * メモの一覧のアダプター。行のチェックボックスにはタグ "chkNote" + 位置 を付ける。
	 */
	public static final class NoteListAdapter extends ArrayAdapter<Note> {
		/** 行ごとのチェック状態(位置で対応) */
		public ArrayList<Boolean> cboxChecked = new ArrayList<Boolean>();

		private final LayoutInflater _inflater;

		public NoteListAdapter(final Context context, final ArrayList<Note> notes) {
			super(context, 0, notes);
			_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One false entry per note keeps cboxChecked index-aligned with adapter positions;
			// getView reads it by position, so the two sizes must match.
			for (int i = 0; i < notes.size(); i++) {
				cboxChecked.add(false);
			}
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A recycled row is reused as it is, so every field below is set again to keep no
			// value from the position it showed before.
			final View view = convertView != null ? convertView : _inflater.inflate(R.layout.note_list_item, null);
			final Note note = getItem(position);

			// 対象のタイトル
			final String title;
			if (note.getTarget() == Note.SEMINAR_TARGET) {
				// The title is looked up by code for each row on every getView call, so scrolling
				// runs one query per row shown.
				title = new SessionDao(getContext()).findByCode(note.getTargetCode()).getTitle();
			} else {
				title = new SubjectDao(getContext()).findByCode(note.getTargetCode()).getTitle();
			}
			((TextView) view.findViewById(R.id.note_item_title)).setText(Html.fromHtml(title));
			((TextView) view.findViewById(R.id.note_item_detail)).setText(note.getDetail());

			final CheckBox check = (CheckBox) view.findViewById(R.id.note_item_check);
			// The old listener is removed before setChecked, so restoring this row's state does
			// not fire the listener of the row this view showed before and overwrite that row's
			// entry.
			check.setOnCheckedChangeListener(null);
			// The tag lets callers find a row's checkbox by position; for example, the fourth row
			// gets "chkNote3".
			check.setTag("chkNote" + position);
			check.setChecked(cboxChecked.get(position));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					// position is captured at each bind, so the entry updated is the one for the
					// row this view currently shows.
					cboxChecked.set(position, isChecked);
				}
			});

			return view;
		}
	}

}
