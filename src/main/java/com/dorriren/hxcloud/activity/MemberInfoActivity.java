/*
 * Shows the signed-in user's profile, read from stored user preferences, and lets each field be
 * edited. onResume calls initData, which reloads every field and rebuilds the shared userInfo
 * object that the edit screens and popups receive, so values saved elsewhere appear once this
 * screen resumes. Birthday edits go through a date dialog and then updateUserInfo, which posts all
 * fields to the server, stores them locally only when the reply code is "101", and reloads. Avatar
 * taps first check storage and camera permissions, then open an image selector with a 1:1 crop;
 * onActivityResult uploads the chosen file on a background thread and stores the returned id under
 * "photo".
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorriren.cropimage.ImageConfig;
import com.dorriren.cropimage.ImageSelector;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.popuwindow.UpdateUserInfoPW;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.MemberInfoModel;
import com.dorriren.hxcloud.vo.UserInfo;
import com.dorriren.util.DataPaser;
import com.dorriren.util.GlideLoader;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberInfoActivity extends BaseActivityHX implements  View.OnClickListener {

    /**
     * Request code for requestPermissions, matched in onRequestPermissionsResult; it is separate
     * from the image selector's request code 1, which onActivityResult handles.
     */
    private static final int REQUEST_CODE = 100;
    private ImageView ivBack;//返回按钮
    private TextView tvUserName;
    private TextView tvSchool;
    private TextView tvSex;
    private TextView tvSignature;
    private TextView tvProfessional;
    private TextView tvPhoneNumber;
    private TextView tvBirthday;
    private TextView tvRealName;
    private RelativeLayout rlRealName;
    private RelativeLayout rlPhoneNumber;
    private RelativeLayout rlProfessional;
    private RelativeLayout rlSignature;
    private RelativeLayout rlUserName;
    private RelativeLayout rlSchool;
    private RelativeLayout rlSex;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlPtn;
    private TextView tvPtn;
    private RelativeLayout illPortreait;
    private ImageView civHeadPort;//头像

    private ImageConfig imageConfig;


    private String headImgUrl;
    private String userName;
    private String realName;
    private String sex;
    private String birthday;
    private String school;
    private String userPtn;
    private String job;
    private String signature;
    private String userPhone;
    private String userId;

    /**
     * Built from stored preferences in initData, handed to the edit screens and popups, and
     * changed by the birthday dialog just before it is posted.
     */
    private UserInfo userInfo;//用户信息包装类

    private OkHttpUtil okHttpUtil = new OkHttpUtil();//网络访问类

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_activity_infomation);
        // Kept so the network callbacks can show toasts and write preferences.
        mContext = this;
        initView();
        initEvent();
    }

    /**
     * Only looks views up; their values are filled in onResume through initData.
     */
    protected void initView() {
        ivBack = findViewById(R.id.regis_back);
        illPortreait = findViewById(R.id.ill_head_portrait);
        civHeadPort = findViewById(R.id.civ_head_portrait);

        rlUserName = findViewById(R.id.rl_username);
        tvUserName = findViewById(R.id.tv_username);
        rlSex = findViewById(R.id.rl_sex);
        tvSex= findViewById(R.id.tv_sex);
        rlBirthday = findViewById(R.id.rl_birthday);
        tvBirthday= findViewById(R.id.tv_birthday);
        rlSchool = findViewById(R.id.rl_school);
        tvSchool= findViewById(R.id.tv_school);
        rlProfessional = findViewById(R.id.rl_professional);
        tvProfessional= findViewById(R.id.tv_professional);
        rlRealName = findViewById(R.id.rl_realname);
        tvRealName= findViewById(R.id.tv_relname);
        rlPhoneNumber = findViewById(R.id.rl_number);
        tvPhoneNumber= findViewById(R.id.tv_number);
        rlSignature = findViewById(R.id.rl_signature);
        tvSignature= findViewById(R.id.tv_signature);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means values changed by UpdateUserInfoActivity or
        // UpdateRealNameActivity show up as soon as this screen returns to the front.
        initData();
    }

    private void initData() {
        headImgUrl= PrefrenceUtils.getStringUser("photo",this);
        userId = PrefrenceUtils.getStringUser("userId",this);
        realName= PrefrenceUtils.getStringUser("REALNAME",this);
        userPhone= PrefrenceUtils.getStringUser("MOBILE",this);
        sex= PrefrenceUtils.getStringUser("SEX",this);
        birthday= PrefrenceUtils.getStringUser("BIRTHDATE",this);
        school= PrefrenceUtils.getStringUser("EDUCATION",this);
        job= PrefrenceUtils.getStringUser("JOB",this);
        signature= PrefrenceUtils.getStringUser("SIGNATURE",this);
        userName = PrefrenceUtils.getStringUser("USERNAME",this);


        // Rebuilt on every reload so it matches the stored values; after a failed update, this is
        // what drops the unsaved birthday again.
        userInfo = new UserInfo(userId,realName,userName,headImgUrl,
                sex,birthday,school,job,signature,userPhone);

        // A stored photo value of "0" skips loading and keeps the layout's own image; any other
        // value is appended to Constants.FILE_URL.
        if(!headImgUrl.equals("0")){
            Glide.with(this).load(Constants.FILE_URL+headImgUrl).into( civHeadPort);
        }

        tvUserName.setText(userName);
        tvSchool.setText(school);
        tvSex.setText(sex);
        tvBirthday.setText(birthday);
        tvSignature.setText(signature);
        tvPhoneNumber.setText(userPhone);
        tvProfessional.setText(job);
        tvRealName.setText(realName);
    }

    /**
     * Each row and its text view share this listener, so a tap anywhere on the row reaches the
     * same case in onClick.
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        civHeadPort.setOnClickListener(this);
        illPortreait.setOnClickListener(this);

        rlUserName.setOnClickListener(this);
        tvUserName.setOnClickListener(this);

        rlSex.setOnClickListener(this);
        tvSex.setOnClickListener(this);

        rlBirthday.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);

        rlSchool.setOnClickListener(this);
        tvSchool.setOnClickListener(this);

        rlProfessional.setOnClickListener(this);
        tvProfessional.setOnClickListener(this);

        rlRealName.setOnClickListener(this);
        tvRealName.setOnClickListener(this);

        rlPhoneNumber.setOnClickListener(this);
        tvPhoneNumber.setOnClickListener(this);

        rlSignature.setOnClickListener(this);
        tvSignature.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ill_head_portrait:
            case R.id.civ_head_portrait:
                // A missing permission is requested and the tap ends here, so the picker opens
                // only on a tap made after both permissions are granted; the camera check is not
                // reached while storage is still missing.
                if(!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    return;
                if(!checkPermission(Manifest.permission.CAMERA))
                    return;
                // Single selection with a 1:1 crop to 200 by 200 and a camera entry;
                // requestCode(1) is the value onActivityResult matches.
                imageConfig
                        = new ImageConfig.Builder(
                        new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                        // 标题的背景颜色
                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))//设置单选
                        .singleSelect()
                        .crop(1, 1, 200, 200)
                        .showCamera()
                        .requestCode(1).build();
                ImageSelector.open(MemberInfoActivity.this, imageConfig);
                break;
            case R.id.regis_back:
                finish();
                break;
            case R.id.tv_username:
            case R.id.rl_username:
                Intent userNameIntent = new Intent(this,UpdateUserInfoActivity.class);
                userNameIntent.putExtra("title","用户名");
                // The signature row starts the same screen with index 2 and a different title;
                // those two extras are what tell the two uses apart.
                userNameIntent.putExtra("index",1);
                userNameIntent.putExtra("userInfo",userInfo);
                startActivity(userNameIntent);
                break;
            case R.id.tv_sex:
            case R.id.rl_sex:
                // The number tells the popup which row was tapped: 1 for sex, 2 for school, 3 for
                // professional; each call gets the same shared userInfo.
                new UpdateUserInfoPW(this,v,1,userInfo);
                break;
            case R.id.tv_school:
            case R.id.rl_school:
                new UpdateUserInfoPW(this,v,2,userInfo);
                break;
            case R.id.tv_professional:
            case R.id.rl_professional:
                new UpdateUserInfoPW(this,v,3,userInfo);
                break;
            case R.id.tv_relname:
            case R.id.rl_realname:
                Intent realNameIntent = new Intent(this,UpdateRealNameActivity.class);
                realNameIntent.putExtra("userInfo",userInfo);
                startActivity(realNameIntent);
                break;
            case R.id.tv_number:
            case R.id.rl_number:
                // The phone number cannot be edited here; a tap only shows this notice.
                Toast.makeText(this,"暂不支持修改手机号码",Toast.LENGTH_SHORT).show();;
                break;
            case R.id.tv_birthday:
            case R.id.rl_birthday:
               showDateDialog();
                break;
            case R.id.tv_signature:
            case R.id.rl_signature:
                Intent intent  = new Intent(this,UpdateUserInfoActivity.class);
                intent.putExtra("title","个性签名");
                intent.putExtra("index",2);
                intent.putExtra("userInfo",userInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the grant through PackageManager for this app's package; when it is missing, shows a
     * toast and asks the system, whose answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermission(String permission){
        boolean granted = getPackageManager().checkPermission(permission,getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if(granted){
            return true;
        }else{
            Toast.makeText(this,R.string.no_permission_camera,Toast.LENGTH_SHORT).show();
            requestPermissions(new String[]{permission}, REQUEST_CODE);
            return false;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only warns about a denied camera or storage permission; a grant does not reopen the
        // picker, so the user taps the avatar again.
        if (requestCode == REQUEST_CODE ){
            for(int i=0;i< permissions.length;i++){
                if(permissions[i].equals(Manifest.permission.CAMERA) || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this,R.string.permission_error,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    //修改生日
    private void showDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_date,null);
        final DatePicker datePicker = view.findViewById(R.id.datePicker);

        // A null or empty birthday starts the picker at 1 January 1990, because months are
        // zero-based and 0 is January; otherwise the picker keeps its own start date and the
        // stored text is not parsed.
        if(userInfo.getBirthday()==null||userInfo.getBirthday().equals("")){
            datePicker.updateDate(1990,0,1);
        }

        // Caps the selectable date at the current moment, so no future birthday can be picked.
        datePicker.setMaxDate(new Date().getTime());

        builder.setView(view);
        builder.setTitle("生日选择");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Adds 1 to the zero-based month: picking 5 March 2000 gives getMonth() == 2 and
                // the text "2000年3月5日"; the same string goes into userInfo before the post.
                tvBirthday.setText(datePicker.getYear()+"年" + (datePicker.getMonth()+1) + "月"+datePicker.getDayOfMonth()+"日");
                userInfo.setBirthday(datePicker.getYear()+"年" + (datePicker.getMonth()+1) + "月"+datePicker.getDayOfMonth()+"日");
                updateUserInfo(userInfo);
            }
        });

        builder.setNegativeButton("取消", null);

        builder.create().show();

    }

    /**
     * Sends every profile field at once, so the server receives the whole current userInfo, not
     * just the changed field. HEADIMGURL is posted but is not saved to preferences below; "photo"
     * changes only after an avatar upload.
     */
    public void updateUserInfo(final UserInfo userInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("USERID", userInfo.getUserId());
        params.put("USERNAME", userInfo.getUserName());
        params.put("HEADIMGURL", userInfo.getHeadImgUrl());
        params.put("SEX", userInfo.getSex());
        params.put("BIRTHDATE", userInfo.getBirthday());
        params.put("EDUCATION", userInfo.getSchool());
        params.put("JOB", userInfo.getJob());
        params.put("SIGNATURE", userInfo.getSignature());
        params.put("REALNAME", userInfo.getRealName());
        String url = Constants.SERVLET_URL + "appcity/perfectAppUser";
        okHttpUtil.postMap(url, params, userInfo.getUserId() + "", new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                BaseModel baseModel = DataPaser.json2Bean(result, BaseModel.class);
                // A reply that does not parse (null model) or any code other than "101" counts as
                // a failure.
                if (baseModel == null || !"101".equals(baseModel.getCode())) {
                    if (baseModel != null) {
                        ToastUtil.showMessage(mContext, baseModel.getMsg());
                    }
                    // Reloading puts the views and userInfo back to the values stored before.
                    initData();
                    return;
                }
                //保存个人信息
                PrefrenceUtils.saveUser("REALNAME",userInfo.getRealName(),mContext);
                PrefrenceUtils.saveUser("USERNAME",userInfo.getUserName(),mContext);
                PrefrenceUtils.saveUser("SEX",userInfo.getSex(),mContext);
                PrefrenceUtils.saveUser("BIRTHDATE",userInfo.getBirthday(),mContext);
                PrefrenceUtils.saveUser("EDUCATION",userInfo.getSchool(),mContext);
                PrefrenceUtils.saveUser("JOB",userInfo.getJob(),mContext);
                PrefrenceUtils.saveUser("SIGNATURE",userInfo.getSignature(),mContext);

                initData();
            }
        });
    }

    //更换头像
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, set in the image selector config, is handled.
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    // Only the first path is used, which fits the single-select config.
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    File file = new File(pathList.get(0));
                    if(file.exists()){
                        sendProt(file);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传头像
     */

    private void sendProt(final File file) {
        // The upload starts from a new thread rather than from the UI thread.
        new Thread(){
            @Override
            public void run() {
                // The user id is read again from preferences instead of from the userId field.
                final String USERID = PrefrenceUtils.getStringUser("userId", MemberInfoActivity.this);
                Map<String , String > paramsMap =  new HashMap<String, String>();
                paramsMap.put("USERID" , USERID);

                String url_send =Constants.SERVLET_URL+"appcity/addUserHeader.do";
                okHttpUtil.postMapByImage(url_send,paramsMap,USERID+"", file, new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String result) {
                        MemberInfoModel model = DataPaser.json2Bean(result,MemberInfoModel.class);
                        if (model!=null){
                            // On code "101" the returned rid becomes the new "photo" value, and
                            // initData then loads the avatar from FILE_URL plus that rid; a null
                            // model is ignored with no message.
                            if("101".equals(model.getCode())){
                                //获取到图片的RID
                                PrefrenceUtils.saveUser("photo",model.getRid(),mContext);
                                ToastUtil.showMessage(mContext,model.getMsg());

                                initData();

                            }else{
                                ToastUtil.showMessage(mContext,model.getMsg());
                            }
                        }
                    }
                });

            }
        }.start();
    }

}
