/*
 * Shows the red package layout and handles only its back arrow, which closes the activity.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.view.View;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;

public class MyRedPackageActivity extends BaseActivityHX implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_package);
        initView();
    }

    private void initView() {
        findViewById(R.id.regis_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back arrow registers this listener; any other id does nothing.
        if (id == R.id.regis_back) {
            finish();
        }
    }
}
