/*
 * Robolectric tests cover the door features reached after login: the unlock key popup, door
 * records, door stations, indoor units, faces, the intercom dialer and the video call screen. Most
 * tests start at loginToMain, then take the intent the previous screen started through next and
 * launch it, so screens come up in the order a user reaches them. Door opening is checked in two
 * places: the rows the app adds to the server's access table, and the messages recorded by the
 * static UCSManager call channel, which tests connect, disconnect and feed replies into. idleFor
 * advances the main looper clock to drive timeouts, countdowns and delayed finishes.
 */
package com.dorriren.hxcloud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorriren.chad4.AudioConverseActivity;
import com.dorriren.chad4.VideoDoorActivity;
import com.dorriren.face.AddAliveFaceActivity;
import com.dorriren.face.FaceListActivity;
import com.dorriren.hxcloud.activity.HuhutongActivity;
import com.dorriren.hxcloud.activity.IndoorUnitActivity;
import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.activity.MACDoorActivity;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.OpenDoorRecordActivity;
import com.dorriren.hxcloud.activity.VideoActivity;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.view.LoadListView;
import com.dorriren.util.PrefrenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yzx.api.UCSCall;
import com.yzxtcp.UCSManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Doors, door records, door stations, indoor units, faces, intercom, video calls. */
public class DoorTest extends AppTestBase {

