/*
 * Draws a small red rounded count label over a corner of another view. Built with a target, the
 * constructor swaps the target out of its parent for a FrameLayout holding the target and the
 * badge. show() then applies the chosen gravity and makes the badge visible. The badge starts
 * hidden, and setBadgePosition only takes effect at the next show().
 */
package com.oa.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标控件角上的未读数
 * 用目标控件构造时，把目标放进一个 FrameLayout，角标叠在它上面
 */
public class BadgeView extends TextView {

	// 位置：1 左上，2 右上，3 左下，4 右下，5 居中
	private static final int[] GRAVITY = { Gravity.LEFT | Gravity.TOP,
			Gravity.RIGHT | Gravity.TOP, Gravity.LEFT | Gravity.BOTTOM,
			Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER };

	private View target;
	private int badgePosition = 2;

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, null);
	}

	public BadgeView(Context context, View target) {
		this(context, null, target);
	}

	private BadgeView(Context context, AttributeSet attrs, View target) {
		super(context, attrs);
		this.target = target;
		// Sizes are in dp scaled by screen density: at density 2 the corner radius is 16 px and
		// the side padding 10 px.
		float d = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(8 * d);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(11);
		setGravity(Gravity.CENTER);
		setPadding((int) (5 * d), 0, (int) (5 * d), 0);
		setVisibility(View.GONE);
		if (target != null) {
			// 用 FrameLayout 代替目标在父控件中的位置
			ViewGroup group = (ViewGroup) target.getParent();
			// The target must already have a parent, or group is null; its index and layout params
			// are read before removal so the FrameLayout takes the target's exact slot and size.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		if (target != null) {
			// The position indexes GRAVITY minus one, so the default 2 gives top right; values
			// outside 1 to 5 throw. Without a target the badge keeps whatever layout params it
			// already had.
			setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, GRAVITY[badgePosition - 1]));
		}
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
