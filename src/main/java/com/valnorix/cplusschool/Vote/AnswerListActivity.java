/*
 * Shows the options of one vote and submits the user's choice. The launching intent supplies the
 * title, description, vote id, state, type and min/max counts. The type decides both the layout
 * and the selection rule: types 1 and 3 switch to a two-column grid, 1 and 2 allow a single
 * choice, and 3 and 4 allow several. Both adapters share one answers list, whose checked flags
 * hold the selection. Submitting first asks the server whether a vote was already cast, then
 * validates the count and casts the vote, returning the vote id to the caller.
 */
package com.valnorix.cplusschool.Vote;

import app.util.json.JsonParser;
import app.base.util.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Vote.adapter.VoteAnswerAdapter;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：投票选项列表活动
 */

public class AnswerListActivity extends ImmersiveBaseActivity {
    //投票选项
    private List<AnswersListBean.DataBean> answers;
    /**
     * List adapter over the same answers list as answerAdapter, so both read the same checked
     * flags.
     */
    private MyAdapter adapter;
    private ListViewInScrollView answerListView;
    /**
     * Grid adapter used for types 1 and 3, built on the answers list created in init.
     */
    private VoteAnswerAdapter answerAdapter;
    private RecyclerView recyclerView;
    /**
     * Vote id from the intent's viId extra; it is sent with every request and returned to the
     * caller on finish.
     */
    private String voteId = "";
    private TextView confirmButton;
    /**
     * From the voteType extra, 0 when absent; 1 and 2 select one option, 3 and 4 several.
     */
    private int voteType;

