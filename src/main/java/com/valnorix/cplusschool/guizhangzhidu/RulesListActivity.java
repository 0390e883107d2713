/*
 * Lists regulations page by page from the URL in AppConfig.secondaryApiUrl and lets the user
 * switch between a type filter and a word search. init builds the adapter over newsList and starts
 * loadTypes, which fills typeList for the type picker; onCreate then asks for page 1 and wires the
 * listeners. A type change, a search result or a refresh each resets pageNumber to 1 and calls
 * loadList, whose handler replaces newsList on page 1 and appends to it otherwise. The shared
 * fields keyword, listType, pageNumber and hasMore shape each request and decide whether stopping
 * at the bottom asks for another page.
 */
package com.valnorix.cplusschool.guizhangzhidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of regulations, 15 per page, filtered by the selected type code held in keyword (list
 * type 4), or by the word searched for (list type 3). "-1" is sent until the user picks a type or
 * searches. Tapping a row opens RulesDetailActivity and marks the row's state as "1" locally.
 */
public class RulesListActivity extends ImmersiveBaseActivity {
    private LayoutInflater inflater;
    /**
     * The load-more row: attached on each page-1 response, then removed once a page brings fewer
     * than 15 rows, comes back empty, or one of the handler's error callbacks runs.
     */
    private View footerView;
    private RelativeLayout loadMoreLayout;
    private TextView titleText, searchText, typeText;
    private ImageView backIcon, refreshIcon, searchIcon;
    private RelativeLayout noDataLayout;
    /**
     * Page to request next; 1 means the response replaces newsList instead of adding to it.
     */
    private int pageNumber = 1;
    private List<NewBean> newsList;
    private ListView listView;
    private DocumentAdapter listAdapter;
    /**
     * Cleared when a page brings fewer than 15 rows, which stops the scroll listener from asking
     * for more; set again by each page-1 response.
     */
    private boolean hasMore = true;
    private List<CommonBean> typeList;
    private String keyword = "-1";
    private int listType = 4;
    /**
     * Request code for the search screen opened from searchText; onActivityResult acts only on
     * results that carry it.
     */
    private static int searchRequestCode = 8723;

