/*
 * Loads one repair request by id and fills a read-only detail screen with it. onCreate binds the
 * views in init, then getData posts the request id and school code to the repair service. The
 * success callback parses the nested detail JSON and writes the text fields, the status label and
 * the optional appointment rows. It also fills a wrapped row of photo thumbnails built by
 * showImages, and two lists backed by MyAdapter, one for replies and one for evaluations. Tapping
 * any thumbnail opens the image pager at that picture, and imageSize, set in init, sizes the
 * thumbnails in both places.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.bean.AnswerBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：报修详情
 */

public class ConvenientRepairDetailActivity extends ImmersiveBaseActivity {

    private ImageView iv_return;
    private TextView tv_title;

    private TextView tv_repair_title;
    private TextView tv_repair_time;
    private TextView tv_repair_address;
    private TextView tv_repair_des;
    private TextView tv_repair_state;

    /**
     * Reply and evaluation lists; each gets a fresh MyAdapter per response, with type 0 for
     * replies and 1 for evaluations.
     */
    private ListViewInScrollView lv_reply_list;
    private ListViewInScrollView lv_evaluate_list;
    /**
     * Section containers whose final visibility is set by whether the answer and evaluate arrays
     * in the response hold items.
     */
    private LinearLayout ll_replay;
    private LinearLayout ll_evaluate;

    private WarpLinearLayout ll_img_list;

    /**
     * Rows for the appointment time range and its remark, shown only when the response carries
     * text for them.
     */
    private RelativeLayout rl_time_range;
    private RelativeLayout rl_time_remark;

    private TextView tv_repair_time_range;
    private TextView tv_repair_time_remark;

