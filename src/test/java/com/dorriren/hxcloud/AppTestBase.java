package com.dorriren.hxcloud;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorriren.hxcloud.activity.Login_Activity;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.stub.server.StubBackend;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test, points the app's server settings at it, and waits for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StubBackend.start(0);
        SMSSDK.unregisterAllEventHandler();
        context = RuntimeEnvironment.getApplication();
        // Robolectric's toasts carry no view, which showMessage1 styles when it makes its first toast.
        ToastUtil.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        PrefrenceUtils.saveUser("REQUEST_ADDRESS", server.requestAddress(), context);
        PrefrenceUtils.saveUser("FILE_ADDRESS", server.fileAddress(), context);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> cls) throws Exception {
        return launch(Robolectric.buildActivity(cls));
    }

    protected <T extends Activity> T launch(ActivityController<T> controller) throws Exception {
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Logs in through Login_Activity as a user does; answers that screen once the login is stored. */
    protected Login_Activity logIn(String mobile, String password) throws Exception {
        Login_Activity login = launch(Login_Activity.class);
        type(login, R.id.login_editText1, mobile);
        type(login, R.id.login_editText2, password);
        click(login, R.id.login_textView04);
        waitFor(() -> "true".equals(pref("ISLOGIN")));
        return login;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads first). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no request of the app's is in flight or waiting for its answer to be handled. */
    protected void settle() throws Exception {
        Field field = OkHttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 3) {
            idle();
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
            assertTrue("requests still running", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The last code that the SMS stand-in sent to the phone: it writes each one to the log instead. */
    protected String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(" " + phone + ": ")) code = item.msg.substring(item.msg.length() - 4);
        }
        return code;
    }

    /** Pulls a screen's SwipeRefreshLayout (main_srl_view) down as a user does, and settles its reload. */
    protected void pullToRefresh(Activity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.main_srl_view))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        settle();
    }

    /** Reloads a screen's list from an emptied table, then from a broken one (the stand-in answers its error
     *  envelope, code 500): the list empties, then keeps the rows of the last good answer. */
    protected void reloadEmptyThenBroken(Activity activity, ListView list, String table) throws Exception {
        List<Map<String, Object>> rows = server.table(table);
        Map<String, Object> only = rows.remove(0);
        pullToRefresh(activity);
        assertEquals(0, list.getCount());
        rows.add(only);
        pullToRefresh(activity);
        rows.add(null);
        pullToRefresh(activity);
        assertEquals(1, list.getCount());
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(latestToast()));
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String pref(String key) {
        return PrefrenceUtils.getStringUser_(key, context);
    }

    protected Map<String, Object> row(String table, String key, Object value) {
        for (Map<String, Object> r : server.table(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(key)))) return r;
        }
        return null;
    }
}
