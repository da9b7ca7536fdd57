/*
 * Builds the background of a footer pager button from an arrow icon picked by a styled attribute.
 * The constructor reads the pager_down flag and passes the icon resource to
 * getPreviousNextButtonBackground. It installs the returned StateListDrawable with setBackground
 * on API 16 and later, or setBackgroundDrawable on older releases. That helper decodes the icon
 * three times and tints each copy onto a solid fill, giving one drawable each for the enabled,
 * pressed and disabled states.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import jp.qualevel.procguide.neurology2022.R;

/**
 * Description: Buttons in footer (page up/down)
 * */
public class PagerButton extends Button {

    public PagerButton( Context context, AttributeSet attrs ) {
        super( context, attrs );

        // Attributes come from the app's custom styleable; the TypedArray is recycled only after
        // the background has been set, since the attribute read must come first.
        final TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.jp_qualevel_procguide_neurology2022 );
        // The pager_down attribute picks the icon: true gives the down arrow, false or absent gives
        // the up arrow.
        int icon = a.getBoolean( R.styleable.jp_qualevel_procguide_neurology2022_pager_down, false ) ? R.drawable.icon_down : R.drawable.icon_up;

        // setBackground was added in API 16 (JELLY_BEAN); older releases only have the deprecated
        // setBackgroundDrawable, which does the same job.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            setBackground( getPreviousNextButtonBackground( icon ) );
        } else {
            setBackgroundDrawable( getPreviousNextButtonBackground( icon ) );
        }

        a.recycle();
    }

    /**
     * Each of the three images is made the same way: decode the icon, copy it to a mutable bitmap,
     * fill the copy with a background color, then draw the original over it through a SRC_IN color
     * filter. SRC_IN gives every opaque icon pixel the tint color and keeps its alpha shape. The
     * results are base_color on white for normal, white on base_color for pressed, and gray on
     * white for disabled.
     */
    private StateListDrawable getPreviousNextButtonBackground( int res ) {

        StateListDrawable states = new StateListDrawable();
        // One Paint is shared by all three renders and only its color filter changes, so each
        // setColorFilter call must come before its matching drawBitmap.
        Paint paint = new Paint();

        paint.setColorFilter( new PorterDuffColorFilter( getResources().getColor( R.color.base_color ), PorterDuff.Mode.SRC_IN ) );
        Bitmap bmpNormal = BitmapFactory.decodeResource( getResources(), res );
        // The decoded resource bitmap may be immutable, so a mutable ARGB_8888 copy of the same
        // size serves as the Canvas target.
        Bitmap bmpNormal_work = bmpNormal.copy( Bitmap.Config.ARGB_8888, true );
        Canvas canvasNormal = new Canvas( bmpNormal_work );
        // drawColor covers the whole copy, including the icon pixels copied in, so the icon is
        // drawn again on top in the next step.
        canvasNormal.drawColor( getResources().getColor( android.R.color.white ) );
        canvasNormal.drawBitmap( bmpNormal, 0, 0, paint );
        // The source bitmap is no longer needed once drawn; only the tinted copy is kept in the
        // drawable.
        bmpNormal.recycle();
        BitmapDrawable buttonDrawableNormal = new BitmapDrawable( getResources(), bmpNormal_work );

        paint.setColorFilter( new PorterDuffColorFilter( getResources().getColor( android.R.color.white ), PorterDuff.Mode.SRC_IN ) );
        Bitmap bmpFocused = BitmapFactory.decodeResource( getResources(), res );
        Bitmap bmpFocused_work = bmpFocused.copy( Bitmap.Config.ARGB_8888, true );
        Canvas canvasFocused = new Canvas( bmpFocused_work );
        canvasFocused.drawColor( getResources().getColor( R.color.base_color ) );
        canvasFocused.drawBitmap( bmpFocused, 0, 0, paint );
        bmpFocused.recycle();
        BitmapDrawable buttonDrawableFocused = new BitmapDrawable( getResources(), bmpFocused_work );

        paint.setColorFilter( new PorterDuffColorFilter( Color.GRAY, PorterDuff.Mode.SRC_IN ) );
        Bitmap bmpDisabled = BitmapFactory.decodeResource( getResources(), res );
        Bitmap dstDisabled = bmpDisabled.copy( Bitmap.Config.ARGB_8888, true );
        Canvas cvsDisabled = new Canvas( dstDisabled );
        cvsDisabled.drawColor( getResources().getColor( android.R.color.white ) );
        cvsDisabled.drawBitmap( bmpDisabled, 0, 0, paint );
        bmpDisabled.recycle();
        BitmapDrawable buttonDrawableDisabled = new BitmapDrawable( getResources(), dstDisabled );

        // StateListDrawable uses the first entry whose spec matches, and a negated attribute means
        // that state must be absent. Example: an enabled view being pressed fails the first spec
        // and matches the second; a disabled view fails both and matches the third, pressed or
        // not.
        states.addState( new int[]{ -android.R.attr.state_pressed, android.R.attr.state_enabled }, buttonDrawableNormal );
        states.addState( new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, buttonDrawableFocused );
        states.addState( new int[]{ -android.R.attr.state_enabled }, buttonDrawableDisabled );

        return states;
    }
}
