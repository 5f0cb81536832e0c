/*
 * Collects a just-registered user's profile (avatar, sex, nickname) and submits it with the
 * password and registration code handed over by the previous screen. Picking an album image shows
 * a local preview, marks it pending so commit is disabled, fetches an upload token, uploads the
 * file to Qiniu, and on completion builds the avatar URL and clears the pending mark. An avatar
 * already stored on the server is fetched at start and used unless a new one is uploaded. Commit
 * maps the sex label to a code, sends the update, and on success stores the session values through
 * saveData.
 */
package com.galravo.video.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.qiniu.QiniuCallBackImpl;
import com.galravo.lib.qiniu.QiniuClient;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.ImageChooseHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.ShapeImageView;

import java.io.File;
import java.util.ArrayList;

public class SetUserInfoActivity extends BaseLoginActivity {

    private static final String TAG = "SetUserInfoActivity";

    private ShapeImageView mHeadImg;//头像控件

    /**
     * Registration code, phone number and password come from the previous screen's extras; the
     * code and password go to updateUserInfo, the phone number to saveData.
     */
    private String mRegCode;

    private String mAccount;

    private String mPwd;

    private ImageChooseHelper mImageChooseHelper;

    /**
     * Avatar URL sent by commit: set from the server's existing profile or, after an upload, as
     * hosturl + "/" + key; stays null if neither happened.
     */
    private String mHeadPic;//用户头像

