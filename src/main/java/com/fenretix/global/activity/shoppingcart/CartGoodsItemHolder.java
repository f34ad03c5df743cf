/*
 * Inflates the layout for one group of cart products and holds its group checkbox, type icon and
 * label, the edit, total and purchase texts, and a LinearLayout container.
 */
package com.fenretix.global.activity.shoppingcart;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

/**
 * 一组商品布局
 *
 */
public class CartGoodsItemHolder {
	public View view;
    public CheckBox ckTradeTypeSeclect;
    public ImageView ivTradeType;
	public TextView tvTradeType;
	public TextView tvEdit;
	public TextView tvTotal;
	public TextView tvPurchase;
    public LinearLayout mCartGoodInfoLinearLayout;

	public CartGoodsItemHolder(Context context){
		view = View.inflate(context, R.layout.shopping_item_holder, null);
		ckTradeTypeSeclect = (CheckBox) view.findViewById(R.id.ckTradeTypeSeclect);
		ivTradeType = (ImageView) view.findViewById(R.id.ivTradeType);
		tvTradeType = (TextView) view.findViewById(R.id.tvTradeType);
		tvEdit = (TextView) view.findViewById(R.id.tvEdit);
		tvTotal = (TextView) view.findViewById(R.id.tvTotal);
		tvPurchase = (TextView) view.findViewById(R.id.tvPurchase);
		mCartGoodInfoLinearLayout = (LinearLayout) view.findViewById(R.id.cart_good_info);
		// Tagging the inflated view with this holder lets a caller that has only the view recover
		// these fields through getTag.
		view.setTag(this);
	}
}
