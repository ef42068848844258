/*
 * Robolectric tests for the me tab: editing member info (avatar, user name, sex, birthday, and
 * real name with an SMS code), edits refused by the server or the form, the settings rows,
 * switching the server line and the about pages. Each edit goes through the stub server and is
 * checked in the server's user row, in the shared preferences, and on the member screen after it
 * is paused and resumed. The user map from row is read again after later edits, which relies on
 * row returning the server's live row object. The helpers log in to the tab, launch whatever the
 * previous screen started, and simulate a slow vertical drag for the wheel picker.
 */
package com.dorriren.hxcloud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorriren.hxcloud.activity.FeedbackActivity;
import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.MemberInfoActivity;
import com.dorriren.hxcloud.activity.SecretsActivity;
import com.dorriren.hxcloud.activity.SetActivity;
import com.dorriren.hxcloud.activity.SwitchCircuitActivity;
import com.dorriren.hxcloud.activity.SynopsisActivity;
import com.dorriren.hxcloud.activity.UpdateRealNameActivity;
import com.dorriren.hxcloud.activity.UpdateUserInfoActivity;
import com.dorriren.hxcloud.activity.UserAgreeActivity;
import com.dorriren.stub.server.StubBackend;
import com.dorriren.util.PrefrenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member info and profile, settings, switching the server line, about pages. */
public class ProfileTest extends AppTestBase {


