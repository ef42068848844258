/*
 * Shows the red-packet dialog layout, which can be cancelled by touching outside it. Tapping the
 * open button flips it with a Y-axis rotation and replaces the message text. Any other registered
 * click, the close view, dismisses the dialog.
 */
package com.dorriren.hxcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;

/**
 * 开门红包对话框：点“開”翻转按钮并提示红包已存入“我的红包”，点关闭或外部即消失。
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private TextView tvMessage;
    private TextView tvOpen;

    public RedPacketDialog(Context context) {
        // The app's dialog style supplies the window look.
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet);
        setCanceledOnTouchOutside(true);
        tvMessage = findViewById(R.id.tv_red_message);
        tvOpen = findViewById(R.id.tv_red_open);
        tvOpen.setOnClickListener(this);
        findViewById(R.id.tv_red_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_red_open) {
            // The pivot is the button's centre. Its size is read at click time, when the layout
            // has already been measured.
            RotateY3DAdmin rotate = new RotateY3DAdmin(tvOpen.getWidth() / 2f, tvOpen.getHeight() / 2f);
            rotate.setDuration(600);
            tvOpen.startAnimation(rotate);
            // Disabling the button keeps a second tap from restarting the flip and resetting the
            // message.
            tvOpen.setEnabled(false);
            tvMessage.setText("红包已存入“我的红包”");
        } else {
            // Only the open button and the close view have this listener, so this branch is the
            // close view.
            dismiss();
        }
    }
}
