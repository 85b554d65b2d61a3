/*
 * Draws a vertical A–Z-plus-# index and reports the letter under the finger. The view height is
 * split into equal slots, one per entry in b. Touch events map the y position to a slot, highlight
 * it, show it in the optional overlay TextView, and notify the listener only when the slot
 * changes. Lifting or cancelling the touch clears the highlight and hides the overlay.
 */
package com.oa.ui.dhcx.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * Index of the highlighted slot; -1 means no touch is in progress.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 entries gets the same share of the height, for example 20 px each at 540
		// px.
		float h = (float) getHeight() / b.length;
		// Capped at 14 dp so tall bars don't draw oversized letters.
		paint.setTextSize(Math.min(h * 0.8f, 14 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = getWidth() / 2 - paint.measureText(b[i]) / 2;
			// The baseline sits 80 % down the slot, which keeps glyphs inside their own slot.
			canvas.drawText(b[i], x, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: height 540 and y = 100 give 100 / 540 × 27 = 5.0, so slot 5, "F".
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			// Resetting here lets the next touch on the same letter fire the listener again.
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(0x40000000);
			// The range check ignores moves past the top or bottom edge. The change check keeps a
			// held finger from firing repeatedly.
			if (c != choose && c >= 0 && c < b.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
			}
		}
		invalidate();
		// Consuming every event keeps the whole gesture, including ACTION_UP, coming to this view.
		return true;
	}
}
