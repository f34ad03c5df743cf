/*
 * Holds shared string constants for intent actions and extra keys used to pick pictures and to
 * share content. Both classes have private constructors, so they only act as namespaces and are
 * never instantiated.
 */
package com.fenretix.global.utils;

public final class ZhaiIntents {

    private ZhaiIntents() {
    }

    /**
     * Groups the action names and extra keys that the sending and receiving sides of a share or
     * pick must use verbatim.
     */
    public static final class Share {
        private Share() {
        }

        public static final String ACTION_PICK = "com.qianwang.qianbao.picture.ACTION_PICK";
        public static final String ACTION_MULTIPLE_PICK = "com.qianwang.qianbao.picture.ACTION_MULTIPLE_PICK";
        public static final String ACTION = "com.qianwang.qianbao.SHARE";
        public static final String EXTRA_TEXT = "com.qianwang.qianbao.extra.TEXT";
        public static final String EXTRA_TEXT_LINK = "com.qianwang.qianbao.extra.TEXT_LINK";

        public static final String EXTRA_TEXT_COMMODITY = "com.qianwang.qianbao.extra.TEXT_COMMODITY";
        public static final String EXTRA_TEXT_TYPE = "com.qianwang.qianbao.extra.TEXT_TYPE";
        public static final String EXTRA_TEXT_TASK = "com.qianwang.qianbao.extra.TEXT_TASK";
    }
}
