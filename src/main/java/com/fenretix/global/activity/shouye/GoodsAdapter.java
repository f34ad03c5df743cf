/*
 * Binds a shared list of GoodsItem to recycled goodslist_item rows and handles each row's
 * add-to-cart button. Each row shows the image, origin, name, trimmed intro, price and
 * struck-through market price, plus an address line made of a fixed label and the sold count. A
 * cart tap compares the app's current store_code with the store ids already in the local cart. If
 * the code is empty, the cart is empty or the code matches, the add animation runs at once;
 * otherwise the user is first asked whether to empty the cart. setAddGoodUtil must be called
 * before any cart tap, because every path that adds uses addGoodUtil.
 */
package com.fenretix.global.activity.shouye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.fenretix.global.activity.BaseFragmentActivity;
import com.fenretix.global.broadcast.ShoppingCarNumChangeReceiver;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.utils.AddGoodUtil;
import com.fenretix.global.utils.TextUtils;
import com.fenretix.global.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:首页列表适配器
 * 
 */
public class GoodsAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's changes show once notifyDataSetChanged is called.
	 */
	private List<GoodsItem> goods = null;
	private Activity mContext;
	Bitmap defaultBitmap = null;
	private LayoutInflater mInflater;
	ImageFetcher imageFetcher;
	private AddGoodUtil addGoodUtil;
	/**
	 * Target of the add-to-cart animation, passed to AddGoodUtil.setAnim on every add.
	 */
	private View endView;
	private String distance = "";
	private String storeName = "";
	/**
	 * Working state for the latest cart tap, overwritten on each click rather than kept per row.
	 */
	boolean isStoreChange = true;
	String strStoreId = "";

	public GoodsAdapter(BaseActivity context, List<GoodsItem> list, View view) {
		mContext = context;
		goods = list;
		 mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
		endView = view;
	}

	/**
	 * Same setup as the BaseActivity constructor, for hosts that are a BaseFragmentActivity.
	 */
	public GoodsAdapter(BaseFragmentActivity context, List<GoodsItem> list,
			View view) {
		mContext = context;
		goods = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
		endView = view;
	}

	public void setAddGoodUtil(AddGoodUtil addGoodUtil) {
		this.addGoodUtil = addGoodUtil;
	}

	public void setEndView(View endView) {
		// A null argument is ignored, which keeps the view given to the constructor.
		if (null != endView) {
			this.endView = endView;
		}
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	private void bindView(int position, View convertView, final ViewHolder holder) {
		StoreItem storeItem = ZhaiGlobalApplication.getInstance()
				.getStoreItem();
		// Read from the app-wide store item on every bind.
		distance = storeItem.getDistance();
		final GoodsItem good = goods.get(position);
		String productImg =good.getProduct_img();
		ZhaiGlobalApplication.mBitmapUtils.display(holder.imageView, productImg);
		holder.country_flag_tv.setText(good.getProduct_from());
		holder.good_name_tv.setText(good.getProuct_name());
		holder.good_des_tv.setText(good.getProduct_intro().trim());
		holder.price_tv.setText("￥" + good.getPrice());
		holder.price_des_tv.setText("￥" + good.getMarket_price());
		// setFlags replaces all the paint flags, leaving strike-through and anti-alias on each
		// bind.
		holder.price_des_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// 已售多少件
		String saleNum = good.getProduct_sale_num_all();
		// Inserts the sale count into the good_list_add_str resource, colored #666666 by
		// Utils.changTextColor.
		SpannableString spanStr = Utils.changTextColor(
				R.string.good_list_add_str, saleNum, "#666666", mContext);
		String str_distance = TextUtils.isEmpty(distance) ? "" : distance
				+ " KM ";
		storeName = good.getStore_name1();
		SpannableStringBuilder builder = new SpannableStringBuilder(str_distance
				+ storeName + " ");
		builder.clear();
		builder.append("来自官方旗舰店     ");
		holder.adr_tv.setCompoundDrawables(null, null, null, null);
		builder.append(spanStr);
		holder.adr_tv.setText(builder);

		// A new listener is attached on every bind, so the button of a recycled row always acts on
		// the good at its current position.
		holder.gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				/**
				 * 区分购物车中是否已存在店铺
				 */
				List<String> strStoreIds = new ArrayList<String>();
				DataService db = new DataService(mContext);
				strStoreIds = db.getCartStoreIdList();
				strStoreId = ZhaiGlobalApplication.getInstance().store_code;
				isStoreChange = true;
				// Example: the cart holds stores A and B; current code B finds a match and adds
				// directly, current code C sets isStoreChange and asks first, and an empty cart
				// never asks.
				if (strStoreIds.size() > 0) {
					for (int i = 0; i < strStoreIds.size(); i++) {
						if (strStoreId.equals(strStoreIds.get(i))) {
							isStoreChange = false;
							break;
						}
					}
				} else {
					isStoreChange = false;
				}
				// An empty current store code skips the store comparison's result and adds
				// directly.
				if (TextUtils.isEmpty(strStoreId)) {
					addGoodUtil.setAnim(holder.gouwuche, endView, good);
				} else {
					if (isStoreChange) {
						AlertDialog alertDialog = null;
						alertDialog = new AlertDialog.Builder(mContext)

								.setMessage("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车")
								.setPositiveButton(
										"Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												DataService db = new DataService(
														mContext);
												// Yes empties the stored cart and resets the
												// in-memory count to 0 before animating, then calls
												// sendNumChanged with 1.
												db.delCart();
												ZhaiGlobalApplication.getInstance().setmCartNum(0);
												addGoodUtil.setAnim(
														holder.gouwuche,
														endView, good);
												ShoppingCarNumChangeReceiver
														.sendNumChanged(
																mContext, 1);
											}
										})
								.setNegativeButton(
										"No",
										new DialogInterface.OnClickListener() {
											// No leaves the cart unchanged, and the dialog closes.
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create();
						alertDialog.show();
					} else {
						addGoodUtil.setAnim(holder.gouwuche, endView, good);
					}
				}
			}
		});
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when there is no recycled view; the ViewHolder kept in the tag
		// lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goodslist_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, holder);
		return convertView;
	}

	private class ViewHolder {

		public ImageView imageView;
		public ImageView gouwuche;

		public TextView country_flag_tv;
		public TextView good_name_tv;
		public TextView good_des_tv;
		public TextView price_tv;
		public TextView price_des_tv;
		public TextView adr_tv;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.task_img);
			gouwuche = (ImageView) view.findViewById(R.id.gouwuche_btn);
			country_flag_tv = (TextView) view
					.findViewById(R.id.country_flag_tv);
			good_name_tv = (TextView) view.findViewById(R.id.good_name_tv);
			good_des_tv = (TextView) view.findViewById(R.id.good_des_tv);
			price_tv = (TextView) view.findViewById(R.id.price_tv);
			price_des_tv = (TextView) view.findViewById(R.id.price_des_tv);
			adr_tv = (TextView) view.findViewById(R.id.adr_tv);
		}
	}

}
