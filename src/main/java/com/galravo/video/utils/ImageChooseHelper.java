/*
 * Lets an activity pick one image from the camera, the system gallery or an in-app album, and can
 * then crop it with either the system crop intent or an in-app crop screen. The constructor
 * creates two temp files and registers an album broadcast receiver. That receiver's single-path
 * results go through the same crop-or-finish choice as gallery results. Camera, gallery and crop
 * screens report back through onActivityResult, which the owning activity has to forward here, and
 * single-image results reach the callback through chooseOver. Multi-image album selections go
 * straight to the callback's list overload, and onDestroy unregisters the receiver.
 */
package com.galravo.video.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galravo.video.BaseActivity;
import com.galravo.video.activity.album.AlbumBroadcastReceiver;
import com.galravo.video.model.CropModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageChooseHelper {
    private static final String TAG = "ImageChooseHelper";

    private BaseActivity mBaseActivity;
    private boolean mIsNeedCrop = false;//是否需要裁剪
    private boolean mIsSystemComesCrop = true; //裁剪是否是系统自带
    private boolean mIsSystemComesPhoto = true;//是否是系统自带相册
    private File mFileTakePhone;//拍照后的文件
    private File mFileCrop = null;//裁剪后的文件
    /**
     * The crop size is in pixels and defaults to 100dp converted in initParams; setOtherParams can
     * replace it.
     */
    private int mCropWidth;
    private int mCropHeight;
    /**
     * Only customCropImage reads the ratio; the system crop intent always asks for a fixed 1:1
     * aspect.
     */
    private float mRatio = 1.0f;
    private ArrayList<String> mChooseImgs = new ArrayList<String>();
    private int mMaxCount = 9;

    /**
     * onActivityResult routes on these codes, so any other request of the owning activity that
     * uses 0, 1 or 2 and is forwarded here would be handled as a camera, gallery or crop result.
     */
    public static final int REQUEST_FOR_TAKE_PHOTO = 0;
    public static final int REQUEST_FOR_FROM_ALBUM = 1;
    public static final int REQUEST_FOR_CUT = 2;

    /**
     * Holds the last path resolved from a gallery result. The system-crop branch of
     * onActivityResult falls back to it when the crop screen wrote no file and returned no bitmap.
     */
    private String pathChoosed = "";

    private AlbumBroadcastReceiver mReceiver;

    private ImageChooseCallBack mImageChooseCallBack;


    /**
     * One overload receives a single image path, the other the list delivered by a multi-select
     * album.
     */
    public interface ImageChooseCallBack {
        public void onChooseOver(String path);

        public void onChooseOver(ArrayList<String> listPath);
    }

    /**
     * initParams runs right away, so building a helper already creates the temp files and
     * registers the receiver that onDestroy later releases.
     */
    public ImageChooseHelper(BaseActivity baseActivity, boolean needCrop,
                             ImageChooseCallBack imageChooseCallBack) {
        mBaseActivity = baseActivity;
        mIsNeedCrop = needCrop;
        mImageChooseCallBack = imageChooseCallBack;
        initParams();
    }

    public void initParams() {
        mCropWidth = DisplayUtils.dip2px(100); //默认裁剪尺寸
        mCropHeight = DisplayUtils.dip2px(100);
        String fileTakePhoneDir = null;
        // The external app files dir is used when an SD card is reported, otherwise the internal
        // files dir. If the chosen getter returns null the variable stays null, and string
        // concatenation then produces a directory path that begins with "null".
        if (AppInfoUtils.isSDCardAvailable()) {//若存在SD卡
            if (mBaseActivity.getExternalFilesDir(null) != null) {
                fileTakePhoneDir = mBaseActivity.getExternalFilesDir(null).getPath();
            }
        } else {
            if (mBaseActivity.getFilesDir() != null) {
                fileTakePhoneDir = mBaseActivity.getFilesDir().getPath();
            }
        }
        LogUtils.e("ImageChooseHelper fileTakePhoneDir=", (fileTakePhoneDir + File.separator + "img"));
        File fileDirGazeImg = new File(fileTakePhoneDir + File.separator + "img");

        if (!fileDirGazeImg.exists()) {
            fileDirGazeImg.mkdirs();
        }

        // createTempFile adds a unique number to each name. If it throws, the file fields stay
        // null and the later null checks skip the crop and camera branches.
        try {
            mFileTakePhone = File.createTempFile("phone", ".jpg", fileDirGazeImg); //拍照后的文件
            mFileCrop = File.createTempFile("crop", ".jpg", fileDirGazeImg); //裁剪后的文件
            LogUtils.e(TAG,
                    " mFileTakePhone.getAbsolutePath()=" + mFileTakePhone.getAbsolutePath()
                            + " mFileCrop.getAbsolutePath()" + mFileCrop.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, " initParams IOException");
        }

        mReceiver = new AlbumBroadcastReceiver(mBaseActivity);
        mReceiver.registerAlbumReceiver();
        mReceiver.setAlbumSelectedListener(new AlbumBroadcastReceiver.AlbumSelectedListener() {

            @Override
            public void onAlbumSelected(String path) {
                // An empty path from the receiver is dropped without calling back.
                if (!StringUtils.isEmpty(path)) {
                    if (mIsNeedCrop) {
                        if (mIsSystemComesCrop) {
                            systemCropImage(path);
                        } else if (mFileCrop != null) {
                            ImageChooseHelper.this.customCropImage(path,
                                    mFileCrop.getAbsolutePath());
                        }
                    } else {
                        ImageChooseHelper.this.chooseOver(path);
                    }
                }
            }

            @Override
            public void onAlbumSelected(ArrayList<String> listSelected) {
                if (mImageChooseCallBack != null) {
                    mImageChooseCallBack.onChooseOver(listSelected);
                }
            }

        });
    }

    /**
     * 显示相册、拍照选择框
     */
    public void showChooseDialog() {
        // The first listener starts the camera; the second opens the system or in-app album
        // depending on mIsSystemComesPhoto.
        DialogUtils.showChooseImageDialog(mBaseActivity, new View.OnClickListener() {

                    public void onClick(View v) {
                        takePhoto();
                    }
                },
                new View.OnClickListener() {

                    public void onClick(View v) {
                        if (mIsSystemComesPhoto) {
                            chooseImgFromSystemAlbum();
                        } else {
                            chooseImgFromCustomAlbum();
                        }
                    }
                });
    }

    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //系统自带相机
            // The camera writes the full-size image into mFileTakePhone, and every capture reuses
            // and overwrites that same file. If the file is null, the exception is caught below
            // and a toast is shown.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTakePhone)); //临时保存的话用这个

            mBaseActivity.startActivityForResult(intent, REQUEST_FOR_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            mBaseActivity.showToast("无法使用相机拍照功能");
        }
    }

    /**
     * 选择图片
     *
     */
    public void chooseImgFromCustomAlbum() {
        // The already-selected list and the limit are passed along so the album screen can show
        // earlier choices and cap new ones.
        IntentUtils.entryAlbumListActivity(mBaseActivity, mChooseImgs, mMaxCount);
    }

    public void chooseImgFromSystemAlbum() {
        // The external-storage image picker is tried first. If no activity handles it, the same
        // intent is retried with the internal content URI. If that also fails, only a stack trace
        // is printed.
        Intent mIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        mIntent.putExtra("return-data", false);

        //某些用户手机的系统相册不兼容，需要判断并处理
        boolean isError = false;
        try {
            mBaseActivity.startActivityForResult(mIntent, REQUEST_FOR_FROM_ALBUM);
        } catch (ActivityNotFoundException e) {
            isError = true;
        }
        if (isError) {
            try {
                mIntent.setAction(Intent.ACTION_PICK);
                mIntent.setData(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                mBaseActivity.startActivityForResult(mIntent, REQUEST_FOR_FROM_ALBUM);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //选择图片完成后裁剪
    private void systemCropImage(String chooseImgFilePath) {
        // Returns without launching anything when there is no source path or no crop target file.
        if (StringUtils.isEmpty(chooseImgFilePath) || mFileCrop == null) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(chooseImgFilePath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mCropWidth);
        intent.putExtra("outputY", mCropHeight);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileCrop));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Asking for the bitmap in the "data" extra gives the REQUEST_FOR_CUT branch a second
        // source when the crop app leaves the output file empty.
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);

        try {
            // Opening and closing a stream truncates mFileCrop to zero bytes. This lets the size
            // check in onActivityResult tell fresh crop output apart from an earlier round's file.
            new FileOutputStream(mFileCrop).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mBaseActivity.startActivityForResult(intent, REQUEST_FOR_CUT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //选择图片完成后，自定义裁剪
    public void customCropImage(final String pathChoosedFile, final String pathOutputFile) {
        // Either path being empty means the crop screen is never launched.
        if (StringUtils.isEmpty(pathChoosedFile) || StringUtils.isEmpty(pathOutputFile)) {
            return;
        }

        CropModel cropModel = new CropModel();
        cropModel.pathChoosedFile = pathChoosedFile; //选择的原图文件，用于对原图进行裁剪
        cropModel.pathOutputFile = pathOutputFile; //裁剪后输出的文件路径
        cropModel.width = mCropWidth;
        cropModel.height = mCropHeight;
        cropModel.ratio = mRatio;
        // The custom crop screen uses the same request code as the system crop. Its result is then
        // handled by the custom branch, which hands mFileCrop over directly.
        IntentUtils.entryCropActivity(mBaseActivity, cropModel, REQUEST_FOR_CUT);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored and no callback is made.
        if (resultCode == mBaseActivity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_TAKE_PHOTO://照相
                    if (mIsNeedCrop) {
                        // Both files must exist before cropping a photo, because the crop reads
                        // the photo file and writes into the crop file.
                        if (mFileTakePhone != null && mFileCrop != null) {
                            if (mIsSystemComesCrop) {
                                LogUtils.e("ImageChooseHepler",
                                        " REQUEST_FOR_TAKE_PHOTO SystemCropImage="
                                                + mFileTakePhone.getAbsolutePath()); //转到系统自带裁剪
                                systemCropImage(mFileTakePhone.getAbsolutePath());
                            } else {
                                customCropImage(mFileTakePhone.getAbsolutePath(),
                                        mFileCrop.getAbsolutePath());
                            }
                        }
                    } else {
                        if (mFileTakePhone != null) {
                            chooseOver(mFileTakePhone.getAbsolutePath());
                        }
                    }
                    break;
                case REQUEST_FOR_FROM_ALBUM://选择系统相册图片
                    LogUtils.e(TAG, " from album data=" + data);
                    // A null result intent ends the gallery flow without a callback.
                    if (data != null) {
                        Uri originalUri = data.getData();
                        String path =
                                AlbumChooseImgHelper.getImageAbsolutePath(mBaseActivity,
                                        originalUri);
                        pathChoosed = path;
                        // When the URI cannot be resolved to a file path, the action string of the
                        // result is parsed as a URI and its path is used instead.
                        if (StringUtils.isEmpty(pathChoosed) && !StringUtils.isEmpty(data.getAction())) {
                            pathChoosed = Uri.parse(data.getAction()).getPath();
                        }
                        LogUtils.e(TAG, " from album pathChoosed=" + pathChoosed);
                        if (!StringUtils.isEmpty(pathChoosed)) {
                            if (mIsNeedCrop) {
                                if (mIsSystemComesCrop) {
                                    LogUtils.e("ImageChooseHepler", " REQUEST_FOR_FROM_ALBUM SystemCropImage="
                                            + pathChoosed);
                                    systemCropImage(pathChoosed);
                                } else {
                                    if (mFileCrop != null) {
                                        customCropImage(pathChoosed, mFileCrop.getAbsolutePath());
                                    }
                                }
                            } else {
                                chooseOver(pathChoosed);
                            }
                        }
                    }
                    break;
                // Crop results come in here from both the system crop intent and the custom crop
                // screen.
                case REQUEST_FOR_CUT:
                    if (mFileCrop != null) {
                        if (mIsSystemComesCrop) {
                            try {
                                // A size of zero means the crop app wrote nothing into the
                                // truncated mFileCrop. The code then saves the returned "data"
                                // bitmap as PNG, or if there is none, recompresses pathChoosed to
                                // mCropWidth by mCropHeight into mFileCrop.
                                if (DataCleanManager.getFolderSize(mFileCrop) <= 0) {
                                    FileOutputStream foutput = null;
                                    Bitmap bmap = null;
                                    try {
                                        if (data != null) {
                                            bmap = data.getParcelableExtra("data");
                                        }
                                        if (bmap != null) {
                                            foutput = new FileOutputStream(mFileCrop);
                                            bmap.compress(Bitmap.CompressFormat.PNG, 100, foutput);
                                        } else {
                                            if (!StringUtils.isEmpty(pathChoosed)) {
                                                Uri outputUri = Uri.fromFile(mFileCrop);
                                                Uri inputUri = Uri.parse(pathChoosed);
                                                BitmapUtils.compressImageFile(mCropWidth, mCropHeight,
                                                        inputUri, outputUri);
                                            }
                                        }
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (foutput != null)
                                            try {
                                                foutput.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        // Recycling frees the bitmap's pixel memory as soon as it
                                        // has been written out.
                                        if (bmap != null && !bmap.isRecycled()) {
                                            bmap.recycle();
                                        }
                                    }
                                    chooseOver(mFileCrop.getAbsolutePath());
                                } else {
                                    chooseOver(mFileCrop.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //自定义裁剪
                            chooseOver(mFileCrop.getAbsolutePath());
                        }
                    }

                    break;
            }
        }
    }

    private void chooseOver(String choosedPath) {
        // A null callback or path throws instead of being skipped. The exception is caught only in
        // the system-crop branch of onActivityResult; from the other branches and from the album
        // receiver it reaches the caller.
        if (mImageChooseCallBack != null && choosedPath != null) {
            mImageChooseCallBack.onChooseOver(choosedPath);
        } else {
            throw new NullPointerException("mImageChooseCallBack is null,pathChoosed is null");
        }
    }

    /**
     * 设置裁剪参数
     *
     * @param isSystemComesPhoto 是否是系统自带相册
     * @param isSystemComesCrop  是否是系统自带裁剪
     * @param cropWidth          裁剪的宽度
     * @param cropHeight         裁剪的高度
     */
    public void setOtherParams(boolean isSystemComesPhoto, boolean isSystemComesCrop,
                               int cropWidth, int cropHeight) {
        // The new values take effect on the next launch. The two flags are also read when a result
        // arrives, so changing them between a launch and its result changes which branch handles
        // that result.
        mIsSystemComesPhoto = isSystemComesPhoto;
        mIsSystemComesCrop = isSystemComesCrop;

        mCropWidth = cropWidth;
        mCropHeight = cropHeight;
    }

    /**
     * 相册界面已经选中的图片列表
     *
     * @param listSelected 已经选中的图片路径
     */
    public void setChooseImgs(ArrayList<String> listSelected) {
        // The caller's list object itself is stored, not a copy, so later changes the caller makes
        // to it show up in the next album launch.
        mChooseImgs = listSelected;
    }

    /**
     * 设置相册界面最大可选数量
     *
     * @param maxCount 允许选择的最大张数，默认9
     */
    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    /**
     * @param ratio 设置裁剪比例，默认1:1
     */
    public void setRatio(float ratio) {
        // Only the custom crop screen gets this ratio; the system crop stays at 1:1.
        mRatio = ratio;
    }

    /**
     * 清除监听广播
     */
    public void onDestroy() {
        // The receiver is unregistered through the activity, releasing the registration made in
        // initParams, and this should be called before the activity is destroyed.
        if (mReceiver != null) {
            mBaseActivity.unregisterReceiver(mReceiver);
        }
    }
}
