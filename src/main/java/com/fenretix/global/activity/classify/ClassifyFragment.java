/*
 * Shows a two-level product category browser. All categories arrive in one POST request, whose
 * result string is parsed into parent beans and shown as a list of parent names. Choosing a parent
 * parses that parent's child list into a grid and shows the parent image; the first parent is
 * chosen this way once the response arrives. Tapping a child or the parent image opens
 * ClassifyGoodsListActivity with that category's name and ID, the application's store code, and
 * "child" or "parent" as the level. The two inner adapters read the fragment's list fields
 * directly, so every step that swaps a list also sets a new adapter.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseFragment;
import com.fenretix.global.activity.main.MainFragmentActivity;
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

public class ClassifyFragment extends BaseFragment {

    private ListView mParentListView;
    private GridView mChildGridView;
    private ImageView ivParent;

    // 分类列表
    private List<ClassifyParent> classifyParents = new ArrayList<ClassifyParent>();
    /**
     * Children of the parent now shown. It is replaced, not cleared, on each parent selection, and
     * the grid click handler indexes it by position, so it must match the adapter on
     * mChildGridView.
     */
    private List<ClassifyChild> classifyChilds = new ArrayList<ClassifyChild>();
    private JSONArray jsonAllClassify = new JSONArray();
    private ClassifyParentAdapter mParentAdapter;
    private ClassifyChildAdapter mChildAdapter;
    /**
     * Stays null until a response yields at least one parent or a parent row is tapped, which is
     * why the parent-image click checks it first.
     */
    private ClassifyParent curClassifyParent;
    private Bitmap defaultBitmap = null;

    @Override
    public void initViews(Context context, View root) {
        titleBar = (TitleBarLayout) root.findViewById(R.id.top_bar_view);
        titleBar.setTitle("分类");
        titleBar.setLeftAction(TitleBarLayout.LeftAction.GONE);
        titleBar.setRightAction(TitleBarLayout.RightAction.ICON, R.drawable.btnsearch);
        mParentListView = (ListView) root.findViewById(R.id.listParentClass);
        mChildGridView = (GridView) root.findViewById(R.id.listChildClass);
        ivParent = (ImageView) root.findViewById(R.id.ivParent);
        // Decoded here so that initData can pass it to the image fetcher for ivParent; initData
        // therefore depends on initViews having run first.
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_img_small);
    }

    @Override
    public void bindListener() {
        titleBar.setOnTitleBarRightClickListener(new TitleBarLayout.OnTitleBarRightClickListener() {
            @Override
            public void onRightClickListener(View view) {
                Intent searchIntent = new Intent(mContext, SearchGoodsActivity.class);
                startActivity(searchIntent);
            }
        });

        mParentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs the same steps as the first-parent preselection in getAllClassify: parse
                // this parent's childlist string, show its image, and attach a new child adapter
                // so the grid redraws from the new list.
                view.setSelected(true);
                curClassifyParent = classifyParents.get(position);
                String strUrl = curClassifyParent.getParentImg();
                classifyChilds = StringToBean.stringToClassifyChilds(curClassifyParent.getChildlist());
                ZhaiGlobalApplication.mBitmapUtils.display(ivParent, strUrl);
                mChildAdapter = new ClassifyChildAdapter();
                mChildGridView.setAdapter(mChildAdapter);
            }
        });
        mChildGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes classifyChilds, which the last parent selection replaced
                // together with the grid adapter, so it is the child shown in the tapped cell.
                ClassifyChild classifychild = classifyChilds.get(position);
                String whichClass = "child";
                ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext, classifychild.getChildClassName(),
                        classifychild.getChildClassID(), ZhaiGlobalApplication.getInstance().getStore_code(),
                        whichClass);
            }
        });

        // 点击类级别显示类目商品列表
        ivParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the response arrives, or when it held no parents, there is no current
                // parent and the tap is ignored.
                if (curClassifyParent != null) {
                    ClassifyGoodsListActivity.skipToClassifyGoodsListActivity(mContext,
                            curClassifyParent.getParentName(), curClassifyParent.getParentId(),
                            ZhaiGlobalApplication.getInstance().getStore_code(), "parent");
                }
            }
        });

    }

    @Override
    public void initData() {
        getAllClassify();
        // The cast requires the fragment to be hosted by MainFragmentActivity, and any other host
        // throws ClassCastException here. The request sent above is asynchronous, so this line
        // runs before its response is handled.
        mImageFetcher = ((MainFragmentActivity) this.getActivity()).getImageFetcher();
        mImageFetcher.loadImage("", ivParent, defaultBitmap);
    }

    @Override
    public int getLayoutId() {
        return R.layout.classify_list;
    }

    private void getAllClassify() {
        // The dialog is dismissed in onResponse; a failed request is handed to mErrorListener
        // instead.
        showWaitingDialog();
        ClassifyListRequest request = new ClassifyListRequest(Request.Method.POST,
                ServerUrl.URL_GET_PRODUCT_ALLCLASSIFY, ClassifyListRequest.ClassifyData.class,
                new Response.Listener<ClassifyListRequest.ClassifyData>() {

                    @Override
                    public void onResponse(Request<?> request, ClassifyListRequest.ClassifyData response) {
                        String stresult = response.result;
                        // The result is parsed twice, into beans here and as a JSON array below.
                        // The bean list is assigned even if the JSON parse fails, but the adapters
                        // are attached only when it succeeds. On a JSONException the list view
                        // keeps its old adapter.
                        classifyParents = StringToBean.stringToClassifyParents(stresult);
                        try {
                            jsonAllClassify = new JSONArray(stresult);
                            mParentAdapter = new ClassifyParentAdapter();
                            mParentListView.setAdapter(mParentAdapter);
                            // Preselects the first parent, if there is one, so the grid is filled
                            // on first display.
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
                        // Reached both after success and after a caught JSONException, so the
                        // dialog is hidden in either case.
                        hideWaitingDialog();
                    }
                }, mErrorListener);
        sendRequest(request);
    }

    /**
     * Reads the fragment's classifyParents on every call rather than holding a copy, so its count
     * follows whatever list that field holds at that moment.
     */
    private class ClassifyParentAdapter extends BaseAdapter {

        public ClassifyParentAdapter() {
        }

        @Override
        public int getCount() {
            return classifyParents.size();
        }

        @Override
        public ClassifyParent getItem(int position) {
            return classifyParents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ClassifyParent classifyparent = classifyParents.get(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.classify_parent_list_item, null);
                holder = new ViewHolder(convertView);
            }
            // The ViewHolder constructor stores itself as the view's tag, so reading the tag back
            // works for freshly inflated and recycled rows alike.
            holder = (ViewHolder) convertView.getTag();
            holder.tvParentName.setText(classifyparent.getParentName());
            return convertView;
        }

        class ViewHolder {
            TextView tvParentName;

            public ViewHolder(View view) {
                tvParentName = (TextView) view.findViewById(R.id.tvParentName);

                view.setTag(this);
            }
        }
    }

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
                convertView = getActivity().getLayoutInflater().inflate(R.layout.classify_child_list_item, null);
                holder = new ViewHolder(convertView);
            }
            // Same tag lookup as in the parent adapter: the holder set in the ViewHolder
            // constructor is read back for new and recycled cells.
            holder = (ViewHolder) convertView.getTag();
            String imgUrl = classifychild.getChildSummaryImg();
            // Each bind passes the current child's image URL to mBitmapUtils, so a recycled cell
            // is redrawn with the image for its new position.
            ZhaiGlobalApplication.mBitmapUtils.display(holder.ivChild, imgUrl);
            holder.tvChildName.setText(classifychild.getChildClassName());
            return convertView;
        }

        class ViewHolder {
            ImageView ivChild;
            TextView tvChildName;

            public ViewHolder(View view) {
                tvChildName = (TextView) view.findViewById(R.id.tvChildName);
                ivChild = (ImageView) view.findViewById(R.id.ivChild);
                view.setTag(this);
            }

        }

        @Override
        public ClassifyChild getItem(int position) {
            return classifyChilds.get(position);
        }
    }
}
