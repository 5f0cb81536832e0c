/*
 * Contract for a touch detector that reports drags, flings and scales to an OnGestureListener and
 * exposes whether it is scaling or dragging.
 */
package com.galravo.video.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent event);
}
