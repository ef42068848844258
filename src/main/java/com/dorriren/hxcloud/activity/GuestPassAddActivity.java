/*
 * Form for creating a guest pass from a phone number, a validity in hours and a pass type chosen
 * with two checkboxes that exclude each other. The number can be typed or picked from the device
 * contacts. Picking goes through the READ_CONTACTS permission check, then the contact picker
 * launched with request code 1, then onActivityResult, which reads the contact's phone rows and
 * fills the number field. Submitting validates the input and posts it with the stored unit, block,
 * user, community and cell ids. On success it stores the returned string under QRBITMAP, shows it
 * in a QR code dialog that closes this screen when dismissed, and sets GuestPassActivity.isRefresh
 * so the list reloads.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.PermissionDialog;
import com.dorriren.hxcloud.dialog.QrCodeOpenDoorDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class GuestPassAddActivity extends MBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ClearEditText et_number;
    private ClearEditText et_time;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    /**
     * Holds the last parsed create response; it is read only inside the submit callback.
     */
    private BaseModel guestPass;
    private GuestPassAddActivity mContext;
    private String PASSTYPE;//访客密码类型，是限制进出次数F，还是无限制进出次数T。缺省为F
    private ImageView ivContact;
    private static final int REQUEST_CODE = 100;//申请权限码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.guest_pass_add_layout);
        mContext = this;
        initView();
    }

    private void initView() {
        et_number = findViewById(R.id.et_number);
        et_time = findViewById(R.id.et_time);
        findViewById(R.id.tv_sumbut).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);
        ivContact = findViewById(R.id.iv_contact);
        ckInfinite = findViewById(R.id.ck_infinite);
        ckOne = findViewById(R.id.ck_one);
        ivContact.setOnClickListener(this);
        ckInfinite.setOnClickListener(this);
        ckOne.setOnClickListener(this);
        ckOne.setOnCheckedChangeListener(this);
        ckInfinite.setOnCheckedChangeListener(this);
        // Called after both listeners are attached, so the pairing rule in onCheckedChanged runs.
        // ckInfinite is already unchecked, so setting it to false fires no further change, and the
        // form starts with the limited type F selected.
        ckOne.setChecked(true);
    }

    /**
     * Refilled from the two input fields each time submit is pressed.
     */
    private String number, time;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_contact:
                //判断通讯录权限是否被拒绝
                boolean tongxunlu = shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
                if (tongxunlu) {
                    LogUtils.d("通讯录权限被禁止了。");
                    PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用设备权限,我们无法获取您的通讯录,但不影响正常使用app");
                } else {
                    LogUtils.d("通讯录权限申请");
                    boolean contactsGranted = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS)) == PackageManager.PERMISSION_GRANTED;
                    // When the permission is not yet granted, it is requested with REQUEST_CODE,
                    // and onRequestPermissionsResult opens the picker if the user allows it.
                    if (!contactsGranted) {
                        ActivityCompat.requestPermissions(GuestPassAddActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
                    } else {
                        // Request code 1 is the one that onActivityResult checks for.
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.regis_back:
                finish();
                break;
            case R.id.tv_sumbut:
                number = et_number.getText().toString();
                time = et_time.getText().toString();
                // The checks run in order and the first failure stops the submit: empty fields
                // first, then the phone format, then the hour limit.
                if (number.equals("") || time.equals("")) {
                    ToastUtil.showMessage(mContext, "请输入完整信息");
                    return;
                }
                if (!isMobile(number)) {
                    Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values up to 24 pass. For example, "24" is accepted and "25" is rejected.
                if (Integer.parseInt(time) > 24) {
                    Toast.makeText(GuestPassAddActivity.this, "有效时间不能大于24小时", Toast.LENGTH_LONG).show();
                    return;
                }
                // onCheckedChanged keeps one box checked. The last branch covers neither box being
                // checked and also gives F.
                if (ckOne.isChecked()) {
                    PASSTYPE = "F";
                } else if (ckInfinite.isChecked()) {
                    PASSTYPE = "T";
                } else {
                    PASSTYPE = "F";
                }
                final String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", GuestPassAddActivity.this);
                String CELLID = PrefrenceUtils.getStringUser("CELLID", GuestPassAddActivity.this);//小区ID
                Map<String, String> map = new HashMap<>();
                map.put("PHONE", number);
                map.put("HOUR", time);
                map.put("UNITID", PrefrenceUtils.getStringUser("UNITID", mContext));
                map.put("BLOCKID", PrefrenceUtils.getStringUser("BLOCKID", mContext));//楼栋
                map.put("USERID", PrefrenceUtils.getStringUser("userId", mContext));//ID
                map.put("COMMUNITYID", COMMUNITYID);//物业ID
                // TextUtils.isEmpty is true for both null and "", so either case sends CELLID as
                // "0". The other ids are sent as read.
                map.put("CELLID", TextUtils.isEmpty(CELLID) ? "0" : CELLID);//小区ID
                map.put("PASSTYPE", PASSTYPE);//访客密码类型，是限制进出次数F，还是无限制进出次数T。缺省为F

                String url = Constants.SERVLET_URL + "appcity/reduceGuestPassword.do";
                okHttpUtil.postMap(url, map, "" + COMMUNITYID, new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String data) {
                        guestPass = DataPaser.json2Bean(data, BaseModel.class);
                        if (guestPass != null) {
                            if ("101".equals(guestPass.getCode())) {
                                // The returned msg is written to preferences first and then read
                                // back with getStringUser_ to build the dialog.
                                PrefrenceUtils.saveUser("QRBITMAP", guestPass.getMsg(), GuestPassAddActivity.this);//创建成功返回二维码串值
                                QrCodeOpenDoorDialog qrDialog = new QrCodeOpenDoorDialog(mContext, PrefrenceUtils.getStringUser_("QRBITMAP", mContext));
                                // Dismissing the QR dialog in any way finishes this activity.
                                qrDialog.setOnDismissListener(dialog -> finish());
                                qrDialog.show();
                                // Marks the guest pass list as stale so that its onResume reloads
                                // it.
                                GuestPassActivity.isRefresh = true;
                                ToastUtil.showMessage1(mContext, "访客密码创建成功", ToastUtil.LENGTH_LONG);
                            } else {
                                ToastUtil.showMessage1(mContext, "访客密码创建失败", ToastUtil.LENGTH_LONG);
                            }
                        }
                    }
                });
                break;
        }
    }

    private boolean checkPermission(String permission) {
        boolean premissionCheck = PackageManager.PERMISSION_GRANTED ==
                getPackageManager().checkPermission(permission, getPackageName());
        if (premissionCheck) {
            return true;
        } else {
            requestPermissions(new String[]{permission}, REQUEST_CODE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for REQUEST_CODE are handled. Each READ_CONTACTS entry either opens the
        // contact picker if granted or shows the permission_error toast.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(mContext, R.string.permission_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private CheckBox ckInfinite, ckOne;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two boxes paired: checking one unchecks the other, and unchecking one checks
        // the other. For example, tapping a checked ckInfinite unchecks it. This branch then
        // checks ckOne, whose own callback sets ckInfinite to false again with no further change,
        // leaving F selected.
        switch (buttonView.getId()) {
            case R.id.ck_infinite:
                if (ckInfinite.isChecked()) {
                    ckOne.setChecked(false);
                }
                if (!ckInfinite.isChecked()) {
                    ckOne.setChecked(true);
                }
                break;
            case R.id.ck_one:
                if (ckOne.isChecked()) {
                    ckInfinite.setChecked(false);
                }
                if (!ckOne.isChecked()) {
                    ckInfinite.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker result with code 1 is handled, and a null Intent leaves the number field
        // unchanged.
        if (requestCode == 1) {
            Log.i("info", "resultADD");
            if (data != null) {
                Uri contactUri = data.getData();
                Log.i("info", contactUri.toString());
                ContentResolver resolver = getContentResolver();
                // Each row for the picked contact supplies a raw contact id in
                // name_raw_contact_id. That id is then used to query uri_DATA for the raw
                // contact's rows with mimetype_id 5.
                Cursor cursor_id = resolver.query(contactUri, null, null, null, null);
                String phoneNum = "";
                // phoneNum keeps the value from the last contact row that had a matching phone
                // row. If there is none, the field is set to an empty string.
                while (cursor_id.moveToNext()) {
                    String contactId = cursor_id.getString(cursor_id
                            .getColumnIndex("name_raw_contact_id"));// 获取联系人ID
                    // 取得联系人的Phone表中该联系人的电话号码记录。由于该联系人的电话号码记录可能为一条，
                    // 可能为多条，所以取得的是一个电话号码数据集，一个Cursor
                    Cursor cursor_num = resolver.query(uri_DATA, null,
                            "raw_contact_id = " + contactId
                                    + " and mimetype_id = 5", null, null);

                    // Only the first matching row is used. Spaces and dashes are stripped, and if
                    // a plus sign remains the first three characters are dropped. For example,
                    // "+12 345-678" becomes "+12345678" and then "345678".
                    if (cursor_num.moveToFirst()) {
                        phoneNum = cursor_num.getString(cursor_num.getColumnIndex("data1"));
                        phoneNum = phoneNum.replace(" ", "");
                        phoneNum = phoneNum.replace("-", "");
                        if (phoneNum.contains("+")) {
                            phoneNum = phoneNum.substring(3, phoneNum.length());
                        }
                    }
                    cursor_num.close();
                }
                cursor_id.close();
                et_number.setText(phoneNum);
            }
        }
    }

    /**
     * URI queried in onActivityResult for the picked contact's phone rows.
     */
    private Uri uri_DATA = Uri.parse("content://com.android.contacts/data");

    public static final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    /**
     * 手机号验证
     *
     * @param str
     * @return 验证通过返回true
     */
    public static boolean isMobile(String str) {
        // Null or empty input fails. Otherwise the whole string must be exactly 11 digits: a 1,
        // then one of 3, 4, 5, 7 or 8, then nine more digits. For example, "13800000000" passes,
        // while "12800000000" and "138 0000 0000" fail.
        if (TextUtils.isEmpty(str))
            return false;
        return str.matches("[1][34578]\\d{9}");
    }
}
