package jp.qualevel.procguide.handler;

/**
 * 演題の補足資料(HTML)を受け取るインターフェイス
 */
public interface SubjectMaterialsHandler {

    /**
     * 補足資料を設定する
     * @param material_info_all 補足情報・添付ファイル・引用をまとめたHTML
     */
    void setSubjectMaterials(String material_info_all);
}
