/*
 * Lets the user search one store's goods by keyword in a pull-to-refresh list, and when a search
 * finds nothing it shows a header and a list of hot goods instead. initViews finds the views and
 * inflates the header; initData then builds the adapter over goodsItems, so it needs goodsListView
 * from initViews; bindListener wires the search button and the pull gestures. getGoods and
 * getHotGoods share goodsItems, current_page, hasGoods and the header view. Each non-empty
 * response advances current_page, so a pull-up asks for the next page of whichever list is
 * showing.
 */
package com.fenretix.global.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.net.GoodListRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.EmptyViewLayout;
import com.fenretix.global.views.pulltorefresh.LoadingLayoutProxy;
import com.fenretix.global.views.pulltorefresh.PullToRefreshBase;
import com.fenretix.global.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener{

	
	private EmptyViewLayout emptyViewLayout = null;
	private PullToRefreshListView pullToRefresh;
	private ListView goodsListView;
	private SearchGoodsAdapter goodsAdapter;
	/**
	 * The same list object the adapter reads, so the request callbacks clear or extend it in place
	 * and then call notifyDataSetChanged to redraw.
	 */
	List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	
	//shopping car
	private TextView gouwuche_tv;
	
	/**
	 * Sent as store_id in every request.
	 */
	private String store_code = "";
	
	/**
	 * True while the list holds search results; false while the header and hot goods are shown,
	 * which shifts click positions by one.
	 */
	private boolean hasGoods = true;
	
	/**
	 * One-based page number for the next request; reset to 1 by a new search or a pull-down. For
	 * example, a fresh search sends page 1, and a 10-item answer moves it to 2 for the next
	 * pull-up.
	 */
	private int current_page = 1;
	
	private int page_size = 10;

	/**
	 * Inflated once and added above the list only when a search comes back empty; every new search
	 * and every non-empty search result removes it.
	 */
	private LinearLayout mlistHeader;
	
	/**
	 * Trimmed keyword from the last search tap, reused by later pull-down and pull-up requests.
	 */
	private String mstrSearch = "";

	private TextView mtvSearch;

	private EditText metSearch;
	
	@Override
	public void initViews(Context context, View layout) {
		// The string is read once here, so a later reassignment of the application's store_code
		// does not reach this screen's requests.
		store_code = ZhaiGlobalApplication.getInstance().store_code;
		mtvSearch = (TextView) findViewById(R.id.tvSearch);
		metSearch = (EditText) findViewById(R.id.etSearch);
	
		
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pullToRefresh.setAllowOverScroll(true);
		pullToRefresh.setDirectReset(true);
		pullToRefresh.setScrollingWhileRefreshingEnabled(true);
		LoadingLayoutProxy loadingLayout = (LoadingLayoutProxy) pullToRefresh.getLoadingLayoutProxy();
		// Pulling down and pulling up get separate pull labels but share the release and
		// refreshing labels.
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_pull_label2),PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label),PullToRefreshBase.Mode.PULL_FROM_START);
		loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label2),PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_release_label),PullToRefreshBase.Mode.PULL_FROM_END);
		loadingLayout.reset();
		goodsListView = pullToRefresh.getRefreshableView();
		emptyViewLayout = (EmptyViewLayout)findViewById(R.id.emptyView);
		// Inflated without a parent so it stays detached until addHeaderView puts it into the
		// list.
		mlistHeader = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.search_goods_list_header, null);

	}

	@Override
	public void initData() {
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		goodsAdapter = new SearchGoodsAdapter(this, goodsItems);
		goodsListView.setAdapter(goodsAdapter);
	}

	@Override
	public void bindListener() {
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts from page 1; getGoods(true) swaps in the new rows only when the answer
				// arrives.
				emptyViewLayout.setState(EmptyViewLayout.state_loading);
				current_page = 1;
				getGoods(true);		//下拉刷新
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses current_page as already advanced by the last non-empty response. Under the
				// header the list holds hot goods, so more hot goods are loaded.
				if (goodsListView.getHeaderViewsCount() > 0) {
					getHotGoods(false);
				} else {
					getGoods(false);	//加载更多
				}
			}
		};
		pullToRefresh.setOnRefreshListener(listener);
		pullToRefresh.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is paused only while the list flings and resumes on idle or touch
				// scrolling, so bitmaps are not fetched for rows that fly past.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					mImageFetcher.setPauseWork(true);
				else
					mImageFetcher.setPauseWork(false);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(hasGoods){
					// With no header, the click position is a direct index into goodsItems.
					GoodsDetailActivity.skipToGoodsDetailActivity(mContext, "", goodsItems.get(position));
				}else{
					// the header view occupies the first position
					GoodsDetailActivity.skipToGoodsDetailActivity(mContext, "", goodsItems.get(position-1));
				}
			
			}
		});
		
		mtvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//开启搜索，隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before the search runs, using the token of the focused
				// view's window.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				//每次搜索的时候移除head;
				goodsListView.removeHeaderView(mlistHeader);
				mstrSearch = metSearch.getText().toString().trim();
				current_page = 1;
				// The list is emptied even for a blank keyword, but then only a toast is shown and
				// no request is sent.
				goodsItems.clear();
		
				if (TextUtils.isEmpty(mstrSearch)) {
					ShowUtils.showToast("请输入搜索关键字");
				}else {
					getGoods(true);
				}
				
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.search_goods_list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		default:
			break;
		}
	}
	
	/**
	 * Posts the keyword search for current_page. The three fields are put into a JSON object and
	 * sent as one form parameter named requestData, for example
	 * requestData={"store_id":…,"searchString":"tea","current_page":"1"}. When isRefresh is true
	 * the answer replaces the list; otherwise it is appended.
	 */
	private void getGoods(final boolean isRefresh){
		emptyViewLayout.setState(EmptyViewLayout.state_loading);
		GoodListRequest request = new GoodListRequest(Request.Method.POST, ServerUrl.URL_SEARCHPRODUCTLIST, GoodsItem.class, new Response.Listener<GoodsItem>() {
			@Override
			public void onResponse(Request<?> request, GoodsItem response) {
				pullToRefresh.onRefreshComplete();
				String msg = response.getMsg();
				if (msg.equals("")) {
					//加载成功
				} else {
					// 加载失败
				}
				ArrayList<GoodsItem> listdata = response.getDataList();
				// Clearing only after the answer arrives keeps the old rows visible while a refresh
				// is in flight.
				if (isRefresh){
					goodsItems.clear();
				}
				if (listdata != null && listdata.size() > 0) {
					// The page advances only when rows arrive, so an empty page is asked for again
					// on the next pull-up rather than skipped.
					current_page++;
					goodsItems.addAll(response.getDataList());
					goodsListView.removeHeaderView(mlistHeader);
					hasGoods = true;
				} 
				goodsAdapter.notifyDataSetChanged();
				// An empty list after merging switches to hot goods. current_page was not
				// advanced, so after a fresh search the hot list starts at page 1. Removing the
				// header before adding it keeps it from being added twice when empty answers
				// repeat, and the false flag makes the header not selectable.
				if(goodsItems == null || goodsItems.size() == 0){
					emptyViewLayout.setState(EmptyViewLayout.state_no_data);
					getHotGoods(false);
					goodsListView.removeHeaderView(mlistHeader);
					goodsListView.addHeaderView(mlistHeader,null,false);
					hasGoods = false;
				}

			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(Request<?> request, VolleyError error) {
				pullToRefresh.onRefreshComplete();
				// The load-fail state is shown only for a refresh; a failed load-more keeps the
				// rows that are already shown.
				Utils.showError(mContext, error);
				if(isRefresh)
					emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_code);
		params.put("searchString", mstrSearch);
		params.put("current_page", current_page + "");
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);
	}
	
/**
 * Fetches a page of hot goods with the same requestData envelope as getGoods, but without
 * searchString. Both call sites in this class pass false, so the rows are appended. After an empty
 * search the list was already empty, so they fill it from the top.
 */
private void getHotGoods(final boolean isRefresh){
		
		GoodListRequest request = new GoodListRequest(Request.Method.POST, ServerUrl.URL_SEARCH_HOTPRODUCTLIST, GoodsItem.class, new Response.Listener<GoodsItem>() {
			@Override
			public void onResponse(Request<?> request, GoodsItem response) {
				pullToRefresh.onRefreshComplete();
				String msg = response.getMsg();
				if (msg.equals("")) {
					//加载成功
				} else {
					// 加载失败
				}
				ArrayList<GoodsItem> listdata = response.getDataList();
				if (listdata != null && listdata.size() > 0) {
					current_page++;
					if (isRefresh)
						goodsItems.clear();
					
						goodsItems.addAll(response.getDataList());
					
				} 
				goodsAdapter.notifyDataSetChanged();
				if(goodsItems == null || goodsItems.size() == 0){
					// Registering the empty view makes the list show emptyViewLayout in place of
					// the rows while the adapter has none.
					goodsListView.setEmptyView(emptyViewLayout);
					emptyViewLayout.setState(EmptyViewLayout.state_no_data);
				} 

			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(Request<?> request, VolleyError error) {
				pullToRefresh.onRefreshComplete();
				Utils.showError(mContext, error);
				if(isRefresh)
				emptyViewLayout.setState(EmptyViewLayout.state_load_fail);
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("store_id", store_code);
		params.put("current_page", current_page + "");
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);
	}
	/*
	 * 滚动到列表顶部
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void backToTop() {
		// scrollTo alone does not move the list's rows, so setSelection(0) is also needed to bring
		// the first row into view.
		goodsListView.scrollTo(0, 0);
		goodsListView.setSelection(0);
	}
	

}
