/*
 * Drives the account screens end to end under Robolectric against the stub backend, typing and
 * clicking as a user would. Each test then checks toasts, stored settings and the backend's
 * tables. The app's own startActivity calls do not run screens. started() reads the intents from
 * the shadow application, and open() builds the one a click requested, so a test follows a screen
 * change by calling open after the click. Answers arrive on OkHttp's threads, so checks on them go
 * through waitFor or waitForToast.
 */
package com.dorriren.hxcloud;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorriren.hxcloud.activity.Guide_Activity;
import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.activity.MainActivity;
import com.dorriren.hxcloud.activity.MyRegister_Activity;
import com.dorriren.hxcloud.activity.ResetPwd_Activity;
import com.dorriren.hxcloud.activity.SetActivity;
import com.dorriren.hxcloud.activity.SetPwdActivity;
import com.dorriren.hxcloud.popuwindow.PrivacyHintDialog;
import com.dorriren.util.PrefrenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, reset and change password, log out, signed in elsewhere. */
public class AccountTest extends AppTestBase {
    /**
     * Main screen header when no one is logged in; start and logout both compare against it.
     */
    private static final String LOGGED_OUT = "您尚未登录（点击登录）";

    @Before
    public void setUp() {
        // Granted before each test so any runtime check for it passes under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
    }

    /** Drains the started activities and returns the last one of cls, or null. */
    private Intent started(Class<?> cls) {
        Intent found = null;
        // Each call removes one intent, so the loop empties the queue and later calls see only
        // newer starts. The last match wins if the same screen was started twice.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        Intent intent = started(cls);
        assertNotNull(cls.getSimpleName() + " not opened", intent);
        // Built with the app's own intent, so any extras it passed reach the new activity.
        return launch(Robolectric.buildActivity(cls, intent));
    }

    private Login_Activity submitLogin(String mobile, String password) throws Exception {
        Login_Activity login = launch(Login_Activity.class);
        type(login, R.id.login_editText1, mobile);
        type(login, R.id.login_editText2, password);
        click(login, R.id.login_textView04);
        return login;
    }

    private void login(String mobile, String password) throws Exception {
        Login_Activity login = submitLogin(mobile, password);
        // The login answer arrives asynchronously, so finishing is awaited before the stored flag
        // and the start of MainActivity are checked.
        waitFor(login::isFinishing);
        assertEquals("true", pref("ISLOGIN"));
        assertNotNull(started(MainActivity.class));
    }

    private MainActivity main() throws Exception {
        // Sets the flag before launching, unlike start(), which checks the privacy prompt that
        // sets it.
        PrefrenceUtils.saveBoolean(context, "PRIVACY_AGREED", true);
        return launch(MainActivity.class);
    }

    private void assertLoginRefused(String mobile, String password) throws Exception {
        Login_Activity login = submitLogin(mobile, password);
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // The latest dialog is the login progress dialog; a refused login must close it.
        assertFalse("progress dialog left open", ShadowDialog.getLatestDialog().isShowing());
        // Empty means ISLOGIN was never stored.
        assertEquals("", pref("ISLOGIN"));
    }

    @Test
    public void start() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry must point at the guide screen.
        assertEquals(Guide_Activity.class.getName(), launcher.getComponent().getClassName());
        Guide_Activity guide = launch(Robolectric.buildActivity(Guide_Activity.class, launcher));
        View welcome = guide.findViewById(R.id.guideTv);
        ((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(2);
        // Moving to the last page shows the welcome view; idling lets the page change run first.
        idle();
        assertEquals(View.VISIBLE, welcome.getVisibility());
        welcome.performClick();
        assertTrue(guide.isFinishing());
        MainActivity main = open(MainActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyHintDialog && privacy.isShowing());
        privacy.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertTrue(PrefrenceUtils.getBoolean(context, "PRIVACY_AGREED"));
        assertEquals(LOGGED_OUT, text(main.getWindow().getDecorView(), R.id.main_textView01));
    }

    @Test
    public void login() throws Exception {
        login("13800000001", "123456");
        // Each seeded account yields its own state: 13800000001 gives "3", ...02 gives "2" and
        // ...03 gives "1". A new login overwrites the previous values without a logout.
        assertEquals("3", pref("state"));
        assertTrue(pref("HOUSING").startsWith("和谐家园"));
        assertEquals("1", pref("UNITID"));
        assertEquals("登录成功", latestToast());
        login("13800000002", "123456");
        assertEquals("2", pref("state"));
        login("13800000003", "123456");
        assertEquals("1", pref("state"));
    }

    @Test
    public void loginRefusesEmptyInputAndWrongPassword() throws Exception {
        Login_Activity login = submitLogin("", "123456");
        assertEquals("手机号不能为空！", latestToast());
        type(login, R.id.login_editText1, "13800000001");
        type(login, R.id.login_editText2, "");
        click(login, R.id.login_textView04);
        assertEquals("密码不能为空！", latestToast());
        // The seeded row's LOGINTOKEN still reads "token1" after the two refused taps.
        assertEquals("login sent", "token1", row("user", "MOBILE", "13800000001").get("LOGINTOKEN"));
        assertLoginRefused("13800000001", "999999");
    }

    /**
     * Fills a valid form and requests a code; alignPwd lets a test give a mismatched confirmation.
     */
    private void fillInAndGetCode(MyRegister_Activity reg, String alignPwd) {
        type(reg, R.id.et_username, "newuser");
        type(reg, R.id.et_realname, "张三");
        type(reg, R.id.et_phone, "13900000009");
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_alignpwd, alignPwd);
        click(reg, R.id.get_validate);
    }

