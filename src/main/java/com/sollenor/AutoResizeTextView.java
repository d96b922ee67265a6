/*
 * Text view that recomputes its text size after each layout so the text fits within 90% of the
 * view's width and height. onLayout runs the superclass layout first, so the sizes are current
 * when resizeTextToFit measures them.
 */
package com.sollenor;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AutoResizeTextView extends AppCompatTextView {
    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shrinks the text one pixel at a time until it fits the available lines, but not below 10dp.
    private final void resizeTextToFit() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float minTextSize = metrics.density * 10.0f;
        Paint paint = new Paint();
        float availableWidth = getWidth() * 0.9f;
        float availableHeight = getHeight() * 0.9f;
        float trySize = getTextSize();
        paint.setTextSize(trySize);
        // Lines that fit, one fewer when above one. For example, a height of 100px with 20px text
        // gives 90/20 = 4, reduced to 3.
        int lineBound = (int) (availableHeight / trySize);
        if (lineBound > 1) {
            lineBound--;
        }
        float desiredTextSize;
        while (true) {
            // The text fits when its one-line width spread over lineBound lines stays within
            // availableWidth; 600px over 3 lines is 200px, which fits 270px. A lineBound of 0
            // makes this Infinity, so the loop keeps shrinking.
            if (!(availableWidth < paint.measureText(getText().toString()) / lineBound)) {
                desiredTextSize = trySize;
                break;
            }
            // At or below the floor, the floor is used, so the result is never under 10dp, for
            // example 30px at density 3.
            if (minTextSize >= trySize) {
                desiredTextSize = minTextSize;
                break;
            }
            trySize -= 1.0f;
            paint.setTextSize(trySize);
            lineBound = (int) (availableHeight / trySize);
            if (lineBound > 1) {
                lineBound--;
            }
        }
        // Pixels, because trySize starts from getTextSize, which reports pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredTextSize);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resizeTextToFit();
    }
}
