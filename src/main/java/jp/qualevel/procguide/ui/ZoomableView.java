/*
 * Scales a plain View's width, height and top and left margins by a zoom factor, each computed
 * from the value captured on first attach. Two sidebar ids keep their width from going below
 * TEXT_SCALE_LIMIT times the origin width, the same limit ZoomableTextView applies to text.
 * Regular touches are handled by the base class but reported as unconsumed, while onTouch2ndEvent
 * returns the base handling's result.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.qualevel.procguide.neurology2022.R;

/**
 * Description: zoomable general view
 **/
public class ZoomableView extends View implements Zoomable {

    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    private int _originWidth;
    private int _originHeight;
    private int _originMarginTop;
    private int _originMarginLeft;

    public ZoomableView( Context context ) {
        super( context );
    }
    public ZoomableView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.initLayoutParamas();
    }

    // Initialize start position and size before drawing
    private void initLayoutParamas() {

        // Captured only once, so a re-attach can't take already scaled params as the baseline.
        if ( this._params != null ) {
            return;
        }
        this._params = this.getLayoutParams();

        if ( this._params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this._params;
            this._originMarginTop = marginLayoutParams.topMargin;
            this._originMarginLeft = marginLayoutParams.leftMargin;
        }

        this._originWidth = _params.width;
        this._originHeight = _params.height;
    }

    // Scaling processing
    public void scale( float scale ) {

        // An equal factor returns before any params change.
        if ( scale == this._scale ) {
            return;
        }

        this._scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();

        if ( params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = (int) ( this._originMarginTop * scale );
            marginLayoutParams.leftMargin = (int) ( this._originMarginLeft * scale );
        }

        // Both dimensions are multiplied from the origin values; e.g. origin 120 × 40 at 1.5
        // becomes 180 × 60.
        params.width = (int) ( this._originWidth * scale );
        params.height = (int) ( this._originHeight * scale );

        // Example with an origin width of 100: at 0.5 these sidebars stay 85 wide instead of 50,
        // while their height still scales to half.
        if( scale < ZoomableTextView.TEXT_SCALE_LIMIT &&
                ( getId() == R.id.timetable_sidebar_lower || getId() == R.id.timetable_sidebar_upper ) ){
            params.width = (int) ( this._originWidth * ZoomableTextView.TEXT_SCALE_LIMIT );
        }

        this.setLayoutParams( params );

     }

    // 1st touch event processing
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        super.onTouchEvent( event );
        return false;
    }

    // 2nd touch event processing
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        return super.onTouchEvent( event );
    }
}
