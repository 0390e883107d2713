/*
 * Builds and immediately shows a bottom-anchored popup for choosing a flower count. The
 * constructor inflates the layout, wires the cancel, outside-touch and count-toggle handlers, then
 * animates the panel in and displays it over parentView. Callers attach their own actions
 * afterwards through setGiveClickListener and setZuanClickListener. They fill the dropdown with
 * setFlowerItems and update the "X n" label with setCurrentNumber. The count label and the list
 * share state: tapping the label toggles the list, and picking a row writes that row's "count"
 * into the label and hides the list again.
 */
package com.valnorix.cplusschool.PhotoWall;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.List;
import java.util.Map;

public class FlowersPopWindow extends PopupWindow {
    private Context context;
    public LinearLayout popupLayout;
    private TextView giveText, zuanText, currentNumberText;
    public TextView numberText;
    public ImageView plusIcon, minusIcon;
    private ListView titleList;

    public FlowersPopWindow(Context context, View parentView) {
        this.context = context;
        // Inflated with a null parent, so the root's own layout params are not applied; the
        // popup's size comes from setWidth and setHeight below instead.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flowers_pop, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Alpha 0x33 over black gives a light translucent shade behind the panel; PopupWindow
        // needs a non-null background to react to outside touches on older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0x33000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        minusIcon = (ImageView) view.findViewById(R.id.iv_jian);
        plusIcon = (ImageView) view.findViewById(R.id.iv_jia);
        numberText = (TextView) view.findViewById(R.id.tv_number);
        currentNumberText = (TextView) view.findViewById(R.id.tv_now_number);
        giveText = (TextView) view.findViewById(R.id.tv_flower_give);
        zuanText = (TextView) view.findViewById(R.id.tv_flower_zuan);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_flower_cancle);
        titleList = (ListView) view.findViewById(R.id.title_list);

        // Opens or closes the dropdown; picking a row in setFlowerItems also hides it, so the list
        // stays visible only between a tap here and either a choice or a second tap.
        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleList.getVisibility() == View.VISIBLE) {
                    titleList.setVisibility(View.GONE);
                } else {
                    titleList.setVisibility(View.VISIBLE);
                }
            }
        });

        // Dismiss when the touch is released above the popup content
        view.setOnTouchListener(new View.OnTouchListener() {
            // y is in the root view's coordinates and getTop is the panel's offset within its
            // parent, so a release in the strip above the panel dismisses. Returning true consumes
            // every touch, including ACTION_DOWN, which is what lets the later ACTION_UP reach
            // this listener.
            public boolean onTouch(View v, MotionEvent event) {
                int height = popupLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearAnimation stops the slide-in if cancel is tapped while it is still running.
                dismiss();
                popupLayout.clearAnimation();
            }
        });

        // The slide-in starts just before showAtLocation so it plays as the window appears;
        // constructing the popup is enough to show it, and no separate show call is needed.
        popupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void setGiveClickListener(View.OnClickListener onClickListener) {
        giveText.setOnClickListener(onClickListener);
    }

    public void setZuanClickListener(View.OnClickListener onClickListener) {
        zuanText.setOnClickListener(onClickListener);
    }

    /**
     * For example, 5 displays "X 5".
     */
    public void setCurrentNumber(int number) {
        currentNumberText.setText("X " + number);
    }

    /**
     * Each map is read by its "count" and "des" keys, and the list position indexes items
     * directly. Choosing a row copies its "count" into numberText, the same label the constructor
     * uses to toggle the list.
     */
    public void setFlowerItems(final List<Map<String, String>> items) {
        titleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                numberText.setText(items.get(position).get("count"));
                titleList.setVisibility(View.GONE);
            }
        });

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int i) {
                return items.get(i);
            }

            @Override
            public long getItemId(int i) {
                // The row id is simply its position.
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are recycled: a view is inflated and its holder stored as a tag only when
                // no view is passed in. Otherwise the cached holder saves repeated findViewById
                // calls.
                FlowerItemHolder holder = null;
                if (view == null) {
                    holder = new FlowerItemHolder();
                    view = View.inflate(context, R.layout.send_flower_item, null);
                    holder.countText = (TextView) view.findViewById(R.id.tv_count);
                    holder.desText = (TextView) view.findViewById(R.id.tv_des);
                    view.setTag(holder);
                } else {
                    holder = (FlowerItemHolder) view.getTag();
                }
                holder.countText.setText(items.get(i).get("count"));
                holder.desText.setText(items.get(i).get("des"));
                return view;
            }

            // Cached in each row view's tag by getView.
            class FlowerItemHolder {
                private TextView countText;
                private TextView desText;
            }
        };
        titleList.setAdapter(adapter);
    }
}
