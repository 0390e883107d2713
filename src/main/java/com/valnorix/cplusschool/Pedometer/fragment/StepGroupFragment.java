/*
 * Lists the groups the current user belongs to and opens GroupRankDetailActivity for the tapped
 * group. onCreateView inflates the layout, binds the item click listener, then requests
 * getGroupsByPerson. When the reply has at least one group, that list is stored in groups and
 * shown through the inner GroupAdapter, which displays each group's name. The same list object
 * backs both the adapter and the click handler, so row positions match.
 */
package com.valnorix.cplusschool.Pedometer.fragment;

import app.util.json.JsonParser;
import app.chat.JidUtil;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.activity.GroupRankDetailActivity;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.bean.GroupListBean;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 功能：群组排行榜*/
public class StepGroupFragment extends Fragment {
    private Activity activity;
    private ListView groupListView;
    /**
     * Set only by a non-empty reply in loadGroups; the click handler reads it by position.
     */
    private List<GroupBean> groups;
    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        activity = ac;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pedo_step_group_fragment, container, false);
        groupListView = view.findViewById(R.id.lv_step_group_list);
        bindListeners();
        loadGroups();
        return view;
    }

    private void bindListeners() {
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, GroupRankDetailActivity.class);
                // The extra is named groupId but carries the value of getGROUPNAME().
                intent.putExtra("groupId", groups.get(position).getGROUPNAME());
                startActivity(intent);
            }
        });
    }

    /**
     * The user id sent is the stored chatUser value passed through JidUtil.withDefaultDomain; an
     * empty or missing data list leaves the list without an adapter.
     */
    private void loadGroups() {
            String url = AppConfig.secondaryApiUrl;
            SharePreferenceUtils prefs = new SharePreferenceUtils(activity);
            ServerRequestParams params = new ServerRequestParams("getGroupsByPerson", prefs);
            params.put("userid",JidUtil.withDefaultDomain(prefs.getString("chatUser", "")));
        e.a(activity).a(url, params, new BaseJsonHandler(activity, true, params) {
                @Override
                public void handleData(String data) {
                    GroupListBean listBean = JsonParser.fromJson(data, GroupListBean.class);
                    if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
                        groups = listBean.getData();
                        // getActivity() is used as the adapter context here, while the request
                        // uses the activity saved in onAttach.
                        groupListView.setAdapter(new GroupAdapter(getActivity(), groups));
                    }
                }
            });
    }

    /**
     * Adapter over a fixed list of GroupBean; item ids are simply positions, e.g. the third row
     * has id 2.
     */
    private class GroupAdapter extends BaseAdapter {
        private List<GroupBean> groups;
        private Context context;

        public GroupAdapter(Context ctx, List<GroupBean> gs) {
            context = ctx;
            groups = gs;
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupBean group = groups.get(position);
            GroupViewHolder holder;
            // Rows are inflated once and then reused: a new row stores a GroupViewHolder in its
            // tag, and a recycled row reads the holder back so findViewById is not repeated.
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.pedo_step_group_fragment_list_item, null);
                holder.nameView = convertView.findViewById(R.id.tv_step_group_name);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.nameView.setText(group.getGROUPNAME());
            return convertView;
        }

        /**
         * Caches the name TextView of one row.
         */
        private class GroupViewHolder {
            private TextView nameView;
        }

    }
}
