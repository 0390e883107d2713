/*
 * Displays the departments fetched from the server and opens the phone list of the department a
 * user taps. onAttach keeps the host activity and restores entryType from the arguments.
 * onCreateView then inflates the layout, and initViews builds the adapter and starts the first
 * loadDepartments call. The request's handler either replaces the departments list and refreshes
 * the adapter, or hides the list behind the no-data layout. The departments field is shared
 * between that handler and the item click listener, so tap positions follow the adapter's rows.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.util.json.JsonParser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.activity.PhoneDetailListActivity;
import com.valnorix.cplusschool.activity.SearchePhoneActivity;
import com.valnorix.cplusschool.adapter.DepartmentAdapter;
import com.valnorix.cplusschool.bean.DepPhoneListBean;
import com.valnorix.cplusschool.bean.DepartmentBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosted as a tab when entryType is 1, and as a standalone screen otherwise. The lint warning is
 * suppressed because of the argument constructor. entryType is also kept in the arguments, so a
 * fragment the system recreates keeps it.
 */
@SuppressLint("ValidFragment")
public class PhoneBooksFragment extends Fragment{

    /**
     * Host activity captured in onAttach; it is the context for the HTTP client, adapter and
     * intents, and the return icon finishes it.
     */
    private Activity activity;

    /**
     * A value of 1 hides the return icon and passes false as the handler's second argument; any
     * other value, including the default 0, passes true.
     */
    private int entryType;

    private ListView departmentList;

    private TextView searchText;

    private DepartmentAdapter departmentAdapter;

    /**
     * Backs the adapter and is indexed by the item click listener; handleData swaps in the parsed
     * list and hands that same list to the adapter.
     */
    private List<DepartmentBean> departments;

    private ImageView returnIcon;

    /**
     * Created in initViews, so loadDepartments can only run after initViews.
     */
    private e httpClient;

    /**
     * Shown, with the list hidden, after a toast, a failed request, or missing or empty data.
     */
    private RelativeLayout noDataLayout;

    /**
     * Tapping this icon repeats loadDepartments, which retries after a failure.
     */
    private ImageView disIcon;

    /**
     * The no-argument constructor is used when the system recreates the fragment. entryType is
     * then read back from the arguments in onAttach.
     */
    public PhoneBooksFragment() {}

    public PhoneBooksFragment(int entryType) {
        this.entryType = entryType;
        Bundle args = new Bundle();
        args.putInt("entryType", entryType);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Arguments are null only when the no-argument constructor ran without setArguments;
        // entryType then stays 0 and the screen behaves as standalone.
        if (getArguments() != null) {
            entryType = getArguments().getInt("entryType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View phoneBooksView = inflater.inflate(R.layout.phone_books, null);
        initViews(phoneBooksView);
        bindListeners();
        return phoneBooksView;
    }

    protected void bindListeners() {
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        disIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDepartments();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, SearchePhoneActivity.class));
            }
        });
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(activity,PhoneDetailListActivity.class);
                // Both values are turned into strings by concatenating an empty string, so a null
                // id or name arrives as "null".
                intent.putExtra("dapId",departments.get(i).getDD_ID()+"");
                intent.putExtra("dname",departments.get(i).getDD_NAME()+"");
                startActivity(intent);
            }
        });
    }

    protected void initViews(View view) {
        // The title comes from the host activity's intent; an absent or empty extra falls back to
        // the default title.
        String functionName = activity.getIntent().getStringExtra("functionName");
        httpClient = e.a(activity);
        departments = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(activity,departments);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(TextUtils.isEmpty(functionName) ? "办公电话" : functionName);
        returnIcon = (ImageView) view.findViewById(R.id.iv_return);
        if (entryType == 1) {
            // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift in
            // tab mode.
            returnIcon.setVisibility(View.INVISIBLE);
        }
        departmentList = (ListView) view.findViewById(R.id.lv_departments_list);
        searchText = (TextView) view.findViewById(R.id.tv_phone_books_search);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        disIcon = (ImageView) view.findViewById(R.id.iv_dis);
        // The adapter is attached before loading, so the first response only needs
        // notifyDataSetChanged.
        departmentList.setAdapter(departmentAdapter);
        loadDepartments();
        bindListeners();
    }

    protected void loadDepartments() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("showDepartmentsInfo");
        // The request names showDepartmentsInfo and goes to the secondary API URL. Each callback
        // that reports a problem, and any empty result, ends with the no-data view.
        httpClient.a(url, params, new BaseJsonHandler(activity, (entryType != 1), params) {

            @Override
            public void showToast(String msg) {
                // The base toast still runs before the empty state is shown.
                super.showToast(msg);
                noDataLayout.setVisibility(View.VISIBLE);
                departmentList.setVisibility(View.GONE);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Failure callback: the base handling runs first, then the list is hidden.
                super.a(statusCode, content, error);
                noDataLayout.setVisibility(View.VISIBLE);
                departmentList.setVisibility(View.GONE);
            }
            @Override
            public void handleData(String result) {
                DepPhoneListBean phoneListBean = JsonParser.parse(result, DepPhoneListBean.class);
                // A null parse result is handled the same way as a response with no data.
                if (phoneListBean != null) {
                    if (phoneListBean.getData() != null && phoneListBean.getData().size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        departmentList.setVisibility(View.VISIBLE);
                        // From here the field and the adapter point to the same list, so click
                        // index i matches the tapped row.
                        departments = phoneListBean.getData();
                        departmentAdapter.setDepartmentList(departments);
                        departmentAdapter.notifyDataSetChanged();
                    } else {
                        // Clearing drops old departments when a reload returns nothing, while the
                        // hidden list view keeps the old rows out of sight.
                        if (departments != null) {
                            departments.clear();
                        }
                        noDataLayout.setVisibility(View.VISIBLE);
                        departmentList.setVisibility(View.GONE);
                    }
                } else {
                    if (departments != null) {
                        departments.clear();
                    }
                    noDataLayout.setVisibility(View.VISIBLE);
                    departmentList.setVisibility(View.GONE);
                }
            }
        });
    }
}
