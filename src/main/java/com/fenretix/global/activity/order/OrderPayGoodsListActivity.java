/*
 * Shows the products of an order as a list. Callers start it with skipToOrderPayGoodsListActivity,
 * which puts the list under the "payGoods" extra that initViews reads back. initData then builds
 * the image fetcher and hands the list to an OrderPlayGoodsAdapter.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Product;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;

/**
 * 订单商品详情
 */
public class OrderPayGoodsListActivity extends BaseActivity implements View.OnClickListener
{
    private ArrayList<Product> goodsItems = new ArrayList<Product>();
    private OrderPlayGoodsAdapter goodsAdapter;
    private ListView goodsListView;
	
	@Override
	public void initViews(Context cxt, View view)
	{
	    // The key must match the one used in skipToOrderPayGoodsListActivity; the list read here
	    // replaces the empty one the field starts with.
	    goodsItems = getIntent().getParcelableArrayListExtra("payGoods");
	    titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
        titleBar.setTitle("商品清单");
        titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
        goodsListView = (ListView)findViewById(R.id.goods_listview);
	}

	@Override
	public void initData()
	{
	    // This must come before the adapter is built, because the adapter's constructor asks this
	    // activity for its image fetcher.
	    mImageFetcher = new ImageFetcher(this);
        mImageFetcher.addImageCache(this);
        goodsAdapter = new OrderPlayGoodsAdapter(this, goodsItems);
        goodsListView.setAdapter(goodsAdapter);
	}
	
	@Override
	public void bindListener()
	{
	    titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClickListener(View v) {
                finish();
            }
        });
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public int getLayoutId()
	{
		return R.layout.order_pay_goods_list;
	}

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;
        }
    }
    
    public static void skipToOrderPayGoodsListActivity(Context context, ArrayList<Product> payGoods){
        Intent goodsIntent = new Intent(context, OrderPayGoodsListActivity.class);
        goodsIntent.putParcelableArrayListExtra("payGoods", payGoods);
        context.startActivity(goodsIntent);
    }
    
    @Override
    public void backToTop(){
        goodsListView.scrollTo(0, 0);
        goodsListView.setSelection(0);
    }
}
