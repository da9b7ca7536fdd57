package jp.qualevel.procguide;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric の ShadowTabHost はタブの見出しを TabWidget に入れず、選択も TabHost に伝えない。
 * @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}) で置き換え、端末と同じく
 * TabHost と TabSpec 自身を動かす。
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
