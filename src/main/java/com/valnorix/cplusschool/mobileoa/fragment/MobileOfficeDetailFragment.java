/*
 * Shows the details of one workflow item and sends the user on to screens for approving, leave
 * cancellation, resubmitting or sharing it. onCreateView reads ids and state codes from the host
 * activity's intent, sets the first button visibility, calls loadDetail and then wires the three
 * buttons. The detail response fills flowList and detailList, adjusts the buttons again, inserts
 * extra rows for attachments, an attached table and an image link, may call loadAttachments to
 * fill selectedFiles, and hands the rows to MyAdapter. The approve and modify handlers read that
 * shared state and return early while flowList is still null. A screen opened for a result that
 * returns RESULT_OK makes the host activity finish with RESULT_OK too.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import app.util.json.JsonParser;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.CallUtil;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.StringUtil;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeAgreedActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailEditActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFilesListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFjbListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFormFilesListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeSelectedNoteListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeShareSendActivity;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailNewListBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.fjbObjBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审批详情
 */
public class MobileOfficeDetailFragment extends Fragment {
    /**
     * Shows the full fi_name from the intent, including any part after a colon that the title
     * field drops.
     */
    private TextView titleView;
    private ListView listView;
    private LinearLayout buttonLayout;
    private TextView approveView;
    private TextView modifyView;
    private Activity activity;
    private SharePreferenceUtils preferenceUtils;
    /**
     * Both ids come from the host intent and are sent with every request and forwarded to every
     * screen launched here.
     */
    private String fiId;
    private String oiId;
    /**
     * Holds the fi_name text cut at its first colon; it is sent as in_title and used by the modify
     * handler to choose the target screen.
     */
    private String title;
    /**
     * Read from the intent with -1 as the default; -1 selects the approval path of the approve
     * button and any other value selects leave cancellation, with 0 also relabelling that button.
     */
    private int qjState;
    /**
     * Read from the intent with -1 as the default; with type 2 a value of 1 shows the buttons and
     * lets the attachment list open in edit mode.
     */
    private int spState;
    /**
     * Set together with detailList from the same response list, so both fields point to one list
     * object and the extra rows inserted later also appear when the click handlers walk flowList.
     */
    private List<FlowDetailBean> flowList;//流程接口返回数据
    private List<FlowDetailBean> detailList;
    /**
     * Stays null until loadAttachments succeeds, and it is only requested when the detail reports
     * fjcount above zero; the modify handler forwards it either way.
     */
    private List<UploadFileBean> selectedFiles;
    /**
     * Filled from fjbdatanew when present, otherwise from fjbdata; a non-empty list adds a row
     * that opens it in MobileOfficeFjbListActivity.
     */
    private List<FlowDetailBean> attachmentList;//附件表数据
    /**
     * Read from the intent with -1 as the default; 0 turns the buttons into "重新发起", 3 allows the
     * image row, and 4 keeps the modify button and makes it send an empty oi_id.
     */
    private int oiState;
    /**
     * Both values come from the detail response and are only forwarded to the approval screens.
     */
    private int sendSms;
    private String smsMessage;
    private TextView shareSendView;
    /**
     * Static, so every instance shares one code; it is used for all three startActivityForResult
     * calls and checked in onActivityResult.
     */
    private static int requestCode = 0x2002;

