/*
 * Checked exception for network failures that keeps its text in its own message field, which
 * subclasses overwrite in their constructors.
 */
package com.fenretix.global.exception;

/**
 * 网络连接异常
 */
public class NetException extends Exception {

	private static final long serialVersionUID = 8718479860032388691L;
	protected String   message ;

    public NetException(){
    	message="网络异常，无法连接钱宝网";
    }
    /**
     * 构造一个异常
     *
     * @param message 错误信息
     */
    public NetException(String message) {
        this.message = message;
    }

    /**
     * 返回失败的原因，以便显示。
     *
     * @return 错误的原因
     */
    @Override
    public String getMessage() {
        // Neither constructor passes text to Exception, so the inherited detail message stays null
        // and this override supplies the field instead.
        return message;
    }
 
}
