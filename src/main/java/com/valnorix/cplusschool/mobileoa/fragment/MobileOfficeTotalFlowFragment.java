/*
 * Fetches the approval flow of one office item and shows each handling step as a row in a list.
 * onAttach keeps the host activity, and onCreateView reads "oi_id" from that activity's intent and
 * starts the request. The success callback unwraps the nested JSON, stores the "fjurl" base in
 * fileUrl, flattens every time group's steps into one list and sets a new adapter. MyAdapter then
 * fills each row: the initiator first, then handlers with state, a duration bar colored by hours,
 * the opinion, attachments, and a signature image whose URL is built from fileUrl. fileUrl is
 * written before setAdapter, so rows always see the base URL from the same response.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaygoo.widget.RangeSeekBar;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFilesListActivity;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.TimeFlowListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.DateFormatter;

/**
 * 流程跟踪
 */

public class MobileOfficeTotalFlowFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the intent lookup and request below can
     * use it.
     */
    private Activity activity;
    private ListView listView;
    /**
     * Replaced with a fresh list on each successful response; the adapter receives this same list
     * object.
     */
    private List<TimeFlowListBean.TimeBean.DataBean> flowItems;
    /**
     * Base URL from the response's "fjurl". It stays empty until a response arrives and is
     * prepended to signature paths and passed to the attachment screen.
     */
    private String fileUrl = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_fragment_total_flow, null);
        listView = view.findViewById(R.id.lv_list);
        // If the host intent has no "oi_id" extra, null is passed on to the request.
        String oiid = activity.getIntent().getStringExtra("oi_id");
        loadFlowData(oiid);
        return view;
    }

    private void loadFlowData(String oiID) {
        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(activity);
        String url = AppConfig.oaServiceUrl + ApiPaths.totalFlow;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiID);
        // Falls back to an empty school code when none has been saved.
        String schoolID = preferenceUtils.getString("schoolCode", "");
        params.a("scode", schoolID);
        // The key list names exactly the two keys added above, in the same order.
        RequestSigner.sign(params, "in_oi_id,scode");
        com.ab.http.e.a(activity).a(url, false, params, new ResponseCallback(activity, true) {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The response is nested: the outer object's "content" is itself a JSON
                    // string, so it is parsed a second time before "value" and "fjurl" are read
                    // from it.
                    String content = Function.getInstance().getString(jsonObject, "content");
                    JSONObject content2 = new JSONObject(content);
                    String value = Function.getInstance().getString(content2, "value");
                    fileUrl = Function.getInstance().getString(content2, "fjurl");
                    // "value" holds the flow JSON, which is mapped onto TimeFlowListBean.
                    TimeFlowListBean listBean = JsonParser.parse(value, TimeFlowListBean.class);
                    // With no bean or no time list the callback returns quietly, leaving whatever
                    // adapter the list already had.
                    if (null == listBean || null == listBean.getTime()) {
                        return;
                    }
                    List<TimeFlowListBean.TimeBean> timeBean = listBean.getTime();
                    if (null != timeBean) {
                        flowItems = new ArrayList<>();
                        // Flattens groups in order; for example groups holding 2 and 3 steps give
                        // 5 rows, and a group with null data adds nothing.
                        for (TimeFlowListBean.TimeBean bean : timeBean) {
                            if (null != bean.getData()) {
                                flowItems.addAll(bean.getData());
                            }
                        }
                        listView.setAdapter(new MyAdapter(flowItems));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MessageUtils.getInstance().showToastWithContext(activity, "数据格式异常");
                }
            }
        });
    }

    /**
     * Row position serves as both the step index and the item id. The first position is always
     * treated as the initiating step.
     */
    private class MyAdapter extends BaseAdapter {

        private List<TimeFlowListBean.TimeBean.DataBean> items;

        public MyAdapter(List<TimeFlowListBean.TimeBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled through ViewHolder, so every branch below must reset visibility, text,
         * colors and listeners, or a reused row would show an earlier step's values.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(activity, R.layout.mobile_office_total_flow_item_new, null);
                holder = new ViewHolder();
                holder.lineView = (TextView) view.findViewById(R.id.line);
                holder.circleImage = (ImageView) view.findViewById(R.id.yuan02);
                holder.numText = (TextView) view.findViewById(R.id.tv_num);
                holder.nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
                holder.dateText = (TextView) view.findViewById(R.id.tv_datetime);
                holder.startUserText = (TextView) view.findViewById(R.id.tv_fname);
                holder.nextUserText = (TextView) view.findViewById(R.id.tv_sname);
                holder.stateText = (TextView) view.findViewById(R.id.tv_state);
                holder.timeText = (TextView) view.findViewById(R.id.tv_time);
                holder.opinionText = (TextView) view.findViewById(R.id.tv_yijian);
                holder.agreeLayout = (LinearLayout) view.findViewById(R.id.ll_agree);
                holder.stateLayout = (LinearLayout) view.findViewById(R.id.ll_state);
                holder.attachLayout = (LinearLayout) view.findViewById(R.id.ll_fj);
                holder.attachText = (TextView) view.findViewById(R.id.tv_fujian);
                holder.signImage = view.findViewById(R.id.iv_sign_name);
                holder.divider = view.findViewById(R.id.v_line);
                holder.timeSeekBar = view.findViewById(R.id.time_seekbar);
                // Disabled so the bar only displays the duration and cannot be dragged.
                holder.timeSeekBar.setEnabled(false);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //发起人
            if (i > 0) {
                holder.startUserText.setText("处理人:" + items.get(i).getXm());
                holder.agreeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.startUserText.setText("发起人:" + items.get(i).getXm());
                holder.agreeLayout.setVisibility(View.GONE);
            }
            //节点
            holder.numText.setText(i + 1 + "");
            //日期时间
            String date = DateFormatter.format(items.get(i).getCreate_time(), "yyyy-MM-dd HH:mm");
            // create_time is formatted to minute precision.
            holder.dateText.setText(date);
            //下一节点处理人
            holder.nextUserText.setText("下一节点处理人:" + items.get(i).getUsers());
            // Names longer than 7 characters stack vertically and align left; for example, an
            // 8-character string switches to vertical, while 7 stays horizontal and right-aligned.
            if (items.get(i).getUsers().length() > 7) {
                holder.nameLayout.setOrientation(LinearLayout.VERTICAL);
                holder.nextUserText.setGravity(Gravity.LEFT);
            } else {
                holder.nameLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder.nextUserText.setGravity(Gravity.RIGHT);
            }
            //处理状态，通过状态1，不通过状态2，退回状态3
            int oh_state = items.get(i).getOh_state();
            // State 1 means passed, but on the initiating row the state layout is hidden, since
            // starting a flow is not an approval. States 2, 3 and 4 show their labels on any row.
            if (oh_state == 1) {
                if (i > 0) {
                    holder.stateText.setText("通过");
                    holder.stateLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.stateText.setText("");
                    holder.stateLayout.setVisibility(View.GONE);
                }
            } else if (oh_state == 2) {
                holder.stateText.setText("不通过");
                holder.stateLayout.setVisibility(View.VISIBLE);
            } else if (oh_state == 3) {
                holder.stateText.setText("退回");
                holder.stateLayout.setVisibility(View.VISIBLE);
            } else if (oh_state == 4) {
                holder.stateText.setText("节点跳转");
                holder.stateLayout.setVisibility(View.VISIBLE);
            }
            //处理用时，计时用时结束状态
            String time = "";
            // last_time is in hours; the bar value is set in hours and the label in formatted
            // elapsed time.
            float lastTime = items.get(i).getLast_time();
            if (lastTime > 0) {
                // Hours to milliseconds: 1.5 hours becomes 1.5 × 3,600,000 = 5,400,000 ms before
                // formatting.
                double v = lastTime * 60 * 60 * 1000;
                time = DateUtils.formatElapsedTime((long) v);
                holder.timeText.setText("处理用时：" + time);
                holder.timeSeekBar.setValue(lastTime);
                holder.timeSeekBar.setIndicatorText(time);
            } else {
                holder.timeSeekBar.setValue(0);
                time = "0秒";
                holder.timeText.setText("处理用时：" + time);
                holder.timeSeekBar.setIndicatorText(time);
            }
            int jb_state = items.get(i).getJb_state();
            // jb_state 1 hides both the time text and the bar. With jb_state 0 the text is also
            // hidden and only the bar may show, with row 0's bar INVISIBLE so the row keeps its
            // layout space.
            if (jb_state == 1) {
                holder.timeText.setVisibility(View.GONE);
                holder.timeSeekBar.setVisibility(View.GONE);
            } else if (jb_state == 0) {
                if (i == 0) {
                    holder.timeText.setVisibility(View.GONE);
                    holder.timeSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    holder.timeText.setVisibility(View.GONE);
                    holder.timeSeekBar.setVisibility(View.VISIBLE);
                }
                //按处理用时选择颜色
                int progressColor;
                // Color bands by hours: below 3 green, 3 up to 8 yellow, 8 up to 12 the logo
                // color, 12 or more red. For example, 5.5 hours lands in yellow. The line, number
                // badge, circle and time text all take the band's color.
                if (lastTime < 3) {
                    progressColor = getResources().getColor(R.color.green_2);
                    holder.lineView.setBackgroundResource(R.color.green_2);
                    holder.numText.setBackgroundResource(R.drawable.yuan02);
                    holder.circleImage.setBackgroundResource(R.drawable.yuan02);
                    holder.timeText.setTextColor(getResources().getColor(R.color.green_2));
                } else if (lastTime >= 3 && lastTime < 8) {
                    progressColor = getResources().getColor(R.color.yellow_light);
                    holder.lineView.setBackgroundResource(R.color.yellow_light);
                    holder.numText.setBackgroundResource(R.drawable.yuan_yellow);
                    holder.circleImage.setBackgroundResource(R.drawable.yuan_yellow);
                    holder.timeText.setTextColor(getResources().getColor(R.color.yellow_light));
                } else if (lastTime >= 8 && lastTime < 12) {
                    progressColor = getResources().getColor(R.color.logo_color);
                    holder.lineView.setBackgroundResource(R.color.logo_color);
                    holder.numText.setBackgroundResource(R.drawable.yuan);
                    holder.circleImage.setBackgroundResource(R.drawable.yuan);
                    holder.timeText.setTextColor(getResources().getColor(R.color.logo_color));
                } else {
                    progressColor = getResources().getColor(R.color.red);
                    holder.lineView.setBackgroundResource(R.color.red);
                    holder.numText.setBackgroundResource(R.drawable.yuan_red);
                    holder.circleImage.setBackgroundResource(R.drawable.yuan_red);
                    holder.timeText.setTextColor(getResources().getColor(R.color.red));
                }
                // The same band color is applied to the bar's progress and also passed to its left
                // seek bar.
                holder.timeSeekBar.setProgressColor(progressColor);
                holder.timeSeekBar.getLeftSeekBar().a(progressColor);
            }
            //审批意见
            if (!TextUtils.isEmpty(items.get(i).getOh_descrite())) {
                // Opinions longer than 15 characters stack vertically and align left; an empty
                // opinion shows "无" in the horizontal layout.
                if (items.get(i).getOh_descrite().length() > 15) {
                    holder.agreeLayout.setOrientation(LinearLayout.VERTICAL);
                    holder.opinionText.setGravity(Gravity.LEFT);
                } else {
                    holder.agreeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    holder.opinionText.setGravity(Gravity.RIGHT);
                }
                holder.opinionText.setText("" + items.get(i).getOh_descrite());
            } else {
                holder.agreeLayout.setOrientation(LinearLayout.HORIZONTAL);
                holder.opinionText.setGravity(Gravity.RIGHT);
                holder.opinionText.setText("无");
            }
            // Attachments show only when the count is positive and the accessory list is present
            // and non-empty.
            if (items.get(i).getFj_count() > 0 && null != items.get(i).getAccessory() && items.get(i).getAccessory().size() > 0) {
                //有附件
                holder.attachLayout.setVisibility(View.VISIBLE);
                holder.attachText.setText("点击查看附件");
                holder.attachText.setTextColor(getResources().getColor(R.color.blue_highlight4));
                // The listener captures the final position and reads the item's accessories at
                // click time.
                holder.attachText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<AccessoryBean> fileList = items.get(i).getAccessory();
                        Intent intent = new Intent(activity, MobileOfficeFilesListActivity.class);
                        // flag 2, the step's accessory list and the base URL are passed to the
                        // file list screen. The list is cast to Serializable so it can travel in
                        // the intent.
                        intent.putExtra("flag", 2);
                        intent.putExtra("fileList", (Serializable) fileList);
                        intent.putExtra("fjUrl", fileUrl);
                        int type = activity.getIntent().getIntExtra("type", -1);
                        int spState = activity.getIntent().getIntExtra("sp_state", -1);
                        // Editing is offered only when the host intent carries type 2 and sp_state
                        // 1; missing extras default to -1 and so never enable editing.
                        if (type == 2 && spState == 1) {              //可编辑
                            intent.putExtra("isEdit", true);
                        }
                        startActivity(intent);
                    }
                });
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                //无附件
                holder.attachLayout.setVisibility(View.GONE);
                holder.attachText.setTextColor(getResources().getColor(R.color.gray333));
                holder.attachText.setText("暂无附件");
                // The click listener is cleared so a recycled row cannot open another step's
                // attachments.
                holder.attachText.setOnClickListener(null);
                // Without attachments, the divider is hidden only on the first row.
                if (i == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            //电子签名图片
            if (i != 0 && !TextUtils.isEmpty(items.get(i).getDzqm())) {
                // The signature is shown only on handler rows with a dzqm path, loaded from
                // fileUrl followed by that path.
                holder.signImage.setVisibility(View.VISIBLE);
                GlideManager.getInstance().loadImageWithDefaults(activity,fileUrl + items.get(i).getDzqm(), holder.signImage);
            } else {
                holder.signImage.setVisibility(View.GONE);
                // Loading an empty string into the hidden view replaces any pending request on it,
                // so a recycled row does not later show an earlier row's signature.
                Glide.with(activity).load("").into(holder.signImage);
            }
            return view;
        }

        /**
         * Holds the row's views, found once at inflation and stored on the row with setTag so they
         * are not looked up again on reuse.
         */
        class ViewHolder {
            private TextView lineView;
            private ImageView circleImage;
            private TextView numText;                  //处理序号
            private LinearLayout nameLayout;           //姓名布局
            private TextView dateText;                 //处理时间
            private TextView startUserText;            //处理人
            private TextView nextUserText;             //下个节点用户
            private TextView stateText;                //处理状态
            private TextView timeText;                 //处理用时
            private TextView opinionText;              //处理意见
            private LinearLayout agreeLayout;          //同意布局
            private LinearLayout stateLayout;          //处理状态布局
            private TextView attachText;               //附件文字
            private LinearLayout attachLayout;         //附件布局
            private ImageView signImage;               //电子签名
            private View divider;                      //分隔符
            private RangeSeekBar timeSeekBar;          //时间进度条
        }
    }
}
