/*
 * Binds a caller-owned list of DepartPersonBean to RecyclerView rows, each showing the bean's
 * getXm() text on a selected-style background. Rows are created with fixed padding and with the
 * adapter itself as click handler, which passes the clicked view to an optional
 * OnItemClickListener. insertItem and removeItem change the same list the caller passed in and
 * then notify the RecyclerView. Rows and data therefore stay in step only if any other edits to
 * that list also notify.
 */
package com.valnorix.cplusschool.shortMessages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.shortMessages.bean.DepartPersonBean;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class MultipleItemAdapter extends RecyclerView.Adapter<MultipleItemAdapter.TextViewHolder>implements View.OnClickListener {
    private Context context;
    private List<DepartPersonBean> data;
    private LayoutInflater inflater;
    private OnItemClickListener listener=null;

    /**
     * Pixel padding computed once in the constructor from 5 via DensityUtils.dp2px, then applied
     * on all four sides of each new row.
     */
    private int padding;

    public MultipleItemAdapter(Context mcontext,List<DepartPersonBean> mdata){
        this.context = mcontext;
        this.data = mdata;
        inflater = LayoutInflater.from(context);

        padding = DensityUtils.dp2px(context,5);
    }

    public void setListener(OnItemClickListener mlistener){
        this.listener=mlistener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Every row view shares this one handler, and the listener receives only the view, not a
     * position, so it has to work out the item from the view.
     */
    @Override
    public void onClick(View v) {
        if (listener!=null){
            listener.onItemClick(v);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v);
    }

    @Override
    public void onBindViewHolder(MultipleItemAdapter.TextViewHolder holder, int position) {
        holder.nameText.setBackgroundResource(R.drawable.short_msg_selected);
        String name =data.get(position).getXm();
        if (name!=null){
            holder.nameText.setText(name);
            // Names over three characters get the smaller size: "abcd" (length 4) gets 11, while
            // "abc" gets 14.
            if (name.length()>3){
                holder.nameText.setTextSize(11);
            }else {
                holder.nameText.setTextSize(14);
            }
        }
    }

    @Override
    public MultipleItemAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.short_message_select_list_item,null,false);
        view.setPadding(padding,padding,padding,padding);
        view.setOnClickListener(this);
        MultipleItemAdapter.TextViewHolder holder =new MultipleItemAdapter.TextViewHolder(view);
        return holder;
    }

    public void insertItem(DepartPersonBean departPersonBean, int pos){
        data.add(pos,departPersonBean);
        notifyItemInserted(pos);
    }

    public void removeItem(int pos){
        data.remove(pos);
        notifyItemRemoved(pos);
    }


    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public TextViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_msg_select_name);
        }
    }
}
