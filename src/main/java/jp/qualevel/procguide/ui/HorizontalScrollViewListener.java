package jp.qualevel.procguide.ui;

/**
 * Description: listener of the scroll position of ObservableHorizontalScrollView
 **/
public interface HorizontalScrollViewListener {

    void onHorizontalScrollChanged( ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy );
}
