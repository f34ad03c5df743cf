/*
 * Shows one product's detail screen and lets the user add it to the cart or buy it at once.
 * getGoodsDetail runs from initData and from every onResume. It posts the intent's store_code,
 * tag_id, sku_id and product_class_id and stores the reply in goodDetailItem. initViewData then
 * fills the text views, two recommendation tiles and the image carousel from that reply.
 * DataService reports the cart through getCartNum into dataProducts, which tells the detail
 * handler how many of this sku the cart already holds. Both purchase buttons pass through
 * checkProductStockNum, which needs goodDetailItem to be set by an earlier detail response.
 */
package com.fenretix.global.activity.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fenretix.global.bean.CheckProductStockNumRequest;
import com.fenretix.global.bean.Product;
import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.AdItem;
import com.fenretix.global.model.GoodDetailItem;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.net.GoodDetailRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.AddGoodUtil;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.TextUtils;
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
 * Serves as the click listener for the purchase buttons, recommendation tiles and share view, and
 * as the DataService callback that receives the cart count and product list.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, DataService.CartNumCallback {
    private TextView sale_num_per_month_tv;
    private TextView baozhen_tv;
    private View goods_share_tv;
    private LayersLayout layersLayout;
    private LazyScrollView lazyScrollView;
    private TextView goods_name_tv;
    private TextView goods_des_tv;
    private TextView price_tv1;
    private TextView price_tv2;
    private TextView country_flag_tv;
    private TextView delivery_cost_tv;
    private TextView duties_tv;
    private View zhicai_tv;
    private View wuliu_tv;
    private View price_tv;
    private View tuihuan_tv;
    private TextView tuijian_good_tv1;
    private TextView tuijian_good_tv2;
    private ImageView tuijian_good_img1;
    private ImageView tuijian_good_img2;
    private View tuijian_good_layout1;
    private View tuijian_good_layout2;
    /******************** ViewFlow ********************/
    private ViewFlow viewFlow;
    private ViewFlowAdapter viewFlowAdapter;
    private GoodDetailItem goodDetailItem = null;

    /**
     * Quantity of this sku counted as already in the cart. It is set from dataProducts on each
     * detail response and raised by one after each accepted add. It is reset to 0 when the cart is
     * cleared, and checkProductStockNum refuses any purchase once it reaches 100.
     */
    private int productClickNum = 0;
    private DataService mDataService;
    /**
     * Copy of the cart products from the latest getCartNum callback; replaced as a whole on each
     * callback.
     */
    private ArrayList<Product> dataProducts = new ArrayList<Product>();
    /**
     * Built from goodDetailItem when the quantity dialog confirms; read by the buy-now branch of
     * checkProductStockNum.
     */
    private Product curProduct = null;
    /**
     * Quantity chosen in the quantity dialog, sent as the stock-check count in buy-now mode.
     */
    private int curPayNum = 1;

    private View go_to_car;
    private AddGoodUtil addGoodUtil;

    /**
     * Carousel items, cleared and refilled on every detail response so a reload replaces the
     * images instead of appending.
     */
    private ArrayList<AdItem> adList = new ArrayList<AdItem>();
    private ArrayList<Object> mList = null;

    /**
     * Both are recomputed on every add-to-cart click before they are read, so values left from an
     * earlier click never matter.
     */
    boolean isStoreChange = true;
    String strStoreId = "";

    public static final String ACTION_GOODS_PRICE_CHANGED = "goods_price_changed";
    CircleFlowIndicator indic;

    private TextView gouwuche_tv;
    /**
     * Counts how many times the scroll view reported reaching the bottom.
     */
    private int miFirst = 0;

    @Override
    public int getLayoutId() {
        return R.layout.goods_detail_activity;
    }

    @Override
    public void initViews(Context context, View root) {
        // Created before initData, which calls getCartSum on it.
        mDataService = new DataService(this);

        View back_to_top_img = findViewById(R.id.back_to_top_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back_to_top_img.getLayoutParams();
        // Lifts the back-to-top button 70 dp above the bottom edge, converted to pixels for the
        // device.
        layoutParams.bottomMargin = Utils.dpToPixel(mContext, 70);

        // Given the window's decor view, so the add-to-cart animation is drawn relative to the
        // whole window.
        addGoodUtil = new AddGoodUtil(this, getWindow().getDecorView());

        titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
        titleBar.setTitle("商品详情");
        titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
        titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
        titleBar.setRightAction(TitleBarLayout.RightAction.ICON, R.drawable.good_detail_gouwuche_icon);
        gouwuche_tv = (TextView) titleBar.findViewById(R.id.count_tv);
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
        // The add-to-cart button, kept as the start point of the fly-to-cart animation.
        go_to_car = findViewById(R.id.text2);
    }

    @Override
    public void bindListener() {

        // text2 runs the add-to-cart flow and text3 opens the quantity dialog for buying at once;
        // both are handled in onClick.
        findViewById(R.id.text2).setOnClickListener(this);
        findViewById(R.id.text3).setOnClickListener(this);
        goods_share_tv.setOnClickListener(this);
        titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClickListener(View v) {
                onBackPressed();
            }
        });

        titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {

            @Override
            public void onRightClickListener(View v) {

                Intent intent = new Intent(mContext, ShoppingCartActivity.class);
                mContext.startActivity(intent);
            }
        });
        // One shared listener serves the four information links; it picks the page by view id.
        ZhicaiOnClickListener zhicaiOnClickListener = new ZhicaiOnClickListener();
        zhicai_tv.setOnClickListener(zhicaiOnClickListener);
        wuliu_tv.setOnClickListener(zhicaiOnClickListener);
        price_tv.setOnClickListener(zhicaiOnClickListener);
        tuihuan_tv.setOnClickListener(zhicaiOnClickListener);
        addGoodUtil.setAnimationCallback(new AddGoodUtil.AnimationCallback() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd(GoodsItem goodDetailItem) {

                ZhaiGlobalApplication.getInstance().insertOneToCartNum();
                titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());

                mDataService.addToCart(goodDetailItem.getSku_id(), "", 1, goodDetailItem.getStore_id());
            }

        });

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
                // miFirst keeps counting on later bottom reaches, so the equality test stays false
                // and the page is not reloaded.
                miFirst++;
                // load the HTML detail only the first time the bottom is reached
                if (miFirst == 1) {
                    WebView wv_web = (WebView) findViewById(R.id.wv_web);

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // setInitialScale takes a percentage. A screen 1080 px wide gives 1080 / 6 -
                    // 20 = 160 percent. Together with the wide viewport and overview mode, this
                    // sizes the HTML relative to the screen width.
                    wv_web.setInitialScale(dm.widthPixels / 6 - 20);
                    wv_web.getSettings().setUseWideViewPort(true);
                    wv_web.getSettings().setLoadWithOverviewMode(true);
                    // Needs goodDetailItem from a finished detail request; the product HTML is
                    // loaded as a string with no base URL.
                    String sDetail = goodDetailItem.getProduct_detail();
                    wv_web.loadDataWithBaseURL(null, sDetail, "text/html", "utf-8", null);
                }
            }
        });
    }

    @Override
    protected void onResume() {

        // Refreshes the badge, asks DataService for the cart again and reloads the detail each
        // time the screen returns. This refreshes the price and the per-sku cart quantity after
        // the user visits the cart or payment screen.
        super.onResume();
        titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
        mDataService.getCartSum(this);
        getGoodsDetail();
    }

    @Override
    public void initData() {
        // One ImageFetcher with an image cache is shared by AddGoodUtil and, through
        // getImageFetcher, by the carousel adapter.
        mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        mDataService.getCartSum(this);
        addGoodUtil.setImageFetcher(mImageFetcher);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        layersLayout = (LayersLayout) findViewById(R.id.layerslayout);
        indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlowAdapter = new ViewFlowAdapter(this, viewFlow);
        viewFlowAdapter.setImageFetcher(getImageFetcher());
        viewFlow.setFlowIndicator(indic);

        // The carousel is set up here with no images yet; initViewData supplies them later through
        // setData, and auto-play starts right away.
        viewFlow.setAdapter(viewFlowAdapter);
        viewFlow.setSelection(ViewFlowAdapter.MAX_VIEW);
        viewFlow.setCanScroll(false);
        viewFlow.setDateCount(ViewFlowAdapter.DEFAULT_AMOUNT);
        viewFlow.setTimeSpan(ViewFlowAdapter.AUTO_PALY_FLOW);
        viewFlow.startAutoFlowTimer();
        layersLayout.setView(viewFlow);
        getGoodsDetail();

    }

    /**
     * Packs the item's store id, sku id and class id plus the caller's tag id into extras, which
     * getGoodsDetail reads back as request parameters. The recommendation tiles reuse this to open
     * another detail screen under the same tag.
     */
    public static void skipToGoodsDetailActivity(Context mContext, String tag_id, GoodsItem goodDetailItem) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("store_code", goodDetailItem.getStore_id());
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("sku_id", goodDetailItem.getSku_id());
        intent.putExtra("product_class_id", goodDetailItem.getProduct_class_id());
        mContext.startActivity(intent);
    }

    /**
     * The waiting dialog is hidden by the success handler; failures go to the inherited
     * mErrorListener.
     */
    private void getGoodsDetail() {
        showWaitingDialog();
        GoodDetailRequest request = new GoodDetailRequest(Request.Method.POST, ServerUrl.URL_GOODDETAIL,
                GoodDetailItem.class, new Response.Listener<GoodDetailItem>() {

                    @Override
                    public void onResponse(Request<?> request, GoodDetailItem goodDetailItem) {
                        hideWaitingDialog();
                        // Stored in the field before the loop, because the loop compares cart
                        // entries against the field.
                        GoodsDetailActivity.this.goodDetailItem = goodDetailItem;
                        // The quantity is taken from the cart list that getCartNum fills. If
                        // several entries share the sku, the last one wins; if none match, it is
                        // 0. parseInt throws on a non-numeric count.
                        productClickNum = 0;
                        for (int i = 0; i < dataProducts.size(); i++) {
                            Product product = dataProducts.get(i);
                            if (product.getSku_id().equals(GoodsDetailActivity.this.goodDetailItem.getSku_id())) {
                                productClickNum = Integer.parseInt(product.getProduct_click_num());
                            }
                        }
                        initViewData();

                    }

                }, mErrorListener);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("store_code", getIntent().getStringExtra("store_code"));
        params.put("tag_id", getIntent().getStringExtra("tag_id"));
        params.put("sku_id", getIntent().getStringExtra("sku_id"));
        params.put("product_class_id", getIntent().getStringExtra("product_class_id"));

        // The same map is reused: the four extras become a JSON object, then the map is cleared
        // and carries only requestData, the JSON text of that object.
        JSONObject paramsJO = Utils.mapToJSONObject(params);
        params.clear();
        params.put("requestData", paramsJO.toString());
        request.addParams(params);

        sendRequest(request);
    }

    private void initViewData() {
        LinearLayout goods_cat_layout = (LinearLayout) findViewById(R.id.goods_cat_layout);
        View viewVisible = findViewById(R.id.viewVisible);
        // Defaulting a missing type to "1" keeps the type non-null. The buy-now path later copies
        // it into curProduct and calls equals on it.
        if (goodDetailItem.getProduct_type() == null) {
            goodDetailItem.setProduct_type("1");
        }
        // Types "3" and "4" show the extra category layout. These views are only ever switched on
        // here, so once shown they stay visible on later reloads.
        if ("3".equals(goodDetailItem.getProduct_type()) || "4".equals(goodDetailItem.getProduct_type())) {
            goods_cat_layout.setVisibility(View.VISIBLE);
            viewVisible.setVisibility(View.VISIBLE);
        }
        SpannableString sale_num_per_month_tvStr = Utils.changTextColor(R.string.sale_num_per_month,
                goodDetailItem.getProduct_sale_num_all(), "#666666", mContext);
        sale_num_per_month_tv.setText(sale_num_per_month_tvStr);

        SpannableString baozhen_tvStr = Utils.changTextColor(R.string.baozhen_str, goodDetailItem.getAuthorize_intro(),
                "#999999", mContext);
        baozhen_tv.setText(baozhen_tvStr);
        goods_name_tv.setText(goodDetailItem.getProuct_name());
        goods_des_tv.setText(goodDetailItem.getProduct_intro());

        price_tv1.setText(goodDetailItem.getPrice());
        price_tv2.setText(mContext.getString(R.string.guonei_price_str, goodDetailItem.getMarket_price()));
        country_flag_tv.setText("产地：" + goodDetailItem.getProduct_from());
        SpannableString content = Utils.changTextColor(R.string.delivery_cost_str, goodDetailItem.getDeliver_info(),
                "#fc4749", mContext);

        delivery_cost_tv.setText(content);

        duties_tv.setText(getString(R.string.duties_str, goodDetailItem.getCustoms_intro()));

        // At least two recommendations are needed and only the first two are used; with fewer, the
        // whole section is hidden. Each tile's tag holds its item for onClick to open.
        ArrayList<GoodDetailItem> randomGoods = goodDetailItem.getRandom_product_list();
        if (randomGoods != null && randomGoods.size() >= 2) {
            GoodDetailItem goodDetailItem1 = randomGoods.get(0);
            ZhaiGlobalApplication.mBitmapUtils.display(tuijian_good_img1, goodDetailItem1.getProduct_img());
            tuijian_good_tv1.setText(goodDetailItem1.getProuct_name());
            tuijian_good_layout1.setTag(goodDetailItem1);
            GoodDetailItem goodDetailItem2 = randomGoods.get(1);
            ZhaiGlobalApplication.mBitmapUtils.display(tuijian_good_img2, goodDetailItem2.getProduct_img());
            tuijian_good_tv2.setText(goodDetailItem2.getProuct_name());
            tuijian_good_layout2.setTag(goodDetailItem2);
        } else {
            findViewById(R.id.random_product_layout).setVisibility(View.GONE);
        }
        AdItem adItem = null;
        ArrayList<String> imgs = goodDetailItem.getProduct_img_list();
        // Each image URL becomes one carousel item. The indicator is laid out again before the
        // adapter gets the new list.
        adList.clear();
        for (String imgUrl : imgs) {
            adItem = new AdItem();
            adItem.setAdPicUrl(imgUrl);
            adList.add(adItem);
        }
        indic.requestLayout();
        viewFlowAdapter.setData(adList);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuijian_good_layout1:
                // The tag is set only by initViewData, when the reply carried two or more
                // recommendations.
                GoodDetailItem goodDetailItem1 = (GoodDetailItem) v.getTag();
                skipToGoodsDetailActivity(mContext, getIntent().getStringExtra("tag_id"), goodDetailItem1);
                break;

            case R.id.tuijian_good_layout2:
                GoodDetailItem goodDetailItem2 = (GoodDetailItem) v.getTag();
                skipToGoodsDetailActivity(mContext, getIntent().getStringExtra("tag_id"), goodDetailItem2);
                break;

            case R.id.goods_share_tv:
                break;
            case R.id.text3:
                if (Utils.isLogin(this)) {
                    ShowUtils.showToast("需要登录");
                    return;
                }

                // The dialog is created once and reused. Each confirm builds curProduct from the
                // current goodDetailItem and the chosen count, then runs the stock check in
                // buy-now mode (2).
                if (receiveTaskDialog == null) {
                    receiveTaskDialog = new GoodReceiveDialog(this);
                    // 初始化pop对象
                    receiveTaskDialog.setCallBackInterface(new GoodReceiveDialog.CallBackInterface() {

                        @Override
                        public void callBack(int num) {

                            curProduct = new Product();
                            curProduct.setPrice(goodDetailItem.getPrice());
                            curProduct.setProuct_name(goodDetailItem.getProuct_name());
                            curProduct.setSku_id(goodDetailItem.getSku_id());
                            curProduct.setProduct_img(goodDetailItem.getProduct_img());
                            // The count is stored as text and parsed back with Integer.parseInt in
                            // the price-cap check.
                            curProduct.setProduct_click_num(num + "");
                            curProduct.setStore_code(goodDetailItem.getStore_id());
                            curProduct.setTrade_type(goodDetailItem.getTrade_type());
                            curProduct.setTrade_type_name(goodDetailItem.getTrade_type_name());
                            curProduct.setProduct_type(goodDetailItem.getProduct_type());
                            curPayNum = num;
                            checkProductStockNum(2);

                        }
                    });
                }
                receiveTaskDialog.showPopWindow(findViewById(R.id.bottom_layout));

                break;
            case R.id.text2:

                ArrayList<String> storeList = new ArrayList<String>();
                storeList = mDataService.getCartStoreIdList();
                // The cart's store ids are compared with the application's current store_code;
                // only a non-empty cart without that store counts as a store change.
                strStoreId = ZhaiGlobalApplication.getInstance().store_code;
                isStoreChange = true;
                // An empty cart, or a cart that already holds the current store, skips the confirm
                // dialog.
                if (storeList.size() > 0) {
                    for (int i = 0; i < storeList.size(); i++) {
                        String strStore = storeList.get(i);
                        if (strStoreId.equals(strStore)) {

                            isStoreChange = false;
                            break;
                        }
                    }
                } else {
                    isStoreChange = false;
                }

                // With an empty store code the add goes ahead directly, whatever the comparison
                // found.
                if (TextUtils.isEmpty(strStoreId)) {
                    checkProductStockNum(1);
                    return;
                }

                if (isStoreChange) {
                    Dialog del_dialog = new AlertDialog.Builder(mContext)
                            .setMessage("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Confirming clears the whole cart, the application count, the
                                    // local list and productClickNum before the stock check. The
                                    // check therefore sends quantity 1, and a broadcast then
                                    // announces the new count.
                                    DataService mDataService = new DataService(mContext);
                                    mDataService.delCart();
                                    ZhaiGlobalApplication.getInstance().setmCartNum(0);
                                    dataProducts.clear();
                                    productClickNum = 0;
                                    checkProductStockNum(1);
                                    ShoppingCarNumChangeReceiver.sendNumChanged(mContext, 1);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                                // Declining does nothing: the cart is kept and the item is not
                                // added.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();

                    del_dialog.show();
                } else {
                    checkProductStockNum(1);
                }

                break;
        }
    }

    GoodReceiveDialog receiveTaskDialog = null;

    /**
     * whichBtn 1 is add to cart and 2 is buy now. The cap is checked before any request, so at 100
     * both modes are refused. For example, 99 in the cart still allows one more add, which sends
     * 100.
     */
    private void checkProductStockNum(final int whichBtn) {
        showWaitingDialog();
        if (productClickNum >= 100) {
            hideWaitingDialog();
            ShowUtils.showToast("亲，最多只能购买100件哦~");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray productInfo = new JSONArray();
        int num = 0;
        // Add-to-cart sends the total the cart would hold after the add, not the increment: with 2
        // already in the cart it sends 3. Buy-now sends the dialog's count.
        if (whichBtn == 1) {
            num = this.productClickNum + 1;
        } else {
            num = this.curPayNum;
        }
        // The body has the form {"product_info":[{"sku_id":…,"num":…,"product_name":…}]}. A
        // JSONException is only printed, and the request is still sent with whatever was built.
        try {

            String sku_id = goodDetailItem.getSku_id();
            String product_name = goodDetailItem.getProuct_name();
            JSONObject tempJsonObject = new JSONObject();
            tempJsonObject.put("sku_id", sku_id);
            tempJsonObject.put("num", num);
            tempJsonObject.put("product_name", product_name);
            productInfo.put(tempJsonObject);
            jsonObject.put("product_info", productInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("requestData", jsonObject.toString());

        CheckProductStockNumRequest request = new CheckProductStockNumRequest(Request.Method.POST,
                ServerUrl.URL_CHECK_PRODUCT_STOCKNUM, CheckProductStockNumRequest.ProductStockNum.class,
                new Response.Listener<CheckProductStockNumRequest.ProductStockNum>() {

                    @Override
                    public void onResponse(Request<?> request, CheckProductStockNumRequest.ProductStockNum response) {
                        hideWaitingDialog();

                        // Only code 1 goes on. Any other code just closes the waiting dialog.
                        int code = response.code;
                        if (code == 1) {
                            if (whichBtn == 1) {
                                // The animation runs from the add button to the title bar's cart
                                // icon. productClickNum rises now, while the cart count rises when
                                // the animation ends.
                                addGoodUtil.setAnim(go_to_car, titleBar.getRightImageView(), goodDetailItem);
                                productClickNum = productClickNum + 1;
                            } else if (whichBtn == 2) {
                                // For types "3" and "4" the total is price times count. One unit
                                // passes at any price, but more than one unit must total at most
                                // 1000. For example, price 600 with count 2 gives 1200 and is
                                // refused, while count 1 at 1500 is allowed. parseDouble throws if
                                // the price text is not numeric.
                                if (curProduct.getProduct_type().equals("3") || curProduct.getProduct_type().equals("4")) {
                                    Double cash = 0.0;
                                    Double price=0.0;
                                    price = Double.parseDouble(curProduct.getPrice());
                                    int click_num=Integer.parseInt(curProduct.getProduct_click_num());
                                    cash=cash+price*click_num;
                                    if(click_num!=1){
                                       if(cash>1000.0){
                                        hideWaitingDialog();
                                        ShowUtils.showToast("您购买的海外商品总价超过1000元\n请减少商品购买数量");
                                        return;
                                       }
                                    }

                                }
                                // The payment screen gets a one-product list. The bought quantity
                                // is also stored in the local cart, and the application count
                                // grows by curPayNum.
                                ArrayList<Product> products = new ArrayList<Product>();
                                products.add(curProduct);
                                OrderPayActivity.skipToOrderPayActivity(GoodsDetailActivity.this, products, "");
                                receiveTaskDialog.dismiss();
                                DataService mDataService = new DataService(mContext);
                                mDataService.addToCart(goodDetailItem.getSku_id(), "", curPayNum,
                                        goodDetailItem.getStore_id());
                                ZhaiGlobalApplication.getInstance().setmCartNum(
                                        ZhaiGlobalApplication.getInstance().getmCartNum() + curPayNum);
                            }

                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(Request<?> request, VolleyError error) {

                        hideWaitingDialog();
                        String strmsg = error.getMessage();
                        // A dialog with the server's message appears only for error code -16.
                        // Other errors only close the waiting dialog.
                        if (error.errorCode == -16) {
                            hideWaitingDialog();
                           showStockDialog(strmsg);
                        }

                    }

                });
        request.addParams(params);
        sendRequest(request);
    }

    /**
     * Modal message dialog built from the nogoods layout. Touching outside does not close it; only
     * its confirm button does.
     */
    protected void showStockDialog(final String strmsg) {
        final Dialog tostdialog = new Dialog(this, R.style.BankListDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods, null);
        TextView mbutton = (TextView) view.findViewById(R.id.adv_dialog_no);

         mbutton.setText("确定");
        TextView adv_dialog_title = (TextView) view.findViewById(R.id.adv_dialog_title);
        adv_dialog_title.setText("提示");
        adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));
        TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);
        tv.setVisibility(View.VISIBLE);
        tv.setText(strmsg);
        ImageView bt = (ImageView) view.findViewById(R.id.adv_dialog_image);
        bt.setBackgroundResource(R.drawable.dialog_failure);
        tostdialog.setContentView(view);
        tostdialog.setCanceledOnTouchOutside(false);
        mbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tostdialog.dismiss();
            }
        });
        tostdialog.show();
    }

    @Override
    public void backToTop() {
        // Scrolls the detail view back to the top.
        lazyScrollView.scrollTo(0, 0);
    }

    @Override
    public void getCartNum(int num, ArrayList<Product> list) {

        mApplication.setmCartNum(num);
        dataProducts.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Product product = list.get(i);
                dataProducts.add(product);
            }
        }

    }

    /**
     * Maps each of the four information links to its ServerUrl page and opens it in
     * BaseHtmlActivity under the "url" extra. It is registered only on those four ids, so url is
     * always set before use.
     */
    class ZhicaiOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String url = null;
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
