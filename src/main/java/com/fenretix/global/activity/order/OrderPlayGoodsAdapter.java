/*
 * Feeds a ListView one row per Product; each row shows the product image, name, price with a ￥
 * prefix and quantity with a × prefix. getView reuses recycled rows and keeps their looked-up
 * child views in a ViewHolder stored as the row's tag. bindView then fills that holder from the
 * product at the row's position. The adapter holds the list passed in, not a copy.
 */
package com.fenretix.global.activity.order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.fenretix.global.bean.Product;

import java.util.List;

public class OrderPlayGoodsAdapter extends BaseAdapter {
	private List<Product> goods = null;
	private LayoutInflater mInflater;
	private Activity mContext;
	Bitmap defaultBitmap = null;

    ImageFetcher imageFetcher;
	
	/**
	 * Takes a BaseActivity rather than any Context because it reads that activity's image fetcher,
	 * which must be set up before this constructor runs.
	 */
	public OrderPlayGoodsAdapter(BaseActivity context,List<Product> goods) {
		super();
		this.mContext = context;
		this.goods = goods;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_small);
		imageFetcher = context.getImageFetcher();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with a product if the list order
		// changes.
		return position;
	}

	private void bindView(int position,View convertView,
	        ViewHolder holder) {
		Product product = goods.get(position);
        String imgUrl = product.getProduct_img();
        // The image is loaded by the application-wide mBitmapUtils, not by the imageFetcher held
        // in this adapter.
        ZhaiGlobalApplication.mBitmapUtils.display(holder.goodImg, imgUrl);
        holder.goodName.setText(product.getProuct_name());
        // For example, a price of 12.5 shows as "￥ 12.5", with a space after the sign.
        holder.goodPrice.setText("￥ "+product.getPrice());
        // The quantity comes from getProduct_click_num; a value of 2 shows as "×2".
        holder.goodNum.setText("×"+product.getProduct_click_num());
	}

	@Override
	public int getCount() {
		return goods.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a row is inflated and its holder
		// attached. Otherwise the holder saved in the tag is reused and the findViewById calls are
		// not repeated.
		if( convertView==null )
		{
		    // Inflated with a null parent, so layout params set on the item's root in XML are not
		    // applied.
		    convertView = mInflater.inflate(R.layout.item_order_pay_products,null);
		    holder = new ViewHolder(convertView);
		    convertView.setTag(holder);
		}
		else{
		    holder = (ViewHolder)convertView.getTag();
		}
		bindView(position, convertView,holder);
		return convertView;
	}

	private class ViewHolder{
	    ImageView goodImg;
	    TextView goodPrice;
	    TextView goodName;
	    TextView goodNum;
	    
	    public ViewHolder(View convertView){
	        goodImg = (ImageView)convertView.findViewById(R.id.item_order_child_img);
	        goodPrice = (TextView)convertView.findViewById(R.id.item_order_child_price);
	        goodName = (TextView)convertView.findViewById(R.id.item_order_child_name);
	        goodNum = (TextView)convertView.findViewById(R.id.item_order_child_num);
	    }
	}
}
