/*
 * Resets an account password in two stages joined by an SMS verification SDK. The code button
 * sends a code to the entered phone under country code 86 and starts a 60-second countdown that
 * locks the button. Submit stores the phone, both passwords and the code in fields, but only sends
 * the code to the SDK. SDK results pass through the registered EventHandler into
 * handleMessage(Message). A completed code check then messages the handler field, which validates
 * the stored passwords and posts the reset request. initSDK registers in onCreate before any SDK
 * call, and onDestroy unregisters it and cancels the timer.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets the activity itself receive the SDK events that initSDK
 * forwards through a Handler.
 */
public class ResetPwd_Activity extends BaseActivityHX implements View.OnClickListener,Handler.Callback {

    private OkHttpUtil okHttpUtil=new OkHttpUtil();
    private ClearEditText etPhone;
    private ClearEditText etAlignpwd;
    private ClearEditText etPwd;
    private ClearEditText etValidate;
    private TextView tvSubmit;
    private TextView getValidate;
    /**
     * Replaced on every code request; onDestroy cancels whichever timer was started last.
     */
    private TimeCount time;
    private ImageView regis_back;

    /**
     * These four values are captured in onClick and read later, after the SDK confirms the code,
     * by the handler field.
     */
    private String user_phone;
    private String Password;
    private String alignPwd;
    private String SMS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        initView();
        initSDK();
    }
    /**
     * Runs only after the SDK reports a successful code check; the message contents are ignored
     * and the checks use the fields saved at submit time. The checks run in this order: the
     * password is present, the confirmation is present, the two are equal, and the length is 6 to
     * 12. For example "abc12" (5 characters) is rejected, while "abc123" passes and is sent.
     */
    Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!"".equals(Password)&&Password!=null){
                if ("".equals(alignPwd)||alignPwd==null){
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "确认密码不能为空", ToastUtil.LENGTH_LONG);
                    return;
                }
                if (!alignPwd.equals(Password)){
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "两次密码输入不一样", ToastUtil.LENGTH_LONG);
                    return;
                }
                if(Password.length()<6||Password.length()>12){
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "密码长度应为6-12位", ToastUtil.LENGTH_LONG);
                    return;
                }
                Map<String, String > map=new HashMap<>();
                map.put("NEWPASSWORD",Password);
                map.put("MOBILE",user_phone);
                // These three keys form the request body; the phone also goes as the third
                // argument of postMap.
                map.put("TYPE","A");
                okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/resetPassword.do", map, ""+ user_phone, new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        BaseModel baseModel = DataPaser.json2Bean(data,BaseModel.class);
                        if(baseModel!=null){
                            // Code "101" counts as success and closes the screen; any other code
                            // shows the server message and keeps the form open. A null parse
                            // result shows nothing.
                            if (baseModel.getCode().equals("101")){
                                ToastUtil.showMessage1(getApplicationContext(), baseModel.getMsg(), ToastUtil.LENGTH_LONG);
                                finish();

                            }else{
                                ToastUtil.showMessage1(getApplicationContext(), baseModel.getMsg(), ToastUtil.LENGTH_LONG);
                            }
                        }

                    }
                });
            }else{
                ToastUtil.showMessage1(ResetPwd_Activity.this, "密码不能为空", ToastUtil.LENGTH_LONG);
            }

        }
    };
    /**
     * Kept in a field so onDestroy can unregister the exact instance registered here.
     */
    private EventHandler eventHandler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK callbacks from reaching a destroyed activity, and cancelling the
        // timer stops onTick and onFinish from touching its views.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (time != null) {
            time.cancel();
        }
    }

    private void initSDK() {
        try {
            // Created from onCreate, so it is bound to the main thread's looper and
            // handleMessage(Message) may update views and show toasts.
            final Handler handlerMsg = new Handler(this);
            // Forward SMS SDK events to handleMessage on this thread
            SMSSDK.registerEventHandler(eventHandler = new EventHandler() {
                @Override
                public void afterEvent(final int event, final int result, final Object data) {
                    // event goes in arg1, result in arg2 and the payload in obj;
                    // handleMessage(Message) unpacks the same three slots.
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

    private void initView() {
        etAlignpwd=findViewById(R.id.et_alignpwd);
        etPwd=findViewById(R.id.et_pwd);
        etValidate=findViewById(R.id.et_validate);
        etPhone=findViewById(R.id.et_phone);
        tvSubmit=findViewById(R.id.tv_submit);
        getValidate=findViewById(R.id.get_validate);
        regis_back=findViewById(R.id.regis_back);



        tvSubmit.setOnClickListener(this);
        regis_back.setOnClickListener(this);
        getValidate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimmed for the code request; the submit branch overwrites it with the untrimmed text.
        user_phone =etPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.get_validate:// 获取验证码
                // From API 23 RECEIVE_SMS is a runtime permission; if it is missing, the code
                // request resumes in onRequestPermissionsResult under request code 1. Earlier
                // versions skip the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(ResetPwd_Activity.this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ResetPwd_Activity.this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
                    }else {
                        if (TextUtils.isEmpty(user_phone)) {
                            ToastUtil.showMessage1(ResetPwd_Activity.this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                            return;
                        }
                        SMSSDK.getVerificationCode("86", user_phone);
                        // 60*1000 = 60000 ms in total with a tick every 1000 ms; the button stays
                        // unclickable until onFinish.
                        time = new TimeCount(60*1000,1000);
                        time.start();
                        getValidate.setClickable(false);
                    }
                } else {
                    if (TextUtils.isEmpty(user_phone)) {
                        ToastUtil.showMessage1(ResetPwd_Activity.this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                        return;
                    }
                    SMSSDK.getVerificationCode("86", user_phone);
                    time = new TimeCount(60*1000,1000);
                    time.start();
                    getValidate.setClickable(false);
                }
                break;
            case R.id.tv_submit:
                 user_phone = etPhone.getText().toString();
                 Password = etPwd.getText().toString();
                 alignPwd = etAlignpwd.getText().toString();
                 SMS = etValidate.getText().toString();

                if ("".equals(user_phone)||user_phone==null){
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                    return;

                }

                if(TextUtils.isEmpty(SMS)){
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "验证码不能为空", ToastUtil.LENGTH_LONG);
                    return;
                }

                // Only the code is checked here; the password rules run in the handler field once
                // the SDK reports EVENT_SUBMIT_VERIFICATION_CODE complete, so password errors
                // appear only after a valid code.
                SMSSDK.submitVerificationCode("86", user_phone, SMS);
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the requestPermissions call in onClick; user_phone still holds
        // the number read on that click.
        if ((requestCode == 1) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (TextUtils.isEmpty(user_phone)) {
                    ToastUtil.showMessage1(ResetPwd_Activity.this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                    return;
                }
                SMSSDK.getVerificationCode("86", user_phone);
                time = new TimeCount(60*1000,1000);
                time.start();
                getValidate.setClickable(false);
            } else {
                Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (result == SMSSDK.RESULT_COMPLETE) {                //回调完成
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { //提交验证码成功
                // The 1 is just a trigger; the handler field does not read what.
                handler.sendEmptyMessage(1);
            }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { //获取验证码成功
                ToastUtil.showMessage1(ResetPwd_Activity.this, "发送验证码成功", ToastUtil.LENGTH_LONG);
            }
        } else if (result == SMSSDK.RESULT_ERROR){ //回调有错
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;
                // On error the payload is a Throwable whose message is parsed as JSON. Its
                // "detail" is shown only when "status" is above 0 and detail is not empty, e.g.
                // status 1 with a detail string. Parse failures are caught and show nothing.
                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");
                int status = object.optInt("status");
                if (status > 0 && !TextUtils.isEmpty(des)) {
                    ToastUtil.showMessage1(ResetPwd_Activity.this, des, ToastUtil.LENGTH_LONG);
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    /**倒计时60s**/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Re-enables the button and changes its label to a retry prompt.
            getValidate.setClickable(true);
            getValidate.setText("重新获取");
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Integer division drops the remainder, so 59400 ms left shows as "59秒".
            getValidate.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
