/*
 * Builds the shop's home page. It loads the top ad carousel, category tags, flash-sale activity
 * tabs with two countdowns, the nearby store and its goods list, and a brand banner list.
 * initViews wires the views and fires the first requests, initData creates the adapters those
 * response handlers fill, and bindListener attaches the clicks; onResume reloads the same three
 * requests each time the page returns. The store request must finish before the goods request,
 * since getGoods reads the storeItem that getStore's response sets. A java.util.Timer advances a
 * seconds counter taken from the server's post_time, and the per-activity countdown is computed
 * from that counter.
 */
package com.fenretix.global.activity.shouye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BannerUrlUtil;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.BaseHtmlActivity;
import com.fenretix.global.activity.classify.ClassifyGoodsListActivity;
import com.fenretix.global.activity.classify.ClassifyListActivity;
import com.fenretix.global.activity.goods.BaokuanGoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsDetailActivity;
import com.fenretix.global.activity.goods.GoodsListActivity;
import com.fenretix.global.activity.main.MainFragment;
import com.fenretix.global.activity.main.MainFragmentActivity;
import com.fenretix.global.activity.search.SearchGoodsActivity;
import com.fenretix.global.bean.BaokuanProduct;
import com.fenretix.global.broadcast.BaokuanStatusChangeReceiver;
import com.fenretix.global.broadcast.StoreChangeReceiver;
import com.fenretix.global.database.DataService;
import com.fenretix.global.model.AdItem;
import com.fenretix.global.model.BannerItem;
import com.fenretix.global.model.BaokuanItem;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.model.ShouyeItem;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.model.TagItem;
import com.fenretix.global.net.BottomBannerRequest;
import com.fenretix.global.net.GoodListRequest;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.ShouyeRequest;
import com.fenretix.global.net.StoreRequest;
import com.fenretix.global.utils.AddGoodUtil;
import com.fenretix.global.utils.MapUtil;
import com.fenretix.global.utils.TimeDateTransform;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.RushBuyCountDownTimerView;
import com.fenretix.global.views.TitleBarLayout;
import com.fenretix.global.views.pulltorefresh.LoadingLayoutProxy;
import com.fenretix.global.views.pulltorefresh.PullToRefreshBase;
import com.fenretix.global.views.pulltorefresh.PullToRefreshScrollView;
import com.fenretix.global.views.viewflow.CircleFlowIndicator;
import com.fenretix.global.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ShouyeFragment extends BaseFragment implements View.OnClickListener,
		TabHost.TabContentFactory, StoreChangeReceiver.StoreChangedResponseObserver {
	@SuppressWarnings("deprecation")

	private int page_size_bottom_banner = 100; // /每页显示默认大小
	/**
	 * Page number sent with each bottom banner request. It starts at 1, while the page size beside
	 * it stays 100.
	 */
	private int current_page_bottom_banner = 1; // /当前请求的页数据

	// 产品列表
	List<GoodsItem> goodsItems = new ArrayList<GoodsItem>();
	// 品牌列表
	ArrayList<BannerItem> pinpaiItems = new ArrayList<BannerItem>();
	// 图片轮播
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private ViewFlowAdapter viewFlowAdapter;
	private GoodsAdapter goodsAdapter;
	private PinpaiAdapter pinpaiAdapter;
	private ListView goodsListView;
	private ListView pinpaiListView;
	/**
	 * Static, so the activity list is shared by every instance of this fragment and outlives any
	 * one of them. Tab index i always describes baokuanItems.get(i).
	 */
	public static List<BaokuanItem> baokuanItems = new ArrayList<BaokuanItem>();
	/**
	 * Products of the activity tab bound last. updateBaokuanUI replaces it on each tab change, and
	 * the list's item click indexes into it.
	 */
	private List<BaokuanProduct> baokuanProducts = new ArrayList<BaokuanProduct>();
	private BaokuanAdapter baokuanAdapter;
	private ListView baokuanListview;
	private RelativeLayout timeLayout;
	private TextView timestart_tv;
	private TextView zhicai_tv;// 正品保证
	private TextView wuliu_tv;// 速度就是要快
	private TextView price_tv;// 价格够实惠
	private TextView tuihuan_tv;// 退货无忧费
	/**
	 * Non-null only between start() and stop(); ticks curSecondsTime once a second on the timer's
	 * own thread.
	 */
	private Timer timer;
	private AddGoodUtil addGoodUtil;// 飞动画
	private LinearLayout baokuan_huodong_ly;
	private int count;

	private RelativeLayout shouye_class1_layout;
	private RelativeLayout shouye_class2_layout;
	private RelativeLayout shouye_class3_layout;
	private RelativeLayout shouye_class4_layout;
	private RelativeLayout shouye_class5_layout;
	private RelativeLayout shouye_class6_layout;
	private RelativeLayout shouye_class7_layout;
	private RelativeLayout shouye_class8_layout;

	// 活动ID
	private String activityId = "";
	/**
	 * Index of the activity tab to select, as a decimal string; initTabs parses it with
	 * Integer.parseInt.
	 */
	private String bk_tag = "";
	/**
	 * Server time as a decimal string of seconds; an empty value means no countdowns are started.
	 */
	private String post_time = "";
	/**
	 * Its callback reloads all home data, and it receives broadcasts only between onStart and
	 * onStop.
	 */
	private BaokuanStatusChangeReceiver baokuanReceiver = null;
	/**
	 * Ads behind the top carousel. It is cleared and refilled on each home response, and the
	 * carousel tap wraps its position onto it.
	 */
	private ArrayList<AdItem> Adlist = new ArrayList<AdItem>();

	private LinearLayout goods_cat_layout;
	private RelativeLayout layout_jingxuan;
	private MainFragmentActivity activity = null;
	private ImageView ivSearch;
	/**
	 * Static so the static switchTab can reach it; setup() in initViews must run before any tab is
	 * added.
	 */
	static TabHost tbProductHost;

	/**
	 * Opens one of four service pages in BaseHtmlActivity, chosen by the clicked view's id and
	 * passed as the "url" extra.
	 */
	class ZhicaiOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A view whose id matches none of the cases opens the page with an empty url.
			String url = "";
			switch (v.getId()) {
			case R.id.zhicai_tv:
				url = ServerUrl.ZHICAI_URL;
				break;
			case R.id.wuliu_tv:
				url = ServerUrl.EXPRESS_URL;
				break;
			case R.id.price_tv:
				url = ServerUrl.PRICE_URL;
				break;
			case R.id.tuihuan_tv:
				url = ServerUrl.SEVENDAY_URL;
				break;
			}
			Intent intent = new Intent(mContext, BaseHtmlActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);

		}

	}

	private RushBuyCountDownTimerView viewBaokuanTimer;
	private RushBuyCountDownTimerView viewAllBaokuanTimer; // 总体计时器
	private ShouyeItem shouyeItem = null;
	private StoreItem storeItem = null;

	/**
	 * Seconds value parsed from post_time by start() and incremented by the timer.
	 * updateBaokunTimerUi reads it as the current time.
	 */
	private long curSecondsTime = 0;

	private PullToRefreshScrollView pullToRefresh;

	private ClassifyParentAdapter mParentAdapter;

	private GridView mParentGridView;

	private ArrayList<TagItem> mTagItems = new ArrayList<TagItem>();

	private Bitmap defaultBitmap = null;

	/**
	 * Any message ends the pull-to-refresh animation; the message content is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pullToRefresh.onRefreshComplete();
		}
	};

	/**
	 * Finds and configures every view, then starts the home, store and bottom banner requests. The
	 * response handlers use the adapters made in initData, so initData has to run before any of
	 * those answers arrives.
	 */
	@Override
	public void initViews(Context context, View root) {

		addGoodUtil = new AddGoodUtil(((MainFragmentActivity) getActivity()),
				mRoot.findViewById(R.id.root_layout));
		titleBar = (TitleBarLayout) root.findViewById(R.id.top_bar_view);
		titleBar.setTitle("宅优购");
		titleBar.setRightAction(TitleBarLayout.RightAction.ICON, R.drawable.btnsearch);
		titleBar.setLeftAction(TitleBarLayout.LeftAction.GONE);

		tbProductHost = (TabHost) root.findViewById(R.id.mm_tabhost);
		// TabHost needs setup() before tabs can be added outside a TabActivity.
		tbProductHost.setup();
		ivSearch = (ImageView) root.findViewById(R.id.search_title);

		shouye_class1_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class1_layout);
		shouye_class2_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class2_layout);
		shouye_class3_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class3_layout);
		shouye_class4_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class4_layout);
		shouye_class5_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class5_layout);
		shouye_class6_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class6_layout);
		shouye_class7_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class7_layout);
		shouye_class8_layout = (RelativeLayout) root
				.findViewById(R.id.shouye_class8_layout);

		pullToRefresh = (PullToRefreshScrollView) root
				.findViewById(R.id.root_view);
		pullToRefresh.setAllowOverScroll(true);
		pullToRefresh.setDirectReset(true);
		pullToRefresh.setScrollingWhileRefreshingEnabled(true);
		// Only pulling up from the end triggers a refresh, and that refresh reloads just the
		// bottom banner list.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// 延时触发ScrollView滚动到顶部
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ScrollView scrollview = pullToRefresh.getRefreshableView();
				scrollview.scrollTo(0, 0);
			}
		}, 500);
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
		// Reset so the labels set above are the ones shown at first.
		loadingLayout.reset();

		baokuan_huodong_ly = (LinearLayout) root.findViewById(R.id.huodong_ly);
		activity = (MainFragmentActivity) getActivity();
		viewFlow = (ViewFlow) root.findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) root.findViewById(R.id.viewflowindic);
		activity.getSlidingMenu().setView(viewFlow);
		goodsListView = (ListView) root.findViewById(R.id.goods_listview);
		pinpaiListView = (ListView) root.findViewById(R.id.pinpai_listview);
		baokuanListview = (ListView) root
				.findViewById(R.id.goods_baokuan_listview);

		timeLayout = (RelativeLayout) root.findViewById(R.id.time_ly);

		timestart_tv = (TextView) root.findViewById(R.id.timelong);
		zhicai_tv = (TextView) root.findViewById(R.id.zhicai_tv);
		wuliu_tv = (TextView) root.findViewById(R.id.wuliu_tv);
		price_tv = (TextView) root.findViewById(R.id.price_tv);
		tuihuan_tv = (TextView) root.findViewById(R.id.tuihuan_tv);
		goods_cat_layout = (LinearLayout) root
				.findViewById(R.id.goods_cat_layout);
		layout_jingxuan = (RelativeLayout) root
				.findViewById(R.id.layout_jingxuan);
		mParentGridView = (GridView) root.findViewById(R.id.parentClassList);
		// Decoded once here and kept in a field for the fragment's lifetime.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.def_img_small);

		viewBaokuanTimer = (RushBuyCountDownTimerView) root
				.findViewById(R.id.viewBaokuanTimer);
		viewAllBaokuanTimer = (RushBuyCountDownTimerView) root
				.findViewById(R.id.viewAllBaokuanTimer);

		// All three requests run asynchronously. The goods list follows later, from inside the
		// store response.
		getShouyeData();
		getStore();
		getBottomBanner();

		baokuanReceiver = new BaokuanStatusChangeReceiver(

		new BaokuanStatusChangeReceiver.StatusChangedResponseObserver() {
			@Override
			public void statusChanged() {
				getShouyeData();
			}
		});

		// The feature block, the featured header and the goods list start hidden, and getGoods
		// hides the last two again on every answer.
		root.findViewById(R.id.layout_feature).setVisibility(View.INVISIBLE);
		layout_jingxuan.setVisibility(View.GONE);
		goodsListView.setVisibility(View.GONE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}

	/**
	 * Builds the carousel and list adapters. The carousel auto-plays using the adapter's own count
	 * and interval constants.
	 */
	@Override
	public void initData() {
		mImageFetcher = ((MainFragmentActivity) getActivity()).getImageFetcher();
		viewFlowAdapter = new ViewFlowAdapter(getActivity(), viewFlow);
		viewFlowAdapter.setImageFetcher(activity.getImageFetcher());

		viewFlow.setFlowIndicator(indic);
		viewFlow.setAdapter(viewFlowAdapter);
		viewFlow.setSelection(ViewFlowAdapter.MAX_VIEW);
		viewFlow.setCanScroll(false);
		viewFlow.setDateCount(ViewFlowAdapter.DEFAULT_AMOUNT);
		viewFlow.setTimeSpan(ViewFlowAdapter.AUTO_PALY_FLOW);
		viewFlow.startAutoFlowTimer();
		// Runs after the earlier setSelection(MAX_VIEW), so 30 is the last start position given to
		// the ViewFlow.
		viewFlow.setSelection(30);

		// goodsItems and pinpaiItems are only ever cleared and refilled, never reassigned. The
		// list objects handed to these adapters therefore stay the ones the response handlers
		// change.
		goodsAdapter = new GoodsAdapter(((MainFragmentActivity) getActivity()),
				goodsItems, MainFragment.gouwucheView);
		addGoodUtil.setImageFetcher(mImageFetcher);
		goodsAdapter.setAddGoodUtil(addGoodUtil);
		goodsListView.setAdapter(goodsAdapter);
		pinpaiAdapter = new PinpaiAdapter((MainFragmentActivity) getActivity(),
				pinpaiItems);
		pinpaiListView.setAdapter(pinpaiAdapter);

	}

	/**
	 * Attaches every click, refresh and animation handler. It relies on the views found in
	 * initViews and on addGoodUtil and the ViewFlow being ready.
	 */
	@Override
	public void bindListener() {
		super.bindListener();
		ZhicaiOnClickListener zhicaiOnClickListener = new ZhicaiOnClickListener();
		zhicai_tv.setOnClickListener(zhicaiOnClickListener);
		wuliu_tv.setOnClickListener(zhicaiOnClickListener);
		price_tv.setOnClickListener(zhicaiOnClickListener);
		tuihuan_tv.setOnClickListener(zhicaiOnClickListener);

		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(mContext,
						SearchGoodsActivity.class);
				startActivity(searchIntent);
			}
		});

		titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {

			@Override
			public void onRightClickListener(View view) {
				Intent searchIntent = new Intent(mContext,
						SearchGoodsActivity.class);
				startActivity(searchIntent);

			}
		});

		// When the fly-to-cart animation ends, one unit of the item's SKU is written to the local
		// cart for its store. The shared cart count is then raised by one and the cart badge is
		// refreshed.
		addGoodUtil.setAnimationCallback(new AddGoodUtil.AnimationCallback() {

			@Override
			public void onAnimationStart() {
			}

			@Override
			public void onAnimationEnd(GoodsItem goodItem) {
				ZhaiGlobalApplication.getInstance().insertOneToCartNum();
				new DataService(mContext).addToCart(goodItem.getSku_id(), "", 1,
						goodItem.getStore_id());
				MainFragment.setGouwucheCount(ZhaiGlobalApplication
						.getInstance().getmCartNum());
			}

		});

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getBottomBanner();
					}
				});

		// The list position maps straight onto goodsItems, since the adapter is built on that
		// list.
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GoodsDetailActivity.skipToGoodsDetailActivity(mContext,
						"default", goodsItems.get(position));
			}
		});

		// Uses baokuanProducts and activityId from the tab bound last, so a tap always refers to
		// the tab on screen.
		baokuanListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BaokuanGoodsDetailActivity.skipToBaokuanGoodsDetailActivity(
						mContext, baokuanProducts.get(position).getStoreId(),
						activityId, baokuanProducts.get(position).getID());
			}
		});

		viewFlow.setOnViewFlowClickListener(new ViewFlow.OnViewFlowClickListener() {

			@Override
			public void onClick(View view, int position) {
				// The ViewFlow position keeps growing past the number of ads, so it is wrapped
				// onto Adlist with the modulus. Before any ad has come, a tap does nothing.
				if (Adlist.isEmpty()) {
					return;
				}
				AdItem adItem = Adlist.get(position % Adlist.size());
				String banner_url = adItem.getAdContent().replace(" ", "");
				if (banner_url.length() > 0) {
					// A non-blank ad content, with its spaces removed, is handed to BannerUrlUtil.
					new BannerUrlUtil(activity, banner_url);
				} else {
					// A blank ad only reloads the page data, through the same three requests
					// onResume sends.
					onResume();
				}
			}
		});

		mParentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TagItem tagItem = mTagItems.get(position);
				String titleStr = tagItem.getTag_name();
				String whichClass = "parent";

				// The "ALLCLASS" tag opens the full classification list, and any other tag opens a
				// goods list filtered by its tag id and store.
				if ("ALLCLASS".equals(tagItem.getTag_id())) {
					Intent classIntent = new Intent(mContext,
							ClassifyListActivity.class);
					startActivity(classIntent);
				} else {
					GoodsListActivity.skipToGoodsListActivity(mContext,
							titleStr, tagItem.getTag_id(),
							tagItem.getStore_id(), whichClass);
				}
			}
		});
		shouye_class1_layout.setOnClickListener(this);
		shouye_class2_layout.setOnClickListener(this);
		shouye_class3_layout.setOnClickListener(this);
		shouye_class4_layout.setOnClickListener(this);
		shouye_class5_layout.setOnClickListener(this);
		shouye_class6_layout.setOnClickListener(this);
		shouye_class7_layout.setOnClickListener(this);
		shouye_class8_layout.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.shouye;
	}

	/**
	 * Handles the eight fixed category tiles. Tiles 1 to 7 open a goods list by a fixed class id
	 * and read the current store code from the application at click time. Views added by initTag
	 * also use this listener, and an id matching no case does nothing.
	 */
	@Override
	public void onClick(View v) {
		String whichClass = "parent";
		switch (v.getId()) {
		case R.id.shouye_class1_layout: {
			// 各分类的ID是写死的 按当前Store加载商品列表
			// 营养保健 671458
			// 母婴用品 225977
			// 美妆个护 123510
			// 手机数码 822365
			// 日用百货 773257
			// 休闲食品 419595
			// 酒水饮料 943546
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"营养保健", "671458", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);

		}
			break;
		case R.id.shouye_class2_layout:

			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"母婴用品", "225977", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class3_layout:
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"美妆个护", "123510", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class4_layout:
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"手机数码", "822365", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class5_layout:
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"日用百货", "773257", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class6_layout:
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"休闲食品", "419595", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class7_layout:
			ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
					"酒水饮料", "943546", ZhaiGlobalApplication.getInstance()
							.getStore_code(), whichClass);
			break;
		case R.id.shouye_class8_layout:
			// The eighth tile opens the full classification list instead of one class.
			Intent classIntent = new Intent(mContext,
					ClassifyListActivity.class);
			startActivity(classIntent);
			break;
		}

	}

	/**
	 * Shows a waiting dialog and posts the home request. The answer rebuilds the carousel, the tag
	 * views and grid, and the countdowns, and it rebuilds the activity tabs only when there are
	 * activities. mErrorListener handles failures.
	 */
	private void getShouyeData() {
		showWaitingDialog();
		ShouyeRequest request = new ShouyeRequest(
				Request.Method.POST, ServerUrl.URL_SHOUYE_URL, ShouyeItem.class,
				new Response.Listener<ShouyeItem>() {
					@Override
					public void onResponse(Request<?> request,
							ShouyeItem response) {
						hideWaitingDialog();
						shouyeItem = response;
						// Cleared even when the answer has no top banners. In that case the
						// adapter keeps its earlier data, while taps find an empty Adlist and do
						// nothing.
						Adlist.clear();
						if (response.getTopBanners() != null) {
							Adlist.addAll(response.getTopBanners());
							indic.requestLayout();
							viewFlowAdapter.setData(Adlist);
						}
						mTagItems.clear();
						// The tag list is replaced by the response's own list, and the grid
						// adapter reads the field anew on each call.
						mTagItems = response.getTags();
						initTag(mTagItems);

						// With no tags the grid keeps whatever adapter it had before.
						if (mTagItems.size() > 0) {
							mParentAdapter = new ClassifyParentAdapter();
							mParentGridView.setAdapter(mParentAdapter);
						}

						bk_tag = response.getBk_tag();
						post_time = response.getPost_time();

						// Stopping first makes start() build a fresh timer, so counting restarts
						// from the new post_time. For example, post_time "1000" resets the counter
						// to 1000 and it reaches 1005 five seconds later.
						stop();
						if (post_time.length() > 0) {
							start();
							updateAllbaokuanUi();
						}

						ArrayList<BaokuanItem> shouyeList = response
								.getBaokuanItems();
						if (shouyeList != null && shouyeList.size() > 0) {
							baokuan_huodong_ly.setVisibility(View.VISIBLE);
							baokuanItems.clear();
							baokuanItems.addAll(shouyeList);
							// The shared list is refilled in place, so every holder of
							// baokuanItems sees the new activities.
							initTabs(baokuanItems);
							// This must run after initTabs: updateTab inside it creates
							// baokuanAdapter through updateBaokuanUI.
							baokuanAdapter.notifyDataSetChanged();
						} else {
							baokuan_huodong_ly.setVisibility(View.GONE);
						}

					}
				}, mErrorListener);

		// The body carries one requestData field holding the JSON form of an empty map.
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);

		sendRequest(request);

	}

	/**
	 * Rebuilds one tab per activity. With one, two or three activities, each tab label is given
	 * the full, half or third of the display width; with more, the width is left as the layout
	 * gives it. Tab tags are the index strings "0", "1" and so on.
	 */
	protected void initTabs(List<BaokuanItem> item) {

		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		tbProductHost.clearAllTabs();
		for (int i = 0; i < item.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.tab_button, null);
			TextView time_tv = (TextView) view.findViewById(R.id.tv_tabs_tabHost);
			//根据活动数量设置标签宽度
			if(item.size()==1){
				// For example, on a 1080-pixel-wide display two activities give each label 540
				// pixels.
				time_tv.setWidth(wm.getDefaultDisplay().getWidth());
			}
			if(item.size()==2){
				time_tv.setWidth(wm.getDefaultDisplay().getWidth()/2);
			}
			if(item.size()==3){
				time_tv.setWidth(wm.getDefaultDisplay().getWidth()/3);
			}
			tbProductHost.addTab(tbProductHost
					.newTabSpec(String.valueOf(i))
					.setIndicator(view).setContent(this));

			// These run inside the loop, after each tab is added. Texts, styles and the bound
			// product list are refreshed for the tabs present so far, and the current tab is set
			// from bk_tag each time.
			updateTabText(item, tbProductHost);
			updateTab(tbProductHost);
			tbProductHost.setOnTabChangedListener(new OnTabChangedListener());
			tbProductHost.setCurrentTab(Integer.parseInt(bk_tag));

		}

	}

	/**
	 * Posts the device's longitude and latitude, as held in MapUtil, to find the store. The answer
	 * is stored here and in the application before the goods request starts.
	 */
	private void getStore() {
		StoreRequest request = new StoreRequest(
				Request.Method.POST, ServerUrl.URL_GETSTORE, StoreItem.class,
				new Response.Listener<StoreItem>() {
					@Override
					public void onResponse(Request<?> request,
							StoreItem response) {
						storeItem = response;
						ZhaiGlobalApplication.getInstance()
								.setStoreItem(storeItem);
						// Must come after storeItem is set, because getGoods reads its store code.
						getGoods();
					}
				}, mErrorListener);

		// 加上经纬度
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lng", MapUtil.currentLongitude);
		params.put("lat", MapUtil.currentLatitude);
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);

		sendRequest(request);

	}

	private void getBottomBanner() {
		// Captures the page being asked for, so the answer advances from that page even if the
		// field changes while the request is in flight.
		final int page = current_page_bottom_banner;
		BottomBannerRequest request = new BottomBannerRequest(
				Request.Method.POST, ServerUrl.URL_BOTTOMBANNER,
				BannerItem.class, new Response.Listener<BannerItem>() {

					@Override
					public void onResponse(Request<?> request,
							BannerItem response) {
						// Ends the refresh animation on success as well as on failure.
						pullToRefresh.onRefreshComplete();
						ArrayList<BannerItem> dataList = response.getDataList();
						if (dataList != null && dataList.size() > 0) {
							pinpaiItems.clear();
							pinpaiItems.addAll(dataList);
							pinpaiAdapter.notifyDataSetChanged();
							// The page number advances only when a non-empty page arrives, so the
							// next pull-up asks for the following page; two answers for the same
							// page advance it once. The list is replaced, not appended.
							current_page_bottom_banner = page + 1;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(Request<?> request,
							VolleyError error) {
						pullToRefresh.onRefreshComplete();
						Utils.showError(mContext, error);
					}
				});

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("page_size_bottom_banner",
				String.valueOf(page_size_bottom_banner));
		params.put("current_page_bottom_banner",
				String.valueOf(current_page_bottom_banner));
		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);
	}

	/**
	 * Loads the goods for the current store. It reads storeItem, so it only runs from getStore's
	 * response.
	 */
	private void getGoods() {
		GoodListRequest request = new GoodListRequest(Request.Method.POST,
				ServerUrl.URL_SHOUYEGOODSLIST, GoodsItem.class,
				new Response.Listener<GoodsItem>() {
					@Override
					public void onResponse(Request<?> request,
							GoodsItem response) {
						// Closes the waiting dialog that getShouyeData opened.
						hideWaitingDialog();
						ArrayList<GoodsItem> dataList = response.getDataList();
						// Both views are hidden on every answer, whatever the list holds.
						layout_jingxuan.setVisibility(View.GONE);
						goodsListView.setVisibility(View.GONE);
						goodsItems.clear();
						if (dataList != null && dataList.size() > 0) {
							goodsItems.addAll(dataList);
							goodsAdapter.notifyDataSetChanged();
						}

						// ScrollView滚动到顶部
						ScrollView scrollview = pullToRefresh
								.getRefreshableView();
						// Jumps back to the top after the list has been refilled.
						scrollview.scrollTo(0, 0);

					}

				}, mErrorListener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("store_id", storeItem.getStore_code());

		JSONObject paramsJO = Utils.mapToJSONObject(params);
		params.clear();
		params.put("requestData", paramsJO.toString());
		request.addParams(params);
		sendRequest(request);

	}

	/*
	 * 加载标签信息
	 */
	private void initTag(ArrayList<TagItem> tagItems) {

		// Rebuilds the tag strip with one view per tag, each view carrying its TagItem as its tag.
		// A null list leaves the old views in place.
		if (tagItems != null) {
			goods_cat_layout.removeAllViews();
			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			for (int i = 0; i < tagItems.size(); i++) {
				final TagItem tagItem = tagItems.get(i);
				View itemView = layoutInflater.inflate(
						R.layout.tag_item_layout, null);
				TextView tv = (TextView) itemView
						.findViewById(R.id.tag_content_tv);
				ImageView icon = (ImageView) itemView
						.findViewById(R.id.tag_icon);
				tv.setText(tagItem.getTag_name());
				ZhaiGlobalApplication.mBitmapUtils.display(icon,
						tagItem.getTag_app_icon());
				itemView.setTag(tagItem);
				itemView.setOnClickListener(this);
				// Each item is a quarter of the screen width, so four fill one screen width; for
				// example, 1080 pixels gives 270 per item.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(Utils.getWidth(mContext) / 4), LinearLayout.LayoutParams.WRAP_CONTENT);
				goods_cat_layout.addView(itemView, layoutParams);
			}
		}
	}

	// 点击首页button回到顶部
	@Override
	public void backToTop() {
		ScrollView scrollview = pullToRefresh.getRefreshableView();
		scrollview.scrollTo(0, 0);
	}

	// 修改当前store code
	@Override
	public void storeChanged(StoreItem storeItem) {
		// Only the application's store code changes; the category tiles read it on their next
		// click.
		ZhaiGlobalApplication.getInstance().setStore_code(
				storeItem.getStore_code());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while the page is started: the reload in onResume catches any change
		// missed meanwhile.
		mContext.registerReceiver(baokuanReceiver,
				baokuanReceiver.initIntentFilter());
	}

	@Override
	public void onResume() {
		// Reloads home data, store plus goods, and bottom banners each time the page returns. This
		// also covers activity status broadcasts missed while the page was stopped.
		super.onResume();
		getShouyeData();
		getStore();
		getBottomBanner();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		mContext.unregisterReceiver(baokuanReceiver);
	}

	/*********************************** 活动部分 start *********************************************/

	private void updateTab(final TabHost tabHost) {
		// Styles each tab, showing the current one with the selected background and white text and
		// the rest with black text. The products of the current tab are then bound to the list
		// below. Tab i is read against baokuanItems.get(i).
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.tv_tabs_tabHost);
			TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(R.id.zhuangtai);
			tv.setTextSize(16);
			if (tabHost.getCurrentTab() == i) {

				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.huodong_select));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.white));
				tv2.setTextColor(this.getResources().getColorStateList(
						android.R.color.white));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.huodong));
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.black));
				tv2.setTextColor(this.getResources().getColorStateList(
						android.R.color.black));
			}

			// Runs after the colour choice above, so an ongoing activity's status text is red
			// whether or not its tab is selected.
			if (baokuanItems.get(i).getActivityStatus().equals("ing")) {
				tv2.setTextColor(getResources().getColor(R.color.red));
			}

		}
		// 绑定数据
		updateBaokuanUI(baokuanItems.get(tabHost.getCurrentTab()));
	}

	/**
	 * 描述：活动TAB时间.
	 * 
	 * @param Item
	 *            baokuanitem
	 */
	private void updateTabText(List<BaokuanItem> Item, TabHost tabHost) {
		// Sets each tab's time to the activity's start date and its status text from the three
		// known statuses. Any other status leaves the status text as it was.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView time_tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tv_tabs_tabHost);
			TextView zhuangtai_tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.zhuangtai);
			time_tv.setText(Item.get(i).getSTART_DATE());
			if (Item.get(i).getActivityStatus().equals("end")) {
				zhuangtai_tv.setText("已结束");
			}
			if (Item.get(i).getActivityStatus().equals("toBegin")) {
				zhuangtai_tv.setText("即将开抢");
			}
			if (Item.get(i).getActivityStatus().equals("ing")) {
				zhuangtai_tv.setText("正在抢购");
			}
		}
	}

	@Override
	public View createTabContent(String tag) {
		// Every tab's own content is an empty hidden view; the products are shown in
		// baokuanListview, outside the TabHost.
		View tview = LayoutInflater.from(mContext).inflate(
				R.layout.tabcontent1, null);
		tview.setVisibility(View.GONE);
		return tview;

	}

	/**
	 * 描述：更新产品列表UI.
	 * 
	 * @param baokuanItem
	 *            抢购活动
	 */
	private void updateBaokuanUI(BaokuanItem baokuanItem) {
		// Saved so a product tap can send the activity id along with the product.
		activityId = baokuanItem.getID();
		baokuanProducts = baokuanItem.getHotProducts();
		baokuanAdapter = new BaokuanAdapter(((MainFragmentActivity) getActivity()),
				baokuanProducts, baokuanItem.getActivityStatus());
		// An ended activity hides the countdown. An ongoing one counts down to END_DATE, and any
		// other status counts down to START_DATE.
		if (baokuanItem.getActivityStatus().equals("end")) {
			timeLayout.setVisibility(View.GONE);

		} else if (baokuanItem.getActivityStatus().equals("ing")) {

			timeLayout.setVisibility(View.VISIBLE);
			timestart_tv.setText("距离本场结束");
			String endTime = baokuanItem.getEND_DATE();
			updateBaokunTimerUi(endTime);
		} else {
			timeLayout.setVisibility(View.VISIBLE);
			timestart_tv.setText("距离本场开始");
			String startTime = baokuanItem.getSTART_DATE();

			updateBaokunTimerUi(startTime);
		}
		// A new adapter is set on every bind instead of reusing the old one.
		baokuanListview.setAdapter(baokuanAdapter);

	}

	/**
	 * 描述：左右切换.
	 */

	public void flingLeft() {
		// Moves one tab left and stops at the first tab.
		int currentTab = tbProductHost.getCurrentTab();
		if (currentTab == 0)

			return;
		else {
			switchTab(--currentTab);
		}

	}

	public void flingRight() {
		int currentTab = tbProductHost.getCurrentTab();
		// Moves one tab right, returning early when the current index equals the widget's child
		// count.
		if (currentTab == tbProductHost.getTabWidget().getChildCount())
			return;
		else {
			switchTab(++currentTab);
		}

	}

	/**
	 * 描述：TAB切换回调.
	 */

	private static void switchTab(final int toTab) {
		// The background thread only posts the change, so setCurrentTab itself runs on the
		// TabHost's UI thread. That change then fires OnTabChangedListener, which restyles the
		// tabs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				tbProductHost.post(new Runnable() {
					@Override
					public void run() {
						tbProductHost.setCurrentTab(toTab);
					}

				});

			}

		}).start();
	}

	class OnTabChangedListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {
			// Tags are the index strings set in initTabs. updateTab then restyles the tabs and
			// binds the new tab's products.
			tbProductHost.setCurrentTabByTag(tabId);
			updateTab(tbProductHost);
		}
	}

	/*********************************** 抢购 end **********************************************/

	/**
	 * 描述：更新全场倒计时UI，显示距当天结束的剩余时间.
	 */
	protected void updateAllbaokuanUi() {
		// Expects the converted post_time as H:M:S and counts down to midnight. For example,
		// "21:30:15" is 77415 seconds, so 86400 - 77415 = 8985 seconds, which shows as 2 h 29 min
		// 45 s.
		String[] str = new TimeDateTransform().getStrTime(post_time).split(
				"\\:");
		int icurH = 0;
		int icurM = 0;
		int icurS = 0;

		// An empty part counts as zero, and a split with fewer than three parts would fail on the
		// missing index.
		if (str[0].length() > 0) {
			icurH = Integer.parseInt(str[0]);
		}
		if (str[1].length() > 0) {
			icurM = Integer.parseInt(str[1]);
		}
		if (str[2].length() > 0) {
			icurS = Integer.parseInt(str[2]);
		}

		long curAllSeconds = icurH * 60 * 60 + icurM * 60 + icurS;

		long endAllSeconds = 24 * 60 * 60;

		long allSeconds = endAllSeconds - curAllSeconds;

		int hour = (int) (allSeconds / 3600);
		int minute = (int) ((allSeconds % 3600) / 60);
		int second = (int) (allSeconds % 60);
		viewAllBaokuanTimer.setTime(hour, minute, second);
		viewAllBaokuanTimer.start();
	}

	/**
	 * 描述：更新本场倒计时UI.
	 * 
	 * @param endTime
	 *            目标时间(时:分)
	 */
	protected void updateBaokunTimerUi(String endTime) {

		// Uses the timer-advanced curSecondsTime as the current time. This value is set only once
		// start() has parsed a post_time.
		String curTime = String.valueOf(curSecondsTime);
		String strtime = new TimeDateTransform().getStrTime(curTime);
		String[] str = strtime.split("\\:");

		int icurH = 0;
		int icurM = 0;
		int icurS = 0;
		if (str[0].length() > 0) {
			icurH = Integer.parseInt(str[0]);
		}
		if (str[1].length() > 0) {
			icurM = Integer.parseInt(str[1]);
		}
		if (str[2].length() > 0) {
			icurS = Integer.parseInt(str[2]);
		}

		long curAllSeconds = icurH * 60 * 60 + icurM * 60 + icurS;

		// The target is "hours:minutes" with no seconds part.
		String[] times = endTime.split("\\:");

		int endHour = Integer.parseInt(times[0]);
		int endMinute = Integer.parseInt(times[1]);

		long endAllSeconds = endHour * 60 * 60 + endMinute * 60;

		// For example, a current time of 10:15:20 is 36920 seconds and a target of "12:00" is
		// 43200. The difference of 6280 seconds shows as 1 h 44 min 40 s. A target earlier than
		// now gives negative parts, because Java's / and % keep the sign of the dividend.
		long allSeconds = endAllSeconds - curAllSeconds;

		int hour = (int) (allSeconds / 3600);
		int minute = (int) ((allSeconds % 3600) / 60);
		int second = (int) (allSeconds % 60);
		viewBaokuanTimer.setTime(hour, minute, second);
		viewBaokuanTimer.start();

	}

	public void start() {
		// Throws NumberFormatException unless post_time is a decimal number; callers only call
		// this when post_time is non-empty.
		curSecondsTime = Long.parseLong(post_time);
		// A running timer is kept as it is; only the counter is reset.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// Runs on the timer thread, adding one second per tick while post_time is
					// non-empty.
					if (post_time.length() > 0) {
						curSecondsTime++;
					}

				}
			}, 0, 1000);
		}
	}

	public void stop() {
		// Nulling the field lets the next start() create a new timer, since a cancelled Timer
		// cannot be scheduled again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Grid adapter over mTagItems. It reads the field on each call, so it follows the list
	 * assigned by the latest home response.
	 */
	public class ClassifyParentAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return mTagItems.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TagItem tagItem = mTagItems.get(position);
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.tag_item_layout, null);
				holder = new ViewHolder(convertView);
			}
			// The ViewHolder constructor stores itself as the view's tag, so this line finds the
			// holder for both new and recycled views.
			holder = (ViewHolder) convertView.getTag();
			String imgUrl = tagItem.getTag_app_icon();

			ZhaiGlobalApplication.mBitmapUtils.display(holder.ivClass, imgUrl);
			holder.tvClassName.setText(tagItem.getTag_name());

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return mTagItems.get(position);
		}

		class ViewHolder {
			TextView tvClassName;
			ImageView ivClass;

			public ViewHolder(View view) {
				tvClassName = (TextView) view
						.findViewById(R.id.tag_content_tv);
				ivClass = (ImageView) view.findViewById(R.id.tag_icon);
				view.setTag(this);
			}
		}

	}
}
