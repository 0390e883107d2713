/*
 * Shows one repair request in detail. When the view is created it reads the request id from the
 * hosting activity's intent, posts a signed request and, in the response callback, fills the
 * title, time, address, content, status, remark, reply list, evaluation list, photo row and
 * appointment fields. Each optional section is shown only when its field holds data and hidden
 * otherwise. Reply and evaluation rows are drawn by one inner adapter whose mode picks the row
 * layout, and every thumbnail, in the photo row or inside a reply, opens an image pager at its own
 * position when tapped.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AnswerBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailFragment extends Fragment {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so every later use
     * in this class finds it filled.
     */
    private Context context;

    private TextView titleView;
    private TextView timeView;
    private TextView addressView;
    private TextView contentView;
    private TextView stateView;
    private TextView remarkView; //备注
    private WarpLinearLayout imageList;
    private ListViewInScrollView replyList; //回复
    private ListViewInScrollView evaluateList;  //评价
    private LinearLayout replyLayout;   //回复列表布局
    private LinearLayout evaluateLayout;//评价列表布局

    /**
     * Side length in pixels of each photo, computed in onCreateView before loadDetail runs;
     * showImages and the adapter both read it, so it must be set before any image is added.
     */
    private int imageSize = 0;
    private RelativeLayout timeRangeLayout;
    private RelativeLayout timeRemarkLayout;
    private TextView timeRangeView; //预约时间
    private TextView timeRemarkView;    //预约备注
    private LinearLayout remarkLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mconvenient_repair_detail, container, false);
        // A third of the screen width minus 24 px; on a 1080 px wide screen this gives 360 - 24 =
        // 336 px, and with 5 px margins on each side three squares take 3 × 346 = 1038 px.
        imageSize = ScreenUtils.getScreenWidth(context) / 3 - 24;
        titleView = (TextView) view.findViewById(R.id.tv_repair_title); //标题
        timeView = (TextView) view.findViewById(R.id.tv_repair_time);   //时间
        addressView = (TextView) view.findViewById(R.id.tv_repair_address); //地点
        contentView = (TextView) view.findViewById(R.id.tv_repair_des); //内容
        stateView = (TextView) view.findViewById(R.id.tv_repair_state); //状态
        imageList = (WarpLinearLayout) view.findViewById(R.id.ll_img_list); //图片列表
        replyList = (ListViewInScrollView) view.findViewById(R.id.lv_repair_replay_list);    //回复列表
        evaluateList = (ListViewInScrollView) view.findViewById(R.id.lv_repair_evaluate_list);  //评价列表
        replyLayout = (LinearLayout) view.findViewById(R.id.ll_replay); //回复列表布局
        evaluateLayout = (LinearLayout) view.findViewById(R.id.ll_evaluate);    //评价列表布局

        timeRangeLayout = (RelativeLayout) view.findViewById(R.id.rl_time_range); //预约时间布局
        timeRangeView = (TextView) view.findViewById(R.id.tv_repair_time_range);    //预约时间内容
        timeRemarkLayout = (RelativeLayout) view.findViewById(R.id.rl_time_remark);   //预约备注布局
        timeRemarkView = (TextView) view.findViewById(R.id.tv_repair_time_remark);  //预约备注内容
        remarkView = (TextView) view.findViewById(R.id.bzcontent);  //维修备注内容
        remarkLayout = (LinearLayout) view.findViewById(R.id.ll_bz_replay);  //维修备注布局
        // Hidden up front so the remark box stays out of view until a usable remark arrives, and
        // also stays hidden if the request never succeeds.
        remarkLayout.setVisibility(View.GONE);
        // Runs once per view creation; the callback writes to the views bound above, so binding
        // them has to come first.
        loadDetail();
        return view;
    }

    /**
     * Builds two parameters, the request id from the hosting activity's intent extra "ri_id" and
     * the school code stored under "schoolCode" (empty string when absent), signs them and posts
     * them to the repair service; the callback then fills the views.
     */
    private void loadDetail() { //获取报修详情
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_DETAIL;
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id", getActivity().getIntent().getStringExtra("ri_id"));
        params.a("scode", new SharePreferenceUtils(context).getString("schoolCode", ""));
        // Called after both parameters are in place; the key list passed names exactly the two
        // keys added above.
        RequestSigner.sign(params, "ri_id,scode");
        com.ab.http.e.a(context).a(url, false, params, new ResponseCallback(context, true) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The "content" field is read as text and parsed again as an object; when it
                    // is empty nothing on the screen changes and the initial visibilities remain.
                    String content = Function.getInstance().getString(object, "content");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject contentObj = new JSONObject(content);
                        titleView.setText(Function.getInstance().getString(contentObj, "ri_title"));    //标题
                        String time = Function.getInstance().getString(contentObj, "ri_createtime");
                        timeView.setText(time); //时间
                        addressView.setText(Function.getInstance().getString(contentObj, "ri_addr"));   //地点
                        contentView.setText(Function.getInstance().getString(contentObj, "ri_content"));//内容
                        String bz = Function.getInstance().getString(contentObj, "bz");
                        // The remark appears only when it is non-empty and differs from "无"; any
                        // other value hides the box.
                        if(!TextUtils.isEmpty(bz) && bz != null && !"无".equals(bz)){
                            remarkLayout.setVisibility(View.VISIBLE);
                            remarkView.setText(bz);
                        }else {
                            remarkLayout.setVisibility(View.GONE);
                        }
                        // Status codes 1 to 4 map to four labels, and any other value keeps the
                        // default label "待处理" and hides both lists; for example, 3 shows "已完成"
                        // with both lists visible. The answer and evaluate checks further down set
                        // these two layouts again, so their final visibility follows the data
                        // rather than the status.
                        int state = Function.getInstance().getInteger(contentObj, "ri_status");
                        String statusText = "待处理";
                        switch (state){
                            case 1: //待处理
                                statusText = "待处理";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                            case 2: //处理中
                                statusText = "处理中";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3: //已完成
                                statusText = "已完成";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 4: //已关闭
                                statusText = "已关闭";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                                default://待处理
                                    evaluateLayout.setVisibility(View.GONE);
                                    replyLayout.setVisibility(View.GONE);
                                    break;
                        }
                        stateView.setText(statusText);   //状态
                        String answer = Function.getInstance().getString(contentObj, "answer");
                        // An empty string and the literal "[]" both count as empty and hide the
                        // reply section.
                        if(!TextUtils.isEmpty(answer) && !"[]".equals(answer)) {    //回复列表
                            // Throws JSONException when the text is not an array, which skips
                            // every field after it, including images and appointment times.
                            JSONArray array = new JSONArray(answer);
                            replyLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> answers = new ArrayList<>();
                            for(int i = 0; i < array.length(); i++){
                                JSONObject o = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(o, "xm"));
                                bean.setAnswertime(Function.getInstance().getString(o, "answertime"));
                                bean.setRai_answer(Function.getInstance().getString(o, "rai_answer"));
                                // Each reply may carry its own image list; when it is absent
                                // setUrls is not called, and the adapter draws images only for
                                // rows whose getUrls is non-null.
                                String urlStr = Function.getInstance().getString(o, "urls");
                                if(!TextUtils.isEmpty(urlStr) && !"[]".equals(urlStr)){
                                    JSONArray ja = new JSONArray(urlStr);
                                    ArrayList<String> urls = new ArrayList<>();
                                    for(int j = 0; j < ja.length(); j++){
                                        JSONObject oo = ja.getJSONObject(j);
                                        String url = Function.getInstance().getString(oo, "aiu_url");
                                        // Removes every "/thumb" occurrence from the URL, e.g.
                                        // "a/thumb/b.jpg" becomes "a/b.jpg".
                                        url = url.replace("/thumb","");
                                        urls.add(url);
                                    }
                                    bean.setUrls(urls);
                                }
                                answers.add(bean);
                            }
                            // Mode 0 selects the reply row layout in MyAdapter.
                            replyList.setAdapter(new MyAdapter(answers, 0));
                        }else{
                            replyLayout.setVisibility(View.GONE);
                        }

                        String evaluate = Function.getInstance().getString(contentObj, "evaluate");
                        if(!TextUtils.isEmpty(evaluate) && !"[]".equals(evaluate)) {//评价列表
                            JSONArray array = new JSONArray(evaluate);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> evaluates = new ArrayList<>();
                            for(int i = 0; i < array.length(); i++){
                                JSONObject o = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(o, "xm"));
                                // Evaluations reuse AnswerBean: the comment time goes into
                                // answertime and the comment text into rai_answer, so the adapter
                                // reads both through the same getters it uses for replies.
                                bean.setAnswertime(Function.getInstance().getString(o, "pltime"));
                                bean.setRai_answer(Function.getInstance().getString(o, "re_content"));
                                // Stored as the integer's decimal text, e.g. 4 becomes "4", which
                                // getView later parses back with Float.parseFloat.
                                bean.setRe_score(Function.getInstance().getInteger(o, "re_score")+"");
                                evaluates.add(bean);
                            }
                            evaluateList.setAdapter(new MyAdapter(evaluates, 1));
                        }else{
                            evaluateLayout.setVisibility(View.GONE);
                        }
                        String images = Function.getInstance().getString(contentObj, "images");
                        if(!TextUtils.isEmpty(images) && !"[]".equals(images)){
                            JSONArray imageArray = new JSONArray(images);
                            // Array positions follow the JSON order, which is also the index
                            // handed to the image pager.
                            String[] urls = new String[imageArray.length()];
                            for(int i = 0; i < imageArray.length(); i++){
                                JSONObject image = imageArray.getJSONObject(i);
                                String url = Function.getInstance().getString(image, "rii_url");
                                urls[i] = url;
                            }
                            // There is no else branch: with no images the photo row is simply left
                            // empty.
                            showImages(urls);
                        }
                        // The appointment time and its remark each control their own row, so
                        // either can show without the other.
                        String yytime = Function.getInstance().getString(contentObj, "yytime");
                        if(!TextUtils.isEmpty(yytime)){
                            timeRangeView.setText(yytime);
                            timeRangeLayout.setVisibility(View.VISIBLE);
                        }else{
                            timeRangeLayout.setVisibility(View.GONE);
                        }
                        String info = Function.getInstance().getString(contentObj, "infobz");
                        if(!TextUtils.isEmpty(info)){
                            timeRemarkView.setText(info);
                            timeRemarkLayout.setVisibility(View.VISIBLE);
                        }else{
                            timeRemarkLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first malformed field; views already set keep their new
                    // values and the rest keep whatever they showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends one square ImageView per URL to imageList, in array order, without clearing it
     * first. Each click handler captures its own index and the whole array, so tapping the third
     * image opens the pager at index 2 over all the URLs.
     */
    private void showImages(final String[] urls){
        for(int i = 0; i < urls.length; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            // Margins of 5 px on the left and right only, so neighbouring images sit 10 px apart.
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideManager.getInstance().loadImageWithDefaults(context, urls[i], imageView);
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = Arrays.asList(urls);
                    // Copied into an ArrayList because that is the type passed to openImagePager,
                    // here and in the adapter.
                    ArrayList<String> images = new ArrayList<>(list);
                    BitmapUtils.openImagePager(context, index, images);
                }
            });
            imageList.addView(imageView);
        }
    }

    /**
     * Serves one list of AnswerBean rows in either reply or evaluation form; the mode is fixed per
     * adapter instance, so each list view keeps one row layout.
     */
    private class MyAdapter extends BaseAdapter {

        private List<AnswerBean> items;
        /**
         * 0 means reply rows; any other value draws evaluation rows, since getView tests only for
         * 0.
         */
        private int mode = 0;   //0回复  1评论

        public MyAdapter(List<AnswerBean> items, int mode) {
            this.items = items;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // Throws NullPointerException if constructed with a null list; both callers pass
            // freshly built ArrayLists.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused with the holder kept in their tag; because an adapter has
            // only one mode, a recycled view always carries the holder type this branch casts to.
            if (mode == 0) {
                ReplyHolder holder = null;
                if (view == null) {
                    holder = new ReplyHolder();
                    view = View.inflate(context, R.layout.convenient_repair_detail_replay_list_item, null);
                    holder.contentView = (TextView) view.findViewById(R.id.tv_repair_replay_content);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_repair_replay_name);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_repair_replay_time);
                    holder.imageList = (WarpLinearLayout) view.findViewById(R.id.wll_img_list);
                    view.setTag(holder);
                } else {
                    holder = (ReplyHolder) view.getTag();
                }
                holder.contentView.setText(items.get(i).getRai_answer());
                holder.nameView.setText(items.get(i).getXm());
                holder.timeView.setText(items.get(i).getAnswertime());
                // Cleared on every bind because a recycled row would otherwise still show the
                // images of the row it held before.
                holder.imageList.removeAllViews();
                if (items.get(i).getUrls() != null) {
                    List<String> urls = items.get(i).getUrls();
                    for (int j = 0; j < urls.size(); j++) {
                        ImageView imageView = new ImageView(context);
                        // Reply thumbnails are DensityUtils.dpToPx(context, 36) pixels smaller
                        // than the top photo row in both width and height.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize - DensityUtils.dpToPx(context, 36), imageSize - DensityUtils.dpToPx(context, 36)));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideManager.getInstance().loadImageWithDefaults(context, urls.get(j), imageView);
                        final int index = j;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads row i's URL list at tap time, so the pager opens over that
                                // reply's images at the tapped position.
                                ArrayList<String> images = items.get(i).getUrls();
                                BitmapUtils.openImagePager(context, index, images);
                            }
                        });
                        holder.imageList.addView(imageView);
                    }
                }
            } else {
                EvaluateHolder holder = null;
                if (view == null) {
                    holder = new EvaluateHolder();
                    view = View.inflate(context, R.layout.convenient_repair_detail_evaluate_list_item, null);
                    holder.ratingBar = (RatingBar) view.findViewById(R.id.rb_repair_evaluate_star);
                    holder.scoreView = (TextView) view.findViewById(R.id.tv_repair_evaluate_fen);
                    holder.contentView = (TextView) view.findViewById(R.id.tv_repair_evaluate_content);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_repair_evaluate_name);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_repair_evaluate_time);
                    view.setTag(holder);
                } else {
                    holder = (EvaluateHolder) view.getTag();
                }
                // The score text was built from an integer, so "4" parses to 4.0 and the label
                // reads "4.0分".
                float v = Float.parseFloat(items.get(i).getRe_score());
                holder.ratingBar.setRating(v);
                holder.scoreView.setText(v + "分");
                holder.contentView.setText(items.get(i).getRai_answer());
                holder.nameView.setText(items.get(i).getXm());
                holder.timeView.setText(items.get(i).getAnswertime());
            }
            return view;
        }

        /**
         * Caches the four views of a reply row so findViewById runs only when a row is first
         * inflated.
         */
        private class ReplyHolder {
            private TextView timeView;
            private TextView nameView;
            private TextView contentView;
            private WarpLinearLayout imageList;
        }

        /**
         * Does the same for evaluation rows, adding the rating bar and score label.
         */
        private class EvaluateHolder {
            private RatingBar ratingBar;
            private TextView nameView;
            private TextView timeView;
            private TextView contentView;
            private TextView scoreView;
        }
    }

}
