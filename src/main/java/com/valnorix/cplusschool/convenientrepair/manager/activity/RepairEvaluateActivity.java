/*
 * Lets a repair handler reply to a repair request. The screen loads earlier replies and reply
 * templates from the repair service, lets the user pick a new status, attaches up to three
 * uploaded images and submits the reply. onCreate sets the layout, then init finds the views,
 * normalises the status taken from the "ri_state" extra and starts both loads, and setListener
 * wires the clicks. Chosen photos come back in onActivityResult and go to uploadImages. Each
 * successful upload calls addImageView, which adds the image to the shared imageUrls list.
 * submitReply joins that list with commas, posts it with the status and remark, and finishes with
 * RESULT_OK on success.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.KeyboardLayoutFixer;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.RepairReplyListAdapter;
import com.valnorix.cplusschool.convenientrepair.manager.bean.CommentBean;
import com.valnorix.cplusschool.convenientrepair.manager.bean.ImageBean;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.widget.WarpLinearLayout;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import app.base.util.LoadingDialog;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修回复
 */
public class RepairEvaluateActivity extends ImmersiveBaseActivity {
    /**
     * Request code for SelectPhotoActivity; onActivityResult matches on it, and both the add
     * button and the permission path start the picker with it.
     */
    private static int REQUEST_SELECT_PHOTO = 17;//选择图片请求码
    /**
     * Request code that handlePermissionResult checks before reading the first two grant results.
     */
    private static int REQUEST_PERMISSION = 1001;//请求权限

    private ImageView backButton;//返回
    private TextView titleView;//标题

    private ImageView addButton;//添加图片
    private WarpLinearLayout imageContainer;//待上传图片容器
    private RelativeLayout stateLayout;//状态选择布局
    private TextView stateText;//状态显示文本
    private TextView sendButton;//发布

    private EditText contentEdit;//回复内容
    private WarpLinearLayout replyTemplateLayout;//回复模板容器

    private RecyclerView replyRecycler;//回复列表
    private RepairReplyListAdapter replyAdapter;//回复内容适配器

    /**
     * Backing list handed to replyAdapter in init; loadComments appends to it and then notifies
     * the adapter, so the list must stay the same instance.
     */
    private List<CommentBean> comments;//回复列表数据
    /**
     * URLs of attached images, in the same order as the children of imageContainer; addImageView
     * appends to both and the delete handler removes the same index from both, and submitReply
     * joins them into the "images" parameter.
     */
    private List<String> imageUrls;//图片链接
    /**
     * Images uploaded in the current batch only; uploadImages clears it first, and its size counts
     * finished uploads to decide when to close the loading dialog.
     */
    private List<ImageBean> images;//已上传图片
    private SelectDialog stateDialog;//状态选择框

    private EditText remarkEdit;//回复备注

    /**
     * Side of each square thumbnail in pixels, read from a dimension resource in init; each
     * thumbnail frame is 30 px taller than this.
     */
    private int imgWidth = 0;//图片宽度
    /**
     * Cap on attached images: the picker is asked for the remaining slots, and the add button is
     * hidden once imageContainer holds this many children.
     */
    private int maxImgCount = 3;//最大图片数量

    /**
     * Options for the status dialog, rebuilt by refreshStatus; a dialog click position indexes
     * straight into this list.
     */
    private List<CommonBean> stateList;//状态列表数据
    /**
     * Status code sent with the reply. Example: an "ri_state" of 1 becomes "1", which
     * refreshStatus shows as 处理中 and rewrites to "2".
     */
    private String status = "";//状态

