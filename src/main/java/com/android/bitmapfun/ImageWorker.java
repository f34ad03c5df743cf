package com.android.bitmapfun;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;
	protected int mImageWidth;
	protected int mImageHeight;
	protected boolean mPauseWork = false;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;
	/**
	 * Applies only to bitmaps from processBitmap. Local and content results are never written to
	 * disk.
	 */
	private boolean add2DiskCache = true;
	protected Context mContext;
	protected Resources mResources;

	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	private final Object mPauseWorkLock = new Object();
	/**
	 * Static, so all workers share one lock per key string. Entries can drop once the key string
	 * is no longer strongly referenced, so each task keeps its own lock reference instead of
	 * looking it up again.
	 */
	private static final Map<String, ReentrantLock> mUriLocks = Collections.synchronizedMap(new WeakHashMap<String, ReentrantLock>());

	protected ImageWorker(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mResources = context.getResources();
		setImageSize(imageWidth, imageHeight);
	}

	protected ImageWorker(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	/**
	 * Load an image specified by the data parameter into an ImageView. A memory
	 * and disk cache will be used if an {@link ImageCache} has been set using
	 * {@link ImageWorker#addImageCache(FragmentManager, ImageCache.ImageCacheParams, LruMemoryCache)}.
	 * If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link BitmapAsyncTask} will be created to asynchronously
	 * load the bitmap.
	 * 
	 * @param data
	 *            The URL of the image to download.
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * @param resId
	 *            The ID of a resource to decode and display instead of the
	 *            bitmap pointed to by the URL
	 */
	public void loadImage(Object data, ImageView imageView, int resId) {
		loadImage(data, imageView, resId, null);
	}

	/**
	 * This method is similar with loadImage(Object data, ImageView imageView,
	 * Bitmap emptyBitmap, ImageLoadListener imageLoadListener).
	 * */
	public void loadImage(Object data, ImageView imageView, Bitmap emptyBitmap) {
		loadImage(data, imageView, emptyBitmap, null);
	}

	/**
	 * This method is similar with loadImage(Object data, ImageView imageView,
	 * Bitmap emptyBitmap, ImageLoadListener imageLoadListener), the
	 * placeholder is decoded from the given resource.
	 * */
	public void loadImage(Object data, ImageView imageView, int resId,
			ImageLoadListener imageLoadListener) {
		// The placeholder resource is decoded again on every call.
		Bitmap emptyBitmap = BitmapFactory.decodeResource(mResources, resId);
		loadImage(data, imageView, emptyBitmap, imageLoadListener);
	}

	/**
	 * Load an image specified by the data parameter into an ImageView. A memory
	 * and disk cache will be used if an {@link ImageCache} has been set using
	 * {@link ImageWorker#addImageCache(FragmentManager, ImageCache.ImageCacheParams, LruMemoryCache)}.
	 * If the image is found in the memory cache, it is set immediately,
	 * otherwise a {@link BitmapAsyncTask} will be created to asynchronously
	 * load the bitmap.
	 * 
	 * @param data
	 *            The URL of the image to download.
	 * @param imageView
	 *            The ImageView to bind the downloaded image to.
	 * @param emptyBitmap
	 *            shown while the image is loading, or when data is null. If
	 *            null, the loading image is shown while loading.
	 * @param imageLoadListener
	 */
	public void loadImage(Object data, ImageView imageView,
			Bitmap emptyBitmap, ImageLoadListener imageLoadListener) {
		// Null data shows the empty bitmap at once and starts no task. The listener's last
		// argument is true for placeholders and false for a final bitmap.
		if (data == null) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(mResources,
					emptyBitmap);
			if (null != imageLoadListener) {
				imageLoadListener.onSetImageDrawable(bitmapDrawable, imageView,
						true);
			} else {
				imageView.setImageDrawable(bitmapDrawable);
			}
			return;
		}

		BitmapDrawable value = null;

		if (mImageCache != null) {
			value = mImageCache.getBitmapDrawableFromMemCache(String
					.valueOf(data));
		}

		if (value != null) {
			// Bitmap found in memory cache
			if (imageLoadListener != null) {
				// The listener receives a new drawable over the cached bitmap, not the drawable
				// stored in the cache.
				BitmapDrawable newBitmapDrawable = new BitmapDrawable(
						mResources, value.getBitmap());
				imageLoadListener
						.onSetImageDrawable(newBitmapDrawable, imageView, false);
			} else {
				imageView.setImageBitmap(value.getBitmap());
			}
		} else if (cancelPotentialWork(data, imageView)) {
			// Keep a reference to obtain the LOCK for this URI
			ReentrantLock loadFromUriLock = getLockForUri(String.valueOf(data));
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			task.imageLoadListener = imageLoadListener;
			task.loadFromUriLock = loadFromUriLock;
			task.data = data;
			// The per-call empty bitmap takes precedence over the worker-wide loading bitmap. Both
			// may be null.
			Bitmap bitmap = emptyBitmap;
			if (bitmap == null) {
				bitmap = mLoadingBitmap;
			}
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources,
					bitmap, task);
			if (imageLoadListener != null) {
				imageLoadListener.onSetImageDrawable(asyncDrawable, imageView,
						true);
			} else {
				imageView.setImageDrawable(asyncDrawable);
			}
			// All load tasks share one four-thread executor, so at most four loads run at once.
			task.executeOnExecutor(BitmapAsyncTask.FOUR_THREAD_EXECUTOR, data);
		}
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is
	 * running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and
	 * lru memory caching of bitmaps in the background thread.
	 * 
	 * @param fragmentManager
	 * @param cacheParams
	 * @param memoryCache
	 *            a custom LruMemoryCache
	 */
	public void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams cacheParams, LruMemoryCache memoryCache) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams,
				memoryCache);
		// Disk cache setup runs off the calling thread.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle dis and
	 * memory caching of bitmaps from a source activity in the background
	 * thread.
	 * 
	 * @param activity
	 *            The activity to use when getting an instance of
	 *            {@link ImageCache}.
	 */
	public void addImageCache(Activity activity) {
		addImageCache(activity, null);
	}

	/**
	 * This method is similar with addImageCache(Activity activity).
	 * 
	 * @param activity
	 *            The activity to use when getting an instance of
	 *            {@link ImageCache}.
	 * @param memoryCache
	 */
	public void addImageCache(Activity activity, LruMemoryCache memoryCache) {
		mImageCache = ImageCache.getInstance(activity, memoryCache);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * This method is similar with addImageCache(Activity activity).
	 * 
	 * @param cacheParams
	 *            The cache parameters to use when getting an instance of
	 *            {@link ImageCache}.
	 * @param memoryCache
	 */
	public void addImageCache(ImageCache.ImageCacheParams cacheParams,
			LruMemoryCache memoryCache) {
		mImageCache = ImageCache.getInstance(cacheParams, memoryCache);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the
	 * background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setAdd2DiskCache(boolean add2DiskCache) {
		this.add2DiskCache = add2DiskCache;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes tasks waiting in doInBackground, so they reach their exit-early checks
		// and finish.
		setPauseWork(false);
	}

	/**
	 * Subclasses should override this to define any processing work that must
	 * happen to produce the final bitmap. This will be executed in a background
	 * thread and be long running. For example, you could resize a large bitmap
	 * here, or pull down an image from the network.
	 * 
	 * @param data
	 *            The data to identify which image to process, as provided by
	 *            {@link ImageWorker#loadImage(Object, ImageView, int, ImageLoadListener)}
	 * @param bitmapInfo
	 *            the info of bitmap which needs set OUTPUT values.
	 * @param imageLoadListener
	 * @param bitmapWorkerTask
	 *            Use bitmapWorkerTask.isCancelled() to check cancelled
	 *            status.
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(Object data, BitmapInfo bitmapInfo,
			ImageLoadListener imageLoadListener,
			BitmapWorkerTask bitmapWorkerTask);

	public ImageCache getImageCache() {
		return mImageCache;
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was no
	 * download in progress on this image view. Returns false if the download in
	 * progress deals with the same url. The download is not stopped in that
	 * case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.data;
			// The task's data field is set only when doInBackground starts, so a task still queued
			// on the executor has null data and is always cancelled and replaced here.
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The actual AsyncTask that will asynchronously download the image.
	 */
	public class BitmapWorkerTask extends
			BitmapAsyncTask<Object, Void, BitmapDrawable> {
		private Object data;
		private String bitmapFilePath;
		private final WeakReference<ImageView> imageViewReference;
		private ImageLoadListener imageLoadListener;
		private ReentrantLock loadFromUriLock;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			// A RecyclingImageView is told which task loads into it.
			if (imageView instanceof RecyclingImageView) {// Let the view know
															// which task loads into it
				final RecyclingImageView recyclingImageView = (RecyclingImageView) imageView;
				recyclingImageView.setBitmapWorkerTask(this);
			}
		}

		/**
		 * Background processing.
		 */
		@Override
		protected BitmapDrawable doInBackground(Object... params) {
			data = params[0];
			final String dataString = String.valueOf(data);
			Bitmap bitmap = null;
			BitmapDrawable drawable = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				// The loop rechecks the flag because wait can wake without a notify. An interrupt
				// is ignored and the task keeps waiting. It is woken by setPauseWork(false) or by
				// onCancelled.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// Only one task loads the same uri at a time
			loadFromUriLock.lock();
			try {
				// Try the memory cache first
				if (mImageCache != null) {
					drawable = mImageCache
							.getBitmapDrawableFromMemCache(dataString);
					if (drawable != null) {
						return drawable;
					}
				}

				// Every stage repeats the cancelled, attached-view and exit-early checks, so no
				// decoding starts once the view has been rebound to other data or tasks are told
				// to exit.
				if (data instanceof ContentUriParam && !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					final ContentUriParam contentUriParam = (ContentUriParam) data;
					if (contentUriParam.queryThumbnail) {
						final Uri uri = contentUriParam.uri;
						if (uri != null && UriFileUtils.isMediaUri(uri)) {
							long origId = ContentUris.parseId(uri);
							if (origId > 0) {// query thumbnail
								bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext
										.getContentResolver(), origId, MediaStore.Images.Thumbnails.MINI_KIND, null);
							}
						}
					}
					if (bitmap == null) {
						// No thumbnail, decode the image file itself
						bitmap = BitmapDecoder.decodeSampledBitmapFromFile(
								contentUriParam.imagePath, contentUriParam.width,
								contentUriParam.height, mImageCache);
					}
					if (bitmap != null) {
						// Content results go to the memory cache only, never to disk.
						drawable = addBitmapToCache(dataString, null, bitmap,
								false);
						return drawable;
					}
				}
				// The prefix comes from SqliteUriParam.toString. The cast holds only when data is
				// a SqliteUriParam, and any exception here ends up in the catch below.
				if (bitmap == null && dataString.startsWith("sqlite://")
						&& !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					final SqliteUriParam sqliteUriParam = (SqliteUriParam) data;
					bitmap = BitmapDecoder.decodeSampledBitmapFromDB(mContext,
							sqliteUriParam.uri, sqliteUriParam.projection,
							sqliteUriParam.where);
				}
				if (bitmap == null
						&& dataString.startsWith("android.resource://")
						&& !isCancelled() && getAttachedImageView() != null
						&& !mExitTasksEarly) {
					try {
						Uri uri = Uri.parse(dataString);
						// The last path segment must be a numeric resource id. A parse or decode
						// failure is ignored and the later stages still run.
						int resId = Integer.valueOf(uri.getLastPathSegment());
						bitmap = BitmapDecoder.decodeSampledBitmapFromResource(
								mResources, resId, mImageWidth, mImageHeight,
								mImageCache);
					} catch (Exception e) {
						// ignore
					}
				}

				if (bitmap == null && dataString.startsWith("file://")
						&& !isCancelled() && getAttachedImageView() != null
						&& !mExitTasksEarly) {
					String filePath = dataString.substring(7,
							dataString.length());

					bitmap = BitmapDecoder.decodeSampledBitmapFromFile(
							filePath, mImageWidth, mImageHeight, mImageCache);
				}

				if (bitmap == null && !dataString.startsWith("http://")
						&& !dataString.startsWith("https://") && !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					bitmap = BitmapDecoder.decodeSampledBitmapFromFile(
							dataString, mImageWidth, mImageHeight, mImageCache);
				}

				// Try the disk cache
				if (bitmap == null
						&& mImageCache != null
						&& !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					// The disk cache is only consulted after local sources fail, so http and https
					// data reach it first.
					bitmap = mImageCache.getBitmapFromDiskCache(dataString);
				}

				// if the bitmap was found, cache it to memory.
				if (bitmap != null) {
					drawable = addBitmapToCache(dataString, null, bitmap, false);
					return drawable;
				}

				// processBitmap may set bitmapInfo.type, which is passed to the cache.
				// add2DiskCache only affects bitmaps produced here.
				BitmapInfo bitmapInfo = new BitmapInfo();

				if (bitmap == null && !isCancelled()
						&& getAttachedImageView() != null
						&& !mExitTasksEarly) {
					bitmap = processBitmap(params[0], bitmapInfo,
							imageLoadListener, this);
				}

				if (bitmap != null) {
					drawable = addBitmapToCache(dataString, bitmapInfo.type,
							bitmap, add2DiskCache);
				}
			} catch (Exception e) {
				return null;
			} finally {
				loadFromUriLock.unlock();
			}
			return drawable;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != imageLoadListener) {
				imageLoadListener.onLoadStarted(String.valueOf(data),
						imageViewReference.get());
			}
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// A cancelled task, or one finishing after tasks were told to exit early, never shows
			// its result.
			if (isCancelled() || mExitTasksEarly) {
				value = null;
			}

			// Null when the view was collected or now shows another task's drawable, so a stale
			// result never overwrites a newer load.
			final ImageView imageView = getAttachedImageView();
			if (imageView != null) {
				if (value != null) {
					if (null != imageLoadListener) {
						imageLoadListener.onLoadSuccess(String.valueOf(data),
								imageView, bitmapFilePath, value.getBitmap());
					} else {
						setImageDrawable(imageView, value);
					}
				} else {
					if (null != imageLoadListener) {
						imageLoadListener.onLoadFailed(String.valueOf(data),
								imageView);
					}
				}
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			super.onCancelled(value);
			synchronized (mPauseWorkLock) {
				// Wakes paused tasks so a cancelled one leaves its wait loop.
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the
		 * ImageView's task still points to this task as well. Returns null
		 * otherwise.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// Identity check: the view's current AsyncDrawable must point back to this exact task.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}

		private BitmapDrawable addBitmapToCache(String data, String type,
				Bitmap bitmap, boolean diskCache) {
			BitmapDrawable drawable = null;
			if (bitmap != null) {
				// Below Honeycomb the bitmap is wrapped in a RecyclingBitmapDrawable, otherwise in
				// a plain BitmapDrawable.
				if (AndroidSDKVersionUtils.hasHoneycomb()) {
					drawable = new BitmapDrawable(mResources, bitmap);
				} else {
					drawable = new RecyclingBitmapDrawable(mResources, bitmap);
				}
				if (mImageCache != null) {
					// Add final bitmap to caches
					bitmapFilePath = mImageCache.addBitmapToCache(data, type,
							drawable, diskCache);
				}
			}

			return drawable;
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work
	 * is in progress. Contains a reference to the actual worker task, so that
	 * it can be stopped if a new binding is required, and makes sure that only
	 * the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so the placeholder drawable does not keep a finished or cancelled task alive.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set
	 * on the ImageView.
	 * 
	 * @param imageView
	 * @param drawable
	 */
	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			Drawable[] layers = new Drawable[2];
			// The current drawable, normally the placeholder, fades out under the new image. A
			// null current drawable is replaced because both layers are needed.
			layers[0] = imageView.getDrawable();
			if (layers[0] == null) {
				layers[0] = new ColorDrawable(Color.TRANSPARENT);
			}
			layers[1] = drawable;

			TransitionDrawable transitionDrawable = new TransitionDrawable(
					layers);

			imageView.setImageDrawable(transitionDrawable);
			// Fades over FADE_IN_TIME, 200 ms.
			transitionDrawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Pause any ongoing background work. This can be used as a temporary
	 * measure to improve performance. For example background work could be
	 * paused when a ListView or GridView is being scrolled using a
	 * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling
	 * smooth.
	 * <p>
	 * If work is paused, be sure setPauseWork(false) is called again before
	 * your fragment or activity is destroyed (for example during
	 * {@link android.app.Activity#onPause()}), or there is a risk the
	 * background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiters are notified only when unpausing. Setting the pause just makes tasks that
			// start later wait.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	protected void initDiskCacheInternal() {
		if (mImageCache != null) {
			mImageCache.initDiskCache();
		}
	}

	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	protected void flushCacheInternal() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (mImageCache != null) {
			mImageCache.close();
		}
		// The lock map is static, so closing one worker's cache clears the locks of every worker.
		mUriLocks.clear(); // clear the uri locks map when cache closed.
	}

	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	public void clearMemoryCache() {
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
	}

	/**
	 * Jump to DefaultMemoryCache
	 * */
	public void switch2DefaultMemoryCache() {
		if (mImageCache != null) {
			mImageCache.switch2DefaultMemoryCache();
		}
	}

	/**
	 * Sets the target image width and height for scaling.
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
	}

	/**
	 * Sets the target image size for scaling. This must be called before
	 * calling #loadImage or running tasks.
	 * 
	 * @param size
	 */
	public void setImageSize(int size) {
		setImageSize(size, size);
	}

	protected class CacheAsyncTask extends BitmapAsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			// params[0] must be an Integer. Codes other than the four messages do nothing.
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearCacheInternal();
				break;
			case MESSAGE_INIT_DISK_CACHE:
				initDiskCacheInternal();
				break;
			case MESSAGE_FLUSH:
				flushCacheInternal();
				break;
			case MESSAGE_CLOSE:
				closeCacheInternal();
				break;
			}
			return null;
		}
	}

	public static class BitmapInfo {
		String type;
		Bitmap bitmap;
	}

	/**
	 * getLockForUri
	 * 
	 * @param uri
	 *            the uri of image. used as key.
	 * @return a ReentrantLock
	 */
	ReentrantLock getLockForUri(String uri) {
		synchronized (mUriLocks) {
			ReentrantLock lock = mUriLocks.get(uri);
			if (lock == null) {
				lock = new ReentrantLock();
				mUriLocks.put(uri, lock);
			}
			return lock;
		}
	}

	void removeLock(String uri) {
		mUriLocks.remove(uri);
	}

	public static class ContentUriParam {
		Uri uri;
		String imagePath;
		int width;
		int height;
		/** whether to query thumbnail for media image */
		boolean queryThumbnail;

		public ContentUriParam(Uri uri, String imagePath, int width, int height) {
			this.uri = uri;
			this.imagePath = imagePath;
			this.width = width;
			this.height = height;
		}

		public ContentUriParam(Uri uri, String imagePath) {
			this.uri = uri;
			this.imagePath = imagePath;
			// Integer.MAX_VALUE is passed to the decoder as the target width and height.
			width = Integer.MAX_VALUE;
			height = Integer.MAX_VALUE;
		}

		/**
		 * This method is similar with ContentUriParam(Uri uri, String
		 * imagePath, int imageSizeType, boolean queryThumbnail) without
		 * querying the thumbnail.
		 * */
		public ContentUriParam(Uri uri, String imagePath, int imageSizeType) {
			this(uri, imagePath, imageSizeType, false);
		}

		/**
		 * This method is similar with ContentUriParam(Uri uri, String
		 * imagePath, int width, int height), but the size is picked from a
		 * size type.
		 * 
		 * @param imageSizeType
		 *            3 for 200x200, 1 for 450x450, anything else for 600x600.
		 * @param queryThumbnail
		 *            whether to query thumbnail for media image.
		 * */
		public ContentUriParam(Uri uri, String imagePath, int imageSizeType,
				boolean queryThumbnail) {
			this.uri = uri;
			this.imagePath = imagePath;
			if (imageSizeType == 3) {
				height = width = 200;
			} else if (imageSizeType == 1) {
				height = width = 450;
			} else {
				height = width = 600;
			}
			this.queryThumbnail = queryThumbnail;
		}

		@Override
		public String toString() {
			// This string is the cache key. Width and height are part of it, so one image at two
			// sizes gets two entries. It is empty when both imagePath and uri are null.
			return imagePath != null ? imagePath + "_thumbnail_" + width + "x"
					+ height : uri != null ? uri.toString() + "_thumbnail_"
					+ width + "x" + height : "";
		}
	}

	public static class SqliteUriParam {
		Uri uri;
		String projection;
		String where;

		public SqliteUriParam(Uri uri, String projection, String where) {
			this.uri = uri;
			this.projection = projection;
			this.where = where;
		}

		@Override
		public String toString() {
			return "sqlite://" + uri.toString() + "," + projection + "," + where;
		}
	}
}
