/*
 * Provides a drop-down menu popup whose rows are ActionItems, shown as text with a leading
 * drawable. addItem queues items and marks the adapter dirty; showAnchored rebuilds the adapter
 * when needed and then places the popup under the anchor view. Tapping a row dismisses the popup
 * and reports the item and its position to the registered listener, and touches outside the list
 * also dismiss it. From Android N on, both showAsDropDown overloads are replaced by showAtLocation
 * at the anchor's window coordinates.
 */
package com.valnorix.cplusschool.widget;

import com.valnorix.cplusschool.Utils.ScreenUtils;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;

public class TitlePopup extends PopupWindow {

	private Context context;

	/**
	 * Set from the anchor's screen bounds when showAnchored runs before N.
	 */
	private Rect anchorRect = new Rect();

	private final int[] location = new int[2];

	private View contentView;

	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();

	/**
	 * True when items were added since the adapter was last built. showAnchored checks it, so the
	 * list is rebuilt only when needed.
	 */
	private boolean adapterDirty;

	private ListView listView;

	private OnActionItemClickListener itemClickListener;

	public TitlePopup(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// From N on, the popup is placed explicitly below the anchor in window coordinates plus
		// the offsets. An anchor at (40, 200) with height 96 and no offset puts it at (40, 296).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] a = new int[2];
			anchor.getLocationInWindow(a);
			showAtLocation(anchor, Gravity.NO_GRAVITY, a[0] + xoff, a[1] + anchor.getHeight() + yoff);
		} else {
			super.showAsDropDown(anchor, xoff, yoff);
		}
	}
	public TitlePopup(Context context, int width, int height) {
		this.context = context;
		// 背景部分透明効果
		ColorDrawable dw = new ColorDrawable(0x33000000);

		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		ScreenUtils.setFullScreen(this.context);
		ScreenUtils.setStatusBarColor(context);
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		LayoutInflater inflater = LayoutInflater.from(this.context);

		contentView = inflater.inflate(R.layout.title_popup, null);
		setContentView(contentView);

		initListView();

		// Touches that reach the content view, and are not consumed by a list row, close the menu.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	private void initListView() {
		listView = (ListView) getContentView().findViewById(R.id.title_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The popup is closed first; then the listener gets actionItems.get(pos), the same
				// entry the row displays.
				dismiss();

				if (itemClickListener != null) {
					itemClickListener.onItemClick(actionItems.get(pos), pos);
				}
			}
		});
	}

	private void initAdapter() {
		// Cleared first. A new anonymous adapter is built over the live actionItems list each
		// time, so items added after this point appear only after the next rebuild.
		adapterDirty = false;
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return actionItems.size();
			}

			@Override
			public Object getItem(int position) {
				return actionItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView itemView;

				if (convertView == null) {
					itemView = new TextView(context);
					itemView.setTextColor(context.getResources().getColor(android.R.color.black));
					itemView.setTextSize(14);
					// Padding is in pixels: 20 on the left, and 50 above and below each row.
					itemView.setPadding(20, 50, 0, 50);
					itemView.setGravity(Gravity.CENTER);
					itemView.setSingleLine(true);
					itemView.setBackground(context.getResources().getDrawable(R.drawable.list_item_backnull));
				} else {
					itemView = (TextView) convertView;
				}

				ActionItem item = actionItems.get(position);
				itemView.setText(item.mTitle);
				itemView.setCompoundDrawablePadding(5);
				// The item's drawable sits to the left of the title, 5 pixels away; a null
				// drawable shows no icon.
				itemView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);

				return itemView;
			}

		};
		listView.setAdapter(adapter);
	}

	/**
	 * Items added with addItem show up only if the adapter is rebuilt here; calling the show
	 * methods directly skips that step.
	 */
	public void showAnchored(View anchorView) {
		if (adapterDirty) {
			initAdapter();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			anchorView.getLocationOnScreen(location);
			anchorRect.set(location[0], location[1],
					location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
			showAsDropDown(anchorView, 0, 0);
		} else {
			int[] location = new int[2];
			anchorView.getLocationOnScreen(location);
			int y = location[1];
			// Limits the popup to the space below the anchor: a 1920-pixel display with the
			// anchor's top at 150 and height 100 gives a height of 1670. The new height stays set
			// for later shows.
			this.setHeight(anchorView.getResources().getDisplayMetrics().heightPixels - (y + anchorView.getHeight()));
			showAsDropDown(anchorView,0,0);
		}
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] a = new int[2];
			anchor.getLocationInWindow(a);
			showAtLocation(anchor, Gravity.NO_GRAVITY, a[0], a[1] + anchor.getHeight() + 0);
		}else {
			super.showAsDropDown(anchor);
		}
	}

	public void addItem(ActionItem item) {
		// Null items are ignored and do not mark the adapter dirty.
		if (item != null) {
			actionItems.add(item);
			adapterDirty = true;
		}
	}

	public void setOnItemClickListener(OnActionItemClickListener l) {
		itemClickListener = l;
	}

	public static interface OnActionItemClickListener {
		public abstract void onItemClick(ActionItem item, int position);
	}

}
