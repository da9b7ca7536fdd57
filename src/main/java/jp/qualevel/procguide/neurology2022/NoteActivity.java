/*
 * Edits the one note attached to a subject, session or exhibitor passed in the launching intent.
 * onCreate picks the target type, its code and its sort keys from whichever extra is present,
 * checking SUBJECT first, then SESSION, then EXHIBITOR, and loads any existing note into the text
 * box. On save, the note is looked up again by target and code. A new note gets the target, code
 * and sort keys, while an existing one only gets new text. NoteDao stores the note, and the screen
 * then closes.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.Logger;

public final class NoteActivity extends CommonLeftMenuActivity implements View.OnClickListener {
    
	private Note _note;
	/**
	 * The target type, code and sort keys are set in onCreate and copied into a new note when it
	 * is first saved.
	 */
	private int _target;
	private String _targetCode;
	private String _sort1;
	private String _sort2;
	
	private EditText _noteText;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getLayoutInflater().inflate(R.layout.note, frameLayout);
    	
    	_noteText = (EditText) findViewById(R.id.note_detail);
        findViewById(R.id.note_save).setOnClickListener(this);
        findViewById(R.id.note_cancel).setOnClickListener(this);
    	
        // インテントを取得する
        Intent intent = getIntent();

        Session session = null;
        Subject subject = null;
        Exhibitor exhibitor = null;

        if (intent != null) {
        	
            boolean isExist = false;

            // 選択されたアイテムをタイトルにセットする
            if (intent.hasExtra("SUBJECT")) {
        		isExist = true;
            	session = (Session) intent.getSerializableExtra("SESSION");
            	subject = (Subject) intent.getSerializableExtra("SUBJECT");
            	this.setTitle(subject.getTitle());
            	_target =  Note.SUBJECT_TARGET;
            	_targetCode = subject.getCode();
            	_sort1 = String.valueOf(session.getSort());
            	_sort2 = subject.getSort();
            } else if (intent.hasExtra("SESSION")) {
        		isExist = true;
            	session = (Session) intent.getSerializableExtra("SESSION");
            	// Session titles may hold HTML, so they are parsed before display. Subject and
            	// exhibitor titles are used as plain text.
            	this.setTitle(Html.fromHtml(session.getTitle()));
            	_target =  Note.SEMINAR_TARGET;
            	_targetCode = session.getCode();
            	_sort1 = String.valueOf(session.getSort());
            } else if (intent.hasExtra("EXHIBITOR")) {
        		isExist = true;
        		exhibitor = (Exhibitor) intent.getSerializableExtra("EXHIBITOR");
        		this.setTitle(exhibitor.getName());
        		_target =  Note.EXHIBITOR_TARGET;
        		_targetCode = exhibitor.getCode();
        		// Exhibitor notes sort first by the locale-dependent initial and then by booth
        		// number.
        		_sort1 = String.valueOf(getInitialSort(Locale.getDefault(), exhibitor));
        		_sort2 = String.valueOf(exhibitor.getBoothNumberSort());
            } 
            
            if (!isExist) {
            	Logger.error("ERROR: no note");
            	finish();
            }
            
            NoteDao dao = new NoteDao(this);
            // Saved text is shown so editing continues from the stored note. When there is no
            // note, the box keeps its layout content.
            _note = dao.findByTargetCode(_target, _targetCode);
            if (_note != null) {
            	_noteText.setText(_note.getDetail());
            }
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.note_save:
				String message = getString(R.string.msg_savenote);
				// A fresh note is built, then replaced by the stored one if a note for this target
				// already exists. Because of this, the sort keys are set only on the first save.
				_note = new Note();
				
				NoteDao dao = new NoteDao(this);
				if (dao.findByTargetCode(_target, _targetCode)==null) {
					_note.setTarget(_target);
					_note.setTargetCode(_targetCode);
					_note.setDetail(_noteText.getText().toString());	
					_note.setSort1(_sort1);
					_note.setSort2(_sort2);
				} else {
					_note = dao.findByTargetCode(_target, _targetCode);
					_note.setDetail(_noteText.getText().toString());
				}
				
				dao.save(_note);
				
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	        
			// The save case has no break, so control falls through to here and saving also closes
			// the screen.
			case R.id.note_cancel:
				finish();
				break;
		}
	}
	
	/**
	 * Uses the Japanese initial sort when the default locale equals Locale.JAPANESE (language
	 * only) or Locale.JAPAN. Any other locale, including Japanese with a different region, uses
	 * the English initial sort.
	 */
	private int getInitialSort(Locale locale, Exhibitor exhibitor) {
		int sort = 0;
		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			sort = exhibitor.getInitialJaSort();
		} else {
			sort = exhibitor.getInitialEnSort();
		}
		return sort;
	}
		    
}
