/*
 * Validates the form in submit and posts old and new password with the stored MOBILE. On code
 * "101" it updates the stored password and closes.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the login password (old password, new one twice) through appcity/updatePassword.do.
 * A remembered LOGIN_PWD follows the change.
 */
public class SetPwdActivity extends BaseActivityHX implements View.OnClickListener {
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    /**
     * Old password, new password and its repetition, read only when submit is tapped.
     */
    private EditText etOldPwd, etPwd, etAlignPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        etOldPwd = findViewById(R.id.et_old_pwd);
        etPwd = findViewById(R.id.et_pwd);
        etAlignPwd = findViewById(R.id.et_alignpwd);
        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: both required fields, a match between the
     * new fields, then the new password's length. The length check applies only to the new
     * password: "abc12" (5 characters) is rejected, while 6 to 12 characters pass.
     */
    private void submit() {
        String oldPwd = etOldPwd.getText().toString();
        // Final so the response callback can store it after the request succeeds.
        final String password = etPwd.getText().toString();
        // The confirmation field is not checked for emptiness here; an empty one already fails the
        // equality check below.
        if ("".equals(oldPwd) || "".equals(password)) {
            ToastUtil.showMessage1(this, "密码不能为空", ToastUtil.LENGTH_LONG);
            return;
        }
        if (!password.equals(etAlignPwd.getText().toString())) {
            ToastUtil.showMessage1(this, "两次密码输入不一样", ToastUtil.LENGTH_LONG);
            return;
        }
        if (password.length() < 6 || password.length() > 12) {
            ToastUtil.showMessage1(this, "密码长度应为6-12位", ToastUtil.LENGTH_LONG);
            return;
        }
        // The stored mobile number is both the account key in the form and getJson's extra
        // argument to postMap.
        String mobile = PrefrenceUtils.getStringUser("MOBILE", this);
        Map<String, String> map = new HashMap<>();
        map.put("MOBILE", mobile);
        map.put("PASSWORD", oldPwd);
        map.put("NEWPASSWORD", password);
        okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/updatePassword.do", map, mobile, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                BaseModel baseModel = DataPaser.json2Bean(data, BaseModel.class);
                // The server's message is shown for every parsed response, failure or success, and
                // the application context keeps the toast alive after finish.
                if (baseModel != null) {
                    ToastUtil.showMessage1(getApplicationContext(), baseModel.getMsg(), ToastUtil.LENGTH_LONG);
                    if ("101".equals(baseModel.getCode())) {
                        // LOGIN_PWD is rewritten only when one is already stored, so users who
                        // never saved a password do not get one saved now.
                        if (!"".equals(PrefrenceUtils.getStringUser_("LOGIN_PWD", SetPwdActivity.this))) {
                            PrefrenceUtils.saveUser("LOGIN_PWD", password, SetPwdActivity.this);
                        }
                        // The screen stays open on any code other than "101", so the user can
                        // correct the input.
                        finish();
                    }
                }
            }
        });
    }
}
