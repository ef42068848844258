/*
 * Shows the bundled user agreement page in a WebView inside a ScrollView, with a back button that
 * closes the screen.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;

/**
 * 签署协议界面
 */
public class UserAgreeActivity extends BaseActivityHX implements View.OnClickListener {


    private ImageView regisBack;
    private ScrollView scrollViewShowMessages;
    private WebView show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agree);

        initView();
    }

    private void initView() {
        regisBack = findViewById(R.id.regis_back);
        regisBack.setOnClickListener(this);
        scrollViewShowMessages = findViewById(R.id.scrollView_showMessages);
        show = findViewById(R.id.show);
        // Loads the HTML file from the app's assets folder, so no network is needed.
        show.loadUrl("file:///android_asset/userAgree.html");
        // Scrolls the container 20 pixels down, measured from the top.
        scrollViewShowMessages.smoothScrollTo(0, 20);
        // Stops the WebView from taking focus, so the ScrollView's position is not moved by it.
        show.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regis_back://返回
                finish();
                break;
        }
    }
}
