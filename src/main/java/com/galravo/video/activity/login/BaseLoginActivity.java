/*
 * Shared base for the phone-number login screens. A subclass calls setContentView with its layout,
 * which binds whichever known views that layout has and then wires their listeners, so every field
 * is optional and each check skips absent ones. Every text change re-runs setLoginButtonState,
 * which enables the commit button only when each present field passes its rule. Clicks go through
 * onClick either to commit, which subclasses override, or to getCode, which requests a
 * verification code (kind chosen by isForgetPwd) and starts the countdown. After a login response,
 * subclasses call saveData, which stores the credentials and either redirects to password setup or
 * completes login through insertDataToSP.
 */
package com.galravo.video.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravo.lib.http.HttpCallback;
import com.galravo.lib.http.HttpException;
import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.galravo.video.SystemUtil;
import com.galravo.video.activity.message.MessageHelper;
import com.galravo.video.request.RequestHelper;
import com.galravo.video.utils.DisplayUtils;
import com.galravo.video.utils.IntentUtils;
import com.galravo.video.utils.SharePreferencesUtils;
import com.galravo.video.utils.StringUtils;
import com.galravo.video.widget.CountDownTextView;
import com.galravo.video.widget.WithClearEditText;

/**
 * 登录界面基类，用于登录界面的UI同逻辑统一，这样第一次登录界面保存密码界面和忘记密码界面的修改逻辑即可共用
 * 修改此基类的逻辑时需要同时看到子类的修改
 */
