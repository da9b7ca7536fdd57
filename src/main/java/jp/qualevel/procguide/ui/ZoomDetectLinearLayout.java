package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Description: LinearLayout that detects a pinch and scales the Zoomable views inside it
 **/
public class ZoomDetectLinearLayout extends LinearLayout {

    /**
     * Scale limits: the timetable views are drawn for 0.5 to 2.0 times their original size.
     */
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 2.0f;
    private static final float DEFAULT_SCALE = 1.0f;

    private float _scale = DEFAULT_SCALE;
    private ScaleGestureDetector _scaleDetector;
    /**
     * True from the second finger down until the last finger up; those events go to the pinch only.
     */
    private boolean _pinching = false;

    public ZoomDetectLinearLayout( Context context ) {
        super( context );
        init( context );
    }

    public ZoomDetectLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
        init( context );
    }

    private void init( Context context ) {
        this._scaleDetector = new ScaleGestureDetector( context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale( ScaleGestureDetector detector ) {
                setScale( _scale * detector.getScaleFactor() );
                return true;
            }
        } );
    }

    // current scale
    public float getScale() {
        return this._scale;
    }

    // Back to the original size
    public void resetScale() {
        this._scale = DEFAULT_SCALE;
        scaleZoomables( this, this._scale );
    }

    // Keeps the scale within the limits and applies it
    private void setScale( float scale ) {
        scale = Math.max( MIN_SCALE, Math.min( MAX_SCALE, scale ) );
        if ( scale == this._scale ) {
            return;
        }
        this._scale = scale;
        scaleZoomables( this, scale );
    }

    // Scales each Zoomable view below the group; a Zoomable view scales its own children.
    private static void scaleZoomables( ViewGroup group, float scale ) {
        final int cnt = group.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = group.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).scale( scale );
            } else if ( view instanceof ViewGroup ) {
                scaleZoomables( (ViewGroup) view, scale );
            }
        }
    }

    // Hands pinch events to each Zoomable view below the group.
    private static void dispatch2ndEvent( ViewGroup group, MotionEvent event ) {
        final int cnt = group.getChildCount();
        for ( int i = 0; i < cnt; i++ ) {
            final View view = group.getChildAt( i );
            if ( view instanceof Zoomable ) {
                ( (Zoomable) view ).onTouch2ndEvent( event );
            } else if ( view instanceof ViewGroup ) {
                dispatch2ndEvent( (ViewGroup) view, event );
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        this._scaleDetector.onTouchEvent( event );

        final int action = event.getActionMasked();
        if ( !this._pinching && action == MotionEvent.ACTION_POINTER_DOWN ) {
            // The second finger starts a pinch: the children end the one-finger gesture (scroll,
            // press) they had begun.
            this._pinching = true;
            MotionEvent cancel = MotionEvent.obtain( event );
            cancel.setAction( MotionEvent.ACTION_CANCEL );
            super.dispatchTouchEvent( cancel );
            cancel.recycle();
        }

        if ( this._pinching ) {
            dispatch2ndEvent( this, event );
            if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ) {
                this._pinching = false;
            }
            return true;
        }
        return super.dispatchTouchEvent( event );
    }
}
