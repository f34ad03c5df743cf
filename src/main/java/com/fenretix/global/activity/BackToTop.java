/*
 * Hooks a screen implements to wire up and handle a back-to-top control.
 */
package com.fenretix.global.activity;

public interface BackToTop {

    /**
     * 初始化回到顶部View
     */
    public void initBackToTop();

    /**
     * 返回顶部事件
     */
    public void backToTop();
}
