/*
 * Turns each GoodsItem in the activity's shared list into a row of search_goodslist_item and binds
 * it again whenever the row scrolls into view. getView inflates a row only when no recycled view
 * is offered and caches its child views in a ViewHolder kept in the view's tag. bindView fills the
 * image through the application-wide bitmap utility, shows the price with the market price struck
 * through, and builds an address line of fixed text followed by the colored sale count.
 */
package com.fenretix.global.activity.search;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.utils.TextUtils;
import com.fenretix.global.utils.Utils;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {

	private Activity mContext;
	/**
	 * Held by reference, so getCount and getItem see the activity's clear and addAll once
	 * notifyDataSetChanged is called.
	 */
	private List<GoodsItem> goods = null;
	Bitmap defaultBitmap = null;
	private String distance = "";
	private String storeName = "";
	private LayoutInflater mInflater;
	boolean isStoreChange = true;
	String strStoreId = "";
	ImageFetcher imageFetcher;
	
	public SearchGoodsAdapter(BaseActivity context,
			List<GoodsItem> goods, View parentView) {
		this.mContext = context;
		this.goods = goods;
		mInflater =(LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
	}

	public SearchGoodsAdapter(SearchGoodsActivity searchGoodsActivity,
			List<GoodsItem> goods) {
		this.mContext = searchGoodsActivity;
		this.goods = goods;
		mInflater =(LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(searchGoodsActivity.getResources(),
				R.drawable.def_img_small);
		imageFetcher = searchGoodsActivity.getImageFetcher();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows shift.
		return position;
	}
	

	/**
	 * Looks up the row's child views once per inflated row, so recycled rows skip the findViewById
	 * calls.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public TextView country_flag_tv;
		public TextView good_name_tv;
		public TextView good_des_tv;
		public TextView price_tv;
		public TextView price_des_tv;
		public TextView adr_tv;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.task_img);
			country_flag_tv = (TextView) view.findViewById(R.id.country_flag_tv);
			good_name_tv = (TextView) view.findViewById(R.id.good_name_tv);
			good_des_tv = (TextView) view.findViewById(R.id.good_des_tv);
			price_tv = (TextView) view.findViewById(R.id.price_tv);
			price_des_tv = (TextView) view.findViewById(R.id.price_des_tv);
			adr_tv = (TextView) view.findViewById(R.id.adr_tv);
		}
	}
	
	
	private void bindView(int position, View convertView, ViewHolder holder){
		StoreItem storeItem = ZhaiGlobalApplication.getInstance().getStoreItem();
		// Read from the application's current store on every bind.
		distance = storeItem.getDistance();
		final GoodsItem good = goods.get(position);
		
		String imgUrl = good.getProduct_img();
		ZhaiGlobalApplication.mBitmapUtils.display(holder.imageView,imgUrl);
		holder.country_flag_tv.setText(good.getProduct_from());
		holder.good_name_tv.setText(good.getProuct_name());
		holder.good_des_tv.setText(good.getProduct_intro().trim());
		
		holder.price_tv.setText("￥" + good.getPrice());
		holder.price_des_tv.setText("￥" + good.getMarket_price());
		// setFlags replaces all paint flags with exactly these two, so setting them on each bind
		// gives the same result on a recycled row.
		holder.price_des_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);		//中划线
		String saleNum = good.getProduct_sale_num_all();
		
		SpannableString numStr = Utils.changTextColor(R.string.good_list_add_str, saleNum, "#666666",mContext);
		String distanceStr = TextUtils.isEmpty(distance)? "" : distance + " KM ";
		storeName = good.getStore_name1();
		SpannableStringBuilder addStr = new SpannableStringBuilder(distanceStr+storeName+" ");
		addStr.clear();
		addStr.append("来自官方旗舰店     ");
		holder.adr_tv.setCompoundDrawables(null, null, null, null);
		addStr.append(numStr);
		holder.adr_tv.setText(addStr);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflated without a parent; the ViewHolder goes into the tag so a later getView can reuse
		// it.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.search_goodslist_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for fresh and recycled rows alike, so every field is overwritten and nothing from a
		// previous item remains.
		bindView(position, convertView, holder);
		return convertView;
	}
}