    /**
     * The parameter hides the static field of the same name, so the class name is needed to
     * compare against the stored code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only screens started with the shared code reach this; the share screen uses
        // startActivity and never finishes the host.
        if (resultCode == Activity.RESULT_OK && requestCode == MobileOfficeDetailFragment.requestCode) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * The activity is kept because the views, intents and requests below all need it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mobile_office_fragment_detail, null);
        this.titleView = rootView.findViewById(R.id.tv_title);
        this.listView = rootView.findViewById(R.id.lv_list);
        this.buttonLayout = rootView.findViewById(R.id.ll_btn);
        this.approveView = rootView.findViewById(R.id.tv_approve);
        this.modifyView = rootView.findViewById(R.id.tv_modify);
        this.shareSendView = rootView.findViewById(R.id.tv_share_send);

        // Each state code defaults to -1 when the host intent lacks it, which the checks below
        // treat as absent.
        int type = activity.getIntent().getIntExtra("type", -1);
        this.spState = activity.getIntent().getIntExtra("sp_state", -1);
        this.qjState = activity.getIntent().getIntExtra("qj_state", -1);
        this.oiState = activity.getIntent().getIntExtra("oi_state", -1);

        // Sets only the first visibility; the detail response can show or hide the buttons again.
        // Example: type 2, spState -1, qjState 0 shows them and relabels approve for leave
        // cancellation.
        if (type == 2 && (spState == 1 || qjState == 0)) {
            this.buttonLayout.setVisibility(View.VISIBLE);
            if (qjState == 0) {
                approveView.setText("提交销假申请");
            }
        } else {
            this.buttonLayout.setVisibility(View.GONE);
        }

        this.preferenceUtils = new SharePreferenceUtils(activity);
        // fi_name must be present because the colon check below dereferences title.
        this.fiId = activity.getIntent().getStringExtra("fi_id");
        this.oiId = activity.getIntent().getStringExtra("oi_id");
        this.title = activity.getIntent().getStringExtra("fi_name");
        this.titleView.setText(title);
        // Example: "请假:张三" becomes "请假"; a title without a colon stays as it is.
        if (title.contains(":")) {
            this.title = title.substring(0, this.title.indexOf(":"));
        } else {
            this.title = title;
        }

        // Runs after title is cut because the detail request sends it as in_title.
        loadDetail(fiId, oiId);
        // Listeners can be bound before the response arrives; the handlers that need flowList
        // check it for null.
        bindClickListeners();
        return rootView;
    }

    /**
     * 获得附件信息
     */
    private void loadAttachments() {
        // Sends the item's oi_id and the school code saved in preferences under "schoolCode", with
        // "" when it is absent.
        String url = AppConfig.oaServiceUrl + ApiPaths.filesList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        // The names listed here are the request fields passed to RequestSigner.sign, in this
        // order.
        RequestSigner.sign(params, "in_oi_id,scode");
        // Failures are ignored, so selectedFiles keeps its earlier value, null if no call has
        // succeeded yet.
        com.ab.http.e.a(activity).a(url, false, params, (ResponseCallback) new ResponseCallback(activity, true) {
            @Override
            public void onFailure(String body) {

            }

            @Override
            public void onSuccess(String body) {
                // A body that parses to null is ignored without changing selectedFiles.
                FilesListBean bean = JsonParser.fromJson(body, FilesListBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getContent() != null) {
                    List<AccessoryBean> contentList = bean.getContent();
                    // Each success replaces the list instead of adding to it, so a repeated call
                    // cannot duplicate entries.
                    selectedFiles = new ArrayList<>();
                    for (AccessoryBean meta : contentList) {
                        UploadFileBean fileBean = new UploadFileBean();
                        fileBean.setFileName(meta.getNa_name());
                        fileBean.setUrl(meta.getNa_url());
                        selectedFiles.add(fileBean);
                    }
                }
            }
        });
    }

