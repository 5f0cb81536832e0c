/*
 * Callbacks a gesture detector fires with drag deltas, fling start and velocity, and scale factor
 * with its focus.
 */
package com.galravo.video.widget.photoview.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
