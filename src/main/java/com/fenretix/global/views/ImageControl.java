/*
 * Shows a picked image with a delete icon over it; both come from one layout inflated in the
 * attribute constructor. setBackground puts the bitmap in the image view and wires the delete icon
 * to hand the image path back to the hosting Context, which must implement DelImgInferface.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenretix.global.R;

public class ImageControl extends LinearLayout {
	
	private ImageView mImageView,mDelImageView;
    private DelImgInferface mDelImgInferface;
    private String imagePath;


	public ImageControl(Context context) {
		super(context);
	}
	
	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException when the Context does not implement the interface.
		mDelImgInferface = (DelImgInferface)context;
		LayoutInflater inflater = (LayoutInflater) context
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    inflater.inflate(R.layout.widget_imagedel, this);
		    mImageView = (ImageView) findViewById(R.id.item_image);
		    mDelImageView = (ImageView) findViewById(R.id.item_imagedel);
	}
	
	
	public void setBackground(Bitmap mbitmap,final String imagePath){
		mImageView.setBackgroundDrawable(new BitmapDrawable(mbitmap));
		this.imagePath = imagePath;
		// Each call replaces the previous click listener, so a click reports the path from the
		// latest call.
		mDelImageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mDelImgInferface.delImg(imagePath);
			}
			
		});
	}
	
	public static interface DelImgInferface{
		public void delImg(String imgPath);
	}

}
