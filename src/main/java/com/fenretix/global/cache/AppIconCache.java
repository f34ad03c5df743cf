/*
 * Keeps downloaded bitmaps in two memory tiers and a store of JPEG files on disk. New bitmaps
 * enter an access-ordered hard-reference map capped at 50 entries. Entries pushed out of it move
 * to a map of soft references that the garbage collector may clear. Lookups try the hard map, then
 * the soft map, then optionally a file, and a disk hit goes back into the hard map. Saves write a
 * JPEG into a directory chosen by picture type, first deleting the oldest files there when free
 * space is under 10 MB. The hard map is locked on itself, and the soft map is a ConcurrentHashMap.
 */
package com.fenretix.global.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.fenretix.global.config.Constants;
import com.fenretix.global.utils.FileUtil;
import com.fenretix.global.utils.LogX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器上取得的 ICON缓存
 * 缓存分内存缓存和SD卡缓存。<br>
 * 内存缓存时使用<strong>硬引用</strong>和<strong>软引用</strong>两级方式。<br>
 * SD卡缓存时通过{@link #PICTURE_TYPE_ICON} ,{@link #PICTURE_TYPE_SOURCE}
 * ,{@link #PICTURE_TYPE_THUMBNAIL} ,{@link #PICTURE_TYPE_HEADER}
 * ,{@link #PICTURE_TYPE_BANNER}来标识。
 */
public class AppIconCache implements CacheService<Bitmap> {	
    private final static String TAG = AppIconCache.class.getSimpleName();

    /**
     * mTimeDiff turns this into milliseconds: 1000*60*60*24*30 = 2,592,000,000. That exceeds the
     * int range, which is why the long literals are needed there.
     */
    private static final int DAYS_OF_CACHE=30; //缓存文件保留天数 30天
    
    /** 文件保存在SD卡中的ICON*/
    public static final int PICTURE_TYPE_ICON = 0;

    /** 文件保存在SD卡中的Source*/
    public static final int PICTURE_TYPE_SOURCE = 1;

    /** 文件保存在SD卡中的缩略图*/
    public static final int PICTURE_TYPE_THUMBNAIL = 2;
    
    /** 文件保存在SD卡中的文件头像*/
    public static final int PICTURE_TYPE_HEADER = 3;

    /** 文件保存在SD卡中的文件Banner*/
    public static final int PICTURE_TYPE_BANNER = 4;
    
    /** 在SD卡中剩余容量的阈值，小于此值则不存储*/
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    
    /**
     * freeSpaceOnSd divides by this so its result is in whole MB, the same unit as
     * FREE_SD_SPACE_NEEDED_TO_CACHE.
     */
    private static final int MB = 1024 * 1024;
    
    /** 硬缓存容量50个元素，在超出硬缓存容量后，将把最少使用的bitmap转到软缓存中*/
    private static final int HARD_CACHE_CAPACITY = 50;
    
    /**软引用缓存，初始容量25*/
    private ConcurrentHashMap<String, SoftReference<Bitmap>> SSOFTBITMAPCACHE = new ConcurrentHashMap<String, SoftReference<Bitmap>>(25);
    /**硬引用缓存，对使用多次的图片给予硬引用缓存，使其不易被垃圾回收*/
    private HashMap<String, Bitmap> SHARDBITMAPCACHE;
    
    //缓存文件的时间间隔
    private long mTimeDiff = 1000L*60L*60L*24L*DAYS_OF_CACHE;
    
    /**
     * The access-order flag (true) moves a key to the most-recent end on every get or put. The
     * eviction hook writes into SSOFTBITMAPCACHE, so a bitmap pushed out of the hard tier can
     * still be found until the collector clears its soft reference.
     */
    public AppIconCache(){
    	// 按访问顺序排列的LinkedHashMap，超出容量时淘汰最近最少使用的元素
    	SHARDBITMAPCACHE = new LinkedHashMap<String, Bitmap>(25, 0.75f, true) {
			private static final long serialVersionUID = -57738079457331894L;
			//在超过容量后，在添加元素的同时，将删除最近最少使用的元素
    		//removeEldestEntry方法，如果返回的结果是true，那么被删除的元素就是最老的一个元素，如果是false就表示我们不希望删除这个最老的元素。
    		@Override
    		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
    			// LinkedHashMap calls this after it inserts a new key. Adding a 51st distinct key
    			// copies the least recently used entry into the soft map, and returning true
    			// removes it here. This runs inside the caller's synchronized put, so the soft map
    			// is written while the hard map's lock is held.
    			if(size() > HARD_CACHE_CAPACITY){//如果值为true则删除最年老的一个元素
	                // 将最少使用的bitmap转入到软缓存中
	                SSOFTBITMAPCACHE.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
	                return true;	               
    			}
    			return false;
    		}
    	};
    }

    /**
     * 将图片存入内存缓存并存储到SD卡上
     * @param url 图片URL
     * @param bitmap 图片
     * @return String
     */
	@Override
	public String put(String url, Bitmap bitmap) {
		// Saves to SD by default, and the overload it calls fixes the type to PICTURE_TYPE_ICON.
		return put(url, bitmap,true);
	}
	
    /**
     * 将图片存入内存缓存并可选择存储到SD卡。
     * @param url 图片URL
     * @param bitmap 图片
     * @param isNeedSaveToSd 是否保存到SD卡
     * @return String
     */
	public String put(String url, Bitmap bitmap, boolean isNeedSaveToSd) {
        // getDirectory maps PICTURE_TYPE_ICON to Constants.ICON_CACHE_DIR.
        return put(url, bitmap, PICTURE_TYPE_ICON, isNeedSaveToSd);
	}
	
    /**
     * 将图片按类型保存到硬引用缓存和SD卡
     * @param url 图片URL
     * @param imgBitmap 图片
     * @param pictureType 图片类型。
     * @param isNeedSaveToSd 是否保存到SD卡
     * @return String
     */
	public String put(String url, Bitmap imgBitmap, int pictureType, boolean isNeedSaveToSd) {
        String result = null;
        // A null bitmap is neither cached nor saved, and the result is null.
        if (imgBitmap  == null)
        {
			return null;
        }
        if(SHARDBITMAPCACHE != null) {
            synchronized (SHARDBITMAPCACHE) {
            	// Memory entries are keyed by URL alone. The same URL stored under different
            	// picture types therefore shares one memory slot, and a repeated URL replaces the
            	// earlier bitmap.
            	SHARDBITMAPCACHE.put(url, imgBitmap);
            }
        }     
        if (isNeedSaveToSd){
        	// The result is saveBmpToSd's file path, or null when saving is skipped or fails. With
        	// isNeedSaveToSd false it is always null, even though the bitmap was cached.
        	result = saveBmpToSd(url, pictureType, imgBitmap );
        }
        return result;		
	}
	
    /**
     * 获取bitmap，内存中没有时从SD卡读取。
     */
	@Override
	public Bitmap get(String key) {
        // On a memory miss it reads from SD, in PICTURE_TYPE_ICON's directory.
        return get(key,true);
    }
    
    /**
     * 获取bitmap，先查硬引用缓存，再查软引用缓存，
     * 如果isNeedReadFromSD为true则再从SD卡读取并放入内存缓存。
     * @param key KEY
     * @param isNeedReadFromSD isNeedReadFromSD
     * @return BITMAP
     */
	public Bitmap get(String key, boolean isNeedReadFromSD) {
		return get(key, PICTURE_TYPE_ICON, isNeedReadFromSD);
	}

    /**
     * 获取bitmap，先查硬引用缓存，再查软引用缓存，
     * 如果isNeedReadFromSD为true则再从SD卡读取并放入内存缓存。
     * @param url 图片URL
     * @param picType 图片类型
     * @param isNeedReadFromSD 是否需要从SD中读取
     * @return BITMAP
     */
    public Bitmap get(String url, int picType ,boolean isNeedReadFromSD) {
        // Get bitmap from hard cache first
        Bitmap bitmap = null;
        // The lookup and the reordering run under one lock, so another thread's put cannot evict
        // the entry between them. Removing the key and putting it back places it at the
        // most-recent end, which makes it the last candidate for eviction.
        synchronized(SHARDBITMAPCACHE){
            bitmap = SHARDBITMAPCACHE.get(url);
            if (bitmap != null) {
                // Move element to first position, so that it is removed last
                SHARDBITMAPCACHE.remove(url);
                SHARDBITMAPCACHE.put(url, bitmap);
                return bitmap;
            }
        }
        // A soft hit is returned without being promoted back into the hard map.
        SoftReference<Bitmap> bitmapReference = SSOFTBITMAPCACHE.get(url);
        if(bitmapReference!=null){
        	bitmap = bitmapReference.get();// soft cache for image
        	if (bitmap != null) {
        		return bitmap;
        	}else{
        		// The collector has cleared this reference, so the stale entry is dropped before
        		// the lookup falls through to SD.
        		SSOFTBITMAPCACHE.remove(url);
        	}
        }
        if(isNeedReadFromSD){
	        // Get bitmap from sd with second
	        bitmap = readBitmapFromSd(url, picType);
	        if (bitmap != null) {
	        	// The file already exists, so the bitmap is cached without being saved again. This
	        	// may push the hard map's eldest entry into the soft map.
	        	put(url,bitmap,false);
	        	return bitmap;
	        }	
        }
        return null;
    }
    
	/**
	 * 从SD卡读取图片，读取成功则放入内存缓存。
     * @param key KEY
     * @param pictureType picture Type
	 * @return BITMAP
	 */
	public Bitmap getFromSd(String key, int pictureType){
		// Unlike get, this skips both memory tiers and always reads the disk. A bitmap it finds
		// replaces any memory entry for the key.
		Bitmap bitmap = readBitmapFromSd(key, pictureType);
		if(bitmap!=null){
			put(key,bitmap,false);
		}
		return bitmap;
	}
	
    /**
     * 从内存缓存中移除指定图片，SD卡上的文件不删除
     * @param key KEY
     */
	@Override
	@Deprecated
	public void remove(String key) {
        synchronized (SHARDBITMAPCACHE) {
            SHARDBITMAPCACHE.remove(key);
        }
        // Files on SD are kept, so a later get with SD reading enabled can load the bitmap again.
        SSOFTBITMAPCACHE.remove(key);
    }
	
    /**
     * 清空缓存
	 */
	@Override
	public void clear() {
		// Only memory is emptied, and get can still reload any bitmap from its file.
		synchronized (SHARDBITMAPCACHE) {
			SHARDBITMAPCACHE.clear();
		}
        SSOFTBITMAPCACHE.clear();        
	}

	
    /**
     * 通过URL与图片类型，从SD中读取图片
     * @param url url
     * @param pictureType picture Type
     * @return Bitmap 如果为空则表示没有
     */
	public Bitmap readBitmapFromSd(String url, int pictureType) {
        Bitmap bitmap = null;
        try{
	    	// saveBmpToSd derives the name with the same call and suffix, so reads and writes
	    	// agree on the path for a given URL and type.
	    	String imagePathName = FileUtil.convertUrlToFileName(url,".jpg");            
	    	String filePath = getDirectory(pictureType,imagePathName);
	    	String pathFileName = filePath+"/"+ imagePathName;
	        
	        File file = new File(pathFileName);
	        // A missing file gives null without any attempt to decode.
	        if(file.exists()){
	        	bitmap = BitmapFactory.decodeFile(pathFileName);	
	        }        
        }catch(OutOfMemoryError err){
            // Decoding a large file can throw OutOfMemoryError. Like any other exception it is
            // logged here, and null is returned.
            LogX.getInstance().w(TAG, err.toString());
        }catch(Exception e){
        	LogX.getInstance().w(TAG, e.toString());
        }     
        return bitmap;
    }

    /**
     * 根据类型获取存储目录，目录不存在时创建
     * @param pictureType 文件类型
     * @param filename String 
     * @return String 缓存目录
     */
    public static String getDirectory(int pictureType,String filename) {
        String dirPath ;
        // SOURCE and THUMBNAIL get their own directories. ICON, HEADER, BANNER and any other value
        // share ICON_CACHE_DIR, so clearCache for one of those types also deletes files of the
        // others.
        if (pictureType == PICTURE_TYPE_SOURCE) {
            dirPath = Constants.ICON_PIC_DIR;
        } else if (pictureType == PICTURE_TYPE_THUMBNAIL) {
        	dirPath = Constants.ICON_THUMB_DIR;
        } else{
        	dirPath = Constants.ICON_CACHE_DIR;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()){
            // mkdirs also creates any missing parent directories.
            dirFile.mkdirs();
        }

        return dirPath;        
    }
    
    private void updateFileTime(int pictureType,String fileBaseName) {    	    
    	// Setting the time to now makes this the newest file, so clearCache, which deletes oldest
    	// first, removes it last.
    	File file = new File(getDirectory(pictureType,fileBaseName), fileBaseName);    	
        long newModifiedTime = System.currentTimeMillis();    
        file.setLastModified(newModifiedTime);
    }    
    
    /**
     * 保存图片到SD卡
     * @param url url
     * @param pictureType picture Type
     * @param bm bm
     * @return String
     */
    public String saveBmpToSd(String url, int pictureType, Bitmap bm) {
     	//初始化pathFileName为空不存储
    	String pathFileName = null;
        if (bm  == null)  {
			return null;
        } 
        
        // 判断sdcard上的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()){
        	// With under 10 MB free, the oldest part of this type's directory is deleted once and
        	// the space is checked again. If it is still short, nothing is written and null is
        	// returned.
        	LogX.getInstance().i(TAG, "Low free space on sd, need to clear cache");
            clearCache(pictureType); //如果空余空间不够，则删除部分
            if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()){
            	LogX.getInstance().i(TAG, "Low free space on sd, do not cache");
            	return null;
        	}        	
        }
      
        
        String imagePathName = FileUtil.convertUrlToFileName(url,".jpg");            
        String filePath = getDirectory(pictureType,imagePathName);
        pathFileName = filePath+"/"+ imagePathName;
        
        File file = new File(pathFileName);
        if(PICTURE_TYPE_HEADER==pictureType || !file.exists()){//头像总是覆盖保存，其他类型仅在文件不存在时保存
	        if(file.exists()) {
	        	file.delete();        	
	        }
	        OutputStream outStream = null;
	        try {
	            // 存储到该url
	            file.createNewFile();
	            outStream = new FileOutputStream(file);
	            // Every type is written as JPEG at quality 100, matching the .jpg name used for
	            // reading.
	            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
	            LogX.getInstance().i(TAG, "Image saved to sd");
	        } catch (FileNotFoundException e) {
	        	LogX.getInstance().w(TAG, "FileNotFoundException");
	            return null;
	        } catch (IOException e) {
	        	LogX.getInstance().w(TAG, "IOException");
	            return null;
	        } finally {
	            // The finally block flushes and closes the stream whether or not the write
	            // succeeded. Errors there are only logged, so the method can still return the
	            // path.
	            if (outStream != null) {
	                try {
	                    outStream.flush();
	                } catch (IOException e) {
	                	LogX.getInstance().w(TAG, "IOException1");   
	                }
	                try {
	                    outStream.close();
	                } catch (IOException e) {
	                	LogX.getInstance().w(TAG, "IOException2");
	                }
	            }
	        }
        }
        // The path is also returned when an existing non-header file was left untouched, so
        // callers get it whether or not this call wrote the file.
        return pathFileName;
    }
    
    
    /**
     * 清理图片缓存，根据最后修改时间距现在的时间，如果大于30天则删除。
     */
    @SuppressWarnings("unused")
	private void clearCacheByTimeDiff(int pictureType){
        //删除缓存目录下的缓存文件    	 
    	String dirPath = getDirectory(pictureType,"");
        File dir = new File(dirPath);        
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be listed, and then nothing is deleted.
        if (files != null) {
            Arrays.sort(files, new FileLastModifSort());
	        // 删除超过缓存时间的文件
	        for (int i = 0; i < files.length; i++) {        	
	            // Deletes each file last modified more than mTimeDiff (2,592,000,000 ms) ago.
	            // Files whose lastModified is 0, which File reports when the time cannot be read,
	            // are skipped.
	            if (files[i].lastModified() != 0
	                    && (System.currentTimeMillis() - files[i].lastModified()) > mTimeDiff) {
	                files[i].delete();	                
	            }        		
	        }
        }
    }
    
    /**
     * 根据文件修改时间作为排序，清理图片缓存，清除最久未修改的约40%文件。
     */
    private void clearCache(int pictureType){
        //删除缓存目录下的缓存文件
    	File dir;
    	String dirPath = getDirectory(pictureType,"");
        dir = new File(dirPath);        
        File[] files = dir.listFiles();
        
        // An empty or unreadable directory frees nothing, and the caller's second space check then
        // decides.
        if (files == null || files.length == 0) {
            return;
        }else{
        	// Deletes 40% of the files plus one, truncated: 7 files give (int)(2.8 + 1) = 3
        	// deletions. A single file gives (int)1.4 = 1, so a non-empty directory always loses
        	// at least one file.
        	int removeFactor = (int) ((0.4 * files.length) + 1);
	        // Sorting oldest first makes the deleted files the least recently modified ones.
	        Arrays.sort(files, new FileLastModifSort());
        	for (int i = 0; i < removeFactor; i++) {
                files[i].delete();
	        }
        }
    }
    
    /*
     * 获取外存剩余空间（以MB计）
     */
    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free space is available blocks times block size, in whole MB. For example, 5,000 blocks
        // of 4,096 bytes is 20,480,000 bytes, about 19.53 MB, returned as 19. Multiplying as
        // doubles keeps the product of two ints from overflowing.
        double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize()) / MB;
        return (int)sdFreeMB;
    }

  
}
