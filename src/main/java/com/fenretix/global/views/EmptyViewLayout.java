/*
 * Shows one of three placeholder panels (loading, load failure or no data), all inflated from one
 * layout into this LinearLayout. Every setState or init call records the state, hides all three
 * panels, then reveals and fills only the panel that matches the state, so a state outside 0 to 2
 * leaves nothing visible. Content can come from resource ids, from strings or from a whole
 * replacement view. The no-data and load-fail buttons report clicks through a ButtonClickListener,
 * which setButtonClickListener or setButtons must supply before any caller hears about clicks.
 */
package com.fenretix.global.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretix.global.R;

public class EmptyViewLayout extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Set only outside edit mode; init with resource ids reads its strings through it.
	 */
	private Context mContext;
	private View root;
	private LinearLayout loadingLayout;
	private LinearLayout noDataLayout;
	private LinearLayout loadFailLayout;
	public static final int state_loading = 0;
	public static final int state_load_fail = 1;
	public static final int state_no_data = 2;
	/**
	 * Starts as loading, so a newly built view shows the loading panel.
	 */
	private int state = state_loading;
	ButtonClickListener buttonClickListener = null;

	public EmptyViewLayout(Context context) {
		super(context);
		// Inflation is skipped in the layout editor, which leaves the panel fields null there.
		if (!isInEditMode()) {
			initView(context);
			mContext = context;
		}
	}

	public EmptyViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initView(context);
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.EmptyViewLayout);
			a.recycle();
			mContext = context;
		}
	}

	private void initView(Context cxt) {
		// Attaching to this view with true makes root this layout itself, so the lookups below
		// search the inflated children. The ids map as layout1 loading, layout2 no data and
		// layout3 load fail.
		root = LayoutInflater.from(cxt).inflate(R.layout.empty_view, this, true);
		loadingLayout = (LinearLayout) root.findViewById(R.id.layout1);
		loadFailLayout = (LinearLayout) root.findViewById(R.id.layout3);
		noDataLayout = (LinearLayout) root.findViewById(R.id.layout2);
		// Only the no-data and load-fail buttons are wired to onClick; the loading panel's button1
		// gets no listener here.
		noDataLayout.findViewById(R.id.button2).setOnClickListener(this);
		loadFailLayout.findViewById(R.id.button3).setOnClickListener(this);
		// Zero image and zero text keep the layout's defaults, so construction shows the loading
		// panel as designed.
		initState(state, 0, 0);
	}

	public void setState(int state) {
		this.state = state;
		initState(state, 0, 0);
	}

	public void setState(int state, int imgId, int desription) {
		this.state = state;
		initState(state, imgId, desription);
	}
	
	/**
	 * The given view replaces all children of the chosen panel, including its default image, text
	 * and button.
	 */
	public void setState(int state, View view){
		this.state = state;
		initState(view);
	}

	/**
	 * Reads the field state, which the caller sets just before this call.
	 */
	private void initState(View view) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.removeAllViews();
			loadingLayout.addView(view);
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			loadFailLayout.removeAllViews();
			loadFailLayout.addView(view);
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			noDataLayout.removeAllViews();
			noDataLayout.addView(view);
		}
	}

	/**
	 * img and str follow one code: -1 hides the view, 0 leaves it as it is, and any other value is
	 * used as a drawable or string resource id. For example, setState(state_no_data, 0, -1) shows
	 * the no-data panel with its default image and no description.
	 */
	private void initState(int state, int img, int str) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		handleImg(state, img);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (str == -1) {
				loadingLayout.findViewById(R.id.des_tv1)
						.setVisibility(View.GONE);
			} else if (str != 0) {
				((TextView) loadingLayout.findViewById(R.id.des_tv1))
						.setText(str);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (str == -1) {
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(
						View.GONE);
			} else if (str != 0) {
				((TextView) loadFailLayout.findViewById(R.id.des_tv3))
						.setText(str);
			}
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (str == -1) {
				noDataLayout.findViewById(R.id.des_tv2)
						.setVisibility(View.GONE);
			} else if (str != 0) {
				((TextView) noDataLayout.findViewById(R.id.des_tv2))
						.setText(str);
			}
		}
	}

	public void setState(int state, int img, String str) {
		this.state = state;
		initState(state, img, str);
	}

	/**
	 * Unlike the int form, a null or empty str always hides the description, so this overload
	 * cannot keep the default text.
	 */
	private void initState(int state, int img, String str) {
		noDataLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		handleImg(state, img);
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				loadingLayout.findViewById(R.id.des_tv1)
						.setVisibility(View.GONE);
			} else {
				((TextView) loadingLayout.findViewById(R.id.des_tv1))
						.setText(str);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				loadFailLayout.findViewById(R.id.des_tv3).setVisibility(
						View.GONE);
			} else {
				((TextView) loadFailLayout.findViewById(R.id.des_tv3))
						.setText(str);
			}
		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(str)) {
				noDataLayout.findViewById(R.id.des_tv2).setVisibility(
						View.GONE);
			} else {
				((TextView) noDataLayout.findViewById(R.id.des_tv2))
						.setText(str);
			}
		}
	}

	/**
	 * Uses the same -1 / 0 / id code as the text, and sets the image as a background resource
	 * rather than the ImageView source. It also reveals the state's panel, which initState does
	 * again afterwards.
	 */
	private void handleImg(int state, int img) {
		if (state == state_loading) {
			loadingLayout.setVisibility(View.VISIBLE);
			if (img == -1) {
				loadingLayout.findViewById(R.id.img1).setVisibility(View.GONE);
			} else if (img != 0) {
				loadingLayout.findViewById(R.id.img1).setBackgroundResource(img);
			}
		} else if (state == state_load_fail) {
			loadFailLayout.setVisibility(View.VISIBLE);
			if (img == -1) {
				loadFailLayout.findViewById(R.id.img3).setVisibility(View.GONE);
			} else if (img != 0) {
				loadFailLayout.findViewById(R.id.img3).setBackgroundResource(
						img);
			}

		} else if (state == state_no_data) {
			noDataLayout.setVisibility(View.VISIBLE);
			if (img == -1) {
				noDataLayout.findViewById(R.id.img2).setVisibility(View.GONE);
			} else if (img != 0) {
				noDataLayout.findViewById(R.id.img2).setBackgroundResource(img);
			}
		}
	}

	/**
	 * Fills the panel through initState, then sets its button, hiding it when buttonText is empty.
	 * In the loading state the button is button1, which has no click listener.
	 */
	public void init(int state, int img, String text, String buttonText) {
		initState(state, img, text);
		if (state == state_loading) {
			if (TextUtils.isEmpty(buttonText)) {
				loadingLayout.findViewById(R.id.button1)
						.setVisibility(View.GONE);
			} else {
				((TextView) loadingLayout.findViewById(R.id.button1))
						.setText(buttonText);
			}
		} else if (state == state_load_fail) {
			if (TextUtils.isEmpty(buttonText)) {
				loadFailLayout.findViewById(R.id.button3).setVisibility(
						View.GONE);
			} else {
				((TextView) loadFailLayout.findViewById(R.id.button3))
						.setText(buttonText);
			}
		} else if (state == state_no_data) {
			if (TextUtils.isEmpty(buttonText)) {
				noDataLayout.findViewById(R.id.button2).setVisibility(
						View.GONE);
			} else {
				((TextView) noDataLayout.findViewById(R.id.button2))
						.setText(buttonText);
			}
		}
	}

	public void init(int state, int img, int text, int buttonText) {
		// Both arguments must be string resource ids; they are resolved to text before the String
		// overload runs.
		init(state, img, mContext.getString(text), mContext.getString(buttonText));
	}

	@Override
	public void onClick(View view) {

		// Clicks are dropped while no listener is set.
		if (buttonClickListener != null) {
			// Any other id matches no case and is ignored.
			switch (view.getId()) {
			case R.id.button2:
				buttonClickListener.noDataClickListener(view);
				break;
			case R.id.button3:
				buttonClickListener.loadFailClickListener(view);
			}
		}
	}

	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * Sets both buttons' text at once whatever the current state is, and an empty label hides that
	 * button. The listener passed here replaces any earlier one, even when it is null.
	 */
	public void setButtons(String noDataButtonContent,
			String loadFailButtonContent, ButtonClickListener buttonClickListener) {
		if (TextUtils.isEmpty(noDataButtonContent)) {
			noDataLayout.findViewById(R.id.button2).setVisibility(View.GONE);
		} else {
			((TextView) noDataLayout.findViewById(R.id.button2))
					.setText(noDataButtonContent);
		}
		if (TextUtils.isEmpty(loadFailButtonContent)) {
			loadFailLayout.findViewById(R.id.button3).setVisibility(View.GONE);
		} else {
			((TextView) loadFailLayout.findViewById(R.id.button3))
					.setText(loadFailButtonContent);
		}
		this.buttonClickListener = buttonClickListener;
	}

	public interface ButtonClickListener {
		public void noDataClickListener(View view);

		public void loadFailClickListener(View view);
	}

	/**
	 * The loading state has no button returned here, so it yields null, as any unknown state does.
	 */
	public TextView getButton(int state) {
		if (state == state_load_fail) {
			return ((TextView) loadFailLayout.findViewById(R.id.button3));
		} else if (state == state_no_data) {
			return ((TextView) noDataLayout.findViewById(R.id.button2));
		}
		return null;
	}

}
