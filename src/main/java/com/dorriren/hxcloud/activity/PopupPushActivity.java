/*
 * Handles a tapped notification in the push SDK's popup mode. onSysNoticeOpened reads the "type"
 * extra and opens a matching screen: the main screen, a housing list, the notice list, the bill
 * list, or the main screen with a red-packet flag and broadcast. Type 110 instead plays a looping
 * alarm and vibrates, and a 40-second TimeCount stops both. onDestroy cancels the timer, stops and
 * releases the player and cancels the vibration.
 */
package com.dorriren.hxcloud.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dorriren.chad4.AudioConverseActivity;
import com.dorriren.hxcloud.R;
import com.dorriren.util.Util;

import java.util.Map;

/**
 * 消息中心-辅助弹窗类，点击通知后在onSysNoticeOpened中根据推送类型启动对应的Activity
 */
public class PopupPushActivity extends AndroidPopupActivity {

    private static final String TAG = "PopupPushActivity";
    private Vibrator vibrator;
    /**
     * Created only for type 110 and released in onDestroy.
     */
    MediaPlayer mp = null;
    //经过40秒时，自动停止响铃和震动
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 辅助弹窗模式下，点击通知时回调此方法
     */
    @Override
    protected void onSysNoticeOpened(String title, String dooraddress, Map<String, String> extraMap) {
        PushServiceFactory.getCloudPushService();
        Log.i("tuisong", "onNotificationOpened2 ：  : " + title + " : " + dooraddress + " : " + extraMap);
        // Without extras or a "type" key, the value stays "1" and falls through to the default
        // branch, which opens MainActivity.
        String type = "1";
        if (extraMap != null) {
            // Each extra entry is logged; of them, only "type" changes the routing.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                switch (entry.getKey()) {
                    case "CALLID":
                        String callID = entry.getValue();
                        break;
                    case "type":
                        type = entry.getValue();
                        break;
                    case "callBy":
                        String callBy = entry.getValue();
                        break;
                    default:
                        break;
                }
                Log.i(TAG, "自定义参数 Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        }

        //推送通道
        if (type.equals("14")) {
            // finish() only schedules the close, so the assignment after this call still runs.
            startYZX();
            Util.dooraddress = dooraddress;

        }else if(type.equals("2")){
            Intent intent = new Intent(PopupPushActivity.this,HousingList.class);
            // Type 2 passes "index"=1 to HousingList, while type 4 passes "num"=2 instead.
            intent.putExtra("index",1);
            // CLEAR_TOP reuses an existing HousingList in the task and removes the activities
            // above it; NEW_TASK lets it start from a notification context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(type.equals("4")){
            Intent intent = new Intent(PopupPushActivity.this,HousingList.class);
            intent.putExtra("num",2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(type.equals("13")){
            Intent intent = new Intent(this,NoticeList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(type.equals("15")){
            Intent intent = new Intent(this,BillList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(type.equals("110")){
            //响铃和震动
            vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
            // The pattern waits 500 ms, vibrates 2000 ms, pauses 500 ms and vibrates 2000 ms.
            // Repeat index 2 loops from the third element until cancel, so the pause and vibration
            // repeat.
            vibrator.vibrate(new long[]{500, 2000, 500, 2000}, 2);
            mp = MediaPlayer.create(this, R.raw.alarm);
            mp.setLooping(true);
            mp.start();

            // 40000 ms total with a 1000 ms tick; only the end matters, and the popup itself stays
            // open.
            time=new TimeCount(40000,1000);
            time.start();
        }else if(type.equals("40")){
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("type","redpacket");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Sent as an app-wide broadcast, not a local one, after MainActivity is asked to
            // start.
            sendBroadcast(new Intent(OPEN_DOOR_REDPACKET));
        }else{
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public static final String OPEN_DOOR_REDPACKET = "OPEN_DOOR_REDPACKET";
    //启动MainActivity并关闭当前弹窗
    private void startYZX(){
        startActivity(new Intent(PopupPushActivity.this, MainActivity.class));
        finish();
        Log.d("辅助弹窗","启动MainActivity");
    }
    /**
     * 挂断电话页面
     */
    private void onHungUpPage(){
        // Opens the call screen already in its hung-up state, with an empty number, nickname and
        // call id.
        Log.d("云之讯", "对方已挂断");
        Intent it = new Intent();
        it.setClass(this, AudioConverseActivity.class);
        it.putExtra("callType", 1);
        it.putExtra("phoneNumber", "").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("inCall",true);
        it.putExtra("nickName", "");
        it.putExtra("callId", "");
        it.putExtra("hangUp", true);
        startActivity(it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first keeps its onFinish from running against the player released
        // below.
        if(time!=null)time.cancel();
        if(mp!=null){
            mp.stop();
            mp.release();
        }
        if(vibrator!=null)vibrator.cancel();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            mp.stop();
            vibrator.cancel();
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
