/*
 * Measures an image view as a square: it keeps the measured width and uses it as the height,
 * ignoring the height the parent offers. For example, a width of 250 gives 250 by 250 even when
 * more height is available.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView2 extends AppCompatImageView{
    public SquareImageView2(Context context) {
        super(context);
    }

    public SquareImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),
                getMeasuredWidth()); //Snap to width
    }
}
