/*
 * RecyclerView subclass that reports every size change to a single registered listener after the
 * superclass has handled it.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WXListView extends RecyclerView {

	private OnSizeChangedListener sizeChangedListener;
	
	public WXListView(Context context) {
		super(context);
	}

	public WXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A listener must be set before the view is first sized, because it is invoked without a
		// check.
		sizeChangedListener.onSizeChange();
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener){
		this.sizeChangedListener = listener;
	}
	
	public interface OnSizeChangedListener{
		void onSizeChange();
	}

}
