/*
 * About screen. It titles itself with "关于" followed by the app_name string resource, closes on the
 * back button, and opens UserAgreeActivity or SecretsActivity from its two rows.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;

/**
 * 描述:关于页
 */

public class SynopsisActivity extends BaseActivityHX implements View.OnClickListener {
    private ImageView regisBack;
    private ScrollView scrollViewShowMessages;
    private TextView tvTitle;
    private RelativeLayout relAgree;
    private RelativeLayout relSecrets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_synopsis_activity_layout);
        initView();
    }

    /**
     * Called only after setContentView, because findViewById needs the inflated layout.
     */
    protected void initView() {
        regisBack = findViewById(R.id.regis_back);
        regisBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        relAgree = findViewById(R.id.rel_agree);
        relSecrets = findViewById(R.id.rel_secrets);
        relAgree.setOnClickListener(this);
        relSecrets.setOnClickListener(this);
        // The title is built from the string resource, so it follows whatever name the app's
        // resources give, including localized ones.
        tvTitle.setText("关于" + getBaseContext().getResources().getString(R.string.app_name));
    }

    @Override
    public void onClick(View v) {
        // Each row starts its screen on top of this one. This screen stays in the back stack, so
        // returning from a row comes back here.
        switch (v.getId()) {
            case R.id.regis_back:
                finish();
                break;
            case R.id.rel_agree:
                startActivity(new Intent(this, UserAgreeActivity.class));
                break;
            case R.id.rel_secrets:
                startActivity(new Intent(this, SecretsActivity.class));
                break;
        }
    }
}
