package com.fenretix.global.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run: Robolectric's default shadow calls the tab-change listener even
 * when the tab does not change, which Android does not, and the home page's listener re-selects
 * the tab from there.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
