package com.valnorix.cplusschool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.fragment.NewFunctionIconMap;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class FunctionHotAdapter  extends RecyclerView.Adapter<FunctionHotAdapter.ItemViewHolder> implements View.OnClickListener{
    private List<FunctionBean> fdata;
    private LayoutInflater layoutInflater;
    private Context mcontext;

    public FunctionHotAdapter(Context context, List<FunctionBean> fdata) {
        this.mcontext=context;
        this.fdata=fdata;
        layoutInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getItemCount() {
        return fdata.size() ;
    }

    public void setFdata(List<FunctionBean> fdata) {
        this.fdata = fdata;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
               mOnItemClickListener.onItemClick(view);
        }
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView description;
        private TextView unreadNum;//未读数量
        private TextView unreadHint;//未读提示

        public ItemViewHolder(View convertView) {
            super(convertView);
            icon = (ImageView)convertView. findViewById(R.id.iv_playground_function_icon);
            description =(TextView) convertView.findViewById(R.id.tv_playground_function_des);
            unreadNum =(TextView) convertView.findViewById(R.id.tv_unread_num);
            unreadHint =(TextView) convertView.findViewById(R.id.tv_unread_tixing);
        }
    }
    /**
     * ItemClick的回调接口
     */
    public interface OnItemClickListener {
        public void onItemClick(View view);
    }
    private OnItemClickListener mOnItemClickListener = null;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        int ai_id=fdata.get(position).getAi_id();
        long unReadNum = fdata.get(position).getUnReadNum();
        if (unReadNum>0){
            holder.unreadNum.setVisibility(View.VISIBLE);
            holder.unreadHint.setVisibility(View.GONE);
            if (unReadNum>99)
                holder.unreadNum.setText("99+");
            else
                holder.unreadNum.setText(""+unReadNum);
            if ("42".equals(ai_id+"")) {
                holder.unreadNum.setVisibility(View.GONE);
                holder.unreadHint.setVisibility(View.VISIBLE);
            }
        } else {
            holder.unreadNum.setVisibility(View.GONE);
            holder.unreadHint.setVisibility(View.GONE);
        }
        if (ai_id>999){
            GlideManager.getInstance().loadImage(mcontext, fdata.get(position).getNewicon(), R.mipmap.fun_zhanwei,
                    R.mipmap.fun_zhanwei, holder.icon);
        } else {
            GlideManager.getInstance().loadCircleImage(mcontext, NewFunctionIconMap
                    .getNewIconResource(ai_id+""), holder.icon);
        }
        holder.description.setText(fdata.get(position).getAi_name());
    }

    @Override
    public FunctionHotAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view=layoutInflater.inflate(R.layout.playground_function_pop_list_item,null,false);
        view.setOnClickListener(this);
        return new FunctionHotAdapter.ItemViewHolder(view);
    }
}
