/*
 * Searches documents either by typed text or by a tapped tag chip, then pages the matches 15 at a
 * time. At start, getData builds the tag area: for each group, a gray heading followed by a
 * FlowLayout of chips, and each chip carries its type and code in its content description. A typed
 * search uses type 3 with the trimmed text, while a chip uses its own type and code. Both reset to
 * page 1 and call loadSearchResults, which reads the shared fields and fills documents. The search
 * button's text, "搜索" or "取消", acts as the mode flag that decides whether the tags or the result
 * list is shown.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.adapter.NewsAdapter;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文搜索界面
 */

public class DocumentSearchActivity extends ImmersiveBaseActivity {
    private ImageView returnButton,disButton;
    private EditText searchEdit;
    private TextView searchButton;
    private LinearLayout keyWordsLayout;
    private ListView listView;
    private RelativeLayout loadMoreLayout,noDataLayout;
    private NewsAdapter adapter;
    private View footerView;
    private NestedScrollView keyWordsScroll;
    /**
     * A 1-based page number. Page 1 replaces the results; higher pages append to them.
     */
    private int pageNumber = 1;
    /**
     * Cleared when a page returns fewer than 15 rows, and set back to true whenever a page-1 reply
     * arrives.
     */
    private boolean hasMore = true;
    private List<NewBean> documents;
    /**
     * These keep the last submitted search even after the edit text changes, so paging and refresh
     * reuse them.
     */
    private int selectedType = 0;
    private String keyword = "";

    @Override
    protected void getData() {
        super.getData();
        // Called once from init. Each group adds views to keyWordsLayout, so a second call would
        // add the tags again.
        ServerRequestParams params = new ServerRequestParams("getDocumentInfo");
        e.a(this).a(AppConfig.secondaryApiUrl,params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,true,params) {
            @Override
            public void handleData(String t) {
                try {
                    JSONObject jObject = new JSONObject(t);
                    String data = Function.getInstance().getString(jObject, "data");
                    // An exact "[]" data string leaves the tag area empty.
                    if(!"[]".equals(data)){
                        JSONArray jArray = new JSONArray(data);
                        // The paddings are converted from dp once and shared by every chip.
                        int hPadding = ScreenUtils.dpToPx(DocumentSearchActivity.this, 15);
                        int vPadding = ScreenUtils.dpToPx(DocumentSearchActivity.this, 6);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            String tagtitle = Function.getInstance().getString(jsonObject, "tagtitle");
                            TextView titleView = new TextView(DocumentSearchActivity.this);
                            titleView.setTextColor(getResources().getColor(R.color.light_gray_8));
                            titleView.setTextSize(12);
                            titleView.setText(tagtitle);
                            keyWordsLayout.addView(titleView);

                            FlowLayout layout = new FlowLayout(DocumentSearchActivity.this,null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.topMargin = ScreenUtils.dpToPx(DocumentSearchActivity.this, 5);
                            layout.setLayoutParams(params);
                            layout.setMHorizontalSpacing(ScreenUtils.dpToPx(DocumentSearchActivity.this, 5));
                            layout.setMVerticalSpacing(ScreenUtils.dpToPx(DocumentSearchActivity.this, 5));

                            String tagArr = Function.getInstance().getString(jsonObject, "tagArr");
                            final int type = Function.getInstance().getInteger(jsonObject, "type");
                            JSONArray array = new JSONArray(tagArr);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                final TextView textView = new TextView(DocumentSearchActivity.this);
                                textView.setBackgroundResource(R.drawable.biaoqian_logo_color);
                                textView.setPadding(hPadding,vPadding,hPadding,vPadding);
                                textView.setTextColor(getResources().getColor(R.color.logo_color));
                                textView.setTextSize(13);
                                textView.setText(Function.getInstance().getString(object, "name"));
                                // The type and code are packed as "type,code" and unpacked on
                                // click. For example, type 2 with code "A1" stores "2,A1". The
                                // code must not contain a comma, because split[1] keeps only the
                                // text up to the next comma.
                                textView.setContentDescription(type + "," + Function.getInstance().getString(object, "code"));
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SystemUtils.hideSoftInputForView(view);
                                        String s = textView.getContentDescription().toString();
                                        String[] split = s.split(",");
                                        selectedType =  Integer.parseInt(split[0]);
                                        keyword = split[1];
                                        searchButton.setText("取消");
                                        // Filling the edit fires the text watcher's non-empty
                                        // branch, which only moves the cursor, so the result list
                                        // shown here stays visible.
                                        searchEdit.setText(textView.getText().toString().trim());
                                        keyWordsScroll.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        pageNumber = 1;
                                        loadSearchResults();

                                    }
                                });
                                layout.addView(textView);
                            }
                            keyWordsLayout.addView(layout);
                        }
                     }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        returnButton = (ImageView)findViewById(R.id.iv_return);
        searchEdit = (EditText)findViewById(R.id.et_search_content);
        searchButton = (TextView)findViewById(R.id.tv_search);
        keyWordsLayout = (LinearLayout)findViewById(R.id.ll_key_words);
        listView = (ListView)findViewById(R.id.lv_document_list);

