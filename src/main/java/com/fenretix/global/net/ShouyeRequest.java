/*
 * Turns the homepage JSON reply into a ShouyeItem. The code and msg fields are copied on every
 * call. Only when code equals 1 are the top banners, tag list, hot-item tag, post time and
 * hot-item list filled in. Banners and tags are read field by field with org.json, while the
 * hot-item array is handed to Gson through AllBaokuan. Results are appended to the lists returned
 * by ShouyeItem's getters, so those getters must return non-null mutable lists.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.fenretix.global.model.AdItem;
import com.fenretix.global.model.AllBaokuan;
import com.fenretix.global.model.BaokuanItem;
import com.fenretix.global.model.ShouyeItem;
import com.fenretix.global.model.TagItem;
import com.fenretix.global.net.http.ParseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the parsing step is specialised; the constructor forwards all of its arguments to
 * ParseRequest unchanged.
 */
public class ShouyeRequest extends ParseRequest<ShouyeItem> {

    /**
     * 创建ParseRequest
     *
     * @param method        Http请求方法
     * @param url           请求url
     * @param modleClass    模型类
     * @param listener      请求结果监听
     * @param errorListener 错误监听
     */
    public ShouyeRequest(int method, String url, Class modleClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, modleClass, listener, errorListener);
    }

    @Override
    public ShouyeItem parse(JSONObject jobj) {
        ShouyeItem homepage = new ShouyeItem();

        // optInt yields 0 when code is missing or not numeric. Such a reply skips the whole branch
        // and returns an item with only code and msg set.
        homepage.setCode(jobj.optInt("code"));
        homepage.setMsg(jobj.optString("msg"));
        if(homepage.getCode() == 1){
            try {
                ArrayList<AdItem> topBanners = homepage.getTopBanners();
                // optJSONArray returns null for a missing or non-array key, hence the null check.
                // An absent banner list simply adds no banners.
                JSONArray array = jobj.optJSONArray("banner_index");

                if(array!=null){
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        AdItem ad = new AdItem();
                        // getJSONObject throws JSONException when an element is not an object. The
                        // catch below then ends parsing, so banners already added stay, and the
                        // later tag and hot-item sections are skipped.
                        JSONObject ad_obj = array.getJSONObject(i);
                        ad.setAdPicUrl(ad_obj.optString("banner_img"));
                        ad.setAdContent(ad_obj.optString("banner_url"));
                        topBanners.add(ad);
                    }
                }

                // 解析标签
                ArrayList<TagItem> tagItems = homepage.getTags();
                JSONArray arrayTag = jobj.optJSONArray("tag_list");

                if(arrayTag!=null){
                    int len = arrayTag.length();
                    for (int i = 0; i < len; i++) {
                        TagItem tag = new TagItem();
                        JSONObject tag_obj = arrayTag.getJSONObject(i);
                        // Tag fields map from classId, className, summaryImg and store_id.
                        // optString returns its default for a missing key instead of throwing, so
                        // incomplete tags are still added.
                        tag.setTag_id(tag_obj.optString("classId"));
                        tag.setTag_name(tag_obj.optString("className"));
                        tag.setTag_app_icon(tag_obj.optString("summaryImg"));
                        tag.setStore_id(tag_obj.optString("store_id"));
                        tagItems.add(tag);
                    }
                }

                // 爆款标签
                homepage.setBk_tag(jobj.optString("bk_tag"));
                homepage.setPost_time(jobj.optString("post_time"));

                // 首页爆款列表
                ArrayList<BaokuanItem> baokuanItems = homepage.getBaokuanItems();
                // The raw array text is wrapped so that Gson can map it onto AllBaokuan's
                // hotActivityList field; for example, [{...}] becomes {"hotActivityList":[{...}]}. A
                // missing list reads as null, which leaves the hot-item list empty.
                String jsonLike = "{\"hotActivityList\":" + jobj.optString("hotActivityList", "null") + "}";

                Gson gson = new Gson();
                // Gson maps the wrapped array onto AllBaokuan's hotActivityList. A JSON null
                // leaves the getter returning null, which the check below skips. Gson reports
                // malformed input with its own unchecked exception, not JSONException.
                AllBaokuan mAllBaokuan = gson.fromJson(jsonLike, AllBaokuan.class);
                List<BaokuanItem> baokuanlist = mAllBaokuan.getHotActivityList();
                if (baokuanlist != null) {
                    baokuanItems.addAll(baokuanlist);
                }

            } catch (JSONException e) {
                // Only JSONException is caught here. Whatever was parsed before the failure is
                // still returned in homepage.
                e.printStackTrace();
            }
        }

        return homepage;
    }
}
