/*
 * Runs an intercom dialing screen: on-screen keys append characters to a read-only number field,
 * and the audio or video call button checks that the number is exactly eight digits. The digits
 * are split into block, cell and unit codes, a room label is built from them and the unit is
 * looked up through the server's findUnit request. On response code "101" the unit's call-order
 * phone list is saved to preferences and the audio or video call screen starts with its first
 * entry. The split codes live in fields that each call button press overwrites, and a help text
 * toggles on tap.
 */
package com.dorriren.hxcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.chad4.AudioConverseActivity;
import com.dorriren.chad4.VideoConverseActivity;
import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.base.MBaseActivity;
import com.dorriren.hxcloud.common.Constants;
import com.dorriren.hxcloud.dialog.ToastUtil;
import com.dorriren.hxcloud.vo.FindUtil;
import com.dorriren.util.DataPaser;
import com.dorriren.util.OkHttpUtil;
import com.dorriren.util.PrefrenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuhutongActivity extends MBaseActivity implements View.OnClickListener {
    private Context mContext;
    private EditText edtNumber;
    private ImageView btnCancel;
    private OkHttpUtil okHttpUtil = new OkHttpUtil();
    private FindUtil findUtil;
    private String callInfo = "";
    /**
     * Set in checkUser on each press; BLOCKNOS and CELLNOS are the display forms of BLOCKNO and
     * CELLNO with one leading zero dropped.
     */
    private String BLOCKNO, CELLNO, UNITNO, BLOCKNOS, CELLNOS;
    private TextView tvHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huhutong_layout);
        mContext = this;

        edtNumber = findViewById(R.id.edtNumber);
        // TYPE_NULL keeps the soft keyboard from opening, so text enters only through the keypad
        // buttons handled in onClick.
        edtNumber.setInputType(InputType.TYPE_NULL);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        findViewById(R.id.btn_0).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
        findViewById(R.id.btn_6).setOnClickListener(this);
        findViewById(R.id.btn_7).setOnClickListener(this);
        findViewById(R.id.btn_8).setOnClickListener(this);
        findViewById(R.id.btn_9).setOnClickListener(this);
        findViewById(R.id.btn_xin).setOnClickListener(this);
        findViewById(R.id.huhubohao).setOnClickListener(this);

        findViewById(R.id.huhuvideo).setOnClickListener(this);
        findViewById(R.id.btn_jin).setOnClickListener(this);
        findViewById(R.id.regis_back).setOnClickListener(this);
        findViewById(R.id.iv_guide).setOnClickListener(this);
        findViewById(R.id.shiyongzhinan).setOnClickListener(this);
        tvHelp = findViewById(R.id.tv_help);


    }

    @Override
    public void onClick(View v) {
        // Ids without their own case, including the digit keys, btn_xin and btn_jin, fall through
        // to default and append their tag text.
        switch (v.getId()) {
            case R.id.btnCancel:
                setEditValue();
                break;
            case R.id.huhubohao:
                checkUser(1);
                break;
            case R.id.huhuvideo:
                checkUser(2);
                break;
            case R.id.regis_back:
                finish();
                break;
            case R.id.iv_guide:
            case R.id.shiyongzhinan:
                // INVISIBLE rather than GONE keeps the help text's layout space, so the screen
                // does not shift when it toggles.
                if (tvHelp.getVisibility() == View.VISIBLE) {
                    tvHelp.setVisibility(View.INVISIBLE);
                } else {
                    tvHelp.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // 按键的tag即为要输入的字符
                String s = v.getTag().toString();
                if (s != null && !s.equals("")) {
                    Editable editable = edtNumber.getText();
                    // Both branches insert at the end of the text (at an empty field, index 0 is
                    // the end), so a key always appends whatever the cursor position.
                    int len = editable.length();
                    if (len > 0) {
                        editable.insert(len, s);
                    } else {
                        editable.insert(0, s);
                    }
                }
                break;
        }
    }

    /**
     * 点击删除按键调用的方法
     */
    private void setEditValue() {
        // Removes the one character before the selection start; with the cursor at 0 or an empty
        // field nothing is deleted.
        int index = edtNumber.getSelectionStart();
        if (index > 0) {
            edtNumber.getText().delete(index - 1, index);
        }
    }

    /**
     * requestId 1 starts an audio call and 2 a video call; it is captured by the HTTP callback and
     * read only when the response arrives.
     */
    private void checkUser(final int requestId) {
        final String userString = edtNumber.getText().toString();
        final String userName;
        if (userString.equals("")) {
            ToastUtil.showMessage1(getApplicationContext(), "呼叫号码不能为空", ToastUtil.LENGTH_LONG);
            return;
        }
        //判断输入内容的格式是否合法
        String regEx = "[0-9]*";
        // "[0-9]*" also matches an empty string, which the check above already rejected; together
        // with the length check below, only eight ASCII digits pass.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(userString);
        boolean rs = matcher.matches();
        if (!rs) {
            ToastUtil.showMessage1(getApplicationContext(), "呼叫格式有误", ToastUtil.LENGTH_LONG);
            return;
        }
        if (userString.length()!= 8){
            ToastUtil.showMessage1(getApplicationContext(), "呼叫格式有误", ToastUtil.LENGTH_LONG);
            return;
        }
        //截取
        BLOCKNO = userString.substring(0, 2);
        CELLNO = userString.substring(2, 4);
        UNITNO = userString.substring(4, 8);
        /*拨号租户信息*/
        callInfo = PrefrenceUtils.getStringUser("COMMUNITYID", HuhutongActivity.this) + BLOCKNO + UNITNO;
        String callusername = PrefrenceUtils.getStringUser("CALLINFO", HuhutongActivity.this);
        /**不能拨打自己*/
        if (callInfo.equals(callusername)) {
            ToastUtil.showMessage1(getApplicationContext(), "不能呼叫自己", ToastUtil.LENGTH_LONG);
            return;
        }

        final String COMMUNITYID = PrefrenceUtils.getStringUser("COMMUNITYID", HuhutongActivity.this);

        //单元号为00时视为无单元
        if (CELLNO.equals("00")) {
            // A cleared CELLNO changes both the room label and the query, which then sends an
            // empty CELLNO= value.
            CELLNO = "";
        }

        final String HOUSINGINFO = PrefrenceUtils.getStringUser_("HOUSINGINFO", HuhutongActivity.this);
        // 拼接房号显示名称，去掉栋号和单元号的前导0
        if (CELLNO.equals("") || CELLNO.length() < 2) {
            if (BLOCKNO.subSequence(0, 1).equals("0")) {
                BLOCKNOS = BLOCKNO.substring(1, BLOCKNO.length());
            } else {
                BLOCKNOS = BLOCKNO;
            }
            userName = BLOCKNOS + "栋" + UNITNO + "室";
        } else {
            if (BLOCKNO.subSequence(0, 1).equals("0")) {
                BLOCKNOS = BLOCKNO.substring(1, BLOCKNO.length());
            } else {
                BLOCKNOS = BLOCKNO;
            }
            if (CELLNO.subSequence(0, 1).equals("0")) {
                CELLNOS = CELLNO.substring(1, CELLNO.length());
            } else {
                CELLNOS = CELLNO;
            }
            userName = BLOCKNOS + "栋" + CELLNOS + "单元" + UNITNO + "室";
        }
        String url = Constants.SERVLET_URL + "appcity/findUnit.do?" + "COMMUNITYID=" + COMMUNITYID + "&BLOCKNO=" + BLOCKNO + "&CELLNO=" + CELLNO + "&UNITNO=" + UNITNO;
        // Both cases of the callback repeat the same steps and differ only in the target activity,
        // the call_type extra and the CALL_TYPE_HUHU value.
        okHttpUtil.getJson(url, COMMUNITYID, new OkHttpUtil.HttpCallBack() {
            @Override
            public void onSusscess(String json) {
                switch (requestId) {
                    case 1:
                        // If the JSON cannot be parsed into a FindUtil, the press ends quietly
                        // with no toast.
                        findUtil = DataPaser.json2Bean(json, FindUtil.class);
                        if (findUtil == null) {
                            return;
                        }
                        // Only code "101" starts a call; any other code shows the server's msg
                        // text.
                        if (findUtil.getCode().equals("101")) {
                            // The retry counter is reset to "0" and the '|'-separated phone list
                            // is stored before its first entry is read back as the callee id, e.g.
                            // "111|222" gives userId "111".
                            PrefrenceUtils.saveUser("CALL_HUHU_COUNT", "0", mContext);
                            PrefrenceUtils.saveUser("PHONE_ARRAY", findUtil.getUnit().getCallOrderMobile(), mContext);
                            // split takes a regex, so the pipe is escaped; an unescaped "|" would
                            // split between every character.
                            String[] phoneArr = PrefrenceUtils.getStringUser("PHONE_ARRAY", mContext).split("\\|");
                            String userId = phoneArr[0];
                            String call_phone = PrefrenceUtils.getStringUser("MOBILE", mContext);
                            Intent intent = new Intent(HuhutongActivity.this, AudioConverseActivity.class);
                            // REORDER_TO_FRONT brings an existing call activity instance forward
                            // instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("userName", userName);
                            intent.putExtra("userId", userId);
                            intent.putExtra("call_phone", call_phone);
                            intent.putExtra("call_type", 1);
                            intent.putExtra("HOUSINGINFO", HOUSINGINFO);
                            // The stored call type, "1" here and "2" for video, is saved before
                            // the call screen starts.
                            PrefrenceUtils.saveUser("CALL_TYPE_HUHU", "1", mContext);
                            startActivity(intent);
                        } else {
                            ToastUtil.showMessage1(getApplicationContext(), findUtil.getMsg(), ToastUtil.LENGTH_LONG);
                        }
                        break;
                    // Unlike the audio case, no call_type extra is put on the video intent.
                    case 2:
                        findUtil = DataPaser.json2Bean(json, FindUtil.class);
                        if (findUtil == null) {
                            return;
                        }
                        if (findUtil.getCode().equals("101")) {
                            PrefrenceUtils.saveUser("CALL_HUHU_COUNT", "0", mContext);
                            PrefrenceUtils.saveUser("PHONE_ARRAY", findUtil.getUnit().getCallOrderMobile(), mContext);
                            String[] phoneArr = PrefrenceUtils.getStringUser("PHONE_ARRAY", mContext).split("\\|");
                            String userId = phoneArr[0];
                            String call_phone = PrefrenceUtils.getStringUser("MOBILE", mContext);
                            Intent intent = new Intent(HuhutongActivity.this, VideoConverseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("userName", userName);
                            intent.putExtra("userId", userId);
                            intent.putExtra("call_phone", call_phone);
                            intent.putExtra("HOUSINGINFO", HOUSINGINFO);
                            PrefrenceUtils.saveUser("CALL_TYPE_HUHU", "2", mContext);
                            startActivity(intent);
                        } else {
                            ToastUtil.showMessage1(getApplicationContext(), findUtil.getMsg(), ToastUtil.LENGTH_LONG);
                        }
                        break;
                }

            }

        });
    }

}
