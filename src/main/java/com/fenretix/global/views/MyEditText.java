/*
 * An EditText that shows a right-hand icon chosen by type: none, a green mark, a red mark, a grey
 * clear icon or a caller-supplied icon. Typing and focus changes switch between no icon and the
 * clear (or custom) icon. A tap on that icon either clears the text or calls a
 * RightDrawableClickListener. Focus is also mirrored as the selected state of the parent and of an
 * optional left view, and setDrawableType is the one place that maps a type to a drawable and
 * applies it.
 */
package com.fenretix.global.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenretix.global.R;
import com.fenretix.global.utils.Utils;

public class MyEditText extends EditText {
	private int rightDrawableType = DEFALUT;
	private Drawable rightDrawable;
	private Rect bounds;
	private View leftView;
	OnTextChangeListener listener;
	RightDrawableClickListener rightListener;
	boolean isSetCustomIcon = false;
	boolean changeWithFocusHiddenRes = true;
	public static final int DEFALUT = 0;
	public static final int GREEN_DUI = 1;
	public static final int RED_CHA = 2;
	public static final int GREY_CHA = 3;
	public static final int CUSTOM_ICON = 4;
	/**
	 * Indexed by the type constants; the DEFALUT and CUSTOM_ICON slots start null, so DEFALUT
	 * shows no right icon.
	 */
	private Drawable drawable[] = new Drawable[5];
	{
		// Instance initializers run after the superclass constructor, so getResources already
		// works here.
		drawable[GREEN_DUI] = getResources().getDrawable(R.drawable.green_dui);
		drawable[RED_CHA] = getResources().getDrawable(R.drawable.red_cha);
		drawable[GREY_CHA] = getResources().getDrawable(
				R.drawable.icon_dialog_clear);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public MyEditText(Context context) {
		super(context);
		initEditText();
	}

	public void setCustomIcon(int resId) {
		// A non-positive id stores null, which still switches to the custom type but draws no
		// icon.
		if (resId <= 0) {
			setCustomIcon(null);
		} else {
			setCustomIcon(getResources().getDrawable(resId));
		}
	}

	public void setCustomIcon(Drawable drawable) {
		// From now on the focused, non-empty state uses this icon instead of the grey clear icon.
		isSetCustomIcon = true;
		this.drawable[MyEditText.CUSTOM_ICON] = drawable;
		setDrawableType(MyEditText.CUSTOM_ICON);
	}

	public void setLeftView(View leftView) {
		this.leftView = leftView;
	}

	public boolean isChangeWithFocusHiddenRes() {
		return changeWithFocusHiddenRes;
	}

	public void setChangeWithFocusHiddenRes(boolean changeWithFocusHiddenRes) {
		this.changeWithFocusHiddenRes = changeWithFocusHiddenRes;
	}

	private void initEditText() {
		Utils.setEditCursor(this, R.drawable.cursor_green);
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (listener != null) {
					listener.onTextChange(MyEditText.this);
				}
				// Runs on every text change whatever changeWithFocusHiddenRes says; only focus
				// changes honour that flag.
				setEditTextDrawable(hasFocus());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The selected state lets the parent's and left view's selectors highlight the
				// focused field.
				ViewGroup vg = (ViewGroup) MyEditText.this.getParent();
				if (vg != null) {
					if (hasFocus) {
						vg.setSelected(true);
					} else {
						vg.setSelected(false);
					}
				}
				if (leftView != null) {
					if (hasFocus) {
						leftView.setSelected(true);
					} else {
						leftView.setSelected(false);
					}

				}
				setDrawableStateWithFocus(hasFocus);
			}

		});
	}

	private void setDrawableStateWithFocus(boolean hasFocus) {
		if (changeWithFocusHiddenRes) {
			setEditTextDrawable(hasFocus);
		}
	}

	private void setEditTextDrawable(boolean hasFocus) {
		// For example, a focused field holding "abc" shows the clear (or custom) icon, while an
		// empty or unfocused field shows none.
		if (hasFocus && !TextUtils.isEmpty(MyEditText.this.getText())) {
			if (isSetCustomIcon) {
				setDrawableType(CUSTOM_ICON);
			} else {
				setDrawableType(GREY_CHA);
			}

		} else {
			setDrawableType(DEFALUT);
		}
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rightDrawable != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Shadows the field of the same name; these are the drawable's current bounds.
				Rect bounds = rightDrawable.getBounds();
				int x = (int) event.getX();
				// The hit zone is measured from the right edge inside the padding: twice the icon
				// width for the clear icon and once for a custom icon. With width 300, icon width
				// 40 and padding 10, x above 210 hits the clear icon and x above 250 hits the
				// custom one.
				if ((x > this.getWidth() - bounds.width() * 2
						- this.getPaddingRight() && rightDrawableType == GREY_CHA)
						|| (x > this.getWidth() - bounds.width()
								- this.getPaddingRight() && rightDrawableType == CUSTOM_ICON)) {
					if (rightListener != null) {
						rightListener.onClick(MyEditText.this);
					} else {
						// Without a listener, a tap on the icon clears the text.
						this.setText("");
					}
					// Turning the up into a cancel stops the superclass from treating it as a
					// normal tap on the text.
					event.setAction(MotionEvent.ACTION_CANCEL);
					this.requestFocus();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void setDrawableType(int type) {
		// The raw type is stored even when out of range, so getDrawableType can return a value
		// that was drawn as DEFALUT.
		rightDrawableType = type;
		if (type < 0 || type >= drawable.length) {
			type = DEFALUT;
		}
		rightDrawable = drawable[type];
		if (rightDrawable != null) {
			if (bounds == null) {
				// Without explicit bounds the icon is drawn square, using its intrinsic width for
				// both sides.
				rightDrawable.setBounds(0, 0,
						rightDrawable.getIntrinsicWidth(),
						rightDrawable.getIntrinsicWidth());
			} else {
				rightDrawable.setBounds(bounds);
			}

		}
		// Keeps the left, top and bottom drawables and replaces only the right one.
		this.setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDrawable,
				getCompoundDrawables()[3]);
	}

	public int getDrawableType() {
		return rightDrawableType;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		rightDrawable = null;
		bounds = null;
	}

	/*
	 * 文本改变监听
	 */
	public static interface OnTextChangeListener {
		public void onTextChange(MyEditText view);
	}

	/**
	 * Holds a single listener, so each call replaces the previous one rather than adding another.
	 */
	public void addTextChangeListener(OnTextChangeListener listener) {
		this.listener = listener;
	}

	/*
	 * 右侧小图标点击监听
	 */
	public static interface RightDrawableClickListener {
		public void onClick(View view);
	}

	public void setOnRightDrawableClickListener(
			RightDrawableClickListener listener) {
		rightListener = listener;
	}

	/**
	 * Takes effect only on the next setDrawableType call; the current icon keeps its bounds until
	 * then.
	 */
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

}