        // The backing list handed to NewsAdapter. Handlers change it in place, and row clicks
        // index into it by position.
        documents = new ArrayList<>();
        adapter = new NewsAdapter(this, documents);
        footerView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout)footerView.findViewById(R.id.loadmoremain);

        keyWordsScroll = (NestedScrollView)findViewById(R.id.slv_key_words);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        disButton = (ImageView)findViewById(R.id.iv_dis);
        // The footer goes on before setAdapter, as older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Tag loading starts only after every view it fills has been looked up above.
        getData();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs the inflated layout for findViewById, and setListener needs the views that
        // init stored.
        setContentView(R.layout.document_search);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //跳转到详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {

                // Tapping the footer row gives position == documents.size(), so positions at or
                // past the end are ignored.
                if (position >= documents.size()) {
                    return;
                }
                Intent intent = new Intent(DocumentSearchActivity.this, DocumentDetailActivity.class);
                intent.putExtra("documentId", documents.get(position).getNewsID());
                startActivity(intent);
                // The row is given state "1" locally and redrawn at once.
                documents.get(position).setState("1");
                adapter.notifyDataSetChanged();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text is the mode. "搜索" submits the trimmed text with type 3 from page
                // 1. Any other text cancels, bringing the tags back and clearing the edit.
                if("搜索".equals(searchButton.getText())){
                    searchButton.setText("取消");
                    keyWordsScroll.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    selectedType = 3;
                    keyword = searchEdit.getText().toString().trim();
                    SystemUtils.hideSoftInputForView(view);
                    pageNumber = 1;
                    loadSearchResults();
                }else {
                    searchButton.setText("搜索");
                    keyWordsScroll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Clearing the edit also fires afterTextChanged's empty branch, which repeats
                    // the same reset.
                    searchEdit.setText("");
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change that leaves the field empty, whether typed or set in code, returns to
                // the tag view. documents is kept, not cleared.
                if (!TextUtils.isEmpty(editable)) {
                    // Keeps the cursor at the end, including after a chip fills the field.
                    searchEdit.setSelection(editable.length());
                } else {
                    searchButton.setText("搜索");
                    keyWordsScroll.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reuses the last submitted selectedType and keyword, not the edit's
                // current text, and restarts at page 1.
                pageNumber = 1;
                loadSearchResults();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before the screen finishes.
                SystemUtils.hideSoftInputForView(view);
                finish();


            }
        });

    }

    private void addLoadMoreListener() {
        // Installed on each page-1 reply that has rows. setOnScrollListener holds one listener, so
        // the new one replaces the old.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Asks for the next page once scrolling stops with the last row (the footer while
                // attached) visible and hasMore set. For example, 15 rows plus the footer make
                // getCount() 16, so position 15 triggers page 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (
                        view.getLastVisiblePosition() == view.getCount() - 1) && hasMore) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    pageNumber++;
                    loadSearchResults();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void loadSearchResults() {
        // Every page request here passes true for showLoading. Only id, title, releaseTime,
        // releaseDepart and state are read from each row.
        ServerRequestParams params = new ServerRequestParams("searchDocumentListByInput");
        params.a("type", selectedType);
        params.a("page", pageNumber);
        params.a("keyword", keyword);
        params.a("pageCount", 15);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,true,params) {

            @Override
            public void handleData(String t) {
                try {
                    // Page 1 drops the old results and resets paging before parsing, so a new
                    // search never mixes with the rows of an earlier one.
                    if (pageNumber == 1) {
                        documents.clear();
                        hasMore = true;
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    }
                    JSONObject jObject = new JSONObject(t);
                    String data = Function.getInstance().getString(jObject, "data");
                    // An exact "[]" only removes the footer; rows from earlier pages stay in
                    // documents.
                    if (!"[]".equals(data)) {
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<NewBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            NewBean document = new NewBean();
                            document.setNewsID(Function.getInstance().getString(jsonObject, "id"));
                            document.setNews_title(Function.getInstance().getString(jsonObject, "title"));
                            document.setTime(Function.getInstance().getString(jsonObject, "releaseTime"));
                            document.setNews_Info(Function.getInstance().getString(jsonObject, "releaseDepart"));
                            document.setState(Function.getInstance().getString(jsonObject, "state"));
                            list.add(document);
                        }
                        if (list.size() > 0) {
                            if (pageNumber == 1) {
                                addLoadMoreListener();
                            }
                            // A page shorter than 15 is treated as the last, so hasMore goes off
                            // and the footer is removed. A full page of 15 leaves paging on, so
                            // the next page may come back empty.
                            if (list.size() < 15) {
                                hasMore = false;
                                listView.removeFooterView(footerView);
                            }
                            documents.addAll(list);
                        }
                    } else {
                        listView.removeFooterView(footerView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a parse error, keeping the list and empty-state visibility
                // in step with documents.
                if (documents.size() > 0) {
                    adapter.setItems(documents);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // On page 1 the list jumps to the top, because a new search reuses the same
                    // ListView and would otherwise keep the old scroll position.
                    if (pageNumber == 1) {
                        listView.setSelection(0);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a() {
                super.a();
                // This override of a() also hides the loading indicator that the scroll listener
                // made visible.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }
}
