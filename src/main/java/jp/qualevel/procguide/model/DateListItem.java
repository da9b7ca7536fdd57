/*
 * A serializable list entry that pairs a name with a type string, both null until set.
 */
package jp.qualevel.procguide.model;

import java.io.Serializable;

public final class DateListItem implements Serializable {
    /** コンストラクタ */
    public DateListItem() {
    }

    /** 名前 */
    private String _name;
    public String getName() {
        return _name;
    }
    public void setName(String s) {
        _name = s;
    }

    /** 区分 */
    private String _type;
    public String getType() {
        return _type;
    }
    public void setType(String s) {
        _type = s;
    }
}
