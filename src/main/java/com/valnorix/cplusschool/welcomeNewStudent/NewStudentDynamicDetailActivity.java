/*
 * Shows one post, chosen by the "did" intent extra, with its author, text, images, like state and
 * a paged comment thread, and lets the current user like or unlike it, comment, reply and delete.
 * The detail request runs first, and its handler always starts the first comment load, so the
 * header is filled in before the comment list. Shared fields carry state between callbacks: a tap
 * that opens the input sets parentId and replyUserCode for submitComment to read, and pageIndex is
 * shared by refresh, load-more and the failure rollback. The comments list is the adapter's own
 * backing list, so every change is made in place and then followed by notifyDataSetChanged.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import app.util.json.JsonParser;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.j;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.KeyboardUtils;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.welcomeNewStudent.adapter.MyDynamicDetailCommentAdapter;
import com.valnorix.cplusschool.welcomeNewStudent.bean.CommentBean;
import com.valnorix.cplusschool.widget.MyScrollView;
import com.valnorix.cplusschool.widget.WXListView;
import com.valnorix.cplusschool.widget.WarpLinearLayout;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes to AppConfig.secondaryApiUrl through e.a(this).a with a BaseJsonHandler
 * subclass, and UI changes happen only inside that handler's callbacks.
 */
public class NewStudentDynamicDetailActivity extends ImmersiveBaseActivity {

    private ImageView backIcon;
    private TextView titleView;
    private ImageView headIcon;
    private TextView nicknameView;
    private TextView releaseTimeView;
    private TextView contentView;
    private WarpLinearLayout imageListLayout;
    private WXListView commentList;
    private TwinklingRefreshLayout refreshLayout;
    private MyScrollView scrollView;
    private LinearLayout bottomLayout, commentLayout;
    private ImageView zanIcon;
    private TextView zanText;
    private LinearLayout zanLayout;
    private RelativeLayout inputLayer;
    private EditText commentInput;
    private TextView commentButton;
    private SharePreferenceUtils sharedPrefs;
    /**
     * One-based page number sent as "page"; pageIndex equal to 1 means the next response replaces
     * the list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server as "pageCount", also used to decide whether more pages may
     * exist.
     */
    private int pageCount = 10;
    private String dynamicId = "";
    /**
     * Mirrors the server's "sfdz" value; 1 shows the liked icon, and any other value is treated as
     * not liked.
     */
    private int zanState;
    private MyDynamicDetailCommentAdapter commentAdapter;
    private List<CommentBean> comments;
    /**
     * Sent as "parentDid"; a plain comment from the bottom bar sends "0", and a reply sends the
     * dri_id of the comment being answered.
     */
    private String parentId = "0";
    /**
     * Sent as "duserid" so the server knows whose comment is being answered; first filled from the
     * post's "cdi_name" field and then overwritten by each reply tap.
     */
    private String replyUserCode = "";

    @Override
    protected void init() {
        super.init();
        sharedPrefs = new SharePreferenceUtils(this);
        backIcon = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("动态详情");
        headIcon = findViewById(R.id.iv_head_icon);
        nicknameView = findViewById(R.id.tv_nickname);
        releaseTimeView = findViewById(R.id.tv_release_time);
        contentView = findViewById(R.id.tv_release_content);
        imageListLayout = findViewById(R.id.ll_img_list);
        commentList = findViewById(R.id.rlv_comment_list);
        refreshLayout = findViewById(R.id.tRefreshLayout);
        scrollView = findViewById(R.id.slv_list);
        // The refresh layout's own load-more is switched off because further pages come from the
        // adapter's load-more (enabled below).
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setHeaderHeight(150);
        refreshLayout.setMaxHeadHeight(240);
        // The scroll view holding the header and the comment list is the view the pull gesture
        // acts on.
        refreshLayout.setTargetView(scrollView);
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);

