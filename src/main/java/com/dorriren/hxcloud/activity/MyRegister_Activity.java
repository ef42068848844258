/*
 * Registers a new user in two stages: an SMS verification code is requested and checked through
 * SMSSDK, and only when SMSSDK reports the check complete is the rest of the form validated and
 * posted to the register endpoint. onClick copies the form into the string fields. The
 * EventHandler built in initSDK receives SMSSDK results and posts its UI work with runOnUiThread,
 * and checkAndCommit and startRegister then read those same fields. The handler is registered in
 * onCreate and unregistered in onDestroy, which also cancels any running countdown. Requesting a
 * code disables the button for 60 seconds through TimeCount; on Android 6.0 and later the
 * RECEIVE_SMS permission is asked for first and onRequestPermissionsResult resumes the request.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 *
 */
public class MyRegister_Activity extends BaseActivityHX implements View.OnClickListener {
    private TextView tvSubmit,getValidate;// 提交按钮,//获取验证码按钮
    private ClearEditText etPhone,etPwd,etAlignpwd,etRealname,etUsername,etValidate;
    /**
     * Filled in onClick and read later by checkAndCommit and startRegister after the asynchronous
     * SMSSDK callback, so they hold what the form contained when submit was pressed.
     */
    private String userName,user_phone,realName,Password,alignPwd,SMS;
    private ImageView regis_back;
    private  OkHttpUtil okHttpUtil=new OkHttpUtil();
    /**
     * Replaced by a new countdown on each code request; onDestroy cancels the latest one so its
     * ticks do not touch the button after the screen is gone.
     */
    private TimeCount time;
    /**
     * Kept as a field so onDestroy can unregister the same instance initSDK registered.
     */
    private EventHandler eventHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initSDK();
    }

    /**
     * 初始化SMSSDK，事件处理handler枚举用来处理相关事件,根据返回的result判断是否成功
     * -1为成功
     * 非-1为失败
     */
    private void initSDK() {

        eventHandler = new EventHandler() {
            // The UI work in each branch is posted with runOnUiThread, so toasts and the form
            // checks in checkAndCommit run on the main thread.
            public void afterEvent(final int event, final int result, final Object data) {
                // Only RESULT_COMPLETE counts as success; any other result is handled as an error
                // whose data is cast to a Throwable.
                if (result == SMSSDK.RESULT_COMPLETE){
                    //如果是智能校验验证码
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The code has been verified, so the remaining form checks and the
                                // register request run only from here.
                                checkAndCommit();
                            }
                        });
                    }else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        //如果是获取验证码
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMessage1(MyRegister_Activity.this, "验证码已发送", ToastUtil.LENGTH_LONG);
                            }
                        });

                    }
                }else {
                    //错误处理
                    final Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    try {
                        // The error message is parsed as JSON and its "detail" text is shown if
                        // non-empty; a message that is not JSON goes to the catch below and no
                        // toast is shown.
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());
                        final String des = jsonObject.optString("detail");
                        if (!TextUtils.isEmpty(des)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMessage1(MyRegister_Activity.this, des, ToastUtil.LENGTH_LONG);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // From here on afterEvent receives the results of both getVerificationCode and
        // submitVerificationCode calls made by this screen.
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        etUsername=findViewById(R.id.et_username);
        etRealname=findViewById(R.id.et_realname);
        etAlignpwd=findViewById(R.id.et_alignpwd);
        etPwd=findViewById(R.id.et_pwd);
        etValidate=findViewById(R.id.et_validate);
        etPhone = findViewById(R.id.et_phone);
        tvSubmit = findViewById(R.id.tv_submit);
        getValidate=findViewById(R.id.get_validate);
        regis_back=findViewById(R.id.regis_back);
        tvSubmit.setOnClickListener(this);
        regis_back.setOnClickListener(this);
        getValidate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, so both the submit and the code-request paths see
        // the current trimmed number; onRequestPermissionsResult reuses this value.
        user_phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;

            case R.id.tv_submit:
                userName=etUsername.getText().toString();
                realName=etRealname.getText().toString();
                Password=etPwd.getText().toString();
                alignPwd=etAlignpwd.getText().toString();
                SMS=etValidate.getText().toString();
                // Only username, phone and code are checked before contacting SMSSDK; real name
                // and the passwords are checked in checkAndCommit once the code is verified.
                if ("".equals(userName) || userName == null) {
                    ToastUtil.showMessage1(this, "用户名不能为空", ToastUtil.LENGTH_LONG);
                    return;
                } else if("".equals(user_phone) || user_phone == null) {
                    ToastUtil.showMessage1(this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                    return ;
                }else if (TextUtils.isEmpty(SMS)){
                    ToastUtil.showMessage1(this, "验证码不能为空", ToastUtil.LENGTH_LONG);
                    return;
                }
                //提交验证码校验，校验通过后再提交注册
                SMSSDK.submitVerificationCode("86",user_phone,SMS);
                // The verification outcome arrives later in afterEvent as
                // EVENT_SUBMIT_VERIFICATION_CODE; nothing else happens on this click.
                break;
            case R.id.get_validate:
                // Below Android 6.0 the runtime check is skipped and the code is requested
                // directly; from 6.0 on, a missing RECEIVE_SMS grant opens the permission prompt
                // with request code 1 and the request continues in onRequestPermissionsResult.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    //检测权限
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                            != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
                    } else {
                        //验证电话号码，获取验证码
                        if (TextUtils.isEmpty(user_phone)){
                            ToastUtil.showMessage1(this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                            return;
                        }
                        SMSSDK.getVerificationCode("86",user_phone);
                        // 60000 ms total with a tick every 1000 ms; the button stays unclickable
                        // until TimeCount.onFinish re-enables it.
                        time = new TimeCount(60000, 1000);
                        time.start();
                        //60s按钮不可点击
                        getValidate.setClickable(false);
                    }
                }else{
                    //验证电话号码，获取验证码
                    if (TextUtils.isEmpty(user_phone)){
                        ToastUtil.showMessage1(this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                        return;
                    }
                    SMSSDK.getVerificationCode("86",user_phone);
                    time = new TimeCount(60000, 1000);
                    time.start();
                    //60s按钮不可点击
                    getValidate.setClickable(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the one passed to requestPermissions in onClick.
        if (requestCode == 1 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            //判断权限是否被打开
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the phone number captured by the click that opened the permission prompt.
                if (TextUtils.isEmpty(user_phone)){
                    ToastUtil.showMessage1(this, "手机号码不能为空", ToastUtil.LENGTH_LONG);
                    return;
                }
                SMSSDK.getVerificationCode("86",user_phone);
                time = new TimeCount(60000, 1000);
                time.start();
                //60s按钮不可点击
                getValidate.setClickable(false);
            } else {
                // On denial no code is requested and the button stays clickable.
                Toast.makeText(this, R.string.permission_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and stops: real name, password,
     * confirmation, equality, then length 6 to 12 inclusive; e.g. "abc12" (5 characters) is
     * rejected, "abc123" passes.
     */
    private void checkAndCommit() {
        if ("".equals(realName) || realName == null) {
            ToastUtil.showMessage1(this, "真实姓名不能为空", ToastUtil.LENGTH_LONG);
            return;
        } else if ("".equals(Password) || Password == null) {
            ToastUtil.showMessage1(this, "密码不能为空", ToastUtil.LENGTH_LONG);
            return;
        }else if ("".equals(alignPwd) || alignPwd == null) {
            ToastUtil.showMessage1(this, "确认密码不能为空", ToastUtil.LENGTH_LONG);
            return;
        }else if(!alignPwd.equals(Password)){
            ToastUtil.showMessage1(this, "两次密码输入不一样", ToastUtil.LENGTH_LONG);
            return;
        }else if(Password.length() < 6 || Password.length() > 12){
            ToastUtil.showMessage1(this, "密码长度应为6-12位", ToastUtil.LENGTH_LONG);
            return;
        }
        startRegister();
    }

    /**
     * 获取验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        /**
         * Used with 60000 ms and 1000 ms intervals to lock the code button between requests.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button and relabels it so a new code can be requested.
            getValidate.setClickable(true);
            getValidate.setText("重新获取");
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left, truncated; e.g. 45500 ms remaining displays as 45秒.
            getValidate.setText(millisUntilFinished / 1000 + "秒");
        }
    }
    /**
     * 注册接口
     */
    private void startRegister() {
        // Sends username, password, phone and real name; the verification code itself is not
        // included.
        Map map=new HashMap();
        map.put("USERNAME", userName);
        map.put("PASSWORD", Password);
        map.put("MOBILE", user_phone);
        map.put("REALNAME", realName);
        // Only a parsed response with code "101" closes the screen; any other code shows the
        // server's message, and an unparseable response shows nothing.
        okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/register.do", map, "" + userName, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String resultStr) {
                BaseModel mBaseModel = DataPaser.json2Bean(resultStr, BaseModel.class);
                if (mBaseModel != null) {
                    if (mBaseModel.getCode().equals("101")) {
                        ToastUtil.showMessage1(getApplicationContext(), "注册成功", ToastUtil.LENGTH_LONG);
                        finish();
                    } else {
                        ToastUtil.showMessage1(getApplicationContext(), mBaseModel.getMsg(),ToastUtil.LENGTH_LONG);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops this handler from receiving further SMSSDK events after the activity is destroyed.
        SMSSDK.unregisterEventHandler(eventHandler);
        if (time != null) {
            time.cancel();
        }
    }
}
