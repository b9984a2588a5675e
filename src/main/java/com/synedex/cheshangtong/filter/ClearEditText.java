/*
 * Shows a clear icon at the right end of the field only while it holds text and empties the field
 * when a tap ends on that icon. A text watcher keeps the icon in step with the content, and the
 * touch handler works out the icon's area from the padding.
 */
package com.synedex.cheshangtong.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.synedex.cheshangtong.R;

/**
 * 有内容时右侧显示清除图标的输入框，点击图标清空内容.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 右侧图标可以在XML中用drawableRight指定，没有则用默认的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
		// the icon would have zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Matches the icon to any text already set from XML; the watcher only reacts to later
		// changes.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The tap area is the strip between the text and the right padding, that is the icon plus its
	 * drawable padding. Example: width 300, total right padding 60 and right padding 10 make x
	 * between 240 and 290 clear the field.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指在清除图标上抬起时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Clearing fires the watcher, which hides the icon; the event still goes on to super
			// so focus and cursor handling work as usual.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
