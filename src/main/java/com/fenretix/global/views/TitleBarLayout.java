/*
 * A horizontal title bar that inflates a fixed layout with a left icon and text, a centered title
 * or custom middle view, a right icon or text, and a count badge, and forwards clicks to two
 * optional listeners. Both constructors inflate the layout and look up the child views, but only
 * the attribute constructor wires the click handlers and registers for global-layout callbacks. On
 * each layout pass that changes the width, the width is cached in mWidth and setMidViewAlign
 * resizes the middle view so it stays centered. The title text and the custom view take turns in
 * the middle slot: setting one hides the other.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;
import com.fenretix.global.activity.InitViews;

public class TitleBarLayout extends LinearLayout implements InitViews,ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Both listeners start null. The click handlers check for null, so clicks before a listener is
	 * set are ignored.
	 */
	OnTitleBarLeftClickListener mOnTitleBarLeftClickListener=null;
	OnTitleBarRightClickListener mOnTitleBarRightClickListener=null;
	FrameLayout mRoot= null;
	
	ImageView imageLeft=null;
	ImageView imageRight=null;
	
	TextView txtMiddle=null;
	TextView txtLeft=null;
	TextView txtRight=null;
	
	LinearLayout customView=null;
	
	/**
	 * Last nonzero width seen by onGlobalLayout. While it is 0, setMidViewAlign does nothing.
	 */
	int mWidth=0;
	/**
	 * Holds the last title text, and is cleared to "" when a custom middle view replaces the
	 * title.
	 */
	String mTitleText="";
	String mLeftText="";
	public interface OnTitleBarLeftClickListener{
		void onLeftClickListener(View view);
	}
	
	
	public interface OnTitleBarRightClickListener{
		void onRightClickListener(View view);
	}
	
	
	
	public enum LeftAction{
		BACK,
		TOGGLE,
		GONE
	}
	public enum RightAction{
		TEXT,
		ICON,
		GONE
	}
	public void setOnTitleBarLeftClickListener(OnTitleBarLeftClickListener onTitleBarLeftClickListener){
		mOnTitleBarLeftClickListener=onTitleBarLeftClickListener;
	}
	
	public void setOnTitleBarRightClickListener(OnTitleBarRightClickListener onTitleBarRightClickListener){
		mOnTitleBarRightClickListener=onTitleBarRightClickListener;
	}
	
	
	public TitleBarLayout(Context context) {
		super(context);
		// In the layout editor nothing is inflated. This constructor never calls bindListener, so
		// clicks are not forwarded and mWidth stays 0 for views built with it.
		if(!isInEditMode()) {
			initViews(context, null);
		} 
	}
	
	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			initViews(context, null);
			bindListener();
		}
		
	}
	
	@Override
	public void initViews(Context context, View root) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// Passing this as the root attaches the inflated children directly to this view.
		// setMidViewAlign casts their layout params to FrameLayout.LayoutParams, so they must sit
		// inside a FrameLayout.
		layoutInflater.inflate(getLayoutId(), this);
		
		mRoot=(FrameLayout) findViewById(R.id.title_bar_layout);
		imageLeft=(ImageView) findViewById(R.id.title_bar_left_icon);
		imageRight=(ImageView) findViewById(R.id.title_bar_right_icon);
		
		txtMiddle=(TextView) findViewById(R.id.title_bar_middle);
		txtLeft=(TextView) findViewById(R.id.title_bar_left_text);
		txtRight=(TextView) findViewById(R.id.title_bar_right_text);
		customView=(LinearLayout) findViewById(R.id.title_bar_custom_layout);
		
	}

	@Override
	public void bindListener() {
		// Both left views feed the same listener, and the clicked view is passed along so the
		// listener can tell them apart.
		txtLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnTitleBarLeftClickListener!=null){
					mOnTitleBarLeftClickListener.onLeftClickListener(v);
				}
			}
		});
		
		imageLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnTitleBarLeftClickListener!=null){
					mOnTitleBarLeftClickListener.onLeftClickListener(v);
				}
			}
		});
		
		txtRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnTitleBarRightClickListener!=null){
					mOnTitleBarRightClickListener.onRightClickListener(v);
				}
				
			}
		});
		
		imageRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(mOnTitleBarRightClickListener!=null){
					mOnTitleBarRightClickListener.onRightClickListener(v);
				}
			}
		});
		
		// After this call, onGlobalLayout runs after every layout pass of the view tree.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.title_bar;
	}
	

	public TextView getTitleTextView(){
		return txtMiddle;
	}
	public TextView getLeftTextView(){
		return txtLeft;
	}
	
	public TextView getRightTextView(){
		return txtRight;
	}
	public ImageView getRightImageView(){
		return imageRight;
	}
	
	/**
	 * Alignment runs before the text view is made visible, so it sizes whichever middle view was
	 * visible before this call.
	 */
	public void setTitle(String title){
		mTitleText = title;
		setMidViewAlign();
		txtMiddle.setText(title);
		txtMiddle.setVisibility(View.VISIBLE);
		this.customView.removeAllViews();
		this.customView.setVisibility(View.GONE);

	}
	
	public void setTitle(int titleResId){
		// A negative id hides the title instead of looking up a string.
		if(titleResId<0)
			txtMiddle.setVisibility(View.GONE);
		else
			setTitle(getResources().getString(titleResId));
		
	}
	
	public void setLeftText(String left){
		// A null argument leaves the left text unchanged.
		if(left == null || left.length() < 0) return;
		txtLeft.setText(left);
		txtLeft.setVisibility(View.VISIBLE);
	}
	
	public void setLeftText(int leftResId){
		if(leftResId<0)
			txtLeft.setVisibility(View.GONE);
		else
			setLeftText(getResources().getString(leftResId));
	}
	
	/**
	 * BACK shows the icon and a fixed label. TOGGLE shows only the icon and leaves the text as it
	 * is. GONE or null hides both.
	 */
	public void setLeftAction(LeftAction action){
		if(LeftAction.BACK==action){
			imageLeft.setVisibility(View.VISIBLE);
			txtLeft.setVisibility(View.VISIBLE);
			txtLeft.setText("返回");
			
		}else if(LeftAction.TOGGLE==action){
			imageLeft.setVisibility(View.VISIBLE);
			
		}else{
			imageLeft.setVisibility(View.GONE);
			txtLeft.setVisibility(View.GONE);
		}
	}
	
	public void setRightAction(RightAction rightAction,int resId){
		// A background id of -1 means no background is applied.
		setRightAction(rightAction, -1, resId);
	}
	public void setRightAction(RightAction rightAction,int bgResId,int resId){
		// Any resId of 0 or less hides the right side whatever the action, so setRightAction(ICON,
		// 0) hides both views.
		if(resId<=0){
			txtRight.setVisibility(View.GONE);
			imageRight.setVisibility(View.GONE);
		}else if(RightAction.ICON==rightAction){
			txtRight.setVisibility(View.GONE);
			imageRight.setVisibility(View.VISIBLE);
			imageRight.setImageResource(resId);
			if (bgResId > 0) {
				imageRight.setBackgroundResource(bgResId);
			}
		}else if(RightAction.TEXT==rightAction){
			txtRight.setVisibility(View.VISIBLE);
			imageRight.setVisibility(View.GONE);
			// For TEXT, resId is read as a string resource, while for ICON it is a drawable.
			txtRight.setText(resId);
			if (bgResId > 0) {
				txtRight.setBackgroundResource(bgResId);
			}
		}else{
			txtRight.setVisibility(View.GONE);
			imageRight.setVisibility(View.GONE);
		}
	}

	
	public void setTitleBarAction(int title, TitleBarLayout.LeftAction leftAction, RightAction rightAction,int resId){
		setTitleBarAction(title, leftAction, rightAction, -1, resId);
	}
	public void setTitleBarAction(int title, TitleBarLayout.LeftAction leftAction, RightAction rightAction,int bgResId,int resId){
		// The title is aligned before the right side's visibility changes, so alignment measures
		// the previous right view.
		setTitle(title);
		setLeftAction(leftAction);
		setRightAction(rightAction,bgResId, resId);
	}
	
	public void setMidCustomView(View view){
		if(view==null){
			return;
		}
		// If the same view is already shown, the view is only redrawn rather than removed and
		// re-added.
		if(customView.getChildCount()>0 && customView.getChildAt(0)==view){
			invalidate();
			return;
		}
		customView.removeAllViews();
		// Clearing the title and hiding txtMiddle makes setMidViewAlign take the customView
		// branch.
		mTitleText="";
		txtMiddle.setVisibility(View.GONE);
		customView.setVisibility(VISIBLE);
		customView.addView(view);
		setMidViewAlign();
		invalidate();
	}
	
	
	public void setRightTextEnabled(boolean enable){
		this.txtRight.setEnabled(enable);
	}
	
	// Keeps the middle view centered by reserving the wider side's width on both sides.
	public void setMidViewAlign(){
	    
	    // Example: with mWidth 720 and no padding, a left icon of 48 plus margins of 16 and 16
	    // gives 80, and right text of 100 plus a margin of 24 gives 124. The larger value, 124, is
	    // reserved on both sides, so the middle gets 720 - 248 = 472.
	    if(mWidth>0 ){
	        int midViewWidth=0;
	        
	        int sideWidth = 0;
	        int rightWidth = 0;
	        
	        FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams) imageLeft.getLayoutParams();
	        // The left side always uses the icon and both of its margins, while the right side
	        // adds only its right margin.
	        sideWidth=imageLeft.getWidth()+lp.leftMargin+lp.rightMargin;
	        
	        if(txtRight.getVisibility()==VISIBLE){
	            lp=(FrameLayout.LayoutParams) txtRight.getLayoutParams();
	            rightWidth=txtRight.getWidth()+lp.rightMargin;
	        }else if(imageRight.getVisibility()==VISIBLE){
	            lp=(FrameLayout.LayoutParams) imageRight.getLayoutParams();
	            rightWidth=imageRight.getWidth()+lp.rightMargin;
	        }
	        sideWidth=Math.max(sideWidth, rightWidth);
	        
	        midViewWidth=mWidth-this.getPaddingLeft()-this.getPaddingRight()-sideWidth*2;
			// When the sides are wider than the bar, the middle view's params are left untouched.
			if(midViewWidth < 0){
				return;
			}
	       
	        if(txtMiddle.getVisibility()==VISIBLE){
	            lp=(FrameLayout.LayoutParams) txtMiddle.getLayoutParams();
	            lp.width=midViewWidth;
	            txtMiddle.setLayoutParams(lp);
	            
	        }else if(customView.getVisibility()==VISIBLE){
	        	// An empty custom container is not resized.
	        	if(customView.getChildCount()>0) {
		            lp=(FrameLayout.LayoutParams) customView.getLayoutParams();
		            lp.width=midViewWidth;
		            customView.setLayoutParams(lp);
	        	}
	        }
	    }
	    
	}

	
	
	@Override
	public synchronized void  onGlobalLayout() {
		
		// A width of 0 means the view is not yet measured. Skipping an unchanged width matters
		// because setLayoutParams requests another layout, which would call this method again.
		int tmpW=this.getWidth();
		if(tmpW!=0&& tmpW!=mWidth){
			mWidth=tmpW;
			setMidViewAlign();
		}
	}
	/**
	 * Looks up the badge on each call. A count of 0 or less hides it, and a positive count is
	 * shown as decimal text, for example 3 becomes "3".
	 */
	public  void setCount(int count){
	    
	    TextView gouwuche_tv = (TextView)findViewById(R.id.count_tv);
	    if(count <= 0){
	        gouwuche_tv.setVisibility(View.GONE);
	    }else{
	        gouwuche_tv.setVisibility(View.VISIBLE);
	        gouwuche_tv.setText(""+count);
	    }
	}
}
