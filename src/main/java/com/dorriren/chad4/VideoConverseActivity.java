package com.dorriren.chad4;

import com.dorriren.hxcloud.R;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;

/**
 * Household intercom video call: the audio call's flow with the far end's picture and the own
 * camera, and the speaker on once answered.
 */
public class VideoConverseActivity extends AudioConverseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.chad4_video_converse;
    }

    @Override
    protected CallType getCallType() {
        return CallType.VIDEO;
    }

    @Override
    protected void initMedia() {
        UCSCall.initCameraConfig(this, findViewById(R.id.chad4_ll_remote),
                findViewById(R.id.chad4_ll_local));
        UCSCall.switchCameraDevice(0, RotateType.RETATE_0);
    }

    @Override
    protected void onAnswered() {
        UCSCall.refreshCamera(UCSCameraType.ALL, UCSFrameType.FULLSCREEN);
        UCSCall.setSpeakerphone(this, true);
        UCSCall.setMicMute(false);
    }
}
