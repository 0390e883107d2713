/*
 * Runs a photo review screen: it lists people filtered by a review state, shows the selected
 * person's photos in a pager, and posts approve or reject verdicts for them. init builds the views
 * and calls getAuditPhotoUrlAndAuthority. That call stores the review standard image URL and the
 * reviewer's role, and when the role is nonzero it starts getData for the paged list and
 * getDataCount for the total. getData appends each page to users, and on page 1 it selects person
 * 0 and passes their photo entries through showPhotos into imageViews, which MyViewPagerAdapter
 * displays. changepager posts a verdict for the photo at currentPhoto, then either moves the pager
 * to the second photo or calls getNextList to select the next person. users, currentIndex,
 * currentPhoto, currentPage, photoUrls and imageViews are shared by all these paths, and a filter
 * change or reload resets them together.
 */
package com.valnorix.cplusschool.faceDetection;

import app.util.json.JsonParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.faceDetection.adapter.PhotoGraphMatchAdapter;
import com.valnorix.cplusschool.faceDetection.bean.PhotoGraph;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description ：照片审核界面
 */
public class PhotoGraphMatchActivity extends ImmersiveBaseActivity {

    private RecyclerView recyclerView;  // 学生审核人员列表
    private RelativeLayout emptyView;
    private RelativeLayout stateSelector;
    private TextView countText;         // 学生审核人数
    private TextView statusLabel;       // 学生审核状态
    private TextView standardText;      // 审核标准
    private TextView stateText;         // 审核状态
    private ViewPager photoPager;       // 图片轮播
    private TextView titleText;         // 当前展示的学生标题信息
    private ImageView backButton;       // 返回上一级
    private ImageView photoImage;       // 照片展示
    private ImageView expandButton;     // 照片的展开或者收缩
    private TextView reloadButton;      // 重新加载
    private Button approveButton;       // 审核通过
    private Button rejectButton;        // 审核不通过
    private TwinklingRefreshLayout refreshLayout;   // 刷新，加载的布局
    private SharePreferenceUtils preferences;        // 用户信息
    /**
     * The same list instance is handed to PhotoGraphMatchAdapter, so every add, clear or flag
     * change here must be followed by a notify call on the adapter.
     */
    private List<PhotoGraph.DataBean.UsersBean> users;  // 列表数据

    private int screenHeight;   // 屏幕高度
    private int screenWidth;    // 屏幕宽度
    private int imageHeight;    // 照片高度
    private int thumbnailWidth; // 照片的缩略图宽度

    /**
     * Index into users of the highlighted person. changepager, the list click handler and
     * getNextList read it, and refresh, reload and a state change reset it to 0.
     */
    private int currentIndex = 0;   // 当前选择的学生索引
    /**
     * 0 or 1, the pager page a verdict applies to. onPageSelected updates it, changepager moves it
     * to 1 after a first-photo success, and it returns to 0 whenever a new person is shown.
     */
    private int currentPhoto = 0;   // 当前选择照片
    /**
     * Starts at 1. Load-more and getNextList raise it, and the response handler in getData clears
     * users when it is 1.
     */
    private int currentPage = 1;    //列表数据的当前页数
    private int pageSize = 10;      // 列表数据每页的数量
    /**
     * Multiplied by imageHeight to give thumbnailWidth; for example 600 * 0.71 gives 426.
     */
    private double imageRatio = 0.71;   // 身份证照和二寸照片的系数
    private String baseUrl = "";    // 服务器的基本地址
    private boolean expanded = false;   // 照片的展开或者收缩的状态
    /**
     * Holds the id of the chosen stateList entry (0, 1 or 2). getData and getDataCount send it as
     * sh_state, and getDataCount picks the count label from it.
     */
    private int auditState = 0;         // 学生审核的状态
    /**
     * Filled from the authority response. 0 hides the verdict buttons and the pager and skips list
     * loading; any other value is also sent as the "state" parameter of both list requests.
     */
    private int role = 0;               // 获取审核人员荣登级
    private String auditUrl = "";       // 审核标准的URL
    /**
     * Shows the review standard image. It cannot be cancelled by back or an outside tap, so only
     * the close button or a tap on dialogView dismisses it.
     */
    private Dialog dialog;
    private SelectDialog stateDialog;
    private View dialogView;
    private ImageView dialogImage;
    private ImageButton dialogCloseButton;

