// Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerifyUIConfig): the authorisation page's look, kept as given.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;
    private final List<JVerifyUIClickCallback> customCallbacks;

    private JVerifyUIConfig(Builder builder) {
        values = new HashMap<>(builder.values);
        customViews = new ArrayList<>(builder.customViews);
        customCallbacks = new ArrayList<>(builder.customCallbacks);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();
        private final List<JVerifyUIClickCallback> customCallbacks = new ArrayList<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setLogoOffsetY(int y) { return put("logoOffsetY", y); }
        public Builder setNumFieldOffsetY(int y) { return put("numFieldOffsetY", y); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setLogoImgPath(String path) { return put("logoImgPath", path); }
        public Builder setNavReturnImgPath(String path) { return put("navReturnImgPath", path); }
        public Builder setCheckedImgPath(String path) { return put("checkedImgPath", path); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setLogBtnImgPath(String path) { return put("logBtnImgPath", path); }
        public Builder setLogBtnTextColor(int color) { return put("logBtnTextColor", color); }
        public Builder setLogBtnText(String text) { return put("logBtnText", text); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setLogBtnWidth(int w) { return put("logBtnWidth", w); }
        public Builder setLogBtnHeight(int h) { return put("logBtnHeight", h); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { put("privacyBaseColor", baseColor); return put("privacyLinkColor", linkColor); }
        /**
         * In this stub the four parts are joined into one string, unlike the SDK, which keeps them
         * apart and places the privacy links between them.
         */
        public Builder setPrivacyText(String prefix, String separator1, String separator2, String suffix) { return put("privacyText", prefix + separator1 + separator2 + suffix); }
        public Builder setPrivacyCheckboxHidden(boolean hidden) { return put("privacyCheckboxHidden", hidden); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return put("privacyTextCenterGravity", center); }
        public Builder setPrivacyTextSize(int size) { return put("privacyTextSize", size); }

        /**
         * In this stub finishFlag is ignored and no page ever shows the view, unlike the SDK,
         * where the flag decides whether a click on the view closes the authorisation page.
         */
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            customCallbacks.add(callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(this);
        }
    }
}
