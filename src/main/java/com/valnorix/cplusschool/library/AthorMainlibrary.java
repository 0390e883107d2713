/*
 * Shows a ranked list of books for one of four periods, taken from the "showTopBookList" request
 * at AppConfig.secondaryApiUrl. onCreate runs init() before getData(), because init creates
 * client, books and adapter, which the request and its handler use. Tapping a period tab goes
 * through select(), which restyles the tabs, sets period and fetches again. The response handler
 * refills the shared books list in place. Tapping a row opens BookDetailActivity with that row's
 * call number.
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
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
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

public class AthorMainlibrary extends ImmersiveBaseActivity {
    private ImageView back;
    /**
     * Created in init(); getData hands it the URL, the parameters and the response handler.
     */
    private e client;
    private TextView serch,shezhi;
    private TextView zhou, yue, ji, nian;
    private TextView athorzhou, athoryue, athorji, athornian;
    /**
     * Period tabs in a fixed order; a tab's index plus one is the period code sent to the server,
     * so zhou is 1 and nian is 4.
     */
    private ArrayList<TextView> list = new ArrayList<>();
    private ArrayList<TextView> listAthor = new ArrayList<>();
    /**
     * Sent as the "book" parameter; it starts at 1 to match the first tab, and select() keeps it
     * in the range 1 to 4.
     */
    private int period = 1;
    private List<AthorBean> users;
    /**
     * The same object is held by adapter and read by the row click listener, so the handler clears
     * and refills it instead of replacing it.
     */
    private List<LibraryBean> books;
    private BookListAdapter adapter;
    private AuthorListAdapter authorAdapter;
    private ListViewInScrollView mylist, athormylist;
    /**
     * Lets the more button rebind the list on its first tap only.
     */
    private boolean isMore = true;
    private boolean isAuthorMore = true;
    private TextView more, athorMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.athormainlibrary);
        init();
        // Has to come after init(), since the request uses client and its handler writes to books
        // and adapter.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        // Only page 1 with pageCount 10 is ever requested here; the one value that changes between
        // calls is the period code.
        ServerRequestParams serverRequestParams = new ServerRequestParams("showTopBookList");
        serverRequestParams.put("book", period);
        serverRequestParams.put("page", 1);
        serverRequestParams.put("pageCount", 10);
        // BaseJsonHandler is built with this activity, true and the same parameters; only
        // handleData is overridden, and it parses the JSON text passed to it.
        client.a(url, serverRequestParams, new BaseJsonHandler(this, true, serverRequestParams) {
            @Override
            public void handleData(String requestJson) {
                try {
                    JSONObject jsonObject = new JSONObject(requestJson);
                    // Reads data as text first so that an empty array can be detected before it is
                    // parsed as an array.
                    String msg = Function.getInstance().getString(jsonObject, "data");
                    // Clearing first means a period with no rows shows an empty list rather than
                    // the previous period's books.
                    books.clear();
                    // The data field is compared as text, so an empty array skips getJSONArray; a
                    // missing or non-array field still throws JSONException and the list is
                    // redrawn empty.
                    if (!"[]".equals(msg)) {
                        JSONArray userArray = jsonObject.getJSONArray("data");
                        if (userArray.length() > 0) {
                            for (int i = 0; i < userArray.length(); i++) {
                                // The cast expects every element to be an object; any other
                                // element throws ClassCastException, which the catch below does
                                // not take.
                                JSONObject temp = (JSONObject) userArray.get(i);
                                LibraryBean book = new LibraryBean();
                                book.setAthor(Function.getInstance().getString(temp, "M_AUTHOR"));
                                book.setName(Function.getInstance().getString(temp, "M_TITLE"));
                                // NUM is read as an integer and stored as text, so 7 becomes "7".
                                book.setNum(Function.getInstance().getInteger(temp, "NUM")+"");
                                book.setCall_no(Function.getInstance().getString(temp, "CALL_NO"));
                                // setSax gets the zero-based position in the response, so the
                                // first row gets 0.
                                book.setSax(i);
                                books.add(book);
                            }
                        }
                    }
                    // Passes the same list the adapter was built with; notifyDataSetChanged then
                    // redraws the rows.
                    adapter.setList(books);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing fails after clear(), the list may be empty or partly filled, and
                    // this redraw shows whatever is there.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // The screen title comes from the functionName extra of the intent that started this
        // activity.
        String title = getIntent().getStringExtra("functionName");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        back = (ImageView) findViewById(R.id.iv_return);
        client = e.a(this);
        shezhi = (TextView) findViewById(R.id.tv_next);
        serch = (TextView) findViewById(R.id.marketserch);
        more = (TextView) findViewById(R.id.more);
        athorMore = (TextView) findViewById(R.id.athormore);
        zhou = (TextView) findViewById(R.id.zhou);
        yue = (TextView) findViewById(R.id.yue);
        ji = (TextView) findViewById(R.id.ji);
        nian = (TextView) findViewById(R.id.nian);
        athorzhou = (TextView) findViewById(R.id.athorzhou);
        athoryue = (TextView) findViewById(R.id.athoryue);
        athorji = (TextView) findViewById(R.id.athorji);
        athornian = (TextView) findViewById(R.id.athornian);
        mylist = (ListViewInScrollView) findViewById(R.id.mylist);
        athormylist = (ListViewInScrollView) findViewById(R.id.athormylist);
        // The order of these adds fixes which period code each tab maps to in select().
        list.add(zhou);
        list.add(yue);
        list.add(ji);
        list.add(nian);
        listAthor.add(athorzhou);
        listAthor.add(athoryue);
        listAthor.add(athorji);
        listAthor.add(athornian);
        users = new ArrayList<AthorBean>();
        books = new ArrayList<LibraryBean>();
        // Both adapters wrap the lists the handler fills, so a notify call is enough to show new
        // data.
        adapter = new BookListAdapter(AthorMainlibrary.this, books);
        authorAdapter = new AuthorListAdapter(AthorMainlibrary.this, users);
        mylist.setAdapter(adapter);
        athormylist.setAdapter(authorAdapter);
        FlowLayout fl = (FlowLayout) findViewById(R.id.flowa);
        zhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(zhou);
            }
        });
        yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(yue);
            }
        });
        ji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(ji);
            }
        });
        nian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(nian);
            }
        });
        // The first tap rebinds books and clears isMore; every tap hides the button.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMore) {
                    adapter.setList(books);
                    adapter.notifyDataSetChanged();
                    isMore = false;
                }

                more.setVisibility(View.GONE);
            }
        });
        athorMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthorMore) {
                    authorAdapter.setList(users);
                    authorAdapter.notifyDataSetChanged();
                    isAuthorMore = false;
                }

                athorMore.setVisibility(View.GONE);
            }
        });
        serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到图书馆搜索
                Intent intent = new Intent();
                intent.setClass(AthorMainlibrary.this, LibraySerchActivity.class);
                startActivity(intent);

            }
        });
        shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AthorMainlibrary.this, MyLBorrowMainActivity.class);
                startActivity(intent);
            }
        });
        // The tapped position is used as an index into books and passed as the callNo extra, which
        // BookDetailActivity reads to load its details.
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AthorMainlibrary.this, BookDetailActivity.class);
                intent.putExtra("callNo", books.get(position).getCall_no());
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AthorMainlibrary.this.finish();
            }
        });
    }

    /**
     * Finds the tapped tab by reference. That tab gets the pressed style and white text, and
     * period becomes its index plus one; for example, tapping ji (index 2) sets period to 3. Every
     * other tab gets the unpressed style and grey text.
     */
    private void select(TextView textView) {
        for (int i = 0; i < list.size(); i++) {
            if (textView == list.get(i)) {
                textView.setBackgroundResource(R.drawable.button_library_press);
                textView.setTextColor(Color.WHITE);
                period = i + 1;
            } else {
                list.get(i).setBackgroundResource(R.drawable.button_librarynopress);
                list.get(i).setTextColor(Color.rgb(96, 96, 96));
            }
        }
        // Fetches again even if the tapped tab was already selected.
        getData();
    }
}
