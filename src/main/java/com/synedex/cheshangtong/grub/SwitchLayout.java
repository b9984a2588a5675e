/*
 * Lays its children side by side as full-width pages and scrolls between them. Dragging scrolls
 * the content directly; on release a fast fling moves one page and a slow drag settles on the
 * nearest page, both through snapToScreen, which animates with a Scroller that computeScroll
 * drives frame by frame. onInterceptTouchEvent takes the gesture over from the pages once the
 * horizontal movement passes the touch slop. mCurScreen is the page shared by these steps and
 * restored after every layout.
 */
package com.synedex.cheshangtong.grub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动切换的整屏页面(子View即各页).<br>
 * 页面变化时回调OnViewChangeListener；在最后一页继续向左滑时回调的序号为页数(超出最后一页)。
 */
public class SwitchLayout extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, matching the 1000 ms unit used for
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Page the view has last snapped to; onLayout scrolls back to it.
	 */
	private int mCurScreen = 0;
	private float mLastMotionX;
	private float mDownX;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child gets the same specs as this view, so every page is as wide as the layout.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are placed from x = 0 in child order; gone children take no slot.
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Restores the page after any relayout: page 2 at width 480 scrolls to 960.
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * 滑到指定页；超出最后一页时停在最后一页，但仍回调该序号
	 */
	public void snapToScreen(int whichScreen) {
		// Example with 3 pages: whichScreen 3 is clamped to 2, while the listener below still
		// receives 3.
		int screen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, so a 480 px move takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = screen;
		// The redraw calls computeScroll, which runs the animation.
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.onViewChange(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// Called during each draw; it keeps requesting frames until the Scroller reports the
		// animation finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向移动超过touchSlop时由本控件处理，页面上的按钮等仍可点击
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastMotionX = mDownX;
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the DOWN position, not the last event, so a slow drag still adds up
			// past the slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// Resets the reference so the first MOVE in onTouchEvent scrolls only by movement
				// made after the takeover.
				mLastMotionX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Created on the first event of a gesture and recycled when it ends.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap animation stops it where it is, and the drag continues from
			// that offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left lowers x and raises the scroll, bringing the next page in; the
			// scroll is not clamped, so the content can be dragged past the first or last page
			// until release.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		// Without a fling the page is rounded from the offset: width 480 and scrollX 700 give (700
		// + 240) / 480 = 1, scrollX 730 gives 2.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling back one page; a leftward fling has no
			// upper check, so on the last page snapToScreen receives the page count.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// 按滑动距离落到最近的一页，超过最后一页半屏算作滑出
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			// The next DOWN obtains a new tracker.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consumes every event so the rest of the gesture stays with this view.
		return true;
	}
}
