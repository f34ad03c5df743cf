/*
 * Shows one category's goods as a paged pull-to-refresh list fetched by POST from the server.
 * skipToClassifyGoodsListActivity puts the category id, store code, class level and title into the
 * Intent. initViews reads them back, and initData, which relies on titleBar and addGoodUtil from
 * initViews, attaches the adapter and starts the first load. Pulling down resets current_page to 1
 * and replaces the rows; pulling up appends the page current_page points at. Finishing an
 * add-to-cart animation raises the application-wide cart count and stores the item through
 * DataService.
 */
package com.fenretix.global.activity.classify;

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
 * 分类包含的商品列表
 */
public class ClassifyGoodsListActivity extends BaseActivity implements View.OnClickListener {

	private ListView goodsListView;
	private ClassifyGoodsAdapter goodsAdapter;
	private EmptyViewLayout emptyViewLayout = null;
	/**
	 * Backing list shared with goodsAdapter by reference, so getGoods edits it in place and then
	 * calls notifyDataSetChanged; item clicks index into it by position.
	 */
	List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	private PullToRefreshListView pullToRefresh;
	private AddGoodUtil addGoodUtil;
	private String tag_id = "";
	private String store_code = "";
	private TextView gouwuche_tv;
	/**
	 * Page number the next request sends. It is reset to 1 by a pull-down and advanced by getGoods
	 * only after a page that has items. For example, the first load sends 1 and gets items, so it
	 * becomes 2 and the next pull-up sends 2.
	 */
	private int current_page = 1;
	private int page_size = 10;
	
	/**
	 * Class level passed through as the whichClass parameter; ClassifyListActivity sends "child"
	 * or "parent".
	 */
	private String mwhichClass = "";

