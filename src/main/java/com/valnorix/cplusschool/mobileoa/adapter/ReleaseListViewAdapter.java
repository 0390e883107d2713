/*
 * Renders a form of ReleaseBean fields as a grouped list: beans flagged as titles become group
 * headers, and the others become field rows. Field rows are either choice fields (select,
 * dateTime, checkbox, radio), which show a read-only value, or free-text fields with an EditText.
 * Typing into an EditText writes the text straight back into the bean's defaultValue at the row's
 * position, so the data list holds the form's current values and rebinding a row restores what was
 * typed. Clicks on a row's clear icon reach the base adapter's child click listener.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ReleaseListViewAdapter extends BaseQuickAdapter<ReleaseBean,BaseViewHolder>{


    /**
     * The list passed in becomes the adapter's data, which the text watchers later update in place
     * through getData().
     */
    public ReleaseListViewAdapter(@Nullable List<ReleaseBean> data) {
        super(data);

        // The delegate maps title beans to type 1 and all other beans to type 0; each type is
        // registered with its own layout below, and convert switches on the same two numbers.
        setMultiTypeDelegate(new MultiTypeDelegate<ReleaseBean>() {
            @Override
            protected int getItemType(ReleaseBean releaseBean) {
                if (releaseBean.isTitle()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.mobile_office_meetingroom_group_item)
                .registerItemType(0,R.layout.mobile_office_meetingroom_child_select_item);


    }

    @Override
    protected void convert(final BaseViewHolder helper, final ReleaseBean item) {
        switch(helper.getItemViewType()){
            case 0:
                // Type-0 rows are split again by getFieldType into choice rows (0) and input rows
                // (1).
                switch (getFieldType(item.getIndexType())){
                    case 0:
                        //当前类型是选择框的类型
                        helper.setGone(R.id.tv_child_value,true);
                        // Choice rows show the tv_child_value text and hide the edit container;
                        // input rows below do the opposite.
                        helper.setGone(R.id.rl_edt_view,false);
                        if (item.getIsShow()==0){

                            //当前字段隐藏
                            helper.getConvertView().setVisibility(View.GONE);
                            // A hidden field still occupies a row, so besides GONE its layout
                            // height is set to 1 pixel; the else branch restores wrap_content
                            // because a reused row may have been collapsed by an earlier item.
                            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                            helper.getConvertView().setLayoutParams(params);
                        }else {
                            helper.getConvertView().setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                    ,ViewGroup.LayoutParams.WRAP_CONTENT);
                            helper.getConvertView().setLayoutParams(params);
                        }
                        if (item.getIsMust()==1){
                            // When isMust is not 1, the required marker becomes INVISIBLE rather
                            // than GONE, so it keeps its space.
                            helper.setVisible(R.id.tv_ismust,true);
                        }else {
                            helper.setVisible(R.id.tv_ismust,false);
                        }


                        String keyName = item.getIndexName();
                        TextView et=helper.getView(R.id.tv_child_value);
                        et.setHint(item.getPlaceholder());
                        helper.setText(R.id.tv_child_key,keyName+":");
                        // An empty or null default clears the text, so a reused row never keeps
                        // the previous item's value.
                        if (!TextUtils.isEmpty(item.getDefaultValue())){
                            helper.setText(R.id.tv_child_value,item.getDefaultValue());
                        }else{
                            helper.setText(R.id.tv_child_value,"");
                        }

                        break;
                    case 1:
                        //当前是输入框的类型
                        helper.setGone(R.id.tv_child_value,false);
                        helper.setGone(R.id.rl_edt_view,true);
                        if (item.getIsShow()==0){
                            helper.getConvertView().setVisibility(View.GONE);
                            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                            helper.getConvertView().setLayoutParams(params);
                        }else {
                            helper.getConvertView().setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                                            ,ViewGroup.LayoutParams.WRAP_CONTENT);
                            helper.getConvertView().setLayoutParams(params);
                        }
                        if (item.getIsMust()==1){
                            helper.setVisible(R.id.tv_ismust,true);
                        }else {
                            helper.setVisible(R.id.tv_ismust,false);
                        }

                        helper.setText(R.id.tv_child_key,item.getIndexName()+":");

                        EditText editText = helper.getView(R.id.et_child_value);
                        // The watcher and the length filters of an earlier binding are removed
                        // first, so a recycled EditText keeps neither the old watcher nor its limit.
                        Object oldWatcher = editText.getTag(R.id.et_child_value);
                        if (oldWatcher instanceof TextWatcher) {
                            editText.removeTextChangedListener((TextWatcher) oldWatcher);
                        }
                        editText.setFilters(new InputFilter[0]);
                        if(!TextUtils.isEmpty(item.getDefaultValue())){
                            editText.setText(item.getDefaultValue());
                            // Moving the selection to the text length puts the cursor after the
                            // default value; the new watcher is attached only later, so filling
                            // the field here neither writes back to the bean nor applies the
                            // leading-zero rule.
                            editText.setSelection(item.getDefaultValue().length());
                        }else {
                            editText.setText("");
                        }

                        editText.setHint(item.getPlaceholder());
                        int columenum = item.getColumenum();
                        // A positive columenum caps the input length. Zero or a negative value
                        // leaves the input without a limit.
                        if (columenum > 0) {
                            InputFilter[] inputFilters =new InputFilter[]{new InputFilter.LengthFilter(columenum)};
                            editText.setFilters(inputFilters);
                        }
                        //未指定校验类型时最多输入4位
                        if (TextUtils.isEmpty(item.getValidatetype())){
                            // setFilters replaces the whole array, so for an item without a
                            // validatetype this 4-character limit overrides the columenum limit
                            // set just above; for example, columenum 20 with an empty validatetype
                            // leaves a limit of 4.
                            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                        }
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start
                                    , int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The clear icon is shown only while the field holds text.
                                if(s != null &&  s.length() > 0){
                                    helper.setGone(R.id.iv_clear,true);
                                }else{
                                    helper.setGone(R.id.iv_clear,false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (!TextUtils.isEmpty(s)){
                                    String d = s.toString();
                                    if (s.toString().length() > 0){
                                        // A leading 0 becomes 1, so typing "05" yields "15";
                                        // replacing text in the Editable calls this watcher again,
                                        // with text that no longer starts with 0.
                                        if (d.startsWith("0")) {
                                            s.replace(0,1,"1");//第一位改成1
                                        }
                                    }
                                    // getLayoutPosition is read while the user types, not captured
                                    // at bind time, so the value lands in the bean that this row
                                    // currently shows.
                                    getData().get(helper.getLayoutPosition()).setDefaultValue(s.toString());

                                }else{
                                    // Clearing the field stores an empty string, not null, in the
                                    // bean.
                                    getData().get(helper.getLayoutPosition()).setDefaultValue("");
                                }
                            }
                        };
                        editText.addTextChangedListener(watcher);
                        editText.setTag(R.id.et_child_value, watcher);

                        // The icon's first state comes from the bound text, because setText ran
                        // before the watcher was attached and so did not toggle it.
                        if(!TextUtils.isEmpty(editText.getText().toString().trim())){
                            helper.setGone(R.id.iv_clear,true);
                        }else{
                            helper.setGone(R.id.iv_clear,false);
                        }
                        // The click on iv_clear is registered so that the adapter's child click
                        // listener receives it.
                        helper.addOnClickListener(R.id.iv_clear);
                        break;
                }
                break;
            case 1:
                //当前是标题分类的
                if(!TextUtils.isEmpty(item.getIndexName())){

                    // A title with a name gets the weektop background at full height; a title with
                    // an empty or null name becomes a 1-pixel white strip.
                    helper.setBackgroundColor(R.id.ll_parentview,mContext.getResources().getColor(R.color.weektop));
                    ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            ,ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.getConvertView().setLayoutParams(params);
                }else{
                    helper.setBackgroundColor(R.id.ll_parentview,mContext.getResources().getColor(R.color.white));
                    ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                            ,1);
                    helper.getConvertView().setLayoutParams(params);
                }
                helper.setText(R.id.tv_group_name, item.getIndexName());
                break;
        }
    }

    /**
     * 选择类字段返回0,其它输入类字段返回1
     */
    public int getFieldType(String fieldType){
        // A null fieldType matches none of the names and counts as input (1); the comparisons are
        // case-sensitive, so "Select" would count as input as well.
        if ("select".equals(fieldType)||"dateTime".equals(fieldType)||"checkbox".equals(fieldType)||"radio".equals(fieldType)){
            return 0;
        }else {
            return 1;
        }
    }


}
