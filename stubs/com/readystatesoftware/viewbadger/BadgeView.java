/*
 * スタンドイン: 配布されていない BadgeView ウィジェットの代わり (アダプターが呼ぶメンバーだけを持つ)。
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the BadgeView widget of com.readystatesoftware.viewbadger, which no package
 * registry serves. It has the members the app's adapters call: a small rounded label with a
 * count, shown over the top right corner of a target view.
 */
public class BadgeView extends TextView {

    private final View _target;
    private final GradientDrawable _background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        _target = target;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        _background.setCornerRadius(8 * density);
        setBackground(_background);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        _background.setColor(color);
        invalidate();
    }

    /**
     * Puts the badge over the target: the target is wrapped, in its place in its parent, in a
     * FrameLayout that also holds the badge at its top right.
     */
    public void show() {
        if (getParent() == null) {
            ViewParent parent = _target.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int index = group.indexOfChild(_target);
                ViewGroup.LayoutParams params = _target.getLayoutParams();
                group.removeView(_target);

                FrameLayout container = new FrameLayout(getContext());
                container.addView(_target, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(this, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.RIGHT));
                group.addView(container, index, params);
            }
        }
        setVisibility(View.VISIBLE);
    }
}
