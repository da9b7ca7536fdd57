package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Description: zoomable RelativeLayout (the timetable that places its items by margins)
 **/
public class ZoomableRelativeLayout extends RelativeLayout implements Zoomable {

    private final ZoomScaler _scaler = new ZoomScaler( this );

    public ZoomableRelativeLayout( Context context ) {
        super( context );
    }

    public ZoomableRelativeLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this._scaler.initLayoutParams();
    }

    // Scaling processing: pixel sizes and the top/left margins scale from their originals;
    // MATCH_PARENT and WRAP_CONTENT stay as they are.
    public void scale( float scale ) {
        this._scaler.scale( scale );
    }

    // Pinch events reach the Zoomable children; the layout itself does not take them.
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        ZoomScaler.touchChildren( this, event );
        return false;
    }
}
