/*
 * Shows one book's details, looked up by the callNo extra that the ranking screens pass in. init()
 * reads that extra, binds the views, then calls getData() and setListener(). getData sends
 * "showBookInfoByCallNo", fills the text views from the basic object and builds one Bookinfo per
 * row in data. The shangla button reads that shared bookinfo list: it opens BookDetailPopWindow
 * when the list has entries and shows a toast when it is empty.
 */
package com.valnorix.cplusschool.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.Bookinfo;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailActivity extends ImmersiveBaseActivity {
    private ImageView back, shangla;
    private TextView result, bookName, public_press, wxtype, author, p_year, price, ISBN, data;
    private e client;
    /**
     * Read once in init() from the launching intent and sent as the request's callNo parameter.
     */
    private String callNo;
    /**
     * Filled by getData's handler and read by the shangla listener; it is created in init() before
     * the request is made.
     */
    private List<Bookinfo> bookinfo;
    private BookDetailPopWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Created before getData() and setListener(), so neither the handler nor the listener sees
        // it as null.
        bookinfo = new ArrayList<Bookinfo>();
        client = e.a(this);
        Intent extras = getIntent();
        callNo = extras.getStringExtra("callNo");
        back = (ImageView) findViewById(R.id.iv_return);
        result = (TextView) findViewById(R.id.tv_title);
        result.setText("图书详情");
        bookName = (TextView) findViewById(R.id.tv_book_tmjzz);
        public_press = (TextView) findViewById(R.id.tv_book_cbs);
        wxtype = (TextView) findViewById(R.id.tv_book_wxlx);
        author = (TextView) findViewById(R.id.tv_book_zrz);
        p_year = (TextView) findViewById(R.id.tv_book_cbnx);
        price = (TextView) findViewById(R.id.tv_book_jiage);
        ISBN = (TextView) findViewById(R.id.tv_book_csbn);
        data = (TextView) findViewById(R.id.tv_book_data);
        shangla = (ImageView) findViewById(R.id.iv_book_shangla);
        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams serverRequestParams = new ServerRequestParams("showBookInfoByCallNo");
        serverRequestParams.put("callNo", callNo);
        client.a(url, serverRequestParams, new BaseJsonHandler(BookDetailActivity.this, true, serverRequestParams) {
            @Override
            public void handleData(String requestJson) {
                try {
                    JSONObject jsonObject = new JSONObject(requestJson);
                    // basic arrives as JSON text and is parsed a second time; if that text is not
                    // a JSON object, the constructor throws and none of the fields below are set.
                    JSONObject json = new JSONObject(Function.getInstance().getString(jsonObject, "basic"));
                    bookName.setText(Function.getInstance().getString(json, "M_TITLE"));
                    wxtype.setText(Function.getInstance().getString(json, "DOC_TYPE_NAME"));
                    author.setText(Function.getInstance().getString(json, "M_AUTHOR"));
                    public_press.setText(Function.getInstance().getString(json, "M_PUBLISHER"));
                    p_year.setText(Function.getInstance().getString(json, "M_PUB_YEAR"));
                    // PRICE is read as a double and turned into text, so 35 shows as "35.0".
                    price.setText("" + Function.getInstance().getDouble(json, "PRICE"));
                    ISBN.setText(Function.getInstance().getString(json, "M_ISBN"));
                    data.setText(Function.getInstance().getString(json, "IN_DATE"));
                    // LIB_STATE maps state codes to display text, and each copy's BOOK_STAT_CODE
                    // is looked up in it below.
                    JSONObject jsonObjectChild = new JSONObject(Function.getInstance().getString(json, "LIB_STATE"));
                    String msg = Function.getInstance().getString(jsonObject, "data");
                    if (!"[]".equals(msg)) {
                        JSONArray userArray = jsonObject.getJSONArray("data");
                        if (userArray.length() > 0) {
                            // Clearing happens only when data has at least one row, so an empty
                            // response leaves the list as it was.
                            bookinfo.clear();
                            for (int i = 0; i < userArray.length(); i++) {
                                JSONObject temp = (JSONObject) userArray.get(i);
                                Bookinfo book = new Bookinfo();
                                book.setDIS_LOCATION(Function.getInstance().getString(temp, "LOCATION_NAME"));
                                book.setCALL_NO(Function.getInstance().getString(temp, "CALL_NO"));
                                book.setBAR_CODE(Function.getInstance().getString(temp, "BAR_CODE"));
                                // A two-step lookup: the copy's BOOK_STAT_CODE value becomes a key
                                // into LIB_STATE, so a code of "1" reads the "1" entry of
                                // LIB_STATE.
                                book.setSTATE(Function.getInstance().getString(jsonObjectChild, Function.getInstance().getString(temp, "BOOK_STAT_CODE")));
                                bookinfo.add(book);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails partway, the text views set before the failure keep their
                    // new values and the rest stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        shangla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty bookinfo, including the case where the response has not filled it,
                // leads to the toast and not the popup.
                if(bookinfo.size()>0) {
                    popWindow = new BookDetailPopWindow(BookDetailActivity.this, shangla);
                    popWindow.setBookList(bookinfo);
                }else{
                    MessageUtils.getInstance().showToastWithContext(BookDetailActivity.this,"对不起,没有对应的数据");
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the screen that opened it.
                BookDetailActivity.this.finish();
            }
        });
    }
}
