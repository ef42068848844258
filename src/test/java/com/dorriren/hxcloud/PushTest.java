/*
 * Robolectric tests for push handling and platform callbacks: push broadcasts and
 * PopupPushActivity route by the JSON type in the ext extra, type 110 starts vibration and sound,
 * type 14 connects the call SDK and sets the door address, the WeChat entry activities report
 * share and pay results, and a lost network brings a re-login. ROUTES lists each type with the
 * activity it must start and, when set, an int extra and its value; assertRoute checks these and
 * FLAG_ACTIVITY_NEW_TASK. Every MediaPlayer created while a test runs is collected in players, so
 * sounding can inspect the latest one.
 */
package com.dorriren.hxcloud;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dorriren.hxcloud.activity.BillList;
import com.dorriren.hxcloud.activity.HousingList;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.NoticeList;
import com.dorriren.hxcloud.activity.PayActivity;
import com.dorriren.hxcloud.activity.PopupPushActivity;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.weixin.Constants;
import com.dorriren.hxcloud.wxapi.WXEntryActivity;
import com.dorriren.hxcloud.wxapi.WXPayEntryActivity;
import com.dorriren.util.PrefrenceUtils;
import com.dorriren.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yzx.service.ConnectionService;
import com.yzxtcp.UCSManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications and popups, WeChat callbacks, network changes. */
public class PushTest extends AppTestBase {
    /**
     * Each row is {type, expected activity, extra name or null, expected int}; types 40 and 99
     * both expect MainActivity.
     */
    private static final Object[][] ROUTES = {
            {"2", HousingList.class, "index", 1}, {"4", HousingList.class, "num", 2}, {"13", NoticeList.class, null, null},
            {"15", BillList.class, null, null}, {"40", MainActivity.class, null, null}, {"99", MainActivity.class, null, null}};

    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void reset() {
        // Each test starts with the call SDK disconnected.
        UCSManager.disconnect();
        // Gives every media source empty media info, which ShadowMediaPlayer needs before a player
        // can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private MainActivity loginToMain() throws Exception {
        logIn("13800000001", "123456");
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        MainActivity main = launch(MainActivity.class);
        while (shadowOf((Application) context).getNextStartedActivity() != null) ;
        return main;
    }

    private void push(String action, String ext) {
        // Every push carries the same title and summary; only the action and ext change.
        context.sendBroadcast(new Intent(action).putExtra("title", "通知").putExtra("summary", "1-1-0101").putExtra("ext", ext));
        idle();
    }

    private Intent nextStarted() {
        return shadowOf((Application) context).getNextStartedActivity();
    }

    private void assertRoute(Object[] route, Intent started) {
        assertEquals("type " + route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // getIntExtra defaults to 0, so a missing extra fails against the expected 1 or 2.
        if (route[2] != null) assertEquals(route[3], started.getIntExtra((String) route[2], 0));
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private boolean sounding() {
        // Only the most recently created player is checked; the alarm counts as sounding while
        // that player is STARTED.
        return !players.isEmpty() && shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void pushNotificationsMarkAlarmConnectAndRoute() throws Exception {
        MainActivity main = loginToMain();
        push(MessageReceiver.ACTION_RECEIVE, "{\"type\":\"13\"}");
        GridView grid = main.findViewById(R.id.function_grid);
        // Grid cell 1's icon background must now come from R.drawable.advertisement_hava.
        assertEquals(R.drawable.advertisement_hava,
                shadowOf(grid.getChildAt(1).findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId());

        push(MessageReceiver.ACTION_RECEIVE, "{\"type\":\"110\"}");
        assertTrue(vibrating() && sounding());
        push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"110\"}");
        assertFalse(vibrating() || sounding());

        UCSManager.disconnect();
        // For a push broadcast, the body of type 14 becomes Util.dooraddress.
        push(MessageReceiver.ACTION_RECEIVE, "{\"type\":\"14\",\"body\":\"1-1-0102\"}");
        assertTrue(UCSManager.isConnect());
        assertEquals("1-1-0102", Util.dooraddress);
        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        for (Object[] route : ROUTES) {
            push(MessageReceiver.ACTION_NOTIFICATION_OPENED, "{\"type\":\"" + route[0] + "\"}");
            assertRoute(route, nextStarted());
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
    }

    @Test
    public void pushPopupRoutesByType() throws Exception {
        for (Object[] route : ROUTES) {
            launchPopup((String) route[0]);
            assertRoute(route, nextStarted());
        }
        Activity popup = launchPopup("14").get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(popup.isFinishing());
        assertEquals("1-1-0101", Util.dooraddress);

        ActivityController<PopupPushActivity> alarm = launchPopup("110");
        assertTrue(vibrating() && sounding());
        alarm.destroy();
        assertFalse(vibrating() || sounding());
    }

    private ActivityController<PopupPushActivity> launchPopup(String type) throws Exception {
        Intent intent = new Intent(context, PopupPushActivity.class).putExtra("title", "通知")
                .putExtra("summary", "1-1-0101").putExtra("ext", "{\"type\":\"" + type + "\"}");
        ActivityController<PopupPushActivity> c = Robolectric.buildActivity(PopupPushActivity.class, intent);
        launch(c);
        return c;
    }

    /** The intent WeChat sends back to the app's entry activity with a response. */
    private Intent fromWeChat(Class<? extends Activity> cls, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Content and sdk are also used for the _mmessage_checksum extra, so all three extras have
        // to agree.
        String content = "weixin://sendresp?appid=" + Constants.APP_ID;
        int sdk = 0x28000000;
        // Serialises the response with toBundle and adds the _mmessage_ extras, built from
        // Constants.APP_ID, that make up an incoming WeChat message.
        return new Intent(context, cls).putExtras(bundle).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    @Test
    public void weChatResultsShownByErrCode() throws Exception {
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = launch(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, share)));
        assertEquals("分享成功", latestToast());
        assertTrue(entry.isFinishing());
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        launch(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, share)));
        assertEquals("分享取消", latestToast());

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        List<Intent> sent = new ArrayList<>();
        // Registered before the pay entry is launched, so the forwarded broadcast is captured.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(PayActivity.PAYWINXIN));
        Activity payEntry = launch(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)));
        assertEquals(1, sent.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.get(0).getIntExtra("errCode", 0));
        assertTrue(payEntry.isFinishing());
    }

    @Test
    public void lostNetworkRelogsAndRestartsCallService() throws Exception {
        loginToMain();
        UCSManager.disconnect();
        while (shadowOf((Application) context).getNextStartedService() != null) ;
        // Broadcasts sent before this point are skipped by indexing from before.
        int before = shadowOf((Application) context).getBroadcastIntents().size();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
        idle();
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        boolean relog = false;
        // Scans only the new broadcasts for the re-login action.
        for (Intent i : sent.subList(before, sent.size())) relog |= "YZXLOGIIN".equals(i.getAction());
        assertTrue("YZXLOGIIN broadcast", relog);
        assertEquals(ConnectionService.class.getName(),
                shadowOf((Application) context).getNextStartedService().getComponent().getClassName());
        assertTrue("MainActivity reconnects the call service", UCSManager.isConnect());
    }
}
