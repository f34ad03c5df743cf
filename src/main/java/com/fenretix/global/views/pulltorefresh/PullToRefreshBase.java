/*
 * Vertical container that stacks a header, a subclass-made refreshable view and a footer, hiding
 * both loading layouts behind negative padding and revealing them by scrolling itself. Touches are
 * intercepted only after a move passes the touch slop toward an end the child can no longer
 * scroll. onTouchEvent then follows half the finger travel and switches between pull and release
 * states at the loading height. Releasing past that height enters REFRESHING, holds the layout
 * open and calls the listener until onRefreshComplete scrolls back.
 */
package com.fenretix.global.views.pulltorefresh;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * 下拉刷新/上拉加载：头部、可刷新的View、底部竖直排列，头部和底部藏在上下padding之外，拉动时滚动本布局露出它们。
 * 拉过头部高度后松手即进入刷新，调用监听；onRefreshComplete()收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * showHeader and showFooter are the only tests applied to a Mode, so DISABLED and
	 * MANUAL_REFRESH_ONLY both allow no pulling.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Only REFRESHING blocks new drags and repeated setRefreshing calls; RELEASE_TO_REFRESH marks
	 * a drag currently beyond the loading height.
	 */
	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Variant that reports which end was pulled; setting one listener kind clears the other.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final LoadingLayoutProxy mProxy;
	private final int mLoadingSize;
	private final int mTouchSlop;
	/**
	 * mMode holds the allowed ends; mCurrentMode records the end used by the current drag or
	 * refresh and is only ever PULL_FROM_START or PULL_FROM_END.
	 */
	private Mode mMode = Mode.BOTH;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mScrollingWhileRefreshingEnabled;
	private boolean mDirectReset;
	private boolean mIsBeingDragged;
	/**
	 * Y of the last DOWN in this view's coordinates; drag distance is measured from it.
	 */
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, used both as the header and footer height and as the pull distance that
		// arms a refresh; at density 3 it is 180 px.
		mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, R.string.pull_to_refresh_pull_label2);
		mFooter = new LoadingLayout(context, R.string.pull_to_refresh_from_bottom_pull_label2);
		// This runs inside the base constructor, before the subclass's own field initializers, so
		// an override must not rely on its instance fields.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView bypasses the override below, which would otherwise route these three views
		// into the refreshable view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		// Height 0 with weight 1 gives the refreshable view all the space left after the two
		// fixed-height loading layouts.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		// Negative padding equal to the loading height pushes header and footer outside the
		// visible area; scrollY of -mLoadingSize then shows the header and +mLoadingSize shows the
		// footer.
		setPadding(0, -mLoadingSize, 0, -mLoadingSize);
		mProxy = new LoadingLayoutProxy(mHeader, mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 布局文件里写在本View下的子View放进可刷新的View（如ScrollView的内容） */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Only one listener kind is active at a time; setting this clears the two-callback
		// listener.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollingWhileRefreshingEnabled = enabled;
	}

	/** 可刷新的View自身是否显示越界滚动效果 */
	public void setAllowOverScroll(boolean allow) {
		mRefreshableView.setOverScrollMode(allow ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
	}

	/** true：刷新完成后直接收回头部/底部，不做动画 */
	public void setDirectReset(boolean directReset) {
		mDirectReset = directReset;
	}

	private boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** 代码触发刷新：显示头部（模式不含头部时显示底部）并调用监听 */
	public void setRefreshing() {
		if (isRefreshing()) {
			return;
		}
		// The footer is used only when the mode allows the footer alone (PULL_FROM_END); BOTH,
		// DISABLED and MANUAL_REFRESH_ONLY all use the header.
		mCurrentMode = mMode.showFooter() && !mMode.showHeader() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		startRefreshing();
	}

	public void onRefreshComplete() {
		if (isRefreshing()) {
			// Ignored unless refreshing, so a call made during a drag does not pull the layout
			// back.
			reset();
		}
	}

	private void reset() {
		// Both layouts are reset, since either may have been shown.
		mState = State.RESET;
		mHeader.reset();
		mFooter.reset();
		if (mDirectReset) {
			scrollTo(0, 0);
		} else {
			// Animates the scrollY property back to 0 over 200 ms.
			ObjectAnimator.ofInt(this, "scrollY", 0).setDuration(200).start();
		}
	}

	private void startRefreshing() {
		mState = State.REFRESHING;
		boolean start = mCurrentMode == Mode.PULL_FROM_START;
		(start ? mHeader : mFooter).refreshing();
		// Holds the layout open by exactly the loading height, whatever distance the finger
		// reached.
		scrollTo(0, start ? -mLoadingSize : mLoadingSize);
		// The single-callback listener is checked first; the two setters keep at most one of them
		// non-null.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void startDrag(float y) {
		float diff = y - mInitialY;
		// Movement within the touch slop, such as 8 px when the slop is 16, never starts a drag,
		// and a refresh in progress blocks new drags.
		if (isRefreshing() || Math.abs(diff) <= mTouchSlop) {
			return;
		}
		// Downward motion arms the header only when the child is scrolled to its top, and upward
		// motion arms the footer only at its bottom; otherwise the child keeps the gesture.
		if (diff > 0 && mMode.showHeader() && !mRefreshableView.canScrollVertically(-1)) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (diff < 0 && mMode.showFooter() && !mRefreshableView.canScrollVertically(1)) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mIsBeingDragged = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// During a refresh every move is stolen so the child cannot scroll, unless scrolling
			// while refreshing is enabled.
			if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
				return true;
			}
			startDrag(ev.getY());
			break;
		}
		// Once true, the rest of this gesture goes to onTouchEvent instead of the child.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			// Claiming DOWN keeps this view receiving the gesture when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				startDrag(ev.getY());
			}
			if (mIsBeingDragged) {
				// 拉动距离取手指移动的一半
				boolean start = mCurrentMode == Mode.PULL_FROM_START;
				// Clamped at 0 so pushing back past the start does not reveal the other end; 400
				// px of finger travel gives 200, above a 180 px loading height, so a release would
				// refresh.
				int distance = Math.max(0, Math.round((start ? ev.getY() - mInitialY : mInitialY - ev.getY()) / 2));
				scrollTo(0, start ? -distance : distance);
				LoadingLayout layout = start ? mHeader : mFooter;
				// Recomputed on every move, so pulling back under the threshold disarms the
				// refresh.
				mState = distance >= mLoadingSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (mState == State.RELEASE_TO_REFRESH) {
					layout.releaseToRefresh();
				} else {
					// reset also restores the pull label after the release label was shown.
					layout.reset();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A refresh starts only if the last move was past the threshold; otherwise the
				// layout animates or snaps back. CANCEL is treated the same as UP.
				if (mState == State.RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					reset();
				}
			}
			return true;
		}
		// Other action codes fall through unconsumed.
		return false;
	}

	/** 头部/底部：pull_to_refresh_header_vertical，按状态显示文字和进度圈 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private final TextView mText;
		private final TextView mSubText;
		private final ImageView mImage;
		private final View mProgress;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;

		/**
		 * pullLabel differs per end, while the release and refreshing labels start out the same
		 * for both.
		 */
		LoadingLayout(Context context, int pullLabel) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mProgress = findViewById(R.id.pull_to_refresh_progress);
			mPullLabel = context.getString(pullLabel);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			// Applies the initial pull label and hides the progress indicator.
			reset();
		}

		@Override
		public void reset() {
			// Only the main text and the image-versus-progress visibility change; the sub text and
			// the drawable stay as they are.
			mText.setText(mPullLabel);
			mImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
		}

		void releaseToRefresh() {
			mText.setText(mReleaseLabel);
		}

		void refreshing() {
			mText.setText(mRefreshingLabel);
			mImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// Any non-null label, including an empty one, makes the sub text visible.
			mSubText.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			// Stored only; the visible text changes at the next reset, not now.
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mText.setTypeface(tf);
		}
	}
}