    private SharePreferenceUtils prefs;//配置文件工具类

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);

        backButton = ((ImageView) findViewById(R.id.iv_return));
        titleView = ((TextView) findViewById(R.id.tv_title));
        titleView.setText("报修回复");

        addButton = ((ImageView) findViewById(R.id.iv_add));
        imageContainer = ((WarpLinearLayout) findViewById(R.id.ll_release_imgleft));
        stateLayout = ((RelativeLayout) findViewById(R.id.rl_state));
        stateText = ((TextView) findViewById(R.id.tv_state));
        sendButton = ((TextView) findViewById(R.id.tv_send));

        contentEdit = ((EditText) findViewById(R.id.et_content));
        replyTemplateLayout = ((WarpLinearLayout) findViewById(R.id.ll_reply_list));
        replyRecycler = ((RecyclerView) findViewById(R.id.rlv_replay_list));
        replyRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        replyRecycler.addItemDecoration(new DividerItemDecoration(
                this,
                1,
                1,
                getResources().getColor(R.color.color_EA)));

        remarkEdit = ((EditText) findViewById(R.id.et_bzcontent));

        imgWidth = getResources().getDimensionPixelSize(R.dimen.imgWidth);
        images = new ArrayList<>();
        imageUrls = new ArrayList<>();
        comments = new ArrayList<>();
        replyAdapter = new RepairReplyListAdapter(comments);
        replyRecycler.setAdapter(replyAdapter);
        // The int extra is turned into a string so the switch in refreshStatus can match it; a
        // missing extra gives "0", which matches no case, so the label keeps its layout text and
        // status stays "0".
        status = getIntent().getIntExtra("ri_state", 0) + "";
        refreshStatus();
        loadComments(true);
        loadReplyTemplates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PHOTO) {
                List<String> listPath = data.getStringArrayListExtra("imgList");
                if (listPath == null || listPath.size() <= 0) {
                    listPath = new ArrayList<>();
                    listPath.add(data.getStringExtra("imgPath"));
                }
                uploadImages(listPath);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrepair_detail);
        KeyboardLayoutFixer.assistActivity(this);
        init();
        setListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    @Override
    protected void setListener() {
        super.setListener();
        /**
         *修改维修状态
         */
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, with the current label passed in as the
                // selected value.
                if (stateDialog != null) stateDialog = null;
                String state = stateText.getText().toString();
                stateDialog = new SelectDialog(RepairEvaluateActivity.this, "更改状态", stateList, state);
                // The item listener is set on the static SelectDialog.listView right after
                // construction, so it belongs to the dialog just created.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        stateDialog.dismiss();
                        stateText.setText(stateList.get(position).getDes());
                        // Takes the chosen option's id as the new status; only "3" shows the
                        // remark field, and refreshStatus then redraws the label and its colour.
                        status = stateList.get(position).getId();
                        if ("3".equals(status)) { // 3:处理完成
                            remarkEdit.setVisibility(View.VISIBLE);
                        } else {
                            remarkEdit.setVisibility(View.GONE);
                        }
                        refreshStatus();
                    }
                });
                stateDialog.show();
            }
        });
        /**
         * 添加图片
         */
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RepairEvaluateActivity.this, SelectPhotoActivity.class);
                // Asks the picker only for the remaining slots; with one image attached and a cap
                // of 3, it allows 2.
                intent.putExtra("maxImgCount", maxImgCount - imageUrls.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
        });
        /**
         * 提交回复
         */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReply();
            }
        });
        /**
         * 返回
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing so it does not stay on screen over the
                // previous activity.
                SystemUtils.hideSoftInputForView(v);
                RepairEvaluateActivity.this.finish();
            }
        });
    }

    /**
     * 加载回复模板
     */
    private void loadReplyTemplates() {
        String url = AppConfig.repairServiceUrl + ApiPaths.repairReplyTemplateUrl;
        RequestParams params = new RequestParams();
        params.put("scode", prefs.getString("schoolCode", ""));
        // The second argument lists the same key that was put into params above.
        RequestSigner.sign(params, "scode");
        HttpClient2.getInstance(this).post(url, false, params, new ResponseCallback(this, false) {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject json = new JSONObject(responseStr);
                    String dataStr = Function.getInstance().getString(json, "content");
                    if (dataStr == "" || "[]".equals(dataStr)) return;
                    JSONArray beans = new JSONArray(dataStr);
                    for (int i = 0; i < beans.length(); i++) {
                        JSONObject bean = beans.getJSONObject(i);
                        String name = Function.getInstance().getString(bean, "hf_content");
                        // Converts 16 dp horizontal and 6 dp vertical padding to pixels for the
                        // current screen density.
                        int px16 = ScreenUtils.dpToPx(RepairEvaluateActivity.this, 16);
                        int px6 = ScreenUtils.dpToPx(RepairEvaluateActivity.this, 6);
                        TextView textView = new TextView(RepairEvaluateActivity.this);
                        textView.setBackgroundResource(R.drawable.biankuang_gray_color);
                        textView.setPadding(px16, px6, px16, px6);
                        textView.setTextColor(getResources().getColor(R.color.text_color_555));
                        textView.setTextSize(14);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(name);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Replaces any text already typed, then moves the cursor to the
                                // end so typing continues after the template.
                                contentEdit.setText(textView.getText().toString());
                                contentEdit.setSelection(contentEdit.getText().length());
                            }
                        });
                        replyTemplateLayout.addView(textView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 更改报修状态
     */
    private void refreshStatus() {
        switch (status) {
            case "1":
            case "2"://处理中
                stateText.setText("处理中");
                stateText.setTextColor(getResources().getColor(R.color.red));
                status = "2";
                break;
            case "3"://完成
                stateText.setText("处理完成");
                stateText.setTextColor(getResources().getColor(R.color.green));
                break;
            case "4"://关闭
                stateText.setText("报修关闭");
                stateText.setTextColor(getResources().getColor(R.color.green));
                break;
        }
        if (stateList != null) stateList = null;
        stateList = new ArrayList<>();
        stateList.add(new CommonBean("2", "处理中"));
        stateList.add(new CommonBean("3", "处理完成"));
        stateList.add(new CommonBean("4", "报修关闭"));
    }

    /**
     * 提交回复
     */
    private void submitReply() {
        //获取回复图片链接
        StringBuffer sb = new StringBuffer();
        for (String url : imageUrls) {
            sb.append(url);
            sb.append(",");
        }
        // Drops the trailing comma left by the loop; it is skipped when no images were added.
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);

        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            MessageUtils.getInstance().showToastWithContext(this, "请输入回复内容!");
            return;
        }

        // Disabled to block repeat taps while the request runs; onError and onFailure enable it
        // again, and success finishes the activity.
        sendButton.setEnabled(false);
        String url = AppConfig.repairServiceUrl + ApiPaths.repairReplySubmitUrl;
        RequestParams params = new RequestParams();
        params.put("in_ri_id", getIntent().getStringExtra("ri_id"));
        params.put("rai_answer", content);
        params.put("status", status);
        params.put("images", sb.toString());
        params.put("scode", prefs.getString("schoolCode", ""));
        String remark = remarkEdit.getText().toString().trim();
        // The remark is always sent, as "" when the field is blank or hidden.
        params.put("bz", TextUtils.isEmpty(remark) ? "" : remark);
        // Lists the same six keys that were put into params above.
        RequestSigner.sign(params, "in_ri_id,rai_answer,status,images" + ",bz" + ",scode");

        HttpClient2.getInstance(this).post(url, false, params, new ResponseCallback(this, true) {

            @Override
            public void onError(String responseStr) {
                super.onError(responseStr);
                sendButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String responseStr) {
                contentEdit.setText("");
                remarkEdit.setText("");
                SystemUtils.hideSoftInputForView(contentEdit);
                // RESULT_OK tells the starting activity that a reply was posted.
                RepairEvaluateActivity.this.setResult(Activity.RESULT_OK);
                RepairEvaluateActivity.this.finish();
            }

            @Override
            public void onFailure(int error_code, String msg, Throwable arg2) {
                super.onFailure(error_code, msg, arg2);
                sendButton.setEnabled(true);
            }
        });
    }

    /**
     * 加载回复
     */
    private void loadComments(final boolean load) {
        String url = AppConfig.repairServiceUrl + ApiPaths.repairReplyListUrl;
        RequestParams params = new RequestParams();
        params.put("in_ri_id", getIntent().getStringExtra("ri_id"));
        params.put("scode", prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "in_ri_id,scode");
        HttpClient2.getInstance(this).post(url, false, params, new ResponseCallback(this, load) {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject json = new JSONObject(responseStr);

                    // The raw value is read before its string form so the code can tell which of
                    // the two response shapes arrived.
                    Object object = json.get("content");
                    String dataStr = Function.getInstance().getString(json, "content");
                    if (object instanceof JSONObject) {
                        JSONObject data = new JSONObject(dataStr);
                        String baseUrl = Function.getInstance().getString(data, "url");
                        dataStr = Function.getInstance().getString(data, "data");
                        replyAdapter.setBaseUrl(baseUrl);
                    }

                    if (dataStr != "" && !"[]".equals(dataStr)) {
                        JSONArray beans = new JSONArray(dataStr);
                        for (int i = 0; i < beans.length(); i++) {
                            JSONObject bean = beans.getJSONObject(i);
                            int rai_id = Function.getInstance().getInteger(bean, "rai_id");
                            long rai_createtime = Function.getInstance().getLong(bean, "rai_createtime");
                            String ri_id = Function.getInstance().getString(bean, "ri_id");
                            String xm = Function.getInstance().getString(bean, "xm");
                            String sds_code = Function.getInstance().getString(bean, "sds_code");
                            String answer = Function.getInstance().getString(bean, "rai_answer");
                            String aiu_url = Function.getInstance().getString(bean, "aiu_url");
                            String yhbh = Function.getInstance().getString(bean, "yhbh");
                            CommentBean commentBean = new CommentBean();
                            commentBean.setYhbh(yhbh);
                            commentBean.setSds_code(sds_code);
                            commentBean.setXm(xm);
                            commentBean.setRe_content(answer);
                            commentBean.setCreate_time(rai_createtime);
                            commentBean.setRi_id(ri_id);
                            commentBean.setRe_id(rai_id);
                            // Stores the "aiu_url" string exactly as received; how it is split is
                            // up to CommentBean and the adapter.
                            commentBean.setImgUrls(aiu_url);
                            comments.add(commentBean);
                        }
                    }
                    replyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages(final List<String> listPath) {
        LoadingDialog.show(this, 0, "图片正在上传...");
        images.clear();
        for (int i = 0; i < listPath.size(); i++) {
            // Captured for the callback and used as the view id of the new thumbnail; ids restart
            // at 0 in every batch.
            final int index = i;
            final String pathStr = listPath.get(i);
            String url = AppConfig.repairFileUrl;
            File file = BitmapUtils.compressImageToFile(pathStr);
            RequestParams params = new RequestParams();
            params.putFile("file", file);
            // The stored "ROLE_ID" preference is sent as "in_zgh" with each file.
            params.put("in_zgh", prefs.getString("ROLE_ID", ""));
            params.put("scode", prefs.getString("schoolCode", ""));
            HttpClient2.getInstance(this).post(url, false, params, new ResponseCallback(this, false) {
                @Override
                public void onSuccess(String responseStr) {
                    try {
                        JSONObject json = new JSONObject(responseStr);
                        String content = Function.getInstance().getString(json, "content");
                        // Removes "/thumb" from the returned URL, so ".../thumb/x.jpg" becomes
                        // ".../x.jpg", and stores the result as the image address.
                        String onlineImgPath = new JSONObject(content).getString("url").replace("/thumb", "");
                        ImageBean imgBean = new ImageBean();
                        imgBean.setIRIID(index);
                        imgBean.setIRIURL(onlineImgPath);
                        images.add(imgBean);
                        addImageView(imgBean);
                        if (images.size() == listPath.size()) {
                            LoadingDialog.dismiss(RepairEvaluateActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.getInstance().showToastWithContext(RepairEvaluateActivity.this, pathStr + "上传失败,请重试");
                        LoadingDialog.dismiss(RepairEvaluateActivity.this);
                    }
                }

                @Override
                public void onError(String responseStr) {
                    MessageUtils.getInstance().showToastWithContext(RepairEvaluateActivity.this, responseStr + ":\n" + pathStr + "上传失败,请重试");
                    LoadingDialog.dismiss(RepairEvaluateActivity.this);
                }
            });
        }
    }

    /**
     * 添加图片
     */
    private void addImageView(ImageBean iRIURL) {
        if (iRIURL != null) {
            final FrameLayout linearLayout = new FrameLayout(RepairEvaluateActivity.this);
            linearLayout.setId(iRIURL.getIRIID());

            final ImageView imageView = new ImageView(RepairEvaluateActivity.this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgWidth);
            layoutParams.topMargin = 5;
            layoutParams.rightMargin = 25;
            layoutParams.bottomMargin = 5;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(iRIURL.getIRIID());
            // The URL is stored as the content description because the click handlers find this
            // image's position in imageUrls by URL; view ids can repeat between batches.
            imageView.setContentDescription(iRIURL.getIRIURL());
            GlideManager.getInstance().loadImageWithDefaults(this, iRIURL.getIRIURL(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {//浏览大图
                @Override
                public void onClick(View v) {
                    // Finds this image's index by URL and opens the pager at that index over the
                    // whole list, with "isShowSave" set to "0".
                    for (int i = 0; i < imageUrls.size(); i++) {
                        String picUrl = imageUrls.get(i);
                        if (picUrl.equals(imageView.getContentDescription())) {
                            Intent intent = new Intent(RepairEvaluateActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imageUrls);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            linearLayout.addView(imageView);

            final ImageView delView = new ImageView(RepairEvaluateActivity.this);
            delView.setId(iRIURL.getIRIID());
            delView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams delViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            delViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
            delView.setLayoutParams(delViewParams);
            delView.setOnClickListener(new View.OnClickListener() {//删除图片
                @Override
                public void onClick(View v) {
                    // Removes the matching URL and the container child at the same index, which
                    // relies on the two lists staying in the same order. Afterwards the add button
                    // is shown again when the count drops below maxImgCount.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        String picUrl = imageUrls.get(i);
                        if (picUrl.equals(imageView.getContentDescription())) {
                            imageUrls.remove(i);
                            imageContainer.removeViewAt(i);
                        }
                    }
                    if (imageContainer.getChildCount() < maxImgCount) {
                        addButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            linearLayout.addView(delView);

            // Frame height is the thumbnail side plus 30 px, which leaves room for the 5 px top
            // and bottom margins around the image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, imgWidth + 30);
            linearLayout.setLayoutParams(params);
            imageContainer.addView(linearLayout);
            imageUrls.add(iRIURL.getIRIURL());
            if (imageContainer.getChildCount() >= maxImgCount) {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理权限
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                intent.putExtra("maxImgCount", maxImgCount - imageUrls.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            } else {
                MessageUtils.getInstance().showToastWithContext(this, "请开启相机或访问照片权限!");
            }
        }
    }

}
