/*
 * Fills each repair list row from a RepairBean with the category, a status badge, the order
 * number, the duration, the rating or a no-evaluation label, the title, content, address, contact
 * phone, the date with its weekday, the reply text, image thumbnails and the current repairer.
 * Which action views appear depends on the status (through pendingFlag), the "flagsign" and "btn"
 * preference values, the releaseType string resource, userType, and the item's sfqd and wxybh
 * fields. Callers set imageBaseUrl and userType before binding. Clicks on the message, phone,
 * take-order and button views go to the adapter's item child click listener.
 */
package com.valnorix.cplusschool.convenientrepair.manager.adapter;

import app.common.util.DateUtil;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.convenientrepair.manager.bean.RepairBean;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：已完成适配器
 */
public class RepairFinishAdapter extends BaseQuickAdapter<RepairBean, BaseViewHolder> {

    /**
     * convert overwrites this from ri_status: 1 for statuses 1 and 2, 0 for 3 and 4; any other
     * status leaves the value set by the previous row or by setPendingFlag.
     */
    private int pendingFlag;
    private int imageSize;
    /**
     * Read once from a string resource when the adapter is created; the value "5" selects the
     * repair_huan_sdaeu icon instead of repair_huan.
     */
    private String releaseType = BaseApplication.getInstance().getString(R.string.releaseType);
    private SharePreferenceUtils preferences;
    /**
     * Prefix for image paths that do not contain "http"; it stays null until setImageBaseUrl is
     * called.
     */
    private String imageBaseUrl;

