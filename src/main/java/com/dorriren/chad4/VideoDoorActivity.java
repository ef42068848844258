/*
 * Calls a door station by video and lets the user unlock it during the call. onCreate registers
 * for answer and hang-up broadcasts, sets up only the remote video view and dials the station with
 * the user id as call data. The open button sends the message and arms checkOpen, which reads the
 * shared OpenDoorUtil.isOpenDoorSuccess flag after 1.5 s. Without a call-service connection, the
 * button goes straight to the HTTP request. onDestroy cancels a pending check, unregisters the
 * receiver and hangs up.
 */
package com.dorriren.chad4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivityHX;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.vo.BaseModel;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.OpenDoorUtil;
import com.dorriren.util.PrefrenceUtils;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.tool.UIDfineAction;
import com.yzxtcp.UCSManager;

/**
 * Video of a door station (extras MacName, MacId = its LOCKMAC without ':'). The open button sends
 * the open-door message over the call service when it is connected and, as the unlock popup does,
 * falls back to the backend when the station has not confirmed within 1.5 s.
 */
public class VideoDoorActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Station id from the MacId extra. It is the number dialled, the target of the open message
     * and the LOCKMAC query value.
     */
    private String macId;
    private TextView tvState;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private final Handler handler = new Handler();
    /**
     * Runs 1.5 s after an open message is sent; a false flag means no confirmation arrived, so the
     * backend is asked instead.
     */
    private final Runnable checkOpen = new Runnable() {
        @Override
        public void run() {
            if (OpenDoorUtil.isOpenDoorSuccess) {
                DisplayToast(getString(R.string.chad4_open_success));
            } else {
                openByHttp();
            }
        }
    };
    /**
     * Apart from an answer, only the dial hang-up action reaches this receiver, and it closes the
     * screen.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UIDfineAction.ACTION_ANSWER.equals(intent.getAction())) {
                UCSCall.refreshCamera(UCSCameraType.ALL, UCSFrameType.FULLSCREEN);
                UCSCall.setSpeakerphone(VideoDoorActivity.this, true);
                tvState.setText(R.string.chad4_door_connected);
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chad4_video_door);
        macId = getIntent().getStringExtra("MacId");
        ((TextView) findViewById(R.id.chad4_tv_name)).setText(getIntent().getStringExtra("MacName"));
        tvState = findViewById(R.id.chad4_tv_state);
        findViewById(R.id.chad4_btn_open).setOnClickListener(this);
        findViewById(R.id.chad4_btn_hangup).setOnClickListener(this);
        IntentFilter filter = new IntentFilter(UIDfineAction.ACTION_ANSWER);
        filter.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
        registerReceiver(receiver, filter);
        // null for the local view, so only the station's picture is shown and the own camera has
        // no preview here.
        UCSCall.initCameraConfig(this, findViewById(R.id.chad4_ll_remote), null);
        UCSCall.switchCameraDevice(0, RotateType.RETATE_0);
        UCSCall.dial(this, CallType.VIDEO, macId, PrefrenceUtils.getStringUser("userId", this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chad4_btn_open:
                if (UCSManager.isConnect()) {
                    // Cleared before sending so that a true left over from an earlier press is not
                    // taken as this press's confirmation.
                    OpenDoorUtil.isOpenDoorSuccess = false;
                    OpenDoorUtil.sendtransopendoor(this, macId, PrefrenceUtils.getStringUser("userId", this) + "/openDoor");
                    // Removing first makes repeated presses restart the 1.5 s window instead of
                    // queuing several checks and fallbacks.
                    handler.removeCallbacks(checkOpen);
                    handler.postDelayed(checkOpen, 1500);
                } else {
                    openByHttp();
                }
                break;
            case R.id.chad4_btn_hangup:
                UCSCall.hangUp(UCSCall.getCallId());
                finish();
                break;
        }
    }

    private void openByHttp() {
        // Sends LOCKMAC and USERID as query parameters. A reply code of "101" shows the success
        // text, any other code shows the server's message, and a reply that parses to null shows
        // nothing.
        String url = Constants.SERVLET_URL + "appcity/openDoorByAliyun.do?LOCKMAC=" + macId + "&USERID="
                + PrefrenceUtils.getStringUser_("userId", this);
        okHttpUtil.getJson(url, macId, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                BaseModel model = DataPaser.json2Bean(json, BaseModel.class);
                if (model != null) {
                    DisplayToast("101".equals(model.getCode()) ? getString(R.string.chad4_open_success) : model.getMsg());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending check so it cannot toast or start a request after the screen is gone.
        handler.removeCallbacks(checkOpen);
        unregisterReceiver(receiver);
        UCSCall.hangUp(UCSCall.getCallId());
    }
}
