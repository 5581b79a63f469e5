/*
 * Builds view animations that slide a view in or out by its own width or height, with no rotation
 * or fade. The factory picks a horizontal or vertical subclass by direction. On each frame the
 * subclass writes only a translation into a ViewPropertyAnimation field before the two base
 * applyTransformation calls. Entering runs from a full offset to 0, and leaving runs from 0 to a
 * full offset.
 */
package com.mibevik.match4app;

import android.view.animation.Transformation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MoveAnimation extends ViewPropertyAnimation {

    public static final int UP = 1;

    public static final int DOWN = 2;

    public static final int LEFT = 3;

    public static final int RIGHT = 4;

    /**
     * Any direction other than UP or DOWN gives the horizontal slide.
     */
    public static MoveAnimation create(@Direction int direction, boolean enter, long duration) {
        return (direction == UP || direction == DOWN) ?
                new VerticalMoveAnimation(direction, enter, duration) :
                new HorizontalMoveAnimation(direction, enter, duration);
    }

    protected final int mDirection;
    protected final boolean mEnter;

    private MoveAnimation(@Direction int direction, boolean enter, long duration) {
        mDirection = direction;
        mEnter = enter;
        setDuration(duration);
    }

    @IntDef({UP, DOWN, LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Direction {}

    private static class HorizontalMoveAnimation extends MoveAnimation {

        private HorizontalMoveAnimation(@Direction int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Entering LEFT at time 0 gives -1, which negated is 1, so the view starts one width
            // to the right and slides left to 0. Leaving LEFT at time 1 ends one width to the
            // left. RIGHT mirrors both.
            float normalizedInterpolation = mEnter ? interpolatedTime - 1f : interpolatedTime;
            normalizedInterpolation = -(mDirection == RIGHT ? normalizedInterpolation * -1f : normalizedInterpolation);
            mTranslationX = normalizedInterpolation * mWidth;
            super.applyTransformation(interpolatedTime, t);
            applyTransformation(t);

        }

    }

    private static class VerticalMoveAnimation extends MoveAnimation {

        private VerticalMoveAnimation(@Direction int direction, boolean enter, long duration) {
            super(direction, enter, duration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float normalizedInterpolation = mEnter ? interpolatedTime - 1f : interpolatedTime;
            // The double negation keeps the sign for DOWN. Entering DOWN at time 0 starts one
            // height above (-height) and moves down to 0; UP mirrors it.
            normalizedInterpolation = -(mDirection == DOWN ? normalizedInterpolation * -1f : normalizedInterpolation);
            mTranslationY = normalizedInterpolation * mHeight;
            super.applyTransformation(interpolatedTime, t);
            applyTransformation(t);

        }
    }

}
