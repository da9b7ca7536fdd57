package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description: ListView with a section index. With fast scroll on, the index of the adapter's
 * sections (a SectionIndexer) stays shown at the side, and dragging it jumps to a section.
 **/
public class IndexableListView extends ListView {

    public IndexableListView( Context context ) {
        super( context );
    }

    public IndexableListView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    public void setFastScrollEnabled( boolean enabled ) {
        super.setFastScrollEnabled( enabled );
        this.setFastScrollAlwaysVisible( enabled );
    }
}
