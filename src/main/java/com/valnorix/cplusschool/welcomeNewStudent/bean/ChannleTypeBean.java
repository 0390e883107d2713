/*
 * Holds an id and name pair and, on construction, builds a white drawable with 40 px rounded
 * corners and a 2 px outline in one color from ColorUtils.randomPaletteColor. That same color is
 * stored as the text color, so the outline and the text match.
 */
package com.valnorix.cplusschool.welcomeNewStudent.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.valnorix.cplusschool.Utils.ColorUtils;

import java.io.Serializable;

public class ChannleTypeBean implements Serializable {
    private int td_id;
    private String td_name;
    private Drawable color;//背景颜色
    private int textColor;//文本颜色

    public ChannleTypeBean(int td_id, String td_name) {
        this.td_id = td_id;
        this.td_name = td_name;
        // getBackColor also sets textColor, so after construction both color and textColor come
        // from a single random pick.
        this.color = getBackColor();
    }

    private Drawable getBackColor() {
        int color = ColorUtils.randomPaletteColor();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(40);
        gradientDrawable.setStroke(2, color);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColor(Color.WHITE);
        setTextColor(color);
        return gradientDrawable;
    }

    public Drawable getColor() {
        return color;
    }

    public int getTd_id() {
        return td_id;
    }

    public String getTd_name() {
        // A null name reads back as an empty string, so callers can use the result without a null
        // check.
        if (td_name == null) {
            return "";
        }
        return td_name;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Replacing the drawable leaves textColor as it was, so the text may stop matching the new
     * background.
     */
    public void setColor(Drawable color) {
        this.color = color;
    }

    public void setTd_id(int td_id) {
        this.td_id = td_id;
    }

    public void setTd_name(String td_name) {
        this.td_name = td_name;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
