package com.galdarix.lufy.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.galdarix.lufy.sdk.app.AppContextHelper;

public class ResolutionUtil {

	public final static int STANDARD_SCREEN_WIDTH = 480;
	public final static int STANDARD_SCREEN_HEIGHT = 800;

	/**
	 * DISCUSSION: 根据手机的分辨率dip 的单位 转成px(像素)
	 * 
	 * @param dip
	 *            DP值
	 * @return
	 */
	public static int dip2Px( float dip) {
		return dip2Px(AppContextHelper.getContext(), dip);
	}

	/**
	 * DISCUSSION: 根据手机的分辨率dip 的单位 转成px(像素)
	 * 
	 * @param context
	 *            上下文
	 * @param dip
	 *            DP值
	 * @return
	 */
	public static int dip2Px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Casting truncates toward zero, so the offset follows the sign to round half away from
		// zero. At density 1.5, 1.3dp gives 1.95 + 0.5 = 2.45, so 2; -1.3dp gives -2.45, so -2.
		return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * DISCUSSION: 根据手机的分辨率 px(像素) 的单位 转成dip
	 * 
	 * @param context
	 *            上下文
	 * @param px
	 *            PX单位的值
	 * @return
	 */
	public static  int px2dip(Context context,  int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + (px >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * DISCUSSION: 分辨率为800*480 px转 dpi为160时的dip
	 * @param px
	 * @return
	 */
	public static int px2dipWithWVGA(int px) {
		// Assumes a density of 240 scaled to 160. Multiplying before dividing keeps precision, and
		// integer division drops the fraction: 100px gives 16000 / 240 = 66. Very large px
		// overflows the multiplication.
		return px * DisplayMetrics.DENSITY_DEFAULT / DisplayMetrics.DENSITY_HIGH;
	}

	/**
	 * DISCUSSION: 根据手机的分辨率 px(像素)的单位 转成 sp 的单位 根据分辨率规定显示大小
	 * 
	 * @param pxValue
	 *            PX单位的值
	 * @param scale
	 *            比率值
	 * @return
	 */
	public static int px2sp( float pxValue,  float scale) {
		// The +0.5 rounds only non-negative results. A negative result is truncated toward zero.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * DISCUSSION: 根据手机的分辨率 px(像素)的单位 转成 sp (像素)的单位 根据分辨率规定显示大小
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            PX单位的值
	 * @return
	 */
	public static int px2sp( Context context,  float pxValue) {
		// DisplayMetrics scaledDensity(字体缩放比率)
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * DISCUSSION: 将SP转PX
	 * 
	 * @param spValue
	 *            SP值
	 * @return
	 */
	public static  int sp2px( float spValue) {
		Resources r = AppContextHelper.resources();
		DisplayMetrics dm = r.getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				spValue, dm);
		return Math.round(px);
	}

	/**
	 * 获取触控的最小长度
	 * 
	 * @return
	 */
	public static  int getTouchSlop() {
		ViewConfiguration conf = ViewConfiguration.get(AppContextHelper.getContext());
		// If no ViewConfiguration comes back, 15dp converted to pixels is used instead.
		return conf != null ? conf.getScaledTouchSlop() : dip2Px(15);
	}

	/***
	 * 获取状态栏高度
	 * 
	 * @param activity
	 *            Activity
	 * @return 状态栏高度的像素数
	 */
	public static int getStatusBarHeight( Activity activity) {
		// A null activity gives 0 rather than throwing.
		if (activity == null) {
			return 0;
		}
		try {
			// Reads the platform's internal status_bar_height dimen by reflection. Any failure is
			// printed and falls through to the visible-frame measurement below.
			Class< ? > dimenClass = Class.forName("com.android.internal.R$dimen");
			Object dimen = dimenClass.newInstance();
			int resId = ((Integer) dimenClass.getField("status_bar_height").get(dimen)).intValue();
			return activity.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// App区域高度
		Rect frame = new Rect();
		Window w = activity.getWindow();
		View dv = w.getDecorView();
		dv.getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height.
		return frame.top;
	}
}
