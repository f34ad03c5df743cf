/*
 * Sends the app's own request classes through its Volley RequestQueue and checks what each one
 * parses. send wraps the JSON body as the requestData parameter, clears the shared reply field and
 * queues the request. It then idles until either listener stores a result, which the caller casts
 * to the type it expects. The tests cover the home reply, paging of a class goods list, and a
 * stock failure that arrives as an error.
 */
package com.fenretix.global.net;

import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.ShopTest;
import com.fenretix.global.TestSupport;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.bean.CheckProductStockNumRequest;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.model.ShouyeItem;
import com.fenretix.global.net.http.QBaoJsonRequest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 应用自己的请求类经应用的 RequestQueue 发到本地商城服务器，检查解析出的结果。
 */
public class ShopRequestsTest extends ShopTest {

    private Object reply;
    /**
     * Both listeners write into reply, so a success and an error are told apart only by the
     * caller's cast.
     */
    private final Response.Listener<Object> listener = (request, response) -> reply = response;
    private final Response.ErrorListener errorListener = (request, error) -> reply = error;

    private Object send(QBaoJsonRequest<?> request, String requestData) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestData", requestData);
        request.addParams(params);
        // Cleared before each send so that the wait below does not end on an earlier request's
        // reply.
        reply = null;
        ZhaiGlobalApplication.getInstance().getRequestQueue().add(request);
        TestSupport.idleUntil(() -> reply != null);
        return reply;
    }

    @Test
    public void homeReplyParsesBannersTagsAndHotActivity() throws Exception {
        ShouyeItem home = (ShouyeItem) send(new ShouyeRequest(Request.Method.POST, ServerUrl.URL_SHOUYE_URL,
                ShouyeItem.class, listener, errorListener), "{}");

        assertEquals(4, home.getTopBanners().size());
        assertEquals(8, home.getTags().size());
        assertEquals("671458", home.getTags().get(0).getTag_id());
        assertEquals("ALLCLASS", home.getTags().get(7).getTag_id());
        assertEquals(1, home.getBaokuanItems().size());
        assertEquals(2, home.getBaokuanItems().get(0).getHotProducts().size());
        assertEquals(0, Integer.parseInt(home.getBk_tag()));
        assertTrue(Long.parseLong(home.getPost_time()) > 0);

        // 没有爆款活动的首页：无列表或列表为 null 时爆款为空，其余照常
        ShouyeRequest parser = new ShouyeRequest(Request.Method.POST, ServerUrl.URL_SHOUYE_URL, ShouyeItem.class, listener, errorListener);
        // parse is called directly on hand-made JSON, so these cases need no server round trip.
        assertEquals(0, parser.parse(new JSONObject("{\"code\":1}")).getBaokuanItems().size());
        assertEquals(0, parser.parse(new JSONObject("{\"code\":1,\"hotActivityList\":null}")).getBaokuanItems().size());
    }

    @Test
    public void classGoodsListPagesByTen() {
        String query = "{\"class_code\":\"671458\",\"store_code\":\"S001\",\"whichClass\":\"parent\",\"current_page\":\"%d\"}";
        GoodsItem page1 = (GoodsItem) send(new GoodListRequest(Request.Method.POST, ServerUrl.URL_PRODUCTLISTBYCLASS,
                GoodsItem.class, listener, errorListener), String.format(query, 1));
        GoodsItem page2 = (GoodsItem) send(new GoodListRequest(Request.Method.POST, ServerUrl.URL_PRODUCTLISTBYCLASS,
                GoodsItem.class, listener, errorListener), String.format(query, 2));

        assertEquals(10, page1.getDataList().size());
        assertEquals("SKU1001", page1.getDataList().get(0).getSku_id());
        assertEquals("S001", page1.getDataList().get(0).getStore_id());
        // Page 1 holds 10 goods and page 2 the other 2, starting at SKU1011, so the class has 12
        // goods in the test data.
        assertEquals(2, page2.getDataList().size());
        assertEquals("SKU1011", page2.getDataList().get(0).getSku_id());
    }

    @Test
    public void stockShortageArrivesAsCommonFailErrorWithCode16() {
        // Asks for 4 of SKU1009, whose stock in the test data is 3, as the cart checkout test also
        // uses.
        VolleyError error = (VolleyError) send(new CheckProductStockNumRequest(Request.Method.POST, ServerUrl.URL_CHECK_PRODUCT_STOCKNUM,
                CheckProductStockNumRequest.ProductStockNum.class, listener, errorListener),
                "{\"product_info\":[{\"sku_id\":\"SKU1009\",\"num\":4,\"product_name\":\"胶原蛋白粉\"}]}");

        assertTrue(error instanceof CommonFailError);
        // The failure code -16 appears both in the parsed data model and in the error's errorCode,
        // and the message starts with the product name.
        assertEquals(-16, ((CommonFailError) error).getQbDataModel().getCode());
        assertEquals(-16, error.errorCode);
        assertTrue(error.getMessage().startsWith("胶原蛋白粉"));
    }
}
