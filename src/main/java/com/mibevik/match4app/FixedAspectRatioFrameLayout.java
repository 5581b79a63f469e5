package com.mibevik.match4app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that maintains a particular aspect ratio.
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    /** The aspect ratio width. */
    private int mAspectRatioWidth;

    /** The aspect ratio height. */
    private int mAspectRatioHeight;

    /**
     * Each constructor delegates to init so the ratio is read from XML attributes whichever way
     * the view is created.
     */
    public FixedAspectRatioFrameLayout(Context context) {
        super(context); init(context, null);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs); init(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);
        // styleable index 1 holds the width, index 0 the height
        mAspectRatioWidth = a.getInt(1, 1000);
        // The defaults give a 1000:1528 ratio when the attributes are absent. A width or height of
        // 0 here would make onMeasure divide by zero.
        mAspectRatioHeight = a.getInt(0, 1528);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // get the available size of child view
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // get height according to width keeping aspect
        int height = (contentWidth * mAspectRatioHeight) / mAspectRatioWidth;
        int width;

        // if the calculated height doesn't fit, keep the given height and
        // recalculate the width; otherwise use the calculated height
        if (height > contentHeight
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = (contentHeight * mAspectRatioWidth) / mAspectRatioHeight;

            contentWidth = width;
        } else {
            contentHeight = height;
        }

        // Both sides are forced to EXACTLY, so children are measured against the fitted box and
        // not the space offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }
}
