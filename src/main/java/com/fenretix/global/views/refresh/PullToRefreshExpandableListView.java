/*
 * A pull-to-refresh wrapper around ExpandableListViewEx that uses the two-switch refresh API. The
 * inner list gets android.R.id.list as its id.
 */
package com.fenretix.global.views.refresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListViewEx> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListViewEx createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListViewEx listView = new ExpandableListViewEx(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
