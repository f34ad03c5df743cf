/*
 * Single shared SQLite helper for the local cache. openDatabase increments a counter and returns
 * the writable database. closeDatabase decrements it and closes the helper only when it reaches
 * zero, so every open needs exactly one matching close. Both methods are synchronized, so threads
 * sharing the instance see a consistent count.
 */
package com.fenretix.global.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地缓存数据库。openDatabase与closeDatabase成对调用，计数回到0时关闭数据库。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "zhaiglobal.db";
	/**
	 * Version 1 with an empty onUpgrade, so raising this number alone does not change tables that
	 * already exist.
	 */
	private static final int DB_VERSION = 1;

	private static DatabaseHelper instance;
	/**
	 * Counts outstanding openDatabase calls. An unmatched closeDatabase leaves it below zero, and
	 * later balanced pairs then never bring it back to zero.
	 */
	private int mOpenCounter;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so the singleton does not keep a caller's activity
			// alive.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		return getWritableDatabase();
	}

	public synchronized void closeDatabase() {
		mOpenCounter--;
		if (mOpenCounter == 0) {
			// Closes the helper's shared database; the next openDatabase reopens it through
			// getWritableDatabase.
			close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT except table_cart.product_sum. No table has a primary key or unique
		// constraint, so duplicate rows are accepted.
		db.execSQL("CREATE TABLE table_banners (banner_id TEXT, banner_img TEXT, banner_url TEXT, banner_type TEXT, banner_store_code TEXT)");
		db.execSQL("CREATE TABLE table_productbase (product_code1 TEXT, product_name1 TEXT, product_price1 TEXT, product_img1 TEXT, product_skuid1 TEXT, "
				+ "product_intro1 TEXT, product_sign1 TEXT, product_class_id TEXT, table_product_tagid TEXT, table_product_storecode TEXT)");
		db.execSQL("CREATE TABLE table_tags (table_tag_id TEXT, table_tag_name TEXT, table_tag_storecode TEXT, table_tag_icon TEXT)");
		db.execSQL("CREATE TABLE table_cart (sku_id TEXT, product_sum INTEGER, product_sta TEXT, table_cart_storecode TEXT)");
		db.execSQL("CREATE TABLE table_order (order_no TEXT, order_storecode TEXT)");
		db.execSQL("CREATE TABLE table_product_detail_info (product_id TEXT, product_price TEXT, product_detail TEXT, product_from TEXT, product_img TEXT, "
				+ "product_name TEXT, product_supplier TEXT, product_sku_poroperty TEXT, product_sign TEXT, product_sku_id TEXT, product_trade_type TEXT, "
				+ "product_market_price TEXT, product_customs_intro TEXT, product_deliver_info TEXT, product_authorize TEXT, product_intro TEXT, "
				+ "product_imgs TEXT, product_detail_storecode TEXT, product_detail_tag TEXT)");
		db.execSQL("CREATE TABLE table_broadcast_sale (tag_id TEXT, product_name TEXT, product_info TEXT, product_id TEXT, product_skuid TEXT, broad_storeid TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
