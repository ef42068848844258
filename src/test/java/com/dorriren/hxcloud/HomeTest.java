/*
 * Robolectric tests cover the home tab, notices, the Me tab and red packets. Each test starts
 * MainActivity either from the intent the login screen started or with no intent for a logged-out
 * user. freshStart resets the static refresh flags on HomeFragment and NoticeList and stores the
 * privacy agreement before every test. Navigation is checked by reading the intent each tap
 * started and comparing its component with the expected class, and some tests then launch that
 * screen to check its content. Pushes are played by broadcasting the push actions with a JSON ext
 * that carries the message type.
 */
package com.dorriren.hxcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dorriren.face.FaceListActivity;
import com.dorriren.hxcloud.activity.*;
import com.dorriren.hxcloud.dialog.RedPacketDialog;
import com.dorriren.hxcloud.fragment.HomeFragment;
import com.dorriren.hxcloud.vo.Msg;
import com.dorriren.util.PrefrenceUtils;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, notices, Me tab, red packets. */
public class HomeTest extends AppTestBase {
    /**
     * The controller of the current MainActivity is kept so a test can take it through pause, stop
     * and destroy before opening another.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        // These flags are static and outlive each test, so setting them true here gives every test
        // the same starting values.
        HomeFragment.isRefresh = true;
        HomeFragment.isgetHous = true;
        NoticeList.isRefresh = true;
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
    }

    /** Logs in through Login_Activity; answers the MainActivity intent it starts. */
    private Intent logIn(String mobile) throws Exception {
        Login_Activity login = logIn(mobile, "123456");
        Intent toMain = next(login);
        // Clearing any further started intents means later next calls see only what the home
        // screen starts.
        shadowOf(login).clearNextStartedActivities();
        return toMain;
    }

    private MainActivity login(String mobile) throws Exception {
        return openMain(logIn(mobile));
    }

    private MainActivity openMain(Intent intent) throws Exception {
        // A null intent opens the home screen logged out.
        main = Robolectric.buildActivity(MainActivity.class, intent);
        return launch(main);
    }

