// Stand-in for the android-pdf-viewer library's PDFView (native PDF renderer, not available here).
// Opens the file, counts its pages from the "/Type /Page" objects, reports load, page changes and
// errors to the listeners on the main thread; it renders no page, only a plain background. A vertical
// fling turns the page when swipe is enabled.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    private int mPageCount;
    private int mCurrentPage;
    private boolean mSwipeEnabled;
    private DefaultScrollHandle mScrollHandle;
    private OnPageChangeListener mOnPageChangeListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setBackgroundColor(Color.LTGRAY);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mSwipeEnabled || Math.abs(velocityY) < Math.abs(velocityX)) return false;
                jumpTo(velocityY < 0 ? mCurrentPage + 1 : mCurrentPage - 1);
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return mPageCount;
    }

    /** Moves to the page (0-based, kept within the document) and reports the change. */
    public void jumpTo(int page) {
        if (mPageCount == 0) return;
        page = Math.max(0, Math.min(page, mPageCount - 1));
        if (page == mCurrentPage) return;
        mCurrentPage = page;
        onPageChanged();
    }

    private void onPageChanged() {
        if (mScrollHandle != null) mScrollHandle.setPageNum(mCurrentPage + 1);
        if (mOnPageChangeListener != null) mOnPageChangeListener.onPageChanged(mCurrentPage, mPageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mPageCount > 0 && mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Counts the page objects of a PDF file; a missing, unreadable or page-less file throws. */
    static int countPages(File file) throws IOException {
        // Pages are counted in the raw bytes, so page objects kept inside compressed object
        // streams are not seen, and such a file fails here; the real view reads the page tree
        // through its native renderer.
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file: " + file);
        int count = 0;
        Matcher m = PAGE_OBJECT.matcher(text);
        while (m.find()) count++;
        if (count == 0) throw new IOException("no pages found in " + file);
        return count;
    }

    private void load(final Configurator c) {
        mHandler.removeCallbacksAndMessages(null);
        mPageCount = 0;
        mCurrentPage = 0;
        mSwipeEnabled = c.swipe;
        mOnPageChangeListener = c.onPageChangeListener;
        if (mScrollHandle != null) removeView(mScrollHandle);
        mScrollHandle = c.scrollHandle;
        int count;
        // The file is read and counted on the calling thread, so load() blocks for the whole read;
        // the real library decodes the document on a background task and calls back afterwards.
        try {
            count = countPages(c.file);
        } catch (final IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (c.onErrorListener != null) c.onErrorListener.onError(e);
                }
            });
            return;
        }
        mPageCount = count;
        mCurrentPage = Math.max(0, Math.min(c.defaultPage, count - 1));
        if (mScrollHandle != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            addView(mScrollHandle, lp);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (c.onLoadCompleteListener != null) c.onLoadCompleteListener.loadComplete(mPageCount);
                onPageChanged();
            }
        });
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean swipe = true;
        private DefaultScrollHandle scrollHandle;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Nothing is rendered, so there are no annotations to draw. */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /** Nothing is rendered, so there is no zoom to double-tap into. */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /** Page objects are counted from the file as stored; no decryption is done. */
        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener l) {
            onPageChangeListener = l;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener l) {
            onLoadCompleteListener = l;
            return this;
        }

        public Configurator onError(OnErrorListener l) {
            onErrorListener = l;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
