/*
 * Signals an HTTP 302 response as a NetException carrying a fixed Chinese network-error message.
 */
package com.fenretix.global.exception;

/**
 * http 302 异常
 */
public class Http302Exception extends NetException {
	private static final long serialVersionUID = 2761282222592857650L;

	public Http302Exception(){
    	message="网络异常，无法连接钱宝网";
    }
}
