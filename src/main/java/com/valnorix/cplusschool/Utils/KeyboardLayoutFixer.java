/*
 * Resizes an activity's root content view while the soft keyboard is shown, so that inputs stay
 * above it. A global layout listener on that view records its height at the first layout. On each
 * later layout it compares the window's visible height with the last one. When the height changes,
 * it sets the view's height to the visible area (plus the status bar height on KitKat and later)
 * or restores the first-layout height, then requests layout.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

	private boolean firstLayout = true;// 首次加载
	private int statusBarHeight;
	private int usableHeightPrevious;// 首次布局时的高度
	private int visibleHeightPrevious;// 前一段显示高度
	private View contentView;
	private FrameLayout.LayoutParams contentLayoutParams;

	/**
	 * 构造函数
	 */
	private KeyboardLayoutFixer(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		// 得到activity中最外层的那个view
		contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		// 监听此view的layout事件,改变其高度
		ViewTreeObserver observer=contentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (firstLayout) {
					usableHeightPrevious = contentView.getHeight();
					firstLayout = false;
				}
				adjustLayoutForKeyboard();
			}
		});
		contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	/**
	 * 软键盘
	 */
	private void adjustLayoutForKeyboard() {
		//获取显示高度
		int visibleHeight = getVisibleHeight();
		// visibleHeightPrevious starts at 0, so the first layout always applies a height.
		if (visibleHeight != visibleHeightPrevious) {
			//最大可用高度
			int usableHeight = contentView.getRootView().getHeight();
			// The keyboard counts as shown when more than a quarter of the root is hidden. Root
			// 1920 and visible 1100 give a diff of 820, which is more than 480, so the height
			// becomes 1100, plus the status bar on KitKat and later.
			int usableHeightDiff = usableHeight - visibleHeight;
			//显示区域+虚拟键盘+statusBarHeight=视图不覆盖statusbar解决键盘和输入框之间的大片空白
			if (usableHeightDiff > usableHeight / 4) {
				// keyboard probably just became visible
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					contentLayoutParams.height = usableHeight - usableHeightDiff + statusBarHeight;
				} else {
					contentLayoutParams.height = usableHeight - usableHeightDiff;
				}
			} else {
				// keyboard probably just became hidden
				contentLayoutParams.height = usableHeightPrevious;
			}
			contentView.requestLayout();
			// Recorded as soon as the layout is requested, so the layout pass that the request
			// triggers sees no change and does not adjust again.
			visibleHeightPrevious = visibleHeight;
		}
	}

	/**
	 * 设置布局适应软键盘
	 */
	public static void assistActivity(Activity activity) {
		// Must run after setContentView, because the constructor reads child 0 of
		// android.R.id.content; the registered listener keeps the instance alive.
		new KeyboardLayoutFixer(activity);
	}

	/**
	 * 获取窗口可见区域的高度
	 */
	private int getVisibleHeight() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}
