/*
 * Collects a face record for the user's current house and uploads it as a multipart post. Tapping
 * the face image checks the storage and camera permissions, then opens the image selector set up
 * for a 1:1 crop to 400x400. The returned path becomes faceFile and is previewed with Glide.
 * submit validates the fields and fills the house ids from stored preferences. On a 101 reply it
 * raises FaceListActivity.isRefresh and closes.
 */
package com.dorriren.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorriren.cropimage.ImageConfig;
import com.dorriren.cropimage.ImageSelector;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.GlideLoader;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds a face for the current house: name, ID card, type and a picked image, uploaded to
 * appcity/addFaceFile.do.
 */
public class AddAliveFaceActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Request code for the selector result, reused for the permission request.
     */
    private static final int REQUEST_IMAGE = 1;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private EditText etName, etIdCard;
    private RadioGroup rgType;
    private ImageView ivFace;
    /**
     * Set only when the selector returns an existing file; submit refuses to upload while it is
     * null.
     */
    private File faceFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alive_face);
        etName = findViewById(R.id.et_name);
        etIdCard = findViewById(R.id.et_idcard);
        rgType = findViewById(R.id.rg_type);
        ivFace = findViewById(R.id.iv_face);
        ivFace.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_face:
                // Short-circuits: when storage is not granted, the camera permission is not
                // checked on this tap, so two taps and two grants may be needed before the picker
                // opens.
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.CAMERA))
                    return;
                // crop(1, 1, 400, 400) makes ImageSelectorActivity return a square 400x400 JPEG;
                // the submit-colour and singleSelect calls change nothing.
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.colorPrimary))
                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .singleSelect()
                        .crop(1, 1, 400, 400)
                        .showCamera()
                        .requestCode(REQUEST_IMAGE).build();
                ImageSelector.open(this, imageConfig);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private boolean hasPermission(String permission) {
        // Checks the grant through the package manager. When it is missing, the method toasts,
        // asks for it and returns false, so the tap does nothing until the user taps again after
        // granting.
        if (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Toast.makeText(this, R.string.no_permission_camera, Toast.LENGTH_SHORT).show();
        requestPermissions(new String[]{permission}, REQUEST_IMAGE);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector's result extra, a list holding one path.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            File file = new File(pathList.get(0));
            // If the file does not exist, the previous faceFile and preview are kept.
            if (file.exists()) {
                faceFile = file;
                Glide.with(this).load(file).centerCrop().into(ivFace);
            }
        }
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(this, "请输入姓名");
            return;
        }
        // The ID card is optional; if given, it must be exactly 18 characters, and its digits are
        // not checked.
        if (!TextUtils.isEmpty(idCard) && idCard.length() != 18) {
            ToastUtil.showMessage(this, "请输入18位身份证号");
            return;
        }
        if (faceFile == null) {
            ToastUtil.showMessage(this, "请选择人脸照片");
            return;
        }
        // House ids come from preferences, not from this screen. comID is also passed as the third
        // argument of the upload.
        String comID = PrefrenceUtils.getStringUser_("COMMUNITYID", this);
        Map<String, String> map = new HashMap<>();
        map.put("COMMUNITYID", comID);
        map.put("BLOCKID", PrefrenceUtils.getStringUser_("BLOCKID", this));
        map.put("CELLID", PrefrenceUtils.getStringUser_("CELLID", this));
        map.put("UNITID", PrefrenceUtils.getStringUser_("UNITID", this));
        map.put("USERID", PrefrenceUtils.getStringUser("userId", this));
        map.put("NAME", name);
        map.put("IDCARD", idCard);
        // TYPE is the label text of the checked radio button, not an index.
        map.put("TYPE", ((RadioButton) findViewById(rgType.getCheckedRadioButtonId())).getText().toString());
        showProgressDialog(this, "正在上传...");
        okHttpUtil.postMapByImage(Constants.SERVLET_URL + "appcity/addFaceFile.do", map, comID, faceFile, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                // The dialog is dismissed in both the success and the error callback.
                Util.dismissLoadDialog();
                BaseModel model = DataPaser.json2Bean(result, BaseModel.class);
                if (model != null) {
                    ToastUtil.showMessage(getApplicationContext(), model.getMsg());
                    // Only code 101 closes the screen; other codes show the server message and
                    // leave the form as it is for another try.
                    if ("101".equals(model.getCode())) {
                        FaceListActivity.isRefresh = true;
                        finish();
                    }
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                Util.dismissLoadDialog();
            }
        });
    }
}