    private Intent next(Activity activity) {
        // The result is null when nothing was started, and each call removes the intent it
        // returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpens(Class<?> cls, Intent intent) {
        assertNotNull("nothing started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private GridView grid(Activity a) {
        return a.findViewById(R.id.function_grid);
    }

    private void tapCell(Activity a, int position) {
        GridView g = grid(a);
        g.performItemClick(g.getChildAt(position), position, position);
        // idle runs what the click posted, such as a toast or a started screen.
        idle();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        assertOpens(cls, intent);
        return launch(Robolectric.buildActivity(cls, intent));
    }

    @Test
    public void homeShowsHouseAdsNoticesAndOpensEachCell() throws Exception {
        MainActivity a = login("13800000001");
        ViewGroup marquee = a.findViewById(R.id.upview1);
        // The wait ends once the marquee has two notices and the house flag has been cleared, the
        // point at which home data has loaded.
        waitFor(() -> marquee.getChildCount() == 2 && !HomeFragment.isgetHous);
        assertEquals("和谐家园1栋1单元0101室", text(a.getWindow().getDecorView(), R.id.main_textView01));
        assertEquals("1栋电梯将于5月22日保养，请走楼梯。", text(marquee.getChildAt(0), R.id.tv1));

        // The Banner's first child is its ViewPager, with one page for each of the 3 ads. Clicking
        // the first page opens HtmlLoad with the ad's title and a URL built from the server's file
        // address.
        ViewPager pager = (ViewPager) ((Banner) a.findViewById(R.id.main_banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent ad = next(a);
        assertOpens(HtmlLoad.class, ad);
        assertEquals("社区活动", ad.getStringExtra("TITLE"));
        assertEquals(server.fileAddress() + "ad/ad1.html", ad.getStringExtra("URL"));

        // The indexes follow the grid cells; null marks cells that start no screen, which is
        // checked with assertNull. next consumes each tap's intent so it cannot leak into the next
        // cell's check.
        Class<?>[] screens = {null, NoticeList.class, BillList.class, GuestPassActivity.class, HuhutongActivity.class,
                ContactPropertyList.class, MaintainList.class, HouseLeaseList.class, FeedbackList.class, null};
        for (int i = 0; i < screens.length; i++) {
            tapCell(a, i);
            Intent started = next(a);
            if (screens[i] == null) assertNull(started);
            else assertOpens(screens[i], started);
        }
    }

    @Test
    public void homeViewRebuiltThenDroppedBeforeAdsAnswer() throws Exception {
        MainActivity a = login("13800000001");
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("home");
        // Detaching and reattaching the home fragment rebuilds its view, which must show the house
        // again.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        assertEquals("和谐家园1栋1单元0101室", text(home.getView(), R.id.main_textView01));
        // Detaching again before settle lets any pending answers arrive after the view is gone,
        // and the view must stay null.
        fm.beginTransaction().detach(home).commitNow();
        settle();
        assertNull(home.getView());
    }

    @Test
    public void homeGatesCellsByLoginAndHouse() throws Exception {
        // Logged out, a gated cell opens login with a toast. The activity is destroyed before a
        // second login as a user without a verified house, whose gated cell opens HousingList
        // instead.
        MainActivity out = openMain(null);
        assertEquals("您尚未登录（点击登录）", text(out.getWindow().getDecorView(), R.id.main_textView01));
        tapCell(out, 2);
        assertOpens(Login_Activity.class, next(out));
        assertEquals("请先登录", latestToast());
        main.pause().stop().destroy();

        MainActivity noHouse = login("13800000003");
        assertEquals("您尚未认证（点击认证房屋）", text(noHouse.getWindow().getDecorView(), R.id.main_textView01));
        tapCell(noHouse, 2);
        assertOpens(HousingList.class, next(noHouse));
        assertEquals("请先验证房屋", latestToast());
    }

    @Test
    public void homeRefreshesHouseStateFromServer() throws Exception {
        Intent toMain = logIn("13800000002");
        // Login stores state 2 for this account. Setting the server row to A before the home
        // screen opens makes home refresh the house, store state 3 and show the 0102 house.
        assertEquals("2", pref("state"));
        row("housing", "RID", 3).put("STATE", "A");
        MainActivity a = openMain(toMain);
        waitFor(() -> "和谐家园1栋1单元0102室".equals(text(a.getWindow().getDecorView(), R.id.main_textView01)));
        assertEquals("3", pref("state"));
    }

    @Test
    public void noticesListOpenDetailAndPushMarksCell() throws Exception {
        MainActivity a = login("13800000001");
        ViewGroup marquee = a.findViewById(R.id.upview1);
        waitFor(() -> marquee.getChildCount() == 2 && !HomeFragment.isgetHous);
        View icon = grid(a).getChildAt(1).findViewById(R.id.iv_icon);
        // Comparing constant states checks which drawable the cell uses: advertisement normally,
        // and advertisement_hava once a push of type 13 arrives.
        assertEquals(context.getDrawable(R.drawable.advertisement).getConstantState(), icon.getBackground().getConstantState());

        context.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").putExtra("title", "公告")
                .putExtra("summary", "新公告").putExtra("ext", "{\"type\":\"13\"}"));
        waitFor(() -> grid(a).getChildAt(1).findViewById(R.id.iv_icon).getBackground().getConstantState()
                == context.getDrawable(R.drawable.advertisement_hava).getConstantState());

        // The second marquee item opens Message_detail and passes its Msg as a serializable extra.
        marquee.getChildAt(1).findViewById(R.id.rl).performClick();
        Intent fromMarquee = next(a);
        assertOpens(Message_detail.class, fromMarquee);
        assertEquals("停水通知", ((Msg) fromMarquee.getSerializableExtra("msg")).getTITLE());

        tapCell(a, 1);
        // Opening the notice list resets cell 1 to the normal icon. The list's first row then
        // opens details with its title, date and content.
        NoticeList list = open(NoticeList.class, next(a));
        assertEquals(context.getDrawable(R.drawable.advertisement).getConstantState(),
                grid(a).getChildAt(1).findViewById(R.id.iv_icon).getBackground().getConstantState());
        RecyclerView rows = list.findViewById(R.id.rev_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        Message_detail detail = open(Message_detail.class, next(list));
        View root = detail.getWindow().getDecorView();
        assertEquals("电梯保养", text(root, R.id.tv_title));
        assertEquals("2024-05-19 10:00:00", text(root, R.id.tv_date));
        assertEquals("1栋电梯将于5月22日保养，请走楼梯。", text(root, R.id.tv_content));
    }

    @Test
    public void meTabRowsOpenTheirScreens() throws Exception {
        MainActivity a = login("13800000001");
        click(a, R.id.tab_me);
        assertEquals("和谐家园1栋1单元0101室", text(a.getWindow().getDecorView(), R.id.textView12));
        // rows and screens are parallel arrays: each row id is clicked and must start the class at
        // the same index.
        int[] rows = {R.id.me_image, R.id.textView12, R.id.my_hous, R.id.openrecord, R.id.rel_door, R.id.rel_layout11,
                R.id.rel_layout10, R.id.rel_layout12, R.id.rel_layout3};
        Class<?>[] screens = {MemberInfoActivity.class, HousingList.class, HousingList.class, OpenDoorRecordActivity.class,
                MACDoorActivity.class, IndoorUnitActivity.class, SetPwdActivity.class, FaceListActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertOpens(screens[i], next(a));
        }
        // This row only shows a toast and starts nothing.
        click(a, R.id.rel_bianmin);
        assertNull(next(a));
        assertEquals("该功能正在开发中...", latestToast());
    }

    @Test
    public void meTabLoggedOutSendsToLogin() throws Exception {
        MainActivity a = openMain(null);
        click(a, R.id.tab_me);
        // Logged out, the Me header shows its login text, and both a gated row and the header send
        // the user to Login_Activity.
        assertEquals("登录/注册", text(a.getWindow().getDecorView(), R.id.textView12));
        click(a, R.id.openrecord);
        assertOpens(Login_Activity.class, next(a));
        assertEquals("请先登录", latestToast());
        click(a, R.id.textView12);
        assertOpens(Login_Activity.class, next(a));
    }

    @Test
    public void redPacketsPageAndDoorPushDialog() throws Exception {
        MainActivity a = login("13800000001");
        click(a, R.id.tab_me);
        click(a, R.id.rel_red_package);
        MyRedPackageActivity page = open(MyRedPackageActivity.class, next(a));
        click(page, R.id.regis_back);
        assertTrue(page.isFinishing());

        // A notification-opened push of type 40 shows a RedPacketDialog and also starts
        // MainActivity through the application, so that intent is read from the application's
        // shadow.
        context.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").putExtra("title", "开门红包")
                .putExtra("summary", "恭喜").putExtra("ext", "{\"type\":\"40\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertOpens(MainActivity.class, shadowOf(a.getApplication()).getNextStartedActivity());
        // Opening the packet changes the dialog's message, and the close button dismisses it.
        dialog.findViewById(R.id.tv_red_open).performClick();
        assertEquals("红包已存入“我的红包”", text(dialog.getWindow().getDecorView(), R.id.tv_red_message));
        dialog.findViewById(R.id.tv_red_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
