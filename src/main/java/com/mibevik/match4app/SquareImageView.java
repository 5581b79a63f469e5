/*
 * Measures an image view as a square. The side equals the measured width, unless that width is
 * larger than the height the parent offers, in which case both sides take that height.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measWidth = getMeasuredWidth();
        int measHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (measWidth>measHeight)
        {
            // For example, width 400 with offered height 300 re-measures the view at exactly 300
            // by 300.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(measHeight,View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measHeight,View.MeasureSpec.EXACTLY));
            return;
        }

        // Otherwise the width wins; for example, width 300 with height 400 gives 300 by 300.
        setMeasuredDimension(getMeasuredWidth(),
                getMeasuredWidth()); //Snap to width
    }
}
