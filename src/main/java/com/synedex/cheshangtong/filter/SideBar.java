/*
 * Draws the letter column in equal slices of the view's height and turns a touch position into a
 * letter index. While the finger is down the touched letter is highlighted, shown in the optional
 * TextView and reported to the listener; lifting or cancelling resets the highlight and hides the
 * TextView.
 */
package com.synedex.cheshangtong.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synedex.cheshangtong.R;

/**
 * 右侧A-Z、#字母索引条，按住滑动时回调当前字母，并在中间的TextView中放大显示.
 */
public class SideBar extends View {
	/**
	 * Rows are drawn top to bottom in this order, and a touch position is mapped to an index into
	 * this array.
	 */
	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1; // 当前按住的字母
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.alphabet_size));
	}

	/** 设置放大显示字母的TextView */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division; any remainder stays unused at the bottom. Example: height 540 with 27
		// letters gives 20 px per row.
		int singleHeight = getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#555555"));
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of row i, so with 20 px rows "A" has its baseline at
			// 20 and "B" at 40.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: height 540 and y 100 give 100 / 540 * 27 = 5, which is "F". Results outside 0
		// to 26 are ignored by the range check below.
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling drops the pressed background and the highlight.
			setBackgroundDrawable(null);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// Reports only a change of letter, so sliding within one row calls the listener once.
			if (c != choose && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consumes every event, including DOWN, so the MOVE and UP events of the gesture keep
		// arriving.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/** 按住的字母变化时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
