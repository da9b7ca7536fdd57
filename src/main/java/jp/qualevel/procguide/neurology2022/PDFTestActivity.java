/*
 * Shows a single button that asks another app to view test.pdf through a content URI under this
 * app's asset file authority. The intent is started only when some activity can handle it. A
 * failed start is reported and logged, and when no handler exists a toast is shown.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

public class PDFTestActivity extends Activity implements View.OnClickListener {

	Button _button;
	
    
    private static final String ASSET = "jp.qualevel.procguide.neurology2022.AssetFile";
    /**
     * The file name is appended to this prefix, which gives a content URI for html_files/test.pdf
     * under the ASSET authority.
     */
    private static final String PDF_PATH  = "content://" + ASSET + "/html_files/";
    private static final String PDF_TYPE = "application/pdf";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _button = new Button(this);
        _button.setText("PDF表示");
        _button.setOnClickListener(this);

        setContentView(_button);
    }

	@Override
	public void onClick(View v) {
		if (v== _button) {
			onGoPDFButtonClick(v);
		}
	}
    
    public void onGoPDFButtonClick(View view) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(PDF_PATH + "test.pdf"), PDF_TYPE);

        // PDFを表示できるアプリがあるか確認する
        if (intent.resolveActivity(getPackageManager()) != null) {
	        try {
	            startActivity(intent);
	        } catch (Exception e) {
	    		CrashReport.notify(e);
	        	Logger.debug(e.toString());
	        }
        } else {
			Toast.makeText(this, getString(R.string.msg_pdf_viewer_not_found), Toast.LENGTH_LONG).show();
        }
    }
}
