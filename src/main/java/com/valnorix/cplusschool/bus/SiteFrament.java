/*
 * Lists the stops of one bus line and marks the stops that have a bus, refreshing every 10
 * seconds. A single-thread executor runs refreshTask, which posts message 1 to handler on each
 * cycle. handler runs loadBusLocations on the thread that created it; that method parses the
 * visible buses into busList and hands them to SiteBusAdapter. getView then matches buses to stops
 * by sortNum and writes either a waiting label or an arrival estimate. The loop ends once
 * onDestroy clears running.
 */
package com.valnorix.cplusschool.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.bean.Bus;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SiteFrament
 * 乘车指南Fragment
 */
@SuppressLint("ValidFragment")
public class SiteFrament extends Fragment {

    private ListView listView;
    private e httpClient;
    /**
     * The group id this fragment's polls use.
     */
    private String deviceGroupId;
    /**
     * Reused across polls: it is cleared and refilled by each response, and this same instance is
     * passed to the adapter.
     */
    private List<Bus> busList;
    private SiteBusAdapter busAdapter;

    private ExecutorService executor;
    /**
     * Set in the constructor and cleared in onDestroy. The worker sees the change only when its
     * current 10-second sleep ends, and then exits without posting again.
     */
    private boolean running = false;
    private List<SiteBusBean> siteList;

    /**
     * The stop list is shared with the adapter, not copied. running is already true here, so the
     * loop starts as soon as initViews submits it.
     */
    public SiteFrament(List<SiteBusBean> lists, String deviceGroupId) {
        this.siteList = lists;
        this.deviceGroupId = deviceGroupId;
        running = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.site_bus, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        // shutdown lets the submitted loop finish rather than interrupting it; clearing running
        // above is what ends the loop.
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
        handler.removeCallbacks(refreshTask);
    }

