/*
 * Shows a static HTML page from the app's assets in a WebView placed inside a ScrollView, with a
 * back button that closes the activity.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;

public class SecretsActivity extends BaseActivityHX implements View.OnClickListener{

    private ImageView regisBack;
    private ScrollView scrollViewShowMessages;
    private WebView show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secrets);
        initView();
    }

    private void initView() {
        regisBack=findViewById(R.id.regis_back);
        regisBack.setOnClickListener(this);

        scrollViewShowMessages=findViewById(R.id.scrollView_showMessages);
        show=findViewById(R.id.show);
        show.loadUrl("file:///android_asset/secrets.html");
        // Scrolls the container to a 20-pixel vertical offset.
        scrollViewShowMessages.smoothScrollTo(0, 20);
        // Keeps the WebView from taking focus inside the scroll container.
        show.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regis_back:
                finish();
                break;
        }
    }
}
