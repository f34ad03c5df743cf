/*
 * Opens the screen a banner link points to. The constructor checks the URL for known request names
 * in a fixed order, and the first match wins: a brand list, a category list, a product detail
 * page, or otherwise an in-app web page. Private helpers parse the query string to pull out the
 * store, brand, category, whichClass and SKU values each screen needs.
 */
package com.fenretix.global.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.shouye.BrandGoodsListActivity;
import com.fenretix.global.model.GoodsItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class BannerUrlUtil {
    private Activity activity;
    private String strUrl;

    /**
     * Does all its work at construction, and strUrl must be non-null because contains is called on
     * it first. For "...getProductBySkuId?store_code=S1&sku_id=88" the third branch matches and
     * opens the detail page for SKU 88 in store S1.
     */
    public BannerUrlUtil(Activity activity, String strUrl) {
        this.activity = activity;
        this.strUrl = strUrl;
        if (strUrl.contains("getAppProductListByBrandRoot2.do")) {// 品牌专场商品
            String store_code = getStoreCode(strUrl);
            String brand_code = getBrandId(strUrl);

            // Without a brand code nothing opens.
            if (brand_code != null && brand_code.length() > 0) {
                BrandGoodsListActivity.skipToBrandGoodsListActivity(activity, "品牌专场", brand_code, store_code);
            }
        } else if (strUrl.contains("getAppProductListByClassRoot2")) { // 类目商品列表
            String store_code = getStoreCode(strUrl);
            String class_code = getClassId(strUrl);
            String whichClass = getWhichClassId(strUrl);

            // Either a class code or a whichClass value is enough to open the list, and both are
            // passed on, empty strings included.
            if ((class_code != null && class_code.length() > 0) || (whichClass != null && whichClass.length() > 0)) {
                ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(activity, "商品列表", class_code, store_code, whichClass);
            }
        } else if (strUrl.contains("getProductBySkuId")) { // 商品详情
            String store_code = getStoreCode(strUrl);
            String sku_id = getSkuId(strUrl);

            if (sku_id != null && sku_id.length() > 0) {
                GoodsItem goodItem = new GoodsItem();
                goodItem.setSku_id(sku_id);
                goodItem.setStore_id(store_code);
                GoodsDetailActivity.skipToGoodsDetailActivity(activity, "default", goodItem);
            }
        } else {
            // Any other non-empty URL is shown in BaseHtmlActivity under the "url" extra; an empty
            // one opens nothing.
            if (strUrl.length() > 0) {
                Intent intent = new Intent(activity, BaseHtmlActivity.class);
                intent.putExtra("url", strUrl);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 从url中得到store_code
     */
    private String getStoreCode(String url) {
        // Decodes the query as UTF-8 and keeps the last store_code value, so
        // "?store_code=A&store_code=B" gives "B". Returns an empty string when the key is absent
        // or the URL cannot be parsed. The other getters follow the same pattern for their own
        // keys.
        String store_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for (int i = 0; i < size; i++) {
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if ("store_code".equals(key)) {
                    store_code = pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return store_code;
    }

    private String getBrandId(String url) {
        String brand_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for (int i = 0; i < size; i++) {
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if ("brand_code".equals(key)) {
                    brand_code = pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return brand_code;
    }

    private String getClassId(String url) {
        String class_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for (int i = 0; i < size; i++) {
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if ("class_code".equals(key)) {
                    class_code = pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return class_code;
    }

    /**
     * The key is matched case-sensitively as "whichClass".
     */
    private String getWhichClassId(String url) {
        String whichClass = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for (int i = 0; i < size; i++) {
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if ("whichClass".equals(key)) {
                    whichClass = pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return whichClass;
    }

    private String getSkuId(String url) {
        String sku_id = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for (int i = 0; i < size; i++) {
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if ("sku_id".equals(key)) {
                    sku_id = pair.getValue();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return sku_id;
    }
}
