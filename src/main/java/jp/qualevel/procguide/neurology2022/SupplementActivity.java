/*
 * Fetches a subject's supplementary materials in a background AsyncTask via ConfitSubjectManager,
 * builds an HTML page from them on the UI thread, and loads it into the WebView with the bundled
 * html_files folder as base so detail.css resolves. The WebView client takes every link: URLs
 * ending in .pdf are rewritten with the event code and the stored user token and opened through
 * ShowPdfTask, and anything else goes to startLinkActivity.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Shows the whole supplementary text of a subject (strSubjectCode) with its attached files and
 * citations. A PDF file opens through ShowPdfTask with the user's token; other links open outside.
 */
public final class SupplementActivity extends CommonLeftMenuActivity {

	private WebView _webView;
	private String _subjectCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.program_subject_supplement), 0);

		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		// The code is kept in a field because buildHtml also puts it into attachment links.
		_subjectCode = getIntent().getStringExtra("strSubjectCode");
		_webView = (WebView) findViewById(R.id.webview);
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: a link ending in /abc.pdf becomes /abc?eventCode=<code>&token=<token>;
				// split keeps only the text before the first .pdf.
				if (url.endsWith(".pdf")) {
					// トークン付きURLでPDFを表示する
					String pdfUrl = url.split("\\.pdf")[0] + "?eventCode=" + AppSetting.confitEventCode() + "&token="
							+ GlobalPreferences.getInstance(getApplicationContext()).getAttribute("user_token", null);
					new ShowPdfTask(SupplementActivity.this, pdfUrl).showPdf();
				} else {
					startLinkActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});

		// The client is set before the task starts, so links in the page loaded later are already
		// intercepted.
		new GetMaterialsTask().execute(_subjectCode);
	}

	/** 補足資料を取得して表示する */
	private class GetMaterialsTask extends AsyncTask<String, Void, SubjectMaterials> {

		@Override
		protected SubjectMaterials doInBackground(String... params) {
			return new ConfitSubjectManager(getApplicationContext()).getMaterials(params[0]);
		}

		@Override
		protected void onPostExecute(SubjectMaterials materials) {
			_webView.loadDataWithBaseURL("file:///android_asset/html_files/", buildHtml(materials), "text/html", "utf-8", null);
		}
	}

	private String buildHtml(SubjectMaterials materials) {
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\" />");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />");
		html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"detail.css\" /></head><body>");

		// 補足情報（全文）
		if (!TextUtils.isEmpty(materials.getInfo())) {
			html.append("<div class=\"sb-note\"><h2>").append(getString(R.string.program_subject_supplement)).append("</h2>");
			// The text is HTML-escaped first and its CRLF or LF breaks are then turned into br
			// tags, so those tags are not escaped.
			html.append("<p>").append(encode(materials.getInfo()).replaceAll("\r?\n", "<br />")).append("</p></div>");
		}

		// ファイル
		if (!materials.getFileCabinets().isEmpty()) {
			html.append("<div class=\"sb-note\"><h2>").append(getString(R.string.program_subject_attach_file)).append("</h2>");
			for (SubjectMaterials.FileCabinet file : materials.getFileCabinets()) {
				html.append("<p><a href=\"https://events.example/guide/event-img/").append(AppSetting.confitEventCode())
						.append("/attachedfile/").append(encode(_subjectCode)).append("/").append(encode(file.getCode()));
				// Only attachments typed application/pdf get the .pdf suffix, which is what sends
				// their taps to ShowPdfTask instead of an outside viewer.
				html.append("application/pdf".equals(file.getType()) ? ".pdf\">" : "\">");
				html.append(encode(file.getTitle())).append("</a></p><p>").append(encode(file.getExplanation())).append("</p>");
			}
			html.append("</div>");
		}

		// 引用
		if (!materials.getCitations().isEmpty()) {
			html.append("<div class=\"sb-note\"><h2>").append(getString(R.string.program_subject_citation)).append("</h2>");
			for (SubjectMaterials.Citation citation : materials.getCitations()) {
				// Citation links keep their own URLs, so a tap opens them outside unless the URL
				// ends in .pdf.
				html.append("<p><a href=\"").append(encode(citation.getUrl())).append("\">")
						.append(encode(citation.getTitle())).append("</a></p>");
			}
			html.append("</div>");
		}
		html.append("</body></html>");
		return html.toString();
	}

	private static String encode(String value) {
		// String.valueOf turns null into the text null, so htmlEncode always gets a non-null
		// string.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
