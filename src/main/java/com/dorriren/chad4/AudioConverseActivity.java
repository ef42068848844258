/*
 * Runs an outgoing intercom call that rings a list of numbers one after another. onCreate builds
 * the list from the stored PHONE_ARRAY, registers for answer and hang-up broadcasts, then dials.
 * Each dial stores its index and arms a 30 s noAnswer timer, which either moves on to the next
 * number or gives up. An answer broadcast cancels the timer and calls the onAnswered hook, while
 * the other registered broadcast closes the screen. getLayoutId, getCallType, initMedia and
 * onAnswered are the hooks a subclass overrides, and onDestroy tears down the timer, the receiver
 * and the call.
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
import com.dorriren.util.PrefrenceUtils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.tool.UIDfineAction;

/**
 * Household intercom call (户户通). It rings userId (PHONE_ARRAY's first entry), then the next entry
 * after each 30 s without an answer, keeping the position in CALL_HUHU_COUNT; the call carries
 * HOUSINGINFO so the callee sees who calls. The screen closes when the list is used up, on the
 * hang-up button, or when the far end hangs up.
 */
public class AudioConverseActivity extends BaseActivityHX implements View.OnClickListener {
    /**
     * Ring time per number in milliseconds, used as the delay of each noAnswer post.
     */
    private static final int RING_TIMEOUT = 30000;
    private TextView tvState;
    private String userName;
    private String housingInfo;
    private String[] phones;
    /**
     * Index into phones of the number being rung; it starts at 0, only grows, and each dial saves
     * it under CALL_HUHU_COUNT.
     */
    private int position;
    private final Handler handler = new Handler();
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            // Advances before the bound check, so with three numbers the third timeout makes
            // position 3 and ends the call instead of dialling.
            position++;
            if (position < phones.length) {
                dial();
            } else {
                DisplayToast(getString(R.string.chad4_no_answer));
                UCSCall.hangUp(UCSCall.getCallId());
                finish();
            }
        }
    };
    /**
     * Registered for two actions only, so the else branch is the dial hang-up action.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UIDfineAction.ACTION_ANSWER.equals(intent.getAction())) {
                // Stops the timer so an answered call is not dropped in favour of the next number.
                handler.removeCallbacks(noAnswer);
                onAnswered();
                tvState.setText(getString(R.string.chad4_talking, userName));
            } else {
                finish();
            }
        }
    };

    protected int getLayoutId() {
        return R.layout.chad4_audio_converse;
    }

    protected CallType getCallType() {
        return CallType.VOICE;
    }

    /** Called once the layout is set, before the first number is dialled. */
    protected void initMedia() {
    }

    protected void onAnswered() {
        UCSCall.setSpeakerphone(this, false);
        UCSCall.setMicMute(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        // A launch with hangUp=true only shows a toast and closes. It returns before tvState is
        // set and the receiver registered, which onDestroy relies on.
        if (intent.getBooleanExtra("hangUp", false)) {
            DisplayToast(getString(R.string.chad4_hung_up));
            finish();
            return;
        }
        userName = intent.getStringExtra("userName");
        housingInfo = intent.getStringExtra("HOUSINGINFO");
        ((TextView) findViewById(R.id.chad4_tv_name)).setText(userName);
        tvState = findViewById(R.id.chad4_tv_state);
        findViewById(R.id.chad4_btn_hangup).setOnClickListener(this);
        // Splits on a literal bar, so "a|b|c" gives three entries. The first is then replaced by
        // the userId extra, so the callee passed in is rung first and the stored first entry never
        // is.
        phones = PrefrenceUtils.getStringUser("PHONE_ARRAY", this).split("\\|");
        phones[0] = intent.getStringExtra("userId");
        IntentFilter filter = new IntentFilter(UIDfineAction.ACTION_ANSWER);
        filter.addAction(UIDfineAction.ACTION_DIAL_HANGUP);
        // Registered before the first dial so that an answer or hang-up of that call is not
        // missed.
        registerReceiver(receiver, filter);
        // Runs after setContentView so that a subclass can find its views here.
        initMedia();
        dial();
    }

    private void dial() {
        PrefrenceUtils.saveUser("CALL_HUHU_COUNT", String.valueOf(position), this);
        UCSCall.dial(this, getCallType(), phones[position], housingInfo);
        // Passes the 1-based position and the total, e.g. 2 and 3 while ringing the second of
        // three numbers.
        tvState.setText(getString(R.string.chad4_calling, userName, position + 1, phones.length));
        // Each dial arms a fresh timer, so every number gets its own 30 s.
        handler.postDelayed(noAnswer, RING_TIMEOUT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chad4_btn_hangup) {
            UCSCall.hangUp(UCSCall.getCallId());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tvState is null only after the hangUp=true early exit, where nothing was registered or
        // dialled; unregistering a receiver that was never registered would throw.
        if (tvState != null) {
            handler.removeCallbacks(noAnswer);
            unregisterReceiver(receiver);
            UCSCall.hangUp(UCSCall.getCallId());
        }
    }
}
