/*
 * Signals an HTTP 401 response as a NetException whose message reads as a timeout.
 */
package com.fenretix.global.exception;

/**
 * http 401 异常
 */
public class Http401Exception extends NetException {
	private static final long serialVersionUID = 2761282222592857650L;

   public Http401Exception(){
    	message="超时";
    }
}
