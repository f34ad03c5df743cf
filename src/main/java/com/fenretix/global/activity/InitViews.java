/*
 * Setup hooks that BaseFragmentActivity.onCreate calls in order: layout, views, listeners, then
 * data.
 */
package com.fenretix.global.activity;

import android.content.Context;
import android.view.View;

public interface InitViews {

    void initViews(Context context, View parentView);
    
    void bindListener();
    
    void initData();
    
    int getLayoutId();
    
}
