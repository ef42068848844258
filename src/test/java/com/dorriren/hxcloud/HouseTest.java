/*
 * Robolectric tests drive the house screens against the stub server from AppTestBase: listing the
 * user's houses, switching or deleting one, reacting to house push notifications, and applying for
 * a house through the community and house pickers. Before every test, freshStart sets the static
 * HomeFragment and HousingList flags to true and records the privacy agreement. The login helper
 * keeps its MainActivity controller in main, so a later step can pause and resume it. Most steps
 * open whatever intent the previous screen started, then wait for a list to reach an exact row
 * count before reading or tapping rows.
 */
package com.dorriren.hxcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.dorriren.hxcloud.activity.*;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.view.CommonHintDialog;
import com.dorriren.util.PrefrenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My houses, applying for a house. */
public class HouseTest extends AppTestBase {

    /**
     * Controller of the MainActivity built by login; kept so applyForHouseThroughPickers can pause
     * and resume it and then see the home label change.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        HomeFragment.isRefresh = true;
        HomeFragment.isgetHous = true;
        HousingList.isRefresh = true;
        // Stored before any activity is launched, so every test starts with the privacy agreement
        // already recorded.
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
    }

    /** Logs in through Login_Activity and opens the MainActivity it starts. */
    private MainActivity login(String mobile) throws Exception {
        Login_Activity login = logIn(mobile, "123456");
        // Login_Activity is expected to start MainActivity, and that same intent is used to build
        // the MainActivity under test.
        Intent toMain = next(login);
        // Clears the started-activity queue so later next() calls see only intents started after
        // login.
        shadowOf(login).clearNextStartedActivities();
        main = Robolectric.buildActivity(MainActivity.class, toMain);
        return launch(main);
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is queued.
     */
    private Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails with a message naming the expected class when nothing was started, checks the intent
     * targets cls, then builds and launches that activity from the intent.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(Robolectric.buildActivity(cls, intent));
    }

    private ListView list(Activity a, int id, int rows) throws Exception {
        ListView lv = a.findViewById(id);
        // Waits for an adapter with exactly rows entries and the same number of laid-out children,
        // so getChildAt(i) works for every i below rows; with rows 0 it waits for an empty list.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows && lv.getChildCount() == rows);
        return lv;
    }

    private void tapItem(ListView lv, int position) {
        // Fires the list's item listener for that row, passing the position as both the position
        // and the id.
        lv.performItemClick(lv.getChildAt(position), position, position);
        idle();
    }

    /** Finishes a picker and hands its answer back to the screen that asked. */
    private void returnResult(Activity caller, Intent request, Activity picker) {
        assertTrue(picker.isFinishing());
        // request must be the very intent the caller started, so the result reaches the matching
        // onActivityResult request.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private String label(Activity a) {
        // R.id.main_textView01 is the home label that shows the current house or the prompt to
        // authenticate one.
        return text(a.getWindow().getDecorView(), R.id.main_textView01);
    }

