/*
 * Searches the library catalogue and pages through the results in a list. A tap on the search
 * button, or an intent whose style extra is 1, calls getData. getData requests page 1 and replaces
 * the shared books list; when it gets ten or more rows, it adds a loading footer and a scroll
 * listener. Scrolling to the bottom then calls loadMore, which increments page, requests the next
 * page with the same searchType and keyword, and appends. BookAdapter shows the books list after
 * every change, and tapping a row opens BookDetailActivity with that book's call number.
 */
package com.valnorix.cplusschool.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.BookAdapter;
import com.valnorix.cplusschool.bean.Bookbean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.ActionItem;
import com.valnorix.cplusschool.widget.LibraryPopup;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraySerchActivity extends BaseActivity {

    /**
     * This is the single list that bookAdapter displays. getData clears it for a new search and
     * loadMore appends later pages to it.
     */
    private List<Bookbean> books;
    private EditText searchInput;
    private ImageView backButton;
    private TextView titleView;

    private LibraryPopup typePopup;
    private String keyword;
    /**
     * page is the 1-based page number sent with every request. searchType is 1 or 2, matching the
     * first or second entry of the type popup.
     */
    private int page = 1, searchType = 1;
    private TextView searchButton;
    private BookAdapter bookAdapter;
    private ListView listView;
    private LayoutInflater inflater;
    private View footerView;
    private TextView searchTypeView;

    private e httpClient;
    /**
     * hasMore is set to true on every button search and set to false once a page comes back with
     * fewer than ten rows. Only while it is true does reaching the list bottom call loadMore.
     */
    private boolean hasMore = true;

    private RelativeLayout loadMoreLayout;
    int lastVisibleItem;

    /**
     * mode is read from the style extra. Value 1 makes init run a search at once from the WORDS
     * and type extras.
     */
    private int mode = 0;

    @Override
    protected void init() {
        super.init();
        mode = getIntent().getIntExtra("style", 0);
        backButton = (ImageView) findViewById(R.id.iv_search_market_return);
        titleView = (TextView) findViewById(android.support.v4.R.id.title);

        inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView.findViewById(R.id.loadmoremain);
        searchButton = (TextView) findViewById(R.id.sousuo);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        httpClient = e.a(this);

        searchTypeView = (TextView) findViewById(R.id.serchtype);
        // The two actions are added in order, so popup position 0 maps to searchType 1 and
        // position 1 maps to searchType 2.
        typePopup = new LibraryPopup(LibraySerchActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        typePopup.clearActions();
        typePopup.addAction(new ActionItem(this, "书名", R.mipmap.photofabu));
        typePopup.addAction(new ActionItem(this, "作者", R.mipmap.myfabu));

        listView = (ListView) findViewById(R.id.lv_search_library);
        books = new ArrayList<Bookbean>();
        bookAdapter = new BookAdapter(this, books);
        listView.setAdapter(bookAdapter);

        searchTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typePopup.show(v);
            }
        });

        typePopup.setItemOnClickListener(new LibraryPopup.OnItemClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Positions other than 0 or 1 leave searchType unchanged. The label is updated
                // either way and gets a trailing space.
                if (position == 0) {
                    searchType = 1;
                } else if (position == 1) {
                    searchType = 2;
                }
                searchTypeView.setText(item.mTitle + " ");
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The term is stored in a field so that loadMore pages with the same keyword even
                // if the input is edited afterwards. page and hasMore are reset before the blank
                // check, so a blank input still resets the paging state without sending a request.
                keyword = searchInput.getText().toString().trim();
                page = 1;
                hasMore = true;
                if ("".equals(keyword)) {
                    MessageUtils.getInstance().showToastWithContext(LibraySerchActivity.this, "请正确输入关键字");
                
                    return;
                }
                getData(keyword);

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(LibraySerchActivity.this, BookDetailActivity.class);
                // The position also counts the footer row; tapping the footer gives an index equal
                // to books.size(), which is ignored.
                if (position >= books.size()) {
                    return;
                }
                i.putExtra("callNo", books.get(position).getCode());
                startActivity(i);
            }

        });

        // Searching straight from the intent: type defaults to 1, and only values 1 and 2 set a
        // label. keyword is assigned before getData so that later loadMore calls reuse it.
        if (mode == 1) {
            searchInput.setText(getIntent().getStringExtra("WORDS"));
            searchType = getIntent().getIntExtra("type", 1);
            if (searchType == 1) {
                searchTypeView.setText("书名");
            } else if (searchType == 2) {
                searchTypeView.setText("作者");
            }
            keyword = searchInput.getText().toString().trim();
            getData(searchInput.getText().toString().trim());
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up every view by id.
        this.setContentView(R.layout.library_search);

        init();

    }

    /**
     * Each call replaces the list's previous scroll listener, so repeated searches never stack
     * listeners.
     */
    private void setupLoadMore() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, with the first visible item at 5 and 6 items visible, the last
                // visible index is 5 + 6 - 1 = 10.
                final int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
                lastVisibleItem = lastItemIndex;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row. With ten books plus the footer, the count is
                // 11, so this fires once the list stops scrolling with position 10, the footer
                // itself, visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (hasMore) {
                        loadMore(keyword);
                    }

                }
            }
        });
    }

    //加载更多数据
    private void loadMore(String keywords) {
        // page is incremented before the request, so the first loadMore after a new search asks
        // for page 2.
        loadMoreLayout.setVisibility(View.VISIBLE);
        page++;
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBookInfoByInput");
        params.put("type", searchType);
        params.put("keyword", keywords);
        params.put("page", page);
        // The page size of 10 matches the ten-row threshold in getData and the short-page check
        // below.
        params.put("pageCount", 10);
        this.httpClient.a(url, params, new BaseJsonHandler(this, false, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String data = Function.getInstance().getString(result, "data");
                    // The data field is compared as text against "[]" to detect an empty page
                    // before it is parsed as an array.
                    if ("[]".equals(data)) {
                        listView.removeFooterView(footerView);
                        MessageUtils.getInstance().showToastWithContext(LibraySerchActivity.this, "没有更多数据");
                    } else {
                        JSONArray array = result.getJSONArray("data");
                        if (array.length() > 0) {
                            List<Bookbean> tempBookbeans = new ArrayList<Bookbean>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = (JSONObject) array.get(i);
                                Bookbean bean = new Bookbean();
                                bean.setBookname(Function.getInstance().getString(item, "M_TITLE"));
                                bean.setAthor(Function.getInstance().getString(item, "M_AUTHOR"));
                                bean.setChubanshe(Function.getInstance().getString(item, "M_PUBLISHER"));
                                bean.setCode(Function.getInstance().getString(item, "CALL_NO"));
                                // Both counts are appended to an empty string because the bean
                                // stores them as text.
                                bean.setGuancang(Function.getInstance().getInteger(item, "SUMNUM") + "");
                                bean.setKejie(Function.getInstance().getInteger(item, "OKNUM") + "");
                                tempBookbeans.add(bean);
                            }

                            if (tempBookbeans.size() > 0) {
                                // A page shorter than ten rows is treated as the last one. For
                                // example, if page 2 returns 4 rows, books grows from 10 to 14,
                                // hasMore becomes false and the footer is removed.
                                if (tempBookbeans.size() < 10) {
                                    hasMore = false;
                                    listView.removeFooterView(footerView);
                                }
                                books.addAll(tempBookbeans);
                            }
                            bookAdapter.setBookList(books);
                            // The loading indicator shown at the start of loadMore is hidden again
                            // once the new rows have been appended.
                            loadMoreLayout.setVisibility(View.GONE);
                            bookAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the page held in the page field and replaces the list contents instead of
     * appending. The handler is built with true where loadMore passes false.
     */
    private void getData(String keywords) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("getBookInfoByInput");
        params.put("type", searchType);
        params.put("keyword", keywords);
        params.put("page", page);
        params.put("pageCount", 10);
        this.httpClient.a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    Function.getInstance().getInteger(result, "totalCount");
                    String data = Function.getInstance().getString(result, "data");
                    if ("[]".equals(data)) {
                        // An empty result hides titleView, removes the footer and clears the list,
                        // so rows from the previous search disappear.
                        titleView.setVisibility(View.GONE);
                        listView.removeFooterView(footerView);
                        books.clear();
                        bookAdapter.setBookList(books);
                        bookAdapter.notifyDataSetChanged();
                        MessageUtils.getInstance().showToastWithContext(LibraySerchActivity.this, "没有相关数据");
                    } else {
                        JSONArray arr = result.getJSONArray("data");
                        if (arr.length() > 0) {
                            // Old results are cleared here when new rows arrive, and above when a
                            // search has no match.
                            books.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = (JSONObject) arr.get(i);
                                Bookbean bean = new Bookbean();
                                bean.setBookname(Function.getInstance().getString(item, "M_TITLE"));
                                bean.setAthor(Function.getInstance().getString(item, "M_AUTHOR"));
                                bean.setChubanshe(Function.getInstance().getString(item, "M_PUBLISHER"));
                                bean.setCode(Function.getInstance().getString(item, "CALL_NO"));
                                bean.setGuancang(Function.getInstance().getInteger(item, "SUMNUM") + "");
                                bean.setKejie(Function.getInstance().getInteger(item, "OKNUM") + "");
                                books.add(bean);
                            }

                            //如果数据不少于10条实现滚动自动加载
                            if (books.size() >= 10) {
                                listView.removeFooterView(footerView);
                                listView.addFooterView(footerView);
                                setupLoadMore();

                            }

                            // The adapter gets the same list object again, and
                            // notifyDataSetChanged then redraws the rows.
                            bookAdapter.setBookList(books);
                            bookAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
