/*
 * Callback contract for login results, with onSuccess receiving the user and onError receiving a
 * message and code. It also carries shared string keys and an error-code constant.
 */
package com.fenretix.global.activity.login;

import com.fenretix.global.model.UserItem;

/**
 * @ClassName: LoginResponesObserver
 * @Description: 登录接口返回观察者
 */
public interface LoginResponesObserver {

    /**
     * Holds the same value as LOGIN_TYPE.
     */
    String type = "lgoin_type";

    public static final String LOGIN_TYPE = "lgoin_type";

    public static final String LOGIN_THIRD_TYPE = "lgoin_third_type";
    public static final String LOGIN_SESSION_TYPE = "login_sesson_type";
    public static final String LOGIN_IM = "login_im";

    public static final int ERROR_CODE_TGT_FAIL = 0x01;




    /**
     * 操作成功调用该方法
     *
     * @param what
     */
    void onSuccess(int what, UserItem object);


    /**
     * 操作失败调用该方法
     *
     * @param message   错误提示信息
     * @param errorcode 错误代码
     */
    void onError(String message, int errorcode);
}
