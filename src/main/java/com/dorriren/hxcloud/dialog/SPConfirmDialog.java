/*
 * Builds a confirm dialog with a message and up to two buttons. The Builder collects text and
 * listeners; create() inflates dialog_sp_confirm and wires each button. A button whose text was
 * never set is hidden.
 */
package com.dorriren.hxcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorriren.hxcloud.R;

/**
 * 确认对话框：一段消息和确定、取消两个按钮，由 Builder 构建。
 */
public class SPConfirmDialog extends Dialog {

    public SPConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every field is optional. Unset strings stay null, which hides the matching button or leaves
     * the message empty.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * The dialog is only created, not shown; the caller must call show().
         */
        public SPConfirmDialog create() {
            final SPConfirmDialog dialog = new SPConfirmDialog(context, R.style.dialog);
            // The content view must be set before the findViewById calls below, which would
            // otherwise return null.
            dialog.setContentView(R.layout.dialog_sp_confirm);
            ((TextView) dialog.findViewById(R.id.tv_confirm_message)).setText(message);
            // The DialogInterface constants are passed so one listener can tell the buttons apart.
            bind(dialog, R.id.tv_confirm_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, R.id.tv_confirm_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bind(final SPConfirmDialog dialog, int id, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            TextView button = dialog.findViewById(id);
            // A null text means the button was never configured. It is hidden and gets no click
            // handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given the dialog stays open, and the listener must
                    // dismiss it itself. Without a listener, a tap just dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
