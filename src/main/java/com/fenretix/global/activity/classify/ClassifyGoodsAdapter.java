/*
 * Renders goods rows for a category list and handles add-to-cart from each row. getView inflates
 * or reuses a row with a ViewHolder. bindView then fills in the name, origin, intro, price,
 * struck-through market price and a sale-count line, and installs a cart-button listener. That
 * listener compares the application's store code with the store IDs already in the cart database:
 * if the cart is non-empty and none of its IDs match, it asks before clearing the cart; otherwise
 * it adds directly through AddGoodUtil's animation toward endView.
 */
package com.fenretix.global.activity.classify;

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

public class ClassifyGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    private List<GoodsItem> goods = null;
    Bitmap defaultBitmap = null;
    private AddGoodUtil addGoodUtil;
    private String distance = "";
    private String storeName = "";
    ImageFetcher imageFetcher;

    /**
     * Target of the add-to-cart animation. Every click reads this field when it happens, so
     * replacing it also affects rows that are already bound.
     */
    private View endView;

    // 用于判断门店是否改变
    boolean isStoreChange = true;
    /**
     * Like isStoreChange, this field is overwritten on every cart tap rather than kept per row.
     */
    String strStoreId = "";

    /**
     * Both constructors do the same setup and differ only in the host type, each of which supplies
     * getImageFetcher.
     */
    public ClassifyGoodsAdapter(BaseActivity context, List<GoodsItem> goods, View view) {
        mContext = context;
        this.goods = goods;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_small);
        imageFetcher = context.getImageFetcher();
        endView = view;
    }

    public ClassifyGoodsAdapter(BaseFragmentActivity context, List<GoodsItem> goods, View view) {
        mContext = context;
        this.goods = goods;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_small);
        imageFetcher = context.getImageFetcher();
        endView = view;
    }

    /**
     * Must be called before any cart button is tapped, since the click handler calls addGoodUtil
     * without a null check.
     */
    public void setAddGoodUtil(AddGoodUtil addGoodUtil) {
        this.addGoodUtil = addGoodUtil;
    }

    /**
     * A null argument is ignored, keeping the previous animation target.
     */
    public void setEndView(View view) {
        if (view != null) {
            endView = view;
        }
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView good_name_tv;
        public TextView country_flag_tv;
        public TextView price_tv;
        public TextView price_des_tv;
        public TextView good_des_tv;
        public ImageView imageView;
        public TextView adr_tv;
        public ImageView gouwuche;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.task_img);
            gouwuche = (ImageView) view.findViewById(R.id.gouwuche_btn);
            country_flag_tv = (TextView) view.findViewById(R.id.country_flag_tv);
            good_name_tv = (TextView) view.findViewById(R.id.good_name_tv);
            good_des_tv = (TextView) view.findViewById(R.id.good_des_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            price_des_tv = (TextView) view.findViewById(R.id.price_des_tv);
            adr_tv = (TextView) view.findViewById(R.id.adr_tv);
        }
    }

    private void bindView(final int position, View view, final ViewHolder holder) {

        StoreItem storeItem = ZhaiGlobalApplication.getInstance().getStoreItem();
        distance = storeItem.getDistance();
        final GoodsItem good = goods.get(position);
        String imgUrl = good.getProduct_img();
        ZhaiGlobalApplication.mBitmapUtils.display(holder.imageView, imgUrl);
        holder.country_flag_tv.setText(good.getProduct_from());
        holder.good_name_tv.setText(good.getProuct_name());
        // trim() requires a non-null intro; a null value throws here.
        holder.good_des_tv.setText(good.getProduct_intro().trim());
        holder.price_tv.setText("￥" + good.getPrice());
        holder.price_des_tv.setText("￥" + good.getMarket_price());
        // setFlags replaces every paint flag, so strike-through and anti-aliasing are passed
        // together to keep smooth text.
        holder.price_des_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        String saleNum = good.getProduct_sale_num_all();

        SpannableString numStr = Utils.changTextColor(R.string.good_list_add_str, saleNum, "#666666", mContext);
        String distanceText = TextUtils.isEmpty(distance) ? "" : distance + " KM ";
        storeName = good.getStore_name1();
        String strAdr = distanceText + storeName + " ";
        SpannableStringBuilder addStr = new SpannableStringBuilder(strAdr);
        addStr.clear();
        String needStr = "来自官方旗舰店     ";
        addStr.append(needStr);
        // Clears any compound drawables a recycled row may carry before the line is finished with
        // the sale-count span.
        holder.adr_tv.setCompoundDrawables(null, null, null, null);
        addStr.append(numStr);
        holder.adr_tv.setText(addStr);
        // A new listener is set on each bind because rows are recycled. It captures this
        // position's good and holder, so the tap acts on the row currently shown.
        holder.gouwuche.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts true and becomes false when the cart is empty or any stored ID equals the
                // current store code. For example, cart IDs [A] with current code B keep it true
                // and open the dialog, while [A, B] with B sets it false.
                isStoreChange = true;
                List<String> list = new ArrayList<String>();
                DataService dataService = new DataService(mContext);
                list = dataService.getCartStoreIdList();
                strStoreId = ZhaiGlobalApplication.getInstance().store_code;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (strStoreId != null && strStoreId.equals(list.get(i))) {
                            isStoreChange = false;
                            break;
                        }
                    }

                } else {
                    isStoreChange = false;
                }

                // With no current store code, the good is added without checking the store.
                if (TextUtils.isEmpty(strStoreId)) {
                    addGoodUtil.setAnim(holder.gouwuche, endView, good);
                } else if (isStoreChange) {

                    Dialog dialog = new AlertDialog.Builder(mContext)
                            .setMessage("由于定位商铺改变，是否删除购物车内的历史商品并添加新商品到购物车")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    DataService dataService = new DataService(mContext);
                                    // Yes deletes every cart entry and resets the application's
                                    // cart count to 0 before adding. It then sends a count-changed
                                    // broadcast with 1 through ShoppingCarNumChangeReceiver.
                                    dataService.delCart();
                                    ZhaiGlobalApplication.getInstance().setmCartNum(0);
                                    addGoodUtil.setAnim(holder.gouwuche, endView, good);
                                    ShoppingCarNumChangeReceiver.sendNumChanged(mContext, 1);
                                }

                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 点击"No"后不做任何操作
                                }
                            }).create();
                    dialog.show();
                } else {
                    addGoodUtil.setAnim(holder.gouwuche, endView, good);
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
        View view = convertView;
        ViewHolder holder = null;

        // New rows store their holder as the tag and recycled rows read it back, so bindView
        // always receives the holder that belongs to the view.
        if (view == null) {
            view = mInflater.inflate(R.layout.classify_goodslist_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(position, view, holder);

        return view;
    }

}
