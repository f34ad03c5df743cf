/*
 * Feeds a list of BaokuanProduct items into an AdapterView, inflating baokuan_goodslist_item rows
 * and reusing them through a ViewHolder kept in each row's tag. getView either inflates a new row
 * or takes the recycled one, then bindView fills it from the product at that position. The
 * zhuangtai string given at construction decides for every row how the stock count and the end
 * marker are shown. Inventory only matters when zhuangtai is neither "end" nor "toBegin".
 */
package com.fenretix.global.activity.shouye;

import android.app.Activity;
import android.content.Context;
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
import com.fenretix.global.activity.BaseFragmentActivity;
import com.fenretix.global.bean.BaokuanProduct;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.utils.TextUtils;
import com.fenretix.global.utils.Utils;

import java.util.List;

public class BaokuanAdapter extends BaseAdapter {

	private Activity mContext;

	private List<BaokuanProduct> goods = null;
	private LayoutInflater mInflater;
	Bitmap defaultBitmap = null;
	ImageFetcher imageFetcher;

	private String distance = "";
	private String storeName = "";

	boolean isStoreChange = true;

	String strStoreId = "";

	/**
	 * Compared with "end" and "toBegin" in bindView on every row; it must not be null, since
	 * equals is called on it.
	 */
	String zhuangtai = "";

	public BaokuanAdapter(BaseFragmentActivity context, List<BaokuanProduct> goods, String zhuangtai) {
		this.mContext = context;
		this.goods = goods;
		this.zhuangtai = zhuangtai;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// ViewHolder is stored as the tag; otherwise the tag already holds the holder made when
		// that row was first inflated.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.baokuan_goodslist_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		bindView(position, view, viewHolder);
		return view;
	}

	/**
	 * Caches a row's child views once per inflated row, so binding a recycled row skips the
	 * findViewById lookups.
	 */
	private class ViewHolder {

		public ImageView imageView;
		public TextView good_name_tv;
		public TextView good_des_tv;
		public TextView price_tv;
		public TextView price_des_tv;
		public ImageView good_end_iv;
		public TextView good_num_tv;
		public ImageView good_num_iv;
		public TextView adr_tv;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.task_img);
			good_end_iv = (ImageView) view.findViewById(R.id.end_iv);
			good_num_tv = (TextView) view.findViewById(R.id.sheng_num_tv);
			good_num_iv = (ImageView) view.findViewById(R.id.sheng_num_iv);
			good_name_tv = (TextView) view.findViewById(R.id.good_name_tv);
			good_des_tv = (TextView) view.findViewById(R.id.good_des_tv);
			price_tv = (TextView) view.findViewById(R.id.price_tv);
			price_des_tv = (TextView) view.findViewById(R.id.price_des_tv);
			adr_tv = (TextView) view.findViewById(R.id.adr_tv);
		}
	}

	private void bindView(final int position, View view,
			final ViewHolder viewHolder) {

		// The application-wide store item is read again on every bind; getStoreItem must not
		// return null here.
		StoreItem storeItem = ZhaiGlobalApplication.getInstance().getStoreItem();
		distance = storeItem.getDistance();

		final BaokuanProduct good = goods.get(position);

		String imgUrl = good.getHOT_IMG_URL();
		ZhaiGlobalApplication.mBitmapUtils.display(viewHolder.imageView, imgUrl);
		viewHolder.good_name_tv.setText(good.getPRODUCT_NAME());
		viewHolder.good_des_tv.setText(good.getProductIntro());

		viewHolder.price_tv.setText("￥"+good.getPRICE());
		// Example: with zhuangtai "end", both stock views are hidden and the end image is shown,
		// whatever the inventory; any value other than "end" or "toBegin" falls through to the
		// inventory check below.
		if(zhuangtai.equals("end")){
			viewHolder.good_num_tv.setVisibility(View.GONE);
			viewHolder.good_num_iv.setVisibility(View.GONE);
			viewHolder.good_end_iv.setVisibility(View.VISIBLE);
		}else if(zhuangtai.equals("toBegin")){
			viewHolder.good_num_tv.setVisibility(View.GONE);
			viewHolder.good_num_iv.setVisibility(View.GONE);
		}else{
			// Inventory is a string compared with "0": "0" shows the end image, while "5" shows
			// "仅剩 5 件" with its icon and makes the end image invisible rather than gone, so it
			// still takes its space.
			if(good.getINVENTORY().equals("0")){
				viewHolder.good_end_iv.setVisibility(View.VISIBLE);
				viewHolder.good_num_iv.setVisibility(View.GONE);
				viewHolder.good_num_tv.setVisibility(View.GONE);
			}else{
				viewHolder.good_end_iv.setVisibility(View.INVISIBLE);
				viewHolder.good_num_iv.setVisibility(View.VISIBLE);
				viewHolder.good_num_tv.setVisibility(View.VISIBLE);
				viewHolder.good_num_tv.setText("仅剩 "+good.getINVENTORY()+" 件");
			}
		}
		viewHolder.price_des_tv.setText("￥"+good.getMarketPrice());
		// The strike-through marks the market price as the old price; setFlags replaces all of the
		// paint's flags, so anti-aliasing is set again alongside it.
		viewHolder.price_des_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		String saleNum=good.getProductSalesNum();
		SpannableString numStr=Utils.changTextColor(R.string.good_list_add_str, saleNum, "#666666", mContext);
		String s = TextUtils.isEmpty(distance) ? "" : distance + " KM ";
		storeName = good.getINVENTORY();
		SpannableStringBuilder addStr = new SpannableStringBuilder(s
				+ storeName + " ");
		// The builder is emptied right after it is made, so the row's address line ends up as the
		// fixed flagship-store text followed by the result of Utils.changTextColor for the sales
		// count.
		addStr.clear();
		addStr.append("来自官方旗舰店     ");
		// Clearing the compound drawables keeps a recycled row from showing any drawable left on
		// adr_tv.
		viewHolder.adr_tv.setCompoundDrawables(null, null, null, null);
		addStr.append(numStr);
		viewHolder.adr_tv.setText(addStr);
	}
}
