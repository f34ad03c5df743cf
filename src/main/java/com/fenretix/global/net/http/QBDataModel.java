/*
 * Base of server responses, with public code and msg that Gson fills. isSuccess is true only when
 * code is 1, so an unset code of 0 counts as failure.
 */
package com.fenretix.global.net.http;

import java.io.Serializable;

/**
 * 服务器返回的公共数据模型: {code, msg, ...}，code为1表示成功
 */
public class QBDataModel implements Serializable {

	public int code;
	public String msg = "";

	public QBDataModel() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return code == 1;
	}
}