	@Override
	public void initViews(Context context, View rootView) {
		// These extras replace the "" defaults, and an absent extra gives null.
		tag_id = getIntent().getStringExtra("tag_id");
		store_code = getIntent().getStringExtra("store_code");
		mwhichClass = getIntent().getStringExtra("whichClass");
		
		addGoodUtil = new AddGoodUtil(this, getWindow().getDecorView());
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("商品列表");
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		titleBar.setRightAction(TitleBarLayout.RightAction.ICON, R.drawable.good_detail_gouwuche_icon);
		gouwuche_tv = (TextView)titleBar.findViewById(R.id.count_tv);
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pullToRefresh.setAllowOverScroll(true);
		pullToRefresh.setDirectReset(true);
		pullToRefresh.setScrollingWhileRefreshingEnabled(true);
		LoadingLayoutProxy loadingLayout = (LoadingLayoutProxy) pullToRefresh.getLoadingLayoutProxy();
		// Labels are set for both PULL_FROM_START and PULL_FROM_END because both refresh
		// directions are handled in bindListener.
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_pull_label2), PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label), PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label2), PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label), PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.reset();
		goodsListView = pullToRefresh.getRefreshableView();
		emptyViewLayout = (EmptyViewLayout) findViewById(R.id.emptyView);
		// With the empty view set, emptyViewLayout shows whenever the adapter has no rows, and its
		// state picks loading, no-data or load-fail.
		goodsListView.setEmptyView(emptyViewLayout);
		// Only the load-fail button acts: it puts the list back into its refreshing state, the
		// same call initData uses for the first load.
		emptyViewLayout.setButtons("", getString(R.string.reload_str), new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void noDataClickListener(View v) {
			}

			@Override
			public void loadFailClickListener(View v) {
				pullToRefresh.setRefreshing();
			}
		});

	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// The adapter gets the same goodsItems list and the title bar's right icon view.
		goodsAdapter = new ClassifyGoodsAdapter(this, goodsItems, titleBar.getRightImageView());
		addGoodUtil.setImageFetcher(mImageFetcher);
		goodsAdapter.setAddGoodUtil(addGoodUtil);
		goodsListView.setAdapter(goodsAdapter);
		String titleStr = getIntent().getStringExtra("titleStr");
		// Replaces the fixed title set in initViews with the one given by the launcher.
		titleBar.setTitle(titleStr);
		// The first load goes through setRefreshing after 800 ms, not a direct getGoods call, so
		// it uses the same refresh path as a pull-down.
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
			public void onLeftClickListener(View v) {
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
		addGoodUtil.setAnimationCallback(new AddGoodUtil.AnimationCallback() {
			@Override
			public void onAnimationStart() {

			}

			@Override
			public void onAnimationEnd(GoodsItem goodItem) {
				// Bumps the shared cart count first so the badge shows the new total. Then the
				// item is stored with quantity 1.
				ZhaiGlobalApplication.getInstance().insertOneToCartNum();
				

				titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());

				new DataService(mContext).addToCart(goodItem.getSku_id(), "", 1, goodItem.getStore_id());
			}
		});

		
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts at page 1 with isRefresh true, so the response
				// clears old rows before adding new ones.
				emptyViewLayout.setState(EmptyViewLayout.state_loading);
				current_page = 1;
				getGoods(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up keeps current_page as it is, because the last successful non-empty
				// load already advanced it to the next page.
				getGoods(false);
			}
		};
		pullToRefresh.setOnRefreshListener(listener);
		pullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses only while the list flings and resumes in the idle and
				// touch-scroll states.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsDetailActivity.skipToGoodsDetailActivity(mContext, tag_id, goodsItems.get(position));
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the cart count again on return, so changes made while another screen was in front
		// show in the badge.
		titleBar.setCount(ZhaiGlobalApplication.getInstance().getmCartNum());
	}
	@Override
	public int getLayoutId() {
		return R.layout.goods_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void getGoods(final boolean isRefresh) {
		// Every call shows the loading state, including pull-ups.
		emptyViewLayout.setState(EmptyViewLayout.state_loading);
		GoodListRequest request = new GoodListRequest(Request.Method.POST,
				ServerUrl.URL_PRODUCTLISTBYCLASS, GoodsItem.class, new Response.Listener<GoodsItem>() {
					@Override
					public void onResponse(Request<?> request, GoodsItem response) {
						// The spinner is ended before the data is looked at, so it stops even when
						// the page is empty.
						pullToRefresh.onRefreshComplete();
						ArrayList<GoodsItem> dataList = response.getDataList();
						if (isRefresh) {
							// A refresh that returns no items leaves the list empty.
							goodsItems.clear();
						}
						if (dataList != null && dataList.size() > 0) {
							// An empty or null page leaves current_page unchanged, so the next
							// pull-up asks for the same page again.
							current_page++;
							goodsItems.addAll(response.getDataList());
						}
						goodsAdapter.notifyDataSetChanged();
						// The no-data state is set only when the merged list is empty. An empty
						// pull-up on a list that already has rows keeps those rows.
						if (goodsItems == null || goodsItems.size() == 0) {
							emptyViewLayout.setState(EmptyViewLayout.state_no_data);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(Request<?> request, VolleyError error) {
						pullToRefresh.onRefreshComplete();
						Utils.showError(mContext, error);
						// A failed refresh shows the load-fail view, whose button retries. A
						// failed pull-up only reports the error and keeps the rows and
						// current_page.
						if (isRefresh) {
							emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
						}
					}
				});
		// The fields are first gathered into one JSON object, for example class_code, store_code,
		// whichClass and current_page "2".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_code", tag_id);
		params.put("store_code", store_code);
		params.put("whichClass", mwhichClass);
		params.put("current_page", "" + current_page);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		// The same map is then reused, so the request carries a single requestData field holding
		// that JSON text.
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);
	}

	/**
	 * Packs the four values that initViews and initData read back under the same extra keys.
	 */
	public static void skipToClassifyGoodsListActivity(Context mContext, String titleStr, String tag_id,
			String store_code, String whichClass) {
		Intent intent = new Intent(mContext, ClassifyGoodsListActivity.class);
		intent.putExtra("titleStr", titleStr);
		intent.putExtra("tag_id", tag_id);
		intent.putExtra("store_code", store_code);
		intent.putExtra("whichClass", whichClass);
		mContext.startActivity(intent);
	}
	@Override
	public void backToTop() {
		// scrollTo and setSelection(0) together return the list to its first row.
		goodsListView.scrollTo(0, 0);
		goodsListView.setSelection(0);
	}
}
