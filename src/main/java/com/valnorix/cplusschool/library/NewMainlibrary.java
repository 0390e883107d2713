/*
 * Library home screen driven from onCreate: init wires the views, shared lists and adapters, then
 * three independent loaders fill the book ranking, the reader ranking and the hot-word chips. Both
 * rankings follow one pattern. A tab click stores the tab's 1-based number, resets the preview
 * flag, shows "more" again and reloads. The reply refills the full backing list (list or
 * athorlists) and gives the adapter either that list or a 5-row copy, and "more" then switches the
 * adapter to the full list. Book row clicks read the backing list.
 */
package com.valnorix.cplusschool.library;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.adapter.AuthorListAdapter;
import com.valnorix.cplusschool.adapter.BookListAdapter;
import com.valnorix.cplusschool.bean.AthorBean;
import com.valnorix.cplusschool.bean.LibraryBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.FlowLayout;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library home screen with three server-fed sections: top books, top readers, and hot search
 * words. Each ranking shows its first 5 entries until its "more" view is tapped, then the whole
 * list.
 */
public class NewMainlibrary extends BaseActivity{
    private ListViewInScrollView mlist;
    private ListViewInScrollView athorlist;
    /**
     * Full book rows from the latest non-empty reply. The book adapter shows it directly or a
     * 5-row copy of it, and the item click always reads from it.
     */
    private List<LibraryBean> list;
    /**
     * Full reader rows, shared with the reader adapter in the same way list is shared with the
     * book adapter.
     */
    private List<AthorBean> athorlists;
    private BookListAdapter bookListAdapter;
    /**
     * Adapter for athorlist, the reader ranking.
     */
    private AuthorListAdapter adapter;
    private ImageView backi;
    /**
     * Order must match the bransel values 1 to 4 that selectBookTab derives from the index: week,
     * month, quarter, year views as added in init().
     */
    private ArrayList<TextView> bookTitles = new ArrayList<>();//档期和热门书籍的标题连
    /**
     * Same order rule as bookTitles; the index plus one becomes atransel.
     */
    private ArrayList<TextView> hotAuthorTitles = new ArrayList<>();//档期和热门作者的标题链
    /**
     * The two "more" views; each is hidden after a tap and shown again when its section's tab
     * changes.
     */
    private TextView more,athormore;
    private TextView searchTextView;
    /**
     * True while the book (bflag) or reader (aflag) adapter still shows only the first 5 rows. A
     * tab change sets it back to true.
     */
    private boolean bflag = true,aflag = true;
    /**
     * 1-based tab number sent as "book"; starts at 1 so the first load asks for the first tab.
     */
    private int bransel = 1;
    /**
     * 1-based tab number sent as "read" for the reader ranking; starts at 1 like bransel.
     */
    private int atransel = 1;
    /**
     * Holds the hot-word chips; only loadHotSearchterm adds to it.
     */
    private FlowLayout flowLayout;
    private e httpClient;
    private ImageView myhead;
    /**
     * Book tabs in bookTitles order; the athor* views below are the reader tabs in hotAuthorTitles
     * order.
     */
    private TextView zhou,yue,ji,nian;
    private TextView athorzhou,athoryue,athorji,athornian;
    /**
     * Book-ranking loader: asks for page 1, 10 per page, for tab bransel. For example, after
     * tapping ji, bransel is 3 and the request carries book 3.
     */
    @Override
    protected void getData() {
        super.getData();
        ServerRequestParams params = new ServerRequestParams("showTopBookList");
        params.put("book", bransel);
        params.put("page", 1);
        params.put("pageCount", 10);
        // Every handler writes the same list, so when tabs are tapped quickly, whichever reply
        // arrives last decides the rows shown.
        httpClient.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String bmob) {
                try {
                    JSONObject object = new JSONObject(bmob);
                    // A literal "[]" data value, or an array with no elements, leaves the current
                    // list and adapter untouched, so the previous tab's rows stay on screen.
                    if (!"[]".equals(Function.getInstance().getString(object, "data"))) {
                        JSONArray array = object.getJSONArray("data");
                        if (array.length() > 0) {
                            // Cleared only after a non-empty reply arrives, so a failed or empty
                            // request keeps the old rows.
                            list.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objects = (JSONObject) array.get(i);
                                LibraryBean mBean = new LibraryBean();
                                mBean.setAthor(Function.getInstance().getString(objects, "M_AUTHOR"));
                                mBean.setName(Function.getInstance().getString(objects, "M_TITLE"));
                                // NUM is read as an integer and stored as text, so 7 becomes "7".
                                mBean.setNum(Function.getInstance().getInteger(objects, "NUM") + "");
                                mBean.setCall_no(Function.getInstance().getString(objects,"CALL_NO"));
                                // Rank is the 0-based position in the reply, so the server's order
                                // decides the ranking.
                                mBean.setSax(i);
                                list.add(mBean);
                            }
                            // Copies the first 5 into a new list. `list` keeps every row so "more"
                            // and item clicks can still reach all of them.
                            if(list.size() > 5){
                                // For example, a 10-row reply puts rows 0 to 4 in mList, and
                                // "more" later swaps in all 10.
                                List<LibraryBean> mList = new ArrayList<LibraryBean>();
                                for(int m = 0; m < 5; m++){
                                    mList.add(list.get(m));
                                }
                                bookListAdapter.setList(mList);
                            }else{
                                bookListAdapter.setList(list);
                            }
                            bookListAdapter.notifyDataSetChanged();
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
        // Views, lists and adapters must exist before onCreate calls the loaders, because the
        // response handlers write into them.
        super.init();
        backi = (ImageView)findViewById(R.id.my_order_iv_return);
        // Built here, before any request; every loader uses this client.
        httpClient = e.a(this);
        myhead = (ImageView)findViewById(R.id.myhead);
        searchTextView = (TextView)findViewById(R.id.marketserch);
        more = (TextView)findViewById(R.id.more);
        athormore = (TextView)findViewById(R.id.athormore);
        zhou = (TextView)findViewById(R.id.zhou);
        yue = (TextView)findViewById(R.id.yue);
        ji = (TextView)findViewById(R.id.ji);
        nian = (TextView)findViewById(R.id.nian);
        athorzhou = (TextView)findViewById(R.id.athorzhou);
        athoryue = (TextView)findViewById(R.id.athoryue);
        athorji = (TextView)findViewById(R.id.athorji);
        athornian = (TextView)findViewById(R.id.athornian);
        mlist = (ListViewInScrollView) findViewById(R.id.mylist);
        athorlist = (ListViewInScrollView) findViewById(R.id.athormylist);
        bookTitles.add(zhou);
        bookTitles.add(yue);
        bookTitles.add(ji);
        bookTitles.add(nian);
        hotAuthorTitles.add(athorzhou);
        hotAuthorTitles.add(athoryue);
        hotAuthorTitles.add(athorji);
        hotAuthorTitles.add(athornian);
        // Both lists are created once and never replaced, only cleared and refilled, so the
        // adapters, reply handlers and click listeners all keep pointing at the same objects.
        athorlists = new ArrayList<AthorBean>();
        list = new ArrayList<LibraryBean>();
        // At first the adapter holds list itself; a reply with more than 5 rows then replaces it
        // with the 5-row copy.
        bookListAdapter = new BookListAdapter(this, list);
        adapter = new AuthorListAdapter(this, athorlists);
        mlist.setAdapter(bookListAdapter);
        athorlist.setAdapter(adapter);
        flowLayout = (FlowLayout)findViewById(R.id.flowa);
        // Each of the eight tabs passes its own view to selectBookTab or selectAuthorTab, which
        // matches it by identity to find its index.
        zhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBookTab(zhou);
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBookTab(yue);
            }
        });
        ji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBookTab(ji);
            }
        });
        nian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBookTab(nian);
            }
        });
        athorzhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAuthorTab(athorzhou);
            }
        });
        athoryue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAuthorTab(athoryue);
            }
        });
        athorji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAuthorTab(athorji);
            }
        });
        athornian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAuthorTab(athornian);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full list is set only once per tab. After that the view is just hidden
                // again.
                if (bflag) {
                    bookListAdapter.setList(list);
                    bookListAdapter.notifyDataSetChanged();
                    bflag = false;
                }
                more.setVisibility(View.GONE);
            }
        });
        athormore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the book "more" view: switches the reader adapter to all of athorlists,
                // once per tab.
                if (aflag) {
                    adapter.setList(athorlists);
                    adapter.notifyDataSetChanged();
                    aflag = false;
                }
                athormore.setVisibility(View.GONE);
            }
        });
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NewMainlibrary.this, LibraySerchActivity.class);
                startActivity(intent);
            }
        });
        myhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NewMainlibrary.this, MyLBorrowMainActivity.class);
                startActivity(intent);
            }
        });
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NewMainlibrary.this, BookDetailActivity.class);
                // Indexes the full `list`. The adapter shows either the first 5 rows of `list` or
                // `list` itself, so position i always matches the same row.
                intent.putExtra("callNo",list.get(i).getCall_no());
                startActivity(intent);
            }
        });
        backi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before init() looks up views.
        setContentView(R.layout.mainlibrary);
        init();
        // The three requests start together and complete independently. None depends on another's
        // result.
        getData();
        loadBookRanking();
        loadHotSearchterm();
    }
