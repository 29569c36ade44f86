// Stand-in for miniequalizer's EqualizerView (es.claucookie:miniequalizer, not served here): three solid bars in the
// theme's accent colour, without animation and without custom attributes.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private static final float[] LEVELS = {0.6f, 1f, 0.4f};
    private final Paint paint = new Paint();

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f, h = getHeight();
        for (int i = 0; i < LEVELS.length; i++) canvas.drawRect(2 * i * w, h * (1 - LEVELS[i]), (2 * i + 1) * w, h, paint);
    }
}
