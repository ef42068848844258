/*
 * Builds a house-binding request from two picker screens and a form. The community picker returns
 * a CommunityVO, which is handed to the house picker, and its result supplies COMMUNITYID, BLOCKID
 * and UNITID. Choosing a community clears the chosen house and opens the house picker again.
 * submit checks the picks and fields, then posts them with the stored MOBILE and userId. On code
 * 101 it raises refresh flags on HousingList and HomeFragment before closing.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.ReCommunityVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies for a house: community (SelectCommunityActivity), then house (SelectHouseActivity),
 * name, identity and ID card, then appcity/addMyUnit.do. The binding stays pending until approved.
 */
public class HouseAuthorityDetailsActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int REQUEST_COMMUNITY = 1;
    private static final int REQUEST_HOUSE = 2;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private TextView tvCommunity, tvHouse;
    private EditText etRealName, etIdCard;
    private RadioGroup rgUserType;
    private ReCommunityVO.CommunityVO communityVO;
    /**
     * Filled only from the house picker's result; a null UNITID means no house is chosen for the
     * current community.
     */
    private String COMMUNITYID, BLOCKID, UNITID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_authority);
        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        tvCommunity = findViewById(R.id.tv_community);
        tvHouse = findViewById(R.id.tv_house);
        etRealName = findViewById(R.id.et_realname);
        etIdCard = findViewById(R.id.et_idcard);
        rgUserType = findViewById(R.id.rg_usertype);
        tvCommunity.setOnClickListener(this);
        tvHouse.setOnClickListener(this);
        // Pre-fills the stored REALNAME so a known user need not type it again.
        etRealName.setText(PrefrenceUtils.getStringUser_("REALNAME", this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.tv_community:
                startActivityForResult(new Intent(this, SelectCommunityActivity.class), REQUEST_COMMUNITY);
                break;
            case R.id.tv_house:
                // A house can only be picked within a community. Without one, the tap opens the
                // community picker first, and its result then chains to the house picker.
                if (communityVO == null) {
                    startActivityForResult(new Intent(this, SelectCommunityActivity.class), REQUEST_COMMUNITY);
                } else {
                    selectHouse();
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void selectHouse() {
        Intent intent = new Intent(this, SelectHouseActivity.class);
        intent.putExtra("communitys", communityVO);
        startActivityForResult(intent, REQUEST_HOUSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier choices as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COMMUNITY) {
            communityVO = (ReCommunityVO.CommunityVO) data.getSerializableExtra("communityList");
            tvCommunity.setText(communityVO.getCOMMUNITYNAME());
            // Clears the house of the old community, so submit refuses until a house of the new
            // one is picked.
            UNITID = null;
            tvHouse.setText("");
            selectHouse();
        } else if (requestCode == REQUEST_HOUSE) {
            COMMUNITYID = data.getStringExtra("COMMUNITYID");
            BLOCKID = data.getStringExtra("BLOCKID");
            UNITID = data.getStringExtra("UNITID");
            // The label joins the three house extras (blocks, STRCELL, units) with no separator.
            tvHouse.setText(data.getStringExtra("blocks") + data.getStringExtra("STRCELL") + data.getStringExtra("units"));
        }
    }

    private void submit() {
        String realName = etRealName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        if (communityVO == null || UNITID == null) {
            ToastUtil.showMessage(this, "请选择小区和房屋");
            return;
        }
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showMessage(this, "请输入真实姓名");
            return;
        }
        // The ID card is required, at exactly 18 characters, only when the community's IDCARDFLAG
        // is "T". Concatenating with "" turns a null flag into "null", which skips the check
        // instead of throwing.
        if ("T".equals(communityVO.getIDCARDFLAG() + "") && idCard.length() != 18) {
            ToastUtil.showMessage(this, "请输入18位身份证号");
            return;
        }
        String mobile = PrefrenceUtils.getStringUser("MOBILE", this);
        Map<String, String> map = new HashMap<>();
        map.put("MOBILE", mobile);
        map.put("USERID", PrefrenceUtils.getStringUser("userId", this));
        map.put("COMMUNITYID", COMMUNITYID);
        map.put("BLOCKID", BLOCKID);
        map.put("UNITID", UNITID);
        map.put("REALNAME", realName);
        // Sent even when empty, which is allowed for communities whose flag is not "T".
        map.put("IDCARD", idCard);
        // USERTYPE is the label text of the checked radio button.
        map.put("USERTYPE", ((RadioButton) findViewById(rgUserType.getCheckedRadioButtonId())).getText().toString());
        showProgressDialog(this, "正在提交...");
        // mobile is also passed as the third argument of postMap.
        okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/addMyUnit.do", map, mobile, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String data) {
                Util.dismissLoadDialog();
                BaseModel baseModel = DataPaser.json2Bean(data, BaseModel.class);
                if (baseModel != null) {
                    ToastUtil.showMessage(getApplicationContext(), baseModel.getMsg());
                    // On 101, all three static flags are raised before closing; other codes only
                    // show the server message.
                    if ("101".equals(baseModel.getCode())) {
                        HousingList.isRefresh = true;
                        HomeFragment.isRefresh = true;
                        HomeFragment.isgetHous = true;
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
