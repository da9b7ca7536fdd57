package jp.qualevel.procguide.db.model;

/**
 * 演題(ポスター)の地図上の位置モデル
 */
public final class SubjectLocation extends MapLocation {

    /** 演題コード */
    private String _subjectCode;

    /**
     * 演題コード取得
     * @return 演題コード
     */
    public String getSubjectCode() {
        return _subjectCode;
    }

    /**
     * 演題コードセット
     * @param subjectCode 演題コード
     */
    public void setSubjectCode(final String subjectCode) {
        _subjectCode = subjectCode;
    }
}
