/*
 * Shows a full-screen popup that lists one group of functions as an icon grid, with a BlurringView
 * layer tied to a background view. The constructor inflates the layout, hands the background view
 * to the blur layer and configures the window. setFunctionGroup then sets the title, swaps in a
 * new grid adapter over the group's function list and invalidates the blur layer. Grid clicks go
 * to the listener passed to setOnItemClickListener, while any touch the grid does not consume
 * dismisses the popup.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.View.BlurringView;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.fragment.NewFunctionIconMap;

import edu.cn.sdcetCSchool.R;

import java.util.List;

public class FunctionPopup extends PopupWindow {
    private Context context;

    private View contentView;

    /**
     * Passed to blurView.setBlurredView during initView, so it must be supplied at construction.
     */
    private View backgroundView;
    private BlurringView blurView;

    private GridView gridView;
    private FunctionAdapter adapter;

    private TextView titleView;

    public FunctionPopup(Context context, View backgroundView) {
        this.context = context;
        this.backgroundView = backgroundView;
        initView();
    }

    private void initView() {
        ColorDrawable dw = new ColorDrawable(0xdfcccccc);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.playground_function_pop_list, null);
        blurView = (BlurringView) contentView.findViewById(R.id.blurlockview);
        blurView.setBlurredView(backgroundView);
        titleView = (TextView) contentView.findViewById(R.id.tv_pop_title);
        LinearLayout parent = (LinearLayout) contentView.findViewById(R.id.ll_pop_parent);
        gridView = (GridView) contentView.findViewById(R.id.gv_pop_function_list);
        // Full-screen, focusable window, so it receives the touches that the listener below turns
        // into a dismissal.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(dw);
        this.setContentView(contentView);
        // Touches that land on the content view itself, and are not consumed by grid items, close
        // the popup; returning true consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    /**
     * Set directly on the grid. Because getItem returns null and every id is 0, the listener
     * should identify the function by its position in the list given to setFunctionGroup.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    /**
     * Must be called before showing, since the grid has no adapter until then. Each call builds a
     * fresh adapter that keeps a reference to the group's list.
     */
    public void setFunctionGroup(FunctionGroupBean functionGroup) {
        titleView.setText(functionGroup.getAg_name());
        adapter = new FunctionAdapter(functionGroup.getSds_coded());
        gridView.setAdapter(adapter);
        // Invalidated so the blur layer redraws together with the new grid content.
        blurView.invalidate();
    }

    private class FunctionAdapter extends BaseAdapter {
        private List<FunctionBean> functions;

        public FunctionAdapter(List<FunctionBean> functions) {
            this.functions = functions;
        }

        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled row reuses the views cached in its tag instead of looking
            // them up again.
            FunctionViewHolder holder = null;
            if (convertView == null) {
                holder = new FunctionViewHolder();
                convertView = View.inflate(context, R.layout.playground_function_pop_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_playground_function_icon);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_playground_function_des);
                convertView.setTag(holder);
            } else {
                holder = (FunctionViewHolder) convertView.getTag();
            }
            // Ids above 999 load whatever getNewicon returns through Glide. Ids up to 999 map to a
            // bundled drawable through NewFunctionIconMap, keyed by the id as a string, so 42 is
            // looked up as "42".
            if (functions.get(position).getAi_id() > 999) {
                Glide.with(context).load(functions.get(position).getNewicon()).into(holder.icon);
            } else {
                holder.icon.setImageResource(NewFunctionIconMap.getNewIconResource(functions.get(position).getAi_id() + ""));
            }
            holder.desc.setText(functions.get(position).getAi_name());
            return convertView;
        }

        class FunctionViewHolder {
            private ImageView icon;
            private TextView desc;
        }
    }
}
