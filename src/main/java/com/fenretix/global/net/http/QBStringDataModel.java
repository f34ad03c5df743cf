package com.fenretix.global.net.http;

/**
 * 只带一个字符串结果的应答模型（该字符串调用方不读取）
 */
public class QBStringDataModel extends QBDataModel {
}
