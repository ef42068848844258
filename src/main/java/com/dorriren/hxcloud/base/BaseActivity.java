/*
 * Fixes the start-up order for subclasses and keeps each instance registered with
 * MyActivityManager while it exists.
 */
package com.dorriren.hxcloud.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Template screen: sets the content view from getContentView(), then runs init, initData and initEvent.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets killAllActivity finish this screen later.
        MyActivityManager.addActivity(this);
        // The content view is set before init so that subclasses can find their views there.
        setContentView(getContentView());
        init(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the manager stops holding a destroyed activity.
        MyActivityManager.removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initEvent();
}
