/*
 * Builds view animations that flip a view around one of its edges, about the Y axis for left and
 * right or about the X axis for up and down, for a view that is entering or leaving. The static
 * factory picks a subclass by direction. Each subclass sets the pivot and camera depth in
 * initialize, then on every frame writes rotation, translation and alpha into fields of
 * ViewPropertyAnimation before its two applyTransformation calls. An entering view runs from a
 * half-turn away back to rest, and a leaving view runs from rest to a half-turn away.
 */
package com.mibevik.match4app;

import android.view.animation.Transformation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlipAnimation extends ViewPropertyAnimation {

    public static final int UP = 1;

    public static final int DOWN = 2;

    public static final int LEFT = 3;

    public static final int RIGHT = 4;

    /**
     * Any direction other than UP or DOWN, including an out-of-range int, yields the horizontal
     * flip.
     */
    public static FlipAnimation create(@Direction int direction, boolean enter, long duration) {
        return (direction == UP || direction == DOWN) ?
                new VerticalFlipAnimation(direction, enter, duration) :
                new HorizontalFlipAnimation(direction, enter, duration);
    }

    protected final int mDirection;
    protected final boolean mEnter;

    /**
     * Private, so only the nested subclasses can call it, and they are created only through
     * create.
     */
    private FlipAnimation(@Direction int direction, boolean enter, long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }

    @IntDef({UP, DOWN, LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Direction {}

    private static class HorizontalFlipAnimation extends FlipAnimation {

        public HorizontalFlipAnimation(@Direction int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Entering with LEFT or leaving with RIGHT pivots on the left edge (0); the other two
            // cases pivot on the right edge (width).
            mPivotX = mEnter == (mDirection == LEFT) ? 0 : width;
            mPivotY = height * 0.5f;
            // Camera depth scales with the view, so a view 400 pixels wide gets -6.
            mCameraZ = -width * 0.015f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {

            // Entering maps time 0..1 to -1..0 and leaving maps it to 0..1, so the unrotated,
            // unmoved pose is where entering ends and leaving starts. RIGHT flips the sign. For
            // example, entering LEFT at time 0.25 gives -0.75, which negated is 0.75: a rotation
            // of 135 degrees and a shift of three quarters of the width.
            float normalizedInterpolation = mEnter ? interpolatedTime - 1f : interpolatedTime;
            float directionInterpolation = -(mDirection == RIGHT ? normalizedInterpolation * -1f : normalizedInterpolation);

            mRotationY = 180f * directionInterpolation;
            mTranslationX = mWidth * directionInterpolation;
            super.applyTransformation(interpolatedTime, t);

            // Alpha switches at the halfway point rather than fading. The entering view stays
            // hidden for the first half and the leaving view for the second half, so the two faces
            // are never both visible mid-flip.
            if (mEnter) {
                mAlpha = interpolatedTime <= 0.5f ? 0f : 1f;
            } else {
                mAlpha = interpolatedTime <= 0.5f ? 1f : 0f;
            }

            applyTransformation(t);

        }

    }

    private static class VerticalFlipAnimation extends FlipAnimation {

        public VerticalFlipAnimation(@Direction int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mPivotX = width * 0.5f;
            // Entering with UP or leaving with DOWN pivots on the top edge; the other cases pivot
            // on the bottom edge.
            mPivotY = mEnter == (mDirection == UP) ? 0 : height;
            mCameraZ = -height * 0.015f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float normalizedInterpolation = mEnter ? interpolatedTime - 1f : interpolatedTime;
            // Here DOWN flips the sign, and the translation is negated instead of the factor.
            // Entering UP at time 0 gives -1: a rotation of -180 degrees and a shift of one full
            // height downward.
            normalizedInterpolation = (mDirection == DOWN ? normalizedInterpolation * -1f : normalizedInterpolation);
            mRotationX = 180f * normalizedInterpolation;
            mTranslationY = (-normalizedInterpolation) * mHeight;
            super.applyTransformation(interpolatedTime, t);

            if (mEnter) {
                mAlpha = interpolatedTime <= 0.5f ? 0f : 1f;
            } else {
                mAlpha = interpolatedTime <= 0.5f ? 1f : 0f;
            }

            applyTransformation(t);
        }
    }

}
