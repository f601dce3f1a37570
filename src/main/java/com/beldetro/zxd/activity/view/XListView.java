/*
 * ListView with a pull-to-refresh header and a load-more footer. On a downward move at the top of
 * the list, onTouchEvent grows the header content at half the finger speed; releasing at
 * mPullHeight or more calls startRefresh. At the bottom, upward moves add to mPullUp, and
 * releasing past mPullHeight calls startLoadMore, as does a click on the footer. The flags
 * mRefreshing, mLoading, mEnableLoad and mNoMore gate these actions. The owner must call
 * stopRefresh, stopLoadMore or NoLoadMore after the listener callbacks to clear them.
 * setHeaderHeight also picks the header hint from the state and height.
 */
package com.beldetro.zxd.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。
 * 头部内容的高度随下拉变化，超过 mPullHeight 松手即刷新；底部在允许加载更多时显示。
 * 头部和底部不可选中，所以点击行的 id 仍是适配器中的下标。
 */
public class XListView extends ListView {

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;

	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	/** 下拉、上拉超过这个距离（像素）松手才触发 */
	private int mPullHeight;
	/**
	 * -1 means there is no previous Y; it is set on ACTION_DOWN and reset on release.
	 */
	private float mLastY = -1;
	/** 本次手势上拉的距离 */
	private float mPullUp;
	/**
	 * True once this gesture has resized the header; used on release to cancel the click.
	 */
	private boolean mPulling;

	private boolean mEnableLoad;
	private boolean mNoMore;
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 60 dp in pixels: 180 px at density 3.0.
		mPullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Added as non-selectable with no data, so the header is never treated as a clickable row.
		addHeaderView(header, null, false);
		// Starts collapsed; only pulling or startRefresh gives it height.
		setHeaderHeight(0);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Hidden until setPullLoadEnable(true) or NoLoadMore makes it visible.
		mFooterContent.setVisibility(View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 打开或关闭加载更多；打开时清除“没有更多”的状态。
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		// Cleared in both branches, so a later enable always starts with loading allowed.
		mNoMore = false;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(R.string.xlistview_footer_hint_normal, false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 没有更多数据：底部显示“没有更多了”，直到再次 setPullLoadEnable(true) 前不再加载。
	 */
	public void NoLoadMore() {
		mNoMore = true;
		// Also ends any running load, so the footer shows only the no-more text.
		mLoading = false;
		mFooterContent.setVisibility(View.VISIBLE);
		setFooterState(R.string.xlistview_footer_hint_nomore, false);
	}

	public void stopRefresh() {
		mRefreshing = false;
		// mRefreshing is cleared before the header collapses, so the header hint returns to the
		// normal text.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// If NoLoadMore was called during the load, the footer keeps the no-more text.
		setFooterState(mNoMore ? R.string.xlistview_footer_hint_nomore
				: R.string.xlistview_footer_hint_normal, false);
	}

	private boolean canLoadMore() {
		// Loading is blocked while a refresh runs; startRefresh does not check mLoading.
		return mEnableLoad && !mNoMore && !mLoading && !mRefreshing;
	}

	private void startRefresh() {
		mRefreshing = true;
		// Holds the header open at the threshold height, with the loading hint and progress bar
		// shown.
		setHeaderHeight(mPullHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!canLoadMore()) {
			return;
		}
		mLoading = true;
		// The footer reuses the header's loading string while the load runs.
		setFooterState(R.string.xlistview_header_hint_loading, true);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past a closed header never gives a
		// negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		// Hint priority: refreshing shows loading; otherwise a height at or past the threshold
		// shows ready; otherwise normal.
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: lp.height >= mPullHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int hint, boolean loading) {
		mFooterHint.setText(hint);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Covers a move that arrives without an earlier ACTION_DOWN, so the first delta is 0.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// Raw screen Y is unaffected by the list moving under the finger, so the delta tracks
			// only the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int shown = mHeaderContent.getLayoutParams().height;
			// At the top, a downward move opens the header. Once the header is open, upward moves
			// also go here and shrink it.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
				// 下拉：头部跟着手指以一半的速度展开
				mPulling = true;
				// Half the finger distance: moving 40 px down adds 20 px of header.
				setHeaderHeight(shown + (int) (deltaY / 2));
				// Keeps the list pinned at the top; returning true keeps ListView from scrolling
				// during the pull.
				setSelection(0);
				return true;
			}
			if (canLoadMore() && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// Upward moves have negative deltaY: moving up 30 px adds 30, and moving back down
				// subtracts, never below 0.
				mPullUp = Math.max(mPullUp - deltaY, 0);
				setFooterState(mPullUp >= mPullHeight ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal, false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Only a header opened by pulling counts; one held open by a refresh is left alone.
			if (!mRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				if (mHeaderContent.getLayoutParams().height >= mPullHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// mPullUp grows only while canLoadMore held, and startLoadMore checks it again.
			if (mPullUp >= mPullHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			if (mPulling) {
				// 这次手势是下拉，不当作点击交给列表
				mPulling = false;
				// Turns the release into a cancel, so the row under the finger is not clicked.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

}
