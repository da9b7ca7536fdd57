/*
 * Loads a subject's materials in the background, builds an HTML fragment from them on the main
 * thread and hands it to the handler. The fragment holds up to three boxes, always in this order:
 * supplementary info with a full-text link, attached files, and citations. Each box appears only
 * when its data is non-empty. Every data value is HTML-encoded before it is appended, and CRLF
 * pairs in the finished string become line breaks.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;

public final class GetSubjectAttachedInfoTask extends AsyncTask<String, Void, SubjectMaterials> {

    /**
     * Set from params[0] in doInBackground and read again in onPostExecute to build links.
     */
    private String _subjectCode;
    private Context _context;
    private SubjectMaterialsHandler _handler;

    public GetSubjectAttachedInfoTask(Context context, SubjectMaterialsHandler handler) {
        _context = context;
        _handler = handler;
    }

    @Override
    protected SubjectMaterials doInBackground(String... params) {
        _subjectCode = params[0];
        ConfitSubjectManager manager = new ConfitSubjectManager(_context);
        return manager.getMaterials(_subjectCode);
    }

    @Override
    protected void onPostExecute(SubjectMaterials materials) {

        StringBuilder html = new StringBuilder();

        // 補足情報
        if (!TextUtils.isEmpty(materials.getInfo())) {
            html.append("<div class=\"sb-box\">");
            html.append("<div class=\"sb-note\">");
            html.append("<h2>")
                    .append(_context.getString(R.string.program_subject_supplement));
            html.append("<span class=\"nupd\"><br /></span>");
            html.append("</h2>");
            html.append("<p>").append(htmlEncode(materials.getInfo())).append("</p>");
            html.append("<p><a href=\"supplement://").append(htmlEncode(_subjectCode)).append("\">");
            html.append(_context.getString(R.string.label_full_text)).append("</a></p>");
            html.append("</div></div>");
        }

        // ファイル
        if (materials.getFileCabinets().size() != 0) {
            html.append("<div class=\"sb-box\">");
            html.append("<div class=\"sb-note\">");
            html.append("<h2>")
                    .append(_context.getString(R.string.program_subject_attach_file));
            html.append("<span class=\"nupd\"><br /></span>");
            html.append("</h2>");
            // Each attached file gets its own nested box holding its link and explanation.
            for (int cab = 0; cab < materials.getFileCabinets().size(); cab++) {
                html.append("<div class=\"sb-box\">");
                html.append("<p>").append("<a href=\"");
                // The attached-file link is built from the event code, subject code and file code.
                // PDF files get a ".pdf" suffix, by which the subject screen opens the link as a
                // PDF.
                html.append("https://events.example/guide/").append("event-img/")
                        .append(AppSetting.confitEventCode()).append("/attachedfile/")
                        .append(htmlEncode(_subjectCode)).append("/")
                        .append(htmlEncode(materials.getFileCabinets().get(cab).getCode()));
                // [PDF]ファイルの場合
                if ("application/pdf".equals(materials.getFileCabinets().get(cab).getType())) {
                    // For example, file code F1 of type application/pdf ends its link in
                    // "/F1.pdf", while any other type ends in "/F1".
                    html.append(".pdf\">");
                } else {
                    html.append("\">");
                }
                html.append(htmlEncode(materials.getFileCabinets().get(cab).getTitle()))
                        .append("</a>");
                html.append("</p><p>");
                html.append(htmlEncode(materials.getFileCabinets().get(cab).getExplanation()));
                html.append("</p>");
                html.append("</div>");
            }
            html.append("</div></div>");
        }

        // 引用
        if (materials.getCitations().size() != 0) {
            html.append("<div class=\"sb-box\">");
            html.append("<div class=\"sb-note\">");
            html.append("<h2>")
                    .append(_context.getString(R.string.program_subject_citation));
            html.append("<span class=\"nupd\"><br /></span>");
            html.append("</h2>");
            // The citation URL is encoded into the href as well, so a & in it becomes &amp;, which
            // the HTML parser reads back as &.
            for (int cit = 0; cit < materials.getCitations().size(); cit++) {
                html.append("<p>");
                html.append("<a href=\"").append(htmlEncode(materials.getCitations().get(cit).getUrl()))
                        .append("\">");
                html.append(htmlEncode(materials.getCitations().get(cit).getTitle()))
                        .append("</a>");
                html.append("</p>");
            }
            html.append("</div></div>");
        }

        // With no handler, the built HTML is discarded.
        if (null != _handler) {
            // The replacement runs after encoding, which leaves \r\n alone, so line breaks in the
            // supplementary text survive; a lone \n or \r is not converted.
            _handler.setSubjectMaterials(html.toString().replaceAll("\r\n", "<br />"));
        }
    }

    /**
     * String.valueOf turns a null field into the text "null" instead of throwing.
     */
    private static String htmlEncode(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
