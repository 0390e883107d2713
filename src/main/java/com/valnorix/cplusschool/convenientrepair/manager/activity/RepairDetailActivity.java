/*
 * Shows one repair request. onCreate inflates the layout, init looks up the views and works out
 * the photo size, getData sends a signed request for the ri_id passed in the launching Intent, and
 * setListener makes the back button close the screen. The success callback parses the returned
 * JSON, fills the header text, and maps the numeric status to a label and to which sections are
 * visible. It then builds the reply and evaluation lists through MyAdapter and the photo strip
 * through loadImages. init must run before getData, because the callback writes to the view fields
 * and reads the imageSize that init assigns.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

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
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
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

/**
 * 报修单详情
 */

public class RepairDetailActivity extends ImmersiveBaseActivity{
    private ImageView returnButton;// 返回按钮
    private TextView titleView;// 标题
    private TextView repairTitleView;// 维修标题
    private TextView repairTimeView;// 维修时间
    private TextView repairAddressView;// 维修地址
    private TextView repairDesView;// 维修描述
    private TextView repairStateView;// 状态
    private RelativeLayout timeRangeLayout;// 上门时间栏
    private TextView timeRangeView;// 上门时间
    private RelativeLayout timeRemarkLayout;// 备注栏
    private TextView timeRemarkView;// 备注
    private WarpLinearLayout imageListLayout;// 图片列表
    private ListViewInScrollView replyListView;// 回复列表
    private ListViewInScrollView evaluateListView;// 评价列表
    private LinearLayout replyLayout;// 回复列表布局
    private LinearLayout evaluateLayout;// 评价列表布局

    /**
     * Side in pixels of each photo in the top strip, set in init. Reply thumbnails use this size
     * less 36 dp. It stays 0 until init runs, so any image built earlier would get zero width and
     * height.
     */
    private int imageSize = 0;// 图片大小

