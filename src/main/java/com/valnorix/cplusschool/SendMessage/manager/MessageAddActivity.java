/*
 * Screen for composing a message with a title, a body, attached images and a read range,
 * optionally sent through chosen approvers. init sets up the form from the launching intent's
 * canOA and smsState extras. onViewClicked opens picker screens with request codes 17, 18 and 19,
 * and onActivityResult stores what each one returns. Each picked image is compressed and sent with
 * the upload_image.php address, and a good reply adds a tile through addImageView, which keeps
 * imagePaths and the tiles in llReleaseImg in the same order. submit checks the form, builds
 * saveNewMessageInfo params and closes with RESULT_OK once the reply parses as JSON.
 */
package com.valnorix.cplusschool.SendMessage.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.e;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.SendMessage.manager.bean.ApproverBean;
import com.valnorix.cplusschool.SendMessage.manager.bean.MessageRangeBean;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import app.base.util.LoadingDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAddActivity extends ImmersiveBaseActivity {


    /**
     * These view fields are assigned directly by MessageAddActivity_ViewBinding when
     * ButterKnife.bind runs in onCreate, so they cannot be private. They are null before binding
     * and after unbind.
     */
    ImageView ivReturn;
    TextView tvTitle;
    EditText etTitle;
    EditText etContent;
    ImageView ivImgAdd;
    WarpLinearLayout llReleaseImg;
    TextView tvReadRange;
    TextView tvReleaseTime;
    RelativeLayout rlReleaseTime;
    TextView tvReleaseConfirm;
    LinearLayout llSelectApprove;
    TextView tvSelectApprove;
    SwitchButton switchButton;
    TextView tvMsgState;

    /**
     * Kept in the same order as the image tiles in llReleaseImg, with the add-image tile always
     * last, so an index into this list is also the child index of that image's tile.
     */
    private List<String> imagePaths;//已有的图片路径
    private List<MessageRangeBean> selectedRanges;//已选中的阅读范围
    private String selectedRangeIds;//已选中的阅读范围id
    private List<ApproverBean> selectedApprovers;//已选中的审批人
    /**
     * The picker is offered maxImageCount minus the images already attached, and the add tile
     * hides once llReleaseImg holds this many images besides itself.
     */
    private int maxImageCount = 9;
    /**
     * A value of 1 selects the approval flow: the approver row is shown, approvers are required,
     * and status 4 and issendsms are sent. Any other value publishes directly with status 2.
     */
    private int canOA;
    /**
     * Side in pixels of every square image tile and of the add tile. It stays 0 until init
     * computes it from the screen width.
     */
    private int imageSize = 0;

    @Override
    protected void init() {
        super.init();

        tvTitle.setText("信息发布");
        // Uses integer division: a 1080 px wide screen gives 1080 / 3 - 80 = 280 px tiles.
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 80;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
        params.topMargin = 15;
        params.bottomMargin = 5;
        ivImgAdd.setLayoutParams(params);

        imagePaths = new ArrayList<>();
        selectedApprovers = new ArrayList<>();

        //是否是OA
        canOA = getIntent().getIntExtra("canOA", 0);
        // A missing canOA extra reads as 0, which selects the direct-publish layout.
        if (canOA == 1) {
            tvReleaseConfirm.setText("提交审批");
            llSelectApprove.setVisibility(View.VISIBLE);
        } else {
            tvReleaseConfirm.setText("确认发布");
            llSelectApprove.setVisibility(View.GONE);
        }
        // smsState only presets the switch. submit reads the switch back, and only in the approval
        // branch.
        int smsState=getIntent().getIntExtra("smsState",0);
        switchButton.setChecked(smsState==1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, and every branch below reads the returned intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17: //多图多选
                    // A multi-select result carries imgList. A result with only imgPath is wrapped
                    // in a one-item list so that it goes through the same upload path.
                    List<String> imgList = data.getStringArrayListExtra("imgList");
                    if (imgList == null || imgList.size() <= 0) {
                        imgList = new ArrayList<>();
                        imgList.add(data.getStringExtra("imgPath"));
                    }
                    uploadImages(imgList);
                    break;
                case 18://选择阅读范围
                    // The range list, ids and names replace the earlier choice as a whole, and the
                    // list is handed back to the range picker on the next click. An empty names
                    // string leaves the label's previous text in place.
                    selectedRanges = (List<MessageRangeBean>) data.getSerializableExtra("selectRangeList");
                    selectedRangeIds = data.getStringExtra("selectRangeIds");
                    String names = data.getStringExtra("selectRangeNames");
                    if (!TextUtils.isEmpty(names)) {
                        tvReadRange.setText(names);
                    }
                    break;
                case 19: {//选择审批人
                    selectedApprovers = (List<ApproverBean>) data.getSerializableExtra("selectApproveList");
                    if (selectedApprovers != null) {
                        // Names are joined with commas and the trailing comma is dropped, so
                        // approvers A and B give "A,B". An empty list sets the label to an empty
                        // string.
                        StringBuffer approverNames = new StringBuffer();
                        for (ApproverBean bean : selectedApprovers) {
                            approverNames.append(bean.getOut_name()).append(",");
                        }
                        if (approverNames.length() > 0) {
                            approverNames.deleteCharAt(approverNames.length() - 1);
                        }
                        tvSelectApprove.setText(approverNames.toString());
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after bind because it writes to the bound views. Reversing the order would
        // dereference null fields.
        setContentView(R.layout.message_release);
        ButterKnife.bind(this);
        init();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_img_add:
                Intent imgIntent = new Intent(activity, SelectPhotoActivity.class);
                // With 3 images already attached, the picker is allowed 9 - 3 = 6 more.
                imgIntent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                imgIntent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                startActivityForResult(imgIntent, 17);
                break;
            case R.id.tv_read_range:
                Intent rangeIntent = new Intent(activity, MessageSelectRangeListActivity.class);
                // Hands the current selection, which is null before the first pick, back to the
                // range picker.
                rangeIntent.putExtra("selectRangeList", (Serializable) selectedRanges);
                startActivityForResult(rangeIntent, 18);
                break;
            case R.id.tv_release_confirm:
                submit();
                break;
            case R.id.rl_select_approve: {
                Intent intentApprove = new Intent(activity, MessageSelectApproverListActivity.class);
                intentApprove.putExtra("selectApproveList", (Serializable) selectedApprovers);
                startActivityForResult(intentApprove, 19);
                break;
            }
        }
    }

    /**
     * 发送
     */
    private void submit() {
        // The checks run in this order: title, content, then approvers in approval mode. The first
        // failure shows a toast and returns before any params are sent.
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入信息发布内容");
            return;
        }

        ServerRequestParams params = new ServerRequestParams("saveNewMessageInfo");
        if (canOA == 1) {
            if (selectedApprovers.size() == 0) {
                showToast("请选择审批人");
                return;
            }
            //审批人id
            StringBuffer ids = new StringBuffer();
            // Approver yhbh values are joined the same way as the names in onActivityResult, so
            // ids 12 and 34 become "12,34".
            for (ApproverBean bean : selectedApprovers) {
                ids.append(bean.getYhbh()).append(",");
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
            params.put("sprs", ids.toString());
            params.put("status", 4);  //状态 审批4 未审批2
            params.put("issendsms", switchButton.isChecked()?1:0);
        } else {//发布
            params.put("status", 2);//状态 审批4 未审批2
        }
        params.put("title", title);
        params.put("content", content);
        // When no range has been chosen, strs falls back to "0".
        params.put("strs", TextUtils.isEmpty(selectedRangeIds) ? "0" : selectedRangeIds);
        // The params, the secondary API address and a BaseJsonHandler are passed to e.a(this).a,
        // and handleData receives the reply body.
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String responseBody) {
                try {
                    // The parsed object is discarded, so any body that parses as a JSON object
                    // counts as success. A body that does not parse only logs the exception and
                    // leaves the screen open.
                    new JSONObject(responseBody);
                    showToast("提交成功");
                    setResult(RESULT_OK);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 批量上传图片
     */
    private void uploadImages(List<String> paths) {

        // A single loading dialog covers the whole batch. It is dismissed either by the completion
        // check below or by a failure callback.
        LoadingDialog.show(this, 0, "图片正在上传...");
        // The address is the stored uploadUrl preference with upload_image.php appended.
        String uploadUrl = preferenceUtils.getString("uploadUrl", "") + "upload_image.php";
        // Captured before any reply arrives, so that the completion check can tell when all of
        // this batch's tiles are in place.
        final int startCount = imagePaths.size();

        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            // Each picked path is compressed to a new file by BitmapUtils, and that file is sent
            // under the image key.
            File uploadFile = BitmapUtils.compressImageToFileWithSize(path, 300);

            ServerRequestParams params = new ServerRequestParams("");
            params.put("image", uploadFile);
            // The handler captures path, so its failure toasts name the exact file that failed.
            e.a(this).a(uploadUrl, params, new BaseJsonHandler(this, false, params) {
                @Override
                public void handleData(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The reply's data member is read as a string and parsed again as JSON to
                        // reach IRIURL. Removing "/thumb" from IRIURL gives the address that is
                        // stored and shown. If any step throws JSONException, a toast names the
                        // path and no tile is added.
                        String data = Function.getInstance().getString(obj, "data");
                        JSONObject dataObj = new JSONObject(data);
                        String imgUrl = dataObj.getString("IRIURL").replace("/thumb", "");
                        addImageView(imgUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MessageUtils.getInstance().showToast(path + "上传失败,请重试");
                    }
                }

                @Override
                public void a() {
                    // The dialog closes once the attached count equals the images present before
                    // this batch plus this batch's size.
                    if (imagePaths.size() == startCount + paths.size()) {
                        LoadingDialog.dismiss(activity);
                    }
                }

                @Override
                public void a(int statusCode, String content, Throwable error) {
                    // The dialog is dismissed here even if other images in the same batch have not
                    // yet replied.
                    MessageUtils.getInstance().showToastWithContext(activity, content + ":\n" + path + "上传失败,请重试");
                    LoadingDialog.dismiss(activity);
                }
            });
        }
    }

    /**
     * 动态添加图片
     *
     * @param path
     */
    private void addImageView(String path) {
        // A null path adds no tile and leaves imagePaths unchanged.
        if (path != null) {
            final FrameLayout layout = new FrameLayout(this);
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
            params.topMargin = 15;
            params.rightMargin = 25;
            params.bottomMargin = 5;
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The content description holds the image address, and both click handlers match it
            // against imagePaths to find this tile's index.
            imageView.setContentDescription(path);
            GlideManager.getInstance().loadImageWithDefaults(this, path, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the pager over a copy of every attached path, starting at the tapped
                    // image, so tapping the second tile opens at index 1.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(v.getContentDescription())) {
                            ArrayList<String> paths = new ArrayList<>();
                            for (String path : imagePaths) {
                                paths.add(path);
                            }
                            BitmapUtils.openImagePager(activity, i, paths);
                            break;
                        }
                    }
                }
            });
            layout.addView(imageView);
            //删除图标
            ImageView delView = new ImageView(this);
            delView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams delViewLayoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 15),
                    DensityUtils.dp2px(this, 15));
            delViewLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            delView.setLayoutParams(delViewLayoutParams);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The matched index is used for both imagePaths and llReleaseImg because tiles
                    // are inserted in the same order that paths are added.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(imageView.getContentDescription())) {
                            imagePaths.remove(i);
                            llReleaseImg.removeViewAt(i);//移除
                        }
                    }
                    // One child of llReleaseImg is the add tile, so childCount - 1 is the image
                    // count. When that count is below maxImageCount, the add tile is shown again.
                    if (llReleaseImg.getChildCount() - 1 < maxImageCount) {
                        ivImgAdd.setVisibility(View.VISIBLE);
                    }
                }
            });
            layout.addView(delView);
            // The wrapper's height is imageSize + 20 so that it holds the image plus its 15 px top
            // and 5 px bottom margins.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, imageSize + 20);
            layout.setLayoutParams(layoutParams);
            // Inserting at childCount - 1 keeps the add tile last. When the add tile is alone at
            // index 0, the first image goes to index 0 and pushes the add tile to index 1.
            llReleaseImg.addView(layout, llReleaseImg.getChildCount() - 1);//添加在照相机图片前
            imagePaths.add(path);//把地址存储到集合

            //图片添加到9张时，隐藏相机机图片
            if (llReleaseImg.getChildCount() - 1 >= maxImageCount) {
                ivImgAdd.setVisibility(View.GONE);
            }
        }
    }
}
