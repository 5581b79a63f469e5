/*
 * Draws a green outlined rectangle that follows one finger from touch-down to lift, then hands the
 * finished rectangle to OnUpCallback. onTouchEvent keeps the start point and the current
 * rectangle. onDraw paints it only while drawing is true, so it vanishes once the finger lifts.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Lets the user drag a rectangle over the picture; OnUpCallback gets it when the finger lifts. */
public class DragRectView extends View {

    public interface OnUpCallback {
        void onRectFinished(Rect rect);
    }

    private final Paint paint = new Paint();
    private final Rect rect = new Rect();
    private int startX, startY;
    private boolean drawing;
    private OnUpCallback callback;

    public DragRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setOnUpCallback(OnUpCallback onUpCallback) {
        callback = onUpCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels of this view.
        int x = (int) event.getX(), y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                startX = x;
                startY = y;
                // Starts at zero size, so a tap without movement reports an empty rectangle.
                rect.set(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // min and max keep left before right and top above bottom whichever way the finger
                // drags: start (100,50) to (40,80) gives (40,50,100,80).
                rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                break;
            case MotionEvent.ACTION_UP:
                rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                drawing = false;
                // Passes a copy, so the next touch cannot change the rectangle the callback kept.
                if (callback != null) callback.onRectFinished(new Rect(rect));
                break;
            default:
                // Other actions, such as cancel, are not consumed and do not redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) canvas.drawRect(rect, paint);
    }
}
