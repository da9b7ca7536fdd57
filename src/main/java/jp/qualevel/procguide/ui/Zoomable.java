package jp.qualevel.procguide.ui;

import android.view.MotionEvent;

/**
 * Description: a view that a pinch on ZoomDetectLinearLayout scales
 **/
public interface Zoomable {

    /**
     * Scales the view from its original size. 1.0 is the original size.
     */
    void scale( float scale );

    /**
     * Receives the touch events of a pinch (two or more fingers) from the enclosing layout.
     */
    boolean onTouch2ndEvent( MotionEvent event );
}
