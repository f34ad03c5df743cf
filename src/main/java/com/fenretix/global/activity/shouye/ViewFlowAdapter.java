/*
 * Backs an endless ad carousel. With more than one ad, getCount reports Integer.MAX_VALUE and
 * getView wraps each position onto the list with a modulo. setData passes the real count to the
 * ViewFlow, jumps to a large starting position, and starts or stops the auto-play timer. The
 * constructor seeds a single placeholder ad, so the list is never empty.
 */
package com.fenretix.global.activity.shouye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.model.AdItem;
import com.fenretix.global.views.viewflow.ViewFlow;

import java.util.ArrayList;

public class ViewFlowAdapter extends BaseAdapter {

    Bitmap defaultBitmap = null;
    ImageFetcher mImageFetcher;
    /**
     * This field is static and overwritten by setData, so every instance shares it. MAX_VIEW is
     * computed once at class load from the starting value 1, so it stays 1000.
     */
    public static int DEFAULT_AMOUNT = 1;
    /** 控制图片是否能循环 */
    public static final int MAX_VIEW = 1000 * DEFAULT_AMOUNT;
    /** 控制广告栏的轮询播放时间 */
    public static final int AUTO_PALY_FLOW = 5000;

    Context context;
    ArrayList<AdItem> mList;

    ViewFlow viewFlow;

    public ViewFlowAdapter(Context context, ViewFlow viewFlow) {
        super();
        this.context = context;
        this.viewFlow = viewFlow;
        // viewFlow must be assigned before this call, because initdefault calls setData, which
        // drives viewFlow.
        initdefault();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic);
    }

    public void initdefault() {
        mList = new ArrayList<AdItem>();

        AdItem adItem = new AdItem();
        adItem.setAdType(AdItem.adType_0);
        mList.add(adItem);

        setData(mList);
    }

    public void setImageFetcher(ImageFetcher mImageFetcher) {
        this.mImageFetcher = mImageFetcher;
    }

    /**
     * Null or empty input is ignored and the previous list is kept. With 3 ads, the selection
     * becomes 3000, and 3000 % 3 = 0 shows the first ad while leaving room to swipe back; the
     * timer restarts at 5000 ms. With one ad, swiping is disabled and the timer stays stopped.
     */
    public void setData(ArrayList<AdItem> data) {
        if (data != null && data.size() > 0) {
            mList = data;
            int size = mList.size();
            DEFAULT_AMOUNT = size;
            viewFlow.setDateCount(data.size());
            viewFlow.setSelection(DEFAULT_AMOUNT * 1000);
            viewFlow.stopAutoFlowTimer();
            if (size > 1) {
                viewFlow.setCanScroll(true);
                viewFlow.setTimeSpan(AUTO_PALY_FLOW);
                viewFlow.startAutoFlowTimer();
            } else {
                viewFlow.setCanScroll(false);
            }
        }
    }

    public int getDateCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getCount() {
        // A single ad gives a one-page list; two or more make the list effectively endless.
        return mList.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            img.setLayoutParams(lp);
        } else {
            img = (ImageView) convertView;
        }

        // With 3 ads, position 3001 maps to index 1. The list is never empty, so the modulo cannot
        // divide by zero. getItem returns only the position, so the AdItem is stored as the view's
        // tag.
        AdItem item = mList.get(position % mList.size());
        ZhaiGlobalApplication.mBitmapUtils.display(img, item.getAdPicUrl());
        img.setTag(item);
        return img;
    }

}
