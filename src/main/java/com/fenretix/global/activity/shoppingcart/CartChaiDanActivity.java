/*
 * Shows the cart's products in up to five groups inside a window sized like a dialog, and keeps
 * checkout locked until every group is confirmed. initData reads five product lists from the
 * launching intent, hides each group that is missing or empty, and marks that group as done in
 * mChecked. Each group's create button marks its group as done. For groups one, two and five this
 * happens only if checkProductsCash finds the group total is at most 1000; otherwise
 * showCashAlertDialog shows a warning instead. Once all five flags are true the settle button
 * turns red and becomes enabled, and clicking it merges every group into one list for
 * OrderPayActivity.
 */
package com.fenretix.global.activity.shoppingcart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.fenretix.global.R;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.order.OrderPayActivity;
import com.fenretix.global.bean.Product;
import com.fenretix.global.database.DataService;
import com.fenretix.global.views.ScrollListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * @描述: 订单拆分
 */
public class CartChaiDanActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, DataService.CartNumCallback, View.OnClickListener {
	private RelativeLayout mCartContainer;
	private CheckBox mCheckBox;
	private TextView mDelete;
	private TextView mSubmit;

	HttpHandler<String> mHttpHandler;
	private Map<String, String> maps;

	private TextView mOrderNum;
	private TextView mOrderCash;
	private BitmapUtils mBitmapUtils;
	private DataService mDataService;

	private ProductAdapter mProductAdapter1;
	private ProductAdapter mProductAdapter2;
	private ProductAdapter mProductAdapter3;
	private ProductAdapter mProductAdapter4;
	private ProductAdapter mProductAdapter5;
	private ScrollListView mListView1;
	private ScrollListView mListView2;
	private ScrollListView mListView3;
	private ScrollListView mListView4;
	private ScrollListView mListView5;
	private LinearLayout layoutPorducts1;
	private LinearLayout layoutPorducts2;
	private LinearLayout layoutPorducts3;
	private LinearLayout layoutPorducts4;
	private LinearLayout layoutPorducts5;
	private Button btncreat1;
	private Button btncreat2;
	private Button btncreat3;
	private Button btncreat4;
	private Button btncreat5;
	private Button btnAccount;
	private ImageView mbtnClose;
	private Handler dialogHandler = new Handler();
	/**
	 * Built fresh on each settle click from the non-empty groups, in group order one to five.
	 */
	private ArrayList<Product> payProducts;

	/**
	 * These initial empty lists are replaced in initData by the intent extras, which may be null,
	 * so every later use checks for null first.
	 */
	private ArrayList<Product> productsList1 = new ArrayList<Product>();
	private ArrayList<Product> productsList2 = new ArrayList<Product>();
	private ArrayList<Product> productsList3 = new ArrayList<Product>();
	private ArrayList<Product> productsList4 = new ArrayList<Product>();
	private ArrayList<Product> productsList5 = new ArrayList<Product>();

	/**
	 * One flag per group, where index 0 to 4 matches productsList1 to productsList5. A flag is
	 * true when its group is empty or its create button has succeeded. Settle is enabled only when
	 * all five are true.
	 */
	private Boolean[] mChecked = { false, false, false, false, false };

	Double totalCash = 0.0; // 总价
	int totalGoods = 0; // 商品总数
	DecimalFormat cashDF = new DecimalFormat("0.00");

	@Override
	public int getLayoutId() {
		return R.layout.shopping_chaidan;
	}

	@Override
	public void initViews(Context context, View contentView) {
		// Sizes the window to 85% of the screen width and 80% of its height. For example, a 1080
		// by 1920 display gives a 918 by 1536 window, because the int casts drop any fraction.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = getWindow()
                .getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.80); // 高度设置为屏幕的0.8
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		getWindow().setAttributes(p); // 设置生效
		mbtnClose = (ImageView) findViewById(R.id.btnClose);

