/*
 * Reads screen and window sizes in pixels and converts dp to pixels, using the display metrics of
 * the default display or of the context's resources. Three static fields hold the last computed
 * width, height and content height. Only getScreenHeight reads its field back, so its first result
 * is reused for the life of the process. The class also sets an activity to full screen or applies
 * the status bar colour through StatusBarUtils.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

	/**
	 * Treats each side of the rect as a dp inset from that screen edge: at density 2 on a
	 * 1080x1920 screen, (10, 20, 10, 20) gives (20, 40, 1060, 1880).
	 */
	public static Rect toPixelInsetRect(Context context, Rect rect){
		int left = dpToPx(context, rect.left);
		int top = dpToPx(context, rect.top);
		int right = getScreenSize(context).x - dpToPx(context, rect.right);
		int bottom = getScreenSize(context).y - dpToPx(context, rect.bottom);
		Rect prect = new Rect(left, top, right, bottom);
 	   return prect;
	}
	private static int screenWidth,screenHeight,contentHeight;

	public static int getContentHeight(Context cxt) {
		int statusBarHeight = 0;
		//获取屏幕高度
		if (cxt instanceof Activity) {
			View viewById = ((Activity) cxt).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                   // The content view's top equals the status bar height only after the window has
                   // been laid out; before that it reads 0.
                   statusBarHeight = viewById.getTop();
			if (statusBarHeight == 0) {
				statusBarHeight = (int) (getDensity(cxt) * 0.0f);
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
		// A context that is not an Activity subtracts nothing and returns the full display height.
		contentHeight = dm.heightPixels-statusBarHeight;
		return contentHeight;
	}

	/**
	 * 获取屏幕尺寸
	 */
	public static Point getScreenSize(Context cxt) {
		DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return new Point(width, height);
	}
	public static int getScreenHeight(Context context) {
		// The value is cached after the first nonzero read, so a later rotation or resize is not
		// picked up.
		if (ScreenUtils.screenHeight != 0) {
			return ScreenUtils.screenHeight;
		}
		ScreenUtils.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		return ScreenUtils.screenHeight;
	}

	public static int getScreenWidth(Context cxt) {
		DisplayMetrics dm = new DisplayMetrics();

			WindowManager wm = (WindowManager) cxt.getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * dp转像素px
	 * @param context
	 * @param dpVal
	 * @return
	 */
	public static int dpToPx(Context context, float dpVal) {
		// Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 3 dp at
		// density 1.5 gives 5 px.
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	public static float getDensity(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	/**
	 * Lets the activity's window cover the whole screen, status bar included.
	 */
	public static void setFullScreen(Context context) {
		// A context that is not an Activity is ignored, both here and in setStatusBarColor.
		if (context instanceof Activity) {
			((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Paints the activity's status bar in the app's status bar colour.
	 */
	public static void setStatusBarColor(Context context) {
		if (context instanceof Activity) {
			StatusBarUtils.setStatusBar((Activity) context);
		}
	}
}
