/*
 * Changes the user's real name after an SMS code sent to their phone through SMSSDK is confirmed.
 * The UserInfo passed in the intent under "userInfo" fills the form, and the save button appears
 * only when the typed name is non-empty and differs from the stored one. Get-code requests
 * RECEIVE_SMS on API 23+ first, asks for a code and starts a 60-second countdown; save checks the
 * inputs and submits the code. SMSSDK events return through eventHandler to handleMessage on the
 * UI thread. A confirmed code triggers handler, which posts the full profile with the new name
 * and, on code "101", stores it in preferences and closes.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.UserInfo;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateRealNameActivity extends BaseActivityHX implements View.OnClickListener, Handler.Callback {
    private ImageView ivBack;
    private TextView tvSave, tvGetVerify, tvPhone;
    private ClearEditText cetRealName, cetVerifyCode;
    private TimeCount time;
    /**
     * Set true once a code has been requested and never reset, so after the first request save no
     * longer asks for one, even after the countdown ends.
     */
    private boolean isGet;
    private UserInfo userInfo;
    private Context mContext;
    private String verifyCode;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_real_name);
        mContext = this;
        initView();
        // Order matters. initView must run first because iniData fills its views, and initEvent
        // reads the userInfo that iniData loads.
        iniData();
        initEvent();
        initSDK();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvSave = findViewById(R.id.tv_save);
        tvGetVerify = findViewById(R.id.tv_get_verify);
        cetRealName = findViewById(R.id.cet_real_name);
        tvPhone = findViewById(R.id.tv_phone);
        cetVerifyCode = findViewById(R.id.cet_verify_code);
    }

    private void iniData() {
        // The extra must be present and carry a non-null real name, because initEvent and the text
        // watcher call methods on both.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        cetRealName.setText(userInfo.getRealName());
        tvPhone.setText(userInfo.getUserPhone());
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvGetVerify.setOnClickListener(this);
        // Puts the cursor after the prefilled name.
        cetRealName.setSelection(userInfo.getRealName().length());
        cetRealName.addTextChangedListener(realNameWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                String realName = cetRealName.getText().toString();
                // Checks run in this order: name not empty, a code was requested, code not empty.
                // Only the first failure is shown. The empty check does not trim, so a name of
                // only spaces passes.
                if (realName.equals("")) {
                    Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                verifyCode = cetVerifyCode.getText().toString();
                if (!isGet) {
                    Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (verifyCode.equals("")) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends only the phone number with country code 86 and the typed code. The outcome
                // arrives later through afterEvent, and the profile is posted only if the code is
                // confirmed.
                SMSSDK.submitVerificationCode("86", userInfo.getUserPhone(), verifyCode);
                break;
            case R.id.tv_get_verify:
                // On API 23+ the code is requested only once RECEIVE_SMS is granted. Otherwise the
                // permission dialog opens with request code 1, and onRequestPermissionsResult
                // repeats the same request steps after a grant.
                if (Build.VERSION.SDK_INT >= 23) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
                    } else {
                        SMSSDK.getVerificationCode("86", userInfo.getUserPhone());
                        isGet = true;
                        // isGet is set as soon as the request is issued, before the SDK reports
                        // that sending succeeded. The button stays unclickable until
                        // TimeCount.onFinish, 60000 ms later, ticking every 1000 ms.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        tvGetVerify.setClickable(false);
                    }
                } else {
                    SMSSDK.getVerificationCode("86", userInfo.getUserPhone());
                    isGet = true;
                    time = new TimeCount(60000, 1000);
                    time.start();
                    tvGetVerify.setClickable(false);
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the one passed to requestPermissions in onClick. A denial only
        // shows permission_error and leaves isGet false.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SMSSDK.getVerificationCode("86", userInfo.getUserPhone());
                    isGet = true;
                    time = new TimeCount(60000, 1000);
                    time.start();
                    tvGetVerify.setClickable(false);
                } else {
                    Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // afterEvent packs these values: event into arg1, result into arg2, payload into obj.
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;

        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // handler does not read the message's what value, so this empty message is enough
                // to start the profile upload.
                handler.sendEmptyMessage(1);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
            }
        } else if (result == SMSSDK.RESULT_ERROR) {
            // The SDK's error Throwable carries a JSON message. Its "detail" is shown only when
            // "status" is positive and detail is non-empty. Any other shape, or a parse failure,
            // is swallowed with no message to the user.
            try {
                Throwable throwable = (Throwable) data;
                throwable.printStackTrace();
                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                int status = object.optInt("status");
                if (status > 0 && !TextUtils.isEmpty(des)) {
                    Toast.makeText(this, des, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (Exception e) {
            }
        }

        // Returning false lets the Handler's own handleMessage run as well. handlerMsg is a plain
        // Handler, so that adds nothing.
        return false;
    }

    TextWatcher realNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Save is hidden when the text equals the stored name or is empty. For example, with
            // stored "AB", typing "AB" or clearing the field hides it, while "ABC" shows it.
            if (userInfo.getRealName().equals(cetRealName.getText().toString()) || cetRealName.getText().toString().equals("")) {
                tvSave.setVisibility(View.GONE);
            } else {
                tvSave.setVisibility(View.VISIBLE);
            }
        }
    };

    private EventHandler eventHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the SDK from posting events to a destroyed screen. Cancelling the
        // timer stops onTick and onFinish from touching views afterwards.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (time != null) {
            time.cancel();
        }
    }

    private void initSDK() {
        try {
            // Created on the UI thread during onCreate, so afterEvent, whatever thread it runs on,
            // reaches handleMessage on the UI thread.
            Handler handlerMsg = new Handler(this);
            SMSSDK.registerEventHandler(eventHandler = new EventHandler() {

                @Override
                public void afterEvent(int event, int result, Object data) {
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    handlerMsg.sendMessage(msg);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every profile field from userInfo unchanged, except REALNAME, which comes from the
     * input.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> map = new HashMap<>();
            map.put("USERID", userInfo.getUserId());
            map.put("USERNAME", userInfo.getUserName());
            map.put("HEADIMGURL", userInfo.getHeadImgUrl());
            map.put("SEX", userInfo.getSex());
            map.put("BIRTHDATE", userInfo.getBirthday());
            map.put("EDUCATION", userInfo.getSchool());
            map.put("JOB", userInfo.getJob());
            map.put("SIGNATURE", userInfo.getSignature());
            map.put("REALNAME", cetRealName.getText().toString());
            okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/perfectAppUser", map, userInfo.getUserId(), new OkHttpUtil.HttpCallBack() {
                @Override
                public void onSusscess(String data) {
                    BaseModel baseModel = DataPaser.json2Bean(data, BaseModel.class);
                    // On "101" the new name and the unchanged fields are written to preferences
                    // and the screen closes. Any other code only shows the server's message and
                    // keeps the form open.
                    if (baseModel.getCode().equals("101")) {
                        PrefrenceUtils.saveUser("REALNAME", cetRealName.getText().toString(), mContext);
                        PrefrenceUtils.saveUser("USERNAME", userInfo.getUserName(), mContext);
                        PrefrenceUtils.saveUser("SEX", userInfo.getSex(), mContext);
                        PrefrenceUtils.saveUser("BIRTHDATE", userInfo.getBirthday(), mContext);
                        PrefrenceUtils.saveUser("EDUCATION", userInfo.getSchool(), mContext);
                        PrefrenceUtils.saveUser("JOB", userInfo.getJob(), mContext);
                        PrefrenceUtils.saveUser("SIGNATURE", userInfo.getSignature(), mContext);
                        finish();
                        Toast.makeText(mContext, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, baseModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvGetVerify.setClickable(true);
            tvGetVerify.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59999 ms left shows "59秒".
            tvGetVerify.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
