/*
 * Toggle view drawn entirely on a canvas. CompoundButton handles click-to-toggle, setChecked
 * forces a redraw, and onDraw paints a rounded track with a circular knob that sits on the right
 * when checked.
 */
package com.oa.switcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击在开/关之间切换，滑块在右为开
 */
public class SwitchButton extends CompoundButton {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float d;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		d = getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 by 30 dp, which resolveSize keeps unless the parent's measure spec limits
		// it.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffc8c8c8);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius leaves a 2 dp margin: at density 2 on a 60 px tall view, r is 30 and the
		// knob radius is 26.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * d, paint);
	}
}