    /**
     * Local path of the chosen avatar whose upload has not yet set mHeadPic, or null. While set,
     * commit stays disabled.
     */
    private String mPendingHeadPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setuserinfo);
    }

    @Override
    public void initUI() {
        super.initUI();
        //进行导航栏设定
        setNaviLeftButton(R.drawable.white_back);
        //初始化控件
        mHeadImg = (ShapeImageView) findViewById(R.id.ivHead);
        //获取上个界面传递的值
        Intent intent = getIntent();
        // Extras keys are "pwd", "regcode" and "phone"; a missing extra leaves the field null.
        mPwd = intent.getStringExtra("pwd");
        mRegCode = intent.getStringExtra("regcode");
        mAccount = intent.getStringExtra("phone");

        //监听事件
        mHeadImg.setOnClickListener(this);

        // 图片框架初始化
        mImageChooseHelper = new ImageChooseHelper(SetUserInfoActivity.this, true, new ImageChooseHelper.ImageChooseCallBack() {

            @Override
            public void onChooseOver(final String path) {
                LogUtils.e(TAG, " path=" + path);

                // Preview comes from the local file at once, with the default avatar as
                // placeholder, before any upload has finished.
                ImageLoader.load(mContext, R.drawable.default_avatar, Uri.fromFile(new File(path)), new ImageLoadCallback() {
                    @Override
                    public void handler(Bitmap bitmap) {
                        mHeadImg.setImageBitmap(bitmap);
                    }
                });

                // Setting the pending path before setLoginButtonState disables commit until this
                // upload finishes; choosing another image replaces the path, so an earlier upload
                // finishing later fails the path check in uploadQiniu and is ignored.
                mPendingHeadPath = path;
                setLoginButtonState();
                getQiniuToken(path);
            }

            @Override
            public void onChooseOver(ArrayList<String> images) {

            }
        });

        mImageChooseHelper.setOtherParams(true, true, DisplayUtils.dip2px(100), DisplayUtils.dip2px(100));

        //拉取用户信息
        RequestHelper.getUserInfo(new HttpCallback<LoginUserInfo>() {
            @Override
            public void onError(HttpException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(LoginUserInfo response) {
                // Only a non-empty headPic replaces mHeadPic; a null response or empty value
                // leaves the avatar as it was.
                if (response != null && !StringUtils.isEmpty(response.headPic)) {
                    mHeadPic = response.headPic;

                    //加载头像
                    ImageLoader.load(mContext, R.drawable.default_avatar, mHeadPic, new ImageLoadCallback() {
                        @Override
                        public void handler(Bitmap bitmap) {
                            mHeadImg.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the avatar and sex views are handled here; other clicks are left to the base class.
        switch (v.getId()) {
            case R.id.ivHead:
                mImageChooseHelper.chooseImgFromSystemAlbum();
                break;
            case R.id.tvSex:
                DialogUtils.showSelectSexDialog(mContext, mSexTxt.getText().toString().trim(), new DialogUtils.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        mSexTxt.setText(text);

                        // After a sex is picked, focus goes to the nickname field if it is still
                        // empty; otherwise it moves to the commit button and the keyboard is
                        // hidden.
                        if (StringUtils.isEmpty(mNickNameEdt.getText().toString().trim())) {
                            mNickNameEdt.requestFocus();
                        } else {
                            mNickNameEdt.clearFocus();
                            mCommitBtn.requestFocus();

                            //  100 毫秒后自动隐藏软键盘
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideSoftInput();
                                }
                            }, 100);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void commit() {
        // "男" gives 1, "女" gives 2; any other label, including an empty one, sends 0.
        int sex = 0;
        String sexName = mSexTxt.getText().toString().trim();
        if ("男".equals(sexName)) {
            sex = 1;
        } else if ("女".equals(sexName)) {
            sex = 2;
        }

        String nickName = mNickNameEdt.getText().toString().trim();

        // The progress bar is hidden in both callbacks, so it never stays up after the request
        // ends.
        showProgressBar();
        //发送请求完善资料
        RequestHelper.updateUserInfo(nickName, mHeadPic, sex, mPwd, mRegCode, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();

                // On success userNo and token are read from BaseApplication and saved with the
                // phone number; the false and "" arguments are passed as they stand.
                saveData(BaseApplication.getInstance().userNo, BaseApplication.getInstance().token, mAccount, false, "");
            }
        }, this);
    }

    @Override
    public void setLoginButtonState() {
        super.setLoginButtonState();
        // Runs after super so it can only turn the button off: whatever the base rules decide,
        // commit is disabled while an avatar upload is pending.
        if (mPendingHeadPath != null) {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the album result to the helper, which then calls onChooseOver with the chosen
        // path.
        mImageChooseHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求七牛token
     *
     * @param path 待上传的图片路径
     */
    public void getQiniuToken(final String path) {
        // This progress bar covers the token request only; a second one shown before uploadQiniu
        // is hidden by the upload callbacks.
        showProgressBar();

        //发送请求获取七牛token
        RequestHelper.getQiniuToken(1, new HttpCallback<String>() {
            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                JSONObject jsonObject = JSON.parseObject(response);
                // If the body does not parse to an object or the token is empty, no upload starts
                // and mPendingHeadPath stays set, so commit remains disabled until another image
                // is chosen; the same holds after onError.
                if (jsonObject != null) {
                    String token = jsonObject.getString("token");
                    String hosturl = jsonObject.getString("hosturl");
                    String bucketName = jsonObject.getString("bucketName");

                    if (!StringUtils.isEmpty(token)) {
                        showProgressBar();

                        uploadQiniu(token, hosturl, path, bucketName);
                    }
                }
            }
        }, this);
    }

    public void uploadQiniu(String token, final String hosturl, final String path, String bucketName) {
        //上传头像到七牛
        QiniuClient qiniuClient = new QiniuClient(token, path, new QiniuCallBackImpl() {
            @Override
            public void onUploadFinished(ArrayList<String> dataList) {
                hideProgressBar();

                // Only the first returned key is used: with hosturl h and key k, mHeadPic becomes
                // "h/k". Clearing the pending path and then refreshing the button state re-enables
                // commit.
                if (dataList != null && dataList.size() > 0 && path.equals(mPendingHeadPath)) {
                    mHeadPic = hosturl + "/" + dataList.get(0);
                    LogUtils.e("SetUserInfoActivity http", "headpic" + "=" + mHeadPic);
                    mPendingHeadPath = null;
                    setLoginButtonState();
                }
            }

            @Override
            public void onItemFailed(String filePath, String error) {
                super.onItemFailed(filePath, error);
                // A failed upload hides the progress bar but keeps the pending path, so commit
                // stays disabled.
                hideProgressBar();
            }
        });

        qiniuClient.doUpload(bucketName);
    }

    @Override
    protected void onDestroy() {
        // The helper is created in initUI, so it is null if that never ran.
        if (mImageChooseHelper != null) {
            mImageChooseHelper.onDestroy();
        }
        super.onDestroy();
    }
}
