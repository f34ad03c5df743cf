/*
 * Plays a short flight animation for a goods image: a copy of the image is drawn in a transparent
 * overlay, shrunk and moved from a start view to an end view, then removed. The constructor adds
 * the overlay to the given root view once. Each setAnim call adds a new 100x100 ImageView at the
 * start view's window position and runs a combined scale and translate animation. When the
 * translation ends, the image is removed, the busy flag is cleared and the optional
 * AnimationCallback is told.
 */
package com.fenretix.global.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.model.GoodsItem;

public class AddGoodUtil {

	private Activity activity;
	private ViewGroup rootView = null;
	private ViewGroup anim_mask_layout;// 动画层
	private ImageView curView;
	/**
	 * Guards setAnim so only one flight runs at a time. It is set before the image is added and
	 * cleared in the translation's end listener.
	 */
	private boolean animationIsRuning = false;// 动画是否在进行
	private int AnimationDuration = 700;// 动画时间
	private int curView_width = 100;
	private int curView_height = 100;
	protected ImageFetcher mImageFetcher;

	public void setImageFetcher(ImageFetcher mImageFetcher) {
		this.mImageFetcher = mImageFetcher;
	}

	public AddGoodUtil(Activity activity, View root_view) {
		this.activity = activity;
		rootView = (ViewGroup) root_view;
		anim_mask_layout = createAnimLayout();
	}

	/*
	 * 
	 * 在这个Activity中添加动画层
	 */
	private ViewGroup createAnimLayout() {
		LinearLayout animLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/*
	 * 
	 * 将需要做动画的view添加到动画层
	 */
	private View addViewToAnimLayout(View view, int[] location) {
		// The window x and y from getLocationInWindow become the image's left and top margins
		// inside the overlay.
		int x = location[0];
		int y = location[1];
		anim_mask_layout.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				curView_width, curView_height);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/*
	 * 
	 * 设置动画
	 */
	public void setAnim(final View startView, View endView,
			final GoodsItem goodItem) {

		// A second call made while a flight is still running is logged and dropped, so its
		// goodItem never reaches the callback.
		if (animationIsRuning) {
			LogX.getInstance().e("test", "AddGoodUtil is runing");
			return;
		} else {
			animationIsRuning = true;
		}

		// Shrinks the image from 1.5x to 0.2x of its size, pivoting at 10% of its width and
		// height, over the same duration as the move.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.5f, 0.2f, 1.5f,
				0.2f, Animation.RELATIVE_TO_SELF, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.1f);
		mScaleAnimation.setDuration(AnimationDuration);
		mScaleAnimation.setFillAfter(true);

		// 二、计算动画开始/结束点的坐标的准备工作
		// 得到被点击图片的坐标

		int[] start_location = new int[2];// 一个整型数组，用来存储startView在窗口中的X、Y坐标
		startView.getLocationInWindow(start_location);

		curView = new ImageView(activity);

		ZhaiGlobalApplication.mBitmapUtils.display(curView,
				goodItem.getProduct_img());

		View view = addViewToAnimLayout(curView, start_location);

		int[] end_location = new int[2];// 存储动画结束时的坐标
		endView.getLocationInWindow(end_location);
		// 计算位移
		int endX = end_location[0] - start_location[0];// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		// These offsets centre the image over startView and land it at endView's horizontal
		// middle. For example, with start x 40, end x 600, startView width 300 and endView width
		// 80: startDiverX = 150 - 50 = 100, and toX = 560 + 40 = 600, both relative to the image's
		// left margin of 40.
		int startDiverX = startView.getWidth() / 2 - curView_width / 2;
		int endDiverX = endView.getWidth() / 2;

		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				startDiverX, endX+endDiverX, 0, endY);
		mTranslateAnimation.setDuration(AnimationDuration);

		AnimationSet mAnimationSet = new AnimationSet(false);

		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);

		mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (animationCallback != null) {
					animationCallback.onAnimationStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// Runs once per flight: it removes the overlay image, reopens setAnim for the next
			// call, then hands the same goodItem back to the callback.
			@Override
			public void onAnimationEnd(Animation animation) {
				anim_mask_layout.removeView(curView);
				animationIsRuning = false;
				if (animationCallback != null) {
					animationCallback.onAnimationEnd(goodItem);
				}
				
			}
		});

	}

	/**
	 * Optional listener; while it is null, starts and ends go unreported.
	 */
	AnimationCallback animationCallback = null;

	public void setAnimationCallback(AnimationCallback animationCallback) {
		this.animationCallback = animationCallback;
	}

	/**
	 * 接口回调
	 * 
	 */
	public interface AnimationCallback {
		public void onAnimationStart();

		public void onAnimationEnd(GoodsItem goodItem);
	}
}
