/*
 * Shows the title, creation date and remark of one Msg passed in the intent. The back button
 * finishes the activity.
 */
package com.dorriren.hxcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.vo.Msg;

/**
 * One notice, handed over as the Serializable extra "msg".
 */
public class Message_detail extends BaseActivityHX {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // The caller must put a Msg under the key "msg"; its three fields are shown without
        // formatting.
        Msg msg = (Msg) getIntent().getSerializableExtra("msg");
        ((TextView) findViewById(R.id.tv_title)).setText(msg.getTITLE());
        ((TextView) findViewById(R.id.tv_date)).setText(msg.getCREATEDATE());
        ((TextView) findViewById(R.id.tv_content)).setText(msg.getREMARK());
        findViewById(R.id.regis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
