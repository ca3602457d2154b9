package com.t.markcal.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.t.markcal.R;

/**
 * 日历主体部分的GridView,只用于显示日历主体部分
 */
public class CalendarGridView extends GridView {

	private Context mContext;

	/**
	 * The context must be an Activity. setGridView casts it to reach the window manager and
	 * otherwise throws ClassCastException.
	 */
	public CalendarGridView(Context context) {
		super(context);
		mContext = context;
		setGridView();
	}

	/**
	 * Example: a 1080-pixel screen gives columns 154 wide, leaving 2 pixels, so the left padding
	 * is 1.
	 */
	private void setGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);
		this.setNumColumns(7); // 设置每行列数
		this.setGravity(Gravity.CENTER); // 位置居中
		this.setVerticalSpacing(1);// 垂直间隔
		this.setHorizontalSpacing(1); // 水平间隔
		this.setBackgroundColor(getResources().getColor(R.color.left_view));
		//通过Activity获得屏幕对象
		Display defaultDisplay = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		//屏幕宽度七等分后每列的宽度
		int width = defaultDisplay.getWidth()/7;
		//把除不尽的剩余宽度的一半留作左边距
		this.setPadding((defaultDisplay.getWidth()-7*width)/2, 0, 0, 0);
	}

}
