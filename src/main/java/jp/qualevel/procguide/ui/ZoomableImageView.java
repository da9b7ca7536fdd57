/*
 * Scales an ImageView's layout size by a zoom factor, relative to the size captured on first
 * attach, with special cases keyed on two view ids. A nowbar separator also scales its top margin
 * from the value read on its first scale call and keeps its original size below 1x. A vertical
 * separator narrows to one pixel below 1x, hides between 1x and 2x exclusive, and shows otherwise.
 * Regular touches are reported as unconsumed, and onTouch2ndEvent returns the base handling's
 * result.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.qualevel.procguide.neurology2022.R;

/**
 * Description: Scalable ImageView
 **/
public class ZoomableImageView extends ImageView implements Zoomable {

    private ViewGroup.LayoutParams _params;
    private float _scale = 1.0f;
    private int _originWidth;
    private int _originHeight;
    private final float DEFAULT_SCALE = 1.0f;
    private final float MAX_SCALE = 2.0f;
    /**
     * -1 means the nowbar top margin has not been read yet.
     */
    private int _originNowBarTopMargin = -1;
    /**
     * Width in pixels given to the vertical separator when zoomed out.
     */
    private int _verticalSeparatorMinWidth = 1;

    public ZoomableImageView( Context context ) {
        super( context );
    }

    public ZoomableImageView( Context context, AttributeSet attrs ) {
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
    }

    // Scaling processing
    public void scale( float scale ) {
        if( this.getId() == R.id.nowbar_separator ) {
            // This runs before the unchanged-scale check, so the margin is recorded on the first
            // call even when that call repeats the current scale; the cast requires the view to
            // sit in a RelativeLayout.
            if (this._originNowBarTopMargin < 0) {
                this._originNowBarTopMargin = ((RelativeLayout.LayoutParams) this.getLayoutParams()).topMargin;
            }
        }

        if ( scale == this._scale ) {
            return;
        }
        this._scale = scale;

        ViewGroup.LayoutParams param = this.getLayoutParams();

        // Only a positive explicit width is scaled; MATCH_PARENT or WRAP_CONTENT widths stay as
        // set.
        if (0 < this._originWidth) {
            param.width = (int) (this._originWidth * scale );
        }
        param.height = (int) (this._originHeight * scale );

        if(  this.getId() == R.id.nowbar_separator ) {
            // Below 1x the separator goes back to its origin size, undoing the scaling just
            // applied, while its top margin still scales: an origin margin of 100 at 0.5 becomes
            // 50.
            if (scale < DEFAULT_SCALE) {
                param.width = _originWidth;
                param.height = _originHeight;
            }
            // Top margin manual setting for nowbar separator
            ((RelativeLayout.LayoutParams) this.getLayoutParams()).setMargins(0, (int) ( this._originNowBarTopMargin * scale ), 0, 0);
        }
        // The vertical separator shrinks to 1 px when zoomed out and is hidden between 1x and 2x;
        // at other scales it is shown.
        if(  scale < DEFAULT_SCALE && this.getId() == R.id.vertical_separator ){
            param.width = _verticalSeparatorMinWidth;
            this.setVisibility( VISIBLE );
        }else if( DEFAULT_SCALE < scale  &&  scale < MAX_SCALE && this.getId() == R.id.vertical_separator ){
            // A scale of exactly 1x, or 2x and above, falls through to the branch that shows the
            // separator.
            this.setVisibility( INVISIBLE );
        }else if( this.getId() == R.id.vertical_separator ){
            this.setVisibility( VISIBLE );
        }

        this.setLayoutParams( param );
    }

    // 1st finger event processing
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        super.onTouchEvent( event );
        return false;
    }

    // 2nd finger event processing
    @Override
    public boolean onTouch2ndEvent( MotionEvent event ) {
        return super.onTouchEvent( event );
    }
}
