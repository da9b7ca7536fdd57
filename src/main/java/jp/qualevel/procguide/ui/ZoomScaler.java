package jp.qualevel.procguide.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description: zoom work shared by the zoomable layouts and scroll views: scaling a layout's size and
 * top/left margins from their originals, and passing the scale and pinch events to Zoomable children
 **/
final class ZoomScaler {

    private final ViewGroup _view;
    /**
     * Non-null once the original size and margins have been captured on first attach.
     */
    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    /**
     * Original layout size, which may be negative for MATCH_PARENT or WRAP_CONTENT.
     */
    private int _originWidth;
    private int _originHeight;
    private int _originMarginTop;
    private int _originMarginLeft;

    ZoomScaler( ViewGroup view ) {
        this._view = view;
    }

    // Initialize start position and size before drawing
    void initLayoutParams() {

        if ( this._params != null ) {
            return;
        }
        this._params = this._view.getLayoutParams();
        this._originWidth = _params.width;
        this._originHeight = _params.height;

        if ( this._params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this._params;
            this._originMarginTop = marginLayoutParams.topMargin;
            this._originMarginLeft = marginLayoutParams.leftMargin;
        }
    }

    // Scaling processing
    void scale( float scale ) {

        if ( scale == this._scale || this._params == null ) {
            return;
        }
        this._scale = scale;

        ViewGroup.LayoutParams params = this._view.getLayoutParams();

        // Pixel sizes and the top/left margins scale from their originals; MATCH_PARENT and
        // WRAP_CONTENT stay as they are.
        if ( 0 <= this._originWidth ) {
            params.width = (int) ( this._originWidth * scale );
        }
        if ( 0 <= this._originHeight ) {
            params.height = (int) ( this._originHeight * scale );
        }
        if ( params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = (int) ( this._originMarginTop * scale );
            marginLayoutParams.leftMargin = (int) ( this._originMarginLeft * scale );
        }
        this._view.setLayoutParams( params );

        scaleChildren( this._view, scale );
        this._view.requestLayout();
    }

    // Scales the Zoomable children of the group
    static void scaleChildren( ViewGroup group, float scale ) {
        final int cnt = group.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = group.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).scale( scale );
            }
        }
    }

    // Passes pinch events to the Zoomable children of the group
    static void touchChildren( ViewGroup group, MotionEvent event ) {
        final int cnt = group.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = group.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).onTouch2ndEvent( event );
            }
        }
    }
}
