package com.dorriren.cropimage.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dorriren.hxcloud.weixin.Constants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Utils {

    /** True if the package is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false case; flags 0 asks for no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens appPkg's page in the market app marketPkg (any market when empty). */
    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // Without a market package the system picks any app that handles the link.
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Needed because the context may not be an activity. If no app handles the link,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Group-grocery mini program, home page. */
    public static void goToMeiTuanYx(Context context) {
        launchMiniProgram(context, "YOUR_YX_MINI_PROGRAM_ID", "");
    }

    /** Group-buying mini program, the same page Main_UnLockPopuWindow opens. */
    public static void goToMeiTuanTg(Context context) {
        launchMiniProgram(context, "gh_870576f3c6f9",
                "/index/pages/h5/h5?lch=cps:waimai:5:YOUR_CPS_KEY:sample:4:122382&weburl=https%3A%2F%2Fdpurl.cn%2FhL443GNz&f_userId=1&f_token=1");
    }

    private static void launchMiniProgram(Context context, String userName, String path) {
        // Creates a new API object for each launch, bound to the app id from the weixin Constants;
        // userName is the mini program's id, and path is its page, empty for the home page.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always opens the released version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