        bottomLayout = findViewById(R.id.ll_bottom);
        commentLayout = findViewById(R.id.ll_comment);
        zanIcon = findViewById(R.id.iv_zan_icon);
        zanText = findViewById(R.id.tv_zan);
        zanLayout = findViewById(R.id.ll_zan);
        inputLayer = findViewById(R.id.input_layer);
        commentInput = findViewById(R.id.et_comment);
        commentButton = findViewById(R.id.tv_comment);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.color_F0)));
        comments = new ArrayList<>();
        commentAdapter = new MyDynamicDetailCommentAdapter(comments);
        commentAdapter.setEnableLoadMore(true);
        // The stored ROLE_ID is the user id sent with every request, and the adapter uses it to
        // tell which comments belong to this user.
        String userid = sharedPrefs.getString("ROLE_ID", "");
        commentAdapter.setCurrentUserId(userid);
        commentList.setAdapter(commentAdapter);
        // With no "did" extra nothing is requested, and the page keeps its empty layout while the
        // listeners are still attached.
        dynamicId = getIntent().getStringExtra("did");
        if(dynamicId != null) {
            loadDetail();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open comment input first, and only a second press leaves the screen.
        if(inputLayer.getVisibility() == View.VISIBLE) {
            hideInput();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because init() looks up every view with
        // findViewById.
        setContentView(R.layout.wel_new_student_my_dynamic_detail);
        KeyboardLayoutFixer.assistActivity(this);
        // init() has to run before setListener(), which attaches listeners to the views and the
        // adapter that init() creates.
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment from the bottom bar is top-level, so parentId is reset here;
                // replyUserCode keeps its last value.
                commentInput.setHint("说些什么吧");
                parentId = "0";
                showInput();
            }
        });

        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String did = dynamicId;
                // Toggles the like state: 0 sends 1 and any other value sends 0. The icon changes
                // only after the server confirms, in giveThumbsUp.
                int state = zanState == 0 ? 1:0;
                giveThumbsUp(state, did);
            }
        });
        commentList.setOnSizeChangedListener(new WXListView.OnSizeChangedListener() {
            @Override
            public void onSizeChange() {
            }
        });
        commentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the input; returning false lets the list still handle
                // the touch and scroll.
                hideInput();
                return false;
            }
        });

        commentAdapter.setCommentListener(new MyDynamicDetailCommentAdapter.OnCommentActionListener() {
            @Override
            public void onCommentAction(View view, int position, int relyPosition) {
                // position indexes a top-level comment and relyPosition indexes a reply inside
                // that comment's getCommentuserid() list. The delete control removes that reply,
                // and any other control starts an answer to it.
                if(view.getId() == R.id.tv_comment_delete) {
                    int drid = comments.get(position).getCommentuserid().get(relyPosition).getDri_id();
                    deleteReply(drid, position, relyPosition);
                }else {
                    // Answering a reply uses the reply's own dri_id as the parent and its author
                    // code as the recipient.
                    parentId = comments.get(position).getCommentuserid().get(relyPosition).getDri_id()+"";
                    replyUserCode = comments.get(position).getCommentuserid().get(relyPosition).getDri_yhbh();
                    String name = comments.get(position).getCommentuserid().get(relyPosition).getNc();
                    commentInput.setHint("回复" + name);
                    showInput();
                }
            }
        });

        commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_comment_delete:
                        // Deleting a top-level comment sends its dri_id; the same server action is
                        // used for replies in deleteReply.
                        int drid = comments.get(position).getDri_id();
                        deleteComment(drid, position);
                        break;
                    case R.id.tv_comment_add:
                        // Adding a comment under a top-level comment makes that comment the parent
                        // and its author the recipient.
                        parentId = comments.get(position).getDri_id()+"";
                        replyUserCode = comments.get(position).getDri_yhbh();
                        commentInput.setHint("评论"+comments.get(position).getNc());
                        showInput();
                        break;
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested after a 500 ms delay posted on the list.
                commentList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request and is lowered again if the
                        // request fails, so a retry asks for the same page.
                        pageIndex++;
                        loadComments(false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new j() {
            @Override
            public void b(TwinklingRefreshLayout refreshLayout) {
                // A refresh goes back to page 1, so the response handler clears the list and
                // refills it from the first page.
                pageIndex = 1;
                loadComments(false);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                finish();
            }
        });
    }

    private void submitComment() {
        String m = commentInput.getText().toString().trim();
        // Text that is blank after trimming is rejected with a toast and no request is sent.
        if(TextUtils.isEmpty(m)) {
            MessageUtils.getInstance().showToastWithContext(this, "请填写回复内容");
            return;
        }
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams requestParams = new ServerRequestParams("addDynamicComment");
        requestParams.a("did", dynamicId);
        String userid = sharedPrefs.getString("ROLE_ID", "");
        requestParams.a("userid", userid);
        requestParams.a("dcontent", m);
        requestParams.a("parentDid", parentId);
        // no reply notification is addressed to the current user
        requestParams.a("duserid", replyUserCode.equals(userid) ? "":replyUserCode);
        e.a(this).a(url, requestParams, new BaseJsonHandler(this, true, requestParams){

            @Override
            public void handleData(String response) {
                // After a successful post the input is closed and the thread is reloaded from page
                // 1, so the new comment shows with the fields the server sends back. RESULT_OK
                // tells the calling screen that something changed.
                setResult(RESULT_OK);
                hideInput();
                pageIndex = 1;
                loadComments(false);
            }
        });
    }

    private void loadDetail() {
        ServerRequestParams requestParams = new ServerRequestParams("getReplyInfoByid");
        String userid = sharedPrefs.getString("ROLE_ID", "");
        requestParams.a("userid", userid);
        requestParams.a("did", dynamicId);
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, true, requestParams){

            @Override
            public void handleData(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    String data = Function.getInstance().getString(jsonObj, "data");
                    // A missing or "[]" data field hides the bottom bar, so no like or comment can
                    // be made on a post that returned nothing.
                    if(data == null || "[]".equals(data)) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        JSONObject itemObj = new JSONObject(data);
                        zanState = Function.getInstance().getInteger(itemObj, "sfdz");
                        replyUserCode = Function.getInstance().getString(itemObj, "cdi_name");
                        // If the stored user id equals this post's "cdi_name" value, the adapter
                        // is told it may delete every comment.
                        if(sharedPrefs.getString("ROLE_ID", "'").equals(replyUserCode)) {
                            commentAdapter.setCanDeleteAll(true);
                        }
                        if(zanState == 1) {
                            zanIcon.setImageResource(R.mipmap.wel_new_student_zan);
                            zanText.setText("已赞");
                        }else {
                            zanIcon.setImageResource(R.mipmap.wel_new_student_quxiao_zan);
                            zanText.setText("赞");
                        }
                        // load the full-size image instead of the thumbnail
                       String imgUrl = Function.getInstance().getString(itemObj, "txdz").replace("/thumb", "");
                        // R.mipmap.rentou is shown while the avatar loads or if loading fails.
                        GlideManager.getInstance().loadImageWithPlaceholder(NewStudentDynamicDetailActivity.this, imgUrl, headIcon, R.mipmap.rentou);
                        String nickname = Function.getInstance().getString(itemObj, "nc");
                        nicknameView.setText(nickname);
                        String releaseTime = Function.getInstance().getString(itemObj, "cdi_time");
                        // The raw "cdi_time" value is reformatted to minute precision for display.
                        releaseTimeView.setText(DateUtils.formatDateTimeString(releaseTime, "yyyy-MM-dd HH:mm"));
                        String replyText = Function.getInstance().getString(itemObj, "cdi_content");
                        if(!TextUtils.isEmpty(replyText)) {
                            contentView.setText(replyText);
                            contentView.setVisibility(View.VISIBLE);
                        } else {
                            contentView.setVisibility(View.GONE);
                        }

                        String imgUrlArr = Function.getInstance().getString(itemObj, "cdi_url");
                        // "cdi_url" is a comma-separated list of image URLs; an empty value hides
                        // the image area.
                        if(!TextUtils.isEmpty(imgUrlArr)) {
                            // Each image is a square one third of the screen width less 80 px; on
                            // a screen 1080 px wide that is 360 - 80 = 280 px per side.
                            int width = (ScreenUtils.getScreenWidth(NewStudentDynamicDetailActivity.this) / 3) - 80;
                            int height = width;
                            imageListLayout.setVisibility(View.VISIBLE);
                            String[] imgUrls = imgUrlArr.split(",");
                            for(int i = 0; i < imgUrls.length; i++) {
                                ImageView imageView = new ImageView(NewStudentDynamicDetailActivity.this);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                        width, height
                                ));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Each image is shown at full size by removing "/thumb" from its
                                // URL.
                                GlideManager.getInstance().loadImageWithDefaults(NewStudentDynamicDetailActivity.this, imgUrls[i].replace("/thumb", ""), imageView);
                                final int index = i;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The pager gets the URLs as the server sent them, with
                                        // "/thumb" left in, and opens at the tapped image through
                                        // the captured index.
                                        String[] imgs = imgUrlArr.split(",");
                                        ArrayList<String> imgList = new ArrayList<>();
                                        for (String img : imgs) {
                                            imgList.add(img);
                                        }
                                        BitmapUtils.openImagePager(NewStudentDynamicDetailActivity.this, index, imgList);
                                    }
                                });
                                imageListLayout.addView(imageView);
                            }
                        } else {
                            imageListLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call is outside the try block, so comments still load after a detail parse
                // error. true marks this as the first load, which may open the input.
                loadComments(true);
            }
        });
    }

    /**
     * Hiding the input also clears the text field, so an unsent draft is lost; the bottom bar
     * comes back in place of the input layer.
     */
    private void hideInput() {
        KeyboardUtils.hideSoftKeyboard(this);
        commentInput.setText("");
        inputLayer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        commentInput.clearFocus();
        SystemUtils.hideSoftInputForView(commentInput);
    }

    /**
     * Focus is requested before the keyboard is shown so the keyboard attaches to the comment
     * field; the bottom bar is hidden while the input is up.
     */
    private void showInput() {
        commentInput.requestFocus();
        inputLayer.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftKeyboard(commentInput);
        bottomLayout.setVisibility(View.GONE);
    }

    private void loadComments(final boolean isShow) {
        ServerRequestParams requestParams = new ServerRequestParams("getDynamicDetailByDid");
        String userid = sharedPrefs.getString("ROLE_ID", "");
        requestParams.a("userid", userid);
        requestParams.a("did", dynamicId);
        requestParams.a("page", pageIndex);
        requestParams.a("pageCount", pageCount);
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, false, requestParams){

            @Override
            public void handleData(String response) {
                try {
                    // The list is cleared when the response arrives, not when the request is sent,
                    // so old comments stay on screen during a refresh.
                    if(pageIndex == 1) {
                        comments.clear();
                    }
                    JSONObject jsonObj = new JSONObject(response);
                    String data = Function.getInstance().getString(jsonObj, "data");
                    if(data == null || "[]".equals(data)) {
                        commentAdapter.loadMoreEnd();
                    } else {
                        JSONArray jsonArray = new JSONArray(data);
                        for(int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObj = jsonArray.getJSONObject(i);
                            // Each array element wraps its comment as a JSON string under its own
                            // "data" key, and that string is parsed into a CommentBean; entries
                            // that parse to null are skipped.
                            String item = Function.getInstance().getString(itemObj, "data");
                            CommentBean commentBean = JsonParser.parseObject(item, CommentBean.class);
                            if(commentBean != null) {
                                comments.add(commentBean);
                            }
                        }
                        // comments.size() counts the whole accumulated list. For example, a first
                        // page of 7 comments with pageCount 10 gives 7 < 10, so load-more ends,
                        // while 10 or more lets the adapter ask for another page.
                        if(comments.size() < pageCount) {
                            commentAdapter.loadMoreEnd();
                        } else {
                            commentAdapter.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The page number never drops below 1, so a failed first-page load keeps
                    // pageIndex at 1.
                    if(pageIndex > 1) {
                        pageIndex--;
                    }
                    commentAdapter.loadMoreFail();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Same rollback as the parse-failure path, here for the request's failure
                // callback, so the adapter's retry asks for the same page.
                if(pageIndex > 1) {
                    pageIndex--;
                }
                commentAdapter.loadMoreFail();
            }

            @Override
            public void a() {
                super.a();
                // The refresh indicator and the adapter are updated here whether the load
                // succeeded or failed.
                refreshLayout.d();
                commentAdapter.notifyDataSetChanged();
                boolean isShowInput = getIntent().getBooleanExtra("isShowInput", false);
                // The input opens automatically only after the first load started by loadDetail,
                // and only when the launching intent set "isShowInput" to true.
                if(isShow && isShowInput) {
                    showInput();
                }
            }
        });
    }

    private void giveThumbsUp(final int state, String did) {
        ServerRequestParams requestParams = new ServerRequestParams("giveTheThumbsupForDynamic");
        requestParams.a("state", state);
        requestParams.a("did", did);
        requestParams.a("userid", sharedPrefs.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, true, requestParams){

            @Override
            public void handleData(String response) {
                // zanState and the icon change only after the server accepts the request, so a
                // failed request leaves the previous state on screen.
                if(state == 1){
                    zanState = 1;
                    zanText.setText("已赞");
                    zanIcon.setImageResource(R.mipmap.wel_new_student_zan);
                }else {
                    zanText.setText("赞");
                    zanIcon.setImageResource(R.mipmap.wel_new_student_quxiao_zan);
                    zanState = 0;
                }
                setResult(RESULT_OK);
            }
        });
    }

    private void deleteComment(int drid, final int position) {
        ServerRequestParams requestParams = new ServerRequestParams("delDynamicCommentByDrid");
        requestParams.a("drid", drid);
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, true, requestParams){

            @Override
            public void handleData(String response) {
                setResult(RESULT_OK);
                // The row is removed only on success, using the position captured when the delete
                // was tapped.
                comments.remove(position);
                commentAdapter.notifyDataSetChanged();
            }
        });
    }

    private void deleteReply(int drid, final int position, final int replyPosition) {
        ServerRequestParams requestParams = new ServerRequestParams("delDynamicCommentByDrid");
        requestParams.a("drid", drid);
        e.a(this).a(AppConfig.secondaryApiUrl, requestParams, new BaseJsonHandler(this, true, requestParams){

            @Override
            public void handleData(String response) {
                // Only the reply is removed from its parent's nested list, and the parent comment
                // stays in place.
                comments.get(position).getCommentuserid().remove(replyPosition);
                commentAdapter.notifyDataSetChanged();
            }
        });
    }
}