    /**
     * Binds approve, modify and share; approve and modify open screens for a result so a
     * successful return closes this screen too.
     */
    private void bindClickListeners() {
        approveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means the host gave no qj_state, which is treated as an approval rather than
                // a leave cancellation.
                if (qjState == -1) {//审批
                    boolean canEdit = false;
                    // Collects the rows that are both visible (sfkj 1) and editable (sfbj 1); any
                    // such row sends the user to the edit screen instead of the plain agree
                    // screen.
                    ArrayList<ReleaseBean> rlist = new ArrayList<>();
                    if (flowList == null) {
                        return;
                    }
                    // Walks the shared list, so extra rows added by loadDetail are checked as
                    // well; they have sfkj 1 but never set sfbj here.
                    for (FlowDetailBean meta : flowList) {
                        if (meta.getSfkj() == 1 && meta.getSfbj() == 1) {
                            canEdit = true;
                            ReleaseBean releaseBean = new ReleaseBean(meta);
                            rlist.add(releaseBean);
                        }
                    }
                    Intent intent = new Intent();
                    // Example: rows with (sfkj, sfbj) of (1,0) and (1,1) give one ReleaseBean and
                    // open MobileOfficeDetailEditActivity; with no (1,1) row
                    // MobileOfficeAgreedActivity opens without rlist.
                    if (canEdit) {
                        intent.setClass(activity, MobileOfficeDetailEditActivity.class);
                        intent.putExtra("rlist", rlist);
                    } else {
                        intent.setClass(activity, MobileOfficeAgreedActivity.class);
                    }
                    // ni_id and node_id are passed on from the host intent, and node_id becomes 0
                    // when it is absent.
                    intent.putExtra("ni_id", activity.getIntent().getStringExtra("ni_id"));
                    intent.putExtra("oi_id", oiId);
                    intent.putExtra("fi_id", fiId);
                    intent.putExtra("node_id", activity.getIntent().getLongExtra("node_id", 0L));
                    intent.putExtra("title", title);
                    // The SMS flag and message are those of the last detail response and stay at 0
                    // and null before it arrives.
                    intent.putExtra("issendsms", sendSms);
                    intent.putExtra("tsmess", smsMessage);
                    startActivityForResult(intent, requestCode);
                } else {//销假
                    // Leave cancellation passes oi_strs and qj_oi_id from the host intent
                    // unchanged, with type fixed to 0 and empty content.
                    Intent intent = new Intent(activity, MobileOfficeSelectedNoteListActivity.class);
                    intent.putExtra("oi_id", oiId);
                    intent.putExtra("fi_id", fiId);
                    intent.putExtra("type", 0);
                    intent.putExtra("qj_state", qjState);
                    intent.putExtra("oi_strs", activity.getIntent().getStringExtra("oi_strs"));
                    intent.putExtra("qj_oi_id", activity.getIntent().getStringExtra("qj_oi_id"));
                    intent.putExtra("content", "");
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        modifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyed by each row's pushfiled, so a later row with the same pushfiled replaces
                // an earlier one.
                HashMap<String, ReleaseBean> releaseMap = new HashMap<>();
                // flowList is null until the detail request succeeds; a tap before that returns
                // early, like the approve handler.
                if (flowList == null) {
                    return;
                }
                // First pass: one ReleaseBean per row, seeded with the row's sourcevalue as its
                // default value id.
                for (FlowDetailBean meta : flowList) {
                    ReleaseBean bean = new ReleaseBean(meta);
                    bean.setMdefaultValueId(meta.getSourcevalue());
                    releaseMap.put(bean.getPushfiled(), bean);
                }
                // Second pass copies linked values: the bean keyed by this row's linkfield gives
                // its id to the bean keyed by this row's colume_name. Example: colume_name "dept"
                // with linkfield "org" and map["org"] id 5 sets map["dept"] id to 5.
                for (FlowDetailBean meta : flowList) {
                    if (!TextUtils.isEmpty(meta.getLinkfield())) {
                        ReleaseBean releaseBean = releaseMap.get(meta.getLinkfield());
                        ReleaseBean linkBean = releaseMap.get(meta.getColume_name());
                        if (releaseBean != null && linkBean != null) {
                            linkBean.setMdefaultValueId(releaseBean.getMdefaultValueId());
                            releaseMap.put(linkBean.getPushfiled(), linkBean);
                        }
                    }
                }
                Intent intent = new Intent();
                // The cut title picks the form: any of the three room-booking words opens
                // MobileOfficeNewMRReleaseActivity, anything else the person-info form.
                if (title.contains("会议室") || title.contains("报告厅") || title.contains("礼堂申请")) {
                    intent.setClass(activity, MobileOfficeNewMRReleaseActivity.class);
                } else {
                    intent.setClass(activity, MobileOfficeMRReleasePersonInfoActivity.class);
                }
                // With oiState 4 the form gets an empty oi_id instead of the current one.
                intent.putExtra("oi_id", oiState == 4 ? "" : oiId);
                intent.putExtra("title", title);
                intent.putExtra("fi_id", "" + fiId);
                // Forwards whatever loadAttachments has stored, which may be null.
                intent.putExtra("selectFileList", (Serializable) selectedFiles);
                intent.putExtra("releaseMap", releaseMap);
                startActivityForResult(intent, requestCode);
            }
        });
        // Share needs only oi_id and title, does not depend on the detail response, and is started
        // without a result.
        shareSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MobileOfficeShareSendActivity.class);
                intent.putExtra("oi_id", oiId);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求详情
     *
     * @param fiId
     * @param oiId
     */
    private void loadDetail(String fiId, String oiId) {
        // Sends fi_id, oi_id, the saved school code and the cut title; only oi_id, fi_id and scode
        // are named for RequestSigner.sign.
        String url = AppConfig.oaServiceUrl + ApiPaths.flowDetail;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_fi_id", fiId);
        params.a("in_oi_id", oiId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        params.a("in_title", title);
        RequestSigner.sign(params, "in_oi_id,in_fi_id,scode");
        com.ab.http.e.a(activity).a(url, false, params, (ResponseCallback) new ResponseCallback(activity, true) {

            // Two response shapes are handled, chosen by the type of the "content" value.
            @Override
            public void onSuccess(String body) {
                try {
                    // A body that is not valid JSON, or has no "content" key, throws JSONException
                    // and is only logged, leaving the list empty.
                    JSONObject jObj = new JSONObject(body);
                    // An object "content" carries rows plus extra fields; any other shape is
                    // parsed as FlowDetailListBean whose content is the row list itself.
                    if (jObj.get("content") instanceof JSONObject) {
                        FlowDetailNewListBean bean = JsonParser.fromJson(body, FlowDetailNewListBean.class);
                        if (bean == null) {
                            return;
                        }
                        if (bean.getContent() != null) {
                            int fjcount = bean.getContent().getFjcount();
                            int state = bean.getContent().getState();
                            sendSms = bean.getContent().getIssendsms();
                            smsMessage = bean.getContent().getTsmess();
                            // Checked in order: oiState 0 wins over state, then state 1 decides
                            // between modify-only (oiState 4) and no buttons; otherwise approve
                            // shows and modify hides while the layout keeps the visibility set in
                            // onCreateView.
                            if (oiState == 0) {
                                buttonLayout.setVisibility(View.VISIBLE);
                                modifyView.setVisibility(View.VISIBLE);
                                approveView.setVisibility(View.GONE);
                                modifyView.setText("重新发起");
                            } else if (state == 1) {
                                if (oiState == 4) {
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    modifyView.setVisibility(View.VISIBLE);
                                    approveView.setVisibility(View.GONE);
                                } else {
                                    buttonLayout.setVisibility(View.GONE);
                                }
                            } else {
                                modifyView.setVisibility(View.GONE);
                                approveView.setVisibility(View.VISIBLE);
                            }
                            if (bean.getContent().getData() != null) {
                                // Both fields receive the same list object, so the rows added
                                // below are visible through flowList too.
                                detailList = bean.getContent().getData();
                                flowList = bean.getContent().getData();
                                // Default caption for the attached-table row, replaced by the
                                // title from fjbdatanew when that field is present.
                                String fjbmc = "附加信息";
                                if (bean.getContent().getFjbdatanew() != null) {
                                    fjbObjBean fjbBean = bean.getContent().getFjbdatanew();
                                    fjbmc = fjbBean.getTitle();
                                    attachmentList = fjbBean.getFjb_obj();
                                } else {
                                    attachmentList = bean.getContent().getFjbdata();
                                }
                                // The image row is only appended, at the end, when a URL exists
                                // and oiState is 3; clickType 3 makes its tap open the URL in the
                                // image pager.
                                String syUrl = bean.getContent().getSyurl();
                                if (!TextUtils.isEmpty(syUrl) && oiState == 3) {
                                    String sytitle = bean.getContent().getSytitle();
                                    FlowDetailBean item = new FlowDetailBean();
                                    item.setColume_description(sytitle);
                                    item.setO_value(syUrl);
                                    item.setClickType(3);
                                    item.setSfkj(1);
                                    item.setNoticeword(syUrl);
                                    detailList.add(item);
                                }
                                // Attachment row with clickType 1; its tap opens the file list for
                                // this oi_id. loadAttachments runs only in this case.
                                if (fjcount > 0) {
                                    FlowDetailBean fjItem = new FlowDetailBean();
                                    fjItem.setColume_description("附件列表");
                                    fjItem.setO_value("<font color=\"blue\">点击查看附件</font>");
                                    fjItem.setClickType(1);
                                    fjItem.setSfkj(1);
                                    // Inserted right after the first row when there is more than
                                    // one row, else appended.
                                    if (detailList.size() > 1) {
                                        detailList.add(1, fjItem);
                                    } else {
                                        detailList.add(fjItem);
                                    }
                                    loadAttachments();
                                }
                                // Attached-table row with clickType 2; when both extra rows are
                                // added this one ends up above the attachment row. Example: [A, B]
                                // becomes [A, FJ, B] and then [A, FJB, FJ, B].
                                if (attachmentList != null && attachmentList.size() > 0) {
                                    FlowDetailBean fjbItem = new FlowDetailBean();
                                    fjbItem.setColume_description(fjbmc);
                                    fjbItem.setO_value("<font color=\"blue\">点击查看" + fjbmc + "</font>");
                                    fjbItem.setClickType(2);
                                    fjbItem.setSfkj(1);
                                    if (detailList.size() > 1) {
                                        detailList.add(1, fjbItem);
                                    } else {
                                        detailList.add(fjbItem);
                                    }
                                }
                                // A new adapter is set on each response; the other branch does the
                                // same without touching the buttons or adding extra rows.
                                listView.setAdapter(new MyAdapter(detailList));
                            }
                        }
                    } else {
                        // In this shape only the rows are shown; the SMS fields, attachments and
                        // button states are left as they were.
                        FlowDetailListBean bean = JsonParser.fromJson(body, FlowDetailListBean.class);
                        detailList = bean.getContent();
                        flowList = bean.getContent();
                        listView.setAdapter(new MyAdapter(detailList));
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the list keeps its previous adapter, or none.
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * listview 适配
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the caller's list directly, so it reads the same object stored in detailList and
         * flowList.
         */
        private List<FlowDetailBean> items;

        /**
         * Each row shows a key text and a value text; how the value looks and what a tap does
         * depend on colume_type, the text and clickType.
         */
        public MyAdapter(List<FlowDetailBean> items) {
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
            // The position is the id, since the rows have no id of their own.
            return i;
        }

        /**
         * Holder views are reused, so every branch below must reset the visibility, text and
         * colour it changes.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is given; the holder is stored
            // as the view's tag for later calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.mobile_office_fragment_detail_item, null);
                holder.keyView = convertView.findViewById(R.id.tv_key);
                holder.valueView = convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows with sfkj 0 are hidden and squeezed to one pixel; visible rows restore
            // WRAP_CONTENT because a recycled view may still carry the collapsed parameters.
            if (items.get(position).getSfkj() == 0) {
                convertView.setVisibility(View.GONE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                convertView.setVisibility(View.VISIBLE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // A null or empty value skips all formatting and click handling and shows "无".
            String value = items.get(position).getO_value();
            holder.valueView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(value)) {
                if ("file".equals(items.get(position).getColume_type())) {
                    // File values are "name,path" pairs split by ";"; only the names are shown,
                    // one per line. Example: "a.pdf,/x/a.pdf;b.doc,/x/b.doc" shows "a.pdf;" and
                    // "b.doc;" on two lines.
                    String[] fileEntries = value.split(";");
                    StringBuffer fileNames = new StringBuffer();
                    for (String fileEntry : fileEntries) {
                        fileNames.append(fileEntry.split(",")[0] + ";\n");
                    }
                    value = fileNames.toString();
                    holder.keyView.setText(items.get(position).getColume_description() + ":");
                    holder.valueView.setText(value);
                    holder.valueView.setTextColor(getResources().getColor(R.color.blue));
                } else if (value.contains("http") || value.contains("https")) {
                    holder.keyView.setText(items.get(position).getColume_description() + ":");
                    holder.valueView.setTextColor(getResources().getColor(R.color.blue));
                    holder.valueView.setText("点击查看");
                } else {
                    // "@@" becomes "-" and "@_@" a line break before the text is read as HTML.
                    String temp = value.replace("@@", "-").replace("@_@", "\n");
                    Spanned spanned = Html.fromHtml(temp);
                    holder.valueView.setTextColor(getResources().getColor(R.color.gray333));
                    // Values longer than 45 characters after HTML parsing move under the key in
                    // the key view and the value view is hidden, so such a row cannot take the
                    // value view's tap.
                    if (spanned.length() > 45) {
                        String string = items.get(position).getColume_description() + ":\n" + spanned;
                        holder.keyView.setText(string);
                        holder.valueView.setVisibility(View.GONE);
                    } else {
                        holder.valueView.setVisibility(View.VISIBLE);
                        holder.keyView.setText(items.get(position).getColume_description() + ":");
                        holder.valueView.setText(spanned);
                    }
                }
                // The listener is bound each time a row with a value is shown, and position is
                // captured as it was for that call.
                holder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Files are listed again from the same "name,path" text, with each path
                        // appended to the row's fjurl.
                        if ("file".equals(items.get(position).getColume_type())) {
                            String fjUrl = items.get(position).getFjurl();
                            ArrayList<FormFileBean> list = new ArrayList<FormFileBean>();
                            String value = items.get(position).getO_value();
                            String[] split = value.split(";");
                            for (String splitItem : split) {
                                String[] values = splitItem.split(",");
                                FormFileBean fileBean = new FormFileBean();
                                fileBean.setFileName(values[0]);
                                fileBean.setFileUrl(fjUrl + values[1]);
                                list.add(fileBean);
                            }
                            Intent intent = new Intent(activity, MobileOfficeFormFilesListActivity.class);
                            intent.putExtra("fileList", list);
                            startActivity(intent);
                        } else {
                            // The value is first tried as a phone number, which is dialled; only
                            // then is clickType used to pick a screen.
                            String phone = items.get(position).getO_value();
                            if (StringUtil.isPhoneNumber(phone)) {
                                CallUtil.call(activity, phone);
                            } else {
                                // Plain rows with a link open it in the web view; the extra rows
                                // built in loadDetail use clickType 1 to 3 and are handled below.
                                if (items.get(position).getClickType() == 0 && (phone.contains("http") || phone.contains("https"))) {
                                    Intent intent = new Intent(activity, CommonWebViewActivity.class);
                                    intent.putExtra("url", phone);
                                    startActivity(intent);
                                } else if (items.get(position).getClickType() == 1) {//附件列表
                                    // flag is fixed to 1 and isEdit is added only for type 2 with
                                    // spState 1, the same case that shows the approve button for
                                    // approval.
                                    Intent intent = new Intent(activity, MobileOfficeFilesListActivity.class);
                                    intent.putExtra("flag", 1);
                                    intent.putExtra("oi_id", oiId);
                                    int type = activity.getIntent().getIntExtra("type", -1);
                                    if (type == 2 && spState == 1) {
                                        intent.putExtra("isEdit", true);
                                    }
                                    startActivity(intent);
                                } else if (items.get(position).getClickType() == 2) {
                                    // Passes the attached-table list saved by loadDetail along
                                    // with the row caption, which is the table title.
                                    Intent intent = new Intent(activity, MobileOfficeFjbListActivity.class);
                                    intent.putExtra("fjbList", (Serializable) attachmentList);
                                    intent.putExtra("fjbmc", items.get(position).getColume_description());
                                    startActivity(intent);
                                } else if (items.get(position).getClickType() == 3) {
                                    // The image row's value is the stored URL, and oi_id is
                                    // appended as a query string before it opens as the only page
                                    // of the image pager.
                                    String s = items.get(position).getO_value();
                                    String iUrl = s + "?oi_id=" + oiId;
                                    ArrayList<String> list = new ArrayList<>();
                                    list.add(iUrl);
                                    BitmapUtils.openImagePager(activity, 0, list);
                                }
                            }
                        }
                    }
                });
            } else {
                // Empty values still show their caption; the value view shows "无" and gets no new
                // listener.
                holder.keyView.setText(items.get(position).getColume_description() + ":");
                holder.valueView.setText("无");
            }

            return convertView;
        }

        /**
         * Caches the row's two text views so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView keyView;
            private TextView valueView;
        }
    }
}