		// 底部结算按钮
		btnAccount = (Button) findViewById(R.id.btnAccount);
		// Settle starts gray and disabled. It is enabled later by onClick once every flag is set,
		// or at the end of initData when only group one has products.
		btnAccount.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.button_corner_gray_bg));
		btnAccount.setTextColor(getResources().getColor(
                R.color.gray_chaidan_text_bg));
		btnAccount.setEnabled(false);

		layoutPorducts1 = (LinearLayout) findViewById(R.id.layoutPorducts1);
		layoutPorducts2 = (LinearLayout) findViewById(R.id.layoutPorducts2);
		layoutPorducts3 = (LinearLayout) findViewById(R.id.layoutPorducts3);
		layoutPorducts4 = (LinearLayout) findViewById(R.id.layoutPorducts4);
		layoutPorducts5 = (LinearLayout) findViewById(R.id.layoutPorducts5);
		mListView1 = (ScrollListView) findViewById(R.id.lvPorducts1);
		mListView2 = (ScrollListView) findViewById(R.id.lvPorducts2);
		mListView3 = (ScrollListView) findViewById(R.id.lvPorducts3);
		mListView4 = (ScrollListView) findViewById(R.id.lvPorducts4);
		mListView5 = (ScrollListView) findViewById(R.id.lvPorducts5);

		btncreat1 = (Button) findViewById(R.id.btncreat1);
		btncreat2 = (Button) findViewById(R.id.btncreat2);
		btncreat3 = (Button) findViewById(R.id.btncreat3);
		btncreat4 = (Button) findViewById(R.id.btncreat4);
		btncreat5 = (Button) findViewById(R.id.btncreat5);
	}

	/**
	 * Routes the close, settle and all five create buttons to onClick, which tells them apart by
	 * view id.
	 */
	@Override
	public void bindListener() {
		mbtnClose.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		btncreat1.setOnClickListener(this);
		btncreat2.setOnClickListener(this);
		btncreat3.setOnClickListener(this);
		btncreat4.setOnClickListener(this);
		btncreat5.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The keys must match those written by skipToCartChaiDanActivity. A null list and an empty
		// list are treated the same way below.
		productsList1 = getIntent().getParcelableArrayListExtra("productsList1");
		productsList2 = getIntent().getParcelableArrayListExtra("productsList2");
		productsList3 = getIntent().getParcelableArrayListExtra("productsList3");
		productsList4 = getIntent().getParcelableArrayListExtra("productsList4");
		productsList5 = getIntent().getParcelableArrayListExtra("productsList5");

		// A group with no products is hidden and counted as confirmed, so it cannot block the
		// settle button.
		if (null != productsList1 && productsList1.size() > 0) {
			mProductAdapter1 = new ProductAdapter(productsList1);
			mListView1.setAdapter(mProductAdapter1);
		} else {
			layoutPorducts1.setVisibility(View.GONE);
			mChecked[0] = true;
		}

		if (null != productsList2 && productsList2.size() > 0) {
			mProductAdapter2 = new ProductAdapter(productsList2);
			mListView2.setAdapter(mProductAdapter2);
		} else {
			layoutPorducts2.setVisibility(View.GONE);
			mChecked[1] = true;
		}

		if (null != productsList3 && productsList3.size() > 0) {
			mProductAdapter3 = new ProductAdapter(productsList3);
			mListView3.setAdapter(mProductAdapter3);
		} else {
			layoutPorducts3.setVisibility(View.GONE);
			mChecked[2] = true;
		}

		if (null != productsList4 && productsList4.size() > 0) {
			mProductAdapter4 = new ProductAdapter(productsList4);
			mListView4.setAdapter(mProductAdapter4);
		} else {
			layoutPorducts4.setVisibility(View.GONE);
			mChecked[3] = true;
		}

		if (null != productsList5 && productsList5.size() > 0) {
			mProductAdapter5 = new ProductAdapter(productsList5);
			mListView5.setAdapter(mProductAdapter5);
		} else {
			layoutPorducts5.setVisibility(View.GONE);
			mChecked[4] = true;
		}

		// 只有第一类商品时，无需拆单，直接可结算
		if (mChecked[1] && mChecked[2] && mChecked[3] && mChecked[4]) {
			// When groups two to five are all empty, group one's create button is hidden and
			// settle is enabled at once. On this path group one's cash check is not run, and
			// mChecked[0] stays false.
			btncreat1.setVisibility(View.GONE);
			btnAccount.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.button_corner_red_bg));
			btnAccount.setText("结算");
			btnAccount.setTextColor(getResources().getColor(R.color.white));
			btnAccount.setEnabled(true);
		}
	}

	/**
	 * Read-only adapter over one group's list. It keeps the list reference it is given and shows
	 * the name, "X" plus the click count, and "￥" plus the price for each row.
	 */
	private class ProductAdapter extends BaseAdapter {
		private ArrayList<Product> mData;

		private ProductAdapter(ArrayList<Product> data) {
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			Product product = mData.get(i);
			// A new row is inflated and its text views are cached in a ViewHolder tag only when no
			// recycled view is passed in; a recycled view reuses its cached holder.
			if (view == null) {
				view = getLayoutInflater().inflate(
                        R.layout.shopping_chaidan_item_list, null);
				viewHolder = new ViewHolder();

				viewHolder.good_name = (TextView) view
                        .findViewById(R.id.tvProductName);
				viewHolder.good_count = (TextView) view
                        .findViewById(R.id.tvProductCount);
				viewHolder.good_price = (TextView) view
                        .findViewById(R.id.tvProductPrice);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.good_name.setText(product.getProuct_name());
			viewHolder.good_count.setText("X"
                    + product.getProduct_click_num());
			viewHolder.good_price.setText("￥" + product.getPrice());

			return view;
		}
	}

	private class ViewHolder {
		private TextView good_name;
		private TextView good_count;
		private TextView good_price;
	}

	/**
	 * Dispatches clicks by view id. Each create case sets its flag and then re-checks all five
	 * flags, because any group can be the last one confirmed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			this.finish();
			break;
		case R.id.btnAccount:
			// Adds every non-null, non-empty group in order one to five, so products keep their
			// group order in the merged list sent to OrderPayActivity.
			payProducts = new ArrayList<Product>();
			if (null != productsList1 && productsList1.size() > 0) {
				payProducts.addAll(productsList1);
			}
			if (null != productsList2 && productsList2.size() > 0) {
				payProducts.addAll(productsList2);
			}
			if (null != productsList3 && productsList3.size() > 0) {
				payProducts.addAll(productsList3);
			}
			if (null != productsList4 && productsList4.size() > 0) {
				payProducts.addAll(productsList4);
			}
			if (null != productsList5 && productsList5.size() > 0) {
				payProducts.addAll(productsList5);
			}
			OrderPayActivity.skipToOrderPayActivity(this, payProducts, "");
			break;
		// Groups one, two and five must pass checkProductsCash. If a group fails, its flag stays
		// false, its button stays enabled for another try, and the alert names the group.
		case R.id.btncreat1: // 杭州保税区
			boolean legalCash1 = checkProductsCash(productsList1);
			if (legalCash1) {
				mChecked[0] = true;
				btncreat1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.button_circle_orange_bg));
				btncreat1.setText("已生成");
				btncreat1.setTextColor(getResources().getColor(
						R.color.orange_chaidan_btn_bg));
				btncreat1.setEnabled(false);

				// Settle turns red and enabled only when every flag is true, including flags
				// preset in initData for empty groups.
				if (mChecked[0] && mChecked[1] && mChecked[2] && mChecked[3]
						&& mChecked[4]) {
					// 结算按钮
					btnAccount.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_corner_red_bg));
					btnAccount.setTextColor(getResources().getColor(
                            R.color.white));
					btnAccount.setEnabled(true);
				}
			} else {
				showCashAlertDialog("杭州保税区");
			}

			break;
		case R.id.btncreat2: // 香港仓
			boolean legalCash2 = checkProductsCash(productsList2);
			if (legalCash2) {
				mChecked[1] = true;
				btncreat2.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_circle_orange_bg));
				btncreat2.setText("已生成");
				btncreat2.setTextColor(getResources().getColor(R.color.orange_chaidan_btn_bg));
				btncreat2.setEnabled(false);
				if (mChecked[0] && mChecked[1] && mChecked[2] && mChecked[3]
                        && mChecked[4]) {
					// 结算按钮
					btnAccount.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_corner_red_bg));
					btnAccount.setTextColor(getResources().getColor(
                            R.color.white));
					btnAccount.setEnabled(true);
				}
			} else {
				showCashAlertDialog("香港保税区");
			}
			break;
		// Groups three and four are marked confirmed at once, without a cash check.
		case R.id.btncreat3:
			mChecked[2] = true;
			btncreat3.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.button_circle_orange_bg));
			btncreat3.setText("已生成");
			btncreat3.setTextColor(getResources().getColor(
                    R.color.orange_chaidan_btn_bg));
			btncreat3.setEnabled(false);
			if (mChecked[0] && mChecked[1] && mChecked[2] && mChecked[3]
                    && mChecked[4]) {
				// 结算按钮
				btnAccount.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_corner_red_bg));
				btnAccount.setTextColor(getResources().getColor(R.color.white));
				btnAccount.setEnabled(true);
			}
			break;
		case R.id.btncreat4:
			mChecked[3] = true;
			btncreat4.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.button_circle_orange_bg));
			btncreat4.setText("已生成");
			btncreat4.setTextColor(getResources().getColor(
                    R.color.orange_chaidan_btn_bg));
			btncreat4.setEnabled(false);
			if (mChecked[0] && mChecked[1] && mChecked[2] && mChecked[3]
                    && mChecked[4]) {
				// 结算按钮
				btnAccount.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_corner_red_bg));
				btnAccount.setTextColor(getResources().getColor(R.color.white));
				btnAccount.setEnabled(true);
			}
			break;
		// Same pattern as groups one and two, using the cash check on productsList5.
		case R.id.btncreat5: // 海外直邮
			boolean legalCash5 = checkProductsCash(productsList5);
			if (legalCash5) {
				mChecked[4] = true;
				btncreat5.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.button_circle_orange_bg));
				btncreat5.setText("已生成");
				btncreat5.setTextColor(getResources().getColor(
                        R.color.orange_chaidan_btn_bg));
				btncreat5.setEnabled(false);
				if (mChecked[0] && mChecked[1] && mChecked[2] && mChecked[3]
                        && mChecked[4]) {
					// 结算按钮
					btnAccount.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_corner_red_bg));
					btnAccount.setTextColor(getResources().getColor(
                            R.color.white));
					btnAccount.setEnabled(true);
				}
			} else {
				showCashAlertDialog("海外直邮");
			}
		}
	}

	/**
	 * 各类商品总价不能超过1000
	 */
	private boolean checkProductsCash(ArrayList<Product> productsList) {
		// Sums price times click count for each product using BigDecimal. An empty list sums to
		// zero and therefore passes.
		BigDecimal totalCash = new BigDecimal(0) ;
		boolean isLegalCash ; 
		int size = productsList.size();
		for (int i = 0; i < size; i++) {
			Product product = productsList.get(i) ; 
			BigDecimal num = new BigDecimal(product.getProduct_click_num()) ; 
			BigDecimal cash = new BigDecimal(product.getPrice()) ; 
			totalCash = totalCash.add(cash.multiply(num)) ; 
		} 
		// BigDecimal.compareTo returns 1 only when the total is strictly greater than 1000. For
		// example, 4 × 250 = 1000 passes, while 3 × 333.34, about 1000.02, fails.
		if(totalCash.compareTo(new BigDecimal(1000)) == 1){
			isLegalCash = false ; 
		}else{
			isLegalCash = true ; 
		} 
		return isLegalCash ; 
	} 

	/**
	 * Builds a modal warning dialog from the nogoods layout. The title, button text and message
	 * are set here, and the message includes the given group name.
	 */
	private void showCashAlertDialog(String strTradeType) {
		final Dialog cashAlertDialog = new Dialog(this, R.style.BankListDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.nogoods,null);
		TextView mbutton = (TextView) view.findViewById(R.id.adv_dialog_no);
		mbutton.setText("确定");

		TextView adv_dialog_title = (TextView) view.findViewById(R.id.adv_dialog_title);
		adv_dialog_title.setText("提示");
		adv_dialog_title.setTextColor(Color.parseColor("#ff4800"));

		TextView tv = (TextView) view.findViewById(R.id.adv_dialog_content);
		tv.setVisibility(View.VISIBLE);
		tv.setText("您购买的" + strTradeType + "商品总价超过1000元\n请减少商品购买数量。");
		
		ImageView mImageView = (ImageView) view.findViewById(R.id.adv_dialog_image);
		mImageView.setBackgroundResource(R.drawable.dialog_failure) ;
		
		cashAlertDialog.setContentView(view);
		// Touching outside does not close the dialog; only its confirm button dismisses it.
		cashAlertDialog.setCanceledOnTouchOutside(false);
		mbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cashAlertDialog.dismiss();
			}
		});
		cashAlertDialog.show();
	}

	/**
	 * 页面跳转
	 * @param context
	 * @param productsList1
	 * @param productsList2
	 * @param productsList3
	 * @param productsList4
	 * @param productsList5
	 */
	public static void skipToCartChaiDanActivity(Context context,
			ArrayList<Product> productsList1, ArrayList<Product> productsList2,
			ArrayList<Product> productsList3, ArrayList<Product> productsList4,
			ArrayList<Product> productsList5) {
		// Any of the five lists may be null. The matching group is then hidden and counted as
		// confirmed by initData.
		Intent intent = new Intent(context, CartChaiDanActivity.class);
		intent.putParcelableArrayListExtra("productsList1", productsList1);
		intent.putParcelableArrayListExtra("productsList2", productsList2);
		intent.putParcelableArrayListExtra("productsList3", productsList3);
		intent.putParcelableArrayListExtra("productsList4", productsList4);
		intent.putParcelableArrayListExtra("productsList5", productsList5);
		context.startActivity(intent);
	}

	/**
	 * Closes this screen when a result of RESULT_OK comes back; all other result codes are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			this.finish();
			break;
		}
	}

	@Override
	public void getCartNum(int num, ArrayList<Product> proList) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

}