    @Test
    public void register() throws Exception {
        click(launch(Login_Activity.class), R.id.login_textView02);
        MyRegister_Activity reg = open(MyRegister_Activity.class);
        fillInAndGetCode(reg, "abc123");
        waitForToast("验证码已发送");
        type(reg, R.id.et_validate, smsCode("13900000009"));
        click(reg, R.id.tv_submit);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        assertEquals("abc123", row("user", "MOBILE", "13900000009").get("PASSWORD"));
        login("13900000009", "abc123");
        assertEquals("1", pref("state"));
    }

    @Test
    public void registerRefusesMismatchedPasswordsAndAnUnverifiedPhone() throws Exception {
        MyRegister_Activity reg = launch(MyRegister_Activity.class);
        fillInAndGetCode(reg, "abc124");
        type(reg, R.id.et_validate, smsCode("13900000009"));
        // Counted before submitting so the final check proves that neither refused attempt added a
        // row.
        int users = server.table("user").size();
        click(reg, R.id.tv_submit);
        waitForToast("两次密码输入不一样");
        // The phone now differs from the one the code was sent to, so the fixed confirmation
        // reaches the code check and fails there.
        type(reg, R.id.et_phone, "13900000008");
        type(reg, R.id.et_alignpwd, "abc123");
        click(reg, R.id.tv_submit);
        waitForToast("验证码错误");
        // Lets any request in flight finish before the user table is counted again.
        settle();
        assertEquals(users, server.table("user").size());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPassword() throws Exception {
        click(launch(Login_Activity.class), R.id.login_textView03);
        ResetPwd_Activity reset = open(ResetPwd_Activity.class);
        type(reset, R.id.et_phone, "13800000001");
        click(reset, R.id.get_validate);
        waitForToast("发送验证码成功");
        type(reset, R.id.et_validate, smsCode("13800000001"));
        type(reset, R.id.et_pwd, "654321");
        type(reset, R.id.et_alignpwd, "654321");
        click(reset, R.id.tv_submit);
        waitForToast("密码重置成功");
        assertTrue(reset.isFinishing());
        // The old password must now be refused.
        assertLoginRefused("13800000001", "123456");
        login("13800000001", "654321");
    }

    @Test
    public void closedResetScreenNoLongerAnswersCodes() throws Exception {
        // A reset screen is created and destroyed first, so any listener it registered outlives it
        // unless removed.
        Robolectric.buildActivity(ResetPwd_Activity.class).setup().pause().stop().destroy();
        ResetPwd_Activity reset = launch(ResetPwd_Activity.class);
        type(reset, R.id.et_phone, "13800000001");
        click(reset, R.id.get_validate);
        waitForToast("发送验证码成功");
        // The pause and idle give a late SMS result time to reach the main thread before toasts
        // are counted.
        Thread.sleep(200);
        idle();
        // One toast means only the live screen's "sent" message appeared; the destroyed screen
        // showed nothing.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void changePassword() throws Exception {
        login("13800000001", "123456");
        MainActivity main = main();
        click(main, R.id.tab_me);
        click(main, R.id.rel_layout10);
        // The menu click must have started SetPwdActivity, or open fails.
        SetPwdActivity set = open(SetPwdActivity.class);
        type(set, R.id.et_old_pwd, "123456");
        type(set, R.id.et_pwd, "112233");
        type(set, R.id.et_alignpwd, "112233");
        click(set, R.id.tv_submit);
        waitForToast("密码修改成功");
        assertTrue(set.isFinishing());
        // The backend row now holds the new password.
        assertEquals("112233", row("user", "MOBILE", "13800000001").get("PASSWORD"));
        login("13800000001", "112233");
    }

    @Test
    public void logout() throws Exception {
        login("13800000001", "123456");
        MainActivity main = main();
        click(main, R.id.tab_me);
        click(main, R.id.rel_layout3);
        SetActivity set = open(SetActivity.class);
        click(set, R.id.rel_exit);
        // Confirms the exit prompt that the exit row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        idle();
        // Logging out closes both the main and settings screens.
        assertTrue(main.isFinishing() && set.isFinishing());
        assertNotNull(started(Login_Activity.class));
        // exit removed "state", so getStringUser falls back to "0".
        assertEquals("0", PrefrenceUtils.getStringUser("state", context));
        assertEquals("", pref("ISLOGIN"));
        // A freshly launched main screen shows the logged-out header.
        assertEquals(LOGGED_OUT, text(main().getWindow().getDecorView(), R.id.main_textView01));
    }

    @Test
    public void signedInElsewhere() throws Exception {
        login("13800000001", "123456");
        MainActivity main = main();
        // The login-elsewhere broadcast is sent as the app would receive it.
        context.sendBroadcast(new Intent("com.dorriren.hxcloud.action.LOGIN_ELSEWHERE"));
        idle();
        assertEquals("该账号已在其他设备登录，请重新登录！", latestToast());
        assertTrue(main.isFinishing());
        assertNotNull(started(Login_Activity.class));
        // ISLOGIN may clear after the toast and finish, so it is awaited before "state" is
        // checked.
        waitFor(() -> pref("ISLOGIN").isEmpty());
        assertEquals("0", PrefrenceUtils.getStringUser("state", context));
    }
}
