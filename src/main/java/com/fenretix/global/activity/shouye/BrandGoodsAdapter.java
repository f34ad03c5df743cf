/*
 * Binds GoodsItem entries to brand_goodslist_item rows in an AdapterView and lets each row's cart
 * button add its product to the shopping cart. getView recycles rows through a ViewHolder kept in
 * the tag, and bindView fills the texts and installs a click listener for each row. On a tap, the
 * cart's store ids from DataService are checked against the application's current store_code, and
 * a mismatch makes the adapter ask the user before it clears the cart. The actual add, with its
 * animation toward endView, is handed to the AddGoodUtil, so setAddGoodUtil must be called before
 * any cart button is tapped.
 */
package com.fenretix.global.activity.shouye;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

public class BrandGoodsAdapter extends BaseAdapter {

	private Activity mContext;

	private List<GoodsItem> goods = null;
	private LayoutInflater mInflater;
	Bitmap defaultBitmap = null;
	ImageFetcher imageFetcher;

	private String distance = "";
	private String storeName = "";
	private AddGoodUtil addGoodUtil;
	private View endView;
	boolean isStoreChange = true;

	String strStoreId = "";

	/**
	 * Both constructors do the same work and differ only in the activity type that supplies
	 * getImageFetcher.
	 */
	public BrandGoodsAdapter(BaseActivity context, List<GoodsItem> goods, View endView) {
		this.mContext = context;
		this.goods = goods;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
		this.endView = endView;
	}

	public BrandGoodsAdapter(BaseFragmentActivity context, List<GoodsItem> goods, View endView) {
		this.mContext = context;
		this.goods = goods;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
		this.endView = endView;
	}

	public void setAddGoodUtil(AddGoodUtil addGoodUtil) {
		this.addGoodUtil = addGoodUtil;
	}

	/**
	 * A null argument leaves the current end view in place, so the target set at construction
	 * survives.
	 */
	public void setEndView(View endView) {
		if (endView != null)
			this.endView = endView;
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
		// A null convertView means a new row must be inflated and given its ViewHolder as the tag;
		// a recycled row reuses the holder already stored there.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.brand_goodslist_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		bindView(position, view, viewHolder);
		return view;
	}

	private class ViewHolder {

		public ImageView imageView;
		public TextView good_name_tv;
		public TextView good_des_tv;
		public TextView price_tv;
		public TextView price_des_tv;
		public TextView adr_tv;
		public TextView country_flag_tv;
		public ImageView gouwuche;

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

	private void bindView(final int position, View view,
			final ViewHolder viewHolder) {

		// The store item is read again on every bind and must not be null here.
		StoreItem storeItem = ZhaiGlobalApplication.getInstance()
				.getStoreItem();
		distance = storeItem.getDistance();

		final GoodsItem good = goods.get(position);

		String imgUrl = good.getProduct_img();
		ZhaiGlobalApplication.mBitmapUtils.display(viewHolder.imageView,
				imgUrl);
		viewHolder.country_flag_tv.setText(good.getProduct_from());
		viewHolder.good_name_tv.setText(good.getProuct_name());
		// The intro is trimmed before display, so getProduct_intro must not return null.
		viewHolder.good_des_tv.setText(good.getProduct_intro().trim());

		viewHolder.price_tv.setText("￥" + good.getPrice());
		viewHolder.price_des_tv.setText("￥" + good.getMarket_price());
		// setFlags replaces all of the paint's flags, so anti-aliasing is set together with the
		// strike-through on the market price.
		viewHolder.price_des_tv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		String saleNum = good.getProduct_sale_num_all();
		SpannableString numStr = Utils.changTextColor(
				R.string.good_list_add_str, saleNum, "#666666", mContext);
		String s = TextUtils.isEmpty(distance) ? "" : distance + " KM ";
		storeName = good.getStore_name1();
		SpannableStringBuilder addStr = new SpannableStringBuilder(s
				+ storeName + " ");
		// The builder is emptied right after it is made, so adr_tv shows only the fixed
		// flagship-store text followed by the colored sales count.
		addStr.clear();
		addStr.append("来自官方旗舰店     ");
		viewHolder.adr_tv.setCompoundDrawables(null, null, null, null);
		addStr.append(numStr);
		viewHolder.adr_tv.setText(addStr);

		// A fresh listener is set on every bind and replaces the one from the row's previous
		// product, so a recycled row adds the product it now shows.
		viewHolder.gouwuche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ArrayList<String> strList = new ArrayList<String>();
				DataService ds = new DataService(mContext);
				// The cart's store ids are read anew from the database on each tap, so the check
				// reflects the cart as it is at that moment.
				strList = ds.getCartStoreIdList();

				// isStoreChange and strStoreId are adapter fields shared by all rows and
				// overwritten on every tap.
				strStoreId = ZhaiGlobalApplication.getInstance().store_code;

				// the cart counts as another store's unless its store list holds the current one
				isStoreChange = true;
				// Example: cart ids ["A","B"] with store_code "B" clear the flag, and the product
				// is added directly; with "C" the flag stays set and the dialog appears. An empty
				// cart never counts as a change.
				if (strList.size() > 0) {
					for (int i = 0; i < strList.size(); i++) {
						if (strStoreId.equals(strList.get(i))) {
							isStoreChange = false;
							break;
						}
					}
				} else {
					isStoreChange = false;
				}

				// With no current store code, the product is added without any store check or
				// dialog, whatever stores the cart holds.
				if (TextUtils.isEmpty(strStoreId)) {
					addGoodUtil.setAnim(viewHolder.gouwuche, endView, good);
				} else {
					if (isStoreChange) {

						Dialog dialog = new AlertDialog.Builder(mContext)
								.setMessage("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车")
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Yes deletes the whole cart and sets the
												// application's cart count to 0 before adding, then
												// sends 1 through
												// ShoppingCarNumChangeReceiver.sendNumChanged.
												DataService ds = new DataService(
														mContext);
												ds.delCart();
												ZhaiGlobalApplication.getInstance().setmCartNum(0);
												addGoodUtil.setAnim(
														viewHolder.gouwuche,
														endView, good);
												ShoppingCarNumChangeReceiver
														.sendNumChanged(
																mContext, 1);
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {

											// No only dismisses the dialog; the cart and the
											// product stay as they were.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										}).create();

						dialog.show();

					} else {
						addGoodUtil.setAnim(viewHolder.gouwuche, endView, good);
					}
				}
			}
		});

	}
}
