/*
 * Shows one drawable through an image matrix made of two parts. The base matrix fits the drawable,
 * centred, into the area inside the padding. The supplementary matrix holds the user's zoom and
 * pan. Their product is what gets drawn. ScaleDragDetector turns pinches and one-finger moves into
 * onScale, onDrag and onFling calls on this view, and the platform GestureDetector handles taps,
 * long presses and double taps. Every change to the supplementary matrix is followed by
 * checkMatrixBounds, which pulls the image back into place and records which horizontal edge is
 * reached; that edge decides whether a drag goes to the parent. A fling is a FlingRunnable
 * reposted each animation frame until its scroller stops or is cancelled.
 */
package com.galravo.video.widget.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.galravo.video.widget.photoview.gestures.GestureDetector;
import com.galravo.video.widget.photoview.gestures.OnGestureListener;

/**
 * ImageView for one photo: fitted to the view, pinch to zoom (1x to 3x), drag and fling while
 * zoomed, double tap to step the zoom. A tap calls the click listener, a long press the long
 * click listener. At the left or right edge a drag goes to the parent (the ViewPager).
 */
public class PhotoView extends ImageView implements OnGestureListener {

    /**
     * These are scale factors of the supplementary matrix, relative to the fitted size, so 1 means
     * fitted exactly.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    /**
     * Which horizontal edge of the image lies on the view's edge; EDGE_BOTH is also used when the
     * image is no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /**
     * mDrawMatrix is only a holder for base times supplementary, rebuilt each time getDrawMatrix
     * is called.
     */
    private Matrix mBaseMatrix;
    private Matrix mSuppMatrix;
    private Matrix mDrawMatrix;
    /**
     * Scratch objects reused by getDisplayRect and getScale; a rect returned earlier is
     * overwritten by the next call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private GestureDetector mScaleDragDetector;
    private android.view.GestureDetector mTapDetector;
    /**
     * Starts at EDGE_BOTH, so a drag before any bounds check lets the parent take the gesture.
     */
    private int mScrollEdge = EDGE_BOTH;
    /**
     * The fling now running, or null when none is.
     */
    private FlingRunnable mCurrentFling;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBaseMatrix = new Matrix();
        mSuppMatrix = new Matrix();
        mDrawMatrix = new Matrix();
        // Without the MATRIX scale type the ImageView ignores the matrix passed to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap does not
        // also click.
        mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Steps the zoom round: 1 goes to 1.75, 2 goes to 3, and 3 goes back to 1.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }
        });
        // The super constructor may set a drawable from XML while the matrices are still null, and
        // updateBaseMatrix skips that call; this call fits that drawable now.
        updateBaseMatrix();
    }

    /**
     * Each of the image setters refits the new drawable and drops any zoom and pan.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    /**
     * A new view size refits the image, so the zoom is lost too.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    /**
     * The size inside the padding; the drawable is fitted into this box.
     */
    private int getImageViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getImageViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fits the drawable into the view (centred) and drops any zoom.
     */
    private void updateBaseMatrix() {
        // The super constructor may set a drawable before the matrices exist.
        if (mBaseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        // Resetting first leaves the base as identity when there is no drawable or either size is
        // zero.
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && getImageViewWidth() > 0 && getImageViewHeight() > 0) {
            // For example, a 2000x1000 drawable in a 1000x1000 view is scaled by 0.5 to 1000x500
            // and moved down 250 px to centre it.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getImageViewWidth(), getImageViewHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Drops the zoom and stops any fling, so the new image starts fitted and still.
        mSuppMatrix.reset();
        cancelFling();
        checkAndDisplayMatrix();
    }

    /**
     * The supplementary matrix is applied after the base, so it works in view pixels, and pinch
     * focus points and drag deltas can be used as they come.
     */
    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Where the drawable now lies in view coordinates, or null when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Reads only the x scale; every postScale here uses the same factor for both axes, so this is
     * the zoom relative to the fitted size.
     */
    private float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Every redraw goes through the bounds check first, so the image never shows off its allowed
     * place.
     */
    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Keeps the image on screen: centred where it is smaller than the view, else no gap at an edge.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float dx = 0, dy = 0;
        int vw = getImageViewWidth(), vh = getImageViewHeight();
        // For example, with a view 1000 high, an image 500 tall whose top is at 100 gets dy = 250
        // - 100 = 150, which centres it; an image 1500 tall whose top is at 20 gets dy = -20.
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        // The horizontal case also records the edge, which onDrag reads just after this check.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            dx = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        // Applied to the supplementary matrix, which works in view pixels, so the shift is exact.
        mSuppMatrix.postTranslate(dx, dy);
    }

    /**
     * Animates over 200 ms about the given point; no other animation is stopped first.
     */
    private void zoomTo(final float target, final float focusX, final float focusY) {
        final float start = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The factor is the animated value over the current scale, so after each frame the
                // scale equals the animated value: going from 1, a value of 1.4 gives factor 1.4,
                // then a value of 1.75 gives 1.75 / 1.4 = 1.25.
                float factor = (Float) animation.getAnimatedValue() / getScale();
                mSuppMatrix.postScale(factor, factor, focusX, focusY);
                checkAndDisplayMatrix();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drawable the view acts as a plain ImageView.
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    // Keeps the parent from taking the gesture from the start; onDrag hands it
                    // back at an edge. A new touch also stops a running fling.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pinched below the fitted size: back to it.
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        // The zoom back to fitted size is centred on the image's current centre.
                        zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // here.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is under way its focus movement is handled by onScale, so panning is
        // skipped.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = getParent();
        if (parent != null) {
            // The parent may take over when the whole width is in view, or when the left edge is
            // reached and the finger moves right by at least 1 px, or the right edge is reached
            // and it moves left. mScrollEdge here already reflects this drag.
            boolean toParent = mScrollEdge == EDGE_BOTH
                    || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                    || (mScrollEdge == EDGE_RIGHT && dx <= -1f);
            parent.requestDisallowInterceptTouchEvent(!toParent);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        mCurrentFling = new FlingRunnable();
        // Velocities are negated because the scroller works in -left, -top: a finger moving right
        // moves the image right, which lowers the scroll x.
        mCurrentFling.fling((int) -velocityX, (int) -velocityY);
        postOnAnimation(mCurrentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Growth is allowed only while the scale is below 3, checked before the step; shrinking is
        // always allowed, even below 1, and lifting the finger then zooms back to 1.
        if (getScale() < MAX_SCALE || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (mCurrentFling != null) {
            mCurrentFling.cancel();
            mCurrentFling = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the fling so it is not reposted once the view is detached.
        cancelFling();
        super.onDetachedFromWindow();
    }

    /**
     * Moves the zoomed image on after a fling, in the scroll coordinates (-left, -top).
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller = new OverScroller(getContext());
        private int mCurrentX, mCurrentY;

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // For example, an image 2000 wide with its left at -300 in a 1000-wide view starts at
            // x 300, with room from 0 to 1000.
            int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
            int vw = getImageViewWidth(), vh = getImageViewHeight();
            // An axis where the image fits keeps min = max = start, so it does not move.
            int minX = startX, maxX = startX, minY = startY, maxY = startY;
            if (vw < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - vw);
            }
            if (vh < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - vh);
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // When neither axis has room, no fling is started.
            if (minX != maxX || minY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time and returns false once
            // it is done.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int x = mScroller.getCurrX(), y = mScroller.getCurrY();
            // The scroll position grows as the image moves left, so the shift is old minus new: x
            // going from 300 to 340 moves the image 40 px left.
            mSuppMatrix.postTranslate(mCurrentX - x, mCurrentY - y);
            checkAndDisplayMatrix();
            mCurrentX = x;
            mCurrentY = y;
            // Reposts itself every frame until the scroller stops or cancel() forces it to finish.
            postOnAnimation(this);
        }
    }

    /**
     * Pinch through ScaleGestureDetector; one-finger drags and flings tracked here.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinimumVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private boolean mIsDragging;
        private float mLastX, mLastY;
        /**
         * Id of the finger the drag follows; -1 when no finger is down.
         */
        private int mActivePointerId = -1;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // A NaN or infinite factor is not passed on and is reported as not handled.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is up to date when onDrag
            // checks it.
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = ev.getPointerId(0);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    mIsDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // If the followed finger is not in this event, the first finger is used.
                    int index = ev.findPointerIndex(mActivePointerId);
                    if (index < 0) {
                        index = 0;
                    }
                    float x = ev.getX(index), y = ev.getY(index);
                    float dx = x - mLastX, dy = y - mLastY;
                    if (!mIsDragging) {
                        // Dragging starts only once the finger is at least the touch slop away
                        // from the down point, and that first drag delta includes the whole slop
                        // distance.
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastX = x;
                        mLastY = y;
                        // Velocity is recorded only while dragging, so a fling needs a drag.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(ev);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // The active finger left: carry on with another one.
                    int index = ev.getActionIndex();
                    if (ev.getPointerId(index) == mActivePointerId) {
                        // The remaining finger is taken: index 1 if the leaving finger is at index
                        // 0, else index 0.
                        int newIndex = index == 0 ? 1 : 0;
                        mActivePointerId = ev.getPointerId(newIndex);
                        mLastX = ev.getX(newIndex);
                        mLastY = ev.getY(newIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mIsDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // Velocities are in px per second; the faster axis must reach the system's
                        // minimum fling speed.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
                            mListener.onFling(ev.getX(), ev.getY(), vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // Both UP and CANCEL end here, so the tracker is recycled either way;
                    // mIsDragging is cleared on the next DOWN.
                    mActivePointerId = -1;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }
}