    private void initViews(View view) {
        httpClient = e.a(getActivity());
        listView = (ListView) view.findViewById(R.id.lv_site_bus_list);
        busList = new ArrayList<>();
        busAdapter = new SiteBusAdapter(getActivity(), siteList);
        listView.setAdapter(busAdapter);
        // The null check keeps a re-created view from submitting a second polling loop for the
        // same fragment instance.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
            executor.execute(refreshTask); // 运行线程
        }

    }

    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that creates
     * the fragment. So loadBusLocations and the adapter update run there, not on the executor
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadBusLocations();
            }
        }
    };

    /**
     * 定时刷新
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The first message is sent at once, then one every 10 seconds. An interrupt only cuts
            // the current sleep short, and the loop continues while running is true.
            while (running) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Each response replaces the whole bus set. busList is cleared first, so a response with an
     * empty array, or with no entry whose showBus is "1", removes every bus label on the next
     * redraw.
     */
    public void loadBusLocations() {
        ServerRequestParams params = new ServerRequestParams("getBusLocation");
        params.a("schoolCode", "sdmu");
        params.a("deviceGroupId", deviceGroupId+"");
        final String url = AppConfig.secondaryApiUrl;
        httpClient.a(url, params, new BaseJsonHandler(getActivity(), false, params) {
            @Override
            public void handleData(String result) {
                LogUtils.logError("siteFragment",result);
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object,"data");
                    busList.clear();
                    // An empty "[]" data field skips parsing. A data value that is not an array
                    // makes getJSONArray throw, which is caught below and skips
                    // notifyDataSetChanged.
                    if(!"[]".equals(data)) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject bus = (JSONObject) jsonArray.get(i);
                                // Only entries whose showBus reads as "1" are stored; all others
                                // are dropped.
                                if("1".equals(Function.getInstance().getString(bus,"showBus"))) {
                                    Bus b = new Bus();
                                    b.setDisendlength(Function.getInstance().getString(bus,"disendlength"));
                                    b.setDisendtim(Function.getInstance().getString(bus,"disendtim"));
                                    b.setDisnextlength(Function.getInstance().getDouble(bus,"disnextlength"));
                                    b.setDisnexttim(Function.getInstance().getString(bus,"disnexttim"));
                                    b.setShowBus(Function.getInstance().getInteger(bus,"showBus"));
                                    b.setNextStationName(Function.getInstance().getString(bus,"nextStationName"));
                                    b.setSortNum(Function.getInstance().getString(bus,"sortNum"));
                                    b.setDeviceNum(Function.getInstance().getString(bus,"deviceNum"));
                                    b.setTrip(Function.getInstance().getString(bus,"trip"));
                                    busList.add(b);
                                }
                            }
                        }

                    }
                    // setBuses stores this list itself, so after the first poll the adapter and
                    // the fragment share one list.
                    busAdapter.setBuses(busList);
                    busAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    class SiteBusAdapter extends BaseAdapter {
        private Context context;
        private List<SiteBusBean> sites;
        private List<Bus> buses = new ArrayList<>();


        public SiteBusAdapter(Context context, List<SiteBusBean> datas) {
            this.sites = datas;
            this.context = context;
        }

        /**
         * Returns the bus with the smallest disnextlength. On a tie the earlier bus stays, because
         * only a strictly greater current value is replaced. Example: the values 300, 120, 120
         * pick the second bus.
         */
        private Bus findNearestBus (List<Bus> nearbyBuses) {
            if(nearbyBuses==null) {
                return null;
            }
            Bus bus = nearbyBuses.get(0);

            for (Bus item:nearbyBuses) {
                if(bus.getDisnextlength()>item.getDisnextlength()) {
                    bus = item;
                 }
            }

            return bus;
        }
        public void setBuses(List<Bus> buses) {
            this.buses = buses;
        }

        @Override
        public int getCount() {
            return sites.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.site_bus_item, null);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_site_bus_num);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_site_bus_name);
                holder.arrivedView = (TextView) convertView.findViewById(R.id.tv_site_bus_arrived);
                holder.nameColors = holder.nameView.getTextColors();
                holder.arrivedColors = holder.arrivedView.getTextColors();
                holder.arrivedText = holder.arrivedView.getText();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.numberView.setText(sites.get(position).getSortNum() + "");
            holder.nameView.setText(sites.get(position).getSitename() + "");
            holder.nameView.setTextColor(holder.nameColors);
            holder.arrivedView.setTextColor(holder.arrivedColors);
            holder.arrivedView.setText(holder.arrivedText);
            // Collects this row's matching buses that are not waiting. It grows as the loop goes,
            // so each estimate written is the nearest among the matches seen so far. The last
            // estimate covers all of them unless a later waiting bus overwrites it.
            List<Bus> nearbyBuses = new ArrayList<>();
            nearbyBuses.clear();
            for (int i = 0; i < buses.size(); i++) {

                if(buses.get(i).getShowBus() ==1) {
                    if(sites.get(position).getSortNum().equals(buses.get(i).getSortNum())) {
                        // The highlight colour is set when a bus matches. It is reset above, so a
                        // recycled row view does not keep it after the bus leaves.
                        holder.nameView.setTextColor(getResources().getColor(R.color.logo_color));
                        holder.arrivedView.setTextColor(getResources().getColor(R.color.logo_color));

                        // A disnexttim of "-2" marks the bus as waiting. The comma is appended and
                        // then removed, which leaves just the device number inside the
                        // parentheses.
                        if("-2".equals(buses.get(i).getDisnexttim())) {
                            StringBuffer sb = new StringBuffer();
                            sb.append(buses.get(i).getDeviceNum()+"");
                            sb.append(",");

                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            holder.arrivedView.setText("等待中..." + "(" + sb.toString() + ")");
                        } else {

                            nearbyBuses.add(buses.get(i));
                            Bus tmpBus = findNearestBus(nearbyBuses);
                            if(tmpBus!=null) {
                                // Example: disnexttim "5" and deviceNum "A1" give a label saying
                                // the next bus is expected in 5 minutes, followed by (A1).
                                holder.arrivedView.setText("下班车预计" + tmpBus.getDisnexttim() + "分钟到达" + "(" + tmpBus.getDeviceNum() + ")");
                            }
                        }
                    }
                }
            }

            return convertView;
        }

        /**
         * Holds the row's views plus the colours and label text they had when inflated, so getView
         * can restore them on a recycled row.
         */
        class ViewHolder {
            private TextView numberView, nameView, arrivedView;
            private ColorStateList nameColors, arrivedColors;
            private CharSequence arrivedText;
        }

    }

}
