/*
 * Drives the service screens reached from the Home function grid through Robolectric, against the
 * test server held by the base class as server. Most tests call grid(position): it logs in with
 * the privacy flag preset, launches MainActivity, clicks one grid cell and then starts, through
 * next, whichever activity that click requested. Replies arrive later, so each list screen is
 * polled with waitFor until its adapter is set. Rows are then inflated straight from the adapter
 * by row(ListView,int), and server rows are looked up with the inherited row(table, column,
 * value).
 */
package com.dorriren.hxcloud;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorriren.hxcloud.activity.ContactPropertyList;
import com.dorriren.hxcloud.activity.FeedbackList;
import com.dorriren.hxcloud.activity.GuestPassActivity;
import com.dorriren.hxcloud.activity.HouseLeaseList;
import com.dorriren.hxcloud.activity.HtmlLoad;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.MaintainList;
import com.dorriren.hxcloud.dialog.QrCodeOpenDoorDialog;
import com.dorriren.util.PrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, guest passes, contacting the property, repair reports, house lease, web pages. */
public class ServiceTest extends AppTestBase {
    /**
     * Set by login. grid, next(main) and bannerAdOpensItsPage all read it, so login must run first
     * in each test.
     */
    private MainActivity main;


    @Test
    public void feedbackSentAndListedBack() throws Exception {
        // Cell 8 opens FeedbackList. The controller is kept so that the list can be paused and
        // resumed to reload it after the submit.
        ActivityController<?> listCtl = grid(8);
        FeedbackList list = (FeedbackList) listCtl.get();
        ListView lv = list.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null);
        // Two suggestion rows are expected before anything is sent, and the table is expected to
        // hold 3 afterwards.
        assertEquals(2, lv.getAdapter().getCount());

        click(list, R.id.add_maintain);
        Activity add = next(list).get();
        // Submitting with empty content is refused with a toast (content cannot be empty), and the
        // screen stays open.
        click(add, R.id.tv_submit);
        assertEquals("内容不能为空", latestToast());
        type(add, R.id.et_content, "电梯经常停运");
        // tx_complaints selects the complaint type. It is expected to be stored as TYPE "1" and
        // listed as 投诉 (complaint).
        click(add, R.id.tx_complaints);
        click(add, R.id.tv_submit);
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(add.isFinishing());
        // The new row is found by its MEMO text. The table size of 3 confirms that exactly one row
        // was added to the two already there.
        Map<String, Object> sent = row("suggestion", "MEMO", "电梯经常停运");
        assertEquals("1", sent.get("TYPE"));
        assertEquals(3, server.table("suggestion").size());

