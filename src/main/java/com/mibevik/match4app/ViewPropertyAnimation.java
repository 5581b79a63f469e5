package com.mibevik.match4app;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Base of FlipAnimation, MoveAnimation and AchicarAnimation. Subclasses set the view properties
 * below for the current time, then applyTransformation(Transformation) turns them into the
 * transformation's matrix (rotations seen through a camera at mCameraZ) and alpha.
 */
public abstract class ViewPropertyAnimation extends Animation {

    private final Camera mCamera = new Camera();
    protected int mWidth;
    protected int mHeight;
    protected float mAlpha = 1f;
    protected float mPivotX;
    protected float mPivotY;
    protected float mRotationX;
    protected float mRotationY;
    protected float mTranslationX;
    protected float mTranslationY;
    protected float mScaleX = 1f;
    protected float mScaleY = 1f;
    protected float mCameraZ = -8f;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    protected void applyTransformation(Transformation t) {
        final Matrix m = t.getMatrix();
        m.reset();
        mCamera.save();
        mCamera.setLocation(0, 0, mCameraZ);
        mCamera.rotateX(mRotationX);
        mCamera.rotateY(mRotationY);
        mCamera.getMatrix(m);
        mCamera.restore();
        m.preTranslate(-mPivotX, -mPivotY);
        m.postTranslate(mPivotX, mPivotY);
        m.postScale(mScaleX, mScaleY, mPivotX, mPivotY);
        m.postTranslate(mTranslationX, mTranslationY);
        t.setAlpha(mAlpha);
    }
}
