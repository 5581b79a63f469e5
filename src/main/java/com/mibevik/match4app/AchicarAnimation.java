package com.mibevik.match4app;

import android.view.animation.Transformation;

/**
 * Shrinks ("achicar") a card fragment out of view, or grows it back in, about its centre. Built
 * like FlipAnimation and MoveAnimation; the direction is kept for the same create() signature.
 */
public class AchicarAnimation extends ViewPropertyAnimation {

    public static AchicarAnimation create(int direction, boolean enter, long duration) {
        return new AchicarAnimation(enter, duration);
    }

    private final boolean mEnter;

    private AchicarAnimation(boolean enter, long duration) {
        mEnter = enter;
        setDuration(duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mPivotX = width * 0.5f;
        mPivotY = height * 0.5f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale = mEnter ? interpolatedTime : 1f - interpolatedTime;
        mScaleX = scale;
        mScaleY = scale;
        mAlpha = scale;
        applyTransformation(t);
    }
}
