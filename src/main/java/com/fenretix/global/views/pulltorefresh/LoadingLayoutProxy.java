/*
 * Fans each ILoadingLayout call out to the header and footer of a PullToRefreshBase, so callers
 * restyle both ends through one object. Label setters that take a Mode write only to the ends that
 * mode shows. The pull and release setters without a Mode route through them with BOTH.
 */
package com.fenretix.global.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 同时设置头部和底部；带Mode的两个方法只设置该模式对应的一端（PULL_FROM_START为头部，PULL_FROM_END为底部）。
 */
public class LoadingLayoutProxy implements ILoadingLayout {
	private final PullToRefreshBase.LoadingLayout mHeader;
	private final PullToRefreshBase.LoadingLayout mFooter;

	/**
	 * Package-private, so it can only be created inside this package, with a header and footer
	 * passed in.
	 */
	LoadingLayoutProxy(PullToRefreshBase.LoadingLayout header, PullToRefreshBase.LoadingLayout footer) {
		mHeader = header;
		mFooter = footer;
	}

	public void setPullLabel(CharSequence label, PullToRefreshBase.Mode mode) {
		// DISABLED and MANUAL_REFRESH_ONLY show neither end, so such calls change nothing;
		// PULL_FROM_END updates only the footer.
		if (mode.showHeader()) {
			mHeader.setPullLabel(label);
		}
		if (mode.showFooter()) {
			mFooter.setPullLabel(label);
		}
	}

	public void setReleaseLabel(CharSequence label, PullToRefreshBase.Mode mode) {
		if (mode.showHeader()) {
			mHeader.setReleaseLabel(label);
		}
		if (mode.showFooter()) {
			mFooter.setReleaseLabel(label);
		}
	}

	@Override
	public void reset() {
		mHeader.reset();
		mFooter.reset();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// A null label hides the sub text in both layouts; any other label shows it.
		mHeader.setLastUpdatedLabel(label);
		mFooter.setLastUpdatedLabel(label);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeader.setLoadingDrawable(drawable);
		mFooter.setLoadingDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		setPullLabel(pullLabel, PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mHeader.setRefreshingLabel(refreshingLabel);
		mFooter.setRefreshingLabel(refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		setReleaseLabel(releaseLabel, PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mHeader.setTextTypeface(tf);
		mFooter.setTextTypeface(tf);
	}
}
