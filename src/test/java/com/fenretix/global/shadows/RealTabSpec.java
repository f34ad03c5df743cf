package com.fenretix.global.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets Android's own TabHost.TabSpec keep its indicator, as the real TabHost needs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
