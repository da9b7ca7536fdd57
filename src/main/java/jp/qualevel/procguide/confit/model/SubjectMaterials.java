/*
 * Parses a subject's supplementary info, attached files and citations from a server JSON object;
 * valueOf fills the lists once. Callers then read them through the getters, or call isEmpty to
 * learn whether there is anything to show.
 */
package jp.qualevel.procguide.confit.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 演題の補足資料(補足情報・添付ファイル・引用)
 */
public class SubjectMaterials {

    private String _info;
    /**
     * Both lists start empty and stay non-null, so a missing JSON array simply leaves them empty.
     */
    private List<FileCabinet> _fileCabinets = new ArrayList<FileCabinet>();
    private List<Citation> _citations = new ArrayList<Citation>();

    /**
     * サーバーのJSONから生成する。欠けている項目は空のままとする。
     */
    public static SubjectMaterials valueOf(JSONObject json) {
        SubjectMaterials materials = new SubjectMaterials();
        // The null default keeps an absent info key as null rather than text, which isEmpty treats
        // as no info.
        materials._info = json.optString("info", null);
        JSONArray files = json.optJSONArray("fileCabinets");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject f = files.optJSONObject(i);
            FileCabinet cabinet = new FileCabinet();
            // optString without a default yields an empty string for a missing key, so the file
            // fields read here are never null.
            cabinet._code = f.optString("code");
            cabinet._type = f.optString("type");
            cabinet._title = f.optString("title");
            cabinet._explanation = f.optString("explanation");
            materials._fileCabinets.add(cabinet);
        }
        JSONArray citations = json.optJSONArray("citations");
        for (int i = 0; citations != null && i < citations.length(); i++) {
            JSONObject c = citations.optJSONObject(i);
            Citation citation = new Citation();
            citation._url = c.optString("url");
            citation._title = c.optString("title");
            materials._citations.add(citation);
        }
        return materials;
    }

    public String getInfo() {
        return _info;
    }

    /**
     * Returns the list field itself, not a copy.
     */
    public List<FileCabinet> getFileCabinets() {
        return _fileCabinets;
    }

    public List<Citation> getCitations() {
        return _citations;
    }

    /**
     * 補足情報・添付ファイル・引用のいずれも無い場合はtrue
     */
    public boolean isEmpty() {
        // An info of "" counts as empty, the same as null.
        return TextUtils.isEmpty(_info) && _fileCabinets.isEmpty() && _citations.isEmpty();
    }

    /**
     * 添付ファイル
     */
    public static class FileCabinet {
        private String _code, _type, _title, _explanation;

        public String getCode() {
            return _code;
        }

        public String getType() {
            return _type;
        }

        public String getTitle() {
            return _title;
        }

        public String getExplanation() {
            return _explanation;
        }
    }

    /**
     * 引用
     */
    public static class Citation {
        private String _url, _title;

        public String getUrl() {
            return _url;
        }

        public String getTitle() {
            return _title;
        }
    }
}
