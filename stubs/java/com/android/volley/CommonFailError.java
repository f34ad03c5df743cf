/*
 * 替身：代替改版 Volley 的 CommonFailError，服务器应答 code 不为 1 时交给 ErrorListener。
 */
package com.android.volley;

import com.fenretix.global.net.http.QBDataModel;

public class CommonFailError extends VolleyError {

    private final QBDataModel qbDataModel;

    public CommonFailError(QBDataModel model) {
        super(model.getMsg(), model.getCode());
        this.qbDataModel = model;
    }

    public QBDataModel getQbDataModel() {
        return qbDataModel;
    }
}
