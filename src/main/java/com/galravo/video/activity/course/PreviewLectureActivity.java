/*
 * Displays a PDF in a PdfReader view. The source is either a remote URL or a local path, both read
 * from the launching Intent. With a URL, it shows the file at the given path if the
 * download-finished flag is set, otherwise a cache file named by the MD5 of the URL, otherwise a
 * fresh download through LoadTempFileHelper with progress in the bar and size text. A render error
 * on a URL-sourced file retries source selection once. onDestroy cancels the download by its tag
 * and deletes the cache file.
 */
package com.galravo.video.activity.course;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galravo.lib.pdf.PdfReader;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.LoadTempFileHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.Md5Utils;
import com.galravo.video.utils.StringUtils;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

public class PreviewLectureActivity extends BaseActivity {

    protected LinearLayout pdfLoadLayout;
    protected TextView ttPdfTitle, ttNoticeText, ttPdfPreviewInfo;
    protected PdfReader pdfView;
    protected ProgressBar previewProgress;

    private String pdfUrl, pdfPath;
    /**
     * Cache location named by the URL hash; set only when the helper returns a cache directory,
     * and deleted in onDestroy.
     */
    private File previewPDF;
    private LoadTempFileHelper loadTempFileHelper;
    /**
     * Request tag equal to the URL, kept so onDestroy can cancel the same download.
     */
    private String tag;
    /**
     * Intent flag meaning the file at pdfPath is a completed download; false when the extra is
     * absent.
     */
    private Boolean pdfDownloadFinish;
    /**
     * ifErrorNeedDownload allows a single retry after a render error; showDownloadPDF marks that a
     * local or finished file is shown, which lets back navigation skip the confirmation dialog.
     */
    private boolean ifErrorNeedDownload = true, showDownloadPDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_preview_lecture);
        setNaviHeadTitle("文件预览");
        Intent intent = getIntent();
        pdfUrl = intent.getStringExtra("KEYPREVIEWPDFURL");
        pdfPath = intent.getStringExtra("KEYPDFPATH");
        String pdfName = intent.getStringExtra("KEYPDFNAME");
        pdfDownloadFinish = intent.getBooleanExtra("KEYPREVIEWPDFDOWNLOADFINISH", false);
        initView();
        // An empty URL selects local mode, where the notice stays visible until the reader reports
        // load complete.
        if (!TextUtils.isEmpty(pdfUrl)) {
            previewPDFFile(pdfUrl);
        } else {
            ttNoticeText.setVisibility(View.VISIBLE);
            ttNoticeText.setText("本地文件加载中...");
            watchPDF(pdfPath);
            showDownloadPDF = true;
        }
        if (!TextUtils.isEmpty(pdfName)) {
            ttPdfTitle.setText(pdfName);
        } else {
            ttPdfTitle.setText("");
        }
    }

    /**
     * Does nothing when the path is empty or not an existing regular file, so the loading notice
     * remains on screen.
     */
    private void watchPDF(String pdfPath) {
        if (!TextUtils.isEmpty(pdfPath)) {
            File pdf = new File(pdfPath);
            if (pdf.exists() && pdf.isFile()) {
                showPDF(pdf);
            }
        }
    }

    /**
     * Picks a source in order: finished file at pdfPath, then the cached file in the helper's
     * cache directory, then a new download. For example, with the flag false and no cache file
     * present, downloadPDF runs with the MD5 of the URL as file name.
     */
    private void previewPDFFile(String pdfUrl) {
        File loadPDF = TextUtils.isEmpty(pdfPath) ? null : new File(pdfPath);
        if (pdfDownloadFinish && loadPDF != null && loadPDF.exists() && loadPDF.isFile()) {
            showDownloadPDF = true;
            showPDF(loadPDF);
        } else {
            // The helper is created only on this branch, so it stays null when a finished local
            // file is shown and onDestroy then cancels nothing.
            loadTempFileHelper = new LoadTempFileHelper();
            String fileName = Md5Utils.getMD5(pdfUrl);
            File cacheFile = loadTempFileHelper.getCacheDir();
            if (cacheFile != null) {
                String cacheFileName = cacheFile.getAbsoluteFile() + File.separator + fileName;
                previewPDF = new File(cacheFileName);
                if (previewPDF.exists() && previewPDF.isFile()) {
                    showPDF(previewPDF);
                } else {
                    downloadPDF(pdfUrl, fileName);
                }
            } else {
                // Without a cache directory previewPDF remains null, so onDestroy has no file to
                // delete.
                downloadPDF(pdfUrl, fileName);
            }
        }
    }

    /**
     * Starts the download under a tag equal to the URL; callbacks update the progress bar and size
     * text and pass the finished file to showPDF.
     */
    private void downloadPDF(String pdfUrl, String fileName) {
        tag = pdfUrl;
        loadTempFileHelper.loadFile(pdfUrl, fileName, tag, new LoadTempFileHelper.Callback() {
            @Override
            public void onError(Exception e) {
                // On failure only a toast appears; the loading layout stays visible.
                showToast("加载该PDF失败");
            }

            @Override
            public void onResponse(File file) {
                // The file length is passed as both sizes so setLoadInfo picks the finished label,
                // and the bar is forced to full.
                long totalSize = file.length();
                setLoadInfo(totalSize, totalSize);
                previewProgress.setProgress(100);
                showPDF(file);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Percentage of bytes received; e.g. 512 KB of 2048 KB gives 0.25 * 100 = 25.
                previewProgress.setProgress((int) (currentSize * 1f / totalSize * 100f));
                setLoadInfo(currentSize, totalSize);
            }
        });
    }

    /**
     * Swaps the loading layout for the reader before loading; a missing or non-regular file is
     * ignored.
     */
    private void showPDF(File file) {
        if (file.isFile() && file.exists()) {
            pdfView.setVisibility(View.VISIBLE);
            pdfLoadLayout.setVisibility(View.GONE);
            pdfView.loadPDF(file, new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int i) {
                    LogUtils.e("loadCo");
                    ttNoticeText.setVisibility(View.GONE);
                }
            }, new OnErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    // In URL mode the first error hides the reader, shows the loading layout and
                    // reruns source selection; clearing the flag sends any later error to the
                    // error notice.
                    if (ifErrorNeedDownload && pdfUrl != null) {
                        pdfView.setVisibility(View.GONE);
                        pdfLoadLayout.setVisibility(View.VISIBLE);
                        previewPDFFile(pdfUrl);
                        ifErrorNeedDownload = false;
                    } else {
                        pdfView.setVisibility(View.GONE);
                        pdfLoadLayout.setVisibility(View.GONE);
                        ttNoticeText.setVisibility(View.VISIBLE);
                        ttNoticeText.setText("打开PDF文件出错");
                    }
                }
            });
        }
    }

    /**
     * Formats both byte counts with the platform file-size formatter and chooses the finished
     * label once currentSize reaches totalSize, otherwise the in-progress label, with
     * "current/total" in parentheses.
     */
    private void setLoadInfo(long currentSize, long totalSize) {
        String currentSizeString = Formatter.formatFileSize(this, currentSize);
        String totalSizeString = Formatter.formatFileSize(this, totalSize);
        String _finalString;
        if (currentSize >= totalSize) {
            _finalString = StringUtils.join("加载完成  ", "(", currentSizeString, "/", totalSizeString, ")");
        } else {
            _finalString = StringUtils.join("正在加载...  ", "(", currentSizeString, "/", totalSizeString, ")");
        }
        ttPdfPreviewInfo.setText(_finalString);
    }

    /**
     * Binds the views; the notice starts hidden and is shown only by local mode or a render error.
     */
    private void initView() {
        ttPdfTitle = (TextView) findViewById(R.id.tt_pdf_title);
        ttPdfPreviewInfo = (TextView) findViewById(R.id.tt_pdf_preview_info);
        previewProgress = (ProgressBar) findViewById(R.id.preview_progress);
        pdfView = (PdfReader) findViewById(R.id.pdfview);
        pdfLoadLayout = (LinearLayout) findViewById(R.id.pdf_load_layout);
        ttNoticeText = (TextView) findViewById(R.id.tt_notice_text);
        ttNoticeText.setVisibility(View.GONE);
    }

    @Override
    public void onLeftNaviBtnClick(View view) {
        // Without a URL the base class handles the button; otherwise it routes through
        // onBackPressed so the confirmation rule applies.
        if (pdfUrl == null) {
            super.onLeftNaviBtnClick(view);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves directly with no URL or when a local or finished file is shown; otherwise a
        // dialog warns the preview will reload, and only its confirm button calls finish.
        if (pdfUrl == null || showDownloadPDF) {
            super.onBackPressed();
        } else {
            DialogUtils.show(this, "提示", false, "确定要返回吗，返回后再次预览将重新加载", 0, "取消", null, "确认",
                    new DialogUtils.OnClickDialogListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an ongoing download by its URL tag.
        if (pdfUrl != null) {
            if (loadTempFileHelper != null) {
                loadTempFileHelper.cancleByTag(tag);
            }
        }
        // 删除在线预览的文件
        if (previewPDF != null) {
            // Removing the cache file means a later preview of the same URL downloads again,
            // matching the dialog's warning.
            try {
                previewPDF.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
