/*
 * Runs an outgoing video call through UCSCall, dialing a list of numbers one after another. Each
 * attempt has a 30-second no-answer timer; when it runs out, the call is hung up while the screen
 * stays open, and the next number is dialed 1.2 s later through handler message 2. An answer
 * broadcast stops that timer, turns on the speaker and mic, and starts a 60-second talk limit. A
 * hang-up broadcast, the hang-up button or the talk limit running out hangs up and closes the
 * screen 1 s later through message 1. When the ISWUYE extra is true, the list is skipped and
 * callBornPhone is used.
 */
package com.dorriren.hxcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.BaseActivity;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.tool.UIDfineAction;

public class VideoActivity extends BaseActivity implements View.OnClickListener{

    private final static String TAG="VideoActivity";
    LinearLayout llLocal;
    LinearLayout llRemote;
    TextView tvCallCountdown;
    TextView tvCallName;
    LinearLayout llGb;
    ImageButton videoCallHangup;
    /**
     * Empty until getIntentData fills it; in ISWUYE mode it stays empty.
     */
    private String[] MOBILES = new String[0];
    /**
     * Index of the next number to dial; it only goes up, so each number is tried at most once.
     */
    private int currentPos = 0;
    private boolean isBorPhone = false;
    private TimeCallOut timeCallOut;
    private String BORNPHONE;
    private String CALLNAME;
    private boolean isWy;
    private boolean isThrough = false;
    @Override
    protected void init(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        registerReceiver();
        getIntentData();
        UCSCall.initCameraConfig(this, llRemote, llLocal);
        UCSCall.switchCameraDevice(0, RotateType.RETATE_0);

    }

    @Override
    protected void initData() {
        // Both timers are created here; the receiver, startCall, hangUp and onDestroy call them,
        // so they must exist before any of those run.
        timeCallOut=new TimeCallOut(30000,1000);
        callTime=new CoutDownCallTime(60000,1000);
    }

    @Override
    protected void initEvent() {
        if (isWy){
            callBornPhone("正在为您接通物业请稍后...");
        }else {
            startCall();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video;
    }

    private void registerReceiver() {

        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction(UIDfineAction.ACTION_ANSWER);
        intentFilters.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
        registerReceiver(receiver, intentFilters);
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only ACTION_ANSWER and ACTION_DIAL_HANGUP, so the else branch
            // handles the hang-up broadcast.
            if (intent.getAction().equals(UIDfineAction.ACTION_ANSWER)) {
                isThrough=true;
                timeCallOut.cancel();
                UCSCall.refreshCamera(UCSCameraType.ALL, UCSFrameType.FULLSCREEN);
                UCSCall.setSpeakerphone(VideoActivity.this, true);
                UCSCall.setMicMute(false);
                tvCallName.setText("正在通话:"+CALLNAME);
                callTime.start();
            }else {
                hangUp(true);
            }
        }

    };
    private void startCall() {
        // With MOBILES = {"a","b"}, the first call dials "a" and shows "(2-1)", the second dials
        // "b" and shows "(2-2)", and the third takes the else branch.
        if (currentPos < MOBILES.length) {
            UCSCall.dial(this, CallType.VIDEO, MOBILES[currentPos], "");
            currentPos++;
            Log.d(TAG, "总数:" + MOBILES.length + "/" + currentPos);
            tvCallName.setText("正在呼叫:" + CALLNAME + "(" + MOBILES.length + "-" + currentPos + ")");
            timeCallOut.start();
        } else {
            // When the list is used up, a BORNPHONE whose length is not 12 goes to callBornPhone,
            // and a length of exactly 12 ends the screen; BORNPHONE must be non-null here.
            if (BORNPHONE.length() != 12){
                callBornPhone("正在为您接通落地电话请稍后...");
            } else {
              hangUp(true);
            }
        }
    }

    /**
     * 物业落地机
     */
    private void callBornPhone(String hint) {

        if (isBorPhone){
            hangUp(true);
        }
    }
    class TimeCallOut extends CountDownTimer {

        TimeCallOut(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override

        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left; integer division turns 29500 ms into "29".
            tvCallCountdown.setText(millisUntilFinished / 1000+"");

        }

        @Override

        public void onFinish() {
            Log.d(TAG, "呼叫倒计时完成"+isBorPhone);
            if (isBorPhone){
               hangUp(true);
            }else {
                // Hangs up without closing, so the handler can try the next number.
                hangUp(false);
                handler.sendEmptyMessageDelayed(2,1200);
            }

        }

    }
    private  void hangUp(boolean isfinish){

        timeCallOut.cancel();
        UCSCall.hangUp("");
        UCSCall.stopRinging(this);
        if (isfinish){
            // Closes the screen after a 1-second delay; with isfinish false the screen stays open.
            handler.sendEmptyMessageDelayed(1,1000);
        }

    }

    /**
     * Message 1 closes the screen and message 2 dials the next number; both are posted with a
     * delay by hangUp and TimeCallOut.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 2:
                    startCall();
                    break;
            }
        }

    };

    private void getIntentData() {

        Intent intent = getIntent();
        isWy= intent.getBooleanExtra("ISWUYE", false);
        if (isWy){
            BORNPHONE = intent.getStringExtra("BORNPHONE");
            CALLNAME = intent.getStringExtra("CALLNAME");
        }else {
            String mobilesExtra = intent.getStringExtra("MOBILES");
            // Splits on a literal '|' (escaped for the regex); the MOBILES extra must be non-null,
            // and an empty string yields one empty entry.
            MOBILES = mobilesExtra.split("\\|");
            BORNPHONE = intent.getStringExtra("BORNPHONE");
            CALLNAME = intent.getStringExtra("CALLNAME");
            for (String s:MOBILES){
                Log.v(TAG, "电话:" +s);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_call_hangup:
                hangUp(true);
                break;
        }
    }
    class CoutDownCallTime extends CountDownTimer {

        CoutDownCallTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override

        public void onTick(long millisUntilFinished) {
            // Counts down the 60-second talk limit started on answer.
            tvCallCountdown.setText(millisUntilFinished / 1000+"S 后自动挂断");

        }

        @Override

        public void onFinish() {
            callTime.cancel();
            hangUp(true);
        }

    }
    /**
     * Created in initData and started only by the answer broadcast.
     */
    private CoutDownCallTime callTime;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hangUp(false) is used here so no close message is posted for an activity already being
        // destroyed, and a pending close or redial message is dropped.
        timeCallOut.cancel();
        callTime.cancel();
        unregisterReceiver(receiver);
        hangUp(false);
        handler.removeCallbacksAndMessages(null);
    }
}
