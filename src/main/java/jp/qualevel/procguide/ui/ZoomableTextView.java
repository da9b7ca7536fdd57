/*
 * Zooms a TextView by scaling its text size and layout size from values captured at construction
 * and first attach. The text size is read in the constructor. Width and height come from the
 * layout params on attach or, when those are layout constants, from the measured size on the first
 * scale call. Below TEXT_SCALE_LIMIT the text stops shrinking and the height falls back to
 * wrap-content, or to match-parent for the header place view. Six sidebar time and meridian ids
 * always take match-parent width. The limit is public and is also used by the other Zoomable
 * layouts.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.qualevel.procguide.neurology2022.R;

/**
 * Description: Scalable TextView
 **/
public class ZoomableTextView extends TextView implements Zoomable {
    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    /**
     * Pixel text size read in the constructor, before any scaling; getOriginTextSize returns it.
     */
    private float _originTextSize;
    private int _originWidth;
    private int _originHeight;
    /**
     * Static and not final, so any assignment changes the threshold for every view that reads it.
     */
    public static float TEXT_SCALE_LIMIT = 0.85f;

    public ZoomableTextView( Context context ) {
        super( context );
        this._originTextSize = this.getTextSize();
    }

    public ZoomableTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this._originTextSize = this.getTextSize();
    }

    public ZoomableTextView( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );
        this._originTextSize = this.getTextSize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.initLayoutParamas();
    }

    // Initialize start position and size before drawing
    private void initLayoutParamas() {

        if ( this._params != null ) {
            return;
        }

        this._params = this.getLayoutParams();
        this._originWidth = this._params.width;
        this._originHeight = this._params.height;
    }

    // Scaling method in overriding
    public void scale( float scale ) {

        // Return without procedure when scale change is nothing
        if ( scale == this._scale ) {
            return;
        }

        this._scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();

        // A negative origin is a MATCH_PARENT or WRAP_CONTENT constant; it is replaced once by the
        // measured width, which is 0 before the first layout.
        if ( this._originWidth < 0 ) {
            this._originWidth = this.getWidth();
        }

        if ( this._originHeight < 0 ) {
            this._originHeight = this.getHeight();
        }

        // Example with an origin size of 40 px: at 0.5 the text becomes 34 px (40 × 0.85), and at
        // 1.5 it becomes 60 px.
        if( scale < ZoomableTextView.TEXT_SCALE_LIMIT ){
            this.setTextSize( TypedValue.COMPLEX_UNIT_PX, this._originTextSize * ZoomableTextView.TEXT_SCALE_LIMIT );
        } else {
            this.setTextSize( TypedValue.COMPLEX_UNIT_PX, this._originTextSize * scale );
        }
        // Unlike the text size, the width keeps scaling below the limit: an origin width of 200 at
        // 0.5 gives 100.
        params.width = (int) ( this._originWidth * scale );

        if( scale < ZoomableTextView.TEXT_SCALE_LIMIT ){

            if( getId() == R.id.header_place ){
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

        } else {
            params.height = (int) ( this._originHeight * scale );
        }

        // For these sidebar labels, match-parent width replaces the scaled width computed above.
        if( getId() == R.id.timetable_sidebar1_time || getId() == R.id.timetable_sidebar1_meridian
                || getId() == R.id.timetable_sidebar2_time || getId() == R.id.timetable_sidebar2_meridian
                || getId() == R.id.timetable_sidebar3_time || getId() == R.id.timetable_sidebar3_meridian ){
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    // 1st touch event processing
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // The base class handles the event, but it is reported as unconsumed on this path.
        super.onTouchEvent( event );
        return false;
    }

    // 2nd touch event processing
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        return super.onTouchEvent( event );
    }

    // original font size
    public float getOriginTextSize(){
        return this._originTextSize;
    }
}
