/*
 * Two-button hint dialog. The constructor's type chooses the title, message and confirm label.
 * Confirm dismisses the dialog and passes the stored position to the onCheckedChanged listener.
 * Cancel only dismisses.
 */
package com.dorriren.hxcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;

/**
 * 通用提示对话框：文字与按钮随 type 而定，确认时把 setPosition 的值交给 getChoiceData。
 */
public class CommonHintDialog extends Dialog implements View.OnClickListener {

    private int type;
    /**
     * Stays 0 unless setPosition is called before confirm, so callers acting on a list row must
     * set it.
     */
    private int position;
    private onCheckedChanged listener;

    public CommonHintDialog(Context context, int theme, int type) {
        super(context, theme);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_hint);
        TextView title = findViewById(R.id.tv_hint_title);
        TextView message = findViewById(R.id.tv_hint_message);
        TextView confirm = findViewById(R.id.tv_hint_confirm);
        findViewById(R.id.tv_hint_cancel).setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Read once here, so the type is fixed by the constructor and cannot change later.
        String[] texts = texts(type);
        title.setText(texts[0]);
        message.setText(texts[1]);
        confirm.setText(texts[2]);
    }

    // 标题、内容、确认按钮文字
    private static String[] texts(int type) {
        // The array order is title, message, confirm label. Codes not handled here, such as 5 or
        // 9, get the generic default texts.
        switch (type) {
            case 3:
                return new String[]{"删除房屋", "确定删除该房屋吗？", "删除"};
            case 4:
                return new String[]{"删除访客密码", "确定删除该访客密码吗？", "删除"};
            case 7:
                return new String[]{"删除室内机", "确定删除该室内机吗？", "删除"};
            case 8:
                return new String[]{"通知设置", "为及时收到呼叫和通知，请在系统设置中允许本应用显示通知。", "去设置"};
            case 10:
                return new String[]{"后台运行设置", "为及时收到呼叫和通知，请在系统设置中允许本应用在后台运行。", "去设置"};
            case 11:
                return new String[]{"清除缓存", "确定清除缓存吗？", "清除"};
            case 12:
                return new String[]{"退出登录", "确定退出登录吗？", "退出"};
            default:
                return new String[]{"提示", "确定执行此操作吗？", "确定"};
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnCheckedChanged(onCheckedChanged listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the listener may show another dialog without this one
        // on top.
        dismiss();
        // Only confirm reaches the listener; a missing listener makes confirm act like cancel.
        if (v.getId() == R.id.tv_hint_confirm && listener != null) {
            listener.getChoiceData(position);
        }
    }

    /**
     * Despite its name, this interface only carries the confirm callback.
     */
    public interface onCheckedChanged {
        void getChoiceData(int position);
    }
}
