/*
 * Holds one constant, the payment provider's public key as its comment labels it, written as
 * concatenated string literals.
 */
package com.fenretix.global.alipay;

public final class Keys {

    //  支付宝公钥
    public static final String PUBLIC =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbC"
                    + "zkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXf"
                    + "Fl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
