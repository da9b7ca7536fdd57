/*
 * Serializable holder for a user code and the session and subject codes tied to that user. The
 * code lists are created once and are filled by callers through the getters.
 */
package jp.qualevel.procguide.confit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ログインユーザーの関連講演。ユーザーコード(ZPRESENTERS/ZAUTHORS の ZUSER_CODE)と、
 * 発表者等として関わるセッションコード・演者として関わる演題コード。
 */
public final class UserSchedules implements Serializable {
    private String _userCode;
    private final ArrayList<String> _sessionCodes = new ArrayList<String>();
    private final ArrayList<String> _subjectCodes = new ArrayList<String>();

    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String userCode) {
        _userCode = userCode;
    }

    public ArrayList<String> getSessionCodes() {
        return _sessionCodes;
    }

    public ArrayList<String> getSubjectCodes() {
        return _subjectCodes;
    }

    /** 関連講演の件数 */
    public int size() {
        // Sum of both lists; for example, 2 sessions and 3 subjects give 5.
        return _sessionCodes.size() + _subjectCodes.size();
    }
}
