/*
 * Shows the goods of one brand in one store as a pull-to-refresh list, fed by paged POST requests.
 * initViews reads brand_code and store_code from the launching intent and wires the list, empty
 * view and title bar, and initData attaches the adapter and starts a refresh 800 ms later. Pulling
 * down resets current_page to 1 and replaces the rows, while pulling up appends the next page.
 * Both paths go through getGoods, whose response handler advances current_page only when a page
 * holds items. When the add-to-cart animation ends, the app-wide cart count goes up and one unit
 * is stored in the local database.
 */
package com.fenretix.global.activity.shouye;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.net.GoodListRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.AddGoodUtil;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.EmptyViewLayout;
import com.fenretix.global.views.TitleBarLayout;
import com.fenretix.global.views.pulltorefresh.LoadingLayoutProxy;
import com.fenretix.global.views.pulltorefresh.PullToRefreshBase;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @Description 品牌下的商品列表
 */
public class BrandGoodsListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView gouwuche_tv;
	private PullToRefreshListView pullToRefresh;
	private ListView goodsListView;
	private EmptyViewLayout emptyViewLayout = null;
	private BrandGoodsAdapter goodsAdapter;
	/**
	 * Shared by reference with the adapter: responses change this list in place and then notify
	 * the adapter, so it must not be swapped for a new list.
	 */
	List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	private String brand_code = "";
	private String store_code = "";
	/**
	 * Next page to request: it starts at 1, pull-down resets it to 1, and it goes up only after a
	 * non-empty page arrives.
	 */
	private int current_page = 1;
	private int page_size = 10;

	private AddGoodUtil addGoodUtil;

	@Override
	public void initViews(Context context, View rootView) {
		// Both codes go unchanged into every list request, and brand_code is also passed on to the
		// detail screen.
		brand_code = getIntent().getStringExtra("brand_code");
		store_code = getIntent().getStringExtra("store_code");
		addGoodUtil = new AddGoodUtil(this, getWindow().getDecorView());
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("商品列表");
		// Seeds the cart badge from the app-wide count; onResume repeats this so that changes made
		// on other screens show on return.
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		titleBar.setRightAction(TitleBarLayout.RightAction.ICON,
				R.drawable.good_detail_gouwuche_icon);
		gouwuche_tv = (TextView) titleBar.findViewById(R.id.count_tv);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// 上滑拉到顶的能能力
		pullToRefresh.setAllowOverScroll(true);
		// 滑动后立即返回顶部
		pullToRefresh.setDirectReset(true);
		// 下拉刷新时是否允许滑动列表
		pullToRefresh.setScrollingWhileRefreshingEnabled(true);
		LoadingLayoutProxy loadingLayoutProxy = (LoadingLayoutProxy) pullToRefresh
				.getLoadingLayoutProxy();
		loadingLayoutProxy.setPullLabel(
				getString(R.string.pull_to_refresh_pull_label2),
				PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayoutProxy.setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label),
				PullToRefreshBase.Mode.PULL_FROM_START);
		// The refreshing label is set once for both ends, while the pull and release labels are
		// set separately for the top and the bottom.
		loadingLayoutProxy.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		loadingLayoutProxy.setPullLabel(
				getString(R.string.pull_to_refresh_from_bottom_pull_label2),
				PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayoutProxy.setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label),
				PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayoutProxy.reset();
		goodsListView = pullToRefresh.getRefreshableView();
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// The list shows emptyViewLayout whenever the adapter has no rows, so its state (loading,
		// no data, load failed) is what the user sees on an empty list.
		goodsListView.setEmptyView(emptyViewLayout);
		emptyViewLayout.setButtons("", getString(R.string.reload_str),
				new EmptyViewLayout.ButtonClickListener() {

					@Override
					public void noDataClickListener(View view) {
					}

					@Override
					public void loadFailClickListener(View view) {
						// Reload goes through the pull-down path, so it restarts from page 1.
						pullToRefresh.setRefreshing();
					}
				});
	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		goodsAdapter = new BrandGoodsAdapter(this, goodsItems,
				titleBar.getRightImageView());
		addGoodUtil.setImageFetcher(mImageFetcher);
		goodsAdapter.setAddGoodUtil(addGoodUtil);
		goodsListView.setAdapter(goodsAdapter);
		String titleStr = getIntent().getStringExtra("titleStr");
		// Replaces the fixed title set in initViews with the titleStr passed by the launcher.
		titleBar.setTitle(titleStr);
		Handler handler = new Handler();
		// The first load is started by triggering a refresh rather than by calling getGoods
		// directly, so it takes the same path as a manual pull-down.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefresh.setRefreshing();
			}
		}, 800);
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
	}

	@Override
	public void bindListener() {
		titleBar
				.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
					@Override
					public void onLeftClickListener(View view) {
						finish();
					}
				});

		titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {
			@Override
			public void onRightClickListener(View view) {
				Intent intent = new Intent(mContext, ShoppingCartActivity.class);
				mContext.startActivity(intent);
			}
		});

		addGoodUtil.setAnimationCallback(new AddGoodUtil.AnimationCallback() {

			@Override
			public void onAnimationStart() {

			}

			@Override
			public void onAnimationEnd(GoodsItem goodItem) {
				// The count and the stored cart row change only after the animation finishes, one
				// unit per add, keyed by the good's sku id and store id.
				ZhaiGlobalApplication.getInstance().insertOneToCartNum();
				titleBar.setCount(ZhaiGlobalApplication.getInstance()
						.getmCartNum());
				DataService db = new DataService(mContext);
				db.addToCart(goodItem.getSku_id(), "", 1,goodItem.getStore_id());
			}
		});
		
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				emptyViewLayout.setState(EmptyViewLayout.state_loading);
				// Reset before getGoods so that the request asks for page 1.
				current_page = 1;
				getGoods(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Keeps current_page, which already points just past the last non-empty page.
				getGoods(false);
			}
		};
		pullToRefresh.setOnRefreshListener(listener);
		pullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses only while the list flings and resumes on any other scroll
				// state.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is used directly as an index into goodsItems.
				GoodsDetailActivity.skipToGoodsDetailActivity(mContext,
						brand_code, goodsItems.get(position));
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.goods_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Requests the page in current_page and merges the answer: with isRefresh the list is cleared
	 * first, otherwise the items are appended. Example: after pages 1 and 2 have loaded,
	 * current_page is 3, so a pull-up asks for page 3; an empty answer leaves it at 3, and the
	 * next pull-up asks for page 3 again.
	 */
	private void getGoods(final boolean isRefresh) {
		emptyViewLayout.setState(EmptyViewLayout.state_loading);
		GoodListRequest request = new GoodListRequest(Request.Method.POST,
				ServerUrl.URL_PRODUCTLISTBYBRAND, GoodsItem.class,
				new Response.Listener<GoodsItem>() {

					@Override
					public void onResponse(Request<?> request, GoodsItem response) {
						// The refresh indicator is closed on success and on error, so the list can
						// be pulled again.
						pullToRefresh.onRefreshComplete();
						ArrayList<GoodsItem> items = response.getDataList();
						if (isRefresh) {
							goodsItems.clear();
						}
						// A null or empty page leaves current_page unchanged, and the shown items
						// too unless it answers a refresh.
						if (null != items && items.size() > 0) {
							current_page++;
							goodsItems.addAll(response.getDataList());
						}
						goodsAdapter.notifyDataSetChanged();
						// No-data is shown only when the list ends up empty, for example after a
						// refresh that returned nothing; an empty pull-up on a list that has rows
						// keeps those rows.
						if(goodsItems == null || goodsItems.size() == 0){
							emptyViewLayout.setState(EmptyViewLayout.state_no_data);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						pullToRefresh.onRefreshComplete();
						Utils.showError(mContext, error);
						// Only a failed refresh sets the load-fail state, whose reload button
						// refreshes again; the rows stay either way, because clearing happens only
						// in the success handler.
						if(isRefresh) {
							emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
						}
					}
				});

		// The three fields are packed into one JSON object, which is sent as the single form field
		// requestData.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("brand_code", brand_code);
		maps.put("store_code", store_code);
		maps.put("current_page", current_page + "");
		JSONObject jsonObject = Utils.mapToJSONObject(maps);
		// The map is reused, so it is cleared first to make requestData its only entry.
		maps.clear();
		maps.put("requestData", jsonObject.toString());
		request.addParams(maps);
		sendRequest(request);
	}

	/**
	 * 跳转到该activity页面的方法
	 * 
	 * @param mContext
	 */
	public static void skipToBrandGoodsListActivity(Context mContext,
			String titleStr, String brand_code,String store_code) {
		// These extra keys are the ones initViews and initData read back.
		Intent intent = new Intent(mContext, BrandGoodsListActivity.class);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("brand_code", brand_code);
		intent.putExtra("store_code", store_code);
		mContext.startActivity(intent);
	}
	
	@Override
	public void backToTop() {
		// scrollTo moves the view's own content, and setSelection(0) moves the list to its first
		// row.
		goodsListView.scrollTo(0, 0);
		goodsListView.setSelection(0);
	}
}
