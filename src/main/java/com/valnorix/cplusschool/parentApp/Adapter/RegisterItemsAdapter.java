/*
 * Shows a list of RelationshipWithStudents entries as checkable ChoiceTextView rows and reports
 * taps to an optional listener. Each row's text and checked state are read from its list item on
 * every bind, so the list holds the selection and recycled rows show the right state. The listener
 * receives the tapped view and the row position.
 */
package com.valnorix.cplusschool.parentApp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.cplusschool.parentApp.bean.RelationshipWithStudents;
import com.valnorix.cplusschool.parentApp.widget.ChoiceTextView;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class RegisterItemsAdapter extends RecyclerView.Adapter<RegisterItemsAdapter.ItemViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied; getItemCount reads its size on each call, so changes the
     * caller makes to this list appear once the adapter is notified.
     */
    private List<RelationshipWithStudents> items;

    private OnItemClickListener clickListener;

    public int getItemCount() {
        return items.size();
    }

    /**
     * Only rows bound after this call get the listener, because onBindViewHolder attaches it at
     * bind time.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RegisterItemsAdapter(Context context, List<RelationshipWithStudents> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.parent_register_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        RelationshipWithStudents wws=items.get(position);
        holder.choiceTextView.setText(wws.getRwsname());

        //在这里读取选中数据,给button选中
        holder.choiceTextView.setChecked(items.get(position).isChecked());

        // With no listener set, this bind attaches no click handler.
        if (clickListener != null){
            //在这里把item的点击事件放在btn上
            holder.choiceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position reported is the one captured when this row was last bound.
                    clickListener.onItemClick(v,position);
                }
            });
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ChoiceTextView choiceTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The parent_register_item layout must hold a ChoiceTextView with id btn, or this cast
            // fails.
            choiceTextView= (ChoiceTextView) itemView.findViewById(R.id.btn);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int pos);
    }
}
