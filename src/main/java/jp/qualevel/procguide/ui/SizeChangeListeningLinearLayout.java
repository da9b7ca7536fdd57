package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Description: LinearLayout that notifies a listener of size changes
 **/
public class SizeChangeListeningLinearLayout extends LinearLayout {
    /**
     * Holds at most one listener; setting another replaces it.
     */
    private OnSizeChagedListener mListener;

    public SizeChangeListeningLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    // Sets the listener notified on size changes
    public void setOnSizeChangedListener( OnSizeChagedListener listener ) {
        mListener = listener;
    }

    /**
     *  Notifies the listener after the size changes
     * */
    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        // The superclass is called first so the view's own size handling runs before the listener
        // is told.
        super.onSizeChanged( w, h, oldw, oldh );

        // With no listener set, size changes are ignored.
        if ( mListener != null ) {
            mListener.onSizeChanged( w, h, oldw, oldh );
        }
    }

    /**
     * Clears the listener so later size changes notify nobody.
     */
    public void removeOnSizeChangedListener() {
        mListener = null;
    }

    // Callback for size changes
    public interface OnSizeChagedListener {
        void onSizeChanged( int w, int h, int oldw, int oldh );
    }
}