    public RepairFinishAdapter(@Nullable List<RepairBean> data) {
        super(R.layout.mrepair_finish_list_item, data);
        preferences = new SharePreferenceUtils(BaseApplication.getInstance());
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setPendingFlag(int pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    private int userType;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RepairBean item) {
        // Thumbnail side is one third of the screen width minus 40 px, e.g. 1080 / 3 - 40 = 320
        // px.
        imageSize = ScreenUtils.getScreenWidth(mContext) / 3 - 40;
        helper.setImageResource(R.id.iv_change_icon, BitmapUtils.getMipmapResourceId("5".equals(releaseType) ? "repair_huan_sdaeu" : "repair_huan"));
        helper.setText(R.id.tv_repair_type, item.getRa_name());
        // Status codes 1 and 2 show red labels for pending and in progress; 3 and 4 show green
        // labels for completed and closed.
        switch (item.getRi_status()) {
            case 1:
                pendingFlag = 1;
                helper.setText(R.id.tv_repair_state, "待处理");
                helper.setBackgroundRes(R.id.tv_repair_state, R.drawable.biaoqian_red);
                helper.setTextColor(R.id.tv_repair_state, mContext.getResources().getColor(R.color.red));
                break;
            case 2:
                pendingFlag = 1;
                helper.setText(R.id.tv_repair_state, "处理中");
                helper.setBackgroundRes(R.id.tv_repair_state, R.drawable.biaoqian_red);
                helper.setTextColor(R.id.tv_repair_state, mContext.getResources().getColor(R.color.red));
                break;
            case 3:
                pendingFlag = 0;
                helper.setText(R.id.tv_repair_state, "处理完成");
                helper.setBackgroundRes(R.id.tv_repair_state, R.drawable.biaoqian_green);
                helper.setTextColor(R.id.tv_repair_state, mContext.getResources().getColor(R.color.green));
                break;
            case 4:
                pendingFlag = 0;
                helper.setText(R.id.tv_repair_state, "报修关闭");
                helper.setBackgroundRes(R.id.tv_repair_state, R.drawable.biaoqian_green);
                helper.setTextColor(R.id.tv_repair_state, mContext.getResources().getColor(R.color.green));
                break;
        }
        helper.setText(R.id.tv_repair_number, "单号:" + item.getRi_id());
        // Minutes are converted to milliseconds for formatDuration, e.g. 90 becomes 90 * 60 * 1000
        // = 5,400,000 ms; zero or less shows the fixed text "1分钟" instead.
        if (item.getT_min() > 0) {
            helper.setText(R.id.tv_repair_time, DateUtils.formatDuration((long) (item.getT_min() * 60 * 1000)));
        } else {
            helper.setText(R.id.tv_repair_time, "1分钟");
        }
        // setGone(id, true) shows a view and false hides it, so a score above zero shows the stars
        // and hides the no-evaluation label.
        if (item.getRe_score() > 0) {
            helper.setGone(R.id.rb_repair_evaluate_star, true);
            helper.setGone(R.id.tv_no_evaluate, false);
        } else {
            helper.setGone(R.id.rb_repair_evaluate_star, false);
            helper.setGone(R.id.tv_no_evaluate, true);
        }
        helper.setRating(R.id.rb_repair_evaluate_star, item.getRe_score());
        helper.setText(R.id.tv_repair_title, item.getRi_title());
        helper.setText(R.id.tv_repair_content, item.getRi_content());
        helper.setText(R.id.tv_repair_address, item.getRi_addr());
        helper.setText(R.id.tv_repair_phone, "联系TA(" + item.getSj() + ")");
        // The formatted date is reused to work out the weekday, so both are parsed with the same
        // pattern.
        String date = DateUtil.formatTime(item.getRi_createtime(), "yyyy-MM-dd HH:mm");
        helper.setText(R.id.tv_repair_dateweek, date + " " + DateUtil.getWeekOfDate(date, "yyyy-MM-dd HH:mm"));
        if (!TextUtils.isEmpty(item.getRe_content())) {
            helper.setText(R.id.tv_repair_reply_content, item.getRe_content());
            helper.setGone(R.id.tv_repair_reply_content, true);
        } else {
            helper.setGone(R.id.tv_repair_reply_content, false);
        }
        WarpLinearLayout imgLayout = (WarpLinearLayout) helper.getView(R.id.ll_img_list);
        String imgs = item.getRii_url();
        // Clears the thumbnails left in a recycled row before this item's images are added.
        imgLayout.removeAllViews();
        if (!TextUtils.isEmpty(imgs)) {
            imgLayout.setVisibility(View.VISIBLE);
            final String[] img = imgs.split(",");
            for (int i = 0, length = img.length; i < length; i++) {
                final int index = i;
                ImageView view = new ImageView(mContext);
                view.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Relative paths get imageBaseUrl in front, e.g. "a/b.jpg" becomes imageBaseUrl +
                // "a/b.jpg"; paths containing "http" are used as they are.
                GlideManager.getInstance().loadImageWithDefaults(mContext, img[index].contains("http") ? img[index] : imageBaseUrl + img[index], view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full list is rebuilt at click time with the same prefix rule, so the
                        // pager index matches the thumbnail order.
                        String[] imgs = item.getRii_url().split(",");
                        ArrayList<String> imgList = new ArrayList<>();
                        for (String url : imgs) {
                            if (!url.contains("http")) {
                                url = imageBaseUrl + url;
                            }
                            imgList.add(url);
                        }
                        BitmapUtils.openImagePager(mContext, index, imgList);
                    }
                });
                imgLayout.addView(view);
            }
        } else {
            imgLayout.setVisibility(View.GONE);
        }
        // Both preference values are read on every bind; when both are empty the default layout
        // rules apply, otherwise the role-based rules below apply.
        String flagSign = preferences.getString("flagsign", "");
        String btn = preferences.getString("btn", "");
        if (TextUtils.isEmpty(flagSign) && TextUtils.isEmpty(btn)) {
            // For an open order, the reply and time sections are hidden, and the button row shows
            // only for status 1 when userType is 1. The take-order view shows when sfqd is above
            // zero and wxybh is empty; otherwise the message view shows instead.
            if (pendingFlag == 1) {
                helper.setGone(R.id.ll_reply, false);
                helper.setGone(R.id.ll_time, false);

                if (item.getRi_status() == 1 && userType == 1) {
                    helper.setGone(R.id.ll_btns, true);
                } else {
                    helper.setGone(R.id.ll_btns, false);
                }
                if (item.getSfqd() > 0 && TextUtils.isEmpty(item.getWxybh())) {
                    helper.setGone(R.id.tv_repair_jiedan, true);
                    helper.setGone(R.id.tv_liuyan, false);
                } else {
                    helper.setGone(R.id.tv_repair_jiedan, false);
                    helper.setGone(R.id.tv_liuyan, true);
                }
            } else {
                //已完成无操作按钮
                helper.setGone(R.id.ll_btns, false);
            }
        } else {
            if (!TextUtils.isEmpty(btn)) {
                // A non-empty "btn" preference replaces the tv_change label.
                helper.setText(R.id.tv_change, btn);
            }
            // releaseType "7" is read here from mContext on each bind rather than from the cached
            // field.
            if ("7".equals(mContext.getString(R.string.releaseType)))
            {
                if (pendingFlag == 1) {
                    helper.setGone(R.id.ll_reply, false);
                    helper.setGone(R.id.ll_time, false);
                    helper.setGone(R.id.tv_liuyan, true);
                    // For status 1, take-order visibility is set first and then overridden for
                    // "wxy" and "area". "wxy" shows the buttons when sfqd is above zero, "area"
                    // shows them when wxybh is empty, and any other flag hides them.
                    if (item.getRi_status() == 1) {
                        if (item.getSfqd() > 0 && TextUtils.isEmpty(item.getWxybh())) {
                            helper.setGone(R.id.tv_repair_jiedan, true);
                        } else {
                            helper.setGone(R.id.tv_repair_jiedan, false);
                        }
                        if ("wxy".equals(flagSign)) {
                            helper.setGone(R.id.tv_repair_jiedan, false);
                            if (item.getSfqd() > 0) {
                                helper.setGone(R.id.ll_btns, true);
                            } else {
                                helper.setGone(R.id.ll_btns, false);
                            }
                        } else if ("area".equals(flagSign)) {
                            helper.setGone(R.id.tv_repair_jiedan, false);
                            if (TextUtils.isEmpty(item.getWxybh())) {
                                helper.setGone(R.id.ll_btns, true);
                            } else {
                                helper.setGone(R.id.ll_btns, false);
                            }
                        } else {
                            helper.setGone(R.id.ll_btns, false);
                        }
                    } else {
                        helper.setGone(R.id.tv_repair_jiedan, false);
                        helper.setGone(R.id.ll_btns, false);
                    }
                } else {
                    //已完成无操作按钮
                    if (item.getRi_status() == 3) {
                        helper.setGone(R.id.ll_reply, true);
                    } else {
                        helper.setGone(R.id.ll_reply, false);
                    }
                    helper.setGone(R.id.tv_repair_jiedan, false);
                    helper.setGone(R.id.ll_btns, false);
                    helper.setGone(R.id.tv_liuyan, false);
                    helper.setGone(R.id.ll_time, true);
                }
            } else {
                if (pendingFlag == 1) {
                    helper.setGone(R.id.ll_reply, false);
                    helper.setGone(R.id.ll_time, false);
                    if (item.getSfqd() > 0 && TextUtils.isEmpty(item.getWxybh())) {
                        helper.setGone(R.id.tv_repair_jiedan, true);
                        helper.setGone(R.id.tv_liuyan, false);
                    } else {
                        helper.setGone(R.id.tv_repair_jiedan, false);
                        helper.setGone(R.id.tv_liuyan, true);
                    }
                } else {
                    if (item.getRi_status() == 3) {
                        helper.setGone(R.id.ll_reply, true);
                    } else {
                        helper.setGone(R.id.ll_reply, false);
                    }
                    helper.setGone(R.id.tv_liuyan, false);
                    helper.setGone(R.id.ll_time, true);
                }
                // After the open or finished visibility is set, the button row is decided: "wxy"
                // shows it for status 1 or 2 when sfqd is above zero and hides take-order; "area"
                // shows it for status 1 when wxybh is empty; otherwise it is hidden.
                if ("wxy".equals(flagSign) && (item.getRi_status() == 1 || item.getRi_status() == 2)) {
                    //维修员接单
                    if (item.getSfqd() > 0) {
                        helper.setGone(R.id.ll_btns, true);
                    } else {
                        helper.setGone(R.id.ll_btns, false);
                    }
                    helper.setGone(R.id.tv_repair_jiedan, false);
                } else if ("area".equals(flagSign) && item.getRi_status() == 1) {
                    if (TextUtils.isEmpty(item.getWxybh())) {
                        helper.setGone(R.id.ll_btns, true);
                    } else {
                        helper.setGone(R.id.ll_btns, false);
                    }
                } else {
                    helper.setGone(R.id.ll_btns, false);
                }
            }
        }

        // The current repairer label shows only when ri_wx_yhbh is non-empty, and it is explicitly
        // hidden otherwise so recycled rows don't keep an old name.
        if (!TextUtils.isEmpty(item.getRi_wx_yhbh()) && item.getRi_wx_yhbh() != null) {
            helper.getView(R.id.tv_repair_weixiuperson).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_repair_weixiuperson, "当前维修人:" + item.getRi_wx_yhbh());
        } else {
            helper.getView(R.id.tv_repair_weixiuperson).setVisibility(View.GONE);
        }

        // Registers these child views so their taps reach the item child click listener along with
        // the row position.
        helper.addOnClickListener(R.id.tv_liuyan)
                .addOnClickListener(R.id.tv_repair_phone)
                .addOnClickListener(R.id.tv_repair_jiedan)
                .addOnClickListener(R.id.ll_btns);
    }
}
