/*
 * Collects a return request for an order's goods and sends it to the server in two network stages.
 * The user gives a reason from a dialog and a description, adds photos, and picks a refund route.
 * Each photo comes from the camera or the gallery, passes through a crop activity that writes to
 * imageUri, and is then added to both imgFiles and the mImgs strip; delImg removes it from both.
 * On submit, UploadImgTask posts imgFiles and reads up to three returned urls into imgUrl1 to
 * imgUrl3. Only if that upload returns text does it start SubmitTuiTask, which posts the order,
 * the goods, the urls and the refund fields chosen by typepay.
 */
package com.fenretix.global.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenretix.global.R;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.bean.Good;
import com.fenretix.global.bean.ImageFile;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.HttpExcute;
import com.fenretix.global.utils.FileUtil;
import com.fenretix.global.utils.ShowUtils;
import com.fenretix.global.utils.Utils;
import com.fenretix.global.views.ImageControl;
import com.fenretix.global.views.ResultDialog;
import com.fenretix.global.views.SelectDialog;
import com.fenretix.global.views.SelectImgDialog;
import com.fenretix.global.views.TitleBarLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for its own views, the reason and image dialogs, the image thumbnails,
 * the result dialog and the payment radio group.
 */
public class TuiActivity extends BaseActivity implements View.OnClickListener,
		SelectDialog.ReasonSelectDialogListener, SelectImgDialog.SelectDialogListener, ImageControl.DelImgInferface,
		ResultDialog.ResultDialogListener, RadioGroup.OnCheckedChangeListener {
	private TextView reason;
	private LinearLayout mImgs;
	private ImageView mAddImg;
	private Button mSubmitButton;
	private SelectDialog sDialog;
	private SelectImgDialog mDialog;
	/**
	 * Filled from the form at submit time and handed on as task arguments.
	 */
	private String reasons = "";
	private String problem = "";
	/**
	 * Goods being returned, read from the "tuiorder" intent extra; SubmitTuiTask joins their
	 * fields.
	 */
	ArrayList<Good> mTuiGoods;
	private EditText activity_backorder_des;
	String orderNo;
	private LinearLayout.LayoutParams params;
	private ArrayList<String> strImgs;
	private ImageFile imageFile;
	/**
	 * Images waiting for upload, newest first, because setPicToView inserts at index 0.
	 */
	private ArrayList<ImageFile> imgFiles;
	private String IMAGE_FILE_ZM_LOCATION;
	/**
	 * Empty by default so URLEncoder.encode in SubmitTuiTask gets a non-null value when fewer than
	 * three urls come back.
	 */
	private String imgUrl1 = "";
	private String imgUrl2 = "";
	private String imgUrl3 = "";
	/**
	 * Target file for both camera capture and crop output; each paiZhao or xiangCe call replaces
	 * it.
	 */
	private Uri imageUri = null;
	private RadioGroup mradiogroup;
	private RadioButton malipay;
	private RadioButton mcard;
	private EditText maliname;
	private EditText malinum;
	private EditText malisure;
	public String alinameS;
	public String alinumS;
	private EditText mcardcity;
	private EditText mcardcitybank;
	private EditText mcardname;
	private EditText mcardnum;
	private EditText mcardsure;
	/**
	 * Card fields captured on submit and sent only when typepay is "2".
	 */
	private String cardcityS;
	private String cardcitybankS;
	private String cardnameS;
	private String cardnumS;
	private String cardsureS;
	/**
	 * Refund route, "1" or "2", set by onCheckedChanged and read by SubmitTuiTask; it starts at
	 * "1".
	 */
	public String typepay = "1";

	@Override
	public void initViews(Context context, View root) {
		titleBar = (TitleBarLayout) findViewById(R.id.top_bar_view);
		titleBar.setTitle("申请退货");
		titleBar.setLeftText("返回");
		reason = (TextView) findViewById(R.id.activity_backorder_reasonselect);
		mImgs = (LinearLayout) findViewById(R.id.activity_backorder_imgs);
		mAddImg = (ImageView) findViewById(R.id.activity_backorder_addimg);
		mSubmitButton = (Button) findViewById(R.id.activity_backorder_submit);
		mradiogroup = (RadioGroup) findViewById(R.id.radioGroup);
		malipay = (RadioButton) findViewById(R.id.radio_alipay);
		mcard = (RadioButton) findViewById(R.id.radio_card);
		maliname = (EditText) findViewById(R.id.ali_name);
		malinum = (EditText) findViewById(R.id.ali_num);
		malisure = (EditText) findViewById(R.id.ali_sure);
		mcardcity = (EditText) findViewById(R.id.card_city);
		mcardcitybank = (EditText) findViewById(R.id.card_citybank);
		mcardname = (EditText) findViewById(R.id.card_name);
		mcardnum = (EditText) findViewById(R.id.card_num);
		mcardsure = (EditText) findViewById(R.id.card_sure);
		mradiogroup.setOnCheckedChangeListener(this);
		activity_backorder_des = (EditText) findViewById(R.id.activity_backorder_des);
		@SuppressWarnings("deprecation")
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Thumbnails are square at 30% of the screen width, e.g. 1080 px gives 324 px.
		int tab_w = (int) (screenWidth * 0.3f);
		params = new LinearLayout.LayoutParams(tab_w, tab_w);
		params.setMargins(5, 10, 5, 0);
		// The image strip is exactly one thumbnail high.
		mImgs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				tab_w));
		mAddImg.setLayoutParams(params);

	}

	@Override
	public void bindListener() {
		mAddImg.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		reason.setOnClickListener(this);
		titleBar.setOnTitleBarLeftClickListener(new TitleBarLayout.OnTitleBarLeftClickListener() {
			@Override
			public void onLeftClickListener(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		// Unchecked cast; the caller must put an ArrayList of Good under this key.
		mTuiGoods = (ArrayList<Good>) getIntent().getSerializableExtra(
				"tuiorder");
		orderNo = getIntent().getStringExtra("orderNo");
		imgFiles = new ArrayList<ImageFile>();
		IMAGE_FILE_ZM_LOCATION = "file://" + FileUtil.getDiskCacheDir(this)
				+ "/";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_backorder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_backorder_reasonselect:
			// Both dialogs are created on first use and reused afterwards.
			if (sDialog == null) {
				sDialog = new SelectDialog(TuiActivity.this);
			}
			sDialog.show();
			break;
		case R.id.activity_backorder_addimg:
			if (mDialog == null) {
				mDialog = new SelectImgDialog(this);
			}
			mDialog.show();
			break;
		case R.id.activity_backorder_submit:
			// The reason TextView holds the text set by selectDialogitemClick.
			reasons = reason.getText().toString().trim();
			problem = activity_backorder_des.getText().toString().trim();
			cardcityS = mcardcity.getText().toString().trim();
			cardcitybankS = mcardcitybank.getText().toString().trim();
			cardnameS = mcardname.getText().toString().trim();
			cardnumS = mcardnum.getText().toString().trim();
			cardsureS = mcardsure.getText().toString().trim();

			// Only reason and description are required; an empty one stops the submit before any
			// network call.
			if (reasons.equals("") || problem.equals("")) {
				Toast.makeText(this, "亲，不允许为空哦~~", Toast.LENGTH_SHORT).show();
				break;
			}
			// Submission runs in two stages: first the images in imgFiles are uploaded (the list
			// may be empty), then SubmitTuiTask posts the order data.
			UploadImgTask task = new UploadImgTask();
			task.execute(reasons, problem);
			break;
		}
	}

	private class UploadImgTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected String doInBackground(Object... params) {
			// The whole imgFiles list goes in one request; an empty result is treated as an upload
			// failure.
			return HttpExcute.postImg(ServerUrl.URL_BACKORDER_IMG, imgFiles);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideWaitingDialog();
			if (result.length() > 0) {
				// the server returns the uploaded image objects concatenated as "{...}{...}"
				String[] strImgs = result.split("\\}\\{");
				// A single piece was never cut, so it parses as is. The request carries three image
				// urls, so of four or more pieces only the first three are read.
				if (strImgs.length == 1) {
					try {
						JSONObject jso = new JSONObject(strImgs[0]);
						imgUrl1 = jso.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (strImgs.length == 2) {
					if (strImgs[0].length() > 0) {
						strImgs[0] = strImgs[0] + "}";
						try {
							JSONObject jso = new JSONObject(strImgs[0]);
							imgUrl1 = jso.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (strImgs[1].length() > 0) {
						strImgs[1] = "{" + strImgs[1];
						try {
							JSONObject jso = new JSONObject(strImgs[1]);
							imgUrl2 = jso.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (strImgs.length >= 3) {
					if (strImgs[0].length() > 0) {
						strImgs[0] = strImgs[0] + "}";
						try {
							JSONObject jso = new JSONObject(strImgs[0]);
							imgUrl1 = jso.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (strImgs[1].length() > 0) {
						strImgs[1] = "{" + strImgs[1] + "}";
						try {
							JSONObject jso = new JSONObject(strImgs[1]);
							imgUrl2 = jso.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (strImgs[2].length() > 0) {
						// The third piece keeps its own closing brace only when it was the last
						// piece; if more pieces follow, it was cut on both sides.
						strImgs[2] = "{" + strImgs[2] + (strImgs.length > 3 ? "}" : "");
						try {
							JSONObject jso = new JSONObject(strImgs[2]);
							imgUrl3 = jso.getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Started only after parsing, so the imgUrl fields are set when SubmitTuiTask
				// reads them; a piece that fails to parse leaves its url empty.
				SubmitTuiTask task = new SubmitTuiTask();
				task.execute(reasons, problem);
			} else {
				ShowUtils.showToast("上传图片失败");
			}
		}
	}

	private class SubmitTuiTask extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				JSONObject json = new JSONObject();
				json.put("orderNo", orderNo);
				StringBuilder skuStringBuilder = new StringBuilder();
				StringBuilder imgStringBuilder = new StringBuilder();
				StringBuilder nameStringBuilder = new StringBuilder();
				// Joins the goods fields with "|" and no trailing separator; skus 11 and 12 give
				// "11|12".
				int size = mTuiGoods.size();
				Good item;
				for (int i = 0; i < size; i++) {
					item = mTuiGoods.get(i);
					skuStringBuilder.append(item.getSku_id());
					imgStringBuilder.append(item.getProduct_img());
					nameStringBuilder.append(item.getProduct_name());
					if (i != size - 1) {
						skuStringBuilder.append("|");
						imgStringBuilder.append("|");
						nameStringBuilder.append("|");
					}
				}
				json.put("proId", skuStringBuilder);
				json.put("proName", nameStringBuilder);
				// The joined image paths and the three urls are URL-encoded before going into the
				// JSON, and the whole JSON is encoded again for the query string.
				json.put("proImg",
						URLEncoder.encode(imgStringBuilder.toString(), "utf-8"));
				// params[0] and params[1] are the reason and description passed to execute.
				json.put("reason", params[0]);
				json.put("operUid", ZhaiGlobalApplication.getInstance()
						.getUserItem().getMember_id());
				json.put("problem", params[1]);
				json.put("type", "2");
				json.put("source", "member");
				json.put("imgUrl1", URLEncoder.encode(imgUrl1, "utf-8"));
				json.put("imgUrl2", URLEncoder.encode(imgUrl2, "utf-8"));
				json.put("imgUrl3", URLEncoder.encode(imgUrl3, "utf-8"));
				// Route "1" sends fixed "1" values in the refund fields; route "2" sends the card
				// details captured on submit.
				if (typepay == "1") {
					json.put("return_card_origin", "1");
					json.put("return_person_card", "1");
					json.put("return_person_name", "1");
					json.put("return_person_card2", "1");
				} else if (typepay == "2") {
					json.put("return_card_origin", typepay);
					json.put("return_person_card", cardnumS);
					json.put("return_person_name", cardnameS);
					json.put("return_card_type", cardcitybankS);
					json.put("return_card_place", cardcityS);
					json.put("return_person_card2", cardsureS);
				}
				// The JSON is sent both in the requestData query parameter and as the body
				// argument.
				return HttpExcute.post(
						ServerUrl.URL_BACKORDER + "?requestData="
								+ URLEncoder.encode(json.toString(), "utf-8"),
						json);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On an encoding or JSON error the task returns "", which makes the parse in
			// onPostExecute throw, so the failure dialog ("1") is shown.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideWaitingDialog();
			try {
				JSONObject object = new JSONObject(result);
				// Code "0" shows the success dialog and "-6" only shows a toast, leaving the form
				// open. Any other code, or a missing code (getString throws), shows dialog "1".
				if (object.getString("code").equals("0")) {
					ResultDialog rDialog = new ResultDialog(TuiActivity.this,
							"0");
					rDialog.show();
				} else if (object.getString("code").equals("-6")) {
					Toast.makeText(TuiActivity.this, "存在已经退货的商品！",
							Toast.LENGTH_SHORT).show();
				} else {
					ResultDialog rDialog = new ResultDialog(TuiActivity.this,
							"1");
					rDialog.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ResultDialog rDialog = new ResultDialog(TuiActivity.this, "1");
				rDialog.show();
			}
		}
	}

	private LocalBroadcastManager mLocalBroadcastManager = null;

	@Override
	public void btnClick() {
		// The manager is fetched lazily and kept for later clicks.
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		}
		// Receivers registered in this process for "order_status_change" get the notice, and
		// setResult tells the calling activity the request went through before this one closes.
		Intent intent = new Intent("order_status_change");
		mLocalBroadcastManager.sendBroadcast(intent);
		setResult(RESULT_OK, null);
		finish();
	}

	@Override
	public void paiZhao() {
		mDialog.dismiss();
		// The file name comes from the current time, and the camera writes its full image to this
		// URI. Result 112 then crops that same file.
		String uri = IMAGE_FILE_ZM_LOCATION + Utils.curTime() + ".png";
		imageUri = Uri.parse(uri);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 112);
	}

	@Override
	public void xiangCe() {
		mDialog.dismiss();
		String uri = IMAGE_FILE_ZM_LOCATION + Utils.curTime() + ".png";
		// imageUri is set even though the picker ignores it, because the crop step that follows
		// writes its output there.
		imageUri = Uri.parse(uri);
		Intent i = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 113);
	}

	@Override
	public void selectDialogitemClick(String text) {
		sDialog.dismiss();
		reason.setText(text);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled step drops the image. Codes 112, 113 and 114 tell apart the camera,
		// gallery and crop results.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 112:
				cropImageUri(imageUri, 500, 500, 114);
				break;
			case 113:
				// The gallery returns the chosen image's URI in data.
				if (data != null && data.getData() != null) {
					cropImageUri(data.getData(), 500, 500, 114);
				}
				break;
			case 114:
				// The cropped image is read from imageUri rather than from data, since the crop is
				// asked not to return data.
				if (data != null) {
					setPicToView(data);
				}
				break;
			}
		}
	}

	/**
	 * 裁剪图片
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Requests a 1:1 crop scaled to outputX by outputY, which is 500 by 500 from
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// Output always goes to imageUri, whatever the input uri was.
		intent.putExtra("output", imageUri); // MediaStore.EXTRA_OUTPUT
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 将裁剪后的图片显示在界面上
	 */
	private void setPicToView(Intent picdata) {
		// photo is null if the file cannot be opened or decoded.
		Bitmap photo = decodeUriAsBitmap(imageUri);
		ImageFile imageFile = new ImageFile(imageUri.toString().replace("file://", ""),
				Utils.curTime());
		imageFile.setImgPath(imageUri.toString());
		imageFile.setName(Utils.curTime());
		// Index 0 in both the list and the strip keeps the newest image first, ahead of the add
		// button.
		imgFiles.add(0, imageFile);
		ImageControl imageControl = new ImageControl(this, null);
		imageControl.setLayoutParams(params);
		imageControl.setBackground(photo, imageFile.getImgPath());
		// Tagging the view with the path lets delImg find it again.
		imageControl.setTag(imageFile.getImgPath());
		mImgs.addView(imageControl, 0);
	}

	/**
	 * 根据以uri返回Image
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Returns null when the URI cannot be opened; decodeStream may also return null for
			// unreadable data.
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void delImg(String imagePath) {
		// Removes the thumbnail by its path tag, then the first ImageFile with the same path.
		mImgs.removeView(mImgs.findViewWithTag(imagePath));
		for (ImageFile imageFile : imgFiles) {
			if (imageFile.getImgPath().equals(imagePath)) {
				imgFiles.remove(imageFile);
				// Breaking right after the removal is required; going on with the for-each after
				// changing the list would throw ConcurrentModificationException.
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Shows only the form for the checked route and records the route in typepay for
		// SubmitTuiTask.
		if (checkedId == malipay.getId()) {
			findViewById(R.id.ali_ly).setVisibility(View.VISIBLE);
			findViewById(R.id.card_ly).setVisibility(View.GONE);
			typepay = "1";
		} else if (checkedId == mcard.getId()) {
			findViewById(R.id.ali_ly).setVisibility(View.GONE);
			findViewById(R.id.card_ly).setVisibility(View.VISIBLE);
			typepay = "2";
		}
	}
}
