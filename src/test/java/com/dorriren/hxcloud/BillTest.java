/*
 * Robolectric tests drive the bill screens as a user would: log in, tap the bill cell on the home
 * grid, read the unpaid and paid pages, open a bill's details and pay it. openBills is the shared
 * entry point, and openRow and next each launch the intent the previous screen started, so every
 * step needs the one before it to have started its screen. Tests edit server rows through row
 * before opening screens and read them afterwards to check what the app wrote. weChatAnswers plays
 * WeChat's reply by building the SDK's intent for WXPayEntryActivity.
 */
package com.dorriren.hxcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorriren.hxcloud.activity.BillDetails;
import com.dorriren.hxcloud.activity.BillList;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.PayActivity;
import com.dorriren.hxcloud.fragment.BillListFragment;
import com.dorriren.hxcloud.fragment.BillListFragment2;
import com.dorriren.hxcloud.wxapi.WXPayEntryActivity;
import com.dorriren.util.PrefrenceUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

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

/** Bills, bill details, paying a bill. */
public class BillTest extends AppTestBase {


    @Test
    public void billsFromHomeSplitIntoUnpaidAndPaid() throws Exception {
        // The header values come from the bills loaded during openBills: for this account the
        // unpaid count is 2 and the unpaid total is 644.5. The unpaid page must list 2 rows and
        // the paid page 1.
        BillList bills = openBills();
        assertEquals("2", text(bills.getWindow().getDecorView(), R.id.tv_count));
        assertEquals("644.5元", text(bills.getWindow().getDecorView(), R.id.tv_price));
        assertEquals(2, list(bills, BillListFragment.class).getAdapter().getCount());
        assertEquals(1, list(bills, BillListFragment2.class).getAdapter().getCount());
    }

    @Test
    public void billPagesKeepTheirListsWhenRecreated() throws Exception {
        // A second BillList is built from the intent the home grid produced, so it loads the same
        // bills without going back through the home screen.
        ActivityController<BillList> c = Robolectric.buildActivity(BillList.class, openBills().getIntent());
        launch(c);
        // recreate destroys and rebuilds the activity, so the fragment manager restores the two
        // page fragments. After settle lets any reload finish, both pages must still hold their
        // rows.
        c.recreate();
        settle();
        assertEquals(2, list(c.get(), BillListFragment.class).getAdapter().getCount());
        assertEquals(1, list(c.get(), BillListFragment2.class).getAdapter().getCount());
    }

    @Test
    public void unpaidTotalShowsTheMoneyValue() throws Exception {
        // The rows are edited before openBills so the list loads the new totals. As plain double
        // addition, 0.1 + 0.2 gives 0.30000000000000004, so the expected text 0.3元 requires the
        // total to be shown as a money value.
        row("bill", "BILLUUID", "B20240501").put("BILLTOTAL", 0.1);
        row("bill", "BILLUUID", "B20240601").put("BILLTOTAL", 0.2);
        BillList bills = openBills();
        assertEquals("0.3元", text(bills.getWindow().getDecorView(), R.id.tv_price));
    }