    @Override
    protected void getData() {
        super.getData();
        // The request goes to the repair service base URL joined with the one-key help path,
        // sending the ri_id from the launching Intent and the school code saved in shared
        // preferences.
        String path = AppConfig.repairServiceUrl + ApiPaths.helpOneKeyPath;
        com.ab.http.f params = new com.ab.http.f();
        params.a("ri_id", getIntent().getStringExtra("ri_id"));
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // The signer is given the names of the parameters to cover, in this order: the two just
        // added.
        RequestSigner.sign(params,"ri_id,scode");
        // Only onSuccess is overridden, so a failed request is handled entirely by
        // ResponseCallback and leaves this screen unfilled.
        com.ab.http.e.a(this).a(path, false, params, new ResponseCallback(this,true){
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // The detail object arrives as a JSON string under content. When it is empty,
                    // no view changes and the layout keeps its initial state.
                    String datas = Function.getInstance().getString(obj, "content");
                    if (!TextUtils.isEmpty(datas)){
                        JSONObject jsonObject = new JSONObject(datas);
                        // 标题
                        String title = Function.getInstance().getString(jsonObject,"ri_title");
                        repairTitleView.setText(title);
                        // 时间
                        String time = Function.getInstance().getString(jsonObject,"ri_createtime");
                        repairTimeView.setText(time);
                        // 地址
                        String address = Function.getInstance().getString(jsonObject,"ri_addr");
                        repairAddressView.setText(address);
                        // 描述
                        String des = Function.getInstance().getString(jsonObject,"ri_content");
                        repairDesView.setText(des);
                        // 状态
                        int state = Function.getInstance().getInteger(jsonObject,"ri_status");
                        String stateS = "待处理";
                        switch (state){
                            case 1:
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                stateS = "处理中";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                stateS = "已完成";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                stateS = "已关闭";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                        }
                        repairStateView.setText(stateS);
                        // 回复列表
                        String answer = Function.getInstance().getString(jsonObject, "answer");
                        // "[]" is checked as text so an empty array skips parsing and hides the
                        // section. An empty or missing string is caught here in the same way and
                        // skips parsing. A JSONException from any parse aborts every later step of
                        // this callback.
                        if (!TextUtils.isEmpty(answer) && !"[]".equals(answer)){
                            JSONArray jsonArray = new JSONArray(answer);
                            replyLayout.setVisibility(View.VISIBLE);
                            // 保存数据
                            List<AnswerBean> answerBeens = new ArrayList<AnswerBean>();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jo = jsonArray.getJSONObject(i);
                                // Each reply becomes an AnswerBean with name, time and text. Its
                                // urls stay unset when the reply has no images, and getView treats
                                // that as no thumbnails.
                                AnswerBean answerBean = new AnswerBean();
                                answerBean.setXm(Function.getInstance().getString(jo,"xm"));
                                answerBean.setAnswertime(Function.getInstance().getString(jo,"answertime"));
                                answerBean.setRai_answer(Function.getInstance().getString(jo,"rai_answer"));
                                String urlsStr = Function.getInstance().getString(jo,"urls");
                                if (!TextUtils.isEmpty(urlsStr) && !"[]".equals(urlsStr)){
                                    JSONArray urls = new JSONArray(urlsStr);
                                    ArrayList<String> temps = new ArrayList<String>();
                                    for(int j=0; j<urls.length(); j++){
                                        JSONObject jso = urls.getJSONObject(j);
                                        String url = Function.getInstance().getString(jso,"aiu_url");
                                        // Every "/thumb" segment is removed, e.g. "x/thumb/a.jpg"
                                        // becomes "x/a.jpg", so the list thumbnail and the pager
                                        // both load that same URL.
                                        url = url.replace("/thumb","");
                                        temps.add(url);
                                    }
                                    answerBean.setUrls(temps);
                                }
                                answerBeens.add(answerBean);
                            }
                            // 填充数据
                            MyAdapter adapter = new MyAdapter(answerBeens,0);
                            replyListView.setAdapter(adapter);
                        } else {
                            replyLayout.setVisibility(View.GONE);
                        }

                        // 评价信息
                        String evaluate = Function.getInstance().getString(jsonObject,"evaluate");
                        if (!TextUtils.isEmpty(evaluate) && !"[]".equals(evaluate)){
                            JSONArray jsonArray = new JSONArray(evaluate);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            // 评价列表
                            List<AnswerBean> answerBeens = new ArrayList<AnswerBean>();
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jo = jsonArray.getJSONObject(i);
                                AnswerBean answerBean = new AnswerBean();
                                answerBean.setXm(Function.getInstance().getString(jo,"xm"));
                                // Evaluations reuse AnswerBean: pltime goes into the time field
                                // and re_content into the answer text, so the adapter's shared
                                // name, time and content setters serve both list types.
                                answerBean.setAnswertime(Function.getInstance().getString(jo,"pltime"));
                                answerBean.setRai_answer(Function.getInstance().getString(jo,"re_content"));
                                // The integer score is stored as its decimal text, e.g. 4 becomes
                                // "4", and getView parses it back to a float.
                                answerBean.setRe_score(Function.getInstance().getInteger(jo,"re_score") + "");
                                answerBeens.add(answerBean);
                            }
                            // Type 1 makes MyAdapter inflate evaluation rows with a rating bar and
                            // no images.
                            MyAdapter adapter = new MyAdapter(answerBeens,1);
                            evaluateListView.setAdapter(adapter);
                        } else {
                            evaluateLayout.setVisibility(View.GONE);
                        }

                        // 照片
                        String images = Function.getInstance().getString(jsonObject,"images");
                        // Unlike replies and evaluations, no section is hidden when images is
                        // empty; the strip just gets no children. rii_url values are used as sent,
                        // with no "/thumb" removal.
                        if (!TextUtils.isEmpty(images) && !"[]".equals(images)){
                            JSONArray jsonArray = new JSONArray(images);
                            String[] imageString = new String[jsonArray.length()];
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jo = jsonArray.getJSONObject(i);
                                String url = Function.getInstance().getString(jo,"rii_url");
                                imageString[i] = url;
                            }
                            // loadImages appends to imageListLayout and never clears it.
                            loadImages(imageString);
                        }

                        // 上门时间
                        String time_range = Function.getInstance().getString(jsonObject,"yytime");
                        // The visit time row is shown only when yytime is non-empty, so it never
                        // shows a blank value.
                        if(!TextUtils.isEmpty(time_range)){
                            timeRangeView.setText(time_range);
                            timeRangeLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeRangeLayout.setVisibility(View.GONE);
                        }

                        // 备注
                        String infobz = Function.getInstance().getString(jsonObject,"infobz");
                        // The remark row follows the same rule as the visit time, keyed on infobz.
                        if (!TextUtils.isEmpty(infobz)){
                            timeRemarkView.setText(infobz);
                            timeRemarkLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeRemarkLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. Views filled before the failing step keep
                    // their new values, and the rest keep their previous state.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // 获取屏幕宽度，计算图片大小
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Example: a 1080-pixel-wide screen gives 1080/3 - 24 = 336 px per photo. The integer
        // division truncates before the subtraction.
        imageSize = screenWidth/3 - 24;

        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("维修详情");
        repairTitleView = (TextView) findViewById(R.id.tv_repair_title);
        repairTimeView = (TextView) findViewById(R.id.tv_repair_time);
        repairAddressView = (TextView) findViewById(R.id.tv_repair_address);
        repairDesView = (TextView) findViewById(R.id.tv_repair_des);
        repairStateView = (TextView) findViewById(R.id.tv_repair_state);
        timeRangeLayout = (RelativeLayout) findViewById(R.id.rl_time_range);
        timeRangeView = (TextView) findViewById(R.id.tv_repair_time_range);
        timeRemarkLayout = (RelativeLayout) findViewById(R.id.rl_time_remark);
        timeRemarkView = (TextView) findViewById(R.id.tv_repair_time_remark);
        imageListLayout = (WarpLinearLayout)findViewById(R.id.ll_img_list);
        replyListView = (ListViewInScrollView)findViewById(R.id.lv_repair_replay_list);
        evaluateListView = (ListViewInScrollView)findViewById(R.id.lv_repair_evaluate_list);
        replyLayout = (LinearLayout)findViewById(R.id.ll_replay);
        evaluateLayout = (LinearLayout)findViewById(R.id.ll_evaluate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, whose findViewById calls need it. getData follows
        // init because its callback uses those views, and setListener follows init because it
        // needs returnButton.
        setContentView(R.layout.mconvenient_repair_detail);
        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 回复及评价列表适配器
     */
    private class MyAdapter extends BaseAdapter{

        /**
         * The rows to show, used as given, so getCount follows this list's size.
         */
        private List<AnswerBean> answers;
        private int type; // 0:回复列表|| 1:评价列表

        public MyAdapter(List<AnswerBean> answers, int type) {
            this.answers = answers;
            this.type = type;
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is exposed; getView reads each row straight from answers
            // by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // type is fixed for each adapter instance, so a recycled convertView always comes from
            // this same branch, and its tag casts to the matching holder.
            if (type == 0){
                ReplyViewHolder holder = null;
                View view = null;
                if (convertView == null){
                    holder = new ReplyViewHolder();
                    view = View.inflate(RepairDetailActivity.this,R.layout.convenient_repair_detail_replay_list_item,null);
                    holder.contentView = (TextView) view.findViewById(R.id.tv_repair_replay_content);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_repair_replay_name);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_repair_replay_time);
                    holder.imageListLayout = (WarpLinearLayout) view.findViewById(R.id.wll_img_list);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ReplyViewHolder) view.getTag();
                }

                // Every field is set on each call, because a recycled row still shows the previous
                // row's values.
                holder.contentView.setText(answers.get(position).getRai_answer());
                holder.nameView.setText(answers.get(position).getXm());
                holder.timeView.setText(answers.get(position).getAnswertime());
                // 重置图片，防止未清空
                holder.imageListLayout.removeAllViews();
                if (answers.get(position).getUrls() != null){
                    List<String> temp = answers.get(position).getUrls();
                    for (int i=0; i<temp.size(); i++){
                        // index and position are captured so that a click opens the pager at this
                        // image within this reply's own URL list.
                        final int index = i;
                        ImageView imageView = new ImageView(RepairDetailActivity.this);
                        // Reply thumbnails are imageSize less 36 dp on each side, with no margins.
                        // For example, if dpToPx maps 36 dp to 108 px at density 3, a 336 px
                        // imageSize gives 228 px squares.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize - DensityUtils.dpToPx(RepairDetailActivity.this,36), imageSize - DensityUtils.dpToPx(RepairDetailActivity.this,36));
                        imageView.setLayoutParams(lp);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideManager.getInstance().loadImageWithDefaults(RepairDetailActivity.this,temp.get(i),imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> arrayList = answers.get(position).getUrls();
                                BitmapUtils.openImagePager(RepairDetailActivity.this,index,arrayList);
                            }
                        });
                        holder.imageListLayout.addView(imageView);
                    }
                }
                return view;
            } else {
                EvaluateViewHolder holder = null;
                View view = null;
                if (null == convertView){
                    holder = new EvaluateViewHolder();
                    view = View.inflate(RepairDetailActivity.this,R.layout.convenient_repair_detail_evaluate_list_item,null);
                    holder.ratingBar = (RatingBar) view.findViewById(R.id.rb_repair_evaluate_star);
                    holder.scoreView = (TextView) view.findViewById(R.id.tv_repair_evaluate_fen);
                    holder.contentView = (TextView) view.findViewById(R.id.tv_repair_evaluate_content);
                    holder.nameView = (TextView) view.findViewById(R.id.tv_repair_evaluate_name);
                    holder.timeView = (TextView) view.findViewById(R.id.tv_repair_evaluate_time);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (EvaluateViewHolder) view.getTag();
                }
                // 评价数
                float pingjiaNum = Float.parseFloat(answers.get(position).getRe_score());
                holder.ratingBar.setRating(pingjiaNum);
                holder.scoreView.setText(pingjiaNum + "分");
                holder.contentView.setText(answers.get(position).getRai_answer());
                holder.nameView.setText(answers.get(position).getXm());
                holder.timeView.setText(answers.get(position).getAnswertime());
                return view;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Reports two view types, matching the two row layouts an adapter instance can build
            // depending on type.
            return 2;
        }

