/*
 * Fetches a subject's PDF URL in the background with the stored certification flag. It then passes
 * a PDF button fragment to the page through the WebView's insertPdfUrl JavaScript function.
 * Nothing is injected when the URL is null or empty. When a URL exists but the flag is not "true",
 * insertPdfUrl is still called, with an empty string.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.GlobalPreferences;

public class GetSubjectPdfUrl extends AsyncTask<String, Void, String> {

    private Context _context;
    private String _subjectCode;
    private WebView _webView;

    public GetSubjectPdfUrl(Context context, String subjectCode, WebView webView) {
        _context = context;
        _subjectCode = subjectCode;
        _webView = webView;
    }

    @Override
    protected String doInBackground(String... params) {
        String strAuth = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");
        ConfitSubjectManager manager = new ConfitSubjectManager(_context);
        return manager.getPdfUrl(_subjectCode, strAuth);
    }

    @Override
    protected void onPostExecute(String result) {

        if (!TextUtils.isEmpty(result)) {
            StringBuilder pdfContents = new StringBuilder();

            // The flag is read again on the main thread rather than reused from the background
            // read.
            String strAuth = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");

            if (TextUtils.equals(strAuth, "true")) {
                // The markup uses single quotes because the whole fragment is placed inside the
                // double-quoted JavaScript string built below.
                pdfContents.append("<div class='sb-pdftool'><ul'>")
                        .append("<a href='").append(TextUtils.htmlEncode(result)).append("'>")
                        .append("<img src='pdf-btn.png'/>").append(_context.getString(R.string.label_pdf))
                        .append("</a>")
                        .append("</ul></div>");
            }

            // A javascript: URL runs the call in the page the WebView has already loaded.
            _webView.loadUrl("javascript:insertPdfUrl(\"" + pdfContents.toString() + "\")");
        }
    }
}
