/*
 * Shows a top-aligned dialog, 95% of the display wide, that lists the user's door keys above an ad
 * banner. onCreate requests the key list with IDs read from preferences. Its success callback
 * fills the grid through keyList and then, unless OPERID is "0", requests ads, falling back to a
 * fixed local banner on error or on a non-101 code. Tapping a key whose GAP is "T" opens the door
 * over the UCSManager connection, with a 1.5 s HTTP fallback in TimeCount, or over HTTP at once.
 * The fields usersKeys, adVO and mac carry state from the callbacks to the click handlers.
 */
package com.dorriren.hxcloud.popuwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.HtmlLoad;
import com.dorriren.hxcloud.adapter.UnLockAdapter;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.hxcloud.vo.ReAdVO;
import com.dorriren.hxcloud.vo.RsUsersKeysListResultVO;
import com.dorriren.util.DataPaser;
import com.dorriren.util.GlideImageLoader;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.OpenDoorUtil;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

import java.util.ArrayList;
import java.util.List;

public class Main_UnLockPopuWindow extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, 
        OnBannerListener, ILoginListener {
    private ImageView linearLayout01;
    private Banner keyBanner;
    private Context mContext;
    private RsUsersKeysListResultVO usersKeysResult;
    /**
     * Keys that passed keyList's lock-type filter; grid position n maps to element n, which
     * onItemClick reads.
     */
    private List<RsUsersKeysListResultVO.UsersKeys> usersKeys;
    private GridView unlock_gridview;
    private UnLockAdapter myadapter;
    private TextView tvStatus;
    private ImageView clickmiss;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private String onResponseResult;
    /**
     * Image URLs for the ad banner, cleared and rebuilt on each successful ad response.
     */
    private ArrayList<String> mImageUrl = new ArrayList<>();
    /**
     * The last ad response, whose data entries line up with the first banner positions; null means
     * the local banner is shown.
     */
    private ReAdVO adVO;

    public Main_UnLockPopuWindow(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_popwindow);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // For example, a 1080 px wide display gives a 1026 px dialog; the height then fills the
        // window from the top.
        lp.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.setWindowAnimations(R.style.dialogWindowAnim);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setGravity(Gravity.TOP);

        initView();
        // These IDs are concatenated into the query string as read, without URL encoding.
        String communityid = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
        String userid = PrefrenceUtils.getStringUser("userId", mContext);
        String blockid = PrefrenceUtils.getStringUser("BLOCKID", mContext);
        String cellid = PrefrenceUtils.getStringUser_("CELLID", mContext);
        String unitid = PrefrenceUtils.getStringUser_("UNITID", mContext);

        String urlApi = Constants.SERVLET_URL + "appcity/getLock.do?USERID=" + userid + "&BLOCKID" +
                "=" + blockid + "&COMMUNITYID=" + communityid + "&CELLID=" + cellid + "&UNITID=" + unitid;
        // The ad request is started only from this success callback, so ads always load after
        // keyList has run.
        okHttpUtil.getJson(urlApi, communityid, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                keyList(json);

                final String operid = PrefrenceUtils.getStringUser("OPERID", mContext);
                // An OPERID of "0" skips the ad request, and locaBanner is not called either, so
                // the banner keeps its layout state.
                if (!operid.equals("0")) {
                    String adCommunityid = PrefrenceUtils.getStringUser_("COMMUNITYID", mContext);
                    String suburl = "appcity/getAdByPosition.do?" +
                            "OPERID=" + operid + "&COMMUNITYID=" + (Util.isEmpty(adCommunityid) ? "0" : adCommunityid) +
                            "&COVERS=C";
                    String urlApi = Constants.SERVLET_URL + suburl;
                    okHttpUtil.getJson(urlApi, operid + "", new OkHttpUtil.HttpCallBack() {
                        @Override
                        public void onSusscess(String json) {
                            // The response is parsed first as BaseModel to check the code, then
                            // again as ReAdVO for the ad list; a null BaseModel leaves the banner
                            // untouched.
                            BaseModel baseModel = DataPaser.json2Bean(json, BaseModel.class);
                            if (baseModel != null) {
                                if (baseModel.getCode().equals("101")) {
                                    try {
                                        adVO = DataPaser.json2Bean(json, ReAdVO.class);
                                        if (adVO != null) {
                                            //101：成功
                                            if (adVO.getCode().equals("101")) {
                                                mImageUrl.clear();
                                                for (ReAdVO.AdVO adVOdata : adVO.getData()) {
                                                    mImageUrl.add(Constants.FILE_URL + adVOdata.getPICURL());
                                                }
												// A fixed image is appended after the ads, so with n
												// ads, banner position n is this image, which
												// OnBannerClick sends to the mini program.
												mImageUrl.add("https://s3plus.sankuai" +
                                                        ".com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/16c2a1d802620da23b509ec93f38f918.jpeg");

                                                if (mImageUrl.size() > 0) {
                                                    keyBanner.setBackground(null);

                                                    // Images rotate every 3000 ms, and clicks come back
                                                    // to OnBannerClick on this dialog.
                                                    keyBanner.setImageLoader(new GlideImageLoader())
                                                            .setDelayTime(3000)
                                                            .setOnBannerListener(Main_UnLockPopuWindow.this)
                                                            .setImages(mImageUrl)
                                                            .setBannerStyle(1)
                                                            .setBannerAnimation(Transformer.Default)
                                                            .start();
                                                } else {
                                                    // 本地广告
                                                    locaBanner();
                                                }
                                            } else {
                                                locaBanner();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A failure while parsing or reading the ad data is only
                                        // logged; the banner is not replaced.
                                        e.printStackTrace();
                                    }
                                } else {
                                    locaBanner();
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            // Transport errors fall back to the local banner after super.onError
                            // runs.
                            locaBanner();
                        }
                    });

                }
            }
        });
    }

    /**
     * Fixed list of three local banner image URLs, rebuilt by each locaBanner call.
     */
    private List<String> locaAdvers = new ArrayList<>();

    /**
     * Clearing adVO first makes OnBannerClick send every banner tap to the mini program, since no
     * ad entry matches any position.
     */
    private void locaBanner() {
        adVO = null;
        locaAdvers.clear();
        keyBanner.setBackground(null);
        locaAdvers.add("https://s3plus.sankuai" +
                ".com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/16c2a1d802620da23b509ec93f38f918.jpeg");
        locaAdvers.add("https://s3plus.sankuai" +
                ".com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/2cc7fb2c51daa72501044f9da4170115.jpg");
        locaAdvers.add("https://s3plus.sankuai" +
                ".com/v1/mss_5017c592a8a946d2a54eb62a76ba299c/nebulafile/a89637f2c503ea874117429dc6768e4c.jpg");
        keyBanner.setImageLoader(new GlideImageLoader())
                .setDelayTime(3000)
                .setOnBannerListener(Main_UnLockPopuWindow.this)
                .setImages(locaAdvers)
                .setBannerStyle(1)
                .setBannerAnimation(Transformer.Default)
                .start();
    }


    /**
     * Must run after setContentView in onCreate, since each view is looked up in the inflated
     * layout.
     */
    private void initView() {

        keyBanner = findViewById(R.id.key_banner);
        linearLayout01 = findViewById(R.id.linearLayout01);
        clickmiss = findViewById(R.id.clickmiss);
        linearLayout01.setOnClickListener(this);
        clickmiss.setOnClickListener(this);
        unlock_gridview = findViewById(R.id.unlock_gridview);
        unlock_gridview.setOnItemClickListener(this);
        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    public void onClick(View v) {
        // Only the clickmiss view closes the dialog; clicks from linearLayout01 also arrive here
        // and are ignored.
        int id = v.getId();
        if (id == R.id.clickmiss) {
            dismiss();

        }
    }

    /**
     * 钥匙列表获取
     */
    protected void keyList(String json) {
        // A null body shows a network-error status; a non-101 code or an unparseable body changes
        // nothing on screen.
        if (json != null) {

            usersKeysResult = DataPaser.json2Bean(json, RsUsersKeysListResultVO.class);
            if (usersKeysResult != null) {
                if ("101".equals(usersKeysResult.getCode())) {
                    List<RsUsersKeysListResultVO.UsersKeys> tempList = new ArrayList<RsUsersKeysListResultVO
                            .UsersKeys>();
                    tempList.clear();
                    for (RsUsersKeysListResultVO.UsersKeys usersKey : usersKeysResult.getData()) {
                        // Only keys whose LOCKTYPE is "W" or "R" are shown; for example, types W,
                        // X and R keep two keys.
                        if (usersKey.getLOCKTYPE().equals("W") || usersKey.getLOCKTYPE().equals("R")) {
                            tempList.add(usersKey);
                        }
                    }
                    // With no matching key, the status text reports that there are no keys, and
                    // usersKeys keeps its earlier value.
                    if (tempList.size() == 0) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("当前没有钥匙");
                        return;
                    }
                    usersKeys = tempList;


                    myadapter = new UnLockAdapter(mContext, usersKeys);
                    unlock_gridview.setAdapter(myadapter);
                    // Each key cell is 100 dp wide, laid out in a single row.
                    setGrid(unlock_gridview, 100, usersKeys);
                }
            }
        } else {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText("网络异常");
        }
    }

    /**
     * Lays the items out as one row with one column per item, each itemWidth dp wide and 14 dp
     * apart. For example, 3 keys give 3 × 100 + 2 × 14 = 328 dp, in px.
     */
    private <T> void setGrid(GridView gridView, int itemWidth, List<T> datas) {
        int size = datas.size();
        int length = Util.dip2px(mContext, itemWidth);
        int horizontalSpacing = Util.dip2px(mContext, 14);
        // keyList returns before calling this when no key matches, so size is at least 1 and the
        // width is positive.
        int gridviewWidth = length * size + (size - 1) * horizontalSpacing;
        gridView.setColumnWidth(length);
        gridView.setNumColumns(size);
        gridView.setHorizontalSpacing(horizontalSpacing);
        // NO_STRETCH keeps each column at exactly length px, so the row matches gridviewWidth.
        gridView.setStretchMode(GridView.NO_STRETCH);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        gridView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A key with a null GAP opens nothing but still reaches the red packet dialog below;
            // GAP "T" opens the door, and any other value shows the device-offline message.
            if (usersKeys.get(position).getGAP() != null) {
                if (usersKeys.get(position).getGAP().equals("T")) {
                    // mac is kept in a field so TimeCount.onFinish can use it for the HTTP
                    // fallback.
                    mac = usersKeys.get(position).getMAC();
                    currentMAC = usersKeys.get(position).getLOCKMAC();

                    //自动开门
                    if (UCSManager.isConnect()) {
                        // The flag is reset before sending, so after 1500 ms TimeCount can tell
                        // whether OpenDoorUtil reported success in the meantime.
                        OpenDoorUtil.isOpenDoorSuccess = false;
                        new TimeCount(1500, 1000).start();
                        // Colons are stripped for the target ID, so "AA:BB:CC" becomes "AABBCC".
                        String targetId = usersKeys.get(position).getLOCKMAC().replaceAll(":", "");
                        String userMacKey = PrefrenceUtils.getStringUser("userId", mContext) + "/" +
                                "openDoor";
                        OpenDoorUtil.sendtransopendoor(mContext, targetId, userMacKey);
                    } else {
                        // Without a UCSManager connection, the door is opened directly over HTTP
                        // with the key's MAC, not its LOCKMAC.
                        String userid = PrefrenceUtils.getStringUser_("userId", mContext);
                        String url = Constants.SERVLET_URL + "appcity/openDoorByAliyun.do?LOCKMAC=" + mac +
                                "&USERID=" + userid;

                        okHttpUtil.getJson(url, mac, new OkHttpUtil.HttpCallBack() {
                            @Override
                            public void onSusscess(String json) {
                                BaseModel model = DataPaser.json2Bean(json, BaseModel.class);
                                if (model != null) {
                                    if ("101".equals(model.getCode())) {
                                        Toast.makeText(mContext, "开门成功", Toast.LENGTH_SHORT).show();
                                        dismiss();
                                    } else {
                                        Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                    // The dialog closes as soon as either request is started; callbacks toast
                    // through mContext, the owning activity, so results still appear.
                    dismiss();
                } else {
                    ToastUtil.showMessage1(mContext, "请稍后，当前设备不在线", Toast.LENGTH_LONG);
                }
            }

            // Reached after every key tap that does not throw, whatever the GAP value.
            redPacketDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void redPacketDialog() {
        new RedPacketDialog(mContext).show();
    }

    /**
     * Opens the door for the key at position through the openDoorByMobile endpoint, closing the
     * dialog on code 101 and otherwise showing the server message.
     */
    private void openDoor(final int position) {
        String communityid = PrefrenceUtils.getStringUser("COMMUNITYID", mContext);
        String userid = PrefrenceUtils.getStringUser("userId", mContext);
        String blockid = PrefrenceUtils.getStringUser("BLOCKID", mContext);
        String cellid = PrefrenceUtils.getStringUser_("CELLID", mContext);
        String urlApi = Constants.SERVLET_URL + "appcity/openDoorByMobile.do?" + "BLOCKID=" + blockid +
                "&COMMUNITYID=" + communityid + "&CELLID=" + cellid + "&USERID=" + userid + "&LOCKMAC=" +
                usersKeys.get(position).getLOCKMAC();
        okHttpUtil.getJson(urlApi, communityid, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                BaseModel model = DataPaser.json2Bean(json, BaseModel.class);
                if (model != null) {
                    if (model.getCode().equals("101")) {
                        ToastUtil.showMessage(mContext, "开门成功");
                        dismiss();
                    } else {
                        ToastUtil.showMessage(mContext, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * With 2 ads, positions 0 and 1 open their ADURL in HtmlLoad, and position 2, the appended
     * image, launches the mini program; an ad with an empty ADURL does the same.
     */
    @Override
    public void OnBannerClick(int position) {
        // the last banner image is the appended local one, it has no ad entry
        if (adVO == null || position >= adVO.getData().size()) {
            goToMeiTuanTg();
        } else {
            if (!TextUtils.isEmpty(adVO.getData().get(position).getADURL())) {
                com.dorriren.hxcloud.weixin.Constants.htmlstatus = 3;
                mContext.startActivity(new Intent(mContext, HtmlLoad.class)
                        .putExtra("TITLE", adVO.getData().get(position).getTITLE())
                        .putExtra("URL", adVO.getData().get(position).getADURL()));
            } else {
                goToMeiTuanTg();
            }
        }

    }

    /**
     * Builds a WXLaunchMiniProgram request for the release build of the mini program with a fixed
     * path, and hands it to the IWXAPI created for mContext.
     */
    private void goToMeiTuanTg() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "gh_870576f3c6f9"; // 填小游戏原始id
        req.path =
        "/index/pages/h5/h5?lch=cps:waimai:5:YOUR_CPS_KEY:sample:4:122382&weburl=https%3A%2F%2Fdpurl.cn%2FhL443GNz&f_userId=1&f_token=1";////拉起小程序页面的可带参路径，不填默认拉起小游戏首页，对于小游戏，可以只传入query部分，来实现传参效果，如：传入
        // "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
        // 开发版，体验版和正式版
        api.sendReq(req);
    }
    private TimeCount time = null;
    /**
     * LOCKMAC of the last key tapped with GAP "T".
     */
    private String currentMAC = "";
    /**
     * MAC of the last key tapped with GAP "T"; TimeCount's fallback request sends it.
     */
    private String mac = "";

    /**
     * Login results from the ILoginListener interface are ignored.
     */
    @Override
    public void onLogin(UcsReason ucsReason) {

    }


    /**
     * Fallback timer for the UCSManager path: started with 1500 ms and a 1000 ms interval, it does
     * nothing on ticks and checks the result once at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // If OpenDoorUtil has not set isOpenDoorSuccess within the 1500 ms, the same HTTP
            // request as the no-connection path is sent; unlike that path, success does not
            // dismiss, since the dialog was already closed on tap.
            if (!OpenDoorUtil.isOpenDoorSuccess) {

                String userid = PrefrenceUtils.getStringUser_("userId", mContext);
                String url = Constants.SERVLET_URL + "appcity/openDoorByAliyun.do?LOCKMAC=" + mac + "&USERID=" +
                        userid;

                okHttpUtil.getJson(url, mac, new OkHttpUtil.HttpCallBack() {
                    @Override
                    public void onSusscess(String json) {
                        BaseModel model = DataPaser.json2Bean(json, BaseModel.class);
                        if (model != null) {
                            if ("101".equals(model.getCode())) {
                                Toast.makeText(mContext, "开门成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


}
