/*
 * Scales a LinearLayout's height and its top and left margins by a zoom factor, then passes the
 * same factor to its direct Zoomable children. Origin height and margins are captured on first
 * attach; a height given as a layout constant is replaced by the measured height on the first
 * scale call. Two header ids switch to wrap-content height below the text scale limit that
 * ZoomableTextView defines. Three timetable ids consume regular touches and turn down
 * onTouch2ndEvent, while other ids report regular touches as unconsumed and forward
 * onTouch2ndEvent to their Zoomable children.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.qualevel.procguide.neurology2022.R;

/**
 * Description: zoomable LinearLayout
 **/
public class ZoomableOutsideLinearLayout extends LinearLayout implements Zoomable {

    /**
     * Non-null once the origin values are captured, which happens only on the first attach.
     */
    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    private int _originHeight;
    private int _originMarginTop;
    private int _originMarginLeft;

    public ZoomableOutsideLinearLayout( Context context ) {
        super( context );
    }

    public ZoomableOutsideLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Initialize start position and size before drawing
        initLayoutParamas();
    }
    private void initLayoutParamas() {

        if ( this._params != null ) {
            return;
        }
        this._params = this.getLayoutParams();
        this._originHeight = _params.height;

        // Margins exist only on MarginLayoutParams; otherwise the origin margins stay 0 and scale
        // skips margins as well.
        if ( this._params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this._params;
            this._originMarginTop = marginLayoutParams.topMargin;
            this._originMarginLeft = marginLayoutParams.leftMargin;
        }
    }

    // Scaling processing
    public void scale( float scale ) {

        // An unchanged factor returns early, so the children are not rescaled either.
        if ( scale == this._scale ) {
            return;
        }
        this._scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();
        if ( params instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            // Margins scale from the originals rather than the current values, so zooms don't
            // compound: a top margin of 20 gives 30 at 1.5 and returns to 20 at 1.0.
            marginLayoutParams.topMargin = (int) ( this._originMarginTop * scale );
            marginLayoutParams.leftMargin = (int) ( this._originMarginLeft * scale );
        }

        // A negative origin is a MATCH_PARENT or WRAP_CONTENT constant; the measured height
        // replaces it once and becomes the baseline for later calls. Before the first layout
        // getHeight returns 0.
        if( this._originHeight < 0 ){
            this._originHeight = this.getHeight();
        }

        // Example: at 0.8, below the 0.85 limit, the two headers size to their text, which
        // ZoomableTextView stops shrinking at that limit; at 0.9 the height is the origin height
        // times 0.9.
        if( scale < ZoomableTextView.TEXT_SCALE_LIMIT && ( getId() == R.id.header_linear_layout || getId() == R.id.header_layout ) ){
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT; // headers wrap their content below the text scale limit
        } else{
            params.height = (int) ( this._originHeight * scale );
        }

        this.setLayoutParams( params );

        // Children are scaled after this layout's own params are set, and scaleChildren then
        // requests a layout pass.
        this.scaleChildren();

    }

    // Scaling inside view
    private void scaleChildren() {

        final int cnt = this.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = this.getChildAt( i );
            if ( view instanceof Zoomable ) {
                Zoomable zoomable = (Zoomable) view;
                zoomable.scale( this._scale );
            }
        }
        this.requestLayout();
    }

    // When 1st touch events arrive
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // The base class handles the event for every id; only the returned value depends on the
        // id.
        super.onTouchEvent( event );

        // Trap 1st touch events in selected views
        if(  getId() == R.id.timetable_header_item || getId() == R.id.timetable_item_layout || getId() == R.id.timetable_poster_layout ){
            return true;
        } else{
            return false;
        }
    }

    // When 2nd touch events arrive
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {

        // These three ids mirror onTouchEvent: they decline second-path events and don't pass them
        // to children.
        if(  getId() == R.id.timetable_header_item || getId() == R.id.timetable_item_layout || getId() == R.id.timetable_poster_layout ){
            return false;
        } else {

            final int cnt = this.getChildCount();
            for (int i = 0; i < cnt; i++) {
                final View view = this.getChildAt(i);
                if (view instanceof Zoomable) {
                    Zoomable zoomable = (Zoomable) view;
                    zoomable.onTouch2ndEvent(event);
                }
            }
            super.onTouchEvent(event);

            // Returns true whatever the children or the base handler report.
            return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
