/*
 * Shows a PDF in a popup, either from a local file or from a URL. For a URL the file name is the
 * MD5 of the URL, looked up in the current user's download folder. If that file exists it is shown
 * directly. Otherwise the popup first shows a progress layout while a PreViewHolder downloads the
 * file, and when the download finishes the holder swaps in the reader. Closing the popup during
 * the download removes the download task.
 */
package com.galravo.lib.pdf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravo.lib.http.download.DownloadHelp;
import com.galravo.lib.http.download.DownloadList;
import com.galravo.lib.md5.MD5;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.widget.PopupWindowWrap;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.lzy.okhttpserver.download.DownloadInfo;

import java.io.File;

public class PdfReaderManager {

    /**
     * Returns without showing anything for a null activity, a null or missing path, or a
     * directory. The popup is shown only while the activity is not finishing, but the PDF is
     * loaded into the view either way.
     */
    public static void showPdf(Activity act, File file) {
        if (act == null || file == null || !file.exists() || !file.isFile()) {
            return;
        }
        View pdfView = LayoutInflater.from(act).inflate(R.layout.layout_pdf_reader, null);

        final PopupWindowWrap popupWindowWrap = new PopupWindowWrap(act);
        popupWindowWrap.setContentView(pdfView);
        if (act != null && !act.isFinishing()) {
            if (popupWindowWrap != null && !popupWindowWrap.isShowing()) {
                popupWindowWrap.show();
            }
        }
        pdfView.findViewById(R.id.pdf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowWrap.dismiss();
            }
        });
        loadPDF(pdfView, file);
    }

    /**
     * The same URL always hashes to the same file name, so once a download has finished, a later
     * call finds the file and takes the local branch instead of downloading again.
     */
    public static void showPdf(Activity act, String url) {
        if (act == null || TextUtils.isEmpty(url)) {
            return;
        }
        String fileName = MD5.encode(url);
        DownloadList downloadList = new DownloadList(BaseApplication.getInstance().userNo, false);
        DownloadHelp downloadHelp = downloadList.getDownloadHelper();
        String filePath = downloadHelp.getFilePath(fileName);
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            showPdf(act, file);
        } else {
            // The download branch builds its own popup, whose dismiss and back-button handling are
            // wired by PreViewHolder rather than here.
            View pdfView = LayoutInflater.from(act).inflate(R.layout.layout_pdf_reader, null);
            PopupWindowWrap popupWindowWrap = new PopupWindowWrap(act);
            popupWindowWrap.setContentView(pdfView);
            if (act != null && !act.isFinishing()) {
                if (popupWindowWrap != null && !popupWindowWrap.isShowing()) {
                    popupWindowWrap.show();
                }
            }
            PreViewHolder holder = new PreViewHolder(pdfView, downloadHelp, popupWindowWrap);
            holder.refresh(fileName);
            holder.loadFile(fileName, url, null);

        }
    }

    /**
     * Hides the loading layout and shows the reader in the same inflated view, so the same call
     * works for a file that already exists and for one whose download has just finished.
     */
    private static void loadPDF(View view, File file) {
        PdfReader pdfReader = view.findViewById(R.id.pdfview);
        view.findViewById(R.id.pdf_load_layout).setVisibility(View.GONE);
        pdfReader.setVisibility(View.VISIBLE);
        pdfReader.loadPDF(file, null, new OnErrorListener() {
            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * Binds download callbacks to the popup's views: progress updates the text, finishing loads
     * the file into the reader, and an error shows a failure message while the popup stays open.
     */
    public static class PreViewHolder extends DownloadList.ViewHolder implements View.OnClickListener {
        private TextView mProgressTextView;
        private PopupWindowWrap mPopupWindowWrap;
        private DownloadHelp mDownloadHelp;
        private View mBackBtn;

        public PreViewHolder(View view, DownloadHelp downloadHelp, PopupWindowWrap popupWindowWrap) {
            super(view, downloadHelp);
            mDownloadHelp = downloadHelp;
            mPopupWindowWrap = popupWindowWrap;
            // Dismissal, whether it comes from the back button or elsewhere, removes the download
            // task for mFileName and then releases the holder.
            mPopupWindowWrap.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mDownloadHelp.removeTaskFromFileName(mFileName);
                    release();
                }
            });
            mProgressTextView = view.findViewById(R.id.preview_progress_text);
            mBackBtn = view.findViewById(R.id.pdf_back);
            mBackBtn.setOnClickListener(this);
        }

        @Override
        public void refreshUI() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pdf_back:
                    if (mPopupWindowWrap != null) {
                        mPopupWindowWrap.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (mProgressTextView != null) {
                // Both lengths are looked up by the download's URL; for example, 2048 of 10240
                // bytes reads as "(2048/10240)" after the loading text.
                mProgressTextView.setText("正在加载... (" + mDownloadHelp.getDownloadLength(downloadInfo.getUrl()) + "/" + mDownloadHelp.getTotalLength(downloadInfo.getUrl()) + ")");
            }
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // The path is the download's target folder joined to its file name, and the view from
            // getConvertView is the popup layout passed to the constructor.
            String file = downloadInfo.getTargetFolder() + File.separator + downloadInfo.getFileName();
            loadPDF(getConvertView(), new File(file));
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            if (mProgressTextView != null) {
                mProgressTextView.setText("加载失败");
            }
        }

        @Override
        public void onPreExecute(DownloadInfo downloadInfo) {
        }

    }
}
