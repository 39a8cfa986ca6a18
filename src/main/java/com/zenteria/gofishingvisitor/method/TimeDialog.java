/*
 * Builds a dialog with no title, where a caller-supplied content view sits above a row of two
 * equal-width buttons, negative on the left and positive on the right. The Builder collects the
 * content, button texts and listeners, and create assembles the layout from whatever has been set.
 * A button press only forwards to its listener with the dialog and the matching BUTTON_ constant,
 * so the dialog stays open unless that listener dismisses it.
 */
package com.zenteria.gofishingvisitor.method;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/** 日期选择对话框：内容在上，取消/确定按钮在下 */
public class TimeDialog extends Dialog {

    public TimeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * setContentView and both button listeners must be set before create, because the content
         * is added directly and each click calls its listener with no null check.
         */
        public TimeDialog create() {
            TimeDialog dialog = new TimeDialog(context);
            // requestWindowFeature has to run before setContentView on the dialog, which is why it
            // comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(contentView);
            LinearLayout buttons = new LinearLayout(context);
            // Zero width with weight 1 on both buttons splits the row into two equal halves.
            buttons.addView(button(dialog, negativeText, negativeListener, BUTTON_NEGATIVE),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            buttons.addView(button(dialog, positiveText, positiveListener, BUTTON_POSITIVE),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(buttons);
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(final TimeDialog dialog, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            return button;
        }
    }
}
