/*
 * Edits either the user name or the signature of a UserInfo passed in the Intent, picked by the
 * "index" extra (1 for the name, any other value for the signature). Only the matching input field
 * is shown. A shared TextWatcher shows the Save button only while the text is non-empty and
 * differs from the stored value. Saving writes the new text into the UserInfo and posts every
 * profile field to the server. On result code "101" it copies the profile into preferences and
 * closes; on any other code it shows the server's message.
 */
package com.dorriren.hxcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 个人信息 修改
 */
public class UpdateUserInfoActivity extends BaseActivityHX implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSave;
    private ClearEditText etUpdate;
    private EditText etSintrue;
    /**
     * title sets the header text; index chooses the mode, and the same test (index == 1) is
     * repeated in initData, onClick and the watcher, so all three must agree on it.
     */
    private String title;
    private int index;
    /**
     * Edited in place and then sent whole, so fields this screen never shows are posted back
     * unchanged.
     */
    private UserInfo userInfo;
    private Context mContext;
    private  OkHttpUtil okHttpUtil = new OkHttpUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user_info);
        mContext = this;
        // initView must run first, because initData writes to the views it looks up.
        initView();
        initData();
    }

    private void initData() {
          Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing extra defaults to 1, which is user-name mode.
        index = intent.getIntExtra("index",1);
         // The userInfo extra and the field being edited must be non-null, because .length() is
         // called on them just below.
         userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        tvTitle.setText(title);
        if(index ==1 ){
            etUpdate.setText(userInfo.getUserName());
            // Puts the cursor after the last character, so the user can keep typing at the end.
            etUpdate.setSelection(userInfo.getUserName().length());
            etUpdate.setVisibility(View.VISIBLE);
            etSintrue.setVisibility(View.GONE);
        }else  {
            etUpdate.setVisibility(View.GONE);
            etSintrue.setVisibility(View.VISIBLE);
            etSintrue.setText(userInfo.getSignature());
            etSintrue.setSelection(userInfo.getSignature().length());
        }

        // Both fields share one watcher, which decides what to check from index rather than from
        // which field fired.
        etUpdate.addTextChangedListener(inputWatcher);
        etSintrue.addTextChangedListener(inputWatcher);

    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvSave = findViewById(R.id.tv_save);
        etUpdate = findViewById(R.id.et_update);
        etSintrue = findViewById(R.id.et_sintrue);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_save://保存信息
                if (index == 1) {
                    userInfo.setUserName(etUpdate.getText().toString());
                    if (etUpdate.getText().toString().equals("")) {
                        Toast.makeText(UpdateUserInfoActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (etSintrue.getText().toString().equals("")) {
                        Toast.makeText(UpdateUserInfoActivity.this, "签名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userInfo.setSignature(etSintrue.getText().toString());
                }
                //修改用户资料
                Map map = new HashMap<>();
                map.put("USERID",userInfo.getUserId());
                map.put("USERNAME",userInfo.getUserName());
                map.put("HEADIMGURL",userInfo.getHeadImgUrl());
                map.put("SEX",userInfo.getSex());
                map.put("BIRTHDATE",userInfo.getBirthday());
                map.put("EDUCATION",userInfo.getSchool());
                map.put("JOB",userInfo.getJob());
                map.put("SIGNATURE",userInfo.getSignature());
                map.put("REALNAME",userInfo.getRealName());

                okHttpUtil.postMap(Constants.SERVLET_URL+"appcity/perfectAppUser",map,userInfo.getUserId()+"",new OkHttpUtil.HttpCallBack(){

                    @Override
                    public void onSusscess(String result) {
                        BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
                        // Only "101" counts as success; any other code leaves preferences
                        // untouched and shows baseModel.getMsg().
                        if("101".equals(baseModel.getCode())){
                            // The saved keys match the request keys except USERID and HEADIMGURL,
                            // which are sent but not saved here.
                            PrefrenceUtils.saveUser("REALNAME",userInfo.getRealName(),mContext);
                            PrefrenceUtils.saveUser("USERNAME",userInfo.getUserName(),mContext);
                            PrefrenceUtils.saveUser("SEX",userInfo.getSex(),mContext);
                            PrefrenceUtils.saveUser("BIRTHDATE",userInfo.getBirthday(),mContext);
                            PrefrenceUtils.saveUser("EDUCATION",userInfo.getSchool(),mContext);
                            PrefrenceUtils.saveUser("JOB",userInfo.getJob(),mContext);
                            PrefrenceUtils.saveUser("SIGNATURE",userInfo.getSignature(),mContext);
                            // The toast uses mContext after finish(); it still shows because a
                            // Toast is not tied to the activity's window.
                            finish();
                            if(index == 1){
                                Toast.makeText(mContext,"修改用户名成功!",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mContext,"修改个性签名成功!",Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(mContext,baseModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
        }
    }

    /**
     * Save appears only for a real, non-empty change: with a stored name "Tom", typing "Tom2"
     * shows it, while going back to "Tom" or clearing the field hides it.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (index == 1) {
                if (!userInfo.getUserName().equals(etUpdate.getText().toString()) && !etUpdate.getText().toString().equals("")) {
                    tvSave.setVisibility(View.VISIBLE);

                } else {
                    tvSave.setVisibility(View.GONE);
                }
            } else {
                if (!userInfo.getSignature().equals(etSintrue.getText().toString()) && !etSintrue.getText().toString().equals("")) {
                    tvSave.setVisibility(View.VISIBLE);
                } else {
                    tvSave.setVisibility(View.GONE);
                }
                // Past 50 characters this only shows a toast on each change; the text is not cut,
                // and saving is not blocked.
                if (etSintrue.getText().toString().length() > 50) {
                    Toast.makeText(UpdateUserInfoActivity.this, "最多只能输入50个字符", Toast.LENGTH_SHORT).show();
                }
            }
        }
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
    };
}