    /**
     * One params object is shared by the expand button and the page tap handler, which both change
     * its height and reapply it to photoImage.
     */
    private RelativeLayout.LayoutParams imageLayoutParams;      // 照片大小的参数配置类
    private MyViewPagerAdapter pagerAdapter;
    private PhotoGraphMatchAdapter adapter;
    /**
     * The same list instance backs pagerAdapter, so clearing or refilling it and then calling
     * notifyDataSetChanged replaces the pager pages.
     */
    private List<View> imageViews = new ArrayList<>();
    /**
     * The selected person's photo entries, copied from users. showPhotos builds one pager page for
     * each entry.
     */
    private List<PhotoGraph.DataBean.UsersBean.UrlBean> photoUrls = new ArrayList<>();
    /**
     * The order matters: a dialog position indexes this list directly, and each id is parsed to an
     * int for auditState.
     */
    private List<CommonBean> stateList; // 状态列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before setListener, because every listener is attached to a view or
        // adapter that init assigns.
        setContentView(R.layout.face_photo_math);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        photoImage = (ImageView) findViewById(R.id.imageview);
        reloadButton = (TextView) findViewById(R.id.tv_disa);

        // Built once and reused. Its content view is set each time it is shown, in the standard
        // button handler.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Inflated without a parent. The dialog window receives it as content later.
        dialogView = LayoutInflater.from(this).inflate(R.layout.tandialog_sign, null);
        dialogImage = (ImageView) dialogView.findViewById(R.id.tanimg);
        dialogCloseButton = (ImageButton) dialogView.findViewById(R.id.dialog_pre_entry_close);

        stateList = new ArrayList<>();
        stateList.add(new CommonBean("0", "待审核"));
        stateList.add(new CommonBean("1", "已通过"));
        stateList.add(new CommonBean("2", "已驳回"));

        stateSelector = (RelativeLayout) findViewById(R.id.rl_select_state);    // 状态的选择框
        stateText = (TextView) findViewById(R.id.tv_select_state);
        stateText.setText("待审核");

        standardText = (TextView) findViewById(R.id.tv_next);
        standardText.setText("审核标准");

        countText = (TextView) findViewById(R.id.count);
        statusLabel = (TextView) findViewById(R.id.countid);
        expandButton = (ImageView) findViewById(R.id.imagebtn);
        photoPager = (ViewPager) findViewById(R.id.img_viewpager);

        // Worked example: a content height of 1500 gives imageHeight 600 and thumbnailWidth
        // (int)(600 * 0.71) = 426.
        screenHeight = ScreenUtils.getContentHeight(this);
        imageHeight = screenHeight * 2 / 5; // 当前照片的设置高度屏幕的ie 2/5
        screenWidth = ScreenUtils.getScreenWidth(this);

        thumbnailWidth = (int) (imageHeight * imageRatio);

        // The main photo spans the full screen width and imageHeight; the expand toggle later
        // halves this height.
        imageLayoutParams = new RelativeLayout.LayoutParams(screenWidth, imageHeight);
        photoImage.setLayoutParams(imageLayoutParams);

        // The adapter reads imageViews live, so later edits to that list take effect only after
        // its notifyDataSetChanged.
        pagerAdapter = new MyViewPagerAdapter(imageViews);
        photoPager.setAdapter(pagerAdapter);