    /**
     * Side length in pixels of each request photo; reply photos use this minus 36 dp as converted
     * by DensityUtils. It stays zero until init runs, so showImages and getView depend on init
     * having run first.
     */
    private int imageSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_detail);
        // init must run before setListener, which attaches a click handler to iv_return, and
        // before the response arrives, since the callback writes straight into the views that init
        // finds.
        init();
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String URL = AppConfig.repairServiceUrl + ApiPaths.GET_REPAIR_DETAIL;
        SharePreferenceUtils spu = new SharePreferenceUtils(this);
        com.ab.http.f params = new com.ab.http.f();
        // The request sends the repair id the caller passed under the extra "repairId" and the
        // school code saved under "schoolCode", which falls back to an empty string.
        params.a("ri_id", getIntent().getStringExtra("repairId"));
        params.a("scode", spu.getString("schoolCode", ""));
        // The key list passed here names exactly the two keys just added, in the same order.
        RequestSigner.sign(params, "ri_id,scode");
        com.ab.http.e.a(this).a(URL, false, params, new ResponseCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The detail object arrives as a JSON string inside the content field and is
                    // parsed a second time; when content is empty the screen keeps its layout
                    // defaults.
                    String content = Function.getInstance().getString(jsonObject, "content");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject detail = new JSONObject(content);
                        // Title, creation time, address and description are shown as returned,
                        // without any formatting.
                        tv_repair_title.setText(Function.getInstance().getString(detail, "ri_title"));
                        String time = Function.getInstance().getString(detail, "ri_createtime");
                        tv_repair_time.setText(time);
                        tv_repair_address.setText(Function.getInstance().getString(detail, "ri_addr"));
                        tv_repair_des.setText(Function.getInstance().getString(detail, "ri_content"));
                        // Status codes 1 to 4 map to the pending, in-progress, completed and
                        // closed labels; any other code keeps the pending label set just below.
                        // Example: status 3 gives the completed label.
                        int status = Function.getInstance().getInteger(detail, "ri_status");
                        String sta = "待处理";
                        switch (status) {
                            case 1:
                                sta = "待处理";
                                ll_evaluate.setVisibility(View.GONE);
                                ll_replay.setVisibility(View.GONE);
                                break;

                            case 2:
                                sta = "处理中";
                                ll_evaluate.setVisibility(View.GONE);
                                ll_replay.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                sta = "已完成";
                                ll_evaluate.setVisibility(View.VISIBLE);
                                ll_replay.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                sta = "已关闭";
                                ll_evaluate.setVisibility(View.VISIBLE);
                                ll_replay.setVisibility(View.VISIBLE);
                                break;
                            default:
                                ll_evaluate.setVisibility(View.GONE);
                                ll_replay.setVisibility(View.GONE);
                                break;
                        }
                        tv_repair_state.setText(sta);
                        String answer = Function.getInstance().getString(detail, "answer");
                        // Whatever the status switch chose, this branch sets the reply section's
                        // final visibility: shown for a non-empty answer array, hidden for null or
                        // "[]". Any other non-array text, an empty string included, makes the
                        // JSONArray constructor throw, and the catch at the end then skips
                        // evaluations, photos and time rows.
                        if (answer != null && !"[]".equals(answer)) {
                            JSONArray array = new JSONArray(answer);
                            ll_replay.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeenList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(object, "xm"));
                                bean.setAnswertime(Function.getInstance().getString(object, "answertime"));
                                bean.setRai_answer(Function.getInstance().getString(object, "rai_answer"));
                                // Reply photo URLs come from the aiu_url field of each entry; when
                                // urls is empty or "[]" the bean's URL list is left unset, which
                                // is why getView checks it for null.
                                String urls = Function.getInstance().getString(object, "urls");
                                if (!TextUtils.isEmpty(urls) && !"[]".equals(urls)) {
                                    JSONArray urlArray = new JSONArray(urls);
                                    ArrayList<String> urlsList = new ArrayList<>();
                                    for (int j = 0; j < urlArray.length(); j++) {
                                        JSONObject urlObject = urlArray.getJSONObject(j);
                                        urlsList.add(Function.getInstance().getString(urlObject, "aiu_url"));
                                    }
                                    bean.setUrls(urlsList);
                                }
                                answerBeenList.add(bean);
                            }
                            // Type 0 makes MyAdapter inflate reply rows.
                            lv_reply_list.setAdapter(new MyAdapter(answerBeenList,0));
                        } else {
                            ll_replay.setVisibility(View.GONE);
                        }

                        String evaluate = Function.getInstance().getString(detail, "evaluate");
                        // Evaluations reuse AnswerBean: pltime goes into the answer-time slot and
                        // re_content into the answer text, so MyAdapter reads both kinds through
                        // the same getters. The score is stored as a string, so 4 becomes "4", and
                        // it is parsed back to a float when the row is drawn.
                        if (evaluate != null && !"[]".equals(evaluate)) {
                            JSONArray array = new JSONArray(evaluate);
                            ll_evaluate.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeenList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(object, "xm"));
                                bean.setAnswertime(Function.getInstance().getString(object, "pltime"));
                                bean.setRai_answer(Function.getInstance().getString(object, "re_content"));
                                int score = Function.getInstance().getInteger(object, "re_score");
                                bean.setRe_score("" + score);
                                answerBeenList.add(bean);
                            }
                            lv_evaluate_list.setAdapter(new MyAdapter(answerBeenList,1));
                        } else {
                            ll_evaluate.setVisibility(View.GONE);
                        }
                        String images = Function.getInstance().getString(detail, "images");
                        // Request photos are read from rii_url of each entry into an array in
                        // response order; when images is null or "[]" no thumbnails are added and
                        // the row stays empty.
                        if (images != null && !"[]".equals(images)) {
                            JSONArray array = new JSONArray(images);
                            String[] imagesString = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                imagesString[i] = Function.getInstance().getString(object, "rii_url");
                            }
                            showImages(imagesString);
                        }

                        // yytime and infobz fill the optional appointment rows; each row is hidden
                        // when its value is null or empty, since TextUtils.isEmpty treats both as
                        // empty.
                        String time_range = Function.getInstance().getString(detail, "yytime");
                        if (!TextUtils.isEmpty(time_range)){
                            tv_repair_time_range.setText(time_range);
                            rl_time_range.setVisibility(View.VISIBLE);
                        }else {
                            rl_time_range.setVisibility(View.GONE);
                        }
                        String time_remark = Function.getInstance().getString(detail, "infobz");
                        if (!TextUtils.isEmpty(time_remark)){
                            tv_repair_time_remark.setText(time_remark);
                            rl_time_remark.setVisibility(View.VISIBLE);
                        }else {
                            rl_time_remark.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    // A malformed response only logs the stack trace; fields set before the
                    // failing parse keep their new values and the rest keep their layout defaults.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // three images per row
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 24;
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("报修详情");
        tv_repair_title = (TextView) findViewById(R.id.tv_repair_title);
        tv_repair_time = (TextView) findViewById(R.id.tv_repair_time);
        tv_repair_address = (TextView) findViewById(R.id.tv_repair_address);
        tv_repair_des = (TextView) findViewById(R.id.tv_repair_des);
        tv_repair_state = (TextView) findViewById(R.id.tv_repair_state);
        ll_img_list = (WarpLinearLayout) findViewById(R.id.ll_img_list);
        lv_reply_list = (ListViewInScrollView) findViewById(R.id.lv_repair_replay_list);
        lv_evaluate_list = (ListViewInScrollView) findViewById(R.id.lv_repair_evaluate_list);
        ll_replay = (LinearLayout) findViewById(R.id.ll_replay);
        ll_evaluate = (LinearLayout) findViewById(R.id.ll_evaluate);

        rl_time_range = (RelativeLayout) findViewById(R.id.rl_time_range);
        tv_repair_time_range = (TextView) findViewById(R.id.tv_repair_time_range);

        rl_time_remark = (RelativeLayout) findViewById(R.id.rl_time_remark);
        tv_repair_time_remark = (TextView) findViewById(R.id.tv_repair_time_remark);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The back arrow just finishes, returning no result to the caller.
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds one square, center-cropped thumbnail per URL to the wrapping layout, loading each
     * through GlideManager. Children are appended without removing earlier ones, so each call adds
     * another full set.
     */
    private void showImages(final String[] imagesStrings) {
        for (int i = 0; i < imagesStrings.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideManager.getInstance().loadImageWithDefaults(this, imagesStrings[i], imageView);
            // The loop index is copied to a final local so each anonymous listener keeps its own
            // thumbnail's position.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arrays.asList gives a fixed-size list view of the array, so it is copied
                    // into an ArrayList, the type the pager call takes. The index is the tapped
                    // thumbnail's position, so the third photo opens the pager at 2.
                    List<String> imageUrl = Arrays.asList(imagesStrings);
                    ArrayList<String> imageUrlList = new ArrayList<String>(imageUrl);
                    BitmapUtils.openImagePager(ConvenientRepairDetailActivity.this, index, imageUrlList);
                }
            });
            ll_img_list.addView(imageView);
        }

    }

    /**
     * Serves either reply rows or evaluation rows depending on type, which stays fixed for the
     * adapter's lifetime because each list gets its own instance.
     */
    private class MyAdapter extends BaseAdapter {
        private List<AnswerBean> answerBeenList;
        private int type;

        public MyAdapter(List<AnswerBean> answerBeenList,int type) {
            this.answerBeenList = answerBeenList;
            this.type = type;
        }

        @Override
        public int getCount() {
            return answerBeenList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each branch reuses convertView with the holder kept in its tag, so findViewById runs
            // only when a row is first inflated.
            if (type == 0){
                final ReplyHolder holder;
                if (convertView == null) {
                    holder = new ReplyHolder();
                    convertView = View.inflate(ConvenientRepairDetailActivity.this, R.layout.convenient_repair_detail_replay_list_item, null);
                    holder.tv_repair_replay_content = (TextView) convertView.findViewById(R.id.tv_repair_replay_content);
                    holder.tv_repair_replay_name = (TextView) convertView.findViewById(R.id.tv_repair_replay_name);
                    holder.tv_repair_replay_time = (TextView) convertView.findViewById(R.id.tv_repair_replay_time);
                    holder.wll_img_list = (WarpLinearLayout) convertView.findViewById(R.id.wll_img_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ReplyHolder) convertView.getTag();
                }
                holder.tv_repair_replay_content.setText(answerBeenList.get(position).getRai_answer());
                holder.tv_repair_replay_name.setText(answerBeenList.get(position).getXm());
                holder.tv_repair_replay_time.setText(answerBeenList.get(position).getAnswertime());
                // Clearing first matters because a recycled row still holds the thumbnails of the
                // row it last showed.
                holder.wll_img_list.removeAllViews();
                if (answerBeenList.get(position).getUrls() != null) {
                    List<String> imagesStrings = answerBeenList.get(position).getUrls();
                    for (int j = 0; j < imagesStrings.size(); j++) {
                        ImageView imageView = new ImageView(ConvenientRepairDetailActivity.this);
                        // Reply thumbnails are imageSize less 36 dp as converted by DensityUtils,
                        // so they are smaller than request photos, and no margins are set on them.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize - DensityUtils.dpToPx(ConvenientRepairDetailActivity.this, 36), imageSize - DensityUtils.dpToPx(ConvenientRepairDetailActivity.this, 36));
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideManager.getInstance().loadImageWithDefaults(ConvenientRepairDetailActivity.this, imagesStrings.get(j), imageView);
                        final int index = j;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL list is read again at tap time from the captured row
                                // position, and index picks the tapped picture within that reply's
                                // list.
                                ArrayList<String> imageUrlList = answerBeenList.get(position).getUrls();
                                BitmapUtils.openImagePager(ConvenientRepairDetailActivity.this, index, imageUrlList);
                            }
                        });
                        holder.wll_img_list.addView(imageView);
                    }
                }
                return convertView;
            }else {
                final EvaluateHolder holder;
                if (convertView == null) {
                    holder = new EvaluateHolder();
                    convertView = View.inflate(ConvenientRepairDetailActivity.this, R.layout.convenient_repair_detail_evaluate_list_item, null);
                    holder.rb_repair_evaluate_star = (RatingBar) convertView.findViewById(R.id.rb_repair_evaluate_star);
                    holder.tv_repair_evaluate_fen = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_fen);
                    holder.tv_repair_evaluate_content = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_content);
                    holder.tv_repair_evaluate_name = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_name);
                    holder.tv_repair_evaluate_time = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_time);
                    convertView.setTag(holder);
                } else {
                    holder = (EvaluateHolder) convertView.getTag();
                }
                // The stored score string goes back to a float: "4" becomes 4.0, which gives four
                // stars and the text 4.0 followed by the points suffix.
                float star = Float.parseFloat(answerBeenList.get(position).getRe_score());
                holder.rb_repair_evaluate_star.setRating(star);
                holder.tv_repair_evaluate_fen.setText(star + "分");
                holder.tv_repair_evaluate_content.setText(answerBeenList.get(position).getRai_answer());
                holder.tv_repair_evaluate_name.setText(answerBeenList.get(position).getXm());
                holder.tv_repair_evaluate_time.setText(answerBeenList.get(position).getAnswertime());
                return convertView;
            }

        }

        /**
         * Holders cache row subviews so rebinding skips view lookups; reply rows need a wrapping
         * layout for photos, while evaluation rows need a rating bar.
         */
        private class ReplyHolder {
            private TextView tv_repair_replay_content;
            private TextView tv_repair_replay_name;
            private TextView tv_repair_replay_time;
            private WarpLinearLayout wll_img_list;
        }

        private class EvaluateHolder {
            private RatingBar rb_repair_evaluate_star;
            private TextView tv_repair_evaluate_fen;
            private TextView tv_repair_evaluate_content;
            private TextView tv_repair_evaluate_name;
            private TextView tv_repair_evaluate_time;
        }
    }

}
