/*
 * Runs the login screen: it picks the server addresses, requests runtime permissions, prefills
 * saved credentials and posts the login form. The network callback hands the reply to putlogin,
 * which writes the user profile and the chosen house into user preferences under fixed keys and
 * opens MainActivity. Those keys are read back elsewhere, such as LOGIN_MOBILE and LOGIN_PWD in
 * initView and COMMUNITYID, userId, BLOCKID, CELLID and UNITID in MACDoorActivity, so key names
 * must stay in step. initServiceIp must run before any request, because login builds its URL from
 * Constants.SERVLET_URL.
 */
package com.dorriren.hxcloud.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.base.CommMeth;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.PermissionDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.runtimepermissions.PermissionsManager;
import com.dorriren.hxcloud.vo.RsHousing;
import com.dorriren.hxcloud.vo.RsSUserVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;
import com.dorriren.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login_Activity extends BaseActivityHX implements
		View.OnClickListener {
	private OkHttpUtil okHttpUtil = new OkHttpUtil();
	private Login_Activity mContext;
	/**
	 * Last parsed login reply, written in putlogin and read only there.
	 */
	private RsSUserVO rsSUserInfoResultVO;
	/**
	 * UserName and Password are copied from the inputs on the login click so the asynchronous
	 * putlogin can still save them once the reply arrives.
	 */
	private String UserName = "";
	private String Password = "";
	private TextView login_textView02, tv_secrets, login_textView03, login_textView04, tv_useragree;
	private ClearEditText login_editText1, login_editText2;
	private CheckBox ckRemberPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		// Sets Constants.SERVLET_URL and FILE_URL before anything can send a request.
		initServiceIp(this);
		setContentView(R.layout.login);
		// The "true" flag is written by a successful putlogin, so a saved session opens
		// MainActivity directly; this activity still goes on to request permissions and build its
		// views.
		if(PrefrenceUtils.getStringUser_("ISLOGIN", this).equals("true")){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		requestPermissions();
		initView();
	}

	/**
	 * Reads both addresses from preferences; if either one is empty, both are replaced with the
	 * built-in pair, so a saved request address is never mixed with a default file address.
	 */
	static void initServiceIp(Context context) {
		String requestAddress = PrefrenceUtils.getStringUser_("REQUEST_ADDRESS", context);
		String fileAddress = PrefrenceUtils.getStringUser_("FILE_ADDRESS", context);
		if (TextUtils.isEmpty(requestAddress) || TextUtils.isEmpty(fileAddress)) {
			requestAddress = "http://203.0.113.4:9000/hxcloud/";
			fileAddress = "http://203.0.113.4:9000/images/";
		}
		Constants.SERVLET_URL = requestAddress;
		Constants.FILE_URL = fileAddress;
		LogUtils.d("设置的IP地址为LoginActivity：" + Constants.SERVLET_URL);
	}

	/**
	 * 请求并处理权限
	 */
	private void requestPermissions() {
		// Each permission whose rationale flag is set gets a hint dialog and is left out of the
		// request; every other permission is queued, and all queued ones are asked for in a single
		// call.
		List<String> requestPermissionList = new ArrayList<String>();
		// 读取短信
		if (shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
			PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用短信权限,我们无法获取您的短信信息,但不影响正常使用app");
		} else {
			requestPermissionList.add(Manifest.permission.READ_SMS);
		}
		// 摄像头
		if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
			PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用相机权限,我们无法获取您的相机信息,但不影响正常使用app");
		} else {
			requestPermissionList.add(Manifest.permission.CAMERA);
		}
		// 麦克风
		if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
			PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用麦克风权限,我们无法获取您的信息,但不影响正常使用app");
		} else {
			requestPermissionList.add(Manifest.permission.RECORD_AUDIO);
		}
		// 写入文件
		if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用文件存储,我们无法获取您的存储信息,但不影响正常使用app");
		} else {
			requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		// 获取定位权限
		if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
			PermissionDialog.showPermissionHint(mContext, "您拒绝了app使用位置权限,我们无法获取您的位置信息,但不影响正常使用app");
		} else {
			requestPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 开始请求
		if (requestPermissionList.size() > 0) {
			// Runs only when at least one permission was queued; request code 1 is not checked in
			// onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, requestPermissionList.toArray(new String[requestPermissionList.size()]), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every result is passed to the shared PermissionsManager, whatever the request code.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	/**
	 * A null reply or one DataPaser cannot map only closes the progress dialog, with no message.
	 * loginType 0, the only value login passes, also stores MOBILE and userId.
	 */
	private void putlogin(final String data,final int loginType) {
		Util.dismissLoadDialog();
		if (data != null) {
			rsSUserInfoResultVO = DataPaser.json2Bean(data, RsSUserVO.class);
			if (rsSUserInfoResultVO != null) {
				// Any code other than "101" skips all saving and only shows the server's message.
				if (rsSUserInfoResultVO.getCode().equals("101")) {
					PrefrenceUtils.saveUser("PTNADDUP",rsSUserInfoResultVO.getMap().getPTNADDUP(),mContext);
					PrefrenceUtils.saveUser("SERVICEPHONE",rsSUserInfoResultVO.getMap().getSERVICEPHONE(),mContext);
					PrefrenceUtils.saveUser("ISLOGIN", "true", mContext);
					PrefrenceUtils.saveUser("REALNAME", rsSUserInfoResultVO.getMap().getREALNAME(), mContext);
					PrefrenceUtils.saveUser("USERNAME", rsSUserInfoResultVO.getMap().getUSERNAME(), mContext);
					PrefrenceUtils.saveUser("SEX", rsSUserInfoResultVO.getMap().getSEX(), mContext);
					PrefrenceUtils.saveUser("BIRTHDATE", rsSUserInfoResultVO.getMap().getBIRTHDATE(), mContext);
					PrefrenceUtils.saveUser("EDUCATION", rsSUserInfoResultVO.getMap().getEDUCATION(), mContext);
					PrefrenceUtils.saveUser("JOB", rsSUserInfoResultVO.getMap().getJOB(), mContext);
					PrefrenceUtils.saveUser("SIGNATURE", rsSUserInfoResultVO.getMap().getSIGNATURE(), mContext);
					PrefrenceUtils.saveUser("ABOUT", rsSUserInfoResultVO.getMap().getABOUT(), mContext);
					PrefrenceUtils.saveUser("COMPANYNAME", rsSUserInfoResultVO.getMap().getCOMPANYNAME(), mContext);
					PrefrenceUtils.saveUser("COPYRIGHT", rsSUserInfoResultVO.getMap().getCOPYRIGHT(), mContext);
					PrefrenceUtils.saveUser("TELPHONE", rsSUserInfoResultVO.getMap().getTELPHONE(), mContext);
					// Sets state from the house list: an empty list gives "1", a first entry with
					// STATE "P" gives "2", and anything else gives "3" after a default house is
					// picked. Only element 0 is tested for "P". The first two cases clear
					// COMMUNITYID.
					if (rsSUserInfoResultVO.getData().size() == 0) {
						PrefrenceUtils.saveUser("state", "1", mContext);//未关联
						PrefrenceUtils.saveUser("COMMUNITYID", "",this);
					} else if (rsSUserInfoResultVO.getData().get(0).getSTATE().equals("P")){
						PrefrenceUtils.saveUser("state", "2", mContext);//审核中
						PrefrenceUtils.saveUser("COMMUNITYID", "", this);
					}  else {
						// Util.getDefaultHouse chooses the index into getData(); all house keys
						// below come from that single entry.
						int index = Util.getDefaultHouse(rsSUserInfoResultVO.getData());
						RsHousing.Housing h = rsSUserInfoResultVO.getData().get(index);
						// Missing cell names are dropped, so COMMUNITYNAME "A", BLOCKNAME "B", a
						// null CEllNAME and UNITNO "302" give "AB302室".
						String housing = h.getCOMMUNITYNAME() + h.getBLOCKNAME() + (h.getCEllNAME() == null ? "" : h.getCEllNAME()) + h.getUNITNO() + "室";//小区信息
						PrefrenceUtils.saveUser("HOUSING", housing, mContext);
						String userHouse = h.getCOMMUNITYNAME() + h.getBLOCKNAME() + (h.getCEllNAME() == null ? "" : h.getCEllNAME());
						PrefrenceUtils.saveUser("HOUSE", userHouse, getApplicationContext());
						// Built from ids and numbers rather than names, in the same order as
						// CALLINFO below, so the two values are identical.
						String housingByNo = h.getCOMMUNITYID() + h.getBLOCKNO() + ((h.getCELLNO() == null ? "" : h.getCELLNO())) + h.getUNITNO();
						PrefrenceUtils.saveUser("HOUSINGBYNO", housingByNo, mContext);
						PrefrenceUtils.saveUser("BLOCKNO", h.getBLOCKNO()+ "", mContext);
						PrefrenceUtils.saveUser("OPERID", h.getOPERID()+ "", mContext);
						PrefrenceUtils.saveUser("UNITAREA", h.getUNITAREA()+ "", mContext);
						PrefrenceUtils.saveUser("UNITID", h.getUNITID()+ "", mContext);
						PrefrenceUtils.saveUser("BLOCKID", h.getBLOCKID() + "", mContext);
						PrefrenceUtils.saveUser("COMMUNITYID", h.getCOMMUNITYID() + "", mContext);
						PrefrenceUtils.saveUser("CELLID", h.getCELLID() + "", mContext);
						PrefrenceUtils.saveUser("CELLNO", h.getCELLNO() + "", mContext);
						PrefrenceUtils.saveUser("CELLNAME", h.getCEllNAME() + "", mContext);
						PrefrenceUtils.saveUser("state", "3", mContext);//审核通过
						PrefrenceUtils.saveUser("USERTYPE", h.getUSERTYPE(), mContext);//身份
						String sendCallInfo = h.getCOMMUNITYID() + h.getBLOCKNO() + (h.getCELLNO() == null ? "" : h.getCELLNO()) + h.getUNITNO();
						PrefrenceUtils.saveUser("CALLINFO", sendCallInfo, mContext);
						// LOGINTOKEN and OPENID are saved only in this branch, as is the YZXLOGIIN
						// broadcast.
						PrefrenceUtils.saveUser("LOGINTOKEN", "" + rsSUserInfoResultVO.getMap().getLOGINTOKEN(), mContext);//登陆标识
						PrefrenceUtils.saveUser("OPENID", "" + rsSUserInfoResultVO.getMap().getOPENID(), mContext);//获取openid
						sendBroadcast(new Intent("YZXLOGIIN"));
					}

					if(loginType==0){
						PrefrenceUtils.saveUser("MOBILE", UserName, mContext);
						PrefrenceUtils.saveUser("userId", rsSUserInfoResultVO.getRid()+"", mContext);
					}
					PrefrenceUtils.saveUser("photo", rsSUserInfoResultVO.getMap().getHEADIMGURL()+"", mContext);
					Log.i("image",rsSUserInfoResultVO.getMap().getHEADIMGURL()+"");
					sendBroadcast(new Intent("JPush"));
					ToastUtil.showMessage1(mContext, rsSUserInfoResultVO.getMsg(), ToastUtil.LENGTH_LONG);
					Util.dismissLoadDialog();
					// initView reads this key back to prefill the phone field on the next visit.
					PrefrenceUtils.saveUser("LOGIN_MOBILE", UserName, mContext);
					//判断是否保存密码
					if(ckRemberPwd.isChecked()){
						PrefrenceUtils.saveUser("LOGIN_PWD", Password, mContext);
					}else {
						PrefrenceUtils.saveUser("LOGIN_PWD", "", mContext);
					}
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					// Closing the login screen keeps Back from returning to it after MainActivity
					// opens.
					finish();

				} else {
					ToastUtil.showMessage1(this, rsSUserInfoResultVO.getMsg(),ToastUtil.LENGTH_LONG);
				}
			}
		}
	}

	/**
	 * Binds views and listeners, then prefills the phone field and, when a non-empty password is
	 * stored, the password field and the checkbox.
	 */
	private void initView() {
		findViewById(R.id.regis_back).setOnClickListener(this);
		login_textView02 = findViewById(R.id.login_textView02);
		login_textView02.setOnClickListener(this);
		login_textView03= findViewById(R.id.login_textView03);
		login_textView03.setOnClickListener(this);
		login_textView04 = findViewById(R.id.login_textView04);
		login_textView04.setOnClickListener(this);
		login_editText1 = findViewById(R.id.login_editText1);
		login_editText2 = findViewById(R.id.login_editText2);
		ckRemberPwd = findViewById(R.id.ck_rember_pwd);
		tv_useragree= findViewById(R.id.tv_useragree);
		tv_secrets= findViewById(R.id.tv_secrets);
		findViewById(R.id.iv_set).setOnClickListener(this);
		tv_useragree.setOnClickListener(this);
		tv_secrets.setOnClickListener(this);
		login_editText1.setText(PrefrenceUtils.getStringUser_("LOGIN_MOBILE",this));
		String loginPwd = PrefrenceUtils.getStringUser_("LOGIN_PWD",this);
		if(!"".equals(loginPwd)){//已保存密码
			ckRemberPwd.setChecked(true);
			login_editText2.setText(loginPwd);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_textView02:
			setClass(mContext, MyRegister_Activity.class);
			break;
			//重置密码
		case R.id.login_textView03:
			openActivity(ResetPwd_Activity.class);
			break;

		case R.id.login_textView04:
			// Empty fields stop the request with a short toast; otherwise the values are stored in
			// fields for putlogin.
			UserName = login_editText1.getText().toString();
			Password = login_editText2.getText().toString();
			if (UserName.equals("")) {
				ToastUtil.showMessage1(this, "手机号不能为空！", 300);
				return;
			}
			if (Password.equals("")) {
				ToastUtil.showMessage1(this, "密码不能为空！", 300);
				return;
			}
			login(UserName, Password);
			break;
			// 返回
		case R.id.regis_back:
			finish();
			break;
			//设置
		case R.id.iv_set:
			openActivity(SetActivity.class);
			break;
			//用户协议
		case R.id.tv_useragree:
			openActivity(UserAgreeActivity.class);
			break;
			//隐私政策
		case R.id.tv_secrets:
			openActivity(SecretsActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 * @param passWord
	 */
	public void login(String mobile, String passWord) {
		// Returns with a toast when CommMeth reports no network. Otherwise it shows a progress
		// dialog and posts MOBILE, PASSWORD and PLATFORM "0" to appcity/login.do. On success the
		// reply goes to putlogin; on error the dialog is closed before the base callback runs.
		try {
			if (!CommMeth.checkNetworkState(mContext)) {
				ToastUtil.showMessage1(this,
						getString(R.string.the_current_network), ToastUtil.LENGTH_LONG);
				return;
			}
		
			showProgressDialog(mContext, "请稍候,正在登录.....");
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("MOBILE", mobile);
			maps.put("PASSWORD", passWord);
			maps.put("PLATFORM", "0");
			okHttpUtil.postMap(Constants.SERVLET_URL + "appcity/login.do",
					maps,UserName+"",new OkHttpUtil.HttpCallBack() {
						@Override
						public void onSusscess(String backinfo) {
							putlogin(backinfo,0);
						}

						@Override
						public void onError(String error) {
							// The progress dialog opened above would stay visible without this
							// call.
							Util.dismissLoadDialog();
							super.onError(error);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	
	}

}
