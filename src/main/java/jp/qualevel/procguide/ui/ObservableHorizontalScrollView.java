/*
 * Forwards every scroll change of the HorizontalScrollView to one listener, passing itself with
 * the new and old positions so the listener can tell which view moved.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Description: HorizontalScrollView that reports each scroll change to its listener
 **/
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private HorizontalScrollViewListener _listener;

    public ObservableHorizontalScrollView( Context context ) {
        super( context );
    }

    public ObservableHorizontalScrollView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public void setHorizontalScrollViewListener( HorizontalScrollViewListener listener ) {
        // A later call replaces the listener; null stops the reports.
        this._listener = listener;
    }

    @Override
    protected void onScrollChanged( int x, int y, int oldx, int oldy ) {
        // The view's own scroll handling finishes before the listener hears of the change.
        super.onScrollChanged( x, y, oldx, oldy );
        if ( this._listener != null ) {
            this._listener.onHorizontalScrollChanged( this, x, y, oldx, oldy );
        }
    }
}