    @Test
    public void billDetailsShowLinesAndPayOnlyWhenUnpaid() throws Exception {
        BillList bills = openBills();
        // Row 0 of the unpaid page is bill B20240501, whose details total 316.5. The pay button is
        // visible there and gone on the first paid bill.
        BillDetails unpaid = openRow(bills, BillListFragment.class, 0);
        assertEquals("316.5", text(unpaid.getWindow().getDecorView(), R.id.price));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_pay).getVisibility());

        BillDetails paid = openRow(bills, BillListFragment2.class, 0);
        assertEquals(View.GONE, paid.findViewById(R.id.tv_pay).getVisibility());
    }

    @Test
    public void payRecordsOrderHandsOverToWeChatAndClosesOnSuccess() throws Exception {
        BillDetails details = openRow(openBills(), BillListFragment.class, 0);
        click(details, R.id.tv_pay);
        PayActivity pay = (PayActivity) next(details);
        // The confirm button on the pay screen carries the amount taken from the details page.
        assertEquals("确认支付¥316.5", text(pay.getWindow().getDecorView(), R.id.login_textView04));

        // Confirming stores a payorder row keyed by the bill number, with type WY and the amount
        // as text. The bill itself keeps state N until WeChat answers.
        click(pay, R.id.login_textView04);
        waitForToast("正常调起支付");
        Map<String, Object> order = row("payorder", "ORDERNUM", "B20240501");
        assertEquals("WY", order.get("TYPE"));
        assertEquals("316.5", order.get("VAL"));
        assertEquals("N", row("bill", "BILLUUID", "B20240501").get("BILLSTATE"));

        // errCode -2 is the WeChat SDK's user-cancel code; the screen shows its cancel toast and
        // stays open.
        weChatAnswers(-2);
        assertEquals("取消支付", latestToast());
        assertFalse(pay.isFinishing());
        // A plain broadcast of the PAYWINXIN action, even with errCode 0, must not close the pay
        // screen; only an answer delivered through WXPayEntryActivity counts.
        context.sendBroadcast(new Intent(PayActivity.PAYWINXIN).putExtra("errCode", 0));
        idle();
        assertFalse("a broadcast from outside the app paid", pay.isFinishing());
        // errCode 0 is success, and after it the pay screen finishes.
        weChatAnswers(0);
        assertEquals("支付成功", latestToast());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void leavingPayAsksFirst() throws Exception {
        BillDetails details = openRow(openBills(), BillListFragment.class, 0);
        click(details, R.id.tv_pay);
        PayActivity pay = (PayActivity) next(details);
        // The back arrow only opens a confirmation dialog. Pressing its positive button finishes
        // the screen, and no payorder row may exist because payment was never confirmed.
        click(pay, R.id.regis_back);
        assertFalse(pay.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pay.isFinishing());
        assertEquals(0, server.table("payorder").size());
    }

    /** WeChat's answer as it reaches WXPayEntryActivity (the SDK's intent format). */
    private void weChatAnswers(int errCode) {
        // PayResp.toBundle writes errCode and the other response fields under the SDK's own extra
        // keys, so the entry activity reads them as it would from WeChat.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The message content names this app's APP_ID. The checksum extra is built from the same
        // content string, version number and package, so these three must match the values in the
        // extras above it.
        String content = "weixin://sendresp?appid=" + com.dorriren.hxcloud.weixin.Constants.APP_ID;
        Intent intent = new Intent(context, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000d00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000d00, "com.tencent.mm"));
        // setup takes the entry activity through its lifecycle to resumed, and idle then runs
        // whatever it posted to the main looper.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        idle();
    }

    private BillList openBills() throws Exception {
        // The privacy agreement flag is stored before launch, so the home screen starts as it
        // would after an earlier agreement.
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        logIn("13800000001", "123456");
        MainActivity main = launch(MainActivity.class);
        GridView grid = main.findViewById(R.id.function_grid);
        // Cell 2 of the home function grid opens the bill list; HomeTest checks the same mapping.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        BillList bills = (BillList) next(main);
        // The count reads 0 until bills arrive, so waiting for any other value means the pages
        // have their data.
        waitFor(() -> !"0".equals(text(bills.getWindow().getDecorView(), R.id.tv_count)));
        return bills;
    }

    private ListView list(BillList bills, Class<? extends Fragment> page) {
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            // Both page fragments keep their list under the same id, so the page is chosen by
            // fragment class and the id is looked up inside that fragment's view.
            if (page.isInstance(f)) return f.getView().findViewById(R.id.message_listView1);
        }
        // The page name in the failure shows which fragment was missing.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private BillDetails openRow(BillList bills, Class<? extends Fragment> page, int row) throws Exception {
        ListView lv = list(bills, page);
        // A fresh row view from the adapter is clicked directly, which relies on the row's own
        // click listener to open the details.
        lv.getAdapter().getView(row, null, lv).performClick();
        BillDetails details = (BillDetails) next(bills);
        ListView lines = details.findViewById(R.id.message_listView1);
        // The detail lines load asynchronously, and at least two must come back before the details
        // count as shown.
        waitFor(() -> lines.getAdapter() != null);
        assertTrue(lines.getAdapter().getCount() > 1);
        return details;
    }

    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's record, so a
        // later call does not see the same screen again. assertNotNull fails when nothing was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The component names the target class, which is loaded by name so that any screen can be
        // launched and then cast by the caller.
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(Robolectric.buildActivity(cls, intent));
    }
}
