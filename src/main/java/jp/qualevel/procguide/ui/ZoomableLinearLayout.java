package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Description: zoomable LinearLayout (a timetable item, or a container of Zoomable views)
 **/
public class ZoomableLinearLayout extends LinearLayout implements Zoomable {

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

    public ZoomableLinearLayout( Context context ) {
        super( context );
    }

    public ZoomableLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initLayoutParamas();
    }

    // Initialize start position and size before drawing
    private void initLayoutParamas() {

        if ( this._params != null ) {
            return;
        }
        this._params = this.getLayoutParams();
        this._originWidth = _params.width;
        this._originHeight = _params.height;

        if ( this._params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this._params;
            this._originMarginTop = marginLayoutParams.topMargin;
            this._originMarginLeft = marginLayoutParams.leftMargin;
        }
    }

    // Scaling processing
    public void scale( float scale ) {

        if ( scale == this._scale || this._params == null ) {
            return;
        }
        this._scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();

        // Pixel sizes and the top/left margins (the item's place in the timetable) scale from
        // their originals; MATCH_PARENT and WRAP_CONTENT stay as they are.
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
        this.setLayoutParams( params );

        final int cnt = this.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = this.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).scale( scale );
            }
        }
        this.requestLayout();
    }

    // Pinch events reach the Zoomable children; the layout itself does not take them, so a pinch
    // never counts as a tap on a timetable item.
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        final int cnt = this.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = this.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).onTouch2ndEvent( event );
            }
        }
        return false;
    }
}
