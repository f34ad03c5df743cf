/*
 * Shows a paged list of goods for the class, store and whichClass passed in by
 * skipToGoodsListActivity, loaded with pull-to-refresh. Pulling down resets the page to 1 and
 * replaces the list, while pulling up appends the next page. getGoods posts the filter fields as
 * one JSON string and advances current_page only when a page returns items. initData depends on
 * the views and the AddGoodUtil created in initViews, and starts the first load after a short
 * delay. When an add-to-cart animation ends, the shared cart count is raised and shown, and the
 * item is written to the cart with quantity 1.
 */
package com.fenretix.global.activity.goods;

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
import com.fenretix.global.activity.shoppingcart.ShoppingCartActivity;
import com.fenretix.global.activity.shouye.GoodsAdapter;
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

public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

	private EmptyViewLayout emptyViewLayout = null;
	private GoodsAdapter goodsAdapter;
	private PullToRefreshListView pullToRefresh;
	private ListView goodsListView;
	/**
	 * Backing list shared with GoodsAdapter; it is changed in place and never replaced, so the
	 * adapter always sees the current rows.
	 */
	List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	private String tag_id = "";
	private String store_code = "";
	/**
	 * Next page to request: reset to 1 on pull-down and raised after each non-empty response, so a
	 * refresh that returns items leaves it at 2 for the next pull-up.
	 */
	private int current_page = 1;
	private int page_size = 10;
	private String mwhichClass = "";
	private AddGoodUtil addGoodUtil;
	private TextView gouwuche_tv;

	@Override
	public int getLayoutId() {
		return R.layout.goods_list;
	}

	@Override
	public void initViews(Context mContext, View view) {
		// Extras written by skipToGoodsListActivity; the keys must match there.
		tag_id = getIntent().getStringExtra("tag_id");
		store_code = getIntent().getStringExtra("store_code");
		mwhichClass = getIntent().getStringExtra("whichClass");
		addGoodUtil = new AddGoodUtil(this, getWindow().getDecorView());
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		// Placeholder title, replaced in initData by the titleStr extra.
		titleBar.setTitle("商品列表");
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		titleBar.setRightAction(TitleBarLayout.RightAction.ICON,
				R.drawable.good_detail_gouwuche_icon);
		gouwuche_tv = (TextView) titleBar.findViewById(R.id.count_tv);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pullToRefresh.setAllowOverScroll(true);
		pullToRefresh.setDirectReset(true);
		pullToRefresh.setScrollingWhileRefreshingEnabled(true);
		LoadingLayoutProxy loadingLayout = (LoadingLayoutProxy) pullToRefresh
				.getLoadingLayoutProxy();
		loadingLayout.setPullLabel(
				getString(R.string.pull_to_refresh_pull_label2),
				PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label),
				PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setRefreshingLabel(
				getString(R.string.pull_to_refresh_refreshing_label));
		loadingLayout.setPullLabel(
				getString(R.string.pull_to_refresh_from_bottom_pull_label2),
				PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label),
				PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.reset();
		goodsListView = pullToRefresh.getRefreshableView();
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// The list shows emptyViewLayout whenever the adapter has no rows; its reload button
		// starts a pull-down refresh again.
		goodsListView.setEmptyView(emptyViewLayout);
		emptyViewLayout.setButtons("", getString(R.string.reload_str),
				new EmptyViewLayout.ButtonClickListener() {

					@Override
					public void loadFailClickListener(View v) {
						pullToRefresh.setRefreshing();
					}

					@Override
					public void noDataClickListener(View v) {
					}
				});

	}

	@Override
	public void initData() {
		// The fetcher is handed to AddGoodUtil and paused by the scroll listener set in
		// bindListener.
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		goodsAdapter = new GoodsAdapter(this, goodsItems, titleBar
				.getRightImageView());
		addGoodUtil.setImageFetcher(mImageFetcher);
		goodsAdapter.setAddGoodUtil(addGoodUtil);
		goodsListView.setAdapter(goodsAdapter);
		String title_str = getIntent().getStringExtra("titleStr");
		titleBar.setTitle(title_str);
		// The first load runs 800 ms later by putting the list into its refreshing state, so it
		// goes through the refresh listener set in bindListener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pullToRefresh.setRefreshing();

			}
		}, 800);

	}

	@Override
	public void bindListener() {
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View mView) {
				finish();
			}
		});

		titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {

			@Override
			public void onRightClickListener(View v) {
				Intent intent = new Intent(mContext, ShoppingCartActivity.class);
				mContext.startActivity(intent);
			}
		});
		addGoodUtil
				.setAnimationCallback(new AddGoodUtil.AnimationCallback() {

					@Override
					public void onAnimationStart() {

					}

					// The shared cart count is raised by one and shown before the item is stored
					// through DataService with quantity 1.
					@Override
					public void onAnimationEnd(GoodsItem goodItem) {
						// 添加购物车请求
						ZhaiGlobalApplication.getInstance()
								.insertOneToCartNum();
						titleBar.setCount(ZhaiGlobalApplication.getInstance()
								.getmCartNum());

						DataService dataService = new DataService(mContext);
						dataService.addToCart(goodItem.getSku_id(), "",
								1, goodItem.getStore_id());

					}
				});

		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from page 1 and has getGoods replace the list.
				emptyViewLayout.setState(EmptyViewLayout.state_loading);
				current_page = 1;
				getGoods(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps current_page, so the response is appended.
				getGoods(false);
			}
		};
		pullToRefresh.setOnRefreshListener(listener);
		pullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Image loading is paused only while the list flings and resumed on every other
				// scroll state.
				if (scrollState == SCROLL_STATE_FLING) {
					mImageFetcher.setPauseWork(true);
				} else {
					mImageFetcher.setPauseWork(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes goodsItems directly, so the adapter must show the items in list
				// order.
				GoodsDetailActivity.skipToGoodsDetailActivity(mContext, tag_id,
						goodsItems.get(position));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart count lives in the application object and can change on other screens such as
		// the shopping cart, so it is re-read on each return here.
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * isRefresh decides whether a response replaces or extends goodsItems and whether a failure
	 * shows the load-fail state.
	 */
	private void getGoods(final boolean isRefresh) {
		emptyViewLayout.setState(EmptyViewLayout.state_loading);
		GoodListRequest request = new GoodListRequest(Request.Method.POST,
				ServerUrl.URL_PRODUCTLISTBYCLASS, GoodsItem.class,
				new Response.Listener<GoodsItem>() {
					@Override
					public void onResponse(Request<?> request,
							GoodsItem response) {
						// The refresh indicator is closed on success as well as on error.
						pullToRefresh.onRefreshComplete();
						ArrayList<GoodsItem> dataList = response.getDataList();
						// The list is cleared only once the answer has arrived; a refresh that
						// returns nothing leaves it empty.
						if (isRefresh) {
							goodsItems.clear();
						}
						// An empty or missing page leaves current_page unchanged, so the next
						// pull-up requests the same page again.
						if (dataList != null && dataList.size() > 0) {
							current_page++;
							goodsItems.addAll(response.getDataList());
						}
						goodsAdapter.notifyDataSetChanged();
						// The no-data state is set only when nothing is listed after the update,
						// such as a refresh with no items.
						if (goodsItems == null || 0 == goodsItems.size())
							emptyViewLayout.setState(EmptyViewLayout.state_no_data);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						pullToRefresh.onRefreshComplete();
						Utils.showError(mContext, error);
						// Only a failed refresh shows the load-fail state; a failed pull-up keeps
						// the rows already shown.
						if (isRefresh)
							emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
					}
				});
		// The four filters are packed into one JSON object sent as the single requestData
		// parameter, with current_page taken at send time.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_code", tag_id);
		params.put("store_code", store_code);
		params.put("whichClass", mwhichClass);
		params.put("current_page", current_page + "");
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);
	}

	/**
	 * Starts this screen with the extras read in initViews and initData.
	 */
	public static void skipToGoodsListActivity(Context mContext, String titleStr,
			String tag_id, String store_code, String whichClass) {
		Intent intent = new Intent(mContext, GoodsListActivity.class);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("tag_id", tag_id);
		intent.putExtra("store_code", store_code);
		intent.putExtra("whichClass", whichClass);
		mContext.startActivity(intent);
	}

	@Override
	public void backToTop() {
		// Resets the scroll offset and selects the first row, so the list returns to the top.
		goodsListView.scrollTo(0, 0);
		goodsListView.setSelection(0);
	}
}