        rejectButton = (Button) findViewById(R.id.bohui);
        approveButton = (Button) findViewById(R.id.tongguo);

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("functionName"));

        preferences = new SharePreferenceUtils(PhotoGraphMatchActivity.this);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rlv__list);
        // Paging is driven by the adapter's load-more listener rather than by the refresh layout,
        // so the layout only handles pull-to-refresh.
        refreshLayout.setEnableLoadmore(false);     // 关闭加载更多
        refreshLayout.setEnableRefresh(true);       // 设置可以加刷新
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL, 5, getResources().getColor(R.color.gray_toumming)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);    // 设置悬浮的刷新
        refreshLayout.setEnableOverScroll(false);   // 取消低层当拉的橙色
        refreshLayout.setHeaderHeight(140);         // 刷新的高度
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        emptyView = (RelativeLayout) findViewById(R.id.rl_nodata);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // users must exist before the adapter is built, since the adapter keeps this exact
        // instance.
        users = new ArrayList<>();
        adapter = new PhotoGraphMatchAdapter(users);
        recyclerView.setAdapter(adapter);

        // List loading is chained from this response, which supplies the role that decides whether
        // any data is requested.
        getAuditPhotoUrlAndAuthority();
        // The pager stays hidden until the authority response reports a nonzero role.
        photoPager.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The close button and a tap anywhere on the dialog view both dismiss the standard dialog.
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Loads auditUrl into dialogImage, resizes the image once it is ready, then shows the
        // dialog. An empty auditUrl hides this button in the authority handler.
        standardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行资源的加载，在资源加载完成之后进入对于的比例，
                GlideManager.getInstance().loadImageWithListener(PhotoGraphMatchActivity.this, auditUrl, dialogImage,
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to the request itself,
                                // so no custom error view is shown.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Worked example: a screen width of 1080 gives a width of 720 and
                                // a height of (int)(720 / 0.52) = 1384.
                                int screenWidth = ScreenUtils.getScreenWidth(PhotoGraphMatchActivity.this);
                                ViewGroup.LayoutParams params = dialogImage.getLayoutParams();
                                params.width = screenWidth * 2 / 3;
                                params.height = (int)(params.width / 0.52);
                                dialogImage.setLayoutParams(params);
                                // Returning false lets the request place the drawable into
                                // dialogImage after this resize.
                                return false;
                            }
                        });
                dialog.show();
                // The custom view is installed after show(), and this is repeated every time the
                // dialog opens.
                dialog.getWindow().setContentView((RelativeLayout) dialogView);
            }
        });

        //选择审核状态的事件监听
        stateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, with the current state text passed as the
                // preselected entry.
                if (stateDialog != null) {
                    stateDialog = null;
                }
                stateDialog = new SelectDialog(PhotoGraphMatchActivity.this, "选择审核状态", stateList, stateText.getText().toString());
                // The item listener is attached through the static listView field, so it acts on
                // the list of the dialog built just above.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // For example, picking position 2 shows "已驳回" and sets auditState to 2.
                        // Paging, selection, photos and pages are then reset, and page 1 and the
                        // count are requested for the new filter.
                        stateText.setText(stateList.get(position).getDes());
                        auditState = Integer.parseInt(stateList.get(position).getId());
                        if (users.size() > 0) {
                            users.clear();
                        }
                        currentPage = 1;
                        currentIndex = 0;
                        photoUrls.clear();
                        imageViews.clear();
                        users.clear();
                        pagerAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                        getData();
                        getDataCount();
                        stateDialog.dismiss();
                    }
                });
                stateDialog.show();
            }
        });

        // Highlights the tapped person and clears the old highlight unless it is the same row. It
        // then copies that person's photo entries, sets the title to name-number and rebuilds the
        // pager from the first photo.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                users.get(position).setChecked(true);
                adapter.notifyItemChanged(position);

                if (currentIndex != position) {
                    users.get(currentIndex).setChecked(false);
                    adapter.notifyItemChanged(currentIndex);
                }
                currentIndex = position;

                imageViews.clear();
                photoUrls.clear();
                photoUrls.addAll(users.get(position).getUrl());
                titleText.setText(users.get(position).getXm() + "-" + users.get(position).getZgh());
                showPhotos(photoUrls);
                // Set after showPhotos has moved the pager to item 0, so a verdict targets the
                // first photo.
                currentPhoto = 0;
            }
        });

        // 照片的放大或者缩小事件监听
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded) {
                    expandButton.setImageResource(R.mipmap.shrink);
                    imageLayoutParams.height = imageHeight / 2;
                    photoImage.setLayoutParams(imageLayoutParams);
                } else {
                    expandButton.setImageResource(R.mipmap.expansion);
                    imageLayoutParams.height = imageHeight;
                    photoImage.setLayoutParams(imageLayoutParams);
                }
                expanded = !expanded;
            }
        });

        // 列表加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay, raises currentPage and fetches that page. getData appends
                // results because the page is no longer 1.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug("TAG", currentPage + " 上拉加载更多数据 ");
                        currentPage++;
                        getData();
                    }
                }, 500);
            }
        });

        //重新加载事件监听
        reloadButton.setOnClickListener(new View.OnClickListener() {
            // Applies the same reset as a state change but keeps the current auditState, then
            // requests page 1 and the count.
            @Override
            public void onClick(View v) {
                //重新加载
                currentPage = 1;
                currentIndex = 0;
                photoUrls.clear();
                imageViews.clear();
                users.clear();
                pagerAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                getData();
                getDataCount();
                getData();
                getDataCount();
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                LogUtils.logDebug("TAG", currentPage + " 下拉刷新数据 ");
                // The page number and selection are reset. The page-1 branch of the response handler clears
                // the old entries, so the list stays visible until new data arrives.
                currentPage = 1;
                currentIndex = 0;
                getData();
            }
        });

        //审核不通过事件监听
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepager(2);
            }
        });

        //审核通过事件监听
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepager(1);
            }
        });

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoGraphMatchActivity.this.finish();
            }
        });

        //滑动列表
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPhoto = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one page per photo entry. A single entry gets a second placeholder page with an empty
     * URL, state 0 and the opposite angle label: angle 1 shows "证件照" first and adds a "自拍照"
     * placeholder. An empty list builds no pages.
     */
    private void showPhotos(List<PhotoGraph.DataBean.UsersBean.UrlBean> photoUrls) {
        imageViews.clear();
        LayoutInflater inflater = LayoutInflater.from(PhotoGraphMatchActivity.this);
        if (photoUrls.size() == 1) {
            PhotoGraph.DataBean.UsersBean.UrlBean bean = photoUrls.get(0);
            View view = addImageView(inflater, 1, bean.getRi_imagesurl(),
                    bean.getRi_state(), bean.getRi_imagesangle());
            imageViews.add(view);
            if (bean.getRi_imagesangle() == 1) {
                view = addImageView(inflater, 2, "", 0, 0);
            } else {
                view = addImageView(inflater, 2, "", 0, 1);
            }
            imageViews.add(view);
        } else {
            for (int i = 0; i < photoUrls.size(); i++) {
                PhotoGraph.DataBean.UsersBean.UrlBean bean = photoUrls.get(i);
                View view = addImageView(inflater, i + 1, bean.getRi_imagesurl(),
                        bean.getRi_state(), bean.getRi_imagesangle());
                imageViews.add(view);
            }
        }

        // The adapter is notified before the pager is moved to page 0, so the move lands on the
        // rebuilt pages.
        pagerAdapter.notifyDataSetChanged();
        photoPager.setCurrentItem(0);
    }

    /**
     * Inflates one pager page. The label is num plus " 证件照" when angle is 1 and " 自拍照" otherwise.
     * An empty url loads the placeholder resource, and any other url is loaded from baseUrl + url
     * at thumbnailWidth × imageHeight, with the same placeholder used while loading and on error.
     */
    public View addImageView(LayoutInflater inflater, int num, String url, final int state, int angle) {
        View customView = inflater.inflate(R.layout.face_photo_show_item, null);
        TextView textView = (TextView) customView.findViewById(R.id.image_num);
        textView.setText(num + (angle == 1 ? " 证件照" : " 自拍照"));

        ImageView photoImage = (ImageView) customView.findViewById(R.id.image);
        // Clears any previous drawable before the new load starts.
        photoImage.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            GlideManager.getInstance().loadResourceImageWithSize(PhotoGraphMatchActivity.this,
                    R.mipmap.zhanwei, thumbnailWidth, imageHeight, photoImage);
        } else {
            GlideManager.getInstance().loadImageWithSize(PhotoGraphMatchActivity.this, baseUrl + url, thumbnailWidth, imageHeight,
                    R.mipmap.zhanwei, R.mipmap.zhanwei, photoImage);
        }
        ImageView stateImage = (ImageView) customView.findViewById(R.id.state);
        // State 2 gets the reject icon, state 1 the pass icon, and any other value no icon.
        if (state == 2) {
            stateImage.setImageResource(R.mipmap.online_test_apply_bohui);
        } else if (state == 1) {
            stateImage.setImageResource(R.mipmap.online_test_apply_tong);
        } else {
            stateImage.setImageDrawable(null);
        }
        // Tapping a page toggles the main photo size in the same way as the expand button, so both
        // controls share the expanded flag.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expanded) {
                    expandButton.setImageResource(R.mipmap.shrink);
                    imageLayoutParams.height = imageHeight / 2;
                    PhotoGraphMatchActivity.this.photoImage.setLayoutParams(imageLayoutParams);
                } else {
                    expandButton.setImageResource(R.mipmap.expansion);
                    imageLayoutParams.height = imageHeight;
                    PhotoGraphMatchActivity.this.photoImage.setLayoutParams(imageLayoutParams);
                }
                expanded = !expanded;
            }
        });
        return customView;
    }

    /**
     * ViewPage 适配器
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> views;
        /**
         * Number of upcoming getItemPosition() calls that must still answer POSITION_NONE. It is
         * set to the larger of the page count and the live page count on each notifyDataSetChanged().
         */
        private int pendingResets = 0;

        public MyViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // Read live from the shared list, so it reflects any clear or add done since the last
            // notify.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are identified by identity: the object returned from instantiateItem is the
            // view itself.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list's own view is added to the container. A view can have only one parent, so
            // destroyItem must remove it before the same view can be added again.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Each call uses up one pending reset and returns POSITION_NONE, which makes ViewPager
            // destroy that page and instantiate it again from the list. Example: two pages and two
            // live children set the count to 2, so both pages are rebuilt, after which the default
            // answer keeps pages in place.
            if (pendingResets > 0) {
                pendingResets--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The count must be taken before calling super, because super triggers the
            // getItemPosition() calls that consume it. Live pages are counted too, so pages left
            // over from a longer list are also forced out.
            pendingResets = Math.max(getCount(), photoPager.getChildCount());
            super.notifyDataSetChanged();
        }
    }

    /**
     * Sends an approve (1) or reject (2) verdict for the photo currently shown for the selected
     * person. It requires users to be non-empty and currentIndex to be valid. The case is chosen
     * by currentPhoto: on page 0 with two photos, the pager advances to page 1 after success; on
     * page 0 with one photo, or on page 1 with two photos, it moves on to the next person. Any
     * other case sends nothing.
     */
    public void changepager(final int state) {
        if (currentPhoto == 0) {  //如果当前是第一张照片  并且为两张照片   审核通过或驳回后 直接进入第二张  否则获取下一个人员并展示第一张

            // Two photos on the first page: after success, the person's first entry and photoUrls
            // are updated, the pages are rebuilt so the state icon shows, and the pager moves to
            // the second photo.
            if (users.get(currentIndex).getUrl().size() == 2) {   //如果当前人员中是两张照片
                int id = users.get(currentIndex).getUrl().get(currentPhoto).getRi_id();
                // The endpoint and the four parameters are the same in all three branches; only
                // the photo id and where the flow goes next differ.
                String urlString = AppConfig.pushAlias + "check_photos";
                LogUtils.logDebug("TAG", urlString + "   " + id);
                f params = new f();
                params.a("photoIds", id);
                params.a("sh_state", state);
                params.a("userid", preferences.getString("ROLE_ID", ""));
                params.a("schoolCode", preferences.getString("schoolCode", ""));
                e httpClient = e.a(PhotoGraphMatchActivity.this);
                // The three-argument callback shows the status code and message as a toast; the
                // two-argument one handles the response body.
                httpClient.a(urlString, false, params, new g() {
                    @Override
                    public void c() {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(int statusCode, String errorMsg, Throwable e) {
                        MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, statusCode + ":" + errorMsg);
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = Function.getInstance().getString(jsonObject, "code");
                            int result = Function.getInstance().getInteger(jsonObject, "data");
                            // Success requires both code "success" and a data value above 0;
                            // anything else shows a failure toast and changes no state.
                            if ("success".equals(code) && result > 0) {
                                if (state == 1) {
                                    MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第一张照片审核通过成功");
                                } else {
                                    MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第一张照片审核驳回成功");
                                }
                                users.get(currentIndex).getUrl().get(0).setRi_state(state);   //获取第一张照片  人员状态置为state
                                adapter.notifyItemChanged(currentIndex);           //更新列表(验证状态变化)
                                photoUrls.get(0).setRi_state(state);
                                // showPhotos moves the pager back to page 0, so currentPhoto is
                                // raised and the pager is moved to page 1 only after it returns.
                                showPhotos(photoUrls);
                                currentPhoto++;
                                photoPager.setCurrentItem(1);  //展示下一张照片
                            } else {
                                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, "操作失败请重试或联系管理员");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else { //  当前只有一张照片
                // A person with fewer or more than two entries: the first entry, at index 0, is
                // judged. After success, the icon is refreshed and the flow moves to the next
                // person.
                int id = users.get(currentIndex).getUrl().get(currentPhoto).getRi_id();
                String urlString = AppConfig.pushAlias + "check_photos";
                LogUtils.logDebug("TAG", urlString + "   " + id);
                f params = new f();
                params.a("photoIds", id);
                params.a("sh_state", state);
                params.a("userid", preferences.getString("ROLE_ID", ""));
                params.a("schoolCode", preferences.getString("schoolCode", ""));
                e httpClient = e.a(PhotoGraphMatchActivity.this);
                httpClient.a(urlString, false, params, new g() {
                    @Override
                    public void c() {

                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void a(int statusCode, String errorMsg, Throwable e) {
                        MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, statusCode + ":" + errorMsg);
                    }

                    @Override
                    public void a(int statusCode, String content) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String code = Function.getInstance().getString(jsonObject, "code");
                            int result = Function.getInstance().getInteger(jsonObject, "data");
                            if ("success".equals(code) && result > 0) {
                                if (state == 1) {
                                    MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第一张照片审核通过成功");
                                } else {
                                    MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第一张照片审核驳回成功");
                                }
                                users.get(currentIndex).getUrl().get(0).setRi_state(state);   //获取第一张照片  人员状态置为state
                                adapter.notifyItemChanged(currentIndex);           //更新列表(验证状态变化)
                                photoUrls.get(0).setRi_state(state);
                                showPhotos(photoUrls);   //只有一张 跟新界面刷新 第一张的图片状态  不用切换
                                getNextList();    //获取下一个人员
                            } else {
                                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, "操作失败请重试或联系管理员");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else if (currentPhoto == 1 && users.get(currentIndex).getUrl().size() > 1) {   //如果当前是第二张照片  //审核通过或驳回后 直接获取下一个人员并展示第一张
            int id = users.get(currentIndex).getUrl().get(currentPhoto).getRi_id();
            String urlString = AppConfig.pushAlias + "check_photos";
            LogUtils.logDebug("TAG", urlString + "   " + id);
            f params = new f();
            params.a("photoIds", id);
            params.a("sh_state", state);
            params.a("userid", preferences.getString("ROLE_ID", ""));
            params.a("schoolCode", preferences.getString("schoolCode", ""));
            e httpClient = e.a(PhotoGraphMatchActivity.this);
            httpClient.a(urlString, false, params, new g() {
                @Override
                public void c() {

                }

                @Override
                public void a() {

                }

                @Override
                public void a(int statusCode, String errorMsg, Throwable e) {
                    MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, statusCode + ":" + errorMsg);
                }

                @Override
                public void a(int statusCode, String content) {
                    try {
                        LogUtils.logDebug("TAG", "===---====" + content);
                        JSONObject jsonObject = new JSONObject(content);
                        String code = Function.getInstance().getString(jsonObject, "code");
                        int result = Function.getInstance().getInteger(jsonObject, "data");
                        if ("success".equals(code) && result > 0) {
                            users.get(currentIndex).getUrl().get(1).setRi_state(state);   //获取第二张张照片  人员状态置为state
                            adapter.notifyItemChanged(currentIndex);           //更新列表(验证状态变化)
                            if (state == 1) {
                                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第二张照片审核通过成功");
                            } else {
                                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, users.get(currentIndex).getXm() + "的第二张照片审核驳回成功");
                            }
                            getNextList();    //获取下一个人员
                        } else {
                            MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, "操作失败请重试或联系管理员");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /*
   * 获取审核标准的url地址和用户审核权限
   * */
    public void getAuditPhotoUrlAndAuthority() {
        String apiUrl = AppConfig.secondaryApiUrl;
        final ServerRequestParams params = new ServerRequestParams("getAuditPhotoUrlAndAuthority");
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e httpClient = e.a(PhotoGraphMatchActivity.this);
        httpClient.a(apiUrl, params, new BaseJsonHandler(PhotoGraphMatchActivity.this, false, params) {
            @Override
            public void handleData(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    auditUrl = Function.getInstance().getString(jsonObject, "url");
                    role = Function.getInstance().getInteger(jsonObject, "role");

                    if (!"".equals(auditUrl)) {
                        standardText.setVisibility(View.VISIBLE);
                    } else {
                        standardText.setVisibility(View.GONE);
                    }
                    if (role == 0) {      // 没有审核权限
                        approveButton.setVisibility(View.GONE);
                        rejectButton.setVisibility(View.GONE);
                        photoPager.setVisibility(View.GONE);
                    } else {        //有审核权限获取审核数据和审核状态
                        getData();
                        getDataCount();
                        photoPager.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a() {
                super.a();
            }
        });
    }

    /*
    * 获取当前页的人员列表
    * */
    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.pushAlias + "get_photo_lists";
        f params = new f();
        params.a("state", role);  // 0、1
        params.a("departCode", preferences.getString("SSEJDWM", "0"));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("sh_state", auditState);   //0待审核    1已通过    2已驳回
        params.a("check_userid", "");
        params.a("username", "");         //人员名字或是职工号
        params.a("page", currentPage);
        params.a("pageCount", pageSize);
        e httpClient = e.a(PhotoGraphMatchActivity.this);
        httpClient.a(url, false, params, new g() {
            @Override
            public void c() {
            }

            @Override
            public void a() {
                // Runs for any outcome: it ends the refresh animation, redraws the list, and shows
                // the empty view whenever users ends up empty.
                refreshLayout.d();      // 结束刷新和加载
                adapter.notifyDataSetChanged();
                if (users.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }

            @Override
            public void a(int statusCode, String errorMsg, Throwable e) {
                // On error, load-more is marked failed and the empty view replaces the list, even
                // if earlier pages are still held in users.
                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, statusCode + ":" + errorMsg);
                adapter.loadMoreFail();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void a(int statusCode, String content) {
                LogUtils.logDebug("TAG", "--**********-" + content);
                try {
                    // The clear happens before parsing, so a page-1 response that fails to parse
                    // leaves the list empty.
                    if (currentPage == 1) {
                        photoUrls.clear();
                        users.clear();
                    }
                    PhotoGraph photoGraph = JsonParser.parse(content, PhotoGraph.class);
                    if (photoGraph != null && "success".equals(photoGraph.getCode())) {
                        if (photoGraph.getData().getUsers().size() > 0) {
                            users.addAll(photoGraph.getData().getUsers());
                            // Only a first-page load with the selection at 0 resets the pager to
                            // the first person; later pages only append rows. Refresh and reset
                            // paths set currentIndex to 0 so that they pass this check.
                            if (currentIndex == 0 && currentPage == 1) {  //第一个人的信息放入展示图片列表中
                                photoUrls.clear();
                                imageViews.clear();
                                baseUrl = "http://" + photoGraph.getURI() + "/";
                                PhotoGraph.DataBean.UsersBean user = photoGraph.getData().getUsers().get(0);
                                titleText.setText(user.getXm() + "-" + user.getZgh());
                                // Photos are shown only when the first person has at least one
                                // entry.
                                if (user.getUrl().size() > 0 && currentPage == 1) {   //停留在第一页 才用更新照片界面   否则为 底部 刷新获取条数
                                    photoUrls.addAll(user.getUrl());
                                    LogUtils.logDebug("TAG", "initView   ");
                                    showPhotos(photoUrls);
                                }
                                users.get(0).setChecked(true);
                            }
                            // A short page ends paging: 7 results with pageSize 10 calls
                            // loadMoreEnd, while exactly 10 leaves load-more open for another
                            // request.
                            if (photoGraph.getData().getUsers().size() < pageSize) {     // 判断是否可以加载更多
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {        // 当前没数据了
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.loadMoreEnd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
   * 获取人员数量（待审核，已通过，已驳回）
   * */
    public void getDataCount() {
        String url = AppConfig.pushAlias + "get_person_count";
        f params = new f();
        params.a("state", role);  // 0未审核、1审核
        params.a("departCode", preferences.getString("SSEJDWM", "0"));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("sh_state", auditState);   //0待审核    1已通过    2已驳回
        params.a("check_userid", "");
        params.a("username", "");         //人员名字或是职工号
        e httpClient = e.a(PhotoGraphMatchActivity.this);
        httpClient.a(url, false, params, new g() {
            @Override
            public void c() {

            }

            @Override
            public void a() {

            }

            @Override
            public void a(int statusCode, String errorMsg, Throwable e) {
                MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, statusCode + ":" + errorMsg);
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = Function.getInstance().getString(jsonObject, "code");
                    if ("success".equals(code)) {
                        String count = Function.getInstance().getString(jsonObject, "data");
                        countText.setText(count);
                        if (Integer.parseInt(count) == 0) {
                            approveButton.setVisibility(View.GONE);
                            rejectButton.setVisibility(View.GONE);
                            photoPager.setVisibility(View.GONE);
                            imageViews.clear();
                            pagerAdapter.notifyDataSetChanged();
                        } else {
                            approveButton.setVisibility(View.VISIBLE);
                            rejectButton.setVisibility(View.VISIBLE);
                            photoPager.setVisibility(View.VISIBLE);
                        }
                        // 0 reads as waiting, 1 as passed, and any other value as rejected.
                        if (auditState == 0) {
                            statusLabel.setText("人待审核");
                        } else if (auditState == 1) {
                            statusLabel.setText("人已通过");
                        } else {
                            statusLabel.setText("人已驳回");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
/**
 *  获取下一个人员列表
 *  即 currentIndex +1 的索引
 * */
    public void getNextList() {
        //滑动完成current + 1
        final int nextIndex = currentIndex + 1;
        // Prefetches when the next person is the last loaded one or beyond it. Example: with 10
        // users and currentIndex 8, nextIndex 9 ≥ 9, so page 2 is requested after 500 ms while
        // person 9 is shown.
        if (nextIndex >= users.size() - 1) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPage++;
                    getData();
                }
            }, 500);
        }
        // When nextIndex is past the end (currentIndex 9 of 10), nobody is selected and the "all
        // reviewed" toast appears; the page request above is still queued.
        if (nextIndex <= users.size() - 1) {
            if(nextIndex != -1) {
                scrll(nextIndex);      // 列表滚动到当前选择 +1 的项
            }
            titleText.setText(users.get(nextIndex).getXm() + "-" + users.get(nextIndex).getZgh());
            LogUtils.logDebug("TAG", users.get(nextIndex).getXm() + " ##################  " + nextIndex + "      ");
            users.get(nextIndex).setChecked(true);  // 设置标记为已选择
            adapter.notifyItemChanged(nextIndex);  // 刷新改变标记项
            if (currentIndex != nextIndex) {
                // 设置标记为未选择
                users.get(currentIndex).setChecked(false);
                adapter.notifyItemChanged(currentIndex);     // 刷新改变标记项
            }
            // Updated only after the old row has been cleared, because that step needs the
            // previous index.
            currentIndex = nextIndex;
            photoUrls.clear();      //更新人员
            imageViews.clear();
            photoUrls.addAll(users.get(nextIndex).getUrl());
            showPhotos(photoUrls);
            // Each new person starts on the first photo, which matches the pager reset done by
            // showPhotos.
            currentPhoto = 0;        //还原在第一页
        } else {
            MessageUtils.getInstance().showToastWithContext(PhotoGraphMatchActivity.this, "已全部审核完");
        }
    }

    /**
     * 定位到当前位置
     */
    public void scrll(int position) {
        MyLinearLayoutManager layoutManager = (MyLinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {
                    pendingScroll = false;
                    // The child index is recomputed after the first scroll, and the bounds check
                    // skips the adjustment when the row is still not laid out.
                    int n = position - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    /**
     * Set only by the off-screen branch of scrll and cleared by the first onScrolled that follows,
     * so each such jump gets one alignment pass.
     */
    boolean pendingScroll;
}
