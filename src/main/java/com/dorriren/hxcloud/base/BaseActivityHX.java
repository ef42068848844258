/*
 * Registers each screen with MyActivityManager for its lifetime and gives subclasses small
 * helpers. These start another activity, show the shared load dialog, show a short toast and
 * finish the screen.
 */
package com.dorriren.hxcloud.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dorriren.util.Util;

/**
 * Base of the app's screens: registers with MyActivityManager and offers the shared helpers.
 * Subclasses set their own content view.
 */
public class BaseActivityHX extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView themselves after this super call.
        MyActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.removeActivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    /**
     * Unlike openActivity, this builds the intent from the given context but still starts it from
     * this activity.
     */
    public void setClass(Context context, Class<?> pClass) {
        startActivity(new Intent(context, pClass));
    }

    /** The dialog Util.dismissLoadDialog closes. */
    public void showProgressDialog(Context context, String msg) {
        Util.showLoadDialog(context, msg);
    }

    public void DisplayToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as finish(). The screen is unregistered later, in onDestroy.
     */
    public void destroy() {
        finish();
    }
}
