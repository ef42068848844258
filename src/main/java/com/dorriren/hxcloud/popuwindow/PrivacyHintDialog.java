/*
 * Shows a consent dialog whose text links to the user agreement and privacy policy screens, and
 * reports the choice to the caller's Handler. Confirm sends message 1 and cancel sends message 2,
 * each followed by dismiss.
 */
package com.dorriren.hxcloud.popuwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;
import com.dorriren.hxcloud.activity.SecretsActivity;
import com.dorriren.hxcloud.activity.UserAgreeActivity;

public class PrivacyHintDialog extends Dialog {
    private Context mContext;
    /**
     * Supplied by the caller and used by both buttons, so it must be non-null before either is
     * tapped.
     */
    private Handler mHandler;
    private TextView tv_confirm, tv_cancel;

    public PrivacyHintDialog(Context context, Handler mHandler) {
        super(context);
        mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popu_privacyhint);
        initView();

    }

    private void initView() {
        TextView tv_content = findViewById(R.id.id_content);

        String content = "  感谢您的下载和使用示例云。 为了更好的保护您的权益，在使用产品前请认真阅读《用户协议》 和 《隐私政策》的全部内容，同意并接受全部条款后即可开始使用我们的产品和服务。";

        SpannableStringBuilder style = new SpannableStringBuilder(content);

        // Offsets 39–45 and 48–54 cover the two bracketed titles in content, with the end
        // exclusive; editing the text before them shifts these ranges.
        style.setSpan(new ForegroundColorSpan(Color.BLUE), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps; without it, the titles would
        // only be coloured.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        style.setSpan(new UserAgreementClick(), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(style);




        style.setSpan(new ForegroundColorSpan(Color.BLUE), 48, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        style.setSpan(new PrivacyPolicyClick(), 48, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(style);




        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(1);
                dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(2);
                dismiss();
            }
        });
    }

    //定义ClickableSpan
    private class UserAgreementClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {

            openActivity(UserAgreeActivity.class);

        }
    }

    private class PrivacyPolicyClick  extends ClickableSpan{

        @Override
        public void onClick(View widget) {
            openActivity(SecretsActivity.class);
        }
    }

    public void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * Starts pClass from mContext, copying pBundle's extras only when pBundle is not null.
     */
    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(mContext, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        mContext.startActivity(intent);
    }



}
