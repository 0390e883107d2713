/*
 * Renders a release form in a RecyclerView using two kinds of rows, read-only text rows and input
 * rows, chosen by each ReleaseBean's item type. convert binds each row's required marker,
 * visibility, hint, reminder and value. For editable input rows it also attaches a TextWatcher
 * that writes the typed text back into mData. When a day-count row changes, the watcher adds that
 * many days to the date in the row above, stores the result in the row below and schedules a
 * rebind of that row through refreshItem. After each edit the hosting activity is told through
 * operationList when it is MobileOfficeMRReleasePersonInfoActivity.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.mobileoa.MobileOfficeMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import app.common.util.DateUtil;

import edu.cn.sdcetCSchool.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MobileOfficeNewReleaseAdapter extends BaseMultiItemQuickAdapter<ReleaseBean, BaseViewHolder> {

    /**
     * Shared by every watcher and created on first use. It is reused to move a computed end time
     * to 18:00, so no new calendar is allocated per keystroke.
     */
    private Calendar calendar;

    public MobileOfficeNewReleaseAdapter(List<ReleaseBean> data){
        super(data);
        // These must be the item types the ReleaseBean values report, or a row has no layout to
        // inflate.
        addItemType(ReleaseBean.TYPE_TEXTVIEW, R.layout.mobile_office_release_textview);
        addItemType(ReleaseBean.TYPE_EDITTEXT,R.layout.mobile_office_release_edittext);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final ReleaseBean item) {
        // The view type is the bean's item type as registered in the constructor, so each case
        // finds only the views of its own layout.
        switch (helper.getItemViewType()){

            case ReleaseBean.TYPE_EDITTEXT:
                final EditText edittext =helper.getView(R.id.et_values);
                //必填标示
                if(item.getIsMust()==1){
                    helper.setVisible(R.id.tv_ismust,true);
                }else{
                    helper.setVisible(R.id.tv_ismust,false);
                }
                //提醒语
                if(item.getIsShow()==1){
                    helper.setGone(R.id.tv_remind,true);
                }else{
                    helper.setGone(R.id.tv_remind,true);

                }
                if(!TextUtils.isEmpty(item.getNoticeword())){
                    helper.setText(R.id.tv_remind,"提醒:"+item.getNoticeword());
                }else{
                    helper.setText(R.id.tv_remind,"");
                }
                // The length cap works as follows. A positive columenum is the limit. Otherwise
                // the limit is 4 characters, or 11 when a validation type is set. For example,
                // columenum 0 with an empty validatetype gives 4, and columenum 20 gives 20.
                int columenum = item.getColumenum();
                //是否有输入长度限制
                if(columenum>0){
                    edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columenum)});
                }else{
                    if(TextUtils.isEmpty(item.getValidatetype())){
                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    }else{//有校验类型时限制11位
                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }
                }
                //输入类型
                if("number".equals(item.getIndexType())){
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else{
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // For any indexType other than "number", this replaces the length filter
                    // chosen above with an empty array. Only "number" rows keep a length cap.
                    edittext.setFilters(new InputFilter[]{});
                }
                // Holders are reused across rows, so both branches reset visibility and layout
                // params. A hidden row collapses to GONE at 1 px high. A shown row must get
                // wrap-content back, or it would keep the collapsed size of a row the holder
                // showed earlier.
                if(item.getIsShow() == 0){//是否显示
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(layoutParams);
                }else{
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(layoutParams);
                }
                String s = item.getDefaultValue();
                // The current watcher is kept as a view tag keyed by R.id.et_values. Removing it
                // before setText stops the newly bound value from being written into the row this
                // holder showed before.
                Object oldWatcher = edittext.getTag(R.id.et_values);
                if(oldWatcher instanceof TextWatcher){
                    edittext.removeTextChangedListener((TextWatcher) oldWatcher);
                    edittext.setTag(R.id.et_values, null);
                }
                edittext.setText(s);
                // Html.fromHtml parses markup in the index name. Concatenating it with ":" turns
                // it into a plain string, so tags are removed and entities decoded but no styling
                // reaches the title.
                helper.setText(R.id.tv_title, Html.fromHtml(item.getIndexName()) +":");
                edittext.setHint(item.getPlaceholder());
                if(item.getIsEdit()==1){// 是否可以编辑
                    edittext.setFocusableInTouchMode(true);
                    // A new watcher replaces the previous one on every bind of an editable row. The
                    // item it captures is the one from this bind, while writes go to whatever row
                    // sits at the holder's current layout position.
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if(!TextUtils.isEmpty(s)){//当前输入框不为空
                                String str = s.toString();
                                // Changing s here makes afterTextChanged run again with the new
                                // text. A leading zero therefore becomes a one, so typing "05"
                                // stores "15".
                                if (s.toString().length() > 0 && str.startsWith("0")) {//首位不能输入0
                                    s.replace(0, 1, "1");
                                }
                                // The row is looked up by the holder's current layout position,
                                // not by the captured item. The value lands in the row this holder
                                // shows when the text changes.
                                mData.get(helper.getLayoutPosition()).setDefaultValue(s.toString());
                                helper.setGone(R.id.iv_clear,true);
                            }else{
                                mData.get(helper.getLayoutPosition()).setDefaultValue("");
                                helper.setGone(R.id.iv_clear,false);
                            }

                            // pushfiled and operation are read from the item captured when the
                            // watcher was created, not from the row at the current position.
                            String pushfiled = item.getPushfiled();
                            String operation = item.getOperation();
                            int selectedPosition = helper.getLayoutPosition();

                            // Day-count rows ("ccts", "qjts", "syts", or an operation containing
                            // "qjts") use the row above as the start date and the row below as the
                            // target. The bounds check covers every case.
                            if (("ccts".equals(pushfiled) || "qjts".equals(pushfiled) || "syts".equals(pushfiled)
                                    ||operation.indexOf("qjts")!=-1)
                                    &&(selectedPosition - 1) >= 0
                                    && (selectedPosition + 1) <= mData.size() - 1) {//当前输入的天数
                                // Only "date" means a date without a time. Any other type in the
                                // row above, including "dateTime", uses the minute format, which
                                // has to match how that row stores its value or addToDate cannot
                                // read it.
                                String type = mData.get(selectedPosition - 1).getIndexType();
                                String format="";
                                if ("date".equals(type)) {
                                    format = "yyyy-MM-dd";
                                } else {
                                    format = "yyyy-MM-dd HH:mm";
                                }
                                String time = mData.get(selectedPosition - 1).getDefaultValue();
                                if (!TextUtils.isEmpty(s) && s.length()<=4) {//四位以内 避免Integer.parseInt(s.toString())溢出
                                    int day =Integer.parseInt(s.toString());
                                    DateUtil dateUtil=null;
                                    // The offset is the typed day count, less the row's dayJssj
                                    // when one is set. Typing 3 with dayJssj "1" adds 2 days to
                                    // the start. Typing 3 with no dayJssj adds 3.
                                    String temp = dateUtil.addToDate(time, format, Calendar.DATE,
                                            TextUtils.isEmpty(mData.get(selectedPosition).getDayJssj())?day:(day - Integer.parseInt(mData.get(selectedPosition).getDayJssj())));
                                    // The time is moved to 18:00 only when the row above holds a
                                    // dateTime and the row below is the end field. The end field
                                    // is marked by pushfiled "qjjssj" or an operation containing
                                    // it. If parsing returns null, temp stays as addToDate
                                    // returned it.
                                    if("dateTime".equals(type)){
                                        //结束时间设为当天18:00
                                        if("qjjssj".equals(mData.get(selectedPosition + 1).getPushfiled())
                                                || mData.get(selectedPosition + 1).getOperation().indexOf("qjjssj")!=-1){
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
                                    // The row below gets the result as both its default value and
                                    // its mdefaultValue. refreshItem then rebinds that row so the
                                    // new date is shown.
                                    mData.get(selectedPosition + 1).setDefaultValue(temp);
                                    mData.get(selectedPosition + 1).setMdefaultValue(temp);
                                    refreshItem(selectedPosition + 1);

                                }


                            }
                            // This runs after every change, including changes that empty the field
                            // and changes in rows that are not day counts.
                            if(mContext instanceof MobileOfficeMRReleasePersonInfoActivity){
                                ((MobileOfficeMRReleasePersonInfoActivity)mContext).operationList();
                            }
                        }
                    };
                    edittext.addTextChangedListener(watcher);
                    // Tagging the watcher lets the next bind of this holder find it and remove it
                    // before the text is reset.
                    edittext.setTag(R.id.et_values, watcher);
                }else{
                    //不能编辑
                    edittext.setFocusableInTouchMode(false);
                }
                //输入框内容不为空时，显示叉号，可以清空内容
                if(item.getIsEdit()==1 && s!=null && s.length()>0){
                    helper.setGone(R.id.iv_clear,true);

                }else{
                    helper.setGone(R.id.iv_clear,false);
                }
                // These ids are registered as child-click targets. Taps on the clear icon and on
                // the input go to the adapter's item-child-click listener, and that listener does
                // any clearing.
                helper.addOnClickListener(R.id.iv_clear);
                //将输入框设置为可点击
                helper.addOnClickListener(R.id.et_values);
                break;
            case ReleaseBean.TYPE_TEXTVIEW:
                // Text rows reset visibility and height the same way as input rows, because their
                // holders are reused too.
                if(item.getIsShow() == 0){//是否显示
                    helper.itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    helper.itemView.setLayoutParams(layoutParams);
                }else{
                    helper.itemView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    helper.itemView.setLayoutParams(layoutParams);
                }
                //必填标示
                if(item.getIsMust()==1){
                    helper.setVisible(R.id.tv_ismust,true);
                }else{
                    helper.setVisible(R.id.tv_ismust,false);
                }
                //提醒语
                if(item.getIsShow()==1){
                    helper.setGone(R.id.tv_remind,true);
                }else{
                    helper.setGone(R.id.tv_remind,true);
                }
                if(!TextUtils.isEmpty(item.getNoticeword())){
                    helper.setText(R.id.tv_remind,"提醒:"+item.getNoticeword());
                }else{
                    helper.setText(R.id.tv_remind,"");
                }
                helper.setText(R.id.tv_title,Html.fromHtml(item.getIndexName())+":");
                // The value view shows the placeholder as a hint whenever the default value is
                // empty.
                TextView valueView = helper.getView(R.id.tv_values);
                valueView.setHint(item.getPlaceholder());
                helper.setText(R.id.tv_values,item.getDefaultValue());
                LinearLayout linearLayout = (LinearLayout)helper.getView(R.id.ll_des);
                TextView  mTvTitle= helper.getView(R.id.tv_title);
                // p is 5 dp in pixels. If that comes to 10 px, a long value gets 13 px of left
                // padding and 10 px below, and the title gets 10 px on three sides and 3 px on the
                // right.
                int p = DensityUtils.dp2px(mContext,5);
                // Values longer than 50 characters put the value under the title, left-aligned.
                // Shorter values sit on the same line, aligned right. The default value has to be
                // non-null here, since its length is read.
                if(item.getDefaultValue().length()>50){
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    //设置为垂直居中
                    valueView.setGravity(Gravity.CENTER_VERTICAL);
                    valueView.setPadding(p+3,0,DensityUtils.dp2px(mContext,3),p);
                    mTvTitle.setPadding(p,p,3,p);
                }else{
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    //设置为居右
                    valueView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                    valueView.setPadding(p,p,p,p);
                    mTvTitle.setPadding(DensityUtils.dp2px(mContext,5),DensityUtils.dp2px(mContext,8),DensityUtils.dp2px(mContext,5),DensityUtils.dp2px(mContext,8));
                }
                break;
        }
    }

    //刷新item
    private void refreshItem(final int position) {
        // The Handler uses the calling thread's looper, which here is the UI thread of the text
        // callback. Posting defers notifyItemChanged until the watcher has returned, so the target
        // row is rebound outside the text change.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }


}
