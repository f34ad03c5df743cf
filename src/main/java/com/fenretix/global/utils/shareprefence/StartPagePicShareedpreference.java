/*
 * Stores a list of start-page picture entries in the start_page_pic preferences file and reads
 * them back in order. On save, each item's small cached image is deleted, its fields are written
 * under keys suffixed with its list index, and a fresh download is started. The count is written
 * last. Reading loops from 0 up to the count and rebuilds each item from the same indexed keys.
 * clearData empties the whole file.
 */
package com.fenretix.global.utils.shareprefence;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.android.bitmapfun.ImageFetcher;
import com.fenretix.global.activity.BaseActivity;
import com.fenretix.global.config.Constants;
import com.fenretix.global.model.StartPagePicItem;
import com.fenretix.global.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartPagePicShareedpreference {

	public static String fileName = "start_page_pic";
	
	/**
	 * The three key prefixes get the item's index appended, so item 2 uses "startTime2",
	 * "endTime2" and "picUrl2".
	 */
	public static String KEYNAME_STARTTIME = "startTime";
	
	public static String KEYNAME_ENDTIME = "endTime";
	
	public static String KEYNAME_PICURL = "picUrl";
	
	public static String KEYNAME_COUNT = "count";
	
	public static void saveStartPagePics(BaseActivity context,ArrayList<StartPagePicItem> apps){
		// apps must be non-null, because size() is called on it directly.
		int length = apps.size();
		ImageFetcher imageFetcher = context.getImageFetcher();
		for(int i=0; i<length; i++){
			StartPagePicItem startPagePicItem = apps.get(i);
			//先清除可能存在的之前下载过的旧图片
			try {
				File oldCacheFile = null;
				String urlDecodePath = FileUtil.convertUrlToFileName(startPagePicItem.getPicUrl(), ".jpg");
				String cacheFilePath = Constants.ICON_CACHE_DIR+"/"+urlDecodePath;
				oldCacheFile = new File(cacheFilePath);
				// Only cached files under 100 KB (102400 bytes) are deleted. Any exception during
				// this cleanup is swallowed, so one bad URL does not stop the save.
				if(oldCacheFile != null && oldCacheFile.exists() && oldCacheFile.length()<100*1024){
					oldCacheFile.delete();
				}
			} catch (Exception e) {
			}
			
			saveStartPagePic(context, startPagePicItem,i);
			//预先下载图片
			ImageView image = new ImageView(context);
			// The ImageView is never attached to a layout, so the call serves only to fetch the
			// image ahead of display.
			imageFetcher.loadImage(startPagePicItem.getPicUrl(),image,null);
		}
		
		Map<String, Integer> objectMap = new HashMap<String, Integer>();
		// The count is the full list length, including items that were null and so wrote no
		// fields.
		objectMap.put(KEYNAME_COUNT,length);
		SharedPreferencesUtil.save(context, fileName, objectMap);
	}
	
	private static void saveStartPagePic (Context context,StartPagePicItem startPagePicItem,int i) {
		// A null item writes nothing, so reading that index later yields times of 0 and an empty
		// URL.
		if (startPagePicItem != null) {
			Map<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put(KEYNAME_STARTTIME+i, startPagePicItem.getStartTime());
			objectMap.put(KEYNAME_ENDTIME+i, startPagePicItem.getEndTime());
			objectMap.put(KEYNAME_PICURL+i, startPagePicItem.getPicUrl());
			SharedPreferencesUtil.save(context, fileName, objectMap);}

	}
	public static ArrayList<StartPagePicItem> getStartPagePics(Context context) {
		ArrayList<StartPagePicItem> list = new ArrayList<StartPagePicItem>();
		SharedPreferences preferences = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		// If no list was ever saved, the count defaults to 0 and the method returns an empty list.
		int length = preferences.getInt(KEYNAME_COUNT, 0);
		for(int i=0; i<length; i++){
			StartPagePicItem item = getStartPagePic(context,i);
			list.add(item);
		}
		return list;
	}
	
	private static StartPagePicItem getStartPagePic (Context context,int i) {
		StartPagePicItem startPagePicItem = new StartPagePicItem();
		SharedPreferences preferences = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		startPagePicItem.setEndTime(preferences.getLong(KEYNAME_ENDTIME+i, 0));
		startPagePicItem.setStartTime(preferences.getLong(KEYNAME_STARTTIME+i, 0));
		startPagePicItem.setPicUrl(preferences.getString(KEYNAME_PICURL+i,""));
		return startPagePicItem;
	}
	
	
	public static void clearData (Context context) {
		SharedPreferences starterData = SharedPreferencesUtil.getSharedPreferences(context, fileName);
		SharedPreferences.Editor editor = starterData.edit();
		// commit() writes synchronously and removes every key, including the count.
		editor.clear().commit();
	}
}
