/*
 * Starts a WeChat payment as soon as it is built. The constructor stores the activity, the request
 * parameters and an index, then calls pay(). pay() picks a server endpoint for index 0, 3 or 4 and
 * posts the map with an id read from preferences. The success callback hands the JSON to getWXPay,
 * which turns a "101" reply into a PayReq sent through the WeChat SDK and shows the server message
 * otherwise. The static isWallet flag records whether the most recent payment went to the wallet
 * endpoint.
 */
package com.dorriren.hxcloud.weixin;

import android.widget.Toast;

import com.dorriren.hxcloud.activity.PayActivity;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.SAppWinXinPayVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class WxPay {
	private PayActivity context;
	/**
	 * Static, so it outlives this instance; it is true only after index 4 and is left unchanged
	 * for any index other than 0, 3 or 4.
	 */
	public static boolean isWallet;
	private OkHttpUtil okHttpUtil = new OkHttpUtil();
	private IWXAPI msgApi = null;
	private Map<String, String> stringMap;
	private int index;

	public WxPay(PayActivity context, Map<String, String> stringMap, int index) {
		this.context = context;
		this.stringMap = stringMap;
		this.index = index;
		// Because pay() runs from the constructor, every field it reads has to be assigned before
		// this line, and creating a WxPay sends the request at once.
		pay();
	}

	public void pay() {
		// msgApi is created before any request is posted, so it is already set when a success
		// callback reaches getWXPay.
		msgApi = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
		if (index == 0) {
			isWallet = false;
			// 物业缴费
			String communityId =
					PrefrenceUtils.getStringUser("COMMUNITYID", context);
			okHttpUtil.postMap(com.dorriren.hxcloud.common.Constants.SERVLET_URL
							+ "appBillPay/eAppWinXinPay.do", stringMap,
					communityId + "", new OkHttpUtil.HttpCallBack() {

				@Override
				public void onSusscess(String result) {
					getWXPay(result);
				}
			});
		} else if (index == 3) {
			isWallet = false;
			// 掌上购
			String shopid =
					PrefrenceUtils.getStringUser_("SHOPID", context);
			okHttpUtil.postMap(com.dorriren.hxcloud.common.Constants.SERVLET_URL
							+ "appPay/eAppWinXinPay.do", stringMap, shopid
							+ "", new OkHttpUtil.HttpCallBack() {

				@Override
				public void onSusscess(String result) {
					getWXPay(result);
				}
			});
		} else if (index == 4) {
			isWallet = true;
			String userid =PrefrenceUtils.getStringUser_("userId", context);
			okHttpUtil.postMap(com.dorriren.hxcloud.common.Constants.SERVLET_URL + "appWallet/eAppWinXinPay.do?",
					stringMap, userid + "", new OkHttpUtil.HttpCallBack() {

						@Override
						public void onSusscess(String result) {
							getWXPay(result);
						}
					});
		}

	}

	private void getWXPay(String result) {
		try {
			SAppWinXinPayVO sAppWinXinPayVO = DataPaser
					.json2Bean(result, SAppWinXinPayVO.class);
			if (sAppWinXinPayVO != null) {
				// Only code "101" counts as success; any other code shows the server's msg, and a
				// null parse result does nothing at all.
				if ("101".equals(sAppWinXinPayVO.getCode())) {
					SAppWinXinPayVO.SAppWinXinPayResVO payParams = sAppWinXinPayVO
							.getsAppWinXinPayResVO();
					PayReq request = new PayReq();
					request.appId = payParams.getAppId();
					request.partnerId = payParams.getPartnerId();
					request.prepayId = payParams.getPrepayId();
					request.nonceStr = payParams.getNonceStr();
					request.timeStamp = payParams.getTimeStamp();
					request.packageValue = payParams.getPackageValue();
					request.sign = payParams.getSign();
					request.extData = "app data"; // optional
					Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT)
							.show();
					// The app is registered with the SDK right before each sendReq, not once up
					// front.
					msgApi.registerApp(Constants.APP_ID);
					msgApi.sendReq(request);
				} else {
					ToastUtil.showMessage(context, sAppWinXinPayVO.getMsg());
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a missing pay-parameter object, is only printed,
			// so the user sees no message.
			e.printStackTrace();
		}
	}
}
