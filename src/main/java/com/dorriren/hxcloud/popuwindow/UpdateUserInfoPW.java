/*
 * Bottom popup for editing one profile field with a wheel. The constructor picks the option list
 * by type, preselects the user's current value, wires the wheel and shows itself at once. Confirm
 * writes the chosen text into the shared userInfo and hands it to the activity's updateUserInfo.
 * Both buttons dismiss the popup.
 */
package com.dorriren.hxcloud.popuwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.MemberInfoActivity;
import com.dorriren.hxcloud.callback.OnItemSelectedListener;
import com.dorriren.hxcloud.callback.WheelAdapter;
import com.dorriren.hxcloud.view.WheelView;
import com.dorriren.hxcloud.vo.UserInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 修改性别（1）、学历（2）或职业（3）的滚轮弹窗；确定后写入 userInfo，并由 MemberInfoActivity.updateUserInfo 保存。
 */
public class UpdateUserInfoPW extends PopupWindow implements View.OnClickListener {

    /**
     * The options are stored and saved as these display strings, so a saved value must match one
     * exactly to be preselected.
     */
    private static final String[] SEX = {"男", "女"};
    private static final String[] EDUCATION = {"小学", "初中", "高中", "中专", "大专", "本科", "硕士", "博士"};
    private static final String[] JOB = {"学生", "公务员", "教师", "医生", "工程师", "企业职员", "个体经营", "自由职业", "退休", "其他"};

    private MemberInfoActivity activity;
    private int type;
    private UserInfo userInfo;
    private List<String> items;
    /**
     * Index into items, kept in step with the wheel through its selection listener.
     */
    private int selected;

    public UpdateUserInfoPW(MemberInfoActivity activity, View anchor, int type, UserInfo userInfo) {
        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        super(LayoutInflater.from(activity).inflate(R.layout.pw_update_user_info, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.type = type;
        this.userInfo = userInfo;
        String current;
        // Any type other than 1 or 2 falls through to the job list.
        if (type == 1) {
            items = Arrays.asList(SEX);
            current = userInfo.getSex();
        } else if (type == 2) {
            items = Arrays.asList(EDUCATION);
            current = userInfo.getSchool();
        } else {
            items = Arrays.asList(JOB);
            current = userInfo.getJob();
        }
        // A value that is null or not in the list gives indexOf -1, which becomes 0, so the first
        // option is preselected. For example, a school of "本科" selects index 5.
        selected = Math.max(0, items.indexOf(current));
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_pw_title)).setText(type == 1 ? "选择性别" : type == 2 ? "选择学历" : "选择职业");
        view.findViewById(R.id.tv_pw_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_pw_confirm).setOnClickListener(this);
        WheelView wheelView = view.findViewById(R.id.wv_pw_options);
        wheelView.setAdapter(new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return items.size();
            }

            @Override
            public String getItem(int index) {
                return items.get(index);
            }

            @Override
            public int indexOf(String o) {
                return items.indexOf(o);
            }
        });
        // Must follow setAdapter so the wheel centres the preselected option.
        wheelView.setCurrentItem(selected);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selected = index;
            }
        });
        // A background is needed for an outside touch to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // The popup shows as soon as it is built, so constructing one is enough to display it.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Cancel skips this block, so userInfo is left untouched.
        if (v.getId() == R.id.tv_pw_confirm) {
            // The wheel clamps its reported index to the list, so this lookup stays in range.
            String value = items.get(selected);
            if (type == 1) {
                userInfo.setSex(value);
            } else if (type == 2) {
                userInfo.setSchool(value);
            } else {
                userInfo.setJob(value);
            }
            // The same UserInfo object passed in is changed and passed back, so the caller sees
            // the new value even before saving.
            activity.updateUserInfo(userInfo);
        }
        dismiss();
    }
}
