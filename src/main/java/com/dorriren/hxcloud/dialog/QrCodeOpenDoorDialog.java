/*
 * Shows a centred dialog with a QR code of the given string and a six-digit password from the same
 * string and the current time. The constructor sizes the window, then initUI renders a 300 by 300
 * bitmap and fills the password once.
 */
package com.dorriren.hxcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

/**
 * @Description: 二维码开门对话框
 */
public class QrCodeOpenDoorDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_qrcode, close_bt;
    private TextView tv_password;

    public QrCodeOpenDoorDialog(Context context, String qrCode) {
        super(context, R.style.CenterCompatDialogTheme);
        init(qrCode);
    }

    private void init(String qrCode) {
        Window window = getWindow();
        window.setContentView(R.layout.qrcode_open_door_dialog_view);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 310 by 420 dp are converted to pixels; at density 1.5 this gives 465 by 630.
        lp.width = convertDipOrPx(getContext(), 310);
        lp.height = convertDipOrPx(getContext(), 420);
        window.setAttributes(lp);
        initUI(qrCode);
    }

    private void initUI(String qrCode) {
        iv_qrcode = findViewById(R.id.iv_qrcode);
        close_bt = findViewById(R.id.close_bt);
        tv_password = findViewById(R.id.tv_password);
        close_bt.setOnClickListener(this);
        Bitmap mBitmap = EncodingUtils.generateBitmap(qrCode,300,300);
        iv_qrcode.setImageBitmap(mBitmap);
        tv_password.setText(offlinePassWord(qrCode));
    }

    //动态密码生成，每10秒变化一次
    public String offlinePassWord(String qrCode) {
        // currentTimeMillis / 10 / 1000 counts whole ten-second periods, e.g. 1234567 ms gives
        // 123; the hash remainder then lies between -999999 and 999999.
        int ret = (qrCode + System.currentTimeMillis() / 10 / 1000 + "YOUR_OFFLINE_PASSWORD_SALT").hashCode() % 1000000;
        // Math.abs makes it non-negative and %06d zero-pads, so 4321 is shown as 004321.
        return String.format("%06d", Math.abs(ret));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_bt:
               dismiss();
                break;
        }
    }

    /**
     * dp或dip转换成px
     */
    public static int convertDipOrPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 away from zero before truncation rounds to nearest: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }
}
