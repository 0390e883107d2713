/*
 * ListView adapter that lists GroupPersonBean entries with a pinyin section header, the name, the
 * sutno and either an "已申请" marker or a checkbox. Clicks on the row layout and on the checkbox
 * both go to one OnReviewClickListener. Each clicked view carries its row position as an Integer
 * tag, so the listener reads the position from getTag. The caller shares the checkedPersons list
 * with the adapter, and binding a row marks any matching person as checked on the bean itself.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

/**
 * 审核适配器
 */
public class ReviewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Receives every row and checkbox click. The view's tag holds the Integer row position.
     */
    public interface OnReviewClickListener {
        void click(View view);
    }

    private Context context;
    private List<GroupPersonBean> groupPersons;
    private OnReviewClickListener listener;
    /**
     * The people chosen so far. Any of them found in groupPersons are forced to checked when their
     * row is bound.
     */
    private List<GroupPersonBean> checkedPersons;

    /**
     * listener must be non-null, because onClick calls it without a check. checkedPersons may be
     * null.
     */
    public ReviewAdapter(Context context, List<GroupPersonBean> groupPersons, OnReviewClickListener listener, List<GroupPersonBean> checkedPersons) {
        super();
        this.context = context;
        this.groupPersons = groupPersons;
        this.listener = listener;
        this.checkedPersons = checkedPersons;
    }

    /**
     * Only swaps the list reference. The caller still has to call notifyDataSetChanged for the
     * rows to redraw.
     */
    public void setGroupPersons(List<GroupPersonBean> groupPersons) {
        this.groupPersons = groupPersons;
    }

    @Override
    public int getCount() {
        return groupPersons.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed through getItem or getItemId; they return null and 0 for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GroupPersonBean person = groupPersons.get(position);
        // The row is inflated only when no recycled view exists, and its child views are cached in
        // a ViewHolder kept as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.poor_student_review_group_item, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_tea_contacts_play);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.desView = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header shows only on the first row whose letter matches. For example, with
        // FirstPinYin values "A", "A" and "B", rows 0 and 2 show a header and row 1 hides it.
        // FirstPinYin must be non-empty.
        if (position == getPositionForSection(person.getFirstPinYin().charAt(0))) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(person.getFirstPinYin());
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // People who have already applied get no checkbox and no checkbox listener, but their row
        // layout is still clickable.
        if (person.getSfsq() == 1) {
            holder.checkBox.setVisibility(View.GONE);
            holder.stateView.setText("已申请");
            holder.stateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateView.setText("");
            holder.stateView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set from the bean first, so a recycled checkbox does not keep the
            // previous row's state.
            holder.checkBox.setChecked(person.isChecked());
            // contains() relies on GroupPersonBean.equals, which compares name and sutno only, so a
            // freshly loaded person matches a chosen entry whatever its checked flag.
            if (checkedPersons != null && checkedPersons.contains(person)) {
                holder.checkBox.setChecked(true);
                person.setChecked(true);
            }
            holder.checkBox.setOnClickListener(this);
            // Stored as an Integer so the listener can map the clicked checkbox back to
            // groupPersons.
            holder.checkBox.setTag(position);
        }
        holder.layout.setOnClickListener(this);
        holder.layout.setTag(position);
        holder.nameView.setText(person.getName());
        holder.desView.setText(person.getSutno());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        listener.click(v);
    }

    class ViewHolder {
        RelativeLayout layout;
        TextView tagView;
        TextView nameView;
        TextView desView;
        TextView stateView;
        CheckBox checkBox;
    }

    /**
     * Scans linearly and returns the first index whose upper-cased first pinyin character equals
     * section, or -1 if none does. It is called once per bound row, so binding can cost a full
     * scan of the list each time.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < groupPersons.size(); i++) {
            String sortStr = groupPersons.get(i).getFirstPinYin();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
