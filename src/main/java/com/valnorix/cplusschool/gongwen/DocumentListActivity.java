/*
 * Shows a paged list of documents, requested 15 at a time, with an optional type filter, a link to
 * the search screen, a mark-all-read action and a row tap that opens either a PDF preview or a
 * detail screen. init looks up the views and starts two loads. The first fills typeList and
 * decides whether the filter row is visible. The second asks for page 1 of the documents. Every
 * document load reads the shared fields selectedType, keyword and pageNumber, and its handler
 * fills documents, the same list NewsAdapter renders. Page 1 replaces the list. A short page ends
 * paging by clearing hasMore and removing the footer row.
 */
package com.valnorix.cplusschool.gongwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.adapter.NewsAdapter;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.NewBean;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.SelectDialog;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公文列表界面
 */

public class DocumentListActivity extends ImmersiveBaseActivity {

    private TextView titleView,selectStateText,readAllText;
    private ImageView returnButton,searchButton,disButton;
    private RelativeLayout selectStateLayout,loadMoreLayout,noDataLayout;
    private ListView listView;
    private NewsAdapter adapter;
    private SelectDialog filterPopup;
    private LayoutInflater inflater;
    private View footerView;
    /**
     * A 1-based page number. The scroll listener raises it before each load, and every fresh load
     * (filter or refresh) sets it back to 1 first, because handleData treats page 1 as a replace
     * rather than an append.
     */
    private int pageNumber = 1;
    /**
     * This changes from true to false when a page comes back short. It is set back to true, and
     * the footer restored, whenever page 1 is loaded again for a filter or a refresh.
     */
    private boolean hasMore = true;
    /**
     * The backing list shared with NewsAdapter. Handlers change it in place and then notify the
     * adapter, and row clicks index into it by ListView position.
     */
    private List<NewBean> documents;
    private List<CommonBean> typeList;
    /**
     * selectedType and keyword go into every page request, so later pages and refreshes keep
     * whichever filter was chosen last.
     */
    private int selectedType = 0;
    private String keyword = "";