    @Override
    protected void init() {
        super.init();
        inflater = LayoutInflater.from(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("functionName"));
        backIcon = (ImageView) findViewById(R.id.iv_return);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        listView = (ListView) findViewById(R.id.lv_document_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshIcon = (ImageView) findViewById(R.id.iv_dis);
        newsList = new ArrayList<>();
        listAdapter = new DocumentAdapter(this, newsList);
        // Inflated once and reused; loadList attaches and removes this same view as pages arrive.
        footerView = inflater.inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        listView.setAdapter(listAdapter);
        typeText = (TextView) findViewById(R.id.tv_type);
        typeText.setVisibility(View.VISIBLE);
        typeList = new ArrayList<>();
        // Types load in the background, so typeList stays empty until the reply arrives, and
        // tapping the type label does nothing before then.
        loadTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The search word is shown in searchText and becomes the keyword of a word search, so the
        // reload lists the regulations that match it.
        if(resultCode== Activity.RESULT_OK&&requestCode==searchRequestCode&&data!=null){
            String searchWord=data.getStringExtra("searchContent");
            searchText.setText(searchWord);
            keyword=searchWord;
            listType=3;
            // Page 1 makes the handler clear the previous rows before adding the matches.
            pageNumber=1;
            loadList(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rules_list);
        init();
        // The first request is page 1 with keyword "-1" and list type 4, with true as
        // BaseJsonHandler's flag. The scroll listener is not set here; loadList sets it only once
        // a full page arrives.
        loadList(true);
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        typeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only after loadTypes has filled typeList.
                if (typeList != null && typeList.size() > 0) {
                    final SelectDialog selectDialog = new SelectDialog(RulesListActivity.this,
                            "选择类别", typeList, typeText.getText().toString());
                    // The listener goes on SelectDialog's static listView, reached through the
                    // class rather than through selectDialog.
                    SelectDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            selectDialog.dismiss();
                            typeText.setText(typeList.get(position).getDes());
                            // Changing the type restarts at page 1 so the old type's rows are
                            // cleared, and ends a word search.
                            keyword = typeList.get(position).getId();
                            listType = 4;
                            searchText.setText("");
                            pageNumber = 1;
                            loadList(true);
                        }
                    });
                    selectDialog.show();
                }
            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh keeps the current keyword and listType and reloads from page 1.
                pageNumber = 1;
                loadList(false);
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RulesListActivity.this, RulesSearchActivity.class);
                // The chosen word comes back through onActivityResult under searchRequestCode.
                startActivityForResult(intent, searchRequestCode);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RulesListActivity.this, RulesSearchActivity.class);
                // Started without a request code, so whatever this search screen returns does not
                // reach onActivityResult.
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RulesListActivity.this, RulesDetailActivity.class);
                intent.putExtra("documentId",newsList.get(position).getNewsID());
                startActivity(intent);
                newsList.get(position).setState("1");
                listAdapter.notifyDataSetChanged();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Installed by loadList whenever a page brings 15 or more rows, replacing any earlier
     * listener.
     */
    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scrollState of 0 is the idle state. The count includes the footer while it is
                // attached, so the test holds when the last visible item is the footer, or the
                // last row if the footer is gone.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (hasMore) {
                        loadMoreLayout.setVisibility(View.VISIBLE);
                        // With pages of 15, stopping at the bottom after page 2 asks for page 3; a
                        // reply of 2 rows sets hasMore false, and later stops at the bottom
                        // request nothing.
                        pageNumber++;
                        loadList(false);
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Builds typeList from the "code" and "name" pairs; rows are appended, never replacing earlier
     * ones, so each call adds to the list.
     */
    private void loadTypes() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getRegulationTypeList");
        e client = e.a(this);
        client.a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object2 = array.getJSONObject(i);
                        String id = Function.getInstance().getString(object2, "code");
                        String des = Function.getInstance().getString(object2, "name").trim();
                        typeList.add(new CommonBean(id, des));
                    }
                    if (typeList.size() > 0) {
                        // Only the label shows the first type; keyword stays "-1" until a type is
                        // picked in the dialog.
                        typeText.setText(typeList.get(0).getDes());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests one page of up to 15 rows for the current listType, keyword and pageNumber;
     * isshowdialog goes to BaseJsonHandler as its flag.
     */
    private void loadList(boolean isshowdialog) {
        ServerRequestParams params = new ServerRequestParams("searchRegulationListByInput");
        params.put("type", listType);
        params.put("page", pageNumber);
        params.put("keyword", keyword);
        params.put("pageCount", 15);
        String url = AppConfig.secondaryApiUrl;
        e client = e.a(this);
        client.a(url, params, new BaseJsonHandler(this, isshowdialog, params) {
            @Override
            public void handleData(String result) {
                try {
                    // pageNumber is read when the response arrives, not when the request was sent.
                    // Page 1 drops earlier rows, restores hasMore and attaches the footer again.
                    if (pageNumber == 1) {
                        newsList.clear();
                        hasMore = true;
                        listView.addFooterView(footerView);
                    }
                    JSONObject object = new JSONObject(result);
                    String data = Function.getInstance().getString(object, "data");
                    // An empty array removes the footer but leaves hasMore as it was.
                    if (!"[]".equals(data)) {
                        JSONArray array = new JSONArray(data);
                        List<NewBean> temps = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object2 = (JSONObject) array.get(i);
                            NewBean bean = new NewBean();
                            String newsid = Function.getInstance().getString(object2, "id");
                            String newstitle = Function.getInstance().getString(object2, "title");
                            String time = Function.getInstance().getString(object2, "fwbhnf");
                            String author = Function.getInstance().getString(object2, "releaseDepart");
                            String state = Function.getInstance().getString(object2, "state");
                            bean.setNewsID(newsid);
                            bean.setNews_title(newstitle);
                            bean.setTime(time);
                            bean.setNews_Info(author);
                            bean.setState(state);
                            temps.add(bean);
                        }
                        if (temps.size() > 0) {
                            // A full page of 15 may be followed by more, so bottom scrolling is
                            // enabled; a shorter page is the last, so paging stops and the footer
                            // goes. For example, 32 matches arrive as 15, 15 and 2 rows, and only
                            // the third reply sets hasMore false.
                            if (temps.size() >= 15) {
                                setScrollListener();
                            }
                            if (temps.size() < 15) {
                                hasMore = false;
                                listView.removeFooterView(footerView);
                            }
                            newsList.addAll(temps);
                        }

                    } else {
                        listView.removeFooterView(footerView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so a bad page still switches between the list
                // and the no-data view based on the rows already held.
                if (newsList.size() > 0) {
                    listAdapter.setDocuments(newsList);
                    listAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void showToast(String msg) {
                super.showToast(msg);
                // The footer is removed here and in both a callbacks below, on top of what
                // BaseJsonHandler does.
                listView.removeFooterView(footerView);
            }

            @Override
            public void a() {
                super.a();
                // Also hides the load-more layout that the scroll listener shows before asking for
                // the next page.
                loadMoreLayout.setVisibility(View.GONE);
                listView.removeFooterView(footerView);
            }

            @Override
            public void a(int statusCode, String result, Throwable t) {
                super.a(statusCode, result, t);
                listView.removeFooterView(footerView);
            }
        });
    }

}
