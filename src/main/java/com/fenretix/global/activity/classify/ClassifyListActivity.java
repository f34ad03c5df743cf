/*
 * Two-pane category browser. One POST loads the whole category tree; the top-level categories fill
 * the left list, and the selected one's children fill the grid with its image above. Selecting a
 * parent replaces curClassifyParent and classifyChilds and sets a new child adapter. Tapping a
 * child opens ClassifyGoodsListActivity with the child's id and "child". Tapping the parent image
 * opens it with the parent's id and "parent".
 */
package com.fenretix.global.activity.classify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.bitmapfun.ImageFetcher;
import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.activity.search.SearchGoodsActivity;
import com.fenretix.global.bean.ClassifyChild;
import com.fenretix.global.bean.ClassifyListRequest;
import com.fenretix.global.bean.ClassifyParent;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.utils.StringToBean;
import com.fenretix.global.views.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 点击一级目录，显示一级目录的二级目录
 */
public class ClassifyListActivity extends BaseActivity implements View.OnClickListener {
	private ListView mParentListView;
	private GridView mChildGridView;
	private ClassifyParentAdapter mParentAdapter;
	private ClassifyChildAdapter mChildAdapter;
	/**
	 * Both lists are replaced, not edited, on each load or selection. The adapters read these
	 * fields on every call, so they always see the current lists.
	 */
	private List<ClassifyParent> classifyParents = new ArrayList<ClassifyParent>();
	private List<ClassifyChild> classifyChilds = new ArrayList<ClassifyChild>();
	private ImageView ivParent;
	// 保存全部的分类列表
	private JSONArray jsonAllClassify = new JSONArray();
	// 保存当前选择的分类
	private ClassifyParent curClassifyParent;
	// 默认图片
	private Bitmap defaultBitmap = null;

	@Override
	public void initViews(Context context, View rootView) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("分类");
		titleBar.setLeftAction(TitleBarLayout.LeftAction.BACK);
		titleBar.setRightAction(TitleBarLayout.RightAction.ICON, R.drawable.btnsearch);
		mParentListView = (ListView) findViewById(R.id.listParentClass);
		mChildGridView = (GridView) findViewById(R.id.listChildClass);
		ivParent = (ImageView) findViewById(R.id.ivParent);
		// Decoded once here and used as the banner placeholder in initData.
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_small);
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
				Intent searchIntent = new Intent(mContext, SearchGoodsActivity.class);
				startActivity(searchIntent);
			}
		});

		mParentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// Marks the tapped row, then repeats the same steps the response handler uses to
				// select the first category.
				view.setSelected(true);
				curClassifyParent = classifyParents.get(position);
				String strUrl = curClassifyParent.getParentImg();
				// The children are parsed from the parent's childlist, and a new adapter is set so
				// the grid rebuilds from the replaced classifyChilds.
				classifyChilds = StringToBean.stringToClassifyChilds(classifyParents.get(position).getChildlist());
				ZhaiGlobalApplication.mBitmapUtils.display(ivParent, strUrl);
				mChildAdapter = new ClassifyChildAdapter();
				mChildGridView.setAdapter(mChildAdapter);
			}
		});
		mChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the children of whichever parent was selected last.
				ClassifyChild classifychild = classifyChilds.get(position);
				String whichClass = "child";
				ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext, classifychild.getChildClassName(),
						classifychild.getChildClassID(), ZhaiGlobalApplication.getInstance().getStore_code(),
						whichClass);
			}
		});
		ivParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against a tap before any category has been selected.
				if (curClassifyParent != null) {
					String whichClass = "parent";
					ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
							curClassifyParent.getParentName(), curClassifyParent.getParentId(), ZhaiGlobalApplication
									.getInstance().getStore_code(), whichClass);
				}
			}
		});
	}

	@Override
	public void initData() {
		getAllClassify();
		mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		// defaultBitmap is passed as the banner's placeholder image.
		mImageFetcher.loadImage("", ivParent, defaultBitmap);
	}

	@Override
	public int getLayoutId() {
		return R.layout.classify_list;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取全部的分类
	 */
	private void getAllClassify() {
		// The waiting dialog is hidden at the end of the success handler, after the catch block,
		// so it closes even when JSON parsing fails.
		showWaitingDialog();
		ClassifyListRequest request = new ClassifyListRequest(Request.Method.POST, ServerUrl.URL_GET_PRODUCT_ALLCLASSIFY,
				ClassifyListRequest.ClassifyData.class, new Response.Listener<ClassifyListRequest.ClassifyData>() {
					@Override
					public void onResponse(Request<?> request, ClassifyListRequest.ClassifyData response) {
						String stresult = response.result;
						// classifyParents is replaced before the JSONArray parse. If that parse
						// throws, the list is updated but no adapter is set and no first category
						// is selected.
						classifyParents = StringToBean.stringToClassifyParents(stresult);;
						try {
							jsonAllClassify = new JSONArray(stresult);
							mParentAdapter = new ClassifyParentAdapter();
							mParentListView.setAdapter(mParentAdapter);
							
							// 默认选中第一个分类
							if (!classifyParents.isEmpty()) {
								curClassifyParent = classifyParents.get(0);
								String strUrl = curClassifyParent.getParentImg();
								classifyChilds = StringToBean.stringToClassifyChilds(curClassifyParent.getChildlist());
								ZhaiGlobalApplication.mBitmapUtils.display(ivParent, strUrl);
								mChildAdapter = new ClassifyChildAdapter();
								mChildGridView.setAdapter(mChildAdapter);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

						System.out.print(stresult);
						hideWaitingDialog();
					}
				}, mErrorListener);
		sendRequest(request);
	}

	/**
	 * Rows come straight from the outer classifyParents field, so the count follows whatever list
	 * that field holds.
	 */
	private class ClassifyParentAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return classifyParents.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassifyParent classifyparent = classifyParents.get(position);
			// The ViewHolder constructor stores itself as the view's tag, so getTag below yields a
			// holder for both new and recycled rows.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.classify_parent_list_item, null);
				holder = new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			holder.tvParentName.setText(classifyparent.getParentName());
			return convertView;
		}

		@Override
		public ClassifyParent getItem(int position) {
			return classifyParents.get(position);
		}

		class ViewHolder {
			TextView tvParentName;

			public ViewHolder(View view) {
				tvParentName = (TextView) view.findViewById(R.id.tvParentName);
				view.setTag(this);
			}
		}
	}

	/**
	 * Grid adapter over the outer classifyChilds field; a new instance is set on each parent
	 * selection.
	 */
	public class ClassifyChildAdapter extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return classifyChilds.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassifyChild classifychild = classifyChilds.get(position);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.classify_child_list_item, null);
				holder = new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			String imgUrl = classifychild.getChildSummaryImg();
			// The image is requested on every bind, so a recycled cell gets the image for its new
			// position.
			ZhaiGlobalApplication.mBitmapUtils.display(holder.ivChild, imgUrl);
			holder.tvChildName.setText(classifychild.getChildClassName());
			
			return convertView;
		}

		@Override
		public ClassifyChild getItem(int position) {
			return classifyChilds.get(position);
		}

		class ViewHolder {
			TextView tvChildName;
			ImageView ivChild;
			public ViewHolder(View view) {
				tvChildName = (TextView) view.findViewById(R.id.tvChildName);
				ivChild = (ImageView)view.findViewById(R.id.ivChild);
				view.setTag(this);
			}
		}
	}
}