    /**
     * Logs in, records the privacy agreement, launches MainActivity and switches to the me tab.
     */
    private MainActivity loginToMe(String mobile, String password) throws Exception {
        logIn(mobile, password);
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_me);
        return main;
    }

    /**
     * Shortcut for tests that only need user 1's member info screen.
     */
    private MemberInfoActivity memberInfo() throws Exception {
        MainActivity main = loginToMe("13800000001", "123456");
        click(main, R.id.me_image);
        return next(main, MemberInfoActivity.class).get();
    }

    /**
     * Reaches the line switcher through the settings screen.
     */
    private SwitchCircuitActivity switchCircuit() throws Exception {
        MainActivity main = loginToMe("13800000001", "123456");
        click(main, R.id.rel_layout3);
        SetActivity set = next(main, SetActivity.class).get();
        click(set, R.id.rl_switch_circuit);
        return next(set, SwitchCircuitActivity.class).get();
    }

    /**
     * Returns the controller instead of the activity, so callers can pause, resume or destroy the
     * activity later.
     */
    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        launch(c);
        return c;
    }

    /**
     * Sends down, move and up events at x 10, each one second apart, moving dy pixels upward from
     * y 300, so a wheel view sees one slow vertical swipe.
     */
    private void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 300 - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 - dy, 0));
        idle();
    }

    @Test
    public void memberInfoEditsAreStoredAndShown() throws Exception {
        Application app = (Application) context;
        // Granted up front so the avatar, camera and SMS steps do not stop at a runtime permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_SMS);
        MainActivity main = loginToMe("13800000001", "123456");
        click(main, R.id.me_image);
        ActivityController<MemberInfoActivity> mc = next(main, MemberInfoActivity.class);
        MemberInfoActivity member = mc.get();
        assertEquals("zhangsan", text(member.getWindow().getDecorView(), R.id.tv_username));
        Map<String, Object> user = row("user", "RID", 1);

        click(member, R.id.ill_head_portrait);
        // The avatar tap starts a picker for a result, and its intent is needed to send a result
        // back.
        Intent pick = shadowOf(member).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("head", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Writes a few bytes that begin with the PNG signature into a temp file that is
            // deleted when the JVM exits.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getPath());
        // Returns the path list under select_result as the picker's OK result.
        shadowOf(member).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitForToast("头像上传成功");
        assertEquals(user.get("HEADIMGURL"), pref("photo"));
        // The upload must store a new head/ path in both the server row and the photo pref,
        // different from the seeded head/u1.png.
        assertTrue(pref("photo").startsWith("head/") && !"head/u1.png".equals(pref("photo")));

        click(member, R.id.rl_username);
        UpdateUserInfoActivity edit = next(member, UpdateUserInfoActivity.class).get();
        type(edit, R.id.et_update, "zhangsan2");
        click(edit, R.id.tv_save);
        waitForToast("修改用户名成功!");
        assertTrue(edit.isFinishing());
        assertEquals("zhangsan2", user.get("USERNAME"));

        // Cycling the activity refreshes the screen from stored data before the next edit is made.
        mc.pause().resume();
        idle();
        click(member, R.id.rl_sex);
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        // Drags the wheel up by 40 dp, converted to pixels through the display density, to move
        // the choice off its first option; confirming must save 女 on the server.
        drag(pw.getContentView().findViewById(R.id.wv_pw_options), 40 * member.getResources().getDisplayMetrics().density);
        pw.getContentView().findViewById(R.id.tv_pw_confirm).performClick();
        waitFor(() -> "女".equals(user.get("SEX")));

        click(member, R.id.rl_birthday);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2000, 4, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2000年5月9日".equals(user.get("BIRTHDATE")));

        click(member, R.id.rl_realname);
        UpdateRealNameActivity real = next(member, UpdateRealNameActivity.class).get();
        type(real, R.id.cet_real_name, "张小三");
        click(real, R.id.tv_get_verify);
        waitForToast("发送验证码成功");
        // Types the SMS code that smsCode gives for the mobile saved in prefs.
        type(real, R.id.cet_verify_code, smsCode(pref("MOBILE")));
        click(real, R.id.tv_save);
        waitFor(() -> "张小三".equals(user.get("REALNAME")) && real.isFinishing());
        // The birthday saved earlier must survive the real-name save.
        assertEquals("2000年5月9日", user.get("BIRTHDATE"));

        mc.pause().resume();
        idle();
        View root = member.getWindow().getDecorView();
        assertEquals("张小三", text(root, R.id.tv_relname));
        assertEquals("zhangsan2", text(root, R.id.tv_username));
        assertEquals("女", text(root, R.id.tv_sex));
        assertEquals("2000年5月9日", text(root, R.id.tv_birthday));
    }

    @Test
    public void refusedProfileEditIsNeitherStoredNorShown() throws Exception {
        MemberInfoActivity member = memberInfo();
        server.table("user").remove(row("user", "RID", 1));
        click(member, R.id.rl_birthday);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2000, 4, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("用户不存在");
        assertEquals("1990年5月9日", pref("BIRTHDATE"));
        assertEquals("1990年5月9日", text(member.getWindow().getDecorView(), R.id.tv_birthday));
    }

    @Test
    public void emptyUserNameIsRefusedAndNothingSent() throws Exception {
        MemberInfoActivity member = memberInfo();
        click(member, R.id.rl_username);
        UpdateUserInfoActivity edit = next(member, UpdateUserInfoActivity.class).get();
        type(edit, R.id.et_update, "");
        click(edit, R.id.tv_save);
        assertEquals("用户名不能为空", latestToast());
        // The sleep gives any background request time to reach the server before the row is
        // checked.
        Thread.sleep(300);
        idle();
        assertEquals("zhangsan", row("user", "RID", 1).get("USERNAME"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void settingsRowsWork() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        // A 4096-byte file in the cache dir makes the computed cache size non-zero, so clearing it
        // shows a visible change.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "junk.bin"))) {
            out.write(new byte[4096]);
        }
        MainActivity main = loginToMe("13800000001", "123456");
        click(main, R.id.rel_layout3);
        SetActivity set = next(main, SetActivity.class).get();
        View root = set.getWindow().getDecorView();
        // The size label is filled in asynchronously, so the test waits for any value other than
        // 0B.
        waitFor(() -> text(root, R.id.tv_clean_cache).startsWith("清除缓存(") && !text(root, R.id.tv_clean_cache).equals("清除缓存(0B)"));
        Thread.sleep(300);
        idle();
        // Setting the switch's first state while the screen opens must send nothing, so the
        // nodisturb table has to stay empty.
        assertTrue("opening must not save do-not-disturb", server.table("nodisturb").isEmpty());

        click(set, R.id.rel_clean_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        waitFor(() -> text(root, R.id.tv_clean_cache).equals("清除缓存(0B)"));

        click(set, R.id.sb_dnd);
        waitForToast("勿扰模式已开启");
        assertEquals("T", row("nodisturb", "USERID", 1).get("STATUS"));

        for (int id : new int[]{R.id.rl_notice, R.id.rl_bg}) {
            click(set, id);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
            // Both rows go through a hint dialog and then start the same permission-editor action.
            assertEquals("miui.intent.action.APP_PERM_EDITOR", shadowOf(set).getNextStartedActivity().getAction());
        }
        click(set, R.id.rel_versions);
        Intent market = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The version row opens a VIEW link whose query names this package.
        assertTrue(market.getDataString().endsWith("pkgname=com.dorriren.hxcloud"));

        click(set, R.id.rel_synopsis);
        // next() also checks that each row starts the expected activity.
        next(set, SynopsisActivity.class);
        click(set, R.id.rel_feedback);
        next(set, FeedbackActivity.class);
        click(set, R.id.rl_switch_circuit);
        next(set, SwitchCircuitActivity.class);

        assertEquals("0571-88880001", text(root, R.id.tv_hotPhone));
        click(set, R.id.rel_phone);
        Intent call = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hotline is dialed directly with ACTION_CALL, which needs the CALL_PHONE grant made
        // at the top of the test.
        assertEquals(Uri.parse("tel:0571-88880001"), call.getData());
    }

    @Test
    public void switchLineSendsNextLoginToNewLine() throws Exception {
        // A second StubBackend on port 0 serves as the other line; its user 1 gets a different
        // password, so a later login succeeds only if it reaches this server.
        StubBackend other = StubBackend.start(0);
        try {
            other.table("user").get(0).put("PASSWORD", "654321");
            Map<String, Object> link = new java.util.HashMap<>();
            link.put("RID", 2);
            link.put("LINKNAME", "备用线路");
            link.put("SERVERPRE", other.requestAddress());
            link.put("IMAGEPRE", other.fileAddress());
            // The added link row gives the switch list a second line at index 1.
            server.table("link").add(link);

            SwitchCircuitActivity sw = switchCircuit();
            ListView list = sw.findViewById(R.id.message_listView1);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            // getView builds a row view for position 1 rather than relying on the list's laid-out
            // children.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            idle();
            assertEquals(other.requestAddress(), pref("REQUEST_ADDRESS"));
            assertEquals(other.fileAddress(), pref("FILE_ADDRESS"));
            // Switching must store the new addresses, clear ISLOGIN to an empty string and open
            // the login screen.
            assertEquals("", pref("ISLOGIN"));

            Login_Activity login = next(sw, Login_Activity.class).get();
            type(login, R.id.login_editText1, "13800000001");
            type(login, R.id.login_editText2, "654321");
            click(login, R.id.login_textView04);
            waitFor(() -> "true".equals(pref("ISLOGIN")));
        } finally {
            // Stops the extra server even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void switchLineRowsFollowEachReload() throws Exception {
        // The list starts with the single seeded line; after the reload helper runs, tapping
        // position 0 must still select this server's address and log out.
        SwitchCircuitActivity sw = switchCircuit();
        ListView list = sw.findViewById(R.id.message_listView1);
        waitFor(() -> list.getCount() == 1);
        reloadEmptyThenBroken(sw, list, "link");
        // performItemClick accepts a null view, so no laid-out row is needed here.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(server.requestAddress(), pref("REQUEST_ADDRESS"));
        assertEquals("", pref("ISLOGIN"));
    }

    @Test
    public void aboutAgreementAndPrivacyOpen() throws Exception {
        // SetActivity is launched without a login; the about title must be 关于 plus the app name,
        // and both agreement pages must load bundled HTML assets.
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.rel_synopsis);
        SynopsisActivity about = next(set, SynopsisActivity.class).get();
        assertEquals("关于" + about.getString(R.string.app_name), text(about.getWindow().getDecorView(), R.id.tv_title));
        click(about, R.id.rel_agree);
        UserAgreeActivity agree = next(about, UserAgreeActivity.class).get();
        assertEquals("file:///android_asset/userAgree.html", shadowOf((WebView) agree.findViewById(R.id.show)).getLastLoadedUrl());
        click(about, R.id.rel_secrets);
        SecretsActivity secrets = next(about, SecretsActivity.class).get();
        assertEquals("file:///android_asset/secrets.html", shadowOf((WebView) secrets.findViewById(R.id.show)).getLastLoadedUrl());
        for (String page : new String[]{"userAgree.html", "secrets.html"}) {
            // available() above zero shows that each asset is present and not empty.
            assertTrue(context.getAssets().open(page).available() > 0);
        }
    }
}