        // Pausing and resuming is expected to reload the list. The new entry must then be row 0,
        // so the newest entry sorts on top.
        listCtl.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("电梯经常停运", text(row(lv, 0), R.id.tv_feedback_memo));
        assertEquals("投诉", text(row(lv, 0), R.id.tv_feedback_type));
    }

    @Test
    public void guestPassCreatedShownAsQrAndRevoked() throws Exception {
        // Cell 3 opens GuestPassActivity, which starts with one pass.
        ActivityController<?> listCtl = grid(3);
        GuestPassActivity list = (GuestPassActivity) listCtl.get();
        ListView lv = list.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());

        click(list, R.id.add_maintain);
        Activity add = next(list).get();
        type(add, R.id.et_number, "13900000099");
        // 25 hours is over the 24-hour limit, so it is refused with a toast and the form is fixed
        // below.
        type(add, R.id.et_time, "25");
        click(add, R.id.tv_sumbut);
        assertEquals("有效时间不能大于24小时", latestToast());
        type(add, R.id.et_time, "8");
        // With ck_infinite checked, the pass is expected to be stored with PASSTYPE "T" while HOUR
        // keeps the typed 8.
        click(add, R.id.ck_infinite);
        click(add, R.id.tv_sumbut);
        // The QR content lands in the QRBITMAP preference once the reply is handled, so waiting on
        // it waits for the request; it must equal the server row's QRCODE.
        waitFor(() -> !pref("QRBITMAP").isEmpty());
        Map<String, Object> pass = row("guest", "PHONE", "13900000099");
        assertEquals("8", pass.get("HOUR"));
        assertEquals("T", pass.get("PASSTYPE"));
        assertEquals(pass.get("QRCODE"), pref("QRBITMAP"));

        // The success reply opens a QrCodeOpenDoorDialog with a QR image and a six-digit password.
        // Closing the dialog finishes the add screen.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QrCodeOpenDoorDialog && qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable());
        assertTrue(text(qr.getWindow().getDecorView(), R.id.tv_password).matches("\\d{6}"));
        qr.findViewById(R.id.close_bt).performClick();
        idle();
        assertTrue(add.isFinishing());

        listCtl.pause().resume();
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // Row 0 is the newly created pass. Deleting it asks for confirmation in a second dialog,
        // and confirming must set STATUE to "C" and drop the row.
        row(lv, 0).findViewById(R.id.tv_pass_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        waitFor(() -> "C".equals(pass.get("STATUE")));
        waitFor(() -> lv.getAdapter().getCount() == 1);
    }

    @Test
    public void contactRowCallsAfterConfirm() throws Exception {
        // The CALL_PHONE permission is granted up front because the screen is expected to start an
        // ACTION_CALL intent.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactPropertyList contacts = (ContactPropertyList) grid(5).get();
        ListView lv = contacts.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(3, lv.getAdapter().getCount());
        // Clicking row 1 shows a confirm dialog with that contact's number. The call intent is
        // checked only after the positive button, which must also dismiss the dialog.
        lv.performItemClick(row(lv, 1), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("0571-88880002", text(confirm.getWindow().getDecorView(), R.id.tv_confirm_message));
        confirm.findViewById(R.id.tv_confirm_positive).performClick();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-88880002", call.getDataString());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void repairReportsShowTheirState() throws Exception {
        // Cell 6 opens MaintainList. Each report's state is shown as text: 新故障 (new fault) for row
        // 0 and 完成 (done) for row 1.
        MaintainList reports = (MaintainList) grid(6).get();
        ListView lv = reports.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("厨房水管漏水", text(row(lv, 0), R.id.tv_title));
        assertEquals("新故障", text(row(lv, 0), R.id.tv_state));
        assertEquals("完成", text(row(lv, 1), R.id.tv_state));
    }

    @Test
    public void houseLeaseListsTheEstatesOffers() throws Exception {
        // Cell 7 opens HouseLeaseList, which is expected to show the server's two offers.
        HouseLeaseList lease = (HouseLeaseList) grid(7).get();
        ListView lv = lease.findViewById(R.id.message_listView1);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("1栋0201 三室两厅 南北通透", text(row(lv, 0), R.id.tv_title));
    }

    @Test
    public void bannerAdOpensItsPage() throws Exception {
        // This test uses main directly instead of grid. The banner's first child is its pager, and
        // its pages appear only after the ad list has loaded.
        login();
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        HtmlLoad page = (HtmlLoad) next(main).get();
        assertEquals("社区活动", text(page.getWindow().getDecorView(), R.id.regis_register));
        WebView web = page.findViewById(R.id.webview);
        // The page must load the ad's file path under the server's file address, with mixed
        // content blocked in the WebView.
        assertEquals(server.fileAddress() + "ad/ad1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    private void login() throws Exception {
        // The privacy flag is preset and the fixed account is logged in before MainActivity
        // launches, so the Home screen opens for a logged-in user.
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        logIn("13800000001", "123456");
        main = launch(MainActivity.class);
    }

    /** Logs in and taps the Home grid cell; the screen it opens. */
    private ActivityController<?> grid(int position) throws Exception {
        login();
        GridView grid = main.findViewById(R.id.function_grid);
        // grid.getChildAt(position) matches the adapter position only while every cell up to it is
        // laid out, because GridView children are just the visible cells. performItemClick then
        // runs the grid's item listener.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The activity the click asked for is built and launched by next, so the returned
        // controller belongs to the new screen, not to main.
        return next(main);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<?> next(Activity from) throws Exception {
        // Robolectric records started intents instead of launching them. This call removes the
        // oldest one still queued, so each call consumes exactly one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // An explicit intent is required, because the target class is loaded by the name of the
        // intent's component.
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent);
        // The same intent is passed to buildActivity so that the new screen sees its extras; the
        // inherited launch then brings the screen up.
        launch(controller);
        return controller;
    }

    private View row(ListView lv, int i) {
        // Inflates a fresh row with no convertView, so its texts can be read without the ListView
        // having laid out any children.
        return lv.getAdapter().getView(i, null, lv);
    }
}