public class BaseLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BaseLoginActivity";

    protected WithClearEditText mAccountEdt;//手机号
    protected WithClearEditText mPwdEdt;//密码
    protected WithClearEditText mCodeEdt;//验证码

    protected Button mCommitBtn;//确定键
    protected CountDownTextView mGetCodeTxt;//获取验证码
    protected TextView mProtocolTxt, mSexTxt;//用户协议，性别
    protected ImageView mBottomIv;//底部图片
    protected WithClearEditText mNickNameEdt;//昵称

    /**
     * Binding has to follow layout inflation, so initUI and then setListener run here; a subclass
     * overriding initUI therefore sees the base fields already set after super.initUI().
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initUI();
        setListener();
    }

    /**
     * findViewById returns null for IDs the current layout lacks, which is why every later use of
     * these fields is null-checked.
     */
    public void initUI() {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
        }
        mAccountEdt = (WithClearEditText) findViewById(R.id.etAccount);
        mCodeEdt = (WithClearEditText) findViewById(R.id.etCode);
        mGetCodeTxt = (CountDownTextView) findViewById(R.id.tvGetCode);
        mPwdEdt = (WithClearEditText) findViewById(R.id.etPwd);
        mNickNameEdt = (WithClearEditText) findViewById(R.id.etNickName);
        mSexTxt = (TextView) findViewById(R.id.tvSex);
        mProtocolTxt = (TextView) findViewById(R.id.tvProtocol);

        if (mNickNameEdt != null) {
            // The text inserted by each edit goes to StringUtils.isNumAndLetterChinese as a whole;
            // if it fails, the whole insertion is replaced by an empty string and dropped,
            // otherwise it is kept unchanged.
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (!StringUtils.isNumAndLetterChinese(source)) {
                        return "";
                    } else {
                        return source;
                    }
                }
            };
            // The character filter runs first, then the length filter caps the nickname at 11
            // characters.
            mNickNameEdt.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(11)});
        }
        mCommitBtn = (Button) findViewById(R.id.btnCommit);
        mBottomIv = (ImageView) findViewById(R.id.ivBg);
        if (mBottomIv != null) {
            try {
                mBottomIv.setBackgroundResource(R.mipmap.bottom_bj);
                int w = DisplayUtils.getScreenWidth(this);
                // Multiplying before dividing keeps integer precision; a 1080 px wide screen gives
                // 1080 * 286 / 720 = 429 px of height.
                int h = w * 286 / 720;//根据UI给的图片比例，除以720再乘286,为了适配图片的尺寸
                // The cast assumes the image sits in a RelativeLayout; any exception from this
                // block is caught below, and the image keeps its layout height.
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) mBottomIv.getLayoutParams();
                rp.height = h;
                mBottomIv.setLayoutParams(rp);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each present input field and the sex text get a watcher that calls setLoginButtonState on
     * every change, so the button always reflects the current input; the listener must be attached
     * after initUI has bound the views.
     */
    public void setListener() {
        if (mAccountEdt != null) {
            mAccountEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setLoginButtonState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (mCodeEdt != null) {
            mCodeEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setLoginButtonState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (mPwdEdt != null) {
            mPwdEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setLoginButtonState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (mNickNameEdt != null) {
            mNickNameEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setLoginButtonState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


        if (mGetCodeTxt != null) {
            mGetCodeTxt.setOnClickListener(this);
        }
        if (mCommitBtn != null) {
            mCommitBtn.setOnClickListener(this);
        }
        if (mSexTxt != null) {
            mSexTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    setLoginButtonState();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // The base onClick has no case for the sex text, so clicking it does nothing unless a
            // subclass adds one.
            mSexTxt.setOnClickListener(this);
        }

        if (mProtocolTxt != null) {
            mProtocolTxt.setOnClickListener(this);
        }

    }

    /**
     * 设置登录按钮的状态
     */
    public void setLoginButtonState() {
        // Rules run in a fixed order and the first failure disables the button and returns; a
        // field missing from the layout skips its rule. For example, "1380013800" (10 characters)
        // disables it, while "13800138000" passes. Length is checked only as a minimum and the
        // characters are not checked for digits.
        if (mAccountEdt != null) {
            String account = mAccountEdt.getText().toString().trim();
            if (StringUtils.isEmpty(account) || (account.length() < 11) || !account.startsWith("1")) {
                mCommitBtn.setEnabled(false);
                return;
            }
        }
        if (mCodeEdt != null) {
            String code = mCodeEdt.getText().toString().trim();
            // The code must be exactly 6 characters after trimming, so 5 or 7 both keep the button
            // disabled.
            if (StringUtils.isEmpty(code) || (code.length() != 6)) {
                mCommitBtn.setEnabled(false);
                return;
            }
        }
        if (mPwdEdt != null) {
            String pwd = mPwdEdt.getText().toString().trim();
            // The password needs at least 6 characters after trimming; there is no upper bound
            // here.
            if (StringUtils.isEmpty(pwd) || (pwd.length() < 6)) {
                mCommitBtn.setEnabled(false);
                return;
            }
        }

        if (mNickNameEdt != null) {
            String nickName = mNickNameEdt.getText().toString().trim();
            if (StringUtils.isEmpty(nickName)) {
                mCommitBtn.setEnabled(false);
                return;
            }
        }

        if (mSexTxt != null) {
            String sex = mSexTxt.getText().toString().trim();
            if (StringUtils.isEmpty(sex)) {
                mCommitBtn.setEnabled(false);
                return;
            }
        }
        // Reached only when every field present in the layout has passed.
        mCommitBtn.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Subclasses call super.onClick first and add their own cases in a second switch.
        switch (view.getId()) {
            case R.id.btnCommit://提交
                commit();
                break;
            case R.id.tvProtocol://用户协议
                IntentUtils.entryWebViewActivity(mContext, "用户服务协议", "http://m.study.example/act/up?tplpath=xieyi20160517", false);
                break;
            case R.id.tvGetCode://获取验证码
                getCode();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // Uses the same phone rule as setLoginButtonState: an empty account gives a hint toast, a
        // bad format gives a format toast, and in both cases focus returns to the account field
        // with the keyboard shown.
        if (mAccountEdt != null) {
            String account = mAccountEdt.getText().toString().trim();
            if (StringUtils.isEmpty(account)) {
                mAccountEdt.requestFocus();
                showSoftInput();
                showToast(R.string.account_hint_2);
            } else {
                if ((account.length() >= 11) && account.startsWith("1")) {
                    showProgressBar();
                    RequestHelper.getLoginCode(account, isForgetPwd(), new HttpCallback<String>() {
                        @Override
                        public void onError(HttpException e) {
                            hideProgressBar();
                            showToast(e.getMessage());
                        }

                        @Override
                        public void onResponse(String data) {
                            // On success, focus moves to the code field and the countdown starts;
                            // it is stopped in onDestroy.
                            showToast("验证码已成功发送");
                            hideProgressBar();
                            mAccountEdt.clearFocus();
                            if (mCodeEdt != null) {
                                mCodeEdt.requestFocus();
                                showSoftInput();
                            }
                            if (mGetCodeTxt != null) {
                                mGetCodeTxt.play();
                            }
                        }
                    }, this);
                } else {
                    mAccountEdt.requestFocus();
                    showSoftInput();
                    showToast(R.string.phone_format_error);
                }
            }
        }
    }

    /**
     * Empty here; each subclass supplies its own submission.
     */
    public void commit() {
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started by getCode before the activity is torn down.
        if (mGetCodeTxt != null) {
            mGetCodeTxt.stop();
        }
        super.onDestroy();
    }

    /**
     * 是否是忘记密码了标示
     */
    public boolean isForgetPwd() {
        return false;
    }

    /**
     * After the base refresh, this screen closes itself unless it is already finishing.
     */
    @Override
    public void updatePage() {
        super.updatePage();
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * A non-empty userNo and token are each written to both BaseApplication and preferences. With
     * the first-login flag, a missing userNo or token, or any non-empty regcode, sends the user to
     * password setup with regcode and phone. For example, a response with userNo, token and
     * regcode "x" still redirects. Without the flag, the flow always goes to insertDataToSP.
     */
    public void saveData(String userNo, String token, String phone, boolean isFirstLoginActivity, String regcode) {
        if (!StringUtils.isEmpty(userNo)) {
            BaseApplication.getInstance().userNo = userNo;
            SharePreferencesUtils.insertString("USERNO", userNo);
        }
        if (!StringUtils.isEmpty(token)) {
            BaseApplication.getInstance().token = token;
            SharePreferencesUtils.insertString("TOKEN", token);
        }
        if (isFirstLoginActivity) {//第一次登录
            if (StringUtils.isEmpty(userNo) || StringUtils.isEmpty(token) || !StringUtils.isEmpty(regcode)) {
                IntentUtils.entrySetPwdActivity(mContext, regcode, phone);
            } else {
                insertDataToSP(userNo, token, phone);
            }
        } else {
            insertDataToSP(userNo, token, phone);
        }
    }

    public void insertDataToSP(String userNo, String token, String phone) {
        // Does nothing unless both userNo and token are non-empty; otherwise it sets the login
        // flags, saves the phone that LoginActivity later prefills, broadcasts "login_app",
        // initializes IM, passes the stored push registration id to MessageHelper and closes the
        // screen.
        if (!StringUtils.isEmpty(userNo) && !StringUtils.isEmpty(token)) {
            SharePreferencesUtils.insertBoolean("ISFIRSTLOGIN", true);
            SharePreferencesUtils.insertBoolean("ISLOGIN", true);
            SharePreferencesUtils.insertString("PHONE", phone);
            sendBroadcast(new Intent("login_app"));
            SystemUtil.initIM();
            MessageHelper messageHelper = new MessageHelper();
            messageHelper.onReceiveRegisterSuccess(this, SharePreferencesUtils.getString("KEY_XIAOMI_PUSH_REGID"));
            finish();
        }
    }
}
