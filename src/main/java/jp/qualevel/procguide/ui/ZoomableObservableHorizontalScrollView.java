package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: ObservableHorizontalScrollView whose content follows the zoom
 **/
public class ZoomableObservableHorizontalScrollView extends ObservableHorizontalScrollView implements Zoomable {

    public ZoomableObservableHorizontalScrollView( Context context ) {
        super( context );
    }

    public ZoomableObservableHorizontalScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    // The viewport keeps its size; the content is scaled.
    public void scale( float scale ) {
        ZoomScaler.scaleChildren( this, scale );
    }

    // Pinch events go to the content only, so the view does not scroll during a pinch.
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        ZoomScaler.touchChildren( this, event );
        return true;
    }
}
