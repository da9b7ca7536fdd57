package jp.qualevel.procguide.db.model;

/**
 * ポスターセッションの地図上の位置モデル
 */
public final class PosterLocation extends MapLocation {

    /** セッションコード */
    private String _sessionCode;

    /**
     * セッションコード取得
     * @return セッションコード
     */
    public String getSessionCode() {
        return _sessionCode;
    }

    /**
     * セッションコードセット
     * @param sessionCode セッションコード
     */
    public void setSessionCode(final String sessionCode) {
        _sessionCode = sessionCode;
    }
}
