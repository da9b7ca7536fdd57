package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Description: zoomable LinearLayout (a timetable item, or a container of Zoomable views)
 **/
public class ZoomableLinearLayout extends LinearLayout implements Zoomable {

    private final ZoomScaler _scaler = new ZoomScaler( this );

    public ZoomableLinearLayout( Context context ) {
        super( context );
    }

    public ZoomableLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this._scaler.initLayoutParams();
    }

    // Scaling processing: pixel sizes and the top/left margins (the item's place in the timetable)
    // scale from their originals; MATCH_PARENT and WRAP_CONTENT stay as they are.
    public void scale( float scale ) {
        this._scaler.scale( scale );
    }

    // Pinch events reach the Zoomable children; the layout itself does not take them, so a pinch
    // never counts as a tap on a timetable item.
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        ZoomScaler.touchChildren( this, event );
        return false;
    }
}
