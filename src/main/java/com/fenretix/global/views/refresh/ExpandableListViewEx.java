/*
 * An ExpandableListView subclass that adds no behaviour and only passes the XML inflation
 * arguments on.
 */
package com.fenretix.global.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableListViewEx extends ExpandableListView {

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