        // 回复列表控件
        private class ReplyViewHolder{
            /**
             * Cached child views of one reply row, stored as the row's tag so that a recycled row
             * skips the findViewById lookups.
             */
            private TextView contentView;
            private TextView nameView;
            private TextView timeView;
            private WarpLinearLayout imageListLayout;
        }

        // 评价列表控件
        private class EvaluateViewHolder{
            /**
             * Cached child views of one evaluation row, reached through the row's tag in the same
             * way.
             */
            private RatingBar ratingBar;
            private TextView scoreView;
            private TextView contentView;
            private TextView nameView;
            private TextView timeView;
        }
    }

    /**
     * 加载图片
     */
    private void loadImages(final String[] images) {
        // Each photo is an imageSize square with 5-pixel side margins, cropped to fill. A click
        // opens the pager at that photo's own index over all the photo URLs.
        for (int i = 0; i < images.length; i++) {
            final int index = i;
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize,imageSize);
            lp.setMargins(5,0,5,0);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideManager.getInstance().loadImageWithDefaults(this,images[i],imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arrays.asList gives a fixed-size list backed by the array, so it is copied
                    // into a new ArrayList before being handed to the pager.
                    List<String> list = Arrays.asList(images);
                    ArrayList<String> arrayList = new ArrayList<String>(list);
                    BitmapUtils.openImagePager(RepairDetailActivity.this,index,arrayList);
                }
            });
            imageListLayout.addView(imageView);
        }
    }
}
