/*
 * Lets the user pick a place from AMap search. Typing in the box fetches input tips that fill its
 * dropdown. The search button runs a POI keyword search inside the city passed in the "cityname"
 * extra. Results go into poiItems, the list behind the RecyclerView, which is cleared and refilled
 * in place on each search response. Tapping a row returns that PoiItem under the "data" extra with
 * RESULT_OK and closes the screen.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.FormatUtils;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.GoldAddressAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图中地址选择
 */
public class GoldAddressKeywordActivity extends BaseActivity
        implements Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener
        , TextWatcher{
    private ImageView backButton;
    private TextView searchButtonView;
    private AutoCompleteTextView searchInput;
    /**
     * Last keyword accepted by searchButton; showProgress reads this field for the dialog message.
     */
    private String keyword = "";
    private RecyclerView recyclerView;
    private GoldAddressAdapter adapter;
    /**
     * Backing list of the results view and the source of the PoiItem returned on tap; it is
     * cleared and appended to in place, never reassigned.
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private String cityName;
    private PoiSearch poiSearch;
    /**
     * Query of the latest search started; onPoiSearched adds results only when the response's
     * query equals it, so a response to an earlier search fills nothing.
     */
    private PoiSearch.Query currentQuery;
    private PoiSearch.Query pendingQuery;
    /**
     * Null until the first search, which is why dismissProgress checks it before dismissing.
     */
    private ProgressDialog progressDialog = null;

    public GoldAddressKeywordActivity() {
        // 创建后未注册到任何搜索的监听器
        new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                LogUtils.logError("TAG", "searchList      " + rCode);
                if (rCode == 1000 && poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(pendingQuery)) {
                    List<PoiItem> poiList = poiResult.getPois();
                    poiResult.getSearchSuggestionCitys();
                    LogUtils.logError("TAG", "数量：  " + poiList.size());
                    if (poiList != null && poiList.size() > 0) {
                        poiItems.addAll(poiList);
                    }
                    LogUtils.logError("TAG", "-数量---" + String.valueOf(poiItems));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        };
    }

    //软键盘自动弹出
    public static void showSoftKeyboard(final EditText editText){
        // Focus is requested first so the input method has a focused view to attach to; flags 0
        // asks for no special show behaviour.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public void init() {
        backButton = findViewById(R.id.iv_return);
        searchInput = findViewById(R.id.keyWord);
        recyclerView = findViewById(R.id.listview);
        searchButtonView = findViewById(R.id.searchButton);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 5, getResources().getColor(R.color.color_F0)));
        // poiItems is handed to the adapter here; later code changes that same list and calls
        // notifyDataSetChanged rather than giving the adapter a new list.
        adapter = new GoldAddressAdapter(poiItems);
        recyclerView.setAdapter(adapter);
        // Every edit now reaches onTextChanged and may start an input-tips request.
        searchInput.addTextChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the caller passed no "cityname" extra; it is then passed as-is to both
        // the tip and the POI queries.
        cityName = getIntent().getStringExtra("cityname");
        setContentView(R.layout.gold_weizhi_search);
        init();
        // Must run after init, which creates the views and the adapter these listeners are
        // attached to; called earlier, it would hit null references.
        setLisener();
    }

    @Override
    public void onGetInputtips(List<Tip> list, int status) {
        // Status 1000 is the only value treated as success; any other is passed to
        // MessageUtils.showError.
        if (status == 1000) {
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Collects one string per tip, in the order the tips were returned.
                listString.add(list.get(i).a());
            }
            LogUtils.logError("TAG","0-------"+listString);
            // This local adapter shadows the field of the same name, so it replaces only the
            // dropdown of searchInput and leaves the POI list untouched; a new one is built for
            // every response.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.gold_adress_result,listString);
            searchInput.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }else {
            MessageUtils.getInstance().showError(this,status);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        LogUtils.logError("TAG",poiResult + "----POI信息查询回调方法---" + (poiResult != null && poiResult.getQuery()!=null)+"---"+(poiResult != null ? poiResult.getQuery() : null));
        // The list is emptied and the dialog dismissed before any check, so every response,
        // including a failed or outdated one, clears the previous results.
        poiItems.clear();
        adapter.notifyDataSetChanged();
        dismissProgress();
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Example: search A starts, then search B replaces currentQuery; when A's response
                // arrives its query no longer equals currentQuery, so the list stays empty and its
                // visibility is left as it was.
                if (poiResult.getQuery().equals(currentQuery)) {// 是否是同一条
                    List<PoiItem> poiList = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiList != null && poiList.size() > 0) {
                        poiItems.addAll(poiList);
                        LogUtils.logError("TAG",poiItems.size()+"获取到的数据数量：  "+poiList.size());
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showRecommendedCities(suggestionCities);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        MessageUtils.getInstance().showMessage(this,"暂无查询结果");
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                MessageUtils.getInstance().showMessage(this,"暂无查询结果");
            }
        }else {
            recyclerView.setVisibility(View.GONE);
            MessageUtils.getInstance().showError(this,rCode);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input that is blank after trimming starts no request.
        String newText = s.toString().trim();
        if (!FormatUtils.isBlank(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityName);
            // A new request is made for each non-blank edit and none is cancelled, so responses
            // for several edits can arrive, and each one replaces the dropdown.
            Inputtips inputTips = new Inputtips(GoldAddressKeywordActivity.this, inputquery);
            inputTips.setInputtipsListener(this);// 设置查询监听
            inputTips.requestInputtipsAsyn();// 开始查询
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void searchButton() {
        // The trimmed text is stored in the field before searching because showProgress reads
        // keyword, not the argument given to startSearch.
        keyword = FormatUtils.getTrimmedText(searchInput);
        if ("".equals(keyword)) {
            MessageUtils.getInstance().showMessage(this,"请输入搜索关键字");
            return;
        } else {
            startSearch(keyword,cityName);
            // 开始搜索
        }
    }
    public void setLisener() {
        searchButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                searchButton();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemUtils.hideSoftInputForView(view);
                Intent intent = new Intent();
                // position indexes poiItems directly, which matches the rows because the adapter
                // was built on this same list.
                intent.putExtra("data", poiItems.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    private void showProgress() {
        // Created once on the first search; later searches reuse it and only refresh its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在搜索:\n" + keyword);
        progressDialog.show();
    }

    protected void startSearch(String keyWord, String city) {
        LogUtils.logError("TAG","城市："+city);
        showProgress();
        // The query has an empty type string and is kept in currentQuery so that onPoiSearched can
        // match the response to it.
        currentQuery = new PoiSearch.Query(keyWord, "", city);
        // Only page 0 is ever requested, with a page size of 10000; no later page is fetched.
        currentQuery.setPageSize(10000);
        currentQuery.setPageNum(0);// 设置查第一页
        // A new PoiSearch is built for each search with this activity as listener; searchPOIAsyn
        // returns at once and the result arrives in onPoiSearched.
        poiSearch = new PoiSearch(this, currentQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void showRecommendedCities(List<SuggestionCity> cities) {
        // Builds one labelled line per suggested city from its c(), b() and a() values and shows
        // them all in one message.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).c() + "城市区号:"
                    + cities.get(i).b() + "城市编码:" + cities.get(i).a()
                    + "\n";
        }
        MessageUtils.getInstance().showMessage(this,infomation);
    }
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
