/*
 * Resizes a FrameLayout and its Zoomable children to a zoom factor, scaling from the layout size
 * captured when the view first attaches. scale stores the factor, rewrites width and height, then
 * scaleChildren pushes the same factor to each direct Zoomable child. Regular onTouchEvent calls
 * are reported as unconsumed, while onTouch2ndEvent forwards the event to Zoomable children before
 * handling it itself. When the size changes inside a ZoomableObservableHorizontalScrollView, the
 * scroll offset is adjusted so the horizontal center stays on the same content.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Description: zoomable FrameLayout
 **/
public class ZoomableFrameLayout extends FrameLayout implements Zoomable {

    /**
     * Set on the first attach; being non-null also marks that the origin sizes have been captured.
     */
    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    private int _originWidth;
    private int _originHeight;

    public ZoomableFrameLayout( Context context ) {
        super( context );
    }

    public ZoomableFrameLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initLayoutParamas();
    }
    //Initialize start position and size before drawing
    private void initLayoutParamas() {

        // Origin sizes are captured only once, so scaled params read on a later re-attach never
        // become the baseline.
        if ( this._params != null ) {
            return;
        }

        this._params = this.getLayoutParams();
        this._originWidth = _params.width;
        this._originHeight = _params.height;

    }

    // Scaling processing
    public void scale( float scale ) {

        // Exact float comparison: a repeated factor, including the initial 1.0, does nothing.
        if ( scale == this._scale ) {
            return;
        }
        this._scale = scale;

        ViewGroup.LayoutParams params = this.getLayoutParams();

        // A negative width is the MATCH_PARENT or WRAP_CONTENT constant and is kept as is; an
        // explicit width is multiplied, e.g. 400 at scale 1.5 becomes 600.
        if ( this._originWidth < 0 ) {
            params.width = this._originWidth;
        } else {
            params.width = (int) ( this._originWidth * scale );
        }

        if ( this._originHeight < 0 ) {
            params.height = this._originHeight;
        } else {
            params.height = (int) ( this._originHeight * scale );
        }

        this.setLayoutParams( params );

        this.scaleChildren();
    }

    // Scaling child view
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
        // The base class still handles the event, but returning false reports it as unconsumed on
        // this path.
        super.onTouchEvent( event );
        return false;
    }

    // When 2nd touch events arrive
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {

        final int cnt = this.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = this.getChildAt( i );
            if ( view instanceof Zoomable ) {
                Zoomable zoomable = (Zoomable) view;
                zoomable.onTouch2ndEvent( event );
            }
        }
        // Children get the event first; the value returned is this layout's own handling of it.
        return super.onTouchEvent( event );
    }

    // Just after changing view size
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );

        if( this.getParent() instanceof  ZoomableObservableHorizontalScrollView ){
            ZoomableObservableHorizontalScrollView scrollView = (ZoomableObservableHorizontalScrollView)this.getParent();

            // shifting position
            if( 0 < oldw ){
                // Keeps the point at the viewport center in the same proportion of the new width.
                // Example: viewport width 400, scrollX 200, content width 1000 growing to 2000
                // gives a center of 400, scaled to 800, so the new scrollX is 600. Multiplying
                // before dividing keeps integer precision, and an oldw of 0 is skipped to avoid
                // dividing by zero.
                scrollView.scrollTo( ( (scrollView.getScrollX() + scrollView.getWidth() / 2 ) * w / oldw ) - scrollView.getWidth() / 2, 0 );
            }
        }
    }
}
