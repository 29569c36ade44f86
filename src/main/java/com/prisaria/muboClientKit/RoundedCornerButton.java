/*
 * Button that gives touch feedback. On press it shows a gray-tinted copy of its background and
 * shrinks, and on release or cancel it restores the original background and scales back to full
 * size.
 */
package com.prisaria.muboClientKit;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import androidx.core.content.ContextCompat;

public class RoundedCornerButton extends Button  {

    /**
     * Field initializers run after the superclass constructor, so this captures the background
     * that was set from the XML attributes.
     */
    Drawable background = getBackground();

    public RoundedCornerButton(Context context) {
        super(context);
    }

    public RoundedCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ////////////////////////////////////////
    /// Animate
    ////////////////////////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The base handler runs before the enabled check, so the normal click handling still
        // happens even when this feedback is skipped.
        super.onTouchEvent(event);
        if (!isEnabled())
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Change color
            Drawable drawable = background.getConstantState().newDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.lightGray), PorterDuff.Mode.MULTIPLY);
            setBackgroundDrawable(drawable);

            // Change size
            animate().scaleXBy(-0.1f).setDuration(100).start();
            // The By variants are relative, e.g. 1.0 becomes 0.9.
            animate().scaleYBy(-0.1f).setDuration(100).start();

            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Change color
            setBackgroundDrawable(background);

            // Change size
            animate().cancel();
            // Absolute scaling back to 1 after cancelling restores full size even if the shrink
            // had not finished.
            animate().scaleX(1).setDuration(100).start();
            animate().scaleY(1).setDuration(100).start();

            return true;
        }
        return false;
    }

}
