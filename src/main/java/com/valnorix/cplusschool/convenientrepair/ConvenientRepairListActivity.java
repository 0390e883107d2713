/*
 * Shows a paged list of repair requests from the repair service, filtered by a status picked from
 * a list the server supplies. init first fetches that status list, which sets the first filter and
 * decides whether llManage is shown, and the first page load is issued from that request's
 * onFinish. Every reload resets beginNum to 0 and clears repairList before calling getData, while
 * footer loads advance beginNum and append. repairList is the same instance the adapter renders,
 * so handlers change it in place and then notify the adapter. Row actions evaluate or cancel a
 * request, and the manage entry logs in and opens one of two management screens.
 */
package com.valnorix.cplusschool.convenientrepair;

import app.util.json.JsonParser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.EncryptUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.bean.NRepairBean;
import com.valnorix.cplusschool.convenientrepair.bean.NRepairListBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairListBean;
import com.valnorix.cplusschool.convenientrepair.manager.activity.ConvenientRepairManagerMainActivity;
import com.valnorix.cplusschool.convenientrepair.manager.activity.RepairManagerMainActivity;
import com.valnorix.cplusschool.mobileoa.bean.OABaseBean;
import com.valnorix.cplusschool.mobileoa.bean.OABaseListBean;
import com.valnorix.cplusschool.mobileoa.net.ApiPaths;
import com.valnorix.cplusschool.mobileoa.net.RequestSigner;
import com.valnorix.cplusschool.mobileoa.net.ResponseCallback;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.SelectDialog;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvenientRepairListActivity extends ImmersiveBaseActivity{
    private ImageView ivReturn;
    private TextView tvTitle;
    private TextView tvNext;
    private ImageView ivRepairAdd;
    private RelativeLayout rlSelectState;
    private TextView tvSelectState;
    private AbPullToRefreshView pullToRefreshView;
    private ListView lvRepairList;
    private RelativeLayout rlNodata;
    private ImageView ivDis;
    private LinearLayout llManage;
    private TextView tvUnprocess;
    private SharePreferenceUtils prefs;
    /**
     * Created once in init and handed to MyAdapter by reference, never reassigned, so it is only
     * cleared, appended to or shrunk in place.
     */
    private List<RepairBean> repairList;
    private MyAdapter adapter;
    /**
     * Sent as begin_num; 0 marks a fresh load and is the only value that scrolls the list back to
     * the top. Each footer load adds one.
     */
    private int beginNum = 0;
    /**
     * Sent as num with every list request.
     */
    private int pageSize = 10;
    /**
     * Rebuilt on each tap of rlSelectState.
     */
    private SelectDialog statusDialog;
    private List<CommonBean> statusList;
    /**
     * Stays "0" until the status list response supplies the id of its first entry, and is then
     * replaced whenever the user picks a status.
     */
    private String statusId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_list);
        // init must run before setListener because the listeners are attached to views that init
        // looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvNext.setText("管理");
        llManage = (LinearLayout) findViewById(R.id.ll_manage);
        tvTitle.setText(getIntent().getStringExtra("functionName"));
        ivRepairAdd = (ImageView) findViewById(R.id.iv_repair_add);
        rlSelectState = (RelativeLayout) findViewById(R.id.rl_select_state);
        tvSelectState = (TextView) findViewById(R.id.tv_select_state);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        lvRepairList = (ListView) findViewById(R.id.lv_repair_list);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        ivDis = (ImageView) findViewById(R.id.iv_dis);
        tvUnprocess = (TextView) findViewById(R.id.tv_unprocess);
        repairList = new ArrayList<>();
        // The adapter holds this same list, so later changes to repairList show up after
        // notifyDataSetChanged.
        adapter = new MyAdapter(this, repairList);
        lvRepairList.setAdapter(adapter);
        statusList = new ArrayList<>();

        // The list load is chained behind the status list so the first request already carries the
        // first status id; getData is called from onFinish there.
        loadStatusList();
    }

    @Override
    protected void getData() {
        super.getData();
        // Sends the school code, paging values and current status filter, and appends the returned
        // rows to repairList. Callers that want a fresh list must reset beginNum and clear the
        // list first.
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_LIST;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", prefs.getString("schoolCode", ""));
        params.a("begin_num", beginNum);
        params.a("num", pageSize);
        params.a("status", statusId);
        // The comma-separated names match exactly the four keys added above, so any new parameter
        // has to be added here too.
        RequestSigner.sign(params, "scode,begin_num,num,status");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onError(String result) {
                super.onError(result);
                pullToRefreshView.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The type of content tells the two response shapes apart: an object holding
                    // data plus an image url prefix, or a plain array of rows. A missing content
                    // key throws JSONException, which is caught and leaves the list unchanged.
                    Object content = new JSONObject(result).get("content");
                    if (content instanceof  JSONObject) {
                        //新版本数据
                        OABaseBean<NRepairBean> bean = JsonParser.fromJson(result, NRepairListBean.class);
                        // A null bean or an empty data page appends nothing and leaves the
                        // adapter's url prefix as it was.
                        if (null != bean && bean.getContent().getData().size() > 0) {
                            repairList.addAll(bean.getContent().getData());
                            String urlPrefix = bean.getContent().getUrl();
                            // Only the object-shaped response carries a prefix; the adapter uses
                            // it to complete image paths that lack "http".
                            adapter.setUrlPrefix(urlPrefix);
                        }
                    } else {
                        //老版本数据
                        OABaseListBean<RepairBean> bean = JsonParser.fromJson(result, RepairListBean.class);
                        if (null != bean && bean.getContent().size() > 0) {
                            repairList.addAll(bean.getContent());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the list view always matches repairList.
                adapter.notifyDataSetChanged();

                // Visibility follows the whole accumulated list, not just this page. For example,
                // if the first page gave 10 rows and a footer load returns none, the 10 rows stay
                // visible.
                if (repairList.size() > 0) {
                    // Only a fresh load jumps to the top; appended pages keep the scroll position.
                    if (beginNum == 0) {
                        lvRepairList.setSelection(0);
                    }
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    pullToRefreshView.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                pullToRefreshView.setVisibility(View.GONE);
                rlNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pullToRefreshView.d();
                pullToRefreshView.e();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled child activity changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4657) {
                //点击评论后刷新
                int position = data.getIntExtra("position", -1);
                if (position >= 0 && position < repairList.size()) {
                    // Setting state to 1 makes getView hide the evaluate button for a finished row
                    // (status 3), because the button shows only while state is 0.
                    repairList.get(position).setState(1);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 4656) {
                //点击提交后刷新
                beginNum = 0;
                if (repairList.size() > 0) {
                    repairList.clear();
                }
                getData();
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog with the current label text, so the previous
                // instance is dropped first.
                if (statusDialog != null) {
                    statusDialog = null;
                }
                statusDialog = new SelectDialog(ConvenientRepairListActivity.this, "报修状态", statusList, tvSelectState.getText().toString());
                // The position indexes statusList, the same list given to the dialog.
                SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvSelectState.setText(statusList.get(position).getDes());
                        statusId = statusList.get(position).getId();

                        // Changing the filter restarts paging and clears the old rows, so the new
                        // status's results replace them instead of being appended.
                        beginNum = 0;
                        if (repairList.size() > 0) {
                            repairList.clear();
                        }
                        getData();

                        statusDialog.dismiss();
                    }
                });
                statusDialog.show();
            }
        });
        lvRepairList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(ConvenientRepairListActivity.this, ConvenientRepairDetailActivity.class);
                // The position indexes repairList directly, and the row's ri_id is passed on as
                // "repairId".
                detailIntent.putExtra("repairId", repairList.get(position).getRi_id());
                startActivity(detailIntent);
            }
        });
        ivRepairAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(ConvenientRepairListActivity.this, ConvenientRepairReleaseActivity.class);
                // Request code 4656 is what onActivityResult matches to trigger a full reload.
                startActivityForResult(addIntent, 4656);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // The list is not cleared here, so the page fetched with the larger beginNum is
                // appended. After two footer loads beginNum is 2.
                beginNum++;
                getData();
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                // Clearing before the request makes the response replace the old rows instead of
                // adding to them.
                beginNum = 0;
                if (repairList.size() > 0) {
                    repairList.clear();
                }
                getData();
            }
        });
        ivDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset-and-reload sequence as the header refresh.
                beginNum = 0;
                if (repairList.size() > 0) {
                    repairList.clear();
                }
                getData();
            }
        });
        llManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llManage is made visible only when the status response reports a type of 0 or
                // more.
                enterManager();
            }
        });
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取报修状态列表
     */
    private void loadStatusList() {
        // Runs once, from init, so statusList is filled only here and its entries are not
        // duplicated.
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_STATUS_LIST;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode", ""));
        RequestSigner.sign(params, "scode");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The first page load is issued here, so it uses whatever statusId the success
                // handler has set, or the default "0".
                getData();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String content = Function.getInstance().getString(jsonObject, "content");

                    // A blank or "[]" content skips all parsing: statusList stays empty, llManage
                    // keeps its layout visibility, and statusId stays "0".
                    if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                        JSONArray contentJsonArray = new JSONArray(content);
                        if (contentJsonArray.length() > 0) {
                            // Only the first element of the content array is read; it carries both
                            // the manage flag and the status entries.
                            JSONObject contentJsonObj = contentJsonArray.getJSONObject(0);

                            //type 不小于 0 时显示管理入口
                            int type = Function.getInstance().getInteger(contentJsonObj, "type");
                            // For example, a type of 0 shows the manage entry and fetches the
                            // unprocessed count, while -1 hides the entry and skips that request.
                            if (type >= 0) {
                                llManage.setVisibility(View.VISIBLE);
                                loadUnprocessCount();
                            } else {
                                llManage.setVisibility(View.GONE);
                            }

                            String data = Function.getInstance().getString(contentJsonObj, "data");
                            JSONArray dataJsonArray = new JSONArray(data);
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                JSONObject dataJsonObj = dataJsonArray.getJSONObject(i);
                                int id = Function.getInstance().getInteger(dataJsonObj, "ra_id");
                                String value = Function.getInstance().getString(dataJsonObj, "ra_name");
                                // The numeric ra_id is turned into a string because the filter is
                                // sent and stored as a string.
                                statusList.add(new CommonBean("" + id, value));
                            }
                            // The first status becomes the default filter and its label, before
                            // onFinish issues the first page load.
                            if (statusList.size() > 0) {
                                tvSelectState.setText(statusList.get(0).getDes());
                                statusId = statusList.get(0).getId();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
            }
        });
    }

    /**
     * 获取未处理报修数量
     */
    private void loadUnprocessCount() {
        // Called only when the status response's type is 0 or more, and fills the badge on the
        // manage entry.
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_UNPROCESS_COUNT;
        com.ab.http.f params =new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode", ""));
        RequestSigner.sign(params,"scode");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this, false) {
            @Override
            public void onError(String result) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int count = Function.getInstance().getInteger(jsonObject, "content");

                    // For example, a count of 150 shows "99+", 7 shows "7", and 0 or less hides
                    // the badge.
                    if (count > 0) {
                        if (count > 99) {
                            tvUnprocess.setText("99+");
                        } else {
                            tvUnprocess.setText(""+count);
                        }
                        tvUnprocess.setVisibility(View.VISIBLE);
                    } else {
                        tvUnprocess.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
            }
        });
    }

    /**
     * 登录管理端并进入管理页面
     */
    private void enterManager() {
        // Logs in with the stored role id and the encoded stored password. On success it saves the
        // returned identity and permission data to preferences and opens a management screen.
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_MANAGER_LOGIN;
        com.ab.http.f params =new com.ab.http.f();
        params.a("scode",prefs.getString("schoolCode", ""));
        params.a("login_yhbh",prefs.getString("ROLE_ID", ""));
        params.a("vcode","");
        params.a("password", EncryptUtils.encode(prefs.getString("pwd","")));
        // The names match the four keys added above, including the empty vcode.
        RequestSigner.sign(params,"scode,login_yhbh,vcode,password");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this,true) {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String content = Function.getInstance().getString(jsonObject, "content");
                    // content must itself be a JSON object string; anything else throws
                    // JSONException, which is caught, so nothing is stored and no screen opens.
                    JSONObject object = new JSONObject(content);

                    String qx = Function.getInstance().getString(object, "qx");
                    // An empty qx leaves any flagsign and btn values already in preferences
                    // untouched.
                    if(!"".equals(qx)){     //存在权限
                        JSONObject qx_obj = new JSONObject(qx);
                        String flagsign	= Function.getInstance().getString(qx_obj, "flag");
                        String btn		= Function.getInstance().getString(qx_obj, "btn");
                        prefs.put("flagsign", flagsign);
                        prefs.put("btn", btn);
                    }
                    String xm 		= Function.getInstance().getString(object, "xm");
                    String sj 		= Function.getInstance().getString(object, "sj");
                    String yhbh 	= Function.getInstance().getString(object, "yhbh");
                    String raid 	= Function.getInstance().getString(object, "raid");
                    int issuper 	= Function.getInstance().getInteger(object, "issuper");
                    String edition	=	Function.getInstance().getString(object, "edition");
                    // ROLE_ID is overwritten with the returned yhbh, or with sj when yhbh is
                    // empty. This is the value sent as login_yhbh on the next login.
                    if (!TextUtils.isEmpty(yhbh)) {
                        prefs.put( "ROLE_ID", yhbh);
                    } else {
                        prefs.put("ROLE_ID", sj);
                    }

                    prefs.put("raid", raid);
                    prefs.put("SJH",sj);
                    prefs.put("ROLE_USERNAME",xm);
                    prefs.put("issuper",issuper);

                    Intent intent = new Intent();
                    // Only an edition of exactly "new" opens the new management screen; any other
                    // value, including an empty one, opens RepairManagerMainActivity.
                    if(!TextUtils.isEmpty(edition) && "new".equals(edition)){    //管理端新版
                        intent.setClass(ConvenientRepairListActivity.this, ConvenientRepairManagerMainActivity.class);
                    }else{
                        intent.setClass(ConvenientRepairListActivity.this, RepairManagerMainActivity.class);
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 撤销报修内容后刷新
     * @param position 列表中的位置
     */
    private void cancelRepair(final int position) {
        // The id is read through the position at call time, and the same position is used later to
        // remove the row.
        String ri_id = repairList.get(position).getRi_id();
        String url = AppConfig.repairServiceUrl + ApiPaths.REPAIR_CANCEL;
        com.ab.http.f params =new com.ab.http.f();
        params.a("ri_id", ri_id);
        params.a("scode",prefs.getString("schoolCode", ""));
        RequestSigner.sign(params,"ri_id,scode");

        com.ab.http.e.a(this).a(url, false, params, new ResponseCallback(this,true) {

            @Override
            public void onSuccess(String result) {
                MessageUtils.getInstance().showToastWithContext(ConvenientRepairListActivity.this, "撤销成功");
                // The row is removed by the position captured when the dialog opened; the response
                // body is not inspected.
                repairList.remove(position);
                // Falls back to the no-data view when the last row has been cancelled.
                if (repairList.size() > 0) {
                    pullToRefreshView.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    pullToRefreshView.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Renders the same list object as repairList. Rows show type, title, content, a status label,
     * reply details, one cover image and a grid of thumbnails, plus evaluate and cancel buttons
     * that depend on the status.
     */
    class MyAdapter extends BaseAdapter{
        Context context;
        List<RepairBean> repairs;
        /**
         * Stays null until a page in the object-shaped response format supplies a prefix.
         */
        private String urlPrefix;
        private int itemWidth;

        public MyAdapter(Context context, List<RepairBean> repairs) {
            super();
            this.context = context;
            this.repairs = repairs;
            // Thumbnails are square, sized to a third of the screen width minus 40. For example, a
            // width of 1080 gives 360 - 40 = 320.
            itemWidth = (ScreenUtils.getScreenWidth(context) / 3) - 40;
        }

        @Override
        public int getCount() {
            return repairs.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through the ViewHolder tag, so every view below is set on each
            // bind, in every branch, so that nothing carries over from a row shown earlier.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.convenient_repair_list_item, null);
                holder.tvRepairType = (TextView) convertView.findViewById(R.id.tv_repair_type);
                holder.tvRepairTitle = (TextView) convertView.findViewById(R.id.tv_repair_title);
                holder.tvRepairIsReplay = (TextView) convertView.findViewById(R.id.tv_repair_isreplay);
                holder.tvRepairState = (TextView) convertView.findViewById(R.id.tv_repair_state);
                holder.ivRepairImg = (ImageView) convertView.findViewById(R.id.iv_repair_img);
                holder.llImgList = (WarpLinearLayout) convertView.findViewById(R.id.ll_img_list);
                holder.tvRepairContent = (TextView) convertView.findViewById(R.id.tv_repair_content);
                holder.tvRepairReplayContent = (TextView) convertView.findViewById(R.id.tv_repair_replay_content);
                holder.tvRepairNewReplayTime = (TextView) convertView.findViewById(R.id.tv_repair_new_replay_time);
                holder.tvRepairEvaluate = (TextView) convertView.findViewById(R.id.tv_repair_evaluate);
                holder.tvRepairDelete = (TextView) convertView.findViewById(R.id.tv_repair_delete);
                holder.rlRepairNewReplay = (RelativeLayout) convertView.findViewById(R.id.rl_repair_new_replay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tvRepairType.setText(repairs.get(position).getRa_name());
            holder.tvRepairTitle.setText(repairs.get(position).getRi_title());
            holder.tvRepairContent.setText(repairs.get(position).getRi_content());
            // This label also serves status codes outside 1 to 4, which fall into the default
            // branch.
            String state = "待处理";
            // Status 1 is the only case that shows the cancel button. Status 3 shows the evaluate
            // button only while the row's state is 0, and onActivityResult flips it to 1 after an
            // evaluation.
            switch (repairs.get(position).getRi_status()) {
                case 1:
                    state = "待处理";
                    holder.tvRepairEvaluate.setVisibility(View.GONE);
                    holder.tvRepairDelete.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    state = "处理中";
                    holder.tvRepairEvaluate.setVisibility(View.GONE);
                    holder.tvRepairDelete.setVisibility(View.GONE);
                    break;
                case 3:
                    state = "已完成";
                    if (repairs.get(position).getState() == 0) {
                        holder.tvRepairEvaluate.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvRepairEvaluate.setVisibility(View.GONE);
                    }
                    holder.tvRepairDelete.setVisibility(View.GONE);
                    break;
                case 4:
                    state = "已关闭";
                    holder.tvRepairEvaluate.setVisibility(View.GONE);
                    holder.tvRepairDelete.setVisibility(View.GONE);
                    break;
                default:
                    holder.tvRepairEvaluate.setVisibility(View.GONE);
                    holder.tvRepairDelete.setVisibility(View.GONE);
                    break;
            }
            holder.tvRepairState.setText(state);
            // A non-empty rai_answer counts as replied; the reply text is trimmed before it is
            // shown.
            if( !TextUtils.isEmpty(repairs.get(position).getRai_answer()) ){
                holder.tvRepairIsReplay.setEnabled(true);
                holder.tvRepairIsReplay.setText("已回复");
                holder.tvRepairReplayContent.setText(repairs.get(position).getRai_answer().trim());
                holder.tvRepairNewReplayTime.setText(repairs.get(position).getNewhftime());
                holder.rlRepairNewReplay.setVisibility(View.VISIBLE);
            }else{
                holder.tvRepairIsReplay.setEnabled(false);
                holder.tvRepairIsReplay.setText("未回复");
                holder.tvRepairReplayContent.setText("");
                holder.tvRepairNewReplayTime.setText("");
                holder.rlRepairNewReplay.setVisibility(View.GONE);
            }

            String riiUrl = repairs.get(position).getRii_url();
            if (!TextUtils.isEmpty(riiUrl)) {
                // Only the first comma-separated entry is shown as the cover. An entry containing
                // "http" is used as is; any other gets urlPrefix in front.
                String[] urls = riiUrl.split(",");
                // A value made only of commas, such as ",", splits to an empty array and hides the
                // cover image.
                if (null != urls && urls.length > 0) {
                    holder.ivRepairImg.setVisibility(View.VISIBLE);
                    GlideManager.getInstance().loadImageWithDefaults(context
                            , urls[0].contains("http") ? urls[0] : urlPrefix + urls[0]
                            , holder.ivRepairImg);
                } else {
                    holder.ivRepairImg.setVisibility(View.GONE);
                }
            } else {
                holder.ivRepairImg.setVisibility(View.GONE);
            }

            String urls = repairs.get(position).getUrls();
            // The recycled container may still hold thumbnails from another row, so it is emptied
            // before the new ones are added.
            holder.llImgList.removeAllViews();
            if (!TextUtils.isEmpty(urls)) {
                String[] imgUrls = urls.split(",");
                if (null != imgUrls && imgUrls.length > 0) {
                    for (int i = 0; i < imgUrls.length; i++) {
                        ImageView imgItem = new ImageView(context);
                        imgItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
                        imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideManager.getInstance().loadImageWithDefaults(context
                                , imgUrls[i].contains("http") ? imgUrls[i] : urlPrefix + imgUrls[i]
                                , imgItem);
                        // Each thumbnail keeps its own index so the pager opens on the image that
                        // was tapped.
                        final int index = i;
                        imgItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click rebuilds the full url list from the row, prefixing
                                // relative entries the same way as above, so the pager can page
                                // through every image of this row.
                                String[] imgUrls = repairs.get(position).getUrls().split(",");
                                ArrayList<String> urlList = new ArrayList<String>();
                                for (String urlStr : imgUrls) {
                                    if (!urlStr.contains("http")) {
                                        urlStr = urlPrefix + urlStr;
                                    }
                                    urlList.add(urlStr);
                                }
                                BitmapUtils.openImagePager(context, index, urlList);
                            }
                        });
                        holder.llImgList.addView(imgItem);
                    }
                }
            }

            // Listeners are attached again on every bind so that the captured position matches the
            // row this recycled view now shows.
            holder.tvRepairEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ri_id = repairList.get(position).getRi_id();
                    Intent evaluateIntent = new Intent(context, ConvenientRepairEvaluateActivity.class);
                    evaluateIntent.putExtra("ri_id", ri_id);
                    // The position comes back in the result for request code 4657 and tells
                    // onActivityResult which row to mark as evaluated.
                    evaluateIntent.putExtra("position", position);
                    startActivityForResult(evaluateIntent, 4657);
                }
            });
            holder.tvRepairDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomDialog dialog = new CustomDialog(context);
                    dialog.applyLineStyle();
                    dialog.setTitle("确认撤销当前报修单吗?");
                    dialog.setDetailVisible(true);
                    dialog.setDetailText(repairs.get(position).getRi_title());
                    // The cancel-side button carries the revoke action and the ensure-side button
                    // only closes the dialog, matching the listeners set below.
                    dialog.setCancelText("撤销");
                    dialog.setEnsureText("取消");
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 撤销报修内容, 并刷新
                            cancelRepair(position);
                            dialog.dismiss();
                        }
                    });
                    dialog.setEnsureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row does not look them up again.
         */
        class ViewHolder{
            private TextView tvRepairType;
            private TextView tvRepairTitle;
            private TextView tvRepairIsReplay;
            private TextView tvRepairState;
            private ImageView ivRepairImg;
            private WarpLinearLayout llImgList;
            private TextView tvRepairContent;
            private RelativeLayout rlRepairNewReplay;
            private TextView tvRepairReplayContent;
            private TextView tvRepairNewReplayTime;
            private TextView tvRepairEvaluate;
            private TextView tvRepairDelete;
        }

        /**
         * Set from getData before it notifies the adapter, so the new prefix applies at the next
         * redraw.
         */
        public void setUrlPrefix(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }
    }
}