    @Override
    protected void init() {
        super.init();
        inflater = LayoutInflater.from(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        // The title comes from the "functionName" extra of the starting intent.
        titleView.setText(getIntent().getStringExtra("functionName"));
        returnButton = (ImageView)findViewById(R.id.iv_return);
        searchButton = (ImageView)findViewById(R.id.iv_search);
        selectStateLayout = (RelativeLayout)findViewById(R.id.rl_select_state);
        selectStateText = (TextView)findViewById(R.id.tv_select_state);
        listView = (ListView)findViewById(R.id.lv_document_list);
        noDataLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        disButton = (ImageView)findViewById(R.id.iv_dis);
        readAllText = (TextView)findViewById(R.id.tv_read_all);


        documents = new ArrayList<>();
        adapter = new NewsAdapter(this, documents);
        //footerview
        footerView = inflater.inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout)footerView.findViewById(R.id.loadmoremain);
        // The footer is added before setAdapter, which older Android ListView versions require. It
        // stays until a short or empty page removes it.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        typeList = new ArrayList<>();
        // The two handlers change separate views and lists, so the order in which these loads
        // finish does not matter.
        loadDocTypes();
        // Only this first load passes true for showLoading; every later call passes false.
        loadDocuments(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before init, whose findViewById calls need the inflated layout.
        // init must run before setListener, which attaches listeners to the views init stored.
        setContentView(R.layout.document_list);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        disButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh restarts at page 1 with the current filter, so handleData replaces the
                // list instead of appending to it.
                pageNumber = 1;
                loadDocuments(false);
            }
        });
        readAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAllRead();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DocumentListActivity.this,DocumentSearchActivity.class);
                startActivity(intent);
            }
        });
        selectStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterPopup != null) {
                    filterPopup = null;
                }
                filterPopup = new SelectDialog(DocumentListActivity.this, "类型", typeList, selectStateText.getText().toString());
                // The item listener uses position as an index into typeList, so the dialog must
                // list typeList in the same order.
                filterPopup.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//下拉框监听
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen type replaces any earlier keyword. With pageNumber reset to
                        // 1, the reply replaces the list rather than extending it.
                        selectStateText.setText(typeList.get(position).getDes());
                        keyword = typeList.get(position).getId();
                        selectedType = 4;
                        pageNumber = 1;
                        loadDocuments(false);
                        filterPopup.dismiss();
                    }
                });
                filterPopup.show();

            }
        });
        //跳转到详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {

                // The position is used directly as an index into documents. Tapping the footer row
                // gives position == documents.size(), so that tap is ignored.
                if (position >= documents.size()) {
                    return;
                }
                String attachAddress = documents.get(position).getAttachAddress();
                int fileCount = documents.get(position).getFileCount();
                // PDF preview is chosen only when the address ends exactly in ".pdf" or ".PDF" (so
                // ".Pdf" falls through) and attachcount parsed as 0. For example, "x/y.PDF" with
                // count 0 opens the preview, while the same address with count 2 opens
                // DocumentDetailActivity.
                if(!TextUtils.isEmpty(attachAddress) && (attachAddress.endsWith(".pdf") || attachAddress.endsWith(".PDF"))&& fileCount == 0){
                    Intent intent = new Intent();
                    intent.setClass(DocumentListActivity.this, PDFPreViewActivity.class);
                    intent.putExtra("fileUrl",attachAddress);
                    intent.putExtra("title",documents.get(position).getNews_title()+".pdf");
                    startActivity(intent);
                    // Also calls getDocumentInfoById with the same id.
                    loadDocumentInfo(documents.get(position).getNewsID());
                }else {
                    Intent intent = new Intent(DocumentListActivity.this, DocumentDetailActivity.class);
                    intent.putExtra("documentId", documents.get(position).getNewsID());
                    startActivity(intent);
                }
                // The row is given state "1" locally and redrawn at once, the same value
                // markAllRead writes.
                documents.get(position).setState("1");
                adapter.notifyDataSetChanged();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    //滑动监听
    private void addLoadMoreListener() {
        // setOnScrollListener holds a single listener, so calling this on each page-1 reply
        // replaces the earlier listener rather than stacking a second one.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires when scrolling stops with the last row in view, which is the footer
                // while it is attached. For example, 15 documents plus the footer give getCount()
                // 16, so last visible position 15 asks for page 2. Once hasMore is false, nothing
                // more is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (
                        view.getLastVisiblePosition() == view.getCount() - 1) && hasMore) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                    // pageNumber is raised before the load so that handleData sees a page above 1
                    // and appends.
                    pageNumber++;
                    loadDocuments(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }

    //请求公文类型
    private void loadDocTypes() {
        ServerRequestParams params = new ServerRequestParams("getDocTypeList");
        e.a(this).a(AppConfig.secondaryApiUrl,params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,false,params) {
            @Override
            public void handleData(String t) {
                try {
                    JSONObject jObject = new JSONObject(t);
                    // Each element's code and name become one CommonBean. Entries are appended and
                    // never cleared, so this depends on being called once, from init.
                    String data = Function.getInstance().getString(jObject, "data");
                    JSONArray jArray = new JSONArray(data);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String code = Function.getInstance().getString(jsonObject,"code");
                        String name = Function.getInstance().getString(jsonObject,"name");
                        typeList.add(new CommonBean(code,name));
                    }
                    // The filter row shows only when at least one type was parsed. A parse error
                    // and both other handler overrides hide it.
                    if (typeList.size() > 0) {
                        selectStateLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectStateLayout.setVisibility(View.GONE);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    selectStateLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void b(String t) {
                selectStateLayout.setVisibility(View.GONE);
            }

            @Override
            public void a(int errorNo, String errorMsg, Throwable e) {
                selectStateLayout.setVisibility(View.GONE);
            }
        });
    }

    //一键已读
    private void markAllRead() {
        ServerRequestParams params = new ServerRequestParams("addHaveReadByWeek");
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,true,params) {
            @Override
            public void handleData(String t) {
                // Whatever t holds, every document already loaded gets state "1". Rows from pages
                // not yet loaded are not touched here.
                LogUtils.logError("result", t);
                for (int i = 0; i < documents.size(); i++) {
                    documents.get(i).setState("1");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //加载公文列表
    private void loadDocuments(boolean showLoading) {
        ServerRequestParams params = new ServerRequestParams("searchDocumentListByInput");
        // The fields are read at call time, so callers must set pageNumber, selectedType and
        // keyword first. The pageCount of 15 is also the size below which a page counts as the
        // last one.
        params.a("type", selectedType);
        params.a("page", pageNumber);
        params.a("keyword", keyword);
        params.a("pageCount", 15);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,showLoading,params) {

            @Override
            public void handleData(String t) {
                try {
                    // A page-1 reply drops the old rows before parsing, so a reply that then fails
                    // to parse leaves an empty list.
                    if (pageNumber == 1) {
                        documents.clear();
                        hasMore = true;
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }
                    }
                    JSONObject jObject = new JSONObject(t);
                    String data = Function.getInstance().getString(jObject, "data");
                    // An exact "[]" data string only removes the footer; documents keeps whatever
                    // earlier pages added.
                    if (!"[]".equals(data)) {
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<NewBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            NewBean document = new NewBean();
                            document.setNewsID(Function.getInstance().getString(jsonObject,"id"));
                            document.setNews_title(Function.getInstance().getString(jsonObject, "title"));
                            document.setTime(Function.getInstance().getString(jsonObject, "releaseTime"));
                            document.setNews_Info(Function.getInstance().getString(jsonObject, "releaseDepart"));
                            document.setState(Function.getInstance().getString(jsonObject, "state"));
                            document.setAttachAddress(Function.getInstance().getString(jsonObject, "attachAddress"));
                            // attachAddress and attachcount drive the PDF-versus-detail choice in
                            // the row click listener.
                            document.setFileCount(Function.getInstance().getInteger(jsonObject, "attachcount"));
                            list.add(document);
                        }
                        if (list.size() > 0) {
                            // The scroll listener is installed only once page 1 yields a row, so
                            // an empty first page never starts paging.
                            if (pageNumber == 1) {
                                addLoadMoreListener();
                            }
                            // For example, a page of 9 rows is short, so hasMore turns false and
                            // the footer is removed. A full page of 15 keeps both, and the next
                            // scroll asks for the following page even if it comes back empty.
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
                // This runs after the try even when parsing failed, so visibility always follows
                // documents: the list when it has rows, the empty-state layout otherwise.
                if (documents.size() > 0) {
                    adapter.setItems(documents);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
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
    /**
     * Builds getDocumentInfoById params carrying the id, with showLoading false. The row click
     * calls this only after opening a PDF preview.
     */
    private void loadDocumentInfo(String id) {
        ServerRequestParams params = new ServerRequestParams("getDocumentInfoById");
        params.a("id", id);
        String url = AppConfig.secondaryApiUrl;
        e.a(this).a(url, params, new com.valnorix.cplusschool.dao.BaseJsonHandler(this,false,params) {

            @Override
            public void handleData(String t) {
            }
        });
    }
}
