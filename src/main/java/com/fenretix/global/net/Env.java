/*
 * Two environments, each fixing an SSL-ignore flag and base URLs for three server paths. TEST sets
 * ignoreSSL true with http URLs on separate hosts; PROD sets it false with https URLs that share
 * one host.
 */
package com.fenretix.global.net;

public enum Env {
    TEST(true,
            "http://htgl.shop.example/zhaiqq",
            "http://wx.shop.example/zhaiuser",
            "http://dp.shop.example/zhaieq"),

    PROD(false,
            "https://prod.mall.example/zhaiqq",
            "https://prod.mall.example/zhaiuser",
            "https://prod.mall.example/zhaieq");

    private boolean ignoreSSL;
    /**
     * Base URLs end without a trailing slash.
     */
    private String serverZhaiqq;
    private String serverZhaiuser;
    private String serverzhaieq;

    private Env(boolean ignoreSSL, String serverZhaiqq,
                String serverZhaiuser, String serverzhaieq) {
        this.ignoreSSL = ignoreSSL;
        this.serverZhaiqq = serverZhaiqq;
        this.serverZhaiuser = serverZhaiuser;
        this.serverzhaieq = serverzhaieq;
    }

    /**
     * Only reports the flag; this enum does nothing with it itself.
     */
    public boolean isIgnoreSSL() {
        return ignoreSSL;
    }

    public String getServerZhaiqq() {
        return serverZhaiqq;
    }

    public String getServerZhaiuser() {
        return serverZhaiuser;
    }

    public String getServerzhaieq() {
        return serverzhaieq;
    }
}
