/*
 * Builds a simple dialog entirely in code: a vertical layout holding a bold title, a message and a
 * row of up to two buttons. The Builder only stores texts and listeners, and create reads them
 * once, so setter calls made later do not change a dialog already created. Each button passes the
 * dialog and its DialogInterface constant to its listener, and the button itself does not dismiss
 * the dialog.
 */
package com.fentalio.dqt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用提示框: 标题, 内容, 确认/取消按钮, 按钮把 (dialog, which) 交给监听
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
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

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp converted to pixels and truncated: at density 1.5 this gives 24, at 2.0 it
            // gives 32.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            TextView tvTitle = new TextView(context);
            // Framework ids let callers find the title, message and buttons with findViewById
            // after create.
            tvTitle.setId(android.R.id.title);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(tvTitle);
            TextView tvMessage = new TextView(context);
            tvMessage.setId(android.R.id.message);
            tvMessage.setText(message);
            tvMessage.setPadding(0, pad, 0, pad);
            root.addView(tvMessage);
            LinearLayout buttons = new LinearLayout(context);
            // A button is added only when its text is non-null; the negative one is added first,
            // so it comes before the positive one in the row.
            if (negativeText != null) {
                // Width 0 with weight 1 splits the row evenly: two buttons take half each, and a
                // single button takes the whole row.
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, android.R.id.button2),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            if (positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, android.R.id.button1),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener can serve both buttons;
         * with a null listener a click does nothing and the dialog stays open.
         */
        private Button button(final CustomDialog dialog, String text, final DialogInterface.OnClickListener listener, final int which, int id) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