    private MainActivity loginToMain() throws Exception {
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        // The call channel starts disconnected, so key taps go through the backend unless a test
        // connects it afterwards.
        UCSManager.disconnect();
        Login_Activity login = logIn("13800000001", "123456");
        return launch(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()));
    }

    private Intent startedScreen(Activity from) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) ;
        return i;
    }

    private Intent next(Activity from, Class<?> expected) throws Exception {
        Intent[] got = new Intent[1];
        // The one-element array lets the lambda keep the intent it found while waitFor polls until
        // a screen intent appears.
        waitFor(() -> (got[0] = startedScreen(from)) != null);
        assertEquals(expected.getName(), got[0].getComponent().getClassName());
        return got[0];
    }

    /**
     * The controller is returned unlaunched, so a test can keep it for later pause and resume
     * calls.
     */
    private <T extends Activity> ActivityController<T> fromMe(int rowId, Class<T> cls) throws Exception {
        MainActivity main = loginToMain();
        click(main, R.id.tab_me);
        click(main, rowId);
        return Robolectric.buildActivity(cls, next(main, cls));
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String rowText(ListView lv, int i, int id) {
        return text(lv.getAdapter().getView(i, null, lv), id);
    }

    private int rows(ListView lv) {
        // -1 tells "no adapter yet" apart from an empty list, and footer views are subtracted so
        // only data rows are counted.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    private Object lastAccess(String key) {
        List<Map<String, Object>> t = server.table("access");
        // The newest access row is the last in the table; an empty table throws.
        return t.get(t.size() - 1).get(key);
    }

    private String[] lastSent() {
        // The last entry in UCSManager's record is the most recently sent message.
        List<String[]> sent = UCSManager.getSentTransData();
        return sent.get(sent.size() - 1);
    }

    private GridView openKeys(MainActivity main) throws Exception {
        click(main, R.id.tab_unlock);
        // The key popup is a dialog, so its grid is found through the latest dialog rather than
        // the activity. The adapter is set once the keys have loaded.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.unlock_gridview);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private void tapKey(GridView grid, int position) {
        // A fresh row view from the adapter is passed as the clicked view, and idle runs the work
        // the click posted.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    @Test
    public void openDoorFromKeyPopupThroughBackend() throws Exception {
        MainActivity main = loginToMain();
        UCSManager.disconnect();
        GridView grid = openKeys(main);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("和谐家园南门", text(grid.getAdapter().getView(0, null, grid), R.id.tv_key_name));
        // With the channel disconnected, tapping key 0 goes to the backend. The backend adds
        // exactly one access row named after the key, the popup closes, and a RedPacketDialog
        // becomes the latest dialog.
        int before = server.table("access").size();
        tapKey(grid, 0);
        waitForToast("开门成功");
        assertEquals("和谐家园南门", lastAccess("LOCKNAME"));
        assertEquals(before + 1, server.table("access").size());
        assertFalse(popup.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
    }

    @Test
    public void openDoorOverCallChannelFallsBackWhenStationIsSilent() throws Exception {
        MainActivity main = loginToMain();
        UCSManager.connect("token1", null);
        int before = server.table("access").size();
        tapKey(openKeys(main), 1);
        // With the channel connected, key 1 sends openDoor to its station instead of calling the
        // backend.
        assertEquals("AABBCC000002/1/openDoor", lastSent()[0] + "/" + lastSent()[1]);
        // The station replies before the clock moves, so after 1600 ms no access row has been
        // written.
        UCSManager.receiveTransData("AABBCC000002", "ok");
        idleFor(1600);
        assertEquals(before, server.table("access").size());

        // This time nothing replies, and after 1600 ms the app falls back to the backend, which
        // writes one access row and shows the success toast.
        tapKey(openKeys(main), 1);
        idleFor(1600);
        waitFor(() -> server.table("access").size() == before + 1);
        waitForToast("开门成功");
        // UCSManager is static, so the connection is closed here to keep it from carrying over
        // into later tests.
        UCSManager.disconnect();
    }

    @Test
    public void offlineKeyShowsToastAndOpensNothing() throws Exception {
        MainActivity main = loginToMain();
        int before = server.table("access").size();
        // Key 2 belongs to an offline device: a toast is shown and the access table stays
        // unchanged.
        tapKey(openKeys(main), 2);
        assertEquals("请稍后，当前设备不在线", latestToast());
        assertEquals(before, server.table("access").size());
    }

    @Test
    public void noKeysShowsHint() throws Exception {
        // Clearing the lock table before login leaves the popup with no keys, so the status view
        // appears with the no-key text.
        server.table("lock").clear();
        MainActivity main = loginToMain();
        click(main, R.id.tab_unlock);
        View status = ShadowDialog.getLatestDialog().findViewById(R.id.tv_status);
        waitFor(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("当前没有钥匙", ((android.widget.TextView) status).getText().toString());
    }

    private void scrollToEnd(LoadListView lv) {
        int n = lv.getAdapter().getCount();
        // The two calls mimic the list reaching its bottom and then stopping, the events that make
        // it ask for the next page. idleFor lets that load run.
        lv.onScroll(lv, 0, n, n);
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleFor(300);
    }

    @Test
    public void openDoorRecordsPageOnScrollRefreshAndStopAt204() throws Exception {
        OpenDoorRecordActivity a = launch(fromMe(R.id.openrecord, OpenDoorRecordActivity.class));
        LoadListView lv = a.findViewById(R.id.lv_message);
        // The first page shows 30 rows, and scrolling loads the remaining 5 of the 35. A pull
        // refresh brings the list back to the first 30.
        waitFor(() -> rows(lv) == 30);
        scrollToEnd(lv);
        waitFor(() -> rows(lv) == 35);
        ((SmartRefreshLayout) a.findViewById(R.id.smart_refresh)).autoRefresh();
        // idleFor(2100) advances the clock past the refresh so its reload can run.
        idleFor(2100);
        waitFor(() -> rows(lv) == 30);
        List<Map<String, Object>> access = server.table("access");
        while (access.size() > 30) access.remove(0);
        scrollToEnd(lv);
        waitFor(() -> !OpenDoorRecordActivity.moreData);
        scrollToEnd(lv);
        assertEquals("数据已全部加载完毕!", latestToast());
        assertEquals(30, rows(lv));
    }

    @Test
    public void doorStationRowOpensVideoDoorThatOpensTheDoor() throws Exception {
        MACDoorActivity a = launch(fromMe(R.id.rel_door, MACDoorActivity.class));
        ListView lv = a.findViewById(R.id.lv_mac_door);
        // Tapping the first station row opens VideoDoorActivity, which dials the station's number.
        // With the channel connected, pressing open sends to that number; with no reply, the
        // backend writes an access row named after the station after 1600 ms.
        waitFor(() -> rows(lv) == 2);
        assertEquals("1栋1单元门口机", rowText(lv, 0, R.id.mac_name));
        lv.performItemClick(null, 0, 0);
        VideoDoorActivity door = launch(Robolectric.buildActivity(VideoDoorActivity.class, next(a, VideoDoorActivity.class)));
        assertEquals("AABBCC000002", UCSCall.getCalledNumber());
        UCSManager.connect("token1", null);
        click(door, R.id.chad4_btn_open);
        assertEquals("AABBCC000002", lastSent()[0]);
        idleFor(1600);
        waitForToast("开门成功");
        assertEquals("1栋1单元门口机", lastAccess("LOCKNAME"));
    }

    @Test
    public void indoorUnitsRefuseEmptyMacRegisterDeleteAndPick() throws Exception {
        IndoorUnitActivity a = launch(fromMe(R.id.rel_layout11, IndoorUnitActivity.class));
        ListView lv = a.findViewById(R.id.message_listView1);
        waitFor(() -> rows(lv) == 1);
        // Confirming an empty MAC only shows a toast and keeps the single indoor row. A typed MAC
        // is added as a second row at the end of the list.
        click(a, R.id.add_housing);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("室内主机的mac不能为空！", latestToast());
        assertEquals(1, server.table("indoor").size());
        click(a, R.id.add_housing);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("11:22:33:44:55:66");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(lv) == 2);
        assertEquals("11:22:33:44:55:66", rowText(lv, 1, R.id.title));

        // Long-pressing row 0 opens a hint dialog whose confirm removes the unit with INDOORUNITID
        // 1 from the server.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        waitFor(() -> rows(lv) == 1);
        assertNull(row("indoor", "INDOORUNITID", 1));

        // Tapping the remaining row stores its MAC and server id in preferences, shows a toast and
        // closes the screen.
        lv.performItemClick(null, 0, 0);
        idle();
        assertEquals("11:22:33:44:55:66", pref("MAC"));
        assertEquals(String.valueOf(row("indoor", "MAC", "11:22:33:44:55:66").get("INDOORUNITID")), pref("INDOORUNITID"));
        assertEquals("切换成功", latestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void indoorUnitRowsFollowEachReload() throws Exception {
        IndoorUnitActivity a = launch(fromMe(R.id.rel_layout11, IndoorUnitActivity.class));
        ListView lv = a.findViewById(R.id.message_listView1);
        waitFor(() -> rows(lv) == 1);
        // After the base class's reload sequence, the list must still hold a working row whose
        // pick saves the MAC preference.
        reloadEmptyThenBroken(a, lv, "indoor");
        lv.performItemClick(null, 0, 0);
        idle();
        assertEquals("00:1A:2B:3C:4D:5E", pref("MAC"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void facesListDeleteAndAdd() throws Exception {
        ActivityController<FaceListActivity> c = fromMe(R.id.rel_layout12, FaceListActivity.class);
        FaceListActivity a = launch(c);
        ListView lv = a.findViewById(R.id.lv_face);
        waitFor(() -> rows(lv) == 1);
        assertEquals("身份证号：330102********0011", rowText(lv, 0, R.id.tv_idCard));
        // Delete is a button inside the row view, confirmed through an alert; afterwards both the
        // list and the face table are empty.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(lv) == 0);
        assertTrue(server.table("face").isEmpty());

        click(a, R.id.add_face);
        // Storage and camera permissions are granted before AddAliveFaceActivity launches, so the
        // screen starts with both.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AddAliveFaceActivity add = launch(Robolectric.buildActivity(AddAliveFaceActivity.class, next(a, AddAliveFaceActivity.class)));
        click(add, R.id.iv_face);
        // A file whose first bytes are the PNG signature is returned as the picker result, under
        // the select_result extra.
        File img = File.createTempFile("face", ".png");
        Files.write(img.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(img.getPath());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_idcard, "330102199201010022");
        click(add, R.id.tv_submit);
        waitFor(add::isFinishing);
        assertEquals("李四", server.table("face").get(0).get("NAME"));
        // Pausing and resuming the list screen makes it reload, so the new face is shown as its
        // only row.
        c.pause().resume();
        waitFor(() -> rows(lv) == 1);
        assertEquals("姓名：李四", rowText(lv, 0, R.id.tv_name));
    }

    @Test
    public void facesReloadKeepsRowsOnBadAnswerAndEmptiesOnNone() throws Exception {
        ActivityController<FaceListActivity> c = fromMe(R.id.rel_layout12, FaceListActivity.class);
        ListView lv = launch(c).findViewById(R.id.lv_face);
        waitFor(() -> rows(lv) == 1);
        // rawAnswers makes the server answer getFaceFile with an HTML error page, and isRefresh
        // forces a reload on resume. The row must survive: a long press on it still opens the
        // alert, which is dismissed with the negative button.
        server.rawAnswers.put("appcity/getFaceFile", "<html>502 Bad Gateway</html>");
        FaceListActivity.isRefresh = true;
        c.pause().resume();
        settle();
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // With normal answers restored and the face table empty, the next reload must leave the
        // list with zero rows.
        server.rawAnswers.clear();
        server.table("face").clear();
        FaceListActivity.isRefresh = true;
        c.pause().resume();
        settle();
        assertEquals(0, rows(lv));
    }

    private HuhutongActivity openIntercom() throws Exception {
        MainActivity main = loginToMain();
        ((GridView) main.findViewById(R.id.function_grid)).performItemClick(null, 4, 4);
        return launch(Robolectric.buildActivity(HuhutongActivity.class, next(main, HuhutongActivity.class)));
    }

    private void dialKeys(HuhutongActivity h, String digits) {
        // Each key is found by a tag holding its digit, so the digits are pressed in order.
        for (char ch : digits.toCharArray()) h.getWindow().getDecorView().findViewWithTag(String.valueOf(ch)).performClick();
    }

    @Test
    public void intercomCallsKnownUnit() throws Exception {
        HuhutongActivity h = openIntercom();
        // The eight digits resolve to a known unit. The audio screen that is started receives that
        // unit's member id and display name, and it dials the id.
        dialKeys(h, "02000101");
        click(h, R.id.huhubohao);
        Intent call = next(h, AudioConverseActivity.class);
        assertEquals("13800000001", call.getStringExtra("userId"));
        assertEquals("2栋0101室", call.getStringExtra("userName"));
        AudioConverseActivity audio = launch(Robolectric.buildActivity(AudioConverseActivity.class, call));
        assertEquals("13800000001", UCSCall.getCalledNumber());
        assertEquals("2栋0101室", text(audio.getWindow().getDecorView(), R.id.chad4_tv_name));
    }

    @Test
    public void intercomRefusesShortAndUnknownNumbers() throws Exception {
        HuhutongActivity h = openIntercom();
        // Four digits are refused locally with a format toast. The video key after more digits
        // asks the server, which finds no such room, so no screen is started.
        dialKeys(h, "0101");
        click(h, R.id.huhubohao);
        assertEquals("呼叫格式有误", latestToast());
        dialKeys(h, "9999");
        click(h, R.id.huhuvideo);
        waitForToast("该房号不存在");
        assertNull(startedScreen(h));
    }

    @Test
    public void videoCallScreenDialsNextNumberAndHangsUp() throws Exception {
        // MOBILES lists the numbers to ring, separated by |. The title shows the name and the
        // position: (2-1) means the first of 2 numbers.
        Intent in = new Intent(context, VideoActivity.class).putExtra("ISWUYE", false)
                .putExtra("MOBILES", "13800000002|13800000003").putExtra("CALLNAME", "物业")
                .putExtra("BORNPHONE", "057188886666");
        VideoActivity v = launch(Robolectric.buildActivity(VideoActivity.class, in));
        View root = v.getWindow().getDecorView();
        assertEquals("正在呼叫:物业(2-1)", text(root, R.id.tv_call_name));
        assertEquals("13800000002", UCSCall.getCalledNumber());
        // The countdown reads 24 after 5 s. After a further 26.5 s the screen has moved on to the
        // second number, shown as (2-2).
        idleFor(5000);
        assertEquals("24", text(root, R.id.tv_call_countdown));
        idleFor(26500);
        assertEquals("正在呼叫:物业(2-2)", text(root, R.id.tv_call_name));
        assertEquals("13800000003", UCSCall.getCalledNumber());
        v.findViewById(R.id.video_call_hangup).performClick();
        // 1100 ms lets the delayed finish run; hanging up also clears the call id.
        idleFor(1100);
        assertTrue(v.isFinishing());
        assertNull(UCSCall.getCallId());
    }
}
