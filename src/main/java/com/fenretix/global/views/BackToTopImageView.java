/*
 * An ImageView subclass that adds no behaviour; both constructors only pass their arguments to
 * ImageView.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BackToTopImageView extends ImageView {

	public BackToTopImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BackToTopImageView(Context context)
	{
		super(context);
	}

}
