package com.fenretix.global.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows control of LoadingLayout.
 */
public interface ILoadingLayout {

	/**
	 * Call when you need the LoadingLayout to reflect it's current state.
	 */
	public void reset();


	/**
	 * Setters for the loading view's text, image and font; each call replaces the value the
	 * implementation shows.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
