/*
 * Shows form sections as an expandable list: each group is a section header and each child is one
 * field. A field is drawn either as a read-only value row or as an editable text row, depending on
 * its index type. Edits typed into text rows are written back into the field's default value
 * inside the groups list, so that list holds the form's current input for whoever reads it later.
 * getChildType and getChildView must agree on the type, because the list hands back recycled views
 * by type and getChildView casts their tags accordingly. setGroups swaps in a new list that later
 * binds read.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class ReleaseExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Sections to show; the adapter reads fields from them and writes edited values back into
     * them.
     */
    private List<ReleaseListBean.AddObjBean> groups;


    class GroupHolder {
        private LinearLayout groupLayout;
        private TextView groupNameView;
    }

    /**
     * Views of a read-only value row, used for select, date-time, checkbox and radio fields.
     */
    class ChildSelectHolder {
        private TextView ismustView;
        private TextView childKeyView;
        private TextView childValueView;
    }

    /**
     * Views of an editable row; textWatcher keeps the listener currently attached to the EditText
     * so it can be removed before the row is bound to another field.
     */
    class ChildInputHolder {
        private TextView ismustView;
        private TextView childKeyView;
        private EditText editValueView;
        private ImageView clearIcon;
        private TextWatcher textWatcher;
    }

    public ReleaseExpandableListViewAdapter(Context context, List<ReleaseListBean.AddObjBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of values getChildType returns, 0 and 1, so the list keeps
        // separate recycle pools for the two layouts.
        return 2;       //两种类型
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only the four picker-style index types give type 0; every other value, including null,
        // gives the text-input type 1.
        String indexType = groups.get(groupPosition).getSectionInfo().get(childPosition).getIndexType();
        if ("select".equals(indexType) || "dateTime".equals(indexType) ||
                "checkbox".equals(indexType) || "radio".equals(indexType)) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildInputHolder holder;
        ChildSelectHolder selectHolder;
        // Children are only requested for groups whose section list is non-null, since
        // getChildrenCount reports 0 otherwise.
        List<ReleaseBean> itemInfo = groups.get(groupPosition).getSectionInfo();
        // The type picks the layout and holder for this row, and any convertView passed in was
        // built for the same type.
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case 0:
                if (convertView == null) {
                    selectHolder = new ChildSelectHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_select_item, null);
                    selectHolder.ismustView = (TextView) convertView.findViewById(R.id.tv_ismust);
                    selectHolder.childKeyView = (TextView) convertView.findViewById(R.id.tv_child_key);
                    selectHolder.childValueView = (TextView) convertView.findViewById(R.id.tv_child_value);
                    convertView.setTag(selectHolder);
                } else {
                    selectHolder = (ChildSelectHolder) convertView.getTag();
                }
                // A hidden field keeps a row 1 pixel high instead of being removed, so child
                // positions still match the field list.
                if (itemInfo.get(childPosition).getIsShow() == 0) {
                    convertView.setVisibility(View.GONE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Required fields show the marker; other rows use INVISIBLE rather than GONE, so
                // the marker's space stays reserved.
                if (itemInfo.get(childPosition).getIsMust() == 1) {
                    selectHolder.ismustView.setVisibility(View.VISIBLE);
                } else {
                    selectHolder.ismustView.setVisibility(View.INVISIBLE);
                }

                String childKey = itemInfo.get(childPosition).getIndexName();
                selectHolder.childValueView.setHint(itemInfo.get(childPosition).getPlaceholder());
                selectHolder.childKeyView.setText(childKey + ":");
                // An empty stored value clears the text so a recycled row does not keep showing
                // the previous field's value.
                if (!TextUtils.isEmpty(itemInfo.get(childPosition).getDefaultValue())) {
                    selectHolder.childValueView.setText(itemInfo.get(childPosition).getDefaultValue());
                } else {
                    selectHolder.childValueView.setText("");
                }
                break;
            case 1:

                if (convertView == null) {
                    holder = new ChildInputHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_child_input_item, null);
                    holder.ismustView = (TextView) convertView.findViewById(R.id.tv_ismust);
                    holder.childKeyView = (TextView) convertView.findViewById(R.id.tv_child_key);
                    holder.editValueView = (EditText) convertView.findViewById(R.id.et_child_value);
                    holder.clearIcon = (ImageView) convertView.findViewById(R.id.iv_clear);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildInputHolder) convertView.getTag();
                }

                if (itemInfo.get(childPosition).getIsShow() == 0) {
                    convertView.setVisibility(View.GONE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    convertView.setVisibility(View.VISIBLE);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                if (itemInfo.get(childPosition).getIsMust() == 1) {
                    holder.ismustView.setVisibility(View.VISIBLE);
                } else {
                    holder.ismustView.setVisibility(View.INVISIBLE);
                }

                String childKey2 = itemInfo.get(childPosition).getIndexName();
                holder.childKeyView.setText(childKey2 + ":");
                // The old watcher still points at the field this row showed before; removing it
                // first stops the setText calls below from writing into that field.
                if (holder.textWatcher != null) {
                    holder.editValueView.removeTextChangedListener(holder.textWatcher);
                }
                // Filters also apply to setText, so clearing them first lets a stored value longer
                // than the new limit be shown in full.
                holder.editValueView.setFilters(new InputFilter[0]);
                if (!TextUtils.isEmpty(itemInfo.get(childPosition).getDefaultValue())) {
                    holder.editValueView.setText(itemInfo.get(childPosition).getDefaultValue());
                    holder.editValueView.setSelection(itemInfo.get(childPosition).getDefaultValue().length());
                } else {
                    holder.editValueView.setText("");
                }

                holder.editValueView.setVisibility(View.VISIBLE);
                holder.editValueView.setHint(itemInfo.get(childPosition).getPlaceholder());

                // A column limit of 0 or less adds no length filter here. The filters of a reused
                // view were cleared above.
                int columeNum = itemInfo.get(childPosition).getColumenum();
                // A positive column count caps the typed length at that many characters, so 20
                // allows 20.
                if (columeNum > 0) {
                    holder.editValueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(columeNum)});
                }
                // When the field has no validation type, this replaces any column-based filter, so
                // a column limit of 50 still ends up as 4 characters.
                if (TextUtils.isEmpty(itemInfo.get(childPosition).getValidatetype())) {
                    holder.editValueView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                }



                //有内容时显示清空按钮
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The clear icon changes with text changes. Its state for the prefilled
                        // value is set once this watcher is attached.
                        if (charSequence != null && charSequence.length() > 0) {
                            holder.clearIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.clearIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (!TextUtils.isEmpty(editable)) {
                            String value = editable.toString();
                            if (editable.toString().length() > 0) {
                                // Typing 05 yields 15. replace fires this watcher again, and that
                                // second pass stops because the text no longer starts with 0.
                                if (value.startsWith("0")) {
                                    editable.replace(0, 1, "1"); //第一个字符替换为1
                                }
                            }
                            // The value is stored on every change using the positions captured at
                            // bind time, which is why the watcher is replaced on each bind.
                            groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue(editable.toString());
                        } else {
                            groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                        }
                    }
                };
                // The watcher is attached only after the prefilled text is set, so binding itself
                // never writes back into the field.
                holder.editValueView.addTextChangedListener(holder.textWatcher);
                holder.clearIcon.setVisibility(holder.editValueView.length() > 0 ? View.VISIBLE : View.GONE);
                //手动取消输入的数字
                holder.clearIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Emptying the text makes the watcher hide this icon and store an empty
                        // value.
                        holder.editValueView.setText("");
                        groups.get(groupPosition).getSectionInfo().get(childPosition).setDefaultValue("");
                    }
                });
                break;
        }

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A section without a field list counts as having no children, so getChildView is never
        // asked for it.
        if(groups.get(groupPosition).getSectionInfo() != null){
            return groups.get(groupPosition).getSectionInfo().size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_meetingroom_group_item, null);
            groupHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll_parentview);
            groupHolder.groupNameView = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // A named section gets a coloured header; an unnamed one is shrunk to 1 pixel high with a
        // white background, and its name text is left untouched.
        if (!TextUtils.isEmpty(groups.get(groupPosition).getSectionName())) {
            groupHolder.groupLayout.setBackgroundColor(context.getResources().getColor(R.color.weektop));
            groupHolder.groupNameView.setText("" + groups.get(groupPosition).getSectionName());
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            groupHolder.groupLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Only the reference is replaced; rows already drawn keep their content until the list binds
     * them again.
     */
    public void setGroups(List<ReleaseListBean.AddObjBean> groups){
        this.groups = groups;
    }
}
