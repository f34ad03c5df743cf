/*
 * Inflates one cart product row and holds its checkbox, image, name, price, delete icon and
 * quantity control, so callers can fill in and wire the row without looking the views up again.
 */
package com.fenretix.global.activity.shoppingcart;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.views.NumberControlEx;

/**
 * 单项商品布局
 *
 */
public class CartGoodInfoView {
    public View view;
    public CheckBox ckSelect; //单项商品选择
    public ImageView ivGoodImage; //商品图片
    public TextView tvGoodName; //商品名称
    public TextView tvGoodPrice; //商品价格
    public ImageView ivDetlet; //商品删除按钮
    public NumberControlEx goodCount; //商品数量
    public CartGoodInfoView(Context context) {
    	view = View.inflate(context, R.layout.shopping_item_list, null);
    	ckSelect = (CheckBox) view.findViewById(R.id.ckSelect);
    	ivGoodImage = (ImageView) view.findViewById(R.id.task_img);
    	tvGoodName = (TextView) view.findViewById(R.id.tvShoppingName);
    	tvGoodPrice = (TextView) view.findViewById(R.id.tvShoppingPrice);
    	ivDetlet = (ImageView) view.findViewById(R.id.ivDetlet);
    	goodCount = (NumberControlEx) view.findViewById(R.id.item_cart_numbercontrol);
		// The holder is stored as the row view's tag, so code that has only the view can get these
		// fields back with getTag.
		view.setTag(this);
    }
}
