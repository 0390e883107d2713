// Stand-in for hjq MessageDialog (com.hjq.dialog): title, message, confirm and cancel buttons, listener; layout and ids from LayoutIds/ViewIds.
package com.hjq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;

public final class MessageDialog {

    public interface OnListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnClickListener {
        private final TextView titleView;
        private final TextView messageView;
        private final TextView cancelView;
        private final View lineView;
        private final TextView confirmView;
        private e listener;

        public Builder(Activity activity) {
            super(activity);
            f(LayoutIds.dialog_message);
            e(BaseDialog.b_2.b);
            titleView = (TextView) c(ViewIds.tv_dialog_message_title);
            messageView = (TextView) c(ViewIds.tv_dialog_message_message);
            cancelView = (TextView) c(ViewIds.tv_dialog_message_cancel);
            lineView = c(ViewIds.v_dialog_message_line);
            confirmView = (TextView) c(ViewIds.tv_dialog_message_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        /** setTitle(res) */
        public Builder l(int id) {
            return setTitle(d(id));
        }

        public Builder setTitle(int id) {
            return l(id);
        }

        public Builder setTitle(CharSequence text) {
            titleView.setText(text);
            titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /** setMessage(res) */
        public Builder k(int id) {
            return c(d(id));
        }

        /** setMessage */
        public Builder c(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            return c(text);
        }

        /** setConfirm(res) */
        public Builder j(int id) {
            return b(d(id));
        }

        /** setConfirm */
        public Builder b(CharSequence text) {
            confirmView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            return b(text);
        }

        /** setCancel(res) */
        public Builder i(int id) {
            return a(d(id));
        }

        /** setCancel; null or empty leaves only the confirm button */
        public Builder a(CharSequence text) {
            cancelView.setText(text);
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            cancelView.setVisibility(visibility);
            lineView.setVisibility(visibility);
            confirmView.setBackgroundResource(visibility == View.GONE
                    ? DrawableIds.dialog_message_one_button : DrawableIds.dialog_message_right_button);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            return a(text);
        }

        /** setListener */
        public Builder a(e listener) {
            this.listener = listener;
            return this;
        }

        public Builder setListener(final OnListener onListener) {
            return a(new e() {
                @Override
                public void a(Dialog dialog) {
                    onListener.onCancel(dialog);
                }

                @Override
                public void b(Dialog dialog) {
                    onListener.onConfirm(dialog);
                }
            });
        }

        @Override
        public void onClick(View v) {
            Dialog dialog = d();
            b();
            if (listener == null) {
                return;
            }
            if (v == confirmView) {
                listener.b(dialog);
            } else if (v == cancelView) {
                listener.a(dialog);
            }
        }
    }
}
