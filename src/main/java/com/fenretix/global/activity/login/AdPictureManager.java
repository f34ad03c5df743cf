/*
 * Keeps a list of start-page picture entries in shared preferences and picks from it. The
 * BaseActivity overload of getAdPicturesFromServer posts a request through the application's
 * Volley queue. When the reply carries data, it passes it to saveAdPictures, which wipes the
 * stored list before writing the new one. getAdPictureUrl later reads that list back and chooses
 * an entry by the current time.
 */
package com.fenretix.global.activity.login;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.model.StartPagePicItem;
import com.fenretix.global.net.ServerUrl;
import com.fenretix.global.net.http.QBaoJsonRequest;
import com.fenretix.global.utils.shareprefence.StartPagePicShareedpreference;

import java.util.ArrayList;
import java.util.Date;

public class AdPictureManager {

	public static final int ACTION_LOADSTARTPAGEPICURL = 23412;

	private static AdPictureManager manager;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static AdPictureManager getInstance() {
		if (manager == null) {
			manager = new AdPictureManager();
		}

		return manager;
	} 

	/**
	 * Walks the stored entries in order and returns the URL of the first entry whose isInThis
	 * accepts the current epoch milliseconds. If no entry matches, or nothing is stored, the
	 * initial value is returned unchanged.
	 */
	public static String getAdPictureUrl(Context mContext) {
		String picUrl = "";
		long curTime = new Date().getTime();
		ArrayList<StartPagePicItem> startPagePicItems = StartPagePicShareedpreference.getStartPagePics(mContext);
		for (StartPagePicItem item: startPagePicItems) {
			if (item.isInThis(curTime)) {
				picUrl = item.getPicUrl();
				break;
			}
		}
		return picUrl;
	}

	public static void getAdPicturesFromServer(Context mContext) {

	}

		public static void getAdPicturesFromServer(final BaseActivity mContext) {
			QBaoJsonRequest<StartPagePicItem> qBaoJsonRequest = new QBaoJsonRequest<StartPagePicItem>(
					Request.Method.POST, ServerUrl.URL_STARTPAGEPIC,
					StartPagePicItem.class,
					new Response.Listener<StartPagePicItem>() {
						@Override
						public void onResponse(Request<?> request,
											   StartPagePicItem response) {

							// A null reply or a null data list leaves the stored pictures
							// untouched.
							if (response != null && response.getData() != null) {
								saveAdPictures(mContext,
										response.getData());
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(Request<?> request,
											VolleyError error) {
				}
			});
			ZhaiGlobalApplication.getInstance().getRequestQueue()
					.add(qBaoJsonRequest);
		}

	public static void saveAdPictures(BaseActivity mContext, ArrayList<StartPagePicItem> pagePicItems) {
		StartPagePicShareedpreference.clearData(mContext);

		StartPagePicShareedpreference.saveStartPagePics(mContext,
				pagePicItems);
	}
}
