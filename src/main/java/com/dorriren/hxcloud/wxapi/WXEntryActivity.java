/*
 * Entry activity that the WeChat SDK opens to deliver results. onCreate registers the app id and
 * passes the launching intent to handleIntent with this activity as handler, and onNewIntent and
 * onActivityResult do the same for later intents. onResp shows a toast for cancel, deny and
 * success codes, and for a SendAuth response broadcasts the returned code under the action
 * BROADCASTVAR_WINXINLGGIN within this app's package. A mini-program return is recognised by its
 * response type and its extMsg is read. onReq and OnResponse have empty bodies.
 */
package com.dorriren.hxcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorriren.hxcloud.callback.HttpListener;
import com.dorriren.hxcloud.network.C2BHttpRequest;
import com.dorriren.hxcloud.weixin.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,HttpListener {
    private IWXAPI api;
    private C2BHttpRequest c2BHttpRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c2BHttpRequest = new C2BHttpRequest(this, this);
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        try {
            boolean result = api.handleIntent(getIntent(), this);
            // If the SDK does not handle the intent, the activity closes at once instead of
            // staying on screen empty.
            if (!result) {
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before it is handled, and the
        // activity then closes.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // ERR_COMM, ERR_SENT_FAILED and ERR_UNSUPPORT show nothing and do not finish here, and
        // error codes outside these cases do nothing either.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
        // Checked after the switch, so an ERR_OK login response gets the switch's toast and is
        // then also broadcast here.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
            String code = newResp.code;
            Intent intent = new Intent("BROADCASTVAR_WINXINLGGIN");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("code", code);
            sendBroadcast(intent);
            finish();
        }
        int type = baseResp.getType();

        //用于区别标识小程序回跳
        if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            final WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;

        }
    }


    @Override
    public void OnResponse(String response, int requestCode) {

    }
}
