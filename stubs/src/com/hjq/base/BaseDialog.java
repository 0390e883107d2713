// Stand-in for hjq BaseDialog (com.hjq.base): a Dialog built by a Builder from a content view, gravity and animation style.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BaseDialog extends Dialog {

    /** Window animation styles (obfuscated AnimStyle): b scales in the middle, e slides up from the bottom. */
    public interface b_2 {
        int b = android.R.style.Animation_Dialog;
        int e = android.R.style.Animation_InputMethod;
    }

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private View contentView;
        private int gravity = Gravity.CENTER;
        private int animStyle;
        private boolean cancelable = true;
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /** setContentView(layout id) */
        public B f(int layoutId) {
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            return (B) this;
        }

        /** setAnimStyle */
        public B e(int style) {
            animStyle = style;
            return (B) this;
        }

        /** setGravity */
        public B g(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        /** setCancelable: false keeps the dialog open on back and on touches outside */
        public B a(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        /** findViewById in the content view */
        public View c(int id) {
            return contentView.findViewById(id);
        }

        /** getContext */
        public Context c() {
            return context;
        }

        /** getString */
        public String d(int id) {
            return context.getString(id);
        }

        /** the dialog, made on first use */
        public BaseDialog d() {
            if (dialog == null) {
                dialog = new BaseDialog(context);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = gravity;
                    if (animStyle != 0) {
                        params.windowAnimations = animStyle;
                    }
                    window.setAttributes(params);
                }
            }
            return dialog;
        }

        /** dismiss */
        public void b() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public BaseDialog show() {
            BaseDialog d = d();
            d.show();
            return d;
        }

        /** show */
        public BaseDialog i() {
            return show();
        }
    }
}
