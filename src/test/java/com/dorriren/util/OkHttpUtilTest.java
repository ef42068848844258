/*
 * Checks that OkHttpUtil.getJson delivers replies later and on the main looper, both for a success
 * and for failures. Each callback records which thread it ran on, plus ok or error, into a
 * synchronized list, since a callback could run on a worker thread. Each test asserts that the
 * list is still empty right after the calls, then waits for the expected entries.
 */
package com.dorriren.util;

import android.os.Looper;

import com.dorriren.hxcloud.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens build their views after sending a request and touch them in the answer: answers come later, on the main thread. */
public class OkHttpUtilTest extends AppTestBase {
    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());

    private OkHttpUtil.HttpCallBack recorder() {
        return new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String result) {
                answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "ok");
            }

            @Override
            public void onError(String error) {
                answers.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "error");
            }
        };
    }

    @Test
    public void answersArriveLaterOnTheMainThread() throws Exception {
        new OkHttpUtil().getJson(server.requestAddress() + "appcity/getCity.do", "t", recorder());
        assertTrue(answers.isEmpty());
        waitFor(() -> answers.size() == 1);
        assertEquals("main ok", answers.get(0));
    }

    @Test
    public void failuresReachOnError() throws Exception {
        new OkHttpUtil().getJson(server.requestAddress() + "appcity/noSuchCall.do", "t", recorder());
        // null + "appcity/getCity.do" gives the string "nullappcity/getCity.do", an address with
        // no scheme. This failure must still reach onError later and on the main thread.
        new OkHttpUtil().getJson(null + "appcity/getCity.do", "t", recorder());
        assertTrue(answers.isEmpty());
        waitFor(() -> answers.size() == 2);
        assertEquals("[main error, main error]", answers.toString());
    }
}
