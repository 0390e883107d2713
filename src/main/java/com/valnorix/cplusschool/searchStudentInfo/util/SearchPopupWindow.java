/*
 * Shows a full-screen popup with one student's detail: it inflates the layout, wires the header
 * views and a RecyclerView, requests the detail for the given yhbh, and shows the panel at the
 * bottom with an entry animation. The response handler fills the shared items list, flattening
 * each tab into a title row plus its rows, and updates the header views; the adapter is notified
 * in the handler's a() override. Row clicks dispatch on the row type to call, open a function,
 * pick one of several numbers, or copy text, and tapping a header label copies its text.
 */
package com.valnorix.cplusschool.searchStudentInfo.util;

import a.a.e.i;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.searchStudentInfo.adapter.SearchPopupWindowAdapter;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentDetailInfoBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupWindow {

    /**
     * Rows the adapter displays; the same list instance is given to the adapter, so handleData
     * mutates it in place and click positions index straight into it.
     */
    private List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items;
    private SearchPopupWindowAdapter adapter;
    private Context context;
    /**
     * The yhbh this popup was opened for; saved to shared preferences under "otherNo" before a
     * tapAction function is opened.
     */
    private String otherNo;
    private RecyclerView recyclerView;
    /**
     * Reused for each morePhone click: cleared, refilled, handed to the SelectDialog and read back
     * by position when an entry is picked.
     */
    private List<CommonBean> contacts;
    private SelectDialog phoneDialog;
    private SharePreferenceUtils sharePreferenceUtils;
    private ImageView photoView;
    private TextView nameView;
    private TextView stuNoView;
    private TextView xyView;
    private TextView classView;
    private ImageView sexView;
    private NestedScrollView scrollView;
    private PopupWindow popupWindow;
    /**
     * Builds and shows the popup in one go; parentView only supplies the window to anchor to, and
     * yhbh is the student whose detail is requested.
     */
    public SearchPopupWindow(final Context context, View parentView, final String yhbh) {
        this.context = context;
        otherNo = yhbh;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupWindowView = inflater.inflate(R.layout.search_student_info_pop_up, null);
        // initViews must run first: loadDetailInfo's handler and setListeners both use items,
        // adapter and the header views it assigns, and would hit null fields otherwise.
        initViews(context, popupWindowView);
        scrollView = (NestedScrollView) popupWindowView.findViewById(R.id.ll_popup);
        loadDetailInfo(false,context, yhbh);
        setListeners();
        // 获取弹窗
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 0x33000000 is black at alpha 0x33, 51 of 255 or about 20%, dimming the screen behind the
        // panel.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));
        // Focusable lets the popup take key input such as Back, and outside-touchable lets touches
        // outside its content dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹窗面板
        popupWindow.setContentView(popupWindowView);
        RelativeLayout parentLayout = (RelativeLayout) popupWindowView.findViewById(R.id.parent);
        // The root layout fills the screen, so a tap that reaches it closes the popup; the panel's
        // animation is cleared so it does not keep running after dismissal.
        parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                scrollView.clearAnimation();
            }
        });
        // Plays activity_translate_in on the panel (scrollView) rather than on the popup window
        // itself.
        Animation in = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        scrollView.startAnimation(in);
        // 在底部显示
        popupWindow.showAtLocation(parentView,Gravity.BOTTOM, 0, 0);
    }
    /**
     * Looks up the header views and sets up the RecyclerView with a divider, layout manager and an
     * adapter bound to a fresh, empty items list.
     */
    protected void initViews(Context context, View layout) {
        photoView = layout.findViewById(R.id.stu_url);
        nameView = layout.findViewById(R.id.stu_name);
        stuNoView = layout.findViewById(R.id.stu_no);
        xyView = layout.findViewById(R.id.stu_xy);
        classView = layout.findViewById(R.id.stu_bj);
        sexView = layout.findViewById(R.id.iv_my_sex);

        recyclerView = (RecyclerView) layout.findViewById(R.id.search_list);
        // contacts and sharePreferenceUtils are created here so the click handlers can use them
        // without null checks.
        contacts = new ArrayList<CommonBean>();
        sharePreferenceUtils = new SharePreferenceUtils(context);
        e.a(context);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 1, context.getResources().getColor(R.color.gray_toumming)));

        new ProgressLayout(context).setColorSchemeColors(context.getResources().getColor(R.color.logo_color));
        // 设置布局管理器
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Nested scrolling is off so the list scrolls together with the enclosing NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        items = new ArrayList<>();
        adapter = new SearchPopupWindowAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Requests the student detail for stu_yhbh and renders it; showProgressDialog is passed to
     * BaseJsonHandler, and the constructor passes false.
     */
    protected void loadDetailInfo(boolean showProgressDialog, final Context context, String stu_yhbh) {
        ServerRequestParams params = new ServerRequestParams("queryStudentDetailInfo");
        params.a("stu_yhbh", stu_yhbh);
        e httpTools = e.a(context);

        BaseJsonHandler handler = new BaseJsonHandler(context, showProgressDialog, params) {

            @Override
            public void handleData(String json) {
                LogUtils.logError("TAG", json);
                // Cleared before parsing, so a response without data or tabs leaves the list empty
                // and the header views showing whatever they held before.
                items.clear();
                StudentDetailInfoBean bean = (StudentDetailInfoBean) i.a(json, StudentDetailInfoBean.class);
                // Nothing is drawn unless data exists and has at least one tab; a detail with
                // header fields but no tabs is ignored entirely.
                if (bean != null && bean.getData() != null && bean.getData().getTab() != null
                        && bean.getData().getTab().size() > 0) {
                    StudentDetailInfoBean.DataBean data = bean.getData();
                    String photo = data.getPhoto();
                    // An empty or null photo shows the zhanwei placeholder resource; otherwise the
                    // photo value is loaded as the image source.
                    if (TextUtils.isEmpty(photo)) {
                        GlideManager.getInstance().loadResourceImage(context, R.mipmap.zhanwei, photoView);
                    } else {
                        GlideManager.getInstance().loadImageWithDefaults(context, photo, photoView);
                    }
                    // 0 stays when xbm is neither "1" nor "2", and setImageResource(0) leaves the
                    // sex icon empty.
                    int sex = 0;
                    String sexStr = data.getXbm();
                    if ("1".equals(sexStr)) {
                        sex = R.mipmap.boy;
                    } else if ("2".equals(sexStr)) {
                        sex = R.mipmap.girl;
                    }
                    sexView.setImageResource(sex);
                    // Each header label is hidden when its value is null or empty and shown with
                    // the value otherwise, so stale text from an earlier load is never visible for
                    // a missing field.
                    if (TextUtils.isEmpty(data.getName())) {
                        nameView.setVisibility(View.GONE);
                    } else {
                        nameView.setText(data.getName());
                        nameView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getStuNo())) {
                        stuNoView.setVisibility(View.GONE);
                    } else {
                        stuNoView.setText(data.getStuNo());
                        stuNoView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getDwmc())) {
                        xyView.setVisibility(View.GONE);
                    } else {
                        xyView.setText(data.getDwmc());
                        xyView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getBjm())) {
                        classView.setVisibility(View.GONE);
                    } else {
                        classView.setText(data.getBjm());
                        classView.setVisibility(View.VISIBLE);
                    }
                    if (data.getTab() == null || data.getTab().size()<=0){
                        return;
                    }
                    // Flattens tabs into one list: for tabs [T1: a, b] and [T2: c] the list
                    // becomes [T1 title, a, b, T2 title, c], five rows, each title row typed
                    // isTitle. Each tab needs a non-null items list, since addAll throws
                    // NullPointerException on null.
                    for (StudentDetailInfoBean.DataBean.TabBean tab : data.getTab()) {
                        StudentDetailInfoBean.DataBean.TabBean.ItemsBean item = new StudentDetailInfoBean.DataBean.TabBean.ItemsBean();
                        item.setType("isTitle");
                        item.setTitle(tab.getTabTitle());
                        items.add(item);
                        items.addAll(tab.getItems());
                    }
                }
            }
            // Calls super first and then notifies the adapter, the only place the refreshed items
            // reach the RecyclerView.
            @Override
            public void a() {
                super.a();
                adapter.notifyDataSetChanged();
            }
        };

        // The request params and the handler above are handed to httpTools together with
        // AppConfig.secondaryApiUrl.
        httpTools.a(AppConfig.secondaryApiUrl, params, handler);
    }
    /**
     * Attaches the row click dispatcher and copy-on-tap listeners for the four header labels; it
     * needs adapter and the views set by initViews.
     */
    protected void setListeners() {
        adapter.setItemClickListener(new SearchPopupWindowAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view) {
                // The adapter position maps one-to-one to items because the adapter was built on
                // the same list, title rows included.
                int itemPosition = recyclerView.getChildPosition(view);
                String type = items.get(itemPosition).getType().trim();
                StudentDetailInfoBean.DataBean.TabBean.ItemsBean mPerson = items.get(itemPosition);
                String mName = mPerson.getSubTitle();
                String functionId = mPerson.getFunctionID().trim();
                // Only clicks on the itemid view act, and only when subTitle is neither empty nor
                // the literal string "null"; the row's type then picks the action.
                if (view.getId() == R.id.itemid) {
                    if (!TextUtils.isEmpty(mName) && !"null".equals(mName) && mName != null) {
                        if (type.equals("phoneAction")) {
                            // phoneAction passes subTitle to CallUtil.showCallDialog with a
                            // confirmation prompt.
                            CallUtil.showCallDialog(context, "确认拨打电话吗?", mName);
                        } else if (type.equals("tapAction")) {
                            if (!TextUtils.isEmpty(functionId) && !"null".equals(functionId) && functionId != null) {
                                // otherNo is stored in shared preferences before the function is
                                // opened through NewPlayGroundToActivityUtil.
                                sharePreferenceUtils.put("otherNo", otherNo);
                                NewPlayGroundToActivityUtil toActivityUtil = new NewPlayGroundToActivityUtil(context);
                                FunctionBean bean = new FunctionBean();
                                bean.setRsa_enable(true);
                                bean.setRas_enable(true);
                                // functionId must parse as an int; a value like "12a" makes
                                // Integer.parseInt throw NumberFormatException.
                                bean.setAi_id(Integer.parseInt(functionId));
                                toActivityUtil.onFunctionClick(true, bean);
                            } else {
                                MessageUtils.getInstance().showToastWithContext(context, "暂未获取到功能编号");
                            }
                        } else if (type.equals("morePhone")) {
                            // Entries in subTitle are separated by ";" and each splits on ":" into
                            // label and number. Example: "A:123;B" yields ("123", "A : 123") and
                            // ("", "B : "); picking B shows the no-contact toast because its
                            // number is empty.
                            contacts.clear();
                            if (mName.indexOf(";") != -1) {
                                String names[] = mName.split(";");
                                for (String s : names) {
                                    String phone[] = s.split(":");
                                    // Fields after a second ":" are ignored, and a bare ":" splits
                                    // into an empty array, adding nothing.
                                    if (phone.length > 1) {
                                        contacts.add(new CommonBean(phone[1], phone[0] + " : " + phone[1]));
                                    } else if (phone.length == 1) {
                                        contacts.add(new CommonBean("", phone[0] + " : "));
                                    }
                                }
                                if (phoneDialog != null) {
                                    phoneDialog = null;
                                }
                                // A dialog is built only when at least one entry was parsed;
                                // otherwise a toast reports no contact.
                                if (contacts.size() > 0) {
                                    phoneDialog = new SelectDialog(context, "辅导员电话", contacts, "");
                                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                int position, long arg3) {
                                            // The picked row's getId() value is checked the same
                                            // way as subTitle before calling, and the dialog is
                                            // dismissed either way.
                                            String number = contacts.get(position).getId();
                                            if (!TextUtils.isEmpty(number) && !"null".equals(number) && number != null) {
                                                CallUtil.showCallDialog(context, "确认拨打电话吗?", number);
                                            } else {
                                                MessageUtils.getInstance().showToastWithContext(context, "暂无联系方式");
                                            }
                                            phoneDialog.dismiss();
                                        }
                                    });
                                    phoneDialog.show();
                                } else {
                                    MessageUtils.getInstance().showToastWithContext(context, "暂无联系方式");
                                }
                            } else {
                                // Without ";" the whole subTitle is one entry: "A:123" gives one
                                // callable row, while "123" gives ("", "123 : "), whose pick shows
                                // the no-contact toast.
                                String phone[] = mName.split(":");
                                if (phone.length > 1) {
                                    contacts.add(new CommonBean(phone[1], phone[0] + " : " + phone[1]));
                                } else if (phone.length == 1) {
                                    contacts.add(new CommonBean("", phone[0] + " : "));
                                }
                                if (phoneDialog != null) {
                                    phoneDialog = null;
                                }
                                if (contacts.size() > 0) {
                                    phoneDialog = new SelectDialog(context, "辅导员电话", contacts, "");
                                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                int position, long arg3) {
                                            String number = contacts.get(position).getId();
                                            if (!TextUtils.isEmpty(number) && !"null".equals(number) && number != null) {
                                                CallUtil.showCallDialog(context, "确认拨打电话吗?", number);
                                            } else {
                                                MessageUtils.getInstance().showToastWithContext(context, "暂无联系方式");
                                            }
                                            phoneDialog.dismiss();
                                        }
                                    });
                                    phoneDialog.show();
                                } else {
                                    MessageUtils.getInstance().showToastWithContext(context, "暂无联系方式");
                                }
                            }

                        } else if (type.equals("copy")) {
                            // copy puts subTitle on the clipboard through CallUtil; any other type
                            // does nothing.
                            CallUtil.copyToClipboard(context, mName);
                        }
                    }
                }
            }
        });
        // Tapping a header label copies its current text; a hidden label keeps the last text it
        // was given but cannot be tapped while gone.
        nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tipStr = nameView.getText().toString();
                if (!TextUtils.isEmpty(tipStr)) {
                    CallUtil.copyToClipboard(context, tipStr);
                }
            }
        });
        stuNoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tipStr = stuNoView.getText().toString();
                if (!TextUtils.isEmpty(tipStr)) {
                    CallUtil.copyToClipboard(context, tipStr);
                }
            }
        });
        xyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tipStr = xyView.getText().toString();
                if (!TextUtils.isEmpty(tipStr)) {
                    CallUtil.copyToClipboard(context, tipStr);
                }
            }
        });
        classView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String tipStr = classView.getText().toString();
                if (!TextUtils.isEmpty(tipStr)) {
                    CallUtil.copyToClipboard(context, tipStr);
                }
            }
        });
    }
}
