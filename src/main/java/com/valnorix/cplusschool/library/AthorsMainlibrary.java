/*
 * Shows a ranking of readers by how much they borrow, for one of four periods, taken from the
 * "showTopReadList" request. onCreate calls init(), which builds the views, lists, adapters and
 * client, and then calls loadAuthorRanking(). The four tabs in listAthor call selectAthor(), which
 * restyles them, sets athor and reloads. The handler rebuilds the shared users list in place, one
 * AthorBean per returned row. Tapping a row in the book list opens BookDetailActivity with a
 * callNo extra.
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
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AthorsMainlibrary extends ImmersiveBaseActivity {
    private ImageView back;
    /**
     * Created in init(); loadAuthorRanking hands it the URL, the parameters and the response
     * handler.
     */
    private e client;
    private TextView athorserch;
    private TextView zhou, yue, ji, nian;
    private TextView athorzhou, athoryue, athorji, athornian;
    private ArrayList<TextView> list = new ArrayList<>();
    /**
     * Ranking tabs in a fixed order; index plus one is the code sent as "read", so athorzhou is 1
     * and athornian is 4.
     */
    private ArrayList<TextView> listAthor = new ArrayList<>();
    /**
     * Sent as the "read" parameter; it starts at 1 to match the first tab, and selectAthor keeps
     * it in the range 1 to 4.
     */
    private int athor = 1;
    /**
     * The same object is held by authorAdapter, so the handler clears and refills it instead of
     * replacing it.
     */
    private List<AthorBean> users;
    private List<LibraryBean> books;
    private BookListAdapter adapter;
    private AuthorListAdapter authorAdapter;
    private ListViewInScrollView booklist,authorlist;
    private boolean isMore = true;
    /**
     * Lets athormore rebind the reader list on its first tap only.
     */
    private boolean isAuthorMore = true;
    private TextView more,athormore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booksmainlibrary);
        init();
        // Must follow init(), which creates client, users and authorAdapter.
        loadAuthorRanking();
    }

    /**
     *  获取借阅排行数据.
     */
    private void loadAuthorRanking() {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams serverRequestParams = new ServerRequestParams("showTopReadList");
        // Only page 1 with pageCount 10 is requested; the one value that changes between calls is
        // athor.
        serverRequestParams.put("read", athor);
        serverRequestParams.put("page", 1);
        serverRequestParams.put("pageCount", 10);
        client.a(url, serverRequestParams, new BaseJsonHandler(this, true, serverRequestParams) {
            @Override
            public void handleData(String requestJson) {
                try {
                    JSONObject jsonObject = new JSONObject(requestJson);
                    // data is read as text so that an empty array can be matched against "[]"; a
                    // missing or non-array data field still makes getJSONArray throw.
                    String msg = Function.getInstance().getString(jsonObject, "data");
                    // Clearing first means a period with no rows ends up empty instead of keeping
                    // the previous period's readers.
                    users.clear();
                    if (!"[]".equals(msg)) {
                        JSONArray userArray = jsonObject.getJSONArray("data");
                        if (userArray.length() > 0) {
                            for (int i = 0; i < userArray.length(); i++) {
                                // The cast expects every element to be an object; any other
                                // element throws ClassCastException, which the catch below does
                                // not take.
                                JSONObject temp = (JSONObject) userArray.get(i);
                                AthorBean user = new AthorBean();
                                user.setNickname(Function.getInstance().getString(temp, "NAME"));
                                // Both counts are read as integers and stored as text, so a
                                // TOTAL_LEND_QTY of 12 becomes "12".
                                user.setNum(Function.getInstance().getInteger(temp, "TOTAL_LEND_QTY")+"");
                                user.setNownum(Function.getInstance().getInteger(temp, "NOW_LEND_QYT")+"");
                                // setMingci gets the zero-based position in the response, so the
                                // first row gets 0.
                                user.setMingci(i);
                                users.add(user);
                            }
                        }
                    }
                    // Passes the same list the adapter was built with; notifyDataSetChanged then
                    // redraws the rows.
                    authorAdapter.setList(users);
                    authorAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // No redraw is requested on a parse failure, even if users was already cleared
                    // or partly refilled.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("functionName");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        back = (ImageView) findViewById(R.id.iv_return);
        client = e.a(this);
        athorserch = (TextView) findViewById(R.id.marketserch);
        more = (TextView) findViewById(R.id.more);
        athormore = (TextView) findViewById(R.id.athormore);
        zhou = (TextView) findViewById(R.id.zhou);
        yue = (TextView) findViewById(R.id.yue);
        ji = (TextView) findViewById(R.id.ji);
        nian = (TextView) findViewById(R.id.nian);
        athorzhou = (TextView) findViewById(R.id.athorzhou);
        athoryue = (TextView) findViewById(R.id.athoryue);
        athorji = (TextView) findViewById(R.id.athorji);
        athornian = (TextView) findViewById(R.id.athornian);
        booklist = (ListViewInScrollView) findViewById(R.id.mylist);
        authorlist = (ListViewInScrollView) findViewById(R.id.athormylist);
        list.add(zhou);
        list.add(yue);
        list.add(ji);
        list.add(nian);
        listAthor.add(athorzhou);
        listAthor.add(athoryue);
        listAthor.add(athorji);
        listAthor.add(athornian);
        // Both lists exist before the adapters are built, so each adapter wraps the object the
        // handler later refills.
        users = new ArrayList<AthorBean>();
        books= new ArrayList<LibraryBean>();
        adapter = new BookListAdapter(AthorsMainlibrary.this, books);
        authorAdapter = new AuthorListAdapter(AthorsMainlibrary.this, users);
        booklist.setAdapter(adapter);
        authorlist.setAdapter(authorAdapter);
        // In this class only the listAthor tabs get click listeners, and each passes its own view
        // to selectAthor.
        athorzhou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAthor(athorzhou);
            }
        });
        athoryue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAthor(athoryue);
            }
        });
        athorji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAthor(athorji);
            }
        });
        athornian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAthor(athornian);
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
        // Same pattern for readers: the first tap rebinds users, and every tap hides athormore.
        athormore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthorMore) {
                    authorAdapter.setList(users);
                    authorAdapter.notifyDataSetChanged();
                    isAuthorMore = false;
                }
                athormore.setVisibility(View.GONE);
            }
        });
        athorserch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AthorsMainlibrary.this, LibraySerchActivity.class);
                startActivity(intent);
            }
        });
        // The tapped position is used as an index into books, and that entry's call number is sent
        // as the callNo extra that BookDetailActivity reads.
        booklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AthorsMainlibrary.this, BookDetailActivity.class);
                intent.putExtra("callNo", books.get(position).getCall_no());
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Finds the tapped tab by reference. That tab gets the pressed style and white text, and athor
     * becomes its index plus one; for example, tapping athorji (index 2) sets athor to 3. The
     * other tabs get the unpressed style and grey text.
     */
    private void selectAthor(TextView textView) {
        for (int i = 0; i < listAthor.size(); i++) {
            if (textView == listAthor.get(i)) {
                textView.setBackgroundResource(R.drawable.button_library_press);
                textView.setTextColor(Color.WHITE);
                athor = i + 1;
            } else {
                listAthor.get(i).setBackgroundResource(R.drawable.button_librarynopress);
                listAthor.get(i).setTextColor(Color.rgb(96, 96, 96));
            }
        }
        // Reloads even if the tapped tab was already selected.
        loadAuthorRanking();
    }
}
