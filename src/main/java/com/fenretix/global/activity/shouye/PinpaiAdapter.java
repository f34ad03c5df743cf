/*
 * Shows a list of banner entries and opens each entry's link when it is tapped. getView inflates a
 * row, or reuses one, and keeps its ImageView in a ViewHolder. bindView then loads the entry's
 * image through the application's shared bitmap loader and hands the entry's link to BannerUrlUtil
 * on a tap. goBannerUrl routes a link by matching fixed substrings in it. It reads query
 * parameters through five helpers, each of which parses the URL's query string again and shares no
 * state with the others.
 */
package com.fenretix.global.activity.shouye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BannerUrlUtil;
import com.fenretix.global.activity.BaseHtmlActivity;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.model.BannerItem;
import com.fenretix.global.model.GoodsItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class PinpaiAdapter extends BaseAdapter {

    /**
     * The activity serves as the Context for inflating, the target for navigation and the source
     * of the image fetcher.
     */
    private MainFragmentActivity mContext;
    private List<BannerItem> items = null;
    private LayoutInflater mInflater;
    Bitmap defaultBitmap = null;
    ImageFetcher imageFetcher;
    public PinpaiAdapter(MainFragmentActivity context,List<BannerItem> items) {
        mContext = context;
        this.items = items;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The default banner drawable is decoded once, in the constructor, not once per row.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_banner);
        imageFetcher = mContext.getImageFetcher();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs for every row, new or recycled, and replaces both the image and the click listener each
     * time. A reused row therefore never keeps the previous entry's target. The item is captured
     * as final, so the listener reads its URL at tap time.
     */
    private void bindView(int position, View view, ViewHolder holder) {
        final BannerItem item = items.get(position);
        ZhaiGlobalApplication.mBitmapUtils.display(holder.imageView, item.getBanner_img());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strUrl = item.getBanner_url();
                // The BannerUrlUtil instance is not stored; only its construction, with the
                // activity and the URL, is used.
                new BannerUrlUtil(mContext, strUrl);
            }
        });
    }
    
    /**
     * The checks run in order and the first match wins, so a URL containing both list markers
     * takes the brand branch. strUrl must not be null, because contains is called on it first. For
     * the three native pages, a missing key parameter means no navigation. Any other non-empty URL
     * opens in BaseHtmlActivity under the extra "url".
     */
    private void goBannerUrl(String strUrl){
        if(strUrl.contains("getAppProductListByBrandRoot2.do")){
            String store_code = getStoreCode(strUrl);
            String brand_code = getBrandId(strUrl);
            if(brand_code!=null&&brand_code.length()>0){
                BrandGoodsListActivity.skipToBrandGoodsListActivity(mContext, "品牌专场", brand_code, store_code);
            }
        }else if(strUrl.contains("getAppProductListByClassRoot2")){
            String store_code = getStoreCode(strUrl);
            String class_code = getClassId(strUrl);
            String whichClass = getWhichClassId(strUrl);
            // && binds tighter than ||, so this navigates when either class_code or whichClass is
            // non-empty. For example, a URL with only ?whichClass=2 passes, with class_code set to
            // "".
            if(class_code!=null&&class_code.length()>0||whichClass!=null&&whichClass.length()>0){
                ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext, "商品列表", class_code, store_code,whichClass);
            }
        }else if (strUrl.contains("getProductBySkuId")) {
            String store_code = getStoreCode(strUrl);
            String sku_id = getSkuId(strUrl);
            if (sku_id!=null&&sku_id.length()>0) {
                // Only the SKU and the store are set on the GoodsItem handed to the detail page.
                GoodsItem goodItem = new GoodsItem();
                goodItem.setSku_id(sku_id);
                goodItem.setStore_id(store_code);
                GoodsDetailActivity.skipToGoodsDetailActivity(mContext,
                        "default", goodItem);
            }
        }else {
            if (strUrl.length() > 0) {
                Intent intent = new Intent(mContext, BaseHtmlActivity.class);
                intent.putExtra("url", strUrl);
                mContext.startActivity(intent);
            }
        }
    
    }
    

    /**
     * Returns the URL-decoded (UTF-8) value of the last brand_code parameter, because later
     * matches overwrite earlier ones. Returns "" if the key is absent or the URL fails to parse.
     * For example, ?brand_code=B1&brand_code=B2 gives "B2".
     */
    private String getBrandId(String url){
        String brand_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for(int i = 0 ; i < size ; i++){
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if("brand_code".equals(key)){
                    brand_code = pair.getValue();
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return brand_code;
    }
    

    /**
     * Same scan for store_code. A missing store yields "", and callers still pass that on to the
     * target page.
     */
    private String getStoreCode(String url){
        String store_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for(int i = 0 ; i < size ; i++){
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if("store_code".equals(key)){
                    store_code = pair.getValue();
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return store_code;
    }
    /**
     * Same scan for class_code, with the same rules: the last value wins, and "" is returned when
     * the key is absent or the URI is invalid.
     */
    private String getClassId(String url){
        String class_code = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for(int i = 0 ; i < size ; i++){
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if("class_code".equals(key)){
                    class_code = pair.getValue();
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return class_code;
    }
    /**
     * The key is the mixed-case whichClass, and equals matches it case-sensitively, so whichclass
     * would not match.
     */
    private String getWhichClassId(String url){
        String whichClass = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for(int i = 0 ; i < size ; i++){
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if("whichClass".equals(key)){
                    whichClass = pair.getValue();
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return whichClass;
    }
    
    /**
     * For example, .../getProductBySkuId?sku_id=1001&store_code=7 yields "1001". A URL containing
     * a space or another illegal character throws URISyntaxException and yields "".
     */
    private String getSkuId(String url){
        String sku_id = "";
        try {
            List<NameValuePair> args = URLEncodedUtils.parse(new URI(url), "UTF-8");
            int size = args.size();
            for(int i = 0 ; i < size ; i++){
                NameValuePair pair = args.get(i);
                String key = pair.getName();
                if("sku_id".equals(key)){
                    sku_id = pair.getValue();
                }
            }
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return sku_id;
    }
    
    
    @Override
    public int getCount() {
        // The list is held by reference from the constructor, so changes made to it elsewhere
        // appear here only after notifyDataSetChanged.
        return items.size();
    }

    /**
     * A fresh row is inflated and its holder is stored in the view's tag. A recycled row must
     * carry that holder, as the cast assumes.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.pinpailist_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(position, view, holder);
        return view;
    }


    /**
     * Caches the task_img lookup, so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        public ImageView imageView ;

        public ViewHolder(View view) {

            imageView = (ImageView) view.findViewById(R.id.task_img);

        }

    }
}
