/*
 * Robolectric tests that drive a ZoomDetectLinearLayout with synthetic touch events and read the
 * result from a Zoomable item nested under a plain LinearLayout and a ZoomableRelativeLayout.
 * setUp builds the tree and idles the main looper before any touch is sent. pinch sends a whole
 * two-finger gesture through dispatchTouchEvent, and event builds each MotionEvent for it. Results
 * are read from getScale and from the item's RelativeLayout.LayoutParams, which the tests expect
 * to be rewritten as the scale changes.
 */
package jp.qualevel.procguide.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import jp.qualevel.procguide.neurology2022.R;

/**
 * タイムテーブルの拡大縮小: ピンチで Zoomable な子孫が上限・下限の範囲で拡大縮小され、resetScale で元に戻る。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomDetectLinearLayoutTest {

    private ZoomDetectLinearLayout _zoom;
    private ZoomableRelativeLayout _table;
    private ZoomableLinearLayout _item;
    /**
     * Set only by the item's click listener, so it tells a tap from a pinch; JUnit makes a new
     * test instance for each test, so it starts false each time.
     */
    private boolean _clicked;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        _zoom = new ZoomDetectLinearLayout(activity);
        // 間に Zoomable でない入れ物を挟んだ、タイムテーブルと同じ並び
        LinearLayout plain = new LinearLayout(activity);
        _table = new ZoomableRelativeLayout(activity);
        _item = new ZoomableLinearLayout(activity);
        // The item starts at 100x40 with left and top margins of 20 and 60; at scale 2.0 the tests
        // expect 200x80 with margins 40 and 120.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 40);
        lp.setMargins(20, 60, 1, 1);
        _item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _clicked = true;
            }
        });
        _table.addView(_item, lp);
        plain.addView(_table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        _zoom.addView(plain);
        activity.setContentView(_zoom);
        // Runs pending main-looper work so the content view is attached and laid out before any
        // event is dispatched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinchOutScalesItemUpToMaxAndResetRestores() {
        // The finger gap grows from 200 to 1000 px, five times, so a result of exactly 2.0 shows
        // the scale is clamped at its upper bound.
        pinch(100, 500);

        assertEquals(2.0f, _zoom.getScale(), 0.0001f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _item.getLayoutParams();
        assertEquals(200, lp.width);
        assertEquals(80, lp.height);
        assertEquals(40, lp.leftMargin);
        assertEquals(120, lp.topMargin);
        // Only the item's params are scaled; the table's own width stays WRAP_CONTENT.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, _table.getLayoutParams().width);
        assertFalse("ピンチはタップにならない", _clicked);

        _zoom.resetScale();

        assertEquals(1.0f, _zoom.getScale(), 0.0001f);
        assertEquals(100, lp.width);
        assertEquals(60, lp.topMargin);
    }

    @Test
    public void pinchInStopsAtMinScale() {
        // The gap shrinks from 1000 to 200 px, a fifth; the scale stops at 0.5, so width 100
        // becomes 50.
        pinch(500, 100);

        assertEquals(0.5f, _zoom.getScale(), 0.0001f);
        assertEquals(50, _item.getLayoutParams().width);
    }

    /** 縦の区切り線は1倍と2倍の間だけ隠れ、元の倍率に戻すとまた見える */
    @Test
    public void verticalSeparatorShowsAgainAfterZoomingBack() {
        final ZoomableImageView separator = new ZoomableImageView(_table.getContext());
        separator.setId(R.id.vertical_separator);
        _table.addView(separator, new RelativeLayout.LayoutParams(2, 100));

        // The gap goes from 200 to 400 px in two moves; the test relies only on the scale ending
        // strictly between 1 and 2.
        pinch(100, 200);
        assertTrue(_zoom.getScale() > 1.0f && _zoom.getScale() < 2.0f);
        assertEquals(View.INVISIBLE, separator.getVisibility());

        _zoom.resetScale();
        assertEquals(View.VISIBLE, separator.getVisibility());
    }

    @Test
    public void oneFingerTapStillReachesItem() {
        // Lays the item out by hand at its margins, so the point (50, 80) that event builds falls
        // inside it (x 20 to 120, y 60 to 100).
        _item.layout(20, 60, 120, 100);
        long t = SystemClock.uptimeMillis();
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 50));
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 50));
        // View posts its click on ACTION_UP, so the looper has to run before _clicked can be true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(_clicked);
    }

    /** 2本指の間隔 (片側の距離) を from から to へ少しずつ変える */
    private void pinch(int from, int to) {
        long t = SystemClock.uptimeMillis();
        // Both fingers sit symmetrically about x = 500, so the gap between them is twice the
        // distance; the second finger goes down as pointer index 1.
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 500 - from));
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                500 - from, 500 + from));
        // from and to must differ by a multiple of 50, or d never equals to + step and the loop
        // does not end; for 100 to 500 the moves are at d = 150, 200, up to 500, the last one
        // exactly at to.
        int step = from < to ? 50 : -50;
        for (int d = from + step; d != to + step; d += step) {
            // Each move comes 20 ms after the one before it.
            t += 20;
            _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, 500 - d, 500 + d));
        }
        // Lifts the second finger and then the first, both at the final gap, to end the gesture.
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                500 - to, 500 + to));
        _zoom.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, 500 - to));
    }

    /**
     * Pointers get ids 0 to n-1 at the given x positions, all at y = 80 with pressure and size 1;
     * one time serves as both down time and event time.
     */
    private static MotionEvent event(long time, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 80;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }
}
