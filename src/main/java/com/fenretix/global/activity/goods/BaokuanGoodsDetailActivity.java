/*
 * Shows the detail page of one hot-sale product and drives its purchase. getBaokuanDetail posts
 * the store code, activity id and hot product id taken from the launching intent, and initViewData
 * copies the response into the text views, the buy button and the image carousel. Reaching the
 * bottom of the scroll view loads the product's HTML description once into a WebView. The buy
 * button opens a quantity dialog; its callback builds a Product and runs a server stock check, and
 * only a successful check opens the order payment screen. baokuanDetail is the shared state that
 * every later step reads, so a detail response must have arrived before those steps run.
 */
package com.fenretix.global.activity.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.BaseHtmlActivity;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.activity.shouye.ViewFlowAdapter;
import com.fenretix.global.bean.BaokuanProductDetail;
import com.fenretix.global.bean.CheckProductStockNumRequest;
import com.fenretix.global.bean.Product;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.AdItem;
import com.fenretix.global.net.BaokuanProductDetailRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.LayersLayout;
import com.fenretix.global.views.LazyScrollView;
import com.fenretix.global.views.TitleBarLayout;
import com.fenretix.global.views.viewflow.CircleFlowIndicator;
import com.fenretix.global.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆款商品详情
 */
public class BaokuanGoodsDetailActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Detail text views, looked up once in initViews and filled from the response each time
     * initViewData runs.
     */
    private TextView goods_name_tv,goods_des_tv,price_tv1,
        price_tv2,country_flag_tv,delivery_cost_tv,
        duties_tv, sale_num_per_month_tv,baozhen_tv;
    private ImageView tuijian_good_img1,tuijian_good_img2;
    /**
     * zhicai_tv, wuliu_tv, price_tv and tuihuan_tv share one ZhicaiOnClickListener, which opens a
     * web page chosen by the view id.
     */
    private View goods_share_tv,zhicai_tv,wuliu_tv,price_tv,tuihuan_tv,tuijian_good_layout1, tuijian_good_layout2;
    private TextView tuijian_good_tv1,tuijian_good_tv2;
    /**
     * Only read in checkProductStockNum, as the 100-piece limit check and as the base for the
     * quantity when whichBtn is 1.
     */
    private int productClickNum = 0;
    /**
     * Quantity picked in the purchase dialog; checkProductStockNum sends it as "num" when called
     * with whichBtn 2.
     */
    private int curPayNum = 1;
    private ViewFlow viewFlow;
    //设置图片
    private ViewFlowAdapter viewFlowAdapter;
    /**
     * Reused across refreshes: initViewData clears it before refilling, so images from an earlier
     * response are not kept.
     */
    private ArrayList<AdItem> adList = new ArrayList<AdItem>();
    private LayersLayout layersLayout;
    /**
     * Latest detail response; null until the first response arrives, and read by initViewData, the
     * onBottom handler, the purchase callback and the stock check.
     */
    private BaokuanProductDetail baokuanDetail;
    public static final String ACTION_GOODS_PRICE_CHANGED = "goods_price_changed";
    CircleFlowIndicator indic;
    private LazyScrollView lazyScrollView;
    
    private TextView tvPurch;
    private DataService mDataService;
    private ArrayList<Object> mList = null;
    boolean isStoreChange = true;
    String strStoreId = "";
    /**
     * Counts onBottom events so that the WebView content is loaded only when the count is exactly
     * 1, not on later bottom hits.
     */
    private int miFirst = 0; //判断详情 ，第一次没显示
    @Override
    public void initViews(Context context, View root) {
        
        // Moves the back-to-top button 70 dp up from the bottom; the cast means its parent must be
        // a RelativeLayout, or a ClassCastException is thrown.
        View view = findViewById(R.id.back_to_top_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();         
        layoutParams.bottomMargin = Utils.dpToPixel(mContext, 70);
        
        titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
        titleBar.setTitle("商品详情");
        titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
        
        lazyScrollView = (LazyScrollView) findViewById(R.id.scrollview);
        tuijian_good_tv1 = (TextView) findViewById(R.id.tuijian_good_tv1);
        tuijian_good_tv2 = (TextView) findViewById(R.id.tuijian_good_tv2);
        tuijian_good_img1 = (ImageView) findViewById(R.id.tuijian_good_img1);
        tuijian_good_img2 = (ImageView) findViewById(R.id.tuijian_good_img2);
        tuijian_good_layout1 = findViewById(R.id.tuijian_good_layout1);
        tuijian_good_layout2 = findViewById(R.id.tuijian_good_layout2);
        sale_num_per_month_tv = (TextView) findViewById(R.id.sale_num_per_month_tv);
        baozhen_tv = (TextView) findViewById(R.id.baozhen_tv);
        goods_share_tv = findViewById(R.id.goods_share_tv);

        goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
        goods_des_tv = (TextView) findViewById(R.id.goods_des_tv);
        price_tv1 = (TextView) findViewById(R.id.price_tv1);
        price_tv2 = (TextView) findViewById(R.id.price_tv2);
        country_flag_tv = (TextView) findViewById(R.id.country_flag_tv);
        delivery_cost_tv = (TextView) findViewById(R.id.delivery_cost_tv);
        duties_tv = (TextView) findViewById(R.id.duties_tv);
        
        zhicai_tv = (TextView) findViewById(R.id.zhicai_tv);
        wuliu_tv = (TextView) findViewById(R.id.wuliu_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        tuihuan_tv = (TextView) findViewById(R.id.tuihuan_tv);
        // The purchase button; initViewData sets its text and background from the activity status,
        // and onClick handles its taps.
        tvPurch = (TextView) findViewById(R.id.text3);
    }

    @Override
    public void bindListener() {
        // Taps on the purchase button reach onClick, case R.id.text3.
        findViewById(R.id.text3).setOnClickListener(this);
        
        goods_share_tv.setOnClickListener(this);
        titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClickListener(View v) {
                onBackPressed();
            }
        });
        // The title bar's right action opens the shopping cart.
        titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {
            @Override
            public void onRightClickListener(View v) {
                Intent intent = new Intent(mContext,ShoppingCartActivity.class);
                mContext.startActivity(intent);
            }
        });
        
        // One listener instance serves all four info links, because it picks the URL from the
        // clicked view's id.
        ZhicaiOnClickListener zhicaiOnClickListener = new ZhicaiOnClickListener();
        zhicai_tv.setOnClickListener(zhicaiOnClickListener);
        wuliu_tv.setOnClickListener(zhicaiOnClickListener);
        price_tv.setOnClickListener(zhicaiOnClickListener);
        tuihuan_tv.setOnClickListener(zhicaiOnClickListener);
        tuijian_good_layout1.setOnClickListener(this);
        tuijian_good_layout2.setOnClickListener(this);
        
        lazyScrollView.getView();
        lazyScrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {
            @Override
            public void onTop() {
            }
            
            @Override
            public void onScroll() {
            }

            @Override
            public void onBottom() {
                // Fires on every scroll to the bottom; the counter keeps the HTML from being
                // reloaded after the first time.
                miFirst++;
                if (miFirst == 1)
                {
                    WebView wv_web = (WebView) findViewById(R.id.wv_web);
                
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // Initial scale in percent is derived from the screen width, e.g. 1080 px wide
                    // gives 1080 / 6 - 20 = 160.
                    wv_web.setInitialScale(((dm.widthPixels) / 6) - 20);
                    wv_web.getSettings().setUseWideViewPort(true);
                    wv_web.getSettings().setLoadWithOverviewMode(true);

                    // Requires baokuanDetail to be set, i.e. a detail response must have arrived
                    // before the user scrolls to the bottom.
                    String sDetail = baokuanDetail.getProductMobileDetail();
                    // The HTML string is loaded as data with no base URL, so any relative links in
                    // it have no base to resolve against.
                    wv_web.loadDataWithBaseURL(null, sDetail, "text/html",
                                                "utf-8", null);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Fetches the detail again each time the activity resumes, so the status, inventory and
        // price shown are refreshed.
        getBaokuanDetail();
    }
    
    @Override
    public void initData() {
        // The image fetcher and its cache are created before the adapter, since the carousel
        // adapter takes them via getImageFetcher().
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);

        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        layersLayout = (LayersLayout) findViewById(R.id.layerslayout);
        indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlowAdapter = new ViewFlowAdapter(this, viewFlow);
        viewFlowAdapter.setImageFetcher(getImageFetcher());
        viewFlow.setFlowIndicator(indic);
        viewFlow.setAdapter(viewFlowAdapter);
        viewFlow.setSelection(ViewFlowAdapter.MAX_VIEW);
        // Manual swiping is switched off; the carousel moves only through the auto-flow timer
        // started below.
        viewFlow.setCanScroll(false);
        viewFlow.setDateCount(ViewFlowAdapter.DEFAULT_AMOUNT);
        viewFlow.setTimeSpan(ViewFlowAdapter.AUTO_PALY_FLOW);
        viewFlow.startAutoFlowTimer();
        // The layers layout is given the carousel view.
        layersLayout.setView(viewFlow);
        
        // Starts the first detail request once the carousel exists, because initViewData hands the
        // images to viewFlowAdapter.
        getBaokuanDetail();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.baokuan_goods_detail_activity;
    }
    
    /**
     * Launch helper; the extra keys must match the ones getBaokuanDetail reads, and storeId is
     * stored under "store_code".
     */
    public static void skipToBaokuanGoodsDetailActivity(Context context,String storeId,String activityId,String hotProductId){
        Intent intent = new Intent(context,BaokuanGoodsDetailActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("hotProductId", hotProductId);
        intent.putExtra("store_code", storeId);
        context.startActivity(intent);
    }
    
    /**
     * Shows the waiting dialog and sends the detail request; on success it stores the response and
     * fills the views, and failures go to mErrorListener.
     */
    private void getBaokuanDetail(){
        showWaitingDialog();
        BaokuanProductDetailRequest request = new BaokuanProductDetailRequest(Request.Method.POST,ServerUrl.URL_GET_BAOKUAN_DETAIL_URL,BaokuanProductDetail.class,new Response.Listener<BaokuanProductDetail>() {
            @Override
            public void onResponse(Request<?> request, BaokuanProductDetail response) {
                hideWaitingDialog();
                baokuanDetail = response;
                initViewData();
            }
        }, mErrorListener);
        
        // Builds the three ids into a JSON object first, then clears the map and reuses it for the
        // single "requestData" entry holding that JSON text, e.g.
        // requestData={"store_code":"...","activityId":"...","hotProductId":"..."}.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("store_code", getIntent().getStringExtra("store_code"));
        params.put("activityId", getIntent().getStringExtra("activityId"));
        params.put("hotProductId", getIntent().getStringExtra("hotProductId"));
        JSONObject paramsJO = Utils.mapToJSONObject(params);
        params.clear();
        params.put("requestData", paramsJO.toString());
        request.addParams(params);
        sendRequest(request);
    }
    
    
    /**
     * Copies baokuanDetail into the page; it runs after every successful detail response.
     */
    private void initViewData() {
        LinearLayout goods_cat_layout = (LinearLayout) findViewById(R.id.goods_cat_layout);
        View viewVisible = findViewById(R.id.viewVisible);
        // A missing product type is stored as "1", so later checks and the Product built for
        // purchase always see a value.
        if(baokuanDetail.getProduct_type() == null){
            baokuanDetail.setProduct_type("1");
        }
        // Types "3" and "4" are the only case that makes the category layout and the divider
        // visible; nothing here hides them again.
        if("3".equals(baokuanDetail.getProduct_type()) || "4".equals(baokuanDetail.getProduct_type())){
            goods_cat_layout.setVisibility(View.VISIBLE);
            viewVisible.setVisibility(View.VISIBLE);
        }
        SpannableString sale_num_per_month_tvStr = Utils.changTextColor(R.string.sale_num_per_month,
                baokuanDetail.getProductSalesNum(), "#666666",mContext);
        sale_num_per_month_tv.setText(sale_num_per_month_tvStr);
        
        SpannableString baozhen_tvStr = Utils.changTextColor(R.string.baozhen_str,
                baokuanDetail.getAuthorizeIntro(), "#999999",mContext);
        baozhen_tv.setText(baozhen_tvStr);
        
        goods_name_tv.setText(baokuanDetail.getPRODUCT_NAME());
        goods_des_tv.setText(baokuanDetail.getProductIntro());
        price_tv1.setText(baokuanDetail.getPRICE());
        price_tv2.setText(mContext.getString(R.string.guonei_price_str, baokuanDetail.getMarketPrice()));
        country_flag_tv.setText("产地：" + baokuanDetail.getProductionPlace());
        
        SpannableString content = Utils.changTextColor(R.string.delivery_cost_str,
                baokuanDetail.getDeliverIntro(), "#fc4749",mContext);
        
        delivery_cost_tv.setText(content);
        // The duties line is filled with an empty value rather than a figure from the response.
        duties_tv.setText(getString(R.string.duties_str, ""));
        // Maps the status to the button: "end" gives 活动结束, "ing" gives 立即抢购 and "toBegin" gives
        // 敬请期待; any other value leaves the text and colour unchanged. The status must not be null,
        // or equals throws.
        strBaokuanStatus = baokuanDetail.getActivityStatus();
        if(strBaokuanStatus.equals("end")){
            tvPurch.setText("活动结束");
            tvPurch.setBackgroundResource(R.color.baokuan_buy_end);
        }
        else if(strBaokuanStatus.equals("ing")){
            tvPurch.setText("立即抢购");
            tvPurch.setBackgroundResource(R.color.baokuan_buy_ing);
        }
        else if(strBaokuanStatus.equals("toBegin")){
            tvPurch.setText("敬请期待");
            tvPurch.setBackgroundResource(R.color.baokuan_buy_begain);
        }
        // Stored for the purchase dialog, which receives them when it is first constructed.
        strInventory = baokuanDetail.getINVENTORY();
        strMaxPurchNum = baokuanDetail.getMAX_PURCH_NUM();

        findViewById(R.id.random_product_layout).setVisibility(View.GONE);
        
        // Each image URL becomes one AdItem for the carousel.
        ArrayList<String> imgs = baokuanDetail.getProduct_img_list();
        // 每次刷新详情时重新填充图片列表
        adList.clear();
        for(String imageUrl : imgs){
            AdItem adItem = new AdItem();
            adItem.setAdPicUrl(imageUrl);
            adList.add(adItem);
        }
        // The indicator is laid out again before the adapter receives the new list.
        indic.requestLayout();
        viewFlowAdapter.setData(adList);
        
    }
    
    /**
     * All three start empty and are overwritten by each detail response.
     */
    private String strBaokuanStatus = "";
    private String strInventory = "";
    private String strMaxPurchNum = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            // Purchase button handler.
            case R.id.text3:
                if(Utils.isLogin(this)){
                    ShowUtils.showToast("需要登录");
                }else{
                    // A finished or not-yet-started activity ignores the tap, so no dialog opens.
                    if (strBaokuanStatus.equals("end") || strBaokuanStatus.equals("toBegin"))
                    {
                        return;
                    }

                    // The dialog is built once, with the inventory and purchase limit known at
                    // that moment, and is reused on later taps.
                    if(receiveTaskDialog == null){
                        receiveTaskDialog = new BaokuanReceiveDialog(this,strInventory,strMaxPurchNum);
                        receiveTaskDialog.setBaokuanCallBackInterface(new BaokuanReceiveDialog.BaokuanCallBackInterface() {
                            @Override
                            public void callBack(int receiveCount) {
                                curProduct = new Product();
                                curProduct.setPrice(baokuanDetail.getPRICE());
                                curProduct.setProuct_name(baokuanDetail.getPRODUCT_NAME());
                                curProduct.setSku_id(baokuanDetail.getSKU_ID());
                                curProduct.setProduct_img(baokuanDetail.getHOT_IMG_URL());
                                curProduct.setProduct_click_num(String.valueOf(receiveCount));
                                curProduct.setStore_code(baokuanDetail.getStoreId());
                                curProduct.setTrade_type(baokuanDetail.getTradeType());
                                curProduct.setProduct_type(baokuanDetail.getProduct_type());
                                curProduct.setTrade_type_name(baokuanDetail.getTrade_type_name());
                                curPayNum = receiveCount;
                                // Passing 2 selects the buy-now branch in the stock check
                                // response.
                                checkProductStockNum(2);
                            }
                        });
                    }
                    receiveTaskDialog.showPopWindow(findViewById(R.id.text3));
                }
                
                break;
            default:
                break;
        }
    }
    // 检查商品的库存
    private void checkProductStockNum(final int whichBtn) {
        showWaitingDialog();
        // With productClickNum at 100 or more no request is sent; the waiting dialog is closed and
        // a limit toast is shown.
        if(productClickNum >= 100){
            hideWaitingDialog();
            ShowUtils.showToast("亲，最多只能购买100件哦~");
        }else{
            JSONObject jsonObject = new JSONObject();
            JSONArray productInfo = new JSONArray();
            int num = 0;
            // whichBtn 1 asks for one more than productClickNum; any other value uses the dialog's
            // curPayNum.
            if(whichBtn == 1){
                num = productClickNum + 1;
            }else {
                num = curPayNum;
            }
            try {
                String sku_id = baokuanDetail.getSKU_ID();
                String product_name = baokuanDetail.getPRODUCT_NAME();
                JSONObject tempJsonObject = new JSONObject();
                tempJsonObject.put("sku_id", sku_id);
                tempJsonObject.put("num", num);
                tempJsonObject.put("product_name", product_name);
                productInfo.put(tempJsonObject);
                jsonObject.put("product_info", productInfo);
                // The member id comes from the application's current user item.
                jsonObject.put("member_id", ZhaiGlobalApplication.getInstance().getUserItem().getMember_id());
                // Marks the item as a hot product for the stock service.
                jsonObject.put("product_type", "hotProduct");
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("requestData", jsonObject.toString());
            CheckProductStockNumRequest request = new CheckProductStockNumRequest(Request.Method.POST,
                    ServerUrl.URL_CHECK_PRODUCT_STOCKNUM,
                    CheckProductStockNumRequest.ProductStockNum.class, new Response.Listener<CheckProductStockNumRequest.ProductStockNum>() {

                        @Override
                        public void onResponse(Request<?> request,
                                CheckProductStockNumRequest.ProductStockNum response) {
                            hideWaitingDialog();
                            // Only code 1 counts as success; for any other code only the waiting
                            // dialog is closed.
                            if (response.code == 1) {
                                if (whichBtn == 1) {
                                } else if (whichBtn == 2) {//立即购买
                                    if(curProduct.getProduct_type() == null){
                                        curProduct.setProduct_type("1");
                                    }
                                    // Types "3" and "4" are capped by order total: price times
                                    // quantity may not exceed 1000 unless only one piece is
                                    // bought. For example, 350 × 3 = 1050 is refused, but a single
                                    // piece at 1200 goes through. unitPrice holds the unit
                                    // price here, and parseDouble/parseInt throw if price or count
                                    // is not numeric.
                                    if("3".equals(curProduct.getProduct_type()) || "4".equals(curProduct.getProduct_type())){
                                        Double unitPrice =  0d;
                                        Double  totalPrice = 0d ;
                                        unitPrice = Double.parseDouble(curProduct.getPrice());
                                        int click_num = Integer.parseInt(curProduct.getProduct_click_num());
                                        totalPrice = totalPrice +  unitPrice * click_num;
                                        if(click_num != 1 && totalPrice > 1000){
                                            hideWaitingDialog();
                                            ShowUtils.showToast("您购买的海外商品总价超过1000元\n请减少商品购买数量");
                                            return;
                                        }
                                    }
                                    // The single checked product goes to the payment screen with
                                    // the "hot" flag, and the quantity dialog is closed
                                    // afterwards.
                                    ArrayList<Product> products= new ArrayList<Product>();
                                    products.add(curProduct);
                                    OrderPayActivity.skipToOrderPayActivity(BaokuanGoodsDetailActivity.this,products,"hot");
                                    receiveTaskDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(Request<?> request,
                                VolleyError error) {
                            hideWaitingDialog();
                            // A CommonFailError with code 0 gets the modal stock dialog and other
                            // codes get a toast; any other error type only closes the waiting
                            // dialog.
                            if (error instanceof CommonFailError) {
                                int code = ((CommonFailError) error)
                                        .getQbDataModel().getCode();
                                String strmsg = error.getMessage();
                                if (code == 0) {
                                    showStockDialog(strmsg);
                                } else {
                                    ShowUtils.showToast(strmsg);
                                }

                            }

                        }
                    });
            request.addParams(params);
            sendRequest(request);
        }
    }

    private Product curProduct = null;
    BaokuanReceiveDialog receiveTaskDialog = null;
    
    /**
     * Shows the server message in a dialog that a touch outside does not close; its confirm button
     * dismisses it.
     */
    protected void showStockDialog(String strmsg) {
        final Dialog stockDialog = new Dialog(this,R.style.BankListDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods, null);
        TextView mbutton = (TextView) view.findViewById(R.id.adv_dialog_no);
        mbutton.setText("确定");
        TextView adv_dialog_title = (TextView) view
                .findViewById(R.id.adv_dialog_title);
        adv_dialog_title.setText("提示");
        adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
        TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);
        tv.setVisibility(View.VISIBLE);
        tv.setText(strmsg);
        ImageView mimg = (ImageView) view.findViewById(R.id.adv_dialog_image);
        mimg.setBackgroundResource(R.drawable.dialog_failure);
        stockDialog.setContentView(view);
        stockDialog.setCanceledOnTouchOutside(false);
        mbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockDialog.dismiss();
            }
        });
        stockDialog.show();
    }
    
    
    @Override
    public void backToTop() {
        // Scrolls the detail scroll view back to its top.
        lazyScrollView.scrollTo(0, 0);
    }
    
    /**
     * Maps the four info links to their ServerUrl pages and opens them in BaseHtmlActivity; an id
     * not listed leaves url empty, and the page is still opened.
     */
    class ZhicaiOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            String url = "";
            switch (v.getId()) {
                case R.id.zhicai_tv:
                    url = ServerUrl.ZHICAI_URL;
                    break;
                case R.id.wuliu_tv:
                    url = ServerUrl.EXPRESS_URL;
                    break;
                case R.id.price_tv:
                    url = ServerUrl.PRICE_URL;
                    break;
                case R.id.tuihuan_tv:
                    url = ServerUrl.SEVENDAY_URL;
                    break;

            }
            Intent intent = new Intent(mContext, BaseHtmlActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
    

}
