/*
 * Wraps the PDF library's configurator chain in one call. A file opens on page 0 with swipe,
 * double-tap, no password and a scroll handle, and only the listeners that are not null are
 * attached before load() starts rendering.
 */
package com.galravo.lib.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

public class PdfReader extends PDFView {
    public PdfReader(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Any of l, lc and e may be null; each is attached only when present, and load() must come
     * last because it starts rendering with whatever has been configured.
     */
    public void loadPDF(File file, OnPageChangeListener l, OnLoadCompleteListener lc, OnErrorListener e) {
        Configurator configurator = fromFile(file)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .enableSwipe(true)
                .enableDoubletap(true)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(new DefaultScrollHandle(getContext()));
        if (l != null) {
            configurator.onPageChange(l);
        }
        if (lc != null) {
            configurator.onLoad(lc);
        }
        if (e != null) {
            configurator.onError(e);
        }
        configurator.load();
    }

    /**
     * Same as the four-argument form, with no page-change listener.
     */
    public void loadPDF(File file, OnLoadCompleteListener lc, OnErrorListener e) {
        loadPDF(file, null, lc, e);
    }
}