/**
 * Loads the top-reader ranking for the current atransel tab. It uses the same 10-row fetch, 5-row
 * preview and empty-reply rules as getData().
 */
private void loadBookRanking(){
    // Asks for page 1, 10 per page, of the reader ranking for tab atransel.
    ServerRequestParams params = new ServerRequestParams("showTopReadList");
    params.put("read", atransel);
    params.put("page", 1);
    params.put("pageCount", 10);
    httpClient.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
        @Override
        public void handleData(String bmob) {
            try{
                JSONObject object = new JSONObject(bmob);
                if(!"[]".equals(Function.getInstance().getString(object,"data"))){
                    JSONArray array = object.getJSONArray("data");
                    if(array.length() > 0){
                        athorlists.clear();
                        for(int i = 0; i < array.length();i++){
                            JSONObject objects = (JSONObject)array.get(i);
                            AthorBean bean = new AthorBean();
                            bean.setNickname(Function.getInstance().getString(objects,"NAME"));
                            // Total and current loan counts are turned into strings for the bean,
                            // e.g. 12 becomes "12".
                            bean.setNum(Function.getInstance().getInteger(objects, "TOTAL_LEND_QTY") + "");
                            bean.setNownum(Function.getInstance().getInteger(objects, "NOW_LEND_QYT") + "");
                            // Rank is the 0-based position in the reply.
                            bean.setMingci(i);
                            athorlists.add(bean);
                        }
                        // For example, with 8 readers the adapter gets a copy of readers 0 to 4,
                        // while athorlists keeps all 8 for athormore.
                        if(athorlists.size() > 5){
                            List<AthorBean> athorBeans = new ArrayList<AthorBean>();
                            for(int k = 0; k < 5; k++){
                                athorBeans.add(athorlists.get(k));
                            }
                            adapter.setList(athorBeans);
                        }else{
                            adapter.setList(athorlists);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
}
    /**
     * Highlights the tapped tab, greys the other three, and records its 1-based index, e.g. yue at
     * index 1 gives bransel 2. Then it shows "more" again and refetches, so the new list starts as
     * a 5-row preview.
     */
    private void selectBookTab(TextView textView) {
        for (int i = 0; i < bookTitles.size(); i++) {
            // Views are compared by identity. A view not in bookTitles would grey all four tabs
            // and leave bransel unchanged, yet getData would still reload.
            if (textView == bookTitles.get(i)) {
                textView.setBackgroundResource(R.drawable.button_library_press);
                textView.setTextColor(Color.WHITE);
                // Must be set before getData() below, which reads bransel.
                bransel = i + 1;
            } else {
                bookTitles.get(i).setBackgroundResource(R.drawable.button_librarynopress);
                bookTitles.get(i).setTextColor(Color.rgb(96, 96, 96));
            }
        }
        more.setVisibility(View.VISIBLE);
        // Reset so the next "more" tap swaps in the new tab's full list; if the tab has 5 rows or
        // fewer, that tap just sets the same list.
        bflag = true;
        getData();
    }
    /**
     * Reader-ranking counterpart of selectBookTab: sets atransel, restores the "more" view and
     * reloads.
     */
    private void selectAuthorTab(TextView textView) {
        for (int m = 0; m < hotAuthorTitles.size(); m++) {
            if (textView == hotAuthorTitles.get(m)) {
                textView.setBackgroundResource(R.drawable.button_library_press);
                textView.setTextColor(Color.WHITE);
                // For example, athorji at index 2 gives atransel 3, which is sent as read 3.
                atransel = m + 1;
            } else {
                hotAuthorTitles.get(m).setBackgroundResource(R.drawable.button_librarynopress);
                hotAuthorTitles.get(m).setTextColor(Color.rgb(96, 96, 96));
            }
        }
        aflag = true;
        athormore.setVisibility(View.VISIBLE);
        loadBookRanking();
    }
    /**
     * Adds one tappable chip per hot search word to flowLayout. It only appends and never removes
     * views, and it is called once from onCreate.
     */
    private void loadHotSearchterm(){
        ServerRequestParams params = new ServerRequestParams("showHotSearch");
        httpClient.a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String bmob) {
                try{
                    JSONObject object = new JSONObject(bmob);
                    if(!"[]".equals(Function.getInstance().getString(object,"data"))){
                        JSONArray array = object.getJSONArray("data");
                        if(array.length() > 0){
                            for(int i = 0; i < array.length();i++){
                                JSONObject objects = (JSONObject)array.get(i);
                                // Views are created here because their number comes from the
                                // reply.
                                TextView textView = new TextView(NewMainlibrary.this);
                                textView.setBackgroundResource(R.drawable.button_chepai_dia);
                                // Padding is in pixels: 50 left and right, 5 top and bottom.
                                textView.setPadding(50,5,50,5);
                                textView.setTextColor(Color.rgb(162,162,162));
                                textView.setTextSize(14);
                                // The chip shows WORDS; the click handler reads the value again
                                // for the search extra.
                                textView.setText(Function.getInstance().getString(objects, "WORDS"));
                                flowLayout.addView(textView);
                                // objects is a new local in each iteration, so each listener keeps
                                // its own element and reads TYPE and WORDS from it when tapped.
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(NewMainlibrary.this, LibraySerchActivity.class);
                                        // The tapped chip opens search with its own TYPE and
                                        // WORDS. style 1 is always passed for chips, while the
                                        // plain search box passes no extras.
                                        intent.putExtra("type", Function.getInstance().getInteger(objects, "TYPE"));
                                        intent.putExtra("style", 1);
                                        intent.putExtra("WORDS", Function.getInstance().getString(objects, "WORDS"));
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

}
