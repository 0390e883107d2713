/*
 * Renders the same release form in a ListView. Rows whose indexType is "number" or "float" get an
 * input layout, and every other row gets a text layout. getView builds or reuses a view holder per
 * type, then binds each row's required marker, visibility, hint, reminder and value. One shared
 * TextWatcher writes typed text into the row held in selectedPosition. onTouch sets that position
 * from the touched input's tag, and onFocusChange keeps the watcher attached only while an input
 * has focus. After each edit the watcher may fill the row below with a date computed from the row
 * above, then calls notifyDataSetChanged, which rebinds every row and gives focus back to the
 * selected one.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import app.common.util.DateUtil;

import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MobileOfficeReleaseAdapter extends BaseAdapter implements
        View.OnTouchListener, View.OnFocusChangeListener {
    private List<ReleaseBean> data;
    private Context context;
    /**
     * Index of the input row touched last, or -1 before any touch. While it is -1 the watcher
     * writes nothing. getView hands focus back to this row after each rebind.
     */
    private int selectedPosition = -1;
    /**
     * Created on first use and reused to move computed end times to 18:00.
     */
    private Calendar calendar;

    public MobileOfficeReleaseAdapter(Context context, List<ReleaseBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
        // ListView then keeps a separate pool of recycled views for each layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // "number" and "float" rows map to the input layout (1). Every other type, including null,
        // maps to the text layout (0).
        String type = data.get(position).getIndexType();
        if ("number".equals(type) || "float".equals(type)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextViewHolder textViewHolder = null;
        EditViewHolder editViewHolder = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // ListView only offers a convertView of the same view type, so in this case its
                // tag always holds a TextViewHolder.
                if (convertView == null) {
                    textViewHolder = new TextViewHolder();
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.mobile_office_release_textview, null);
                    textViewHolder.mustView = (TextView) convertView
                            .findViewById(R.id.tv_ismust);
                    textViewHolder.titleView = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    textViewHolder.valueView = (TextView) convertView
                            .findViewById(R.id.tv_values);
                    textViewHolder.remindView = (TextView) convertView
                            .findViewById(R.id.tv_remind);
                    convertView.setTag(textViewHolder);
                } else {
                    textViewHolder = (TextViewHolder) convertView.getTag();
                }
                // Recycled views keep their last layout params, so both branches set them. Hidden
                // rows collapse to GONE at 1 px high, and shown rows go back to wrap-content.
                if (data.get(position).getIsShow() == 0) {
                    convertView.setVisibility(View.GONE);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    convertView.setLayoutParams(layoutParams);
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(layoutParams);
                }
                //必填标示
                if(data.get(position).getIsMust()==1){
                    textViewHolder.mustView.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE keeps the marker's space, so titles line up whether or not a row
                    // is required.
                    textViewHolder.mustView.setVisibility(View.INVISIBLE);
                }
                //提醒语
                if(!TextUtils.isEmpty(data.get(position).getNoticeword())){
                    textViewHolder.remindView.setText("提醒:"+data.get(position).getNoticeword());
                }else{
                    textViewHolder.remindView.setText("");
                }
                String tv_title = data.get(position).getIndexName();
                textViewHolder.titleView.setText(tv_title + ":");
                textViewHolder.valueView.setHint(data.get(position).getPlaceholder());
                textViewHolder.valueView.setText(data.get(position).getDefaultValue());
                break;
            case 1:
                if (convertView == null) {
                    editViewHolder = new EditViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_release_edittext, null);
                    editViewHolder.mustView = (TextView) convertView.findViewById(R.id.tv_ismust);
                    editViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    editViewHolder.valueEdit = (EditText) convertView.findViewById(R.id.et_values);
                    editViewHolder.remindView = (TextView) convertView.findViewById(R.id.tv_remind);
                    editViewHolder.clearIcon = (ImageView) convertView.findViewById(R.id.iv_clear);
                    convertView.setTag(editViewHolder);
                } else {
                    editViewHolder = (EditViewHolder) convertView.getTag();
                }
                // Listeners and the position tag are set on every bind, because the reused view
                // may now show a different row. onTouch reads this tag to learn which row was
                // touched.
                editViewHolder.valueEdit.setOnTouchListener(this);
                editViewHolder.valueEdit.setOnFocusChangeListener(this);
                editViewHolder.valueEdit.setTag(position);
                // Without this, the rebind after notifyDataSetChanged would lose focus on the
                // field being typed in. The selected row asks for focus again and every other
                // input row gives it up.
                if (selectedPosition != -1 && position == selectedPosition) {
                    editViewHolder.valueEdit.requestFocus();
                } else {
                    editViewHolder.valueEdit.clearFocus();
                }
                //提醒语
                if(!TextUtils.isEmpty(data.get(position).getNoticeword())){
                    editViewHolder.remindView.setText("提醒:"+data.get(position).getNoticeword());
                }else{
                    editViewHolder.remindView.setText("");
                }

                // Same length rule as the text rows. A positive columenum is the limit; otherwise
                // it is 4, or 11 when a validation type is set. For example, columenum 8 allows 8
                // characters.
                int columenum = data.get(position).getColumenum();
                //是否有输入长度限制
                if(columenum>0){
                    editViewHolder.valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columenum)});
                }else{
                    if(TextUtils.isEmpty(data.get(position).getValidatetype())){
                        editViewHolder.valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    }else{//有校验类型时限制11位
                        editViewHolder.valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }

                }

                if(data.get(position).getIsShow() == 0){//是否显示
                    convertView.setVisibility(View.GONE);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    convertView.setLayoutParams(layoutParams);
                }else{
                    convertView.setVisibility(View.VISIBLE);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(layoutParams);
                }
                //必填标示
                if(data.get(position).getIsMust()==1){
                    editViewHolder.mustView.setVisibility(View.VISIBLE);
                }else{
                    editViewHolder.mustView.setVisibility(View.INVISIBLE);
                }
                String s = data.get(position).getDefaultValue();
                // setText runs while the watcher is detached, and it is attached again only if the
                // field has focus; rebinding therefore does not echo back into the data.
                editViewHolder.valueEdit.removeTextChangedListener(textWatcher);
                editViewHolder.valueEdit.setText(s);
                if (editViewHolder.valueEdit.hasFocus()) {
                    editViewHolder.valueEdit.addTextChangedListener(textWatcher);
                }
                String title = data.get(position).getIndexName();
                editViewHolder.titleView.setText(title + ":");
                editViewHolder.valueEdit.setHint(data.get(position).getPlaceholder());
                // Puts the cursor after the restored text, so typing carries on at the end after
                // each rebind.
                editViewHolder.valueEdit.setSelection(editViewHolder.valueEdit.length());//使光标在最后
                if(data.get(position).getIsEdit()==1){// 是否可以编辑
                    editViewHolder.valueEdit.setFocusableInTouchMode(true);
                }else{
                    //不能编辑
                    editViewHolder.valueEdit.setFocusableInTouchMode(false);
                }
                //输入框内容不为空时，显示叉号，可以清空内容
                if(data.get(position).getIsEdit()==1  && s!=null && s.length()>0){
                    editViewHolder.clearIcon.setVisibility(View.VISIBLE);
                }else{
                    editViewHolder.clearIcon.setVisibility(View.GONE);
                }
                final EditViewHolder finalEditViewHolder = editViewHolder;
                // The listener is replaced on every bind, so it clears the row now at position. It
                // empties both the field and that row's stored value.
                editViewHolder.clearIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalEditViewHolder.valueEdit.setText("");
                        data.get(position).setDefaultValue("");
                    }
                });
                break;
        }
        return convertView;

    }

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {
            // -1 means no input has been touched yet, so there is no row to write to and the whole
            // update is skipped.
            if (selectedPosition != -1) {
                if(!TextUtils.isEmpty(s)){//当前输入框不为空
                    String str = s.toString();
                    // Replacing the first character makes afterTextChanged run again with the
                    // changed text. Typing "07" ends up stored as "17".
                    if (s.toString().length() > 0 && str.startsWith("0")) {//首位不能输入0
                        s.replace(0, 1, "1");
                    }
                    data.get(selectedPosition).setDefaultValue(s.toString());
                }else{
                    data.get(selectedPosition).setDefaultValue("");
                }

                String pushfiled = data.get(selectedPosition).getPushfiled();
                // This reads the row above only when there is one; the first row has no type here.
                String type = selectedPosition > 0 ? data.get(selectedPosition-1).getIndexType() : null;
                String format="";
                // Only "date" selects the date-only format. A null type, which is what the first
                // row gets, and "dateTime" both use the minute format.
                if ("date".equals(type)) {
                    format = "yyyy-MM-dd";
                } else {
                    format = "yyyy-MM-dd HH:mm";
                }
                int position = selectedPosition;
                // Only "ccts" and "qjts" rows compute a date, and only when there is a row both
                // above and below to read from and write to.
                if ("ccts".equals(pushfiled) || "qjts".equals(pushfiled) ){//当前输入的天数
                    if ((position - 1) >= 0
                            && (position + 1) <= data.size() - 1) {
                        String time = data.get(position - 1).getDefaultValue();
                        if (!TextUtils.isEmpty(s)) {
                            int day =Integer.parseInt(s.toString());
                            DateUtil dateUtil=null;
                            // "qjts" counts the start day itself, so it adds one day less. Typing
                            // 3 adds 2 days for "qjts" and 3 days for "ccts".
                            String temp = dateUtil.addToDate(time, format, Calendar.DATE,
                                    "qjts".equals(pushfiled)?day - 1:day);

                            // The time is moved to 18:00 on the computed day only when the start
                            // is a dateTime and the row below is the end field with pushfiled
                            // "qjjssj". If parsing returns null, temp keeps the value from
                            // addToDate.
                            if("dateTime".equals(type)){
                                //结束时间设为当天18:00
                                if("qjjssj".equals(data.get(position + 1).getPushfiled())){
                                    if(calendar == null){
                                        calendar =    Calendar.getInstance();
                                    }
                                    DateUtil dateForm=null;
                                    Date date = dateForm.parseDate(temp, format);
                                    if(date!=null){
                                        calendar.setTime(date);
                                        calendar.set(Calendar.HOUR_OF_DAY,18);
                                        calendar.set(Calendar.MINUTE,00);
                                        DateUtil dateUtilFor=null;
                                         temp= dateUtilFor.formatDate(calendar.getTime(),format);
                                    }

                                }
                            }

                            // Only the default value of the row below changes here. The rebind
                            // that follows makes it visible.
                            data.get(position + 1).setDefaultValue(temp);
                        }

                    }
                }
                // This runs after every edit, even when no date changed. The whole list is
                // rebound, and getView restores focus and the cursor on the selected field.
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This listener is set only on input fields, so the cast holds. The single watcher follows
        // whichever field has focus. Dropping it on focus loss keeps rebinds of other rows from
        // writing into data.
        EditText editText = (EditText) v;
        if (hasFocus) {
            editText.addTextChangedListener(textWatcher);
        } else {
            editText.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift records the row. Returning false leaves the event unconsumed, so
        // the EditText still handles it for focus and cursor placement.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText editText = (EditText) v;
            Integer position = (Integer) editText.getTag();
            selectedPosition = position;
        }
        return false;
    }

    /**
     * Holder for the text layout. It is stored in the row view's tag so reuse skips the
     * findViewById lookups.
     */
    class TextViewHolder {
        private TextView mustView;
        private TextView titleView;
        private TextView valueView;
        private TextView remindView;
    }

    /**
     * Holder for the input layout, including the clear icon that empties the field and the row's
     * value.
     */
    static class EditViewHolder {
        private TextView mustView;
        private TextView titleView;
        private EditText valueEdit;
        private TextView remindView;
        private ImageView clearIcon;
    }
}
