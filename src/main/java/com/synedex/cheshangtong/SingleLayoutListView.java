/*
 * ListView with a header row above the data for pull-to-refresh and a footer row for loading more,
 * driven by a small header state machine. Touch events move the header through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. A release past the header's full height switches to REFRESHING and calls the
 * refresh listener, and the owner must then call onRefreshComplete to hide the header again.
 * Scrolling to rest on the footer, or tapping it, calls the load-more listener once, and no
 * further call goes out until onLoadMoreComplete clears mLoading. If setDoRefreshOnUIChanged(true)
 * was called, the header also refreshes by itself when the view is attached or its window becomes
 * visible again.
 */
package com.synedex.cheshangtong;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView.<br>
 * 固定一个头部(下拉刷新)在数据之前，所以数据行的位置从1开始；尾部为"加载更多"。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部移动距离之比
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Natural height measured in the constructor: a top padding of minus this value hides the
	 * header, and padding 0 shows it fully.
	 */
	private int mHeadHeight;
	private int mHeadState = DONE;
	/**
	 * True while a drag that began with the list at its top is being tracked; mStartY is the
	 * finger's Y at that moment, so header offsets are measured from there.
	 */
	private boolean mRecording = false;
	private float mStartY;

	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mLoadMoreView;
	private boolean mLoading = false;

	private boolean mCanRefresh = true;
	private boolean mCanLoadMore = true;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;
	/**
	 * Set when the window stops being visible, so only a return to visible triggers a refresh from
	 * onWindowVisibilityChanged; the first showing is covered by onAttachedToWindow instead.
	 */
	private boolean mWindowHidden = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// 头部平时藏在列表上方
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		addHeaderView(mHeadView, null, false);

		mFootView = inflater.inflate(R.layout.pull_to_refresh_load_more, this, false);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.pull_to_refresh_progress);
		mLoadMoreView = (TextView) mFootView.findViewById(R.id.load_more);
		// 点击尾部加载更多；尾部不可选，不会触发列表的OnItemClickListener
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(mFootView, null, false);
		updateFoot();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFoot();
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/** 界面从后台回到前台(包括第一次显示)时是否自动刷新 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		setHeadState(DONE);
		mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/** 加载更多完成 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFoot();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshOnUIChanged();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 界面被遮住后再显示，即从后台回到前台
		if (visibility != View.VISIBLE) {
			mWindowHidden = true;
		} else if (mWindowHidden) {
			mWindowHidden = false;
			refreshOnUIChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with refreshing turned off, touches skip the header logic entirely
		// and only scroll the list.
		if (mCanRefresh && mHeadState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is tracked only if it starts with the header row in view, so pulling down
				// in mid-list scrolls normally.
				if (getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that started lower in the list is picked up once it scrolls back to the
				// top, with the start point reset there so the header grows from zero.
				if (!mRecording && getFirstVisiblePosition() == 0) {
					mRecording = true;
					mStartY = ev.getY();
				}
				if (mRecording) {
					// The cast applies to the finger distance, then integer division by RATIO.
					// With a header 60 pixels high, a 120-pixel pull gives offset 40 and top
					// padding -20 (PULL_TO_REFRESH), while a 180-pixel pull gives offset 60, which
					// reaches the height and becomes RELEASE_TO_REFRESH.
					int offset = (int) (ev.getY() - mStartY) / RATIO;
					if (offset > 0) {
						// 跟随手指拉出头部，超过头部高度即可松开刷新
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						setHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						setSelection(0);
					} else if (mHeadState != DONE) {
						// Dragging back to or above the start point hides the header again.
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the full height refreshes, and a shorter pull springs back
				// to DONE; cancel is handled like a release.
				if (mHeadState == RELEASE_TO_REFRESH) {
					setHeadState(REFRESHING);
					refresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					setHeadState(DONE);
				}
				mRecording = false;
				break;
			}
		}
		// Always passed on, so the list still scrolls and handles clicks while the header is being
		// tracked.
		return super.onTouchEvent(ev);
	}

	/**
	 * getCount includes the header and the footer, so getCount() - 1 is the footer row: with 10
	 * data rows the count is 12 and the footer sits at 11. loadMore itself checks mCanLoadMore.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在尾部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && mAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private void refreshOnUIChanged() {
		// Skips when a refresh is already running, so attaching and visibility changes cannot
		// stack refresh calls.
		if (mDoRefreshOnUIChanged && mCanRefresh && mHeadState != REFRESHING) {
			setHeadState(REFRESHING);
			refresh();
		}
	}

	private void refresh() {
		// Without a listener nothing would ever call onRefreshComplete, so the header is hidden
		// straight away.
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		} else {
			setHeadState(DONE);
		}
	}

	private void loadMore() {
		// Nothing happens while the header is refreshing or another load is out. mLoading is set
		// and the footer redrawn before the listener runs, so the footer shows progress and
		// repeats are ignored until onLoadMoreComplete.
		if (mCanLoadMore && !mLoading && mHeadState != REFRESHING && mLoadMoreListener != null) {
			mLoading = true;
			updateFoot();
			mLoadMoreListener.onLoadMore();
		}
	}

	private void setHeadState(int state) {
		mHeadState = state;
		// PULL_TO_REFRESH and RELEASE_TO_REFRESH keep the padding set by onTouchEvent; REFRESHING
		// pins the header fully open, and DONE or any other value hides it.
		mArrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeadProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// 箭头朝下为下拉，朝上为松开
		mArrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		switch (state) {
		case PULL_TO_REFRESH:
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}

	private void updateFoot() {
		// 不能加载更多时尾部什么都不显示
		mLoadMoreView.setVisibility(mCanLoadMore ? View.VISIBLE : View.GONE);
		// The progress bar shows only while a load is out and loading more is allowed; the text
		// switches between the loading and tap-to-load strings.
		mFootProgressBar.setVisibility(mCanLoadMore && mLoading ? View.VISIBLE : View.GONE);
		mLoadMoreView.setText(mLoading ? R.string.p2refre7sh_doing_end_refresh
				: R.string.p2refresh_end_click_load_more);
	}
}
