/*
 * Lets the user edit their nickname, sex and head picture and save them to the server. On creation
 * the current profile is fetched and shown. Text watchers on the nickname and sex fields call
 * setLoginButtonState, which also copies the trimmed nickname into mNickName. Choosing a picture
 * previews it and blocks saving through mPendingHeadPath. It then fetches an upload token and
 * uploads the file, and the resulting URL goes into mHeadPic, which allows saving again. save()
 * sends mNickName, mHeadPic and mGender; on success it updates the app-wide user info, persists it
 * and closes the screen.
 */
package com.galravo.video.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.lib.image.ImageLoadCallback;
import com.galravo.lib.image.ImageLoader;
import com.galravo.lib.qiniu.QiniuCallBackImpl;
import com.galravo.lib.qiniu.QiniuClient;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.request.model.LoginUserInfo;
import com.galravo.video.utils.DialogUtils;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.ImageChooseHelper;
import com.galravo.video.utils.LogUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 更新用户个人信息
 */
public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdateUserInfoActivity";
    private ImageView mHeadImg;
    /**
     * Empty until the server returns a head picture or an upload finishes. save() sends whatever
     * this holds; saving stays disabled while a chosen picture has not been uploaded.
     */
    private String mHeadPic = "";
    /**
     * Local path of the chosen head picture whose upload has not yet set mHeadPic, or null.
     */
    private String mPendingHeadPath = null;
    private EditText mNickNameEdt;
    private TextView mSexTxt;
    /**
     * 0 means no sex chosen; onClick and refreshUI use 1 for 男 and 2 for 女.
     */
    private int mGender = 0;
    private Button mSaveBtn;
    private ImageChooseHelper mImageChooseHelper;
    /**
     * Trimmed nickname that save() sends; setLoginButtonState refreshes it from the text box and
     * refreshUI from the server profile.
     */
    private String mNickName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateuserinfo);
        // initUI must run before setListener, because the listeners are attached to views that
        // initUI looks up.
        initUI();
        setListener();
    }

    public void initUI() {
        setNaviHeadTitle("个人资料");
        setNaviLeftButton(R.drawable.guanbi);
        mHeadImg = (ImageView) findViewById(R.id.ivHead);
        mNickNameEdt = (EditText) findViewById(R.id.etNickName);
        mSexTxt = (TextView) findViewById(R.id.tvSex);
        mSaveBtn = (Button) findViewById(R.id.btnSave);
        mImageChooseHelper = new ImageChooseHelper(mContext, true, new ImageChooseHelper.ImageChooseCallBack() {

            @Override
            public void onChooseOver(String imagePath) {
                LogUtils.e(TAG, " path=" + imagePath);
                // The chosen file is shown at once from its local path, before any upload, with
                // the default avatar as placeholder.
                ImageLoader.load(mContext, R.drawable.default_avatar_new, Uri.fromFile(new File(imagePath)),
                        new ImageLoadCallback() {
                            @Override
                            public void handler(Bitmap bitmap) {
                                mHeadImg.setImageBitmap(bitmap);
                            }
                        });
                // The save button stays disabled from here until the upload below has set
                // mHeadPic.
                mPendingHeadPath = imagePath;
                setLoginButtonState();
                // 7牛上传图片
                getQiniuToken(imagePath);
            }

            @Override
            public void onChooseOver(ArrayList<String> Images) {

            }

        });
        // Both size arguments are 100dp converted to pixels, the same size refreshUI requests for
        // the server picture.
        mImageChooseHelper.setOtherParams(true, true, DisplayUtils.dip2px(100), DisplayUtils.dip2px(100));

        // Only starts the profile request; the views are filled later in its callback.
        getUserInfo();
    }

    public void setListener() {
        findViewById(R.id.llHead).setOnClickListener(this);
        findViewById(R.id.llSex).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        // Every edit in the nickname box re-runs the save-button check, which also keeps mNickName
        // current for save().
        mNickNameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // In this class the sex label changes only through the dialog choice or refreshUI, and
        // each change re-checks the save button.
        mSexTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void getUserInfo() {
        RequestHelper.getUserInfo(new HttpCallback<LoginUserInfo>() {

            @Override
            public void onError(HttpException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(LoginUserInfo response) {
                // Filling the fields fires the text watchers, which may enable the save button.
                refreshUI(response);

                // Disabling after refreshUI undoes any enabling the watchers did while the fields
                // were filled, so saving waits for a user edit.
                if (mSaveBtn != null) {
                    mSaveBtn.setEnabled(false);
                }
            }
        }, this);
    }

    /**
     * Requests an upload token (type argument 1) and, if the reply carries one, uploads path; the
     * progress bar is hidden between the two steps and shown again for the upload.
     */
    public void getQiniuToken(final String path) {
        showProgressBar();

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
                if (jsonObject != null) {
                    final String token = jsonObject.getString("token");
                    final String hosturl = jsonObject.getString("hosturl");
                    final String bucketName = jsonObject.getString("bucketName");
                    // If the reply is not a JSON object or has no token, no upload starts and
                    // mPendingHeadPath keeps its value, so saving stays disabled until a later
                    // choice uploads; the same holds after onError.
                    if (!StringUtils.isEmpty(token)) {
                        showProgressBar();
                        uploadQiniu(token, hosturl, path, bucketName);
                    }
                }
            }
        }, this);
    }

    public void uploadQiniu(final String token, final String hosturl, final String path, final String bucketName) {
        QiniuClient qiniuClient = new QiniuClient(token, path, new QiniuCallBackImpl() {
            @Override
            public void onUploadFinished(ArrayList<String> urlPaths) {
                hideProgressBar();
                // The path check drops the result of an upload that a newer choice has replaced:
                // after choosing A then B, A finishing leaves mHeadPic alone because
                // mPendingHeadPath is B. Only the first returned key is used.
                if (urlPaths != null && urlPaths.size() > 0 && path.equals(mPendingHeadPath)) {
                    // For example, hosturl "host" and key "k.jpg" give "host/k.jpg".
                    mHeadPic = hosturl + "/" + urlPaths.get(0);
                    LogUtils.e(TAG + " http", "headpic=" + mHeadPic);
                    mPendingHeadPath = null;
                    setLoginButtonState();
                }
            }

            @Override
            public void onItemFailed(String localPath, String message) {
                super.onItemFailed(localPath, message);
                hideProgressBar();
            }
        });
        qiniuClient.doUpload(bucketName);
    }

    /**
     * Sends the fields as last updated rather than reading the views; the last two string
     * arguments are always empty.
     */
    public void save() {
        showProgressBar();
        RequestHelper.updateUserInfo(mNickName, mHeadPic, mGender, "", "", new HttpCallback<String>() {

            @Override
            public void onError(HttpException e) {
                hideProgressBar();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                hideProgressBar();
                // The screen closes only when the app-wide user info exists; otherwise only the
                // progress bar is hidden and the screen stays open.
                if (BaseApplication.getInstance().userInfo != null) {
                    BaseApplication.getInstance().userInfo.gender = mGender;
                    BaseApplication.getInstance().userInfo.headPic = mHeadPic;
                    BaseApplication.getInstance().userInfo.nickName = mNickName;

                    // The broadcast and the stored JSON both come after the in-memory fields are
                    // updated, so both carry the new nickname, picture and sex.
                    sendBroadcast(new Intent("UserCenterActivityRefresh"));
                    SharePreferencesUtils.insertString("LOGINUSERINFO", JSON.toJSONString(BaseApplication.getInstance().userInfo));
                    showToast("保存成功");
                    finish();
                }
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHead:
                mImageChooseHelper.showChooseDialog();
                break;
            case R.id.llSex:
                // The dialog receives the current sex text, trimmed.
                DialogUtils.showSelectSexDialog(mContext, mSexTxt.getText().toString().trim(), new DialogUtils.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        mSexTxt.setText(text);
                        // Any text other than 男 or 女 updates the label but leaves mGender as it
                        // was.
                        if ("男".equals(text))
                            mGender = 1;
                        else if ("女".equals(text))
                            mGender = 2;
                    }
                });
                break;
            case R.id.btnSave:
                save();
                break;
            default:
                break;
        }

    }

    /**
     * Controls the save button: enabled only when both the trimmed nickname and the sex text are
     * non-empty and no chosen head picture awaits upload.
     */
    public void setLoginButtonState() {
        // mNickName is refreshed before the early return, so it stays current even while an upload
        // is pending.
        mNickName = mNickNameEdt.getText().toString().trim();
        if (mPendingHeadPath != null) {
            mSaveBtn.setEnabled(false);
            return;
        }
        if (StringUtils.isEmpty(mNickName)) {
            mSaveBtn.setEnabled(false);
        } else {
            if (mSexTxt != null) {
                String sex = mSexTxt.getText().toString().trim();
                if (StringUtils.isEmpty(sex)) {
                    mSaveBtn.setEnabled(false);
                    return;
                }
            }
            mSaveBtn.setEnabled(true);
        }

    }

    public void refreshUI(LoginUserInfo response) {
        // A null response changes nothing. With no server picture the default image is shown and
        // mHeadPic keeps its previous value.
        if (response != null) {
            if (!StringUtils.isEmpty(response.headPic)) {
                mHeadPic = response.headPic;
                // The server URL is rewritten by StringUtils.replaceURL with a 100dp square size
                // before loading.
                ImageLoader.load(mContext, R.drawable.default_avatar_new,
                        StringUtils.replaceURL(mHeadPic, DisplayUtils.dip2px(100), DisplayUtils.dip2px(100)),
                        new ImageLoadCallback() {
                            @Override
                            public void handler(Bitmap bitmap) {
                                mHeadImg.setImageBitmap(bitmap);
                            }
                        });
            } else
                mHeadImg.setImageResource(R.drawable.default_avatar_new);
            if (!StringUtils.isEmpty(response.nickName)) {
                mNickName = response.nickName;
                mNickNameEdt.setText(mNickName);
                // Places the cursor after the last character of the nickname.
                mNickNameEdt.setSelection(mNickNameEdt.getText().toString().length());
            } else
                mNickNameEdt.setText("");
            // mGender takes the server value as it is; values other than 1 and 2 leave the label
            // empty, but save() still sends them.
            mGender = response.gender;
            if (mGender == 1) {
                mSexTxt.setText("男");
            } else if (mGender == 2) {
                mSexTxt.setText("女");
            } else
                mSexTxt.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the helper, whatever the request code.
        mImageChooseHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base class teardown runs.
        mImageChooseHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies to every finish, including the one after a successful save.
        overridePendingTransition(R.anim.slide_nomove, R.anim.slide_up_out);
    }
}