    /**
     * Loads the options for voteId; init must have run first, because the handler uses answers and
     * both adapters.
     */
    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("getVoteCacheOptionsByid");
        params.a("id", voteId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                // Cleared before parsing so a reload replaces rather than appends; if parsing
                // yields no data, the list stays empty and both views are refreshed to show that.
                answers.clear();
                AnswersListBean list = JsonParser.fromJson(response, AnswersListBean.class);
                if (list != null && list.getData() != null) {
                    answers.addAll(list.getData());
                    // setData also hands the vote type to the list adapter, which picks its row
                    // layout from it.
                    adapter.setData(answers, voteType);
                }
                adapter.notifyDataSetChanged();
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("vTitle");
        voteId = getIntent().getStringExtra("viId");
        voteType = getIntent().getIntExtra("voteType", 0);
        ((TextView) findViewById(R.id.tv_vote_title)).setText(title);
        ((TextView) findViewById(R.id.tv_title)).setText("投票详情");
        TextView vType = (TextView) findViewById(R.id.tv_vote_content);
        // Types 1 and 2 are labelled single choice; any other type is labelled multiple choice
        // with the min_num extra, default 1.
        if (voteType == 1 || voteType == 2)
            vType.setText("单选");
        else
            vType.setText("多选(至少选择" + getIntent().getIntExtra("min_num", 1) + "项)");
        ((TextView) findViewById(R.id.tv_vote_des)).setText(getIntent().getStringExtra("viContent"));
        answerListView = (ListViewInScrollView) findViewById(R.id.lv_vote_list);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_vote_list);
        // Only types 1 and 3 show the grid and hide the list; other types leave both views as the
        // layout defines them.
        if (voteType == 1 || voteType == 3) {
            recyclerView.setVisibility(View.VISIBLE);
            answerListView.setVisibility(View.GONE);
        }
        confirmButton = (TextView) findViewById(R.id.tv_vote_confirm);
        // State 1 hides the confirm button, so the options can be viewed but not submitted.
        if (getIntent().getIntExtra("viState", 0) == 1)
            confirmButton.setVisibility(View.GONE);
        // One list instance is shared by both adapters and is later changed in place rather than
        // replaced, which keeps the two views in step.
        answers = new ArrayList<>();
        adapter = new MyAdapter(answers);
        answerAdapter = new VoteAnswerAdapter(answers);
        answerAdapter.setEnableLoadMore(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns with 10dp gaps, converted to pixels for the device density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(this, 10), false));
        recyclerView.setAdapter(answerAdapter);
        answerListView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must precede getData and setListener, since both use the views and adapters it
        // creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_radio_list);
        init();
        getData();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Grid taps: single-choice types clear every other option, while multiple-choice types
        // flip only the tapped one.
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (voteType == 1 || voteType == 2) {
                    toggleSingleChoice(position);
                    // A single-choice tap can change many rows, so both whole views are refreshed;
                    // the multiple-choice branch only redraws the one grid cell.
                    AnswerListActivity.this.adapter.notifyDataSetChanged();
                    answerAdapter.notifyDataSetChanged();
                } else if (voteType == 3 || voteType == 4) {
                    if (answers.get(position).isChecked()) {
                        answers.get(position).setChecked(false);
                    } else {
                        answers.get(position).setChecked(true);
                    }
                    answerAdapter.notifyItemChanged(position);
                }
            }
        });
        // The detail link in a grid cell opens that option's vi_detilUrl in CommonWebViewActivity.
        answerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_vote_detail:
                        Intent intent = new Intent(AnswerListActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("url", answers.get(position).getVi_detilUrl());
                        startActivity(intent);
                        break;
                }
            }
        });
        // List taps follow the same rules as the grid, but only the list adapter is refreshed.
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (voteType == 1 || voteType == 2) {
                    toggleSingleChoice(position);
                } else if (voteType == 3 || voteType == 4) {
                    toggleMultiChoice(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVote();
            }
        });
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the server whether this vote was already cast before counting the selection, so a
     * repeat vote ends the screen instead of being sent.
     */
    private void submitVote() {
        //先判断是否投过票
        ServerRequestParams params = new ServerRequestParams("getVoteIsHaveVoteById");
        params.a("id", voteId);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A data value above zero means a vote already exists; the screen then returns
                    // RESULT_OK with the vote id, just as after a successful vote.
                    if (Function.getInstance().getInteger(object, "data") > 0) {
                        MessageUtils.getInstance().showToastWithContext(AnswerListActivity.this, "您今天已经投过票了");
                        Intent intent = new Intent();
                        intent.putExtra("viId", voteId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        //投票
                        int count = 0;
                        // Collects the vo_id of each checked option, each followed by a comma; for
                        // example, ids 5 and 8 give "5,8,".
                        StringBuffer buffer = new StringBuffer();
                        for (AnswersListBean.DataBean bean : answers) {
                            if (bean.isChecked()) {
                                count++;
                                buffer.append(bean.getVo_id()).append(",");
                            }
                        }
                        int minNum = getIntent().getIntExtra("min_num", 1);
                        int maxNum = getIntent().getIntExtra("max_num", 1);
                        LogUtils.logError("投票数量", count + ">>" + buffer.toString());
                        // When min and max are equal, the count must match exactly; for example,
                        // min 2 and max 2 with three picks asks for exactly 2. Otherwise the count
                        // must lie within min..max, both defaulting to 1.
                        if (minNum == maxNum && count != maxNum) {
                            MessageUtils.getInstance().showToastWithContext(AnswerListActivity.this, "请选择" + maxNum + "个选项进行投票");
                            return;
                        } else if (count < minNum) {
                            MessageUtils.getInstance().showToastWithContext(AnswerListActivity.this, "选项不得少于" + minNum + "个");
                            return;
                        } else if (count > maxNum) {
                            MessageUtils.getInstance().showToastWithContext(AnswerListActivity.this, "选项不得多于" + maxNum + "个");
                            return;
                        } else if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        // An empty buffer here means nothing was checked while zero picks were
                        // allowed, as with min_num 0, so the user is told to choose.
                        if (buffer.length() > 0) {
                            //开始投票
                            castVote(buffer.toString());
                        } else
                            MessageUtils.getInstance().showToastWithContext(AnswerListActivity.this, "您还未选择!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flips the tapped option and unchecks all others, so at most one stays checked; tapping the
     * checked option again leaves none checked.
     */
    private void toggleSingleChoice(int sPosition) {
        for (int i = 0; i < answers.size(); i++) {
            if (i == sPosition) {
                if (answers.get(i).isChecked()) {
                    answers.get(i).setChecked(false);
                } else {
                    answers.get(i).setChecked(true);
                }
            } else {
                answers.get(i).setChecked(false);
            }
        }
    }

    /**
     * Flips only the tapped option; the loop visits every index but changes just sPosition.
     */
    private void toggleMultiChoice(int sPosition) {
        for (int i = 0; i < answers.size(); i++) {
            if (i == sPosition) {
                if (answers.get(i).isChecked()) {
                    answers.get(i).setChecked(false);
                } else {
                    answers.get(i).setChecked(true);
                }
            }
        }
    }

    /**
     * 开始投票
     */
    private void castVote(String ids) {
        // Sends the vote id and the comma-separated option ids; on success, returns RESULT_OK with
        // the vote id and closes the screen.
        ServerRequestParams params = new ServerRequestParams("castVoteByUserid");
        params.a("viid", voteId);
        params.a("answerids", ids);
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                Intent intent = new Intent();
                intent.putExtra("viId", voteId);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Both a overrides run the base handling first and then dismiss the loading dialog;
            // the second one receives a code, the data and a throwable.
            @Override
            public void a() {
                super.a();
                LoadingDialog.dismiss(AnswerListActivity.this);
            }

            @Override
            public void a(int code, String data, Throwable throwable) {
                super.a(code, data, throwable);
                LoadingDialog.dismiss(AnswerListActivity.this);
            }
        });
    }

    /**
     * List adapter that reads the shared answers list and chooses a picture row for types 1 and 3
     * or a text row for types 2 and 4, reusing recycled rows through tagged holders.
     */
    private class MyAdapter extends BaseAdapter {
        private List<AnswersListBean.DataBean> items;
        private int voteType;

        public MyAdapter(List<AnswersListBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            AnswersListBean.DataBean item = items.get(position);
            PictureViewHolder pictureHolder;
            TextViewHolder textHolder;
            switch (voteType) {
                case 1:
                case 3:
                    View pictureView = view;
                    if (pictureView == null) {
                        pictureHolder = new PictureViewHolder();
                        pictureView = View.inflate(AnswerListActivity.this, R.layout.vote_radio_list_picture_item, null);
                        pictureHolder.checkBox = (RadioButton) pictureView.findViewById(R.id.rbtn_select);
                        pictureHolder.contentView = (TextView) pictureView.findViewById(R.id.tv_content);
                        pictureHolder.voteImage = (ImageView) pictureView.findViewById(R.id.iv_vote_img);
                        pictureHolder.detailButton = (TextView) pictureView.findViewById(R.id.tv_vote_detail);
                        pictureView.setTag(pictureHolder);
                    } else {
                        pictureHolder = (PictureViewHolder) pictureView.getTag();
                    }
                    pictureHolder.checkBox.setChecked(item.isChecked());
                    pictureHolder.contentView.setText(item.getVo_content());
                    GlideManager.getInstance().loadImageWithDefaults(AnswerListActivity.this,
                            item.getVo_url(), pictureHolder.voteImage);
                    // Opens the full image by stripping "thumb/" from the option URL, so
                    // ".../thumb/a.jpg" becomes ".../a.jpg"; the listener is set on every bind, so
                    // a recycled row uses its current position.
                    pictureHolder.voteImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> images = new ArrayList<>();
                            String imgUrl = items.get(position).getVo_url();
                            images.add(imgUrl.replace("thumb/", ""));
                            BitmapUtils.openImagePager(AnswerListActivity.this, position, images);
                        }
                    });
                    // The detail button appears only when the option has a detail URL and is
                    // hidden otherwise, so a recycled row does not keep a stale button.
                    if (!TextUtils.isEmpty(items.get(position).getVi_detilUrl())) {
                        pictureHolder.detailButton.setVisibility(View.VISIBLE);
                        pictureHolder.detailButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AnswerListActivity.this, CommonWebViewActivity.class);
                                intent.putExtra("url", items.get(position).getVi_detilUrl());
                                startActivity(intent);
                            }
                        });
                    } else {
                        pictureHolder.detailButton.setVisibility(View.GONE);
                    }
                    view = pictureView;
                    break;
                case 2:
                case 4:
                    if (view == null) {
                        textHolder = new TextViewHolder();
                        view = View.inflate(AnswerListActivity.this, R.layout.vote_radio_list_text_item, null);
                        textHolder.checkBox = (RadioButton) view.findViewById(R.id.rbtn_select);
                        textHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
                        view.setTag(textHolder);
                    } else {
                        textHolder = (TextViewHolder) view.getTag();
                    }
                    textHolder.checkBox.setChecked(item.isChecked());
                    textHolder.contentView.setText(item.getVo_content());
                    break;
            }
            return view;
        }

        /**
         * Replaces the backing list and stores the type that getView switches on.
         */
        public void setData(List<AnswersListBean.DataBean> item, int voteType) {
            items = item;
            this.voteType = voteType;
        }

        /**
         * Caches a picture row's views so that rebinding a recycled row skips findViewById.
         */
        class PictureViewHolder {
            private RadioButton checkBox;
            private TextView contentView;
            private ImageView voteImage;
            private TextView detailButton;
        }

        /**
         * Same caching for text rows, which have only the check mark and the option text.
         */
        class TextViewHolder {
            private RadioButton checkBox;
            private TextView contentView;
        }
    }
}