    @Test
    public void myHousesSwitchCurrentAndDelete() throws Exception {
        MainActivity a = login("13800000001");
        click(a, R.id.tab_me);
        click(a, R.id.my_hous);
        HousingList houses = open(HousingList.class, next(a));
        ListView lv = list(houses, R.id.message_listView1, 2);
        assertEquals("和谐家园1栋1单元0101室", text(lv.getChildAt(0), R.id.title));
        // The select indicator on row 0 marks it as the current house before the switch.
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_house_select).getVisibility());

        lv.getChildAt(1).findViewById(R.id.ll_content).performClick();
        // Waits both for the list to close and for stub row RID 2 to become the default, because
        // the switch completes asynchronously.
        waitFor(() -> houses.isFinishing() && "T".equals(row("housing", "RID", 2).get("DEFAULTUNITFLAG")));
        assertEquals("切换成功", latestToast());
        assertEquals("F", row("housing", "RID", 1).get("DEFAULTUNITFLAG"));
        // After the switch the UNITID pref holds 6, the unit of house RID 2.
        assertEquals("6", pref("UNITID"));
        click(a, R.id.tab_home);
        assertEquals("和谐家园2栋0101室", label(a));

        click(a, R.id.main_textView01);
        HousingList again = open(HousingList.class, next(a));
        ListView lv2 = list(again, R.id.message_listView1, 2);
        // The newly current house is now listed first.
        assertEquals("和谐家园2栋0101室", text(lv2.getChildAt(0), R.id.title));
        // Long-pressing row 1, the former current house RID 1, must ask for confirmation in a
        // CommonHintDialog before deleting.
        lv2.getOnItemLongClickListener().onItemLongClick(lv2, lv2.getChildAt(1), 1, 1);
        idle();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof CommonHintDialog);
        hint.findViewById(R.id.tv_hint_confirm).performClick();
        waitFor(again::isFinishing);
        assertEquals("删除成功", latestToast());
        assertNull(row("housing", "RID", 1));
        assertEquals(1, lv2.getAdapter().getCount());
        // Only a non-current house was removed, so UNITID stays 6.
        assertEquals("6", pref("UNITID"));
    }

    @Test
    public void houseDeleteWithUnreadableAnswerSaysSo() throws Exception {
        login("13800000001");
        ListView lv = list(launch(HousingList.class), R.id.message_listView1, 2);
        // rawAnswers makes the stub server answer this endpoint with the given body as it is.
        server.rawAnswers.put("appcity/deleteMyUnit", "<html>502 Bad Gateway</html>");
        lv.getChildAt(1).findViewById(R.id.btnDelete).performClick();
        settle();
        assertEquals("删除失败", latestToast());
        assertEquals(2, lv.getAdapter().getCount());
    }

    @Test
    public void pendingHouseOnlyShowsToast() throws Exception {
        login("13800000002");
        HousingList houses = launch(HousingList.class);
        ListView lv = list(houses, R.id.message_listView1, 1);
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.housing_state).getVisibility());
        lv.getChildAt(0).findViewById(R.id.ll_content).performClick();
        idle();
        assertEquals("该房屋还没有审核通过...", latestToast());
        assertFalse(houses.isFinishing());
        assertEquals("2", pref("state"));
    }

    @Test
    public void pushApprovedPicksDefaultHouse() throws Exception {
        login("13800000002");
        row("housing", "RID", 3).put("STATE", "A");
        context.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").putExtra("title", "房屋审核")
                .putExtra("summary", "审核通过").putExtra("ext", "{\"type\":\"2\"}"));
        idle();
        // The push receiver starts the activity itself, so the intent is read from the
        // application's shadow.
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, pushed.getIntExtra("index", 0));
        open(HousingList.class, pushed);
        waitForToast("认证成功");
        assertEquals("3", pref("state"));
        assertEquals("和谐家园1栋1单元0102室", pref("HOUSING"));
    }

    @Test
    public void pushDeletedTellsAndCloses() throws Exception {
        login("13800000001");
        context.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").putExtra("title", "房屋删除")
                .putExtra("summary", "已删除").putExtra("ext", "{\"type\":\"4\"}"));
        idle();
        HousingList houses = open(HousingList.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前绑定房屋已被删除", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(houses.isFinishing());
    }

    @Test
    public void applyForHouseThroughPickers() throws Exception {
        MainActivity a = login("13800000003");
        assertEquals("您尚未认证（点击认证房屋）", label(a));
        click(a, R.id.main_textView01);
        HouseAuthorityDetailsActivity apply = open(HouseAuthorityDetailsActivity.class, next(a));

        click(apply, R.id.tv_community);
        Intent askCommunity = next(apply);
        SelectCommunityActivity community = open(SelectCommunityActivity.class, askCommunity);
        // Choosing the first city loads its two communities.
        tapItem(list(community, R.id.lv_city, 2), 0);
        ListView communities = list(community, R.id.lv_community, 2);
        // Typing filters the community list: the matching text leaves one row, text matching
        // nothing leaves none, and typing the match again restores the single row.
        type(community, R.id.et_search, "和谐");
        list(community, R.id.lv_community, 1);
        type(community, R.id.et_search, "不存在");
        list(community, R.id.lv_community, 0);
        type(community, R.id.et_search, "和谐");
        tapItem(list(community, R.id.lv_community, 1), 0);
        returnResult(apply, askCommunity, community);
        assertEquals("和谐家园", text(apply.getWindow().getDecorView(), R.id.tv_community));

        // After the community result the apply screen starts the house picker by itself, so its
        // intent is read without another click.
        Intent askHouse = next(apply);
        SelectHouseActivity house = open(SelectHouseActivity.class, askHouse);
        tapItem(list(house, R.id.lv_build, 2), 0);
        tapItem(list(house, R.id.lv_house, 2), 0);
        // The third level of lv_house lists three rooms, and index 2 is room 0201.
        ListView units = list(house, R.id.lv_house, 3);
        assertEquals("0201室", text(units.getChildAt(2), R.id.tv_house_auth_name));
        tapItem(units, 2);
        returnResult(apply, askHouse, house);
        assertEquals("1栋1单元0201室", text(apply.getWindow().getDecorView(), R.id.tv_house));

        // The real name is prefilled for this user.
        assertEquals("王五", text(apply.getWindow().getDecorView(), R.id.et_realname));
        click(apply, R.id.tv_submit);
        waitFor(apply::isFinishing);
        assertEquals("提交成功，请等待审核", latestToast());
        java.util.Map<String, Object> stored = row("housing", "UNITID", 3);
        assertEquals("P", stored.get("STATE"));
        // Compared through Number so the test passes whichever integer type the stub stores for
        // USERID.
        assertEquals(3L, ((Number) stored.get("USERID")).longValue());

        // Cycling MainActivity through pause and resume must refresh the home label, which then
        // reports the house as under review.
        main.pause().resume();
        waitFor(() -> "房屋尚未通过审核（审核中）".equals(label(a)));
        click(a, R.id.main_textView01);
        HousingList houses = open(HousingList.class, next(a));
        ListView lv = list(houses, R.id.message_listView1, 1);
        assertEquals("和谐家园1栋1单元0201室", text(lv.getChildAt(0), R.id.title));
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.housing_state).getVisibility());
    }

    @Test
    public void pickAnotherBlockAfterRoomsWereShown() throws Exception {
        logIn("13800000003", "123456");
        Intent ask = new Intent(context, SelectHouseActivity.class).putExtra("communitys",
                new com.google.gson.Gson().fromJson("{\"RID\":1}", com.dorriren.hxcloud.vo.ReCommunityVO.CommunityVO.class));
        SelectHouseActivity house = launch(Robolectric.buildActivity(SelectHouseActivity.class, ask));
        tapItem(list(house, R.id.lv_build, 2), 0);
        tapItem(list(house, R.id.lv_house, 2), 0);
        list(house, R.id.lv_house, 3);
        click(house, R.id.tv_build);
        ListView blocks = list(house, R.id.lv_build, 2);
        // No idle() here, so the check below sees the room list already emptied by the block tap,
        // before block 2's rooms load.
        blocks.performItemClick(blocks.getChildAt(1), 1, 1);
        assertEquals(0, ((ListView) house.findViewById(R.id.lv_house)).getCount());
        tapItem(list(house, R.id.lv_house, 3), 2);
        assertTrue(house.isFinishing());
        assertEquals("8", shadowOf(house).getResultIntent().getStringExtra("UNITID"));
    }

    @Test
    public void applyWithoutHouseIsRefusedAndNothingSent() throws Exception {
        MainActivity a = login("13800000003");
        click(a, R.id.tab_me);
        click(a, R.id.textView12);
        HouseAuthorityDetailsActivity apply = open(HouseAuthorityDetailsActivity.class, next(a));
        // Row count taken before submitting, to prove no request reached the server.
        int before = server.table("housing").size();
        click(apply, R.id.tv_submit);
        assertEquals("请选择小区和房屋", latestToast());
        assertFalse(apply.isFinishing());
        assertEquals(before, server.table("housing").size());
    }
}
