/*
 * Keeps shop data in local SQLite tables so screens can show it before or without network results:
 * banners, product lists per tag, tags, cart quantities, order numbers, product details and
 * broadcast items, each keyed by a store code. Several writers delete the rows for their key and
 * then insert the new ones, so a call replaces that key's data as a whole. All queued tasks share
 * one single-thread executor, so a read submitted after a write sees that write. Each task opens
 * the database through DatabaseHelper and closes it before posting results through the Handler to
 * the thread that built the service.
 */
package com.fenretix.global.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.fenretix.global.bean.Banner;
import com.fenretix.global.bean.BroadcastOrders;
import com.fenretix.global.bean.Product;
import com.fenretix.global.bean.ProductBase;
import com.fenretix.global.bean.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local SQLite cache for banners, product lists, tags, cart, order numbers, product details and
 * broadcast items. Every public method but getCartStoreIdList only queues work on a background thread
 * and returns at once.
 * Results come back through the callback interfaces below, posted to the Handler's thread.
 */
public class DataService {

    /**
     * One worker thread runs the queued tasks one at a time, in the order they were submitted.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    // 创建一个主线程的Handler，通过这个主线程的handler来post线程处理结果数据回到主线程中
    private final Handler mHandler = new Handler();

    /**
     * Used only to reach the DatabaseHelper instance inside each task.
     */
    private Context context;

    /**
     * Must run on a thread that has a Looper, because the Handler field is created with this
     * object and binds to the Looper of the constructing thread; every callback later runs on that
     * thread.
     */
    public DataService(Context context) {
        this.context = context;
    }

    // 数据库服务，异步数据处理的回调
    // ===========================================================================================================================================================================
    public interface DataBaseBannerCallback {
        // 处理从DataBase获得的Banners，并且将结果通知UI主线程
        public void bannerGet(ArrayList<Banner> mTopBanners, ArrayList<Banner> mFooterBanners, ArrayList<Banner> mThirdBanners,
                ArrayList<Banner> mFourthBanners);

    }

    /**
     * 往数据库添加商品期刊信息
     * 
     * @param banners
     */
    public void addBanner(final List<Banner> banners, String type, String store_code) {
        // Replaces the cached banners for one type and store pair in a single task, so a later
        // getBanner for the same pair sees only this list; an empty list leaves that type empty
        // for the store.
        mExecutorService.submit(new Runnable() {
            public void run() {
                // 先删除同类型的Banner缓存
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // Deleting first makes the write a replace; without it, repeated calls would stack
                // duplicate rows for the same type and store.
                dataStore.delete("table_banners", "banner_type=? and banner_store_code=?", new String[] { type, store_code });
                for (Banner item : banners) {
                    ContentValues values = new ContentValues();
                    values.put("banner_id", item.getBanner_id());
                    values.put("banner_img", item.getBanner_img());
                    values.put("banner_url", item.getBanner_url());
                    values.put("banner_type", type);
                    values.put("banner_store_code", store_code);
                    dataStore.insert("table_banners", null, values);
                }
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    /**
     * 指定获取类型的商品期刊
     * 
     * @param callback
     */
    public void getBanner(final String type, final String store_code, final DataBaseBannerCallback callback) {
        // Reads the banners of one type and store in row order and passes them in the callback
        // slot that matches the type, with the other three slots null. Example: type "3" with two
        // rows gives bannerGet(null, null, [b1, b2], null).
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                final ArrayList<Banner> banners = new ArrayList<Banner>();
                Cursor c = dataStore
                        .query("table_banners", null, "banner_type=? and banner_store_code=?", new String[] { type, store_code }, null, null,
                                null);
                while (c.moveToNext()) {
                    Banner banner = new Banner();
                    banner.setBanner_id(c.getString(c.getColumnIndex("banner_id")));
                    banner.setBanner_img(c.getString(c.getColumnIndex("banner_img")));
                    banner.setBanner_url(c.getString(c.getColumnIndex("banner_url")));
                    banners.add(banner);
                }
                if (c != null) {
                    c.close();
                }
                DatabaseHelper.getInstance(context).closeDatabase();
                // The worker hands the lists to the Handler thread here and does not touch them
                // again.
                mHandler.post(new Runnable() {
                    public void run() {
                        // type must be non-null, since equals is called on it; for a value outside
                        // "1" to "4" no branch matches and the callback is never invoked.
                        if (type.equals("1")) {
                            callback.bannerGet(banners, null, null, null);
                        } else if (type.equals("2")) {
                            callback.bannerGet(null, banners, null, null);
                        } else if (type.equals("3")) {
                            callback.bannerGet(null, null, banners, null);
                        } else if (type.equals("4")) {
                            callback.bannerGet(null, null, null, banners);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取首页Banner
     * 
     * @param callback
     */
    public void getBanners(final String store_code, final DataBaseBannerCallback callback) {
        // Runs two queries, types 1 and 2 for the store, in one task so both lists reflect the
        // same database state. Slots three and four are always null; either list may be empty but
        // is never null.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                final ArrayList<Banner> mIndexBanners = new ArrayList<Banner>();
                final ArrayList<Banner> mIndexFooterBanners = new ArrayList<Banner>();
                Cursor c = dataStore.query("table_banners", null, "banner_type=1 and banner_store_code=?", new String[] { store_code }, null,
                        null, null);
                while (c.moveToNext()) {
                    Banner banner = new Banner();
                    banner.setBanner_id(c.getString(c.getColumnIndex("banner_id")));
                    banner.setBanner_img(c.getString(c.getColumnIndex("banner_img")));
                    banner.setBanner_url(c.getString(c.getColumnIndex("banner_url")));
                    mIndexBanners.add(banner);
                }
                if (c != null) {
                    c.close();
                }
                // Reuses the cursor variable only after the first cursor has been closed above.
                c = dataStore.query("table_banners", null, "banner_type=2 and banner_store_code=?", new String[] { store_code }, null, null,
                        null);
                while (c.moveToNext()) {
                    Banner banner = new Banner();
                    banner.setBanner_id(c.getString(c.getColumnIndex("banner_id")));
                    banner.setBanner_img(c.getString(c.getColumnIndex("banner_img")));
                    banner.setBanner_url(c.getString(c.getColumnIndex("banner_url")));
                    mIndexFooterBanners.add(banner);
                }
                if (c != null) {
                    c.close();
                }
                DatabaseHelper.getInstance(context).closeDatabase();
                mHandler.post(new Runnable() {
                    public void run() {
                        callback.bannerGet(mIndexBanners, mIndexFooterBanners, null, null);
                    }
                });
            }
        });
    }

    // ===========================================================================================================================================================================
    // 始终在UI主线程内处理返回结果，不需要再Handler方式处理
    public interface DataBaseProductCallback {
        // 处理从DataBase获得的Products，并且将结果通知UI主线程
        public void productGet(ArrayList<ProductBase> mList);

    }

    /**
     * 提交品牌商品列表到数据库缓存
     * 
     * @param mProducts
     */
    public void addProductBase(final List<ProductBase> mProducts, final String tagId, final String store_code) {
        // Replaces the cached list for one store and tag pair; rows for other tags of the same
        // store are left alone. Only the fields with suffix 1 of each ProductBase are stored.
        mExecutorService.submit(new Runnable() {
            public void run() {
                // 先删除同商店同标签的产品缓存
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // Without this delete, each refresh would append another copy of the list for that
                // store and tag.
                dataStore.delete("table_productbase", "table_product_storecode=? and table_product_tagid=?", new String[] { store_code, tagId });
                for (ProductBase item : mProducts) {

                    ContentValues values = new ContentValues();

                    values.put("product_code1", item.getProduct_code1());
                    values.put("product_name1", item.getProuct_name1());
                    values.put("product_price1", item.getProduct_price1());
                    values.put("product_img1", item.getProduct_img1());
                    values.put("product_skuid1", item.getSku_id1());
                    // 产品描述
                    values.put("product_intro1", item.getProduct_intro1());
                    // 标签信息
                    values.put("product_sign1", item.getProduct_sign1());
                    // 分类信息
                    values.put("product_class_id", item.getProduct_class_id1());
                    // 品牌推荐商品期刊ID
                    values.put("table_product_tagid", tagId);
                    // 商店ID
                    values.put("table_product_storecode", store_code);
                    dataStore.insert("table_productbase", null, values);
                }
                DatabaseHelper.getInstance(context).closeDatabase();

            }
        });

    }

    /**
     * 指定商店和标签，获取分类显示的商品信息
     * 
     * @param store_code
     * @param tag_id
     * @param type
     * @param callback
     */
    public void getProductBase(final String store_code, final String tag_id, final String type, final DataBaseProductCallback callback) {
        // Reads the products cached for a store and tag, moves those signed exactly "zheng,bao" to
        // the front, and stops after four rows when type is non-empty. Each such product is
        // inserted at index 0, so they end up in reverse read order: rows A(zheng,bao), B,
        // C(zheng,bao) give C, A, B. type must be non-null, since equals is called on it.
        mExecutorService.submit(new Runnable() {
            public void run() {

                final SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                final ArrayList<ProductBase> lists = new ArrayList<ProductBase>();
                // 按商店和标签查询
                final Cursor c = dataStore.query("table_productbase", null, "table_product_storecode=? and table_product_tagid=?", new String[] {
                        store_code, tag_id }, null, null, null);
                while (c.moveToNext()) {
                    ProductBase item = new ProductBase();
                    item.setProduct_code1(c.getString(c.getColumnIndex("product_code1")));
                    item.setProduct_img1(c.getString(c.getColumnIndex("product_img1")));
                    item.setProduct_price1(c.getString(c.getColumnIndex("product_price1")));
                    item.setProuct_name1(c.getString(c.getColumnIndex("product_name1")));
                    item.setSku_id1(c.getString(c.getColumnIndex("product_skuid1")));
                    item.setProduct_intro1(c.getString(c.getColumnIndex("product_intro1")));
                    // 分类信息
                    item.setProduct_class_id1(c.getString(c.getColumnIndex("product_class_id")));
                    // 标签null处理
                    String tagTemp = c.getString(c.getColumnIndex("product_sign1"));
                    // A null sign becomes an empty string, so the equals test below is never made
                    // on null and callers always get a non-null sign.
                    if (tagTemp == null) {
                        tagTemp = "";
                    }
                    item.setProduct_sign1(tagTemp);

                    // 带"zheng,bao"标签的产品排在最前
                    if (tagTemp.equals("zheng,bao")) {
                        lists.add(0, item);
                    } else {
                        lists.add(item);
                    }
                    // type不为空时最多读取4条
                    if (type.equals("") || c.getCount() < 4) {
                        continue;
                    }
                    // Reached only when type is non-empty and the cursor holds at least four rows.
                    // Position 3 is the fourth row, already added above, so the list stops at
                    // four. Example: ten rows and type "x" give rows 0 to 3; three rows take the
                    // continue each time and all three are kept. The cap applies to read order, so
                    // the front-moving above reorders only those four.
                    if (c.getPosition() == 3) {
                        break;
                    }
                }
                if (c != null) {
                    c.close();
                }
                DatabaseHelper.getInstance(context).closeDatabase();
                mHandler.post(new Runnable() {
                    public void run() {
                        callback.productGet(lists);
                    }
                });

            }
        });

    }

    // 表添加多条记录操作，用于添加和更新数据处理
    public void addTags(final List<Tag> tags, final String store_code) {
        // Replaces every cached tag of the store with the given list; only id and name are written
        // per tag.
        mExecutorService.submit(new Runnable() {
            public void run() {

                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // 删除该商店已有的所有标签
                dataStore.delete("table_tags", "table_tag_storecode=? ", new String[] { store_code });

                for (Tag class_item : tags) {
                    ContentValues values = new ContentValues();
                    values.put("table_tag_id", class_item.getTag_id());
                    values.put("table_tag_name", class_item.tag_name);
                    values.put("table_tag_storecode", store_code);
                    dataStore.insert("table_tags", null, values);
                }

                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    public interface DataBaseTagCallback {
        public void tagGet(ArrayList<Tag> mClasses);
    }

    /**
     * Returns the store's tags in row order, also copying table_tag_icon into tag_screen_icon; a
     * store with no rows gives an empty, non-null list.
     */
    public void getTags(final String store_code, final DataBaseTagCallback callback) {

        mExecutorService.submit(new Runnable() {
            public void run() {
                final ArrayList<Tag> lists = new ArrayList<Tag>();
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                Cursor c = dataStore.query("table_tags", null, "table_tag_storecode=?", new String[] { store_code }, null, null, null);
                while (c.moveToNext()) {
                    Tag tag = new Tag();
                    tag.setTag_id(c.getString(c.getColumnIndex("table_tag_id")));
                    tag.setTag_name(c.getString(c.getColumnIndex("table_tag_name")));
                    tag.setTag_screen_icon(c.getString(c.getColumnIndex("table_tag_icon")));
                    lists.add(tag);
                }
                if (c != null) {
                    c.close();
                }
                DatabaseHelper.getInstance(context).closeDatabase();

                mHandler.post(new Runnable() {
                    public void run() {
                        callback.tagGet(lists);
                    }
                });
            }
        });
    }

    // ===========================================================================================================================================================================
    // 购物车数量回调
    public interface CartNumCallback {
        /**
         * num is the total quantity over all cart rows; mProducts is null rather than empty when
         * no rows are left.
         */
        public void getCartNum(int num, ArrayList<Product> mProducts);
    }

    /**
     * 将购物车数量表格中增加一条记录
     */
    public void addToCart(final String sku_id, final String standard, final int num, final String store_code) {
        // Adds num to the quantity of one SKU in one store. The read and the following write are
        // separate steps; the single worker thread runs one call after the other, so two calls for
        // the same SKU cannot interleave.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // 查询表中已有的数量，便于更新和新建记录
                Cursor c = dataStore.query("table_cart", null, "sku_id=? and table_cart_storecode=?", new String[] { sku_id, store_code },
                        null, null, null);
                // Sums product_sum over every row matching the SKU and store; a positive total
                // means the item is already in the cart. Example: a stored quantity of 2 and num 3
                // lead to an update that sets 5.
                int count = 0;
                while (c.moveToNext()) {
                    count = count + c.getInt(c.getColumnIndex("product_sum"));
                }
                c.close();
                ContentValues values = new ContentValues();
                // 更新产品数量，只针对于当前的产品
                if (count > 0) {
                    // Every matching row receives the new total count + num.
                    values.put("product_sum", count + num);
                    dataStore.update("table_cart", values, "sku_id=? and table_cart_storecode=?", new String[] { sku_id, store_code });
                } else {
                    // A new row is written when the summed quantity is zero, which includes the
                    // case of no matching row. standard is stored only on this path; an update
                    // keeps the old product_sta.
                    values.put("product_sum", num);
                    values.put("sku_id", sku_id);
                    values.put("product_sta", standard);
                    values.put("table_cart_storecode", store_code);
                    dataStore.insert("table_cart", null, values);
                }

                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    /**
     * 用给定的商品列表覆盖本地购物车中对应的记录
     * 
     * @param mProducts
     */
    public void updateCart(final ArrayList<Product> mProducts, final String standard) {
        // For each product, removes its rows for that SKU in its own store and inserts one row
        // holding the product's click number as the quantity. The cart therefore holds exactly
        // that quantity instead of adding to it as addToCart does. The same standard is written
        // for every product in the list.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                for (Product item : mProducts) {
                    dataStore.delete("table_cart", "sku_id=? and table_cart_storecode=?", new String[] { item.getSku_id(),
                            item.getStore_code() });
                    ContentValues values = new ContentValues();
                    // 更新产品数量，只针对于当前的产品
                    values.put("product_sum", item.getProduct_click_num());
                    values.put("sku_id", item.getSku_id());
                    values.put("product_sta", standard);
                    values.put("table_cart_storecode", item.getStore_code());
                    dataStore.insert("table_cart", null, values);
                }

                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    /**
     * 查询购物车中所有商品及总数量
     */
    public void getCartSum(final CartNumCallback callback) {
        // Lists every cart row across all stores and sums product_sum into the total. Example:
        // rows of 2 and 3 give getCartNum(5, two products); an empty cart gives getCartNum(0,
        // null), so callbacks must handle a null list. The quantity reaches each Product as the
        // string in product_click_num.
        mExecutorService.submit(new Runnable() {
            public void run() {
                final ArrayList<Product> products = new ArrayList<Product>();
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                Map<String, String> productNum = new HashMap<String, String>();
                Cursor c = dataStore.query("table_cart", null, null, null, null, null, null);
                int num = 0;
                while (c.moveToNext()) {
                    int productSum = c.getInt(c.getColumnIndex("product_sum"));
                    String skuId = c.getString(c.getColumnIndex("sku_id"));
                    String storeCode = c.getString(c.getColumnIndex("table_cart_storecode"));
                    Product product = new Product();
                    product.setStore_code(storeCode);
                    product.setSku_id(skuId);
                    product.setProduct_click_num(productSum + "");
                    products.add(product);
                    productNum.put(skuId, productSum + "");
                    num = num + productSum;
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();
                final int totalsum = num;
                // With a null callback the query still runs, but nothing is posted.
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (products.size() > 0) {
                                callback.getCartNum(totalsum, products);
                            } else {
                                callback.getCartNum(totalsum, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取购物车中各记录的商店编码，结果填入返回的列表
     */
    public ArrayList<String> getCartStoreIdList() {
        final ArrayList<String> cartList = new ArrayList<String>();
        // This Runnable is called directly, not submitted, so the query runs on the calling thread
        // before the method returns and is not ordered after queued tasks; a write still waiting
        // in the executor is not reflected. The list has one entry per cart row, so a store with
        // three rows appears three times.
        new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                Cursor c = dataStore.query("table_cart", null, null, null, null, null, null);
                while (c.moveToNext()) {
                    String storeCode = c.getString(c.getColumnIndex("table_cart_storecode"));
                    cartList.add(storeCode);
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        }.run();
        return cartList;
    }

    // 删除购物车的商品
    public void delFromCart(final ArrayList<String> codes, final CartNumCallback callback) {
        // Deletes by SKU, then recounts the whole cart in the same task, so the callback sees the
        // state right after the deletion. The result has the same shape as in getCartSum, with a
        // null list when the cart is empty.
        mExecutorService.submit(new Runnable() {
            public void run() {
                final ArrayList<Product> products = new ArrayList<Product>();
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                for (String item : codes) {
                    // The filter names only the SKU, so the item leaves the cart of every store,
                    // unlike updateCart, which matches SKU and store.
                    dataStore.delete("table_cart", "sku_id=?", new String[] { item });
                }

                // 删除完记录后，查询所有记录返回给客户端
                Cursor c = dataStore.query("table_cart", null, null, null, null, null, null);
                int num = 0;
                while (c.moveToNext()) {
                    int productSum = c.getInt(c.getColumnIndex("product_sum"));
                    String skuId = c.getString(c.getColumnIndex("sku_id"));
                    String storeCode = c.getString(c.getColumnIndex("table_cart_storecode"));
                    Product product = new Product();
                    product.setStore_code(storeCode);
                    product.setSku_id(skuId);
                    product.setProduct_click_num(productSum + "");
                    products.add(product);
                    num = num + productSum;
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();
                final int totalsum = num;
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (products.size() > 0) {
                                callback.getCartNum(totalsum, products);
                            } else {
                                callback.getCartNum(totalsum, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 清空购物车
     */
    public void delCart() {
        // Removes all cart rows of every store; no callback is offered, but later queued reads run
        // after it.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                dataStore.delete("table_cart", null, null);
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    // ===========================================================================================================================================================================
    // 订单历史记录存储数据回调
    public interface AddOrderNoCallback {
        /**
         * Signals only that the task finished; it does not tell whether a row was inserted.
         */
        public void addOrderNo();
    }

    /**
     * 不存在就添加OrderNo
     */
    public void addOrderNo(final String orderNo, final String store_code, final AddOrderNoCallback callback) {
        // Inserts the order number and store pair only when no row already has it, so repeated
        // calls keep a single row. The callback is posted whether or not a row was added.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // 查询表中已有的，如果不存在，则添加
                Cursor c = dataStore.query("table_order", null, "order_no=? and order_storecode =?", new String[] { orderNo, store_code },
                        null, null, null);
                // getCount is the number of matching rows, so zero means the pair is new.
                if (c.getCount() <= 0) {
                    ContentValues values = new ContentValues();
                    values.put("order_no", orderNo);
                    values.put("order_storecode", store_code);
                    dataStore.insert("table_order", null, values);
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();

                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            callback.addOrderNo();
                        }
                    });
                }
            }
        });
    }

    // ===========================================================================================================================================================================
    // 获取所有的历史订单号
    public interface GetOrderNoCallback {
        public void getOrderNo(ArrayList<String> orderNos);
    }

    /**
     * 获取指定商店的历史订单号
     */
    public void getOrderNo(final String store_code, final GetOrderNoCallback callback) {
        // Collects the store's order numbers in row order; the list is empty, not null, when the
        // store has none.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                final ArrayList<String> mOrders = new ArrayList<String>();
                // 查询该商店的所有订单号
                Cursor c = dataStore.query("table_order", null, "order_storecode =?", new String[] { store_code }, null, null, null);
                while (c.moveToNext()) {
                    String orderNo = c.getString(c.getColumnIndex("order_no"));
                    mOrders.add(orderNo);
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();

                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            callback.getOrderNo(mOrders);
                        }
                    });
                }
            }
        });
    }

    /**
     * 删除指定商店的订单号
     */
    public void delOrderNo(final String orderNo, final String store_code) {
        // Removes only the given pair; the same order number stored under another store stays.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                dataStore.delete("table_order", "order_no=? and order_storecode =?", new String[] { orderNo, store_code });
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    /**
     * 缓存商品详情
     */
    public void addProductDetail(final Product product, final String store_code, final String tagIndex) {
        // Keeps one detail row per SKU, store and tag index by deleting any existing row for that
        // key before inserting the new one.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                // 先尝试删除表中的记录
                dataStore.delete("table_product_detail_info", "product_sku_id=? and product_detail_storecode=? and product_detail_tag=?",
                        new String[] { product.getSku_id(), store_code, tagIndex });
                ContentValues values = new ContentValues();

                // 插入产品的数据到表中
                values.put("product_id", product.getProduct_id());
                values.put("product_price", product.getPrice());
                values.put("product_detail", product.getProduct_detail());
                values.put("product_from", product.getProduct_from());
                values.put("product_img", product.getProduct_img());
                values.put("product_name", product.getProuct_name());
                values.put("product_supplier", product.getProduct_supplier());
                values.put("product_sku_poroperty", product.getProduct_sku_properties());
                values.put("product_sign", product.getProduct_sign());
                values.put("product_sku_id", product.getSku_id());
                values.put("product_trade_type", product.getTrade_type());
                values.put("product_market_price", product.getMarket_price());
                values.put("product_customs_intro", product.getCustoms_intro());
                values.put("product_deliver_info", product.getDeliver_info());
                values.put("product_authorize", product.getAuthorize_intro());
                values.put("product_intro", product.getProduct_intro());

                // Joins the picture URLs with the literal separator "#|#"; ["a","b","c"] is stored
                // as "a#|#b#|#c" and an empty list as an empty string. product_pics must be
                // non-null, since its size is read.
                ArrayList<String> pics = product.getProduct_pics();
                int len = pics.size();
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    sBuilder.append(pics.get(i));
                    if (i != len - 1) {
                        sBuilder.append("#|#");
                    }
                }

                values.put("product_imgs", sBuilder.toString());
                values.put("product_detail_storecode", store_code);
                values.put("product_detail_tag", tagIndex);
                dataStore.insert("table_product_detail_info", null, values);
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    // ===========================================================================================================================================================================
    // 获取商品详情回调
    public interface GetProductDetailCallback {
        public void getProductDetail(Product product);
    }

    /**
     * 读取缓存的商品详情
     */
    public void getProductDetail(final String sku_id, final String store_code, final String tagIndex, final GetProductDetailCallback callback) {
        // The callback always receives a non-null Product. When no row matches the key, it is a
        // fresh Product with no fields set, not even sku_id; only the first matching row is read.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataStore = DatabaseHelper.getInstance(context).openDatabase();
                final Product product;
                Cursor c = dataStore.query("table_product_detail_info", null,
                        "product_sku_id=? and product_detail_storecode=? and product_detail_tag=?", new String[] { sku_id, store_code, tagIndex }, null,
                        null, null);
                product = new Product();
                if (c.moveToNext()) {
                    product.setProduct_id(c.getString(c.getColumnIndex("product_id")));
                    product.setPrice(c.getString(c.getColumnIndex("product_price")));
                    product.setProduct_detail(c.getString(c.getColumnIndex("product_detail")));
                    product.setProduct_from(c.getString(c.getColumnIndex("product_from")));
                    product.setProduct_img(c.getString(c.getColumnIndex("product_img")));
                    product.setProuct_name(c.getString(c.getColumnIndex("product_name")));
                    product.setProduct_supplier(c.getString(c.getColumnIndex("product_supplier")));
                    product.setProduct_sku_properties(c.getString(c.getColumnIndex("product_sku_poroperty")));
                    product.setProduct_sign(c.getString(c.getColumnIndex("product_sign")));
                    // sku_id comes from the argument rather than a column; the two agree because
                    // the SKU is part of the query key.
                    product.setSku_id(sku_id);
                    // 报关标志位
                    product.setTrade_type(c.getString(c.getColumnIndex("product_trade_type")));
                    // 市场参考价和报关说明
                    product.setMarket_price(c.getString(c.getColumnIndex("product_market_price")));
                    product.setCustoms_intro(c.getString(c.getColumnIndex("product_customs_intro")));
                    product.setDeliver_info(c.getString(c.getColumnIndex("product_deliver_info")));
                    product.setAuthorize_intro(c.getString(c.getColumnIndex("product_authorize")));
                    // 商品详情简介
                    product.setProduct_intro(c.getString(c.getColumnIndex("product_intro")));

                    // A null or empty product_imgs gives an empty list through the TextUtils
                    // check. Otherwise "a#|#b" splits into "a" and "b"; the pipe is escaped
                    // because split takes a regular expression.
                    String pics = c.getString(c.getColumnIndex("product_imgs"));
                    ArrayList<String> mPicS = new ArrayList<String>();
                    // 按字面分隔符"#|#"拆分图片地址
                    String[] urls = TextUtils.isEmpty(pics) ? new String[0] : pics.split("#\\|#");
                    for (String item : urls) {
                        mPicS.add(item);
                    }
                    product.setProduct_pics(mPicS);

                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            callback.getProductDetail(product);
                        }
                    });
                }
            }
        });
    }

    // 直播间
    // 用于获取缓存数据的回调
    public interface GetBroadSaleCallBack {
        public void getBroadSale(ArrayList<BroadcastOrders> sales);
    }
    // 存储直播期间商品记录

    public void addBroadSale(final ArrayList<BroadcastOrders> mSales, final String store_code) {
        // Replaces every broadcast row of the store with the given list; an empty list clears the
        // store's rows.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataBase = DatabaseHelper.getInstance(context).openDatabase();
                dataBase.delete("table_broadcast_sale", "broad_storeid=?", new String[] { store_code });
                for (BroadcastOrders sale : mSales) {
                    ContentValues values = new ContentValues();
                    values.put("tag_id", sale.getTag_id());
                    values.put("product_name", sale.getProduct_name());
                    values.put("product_info", sale.getProduct_info());
                    values.put("product_id", sale.getProduct_id());
                    values.put("product_skuid", sale.getSku_id());
                    values.put("broad_storeid", store_code);
                    dataBase.insert("table_broadcast_sale", null, values);
                }
                DatabaseHelper.getInstance(context).closeDatabase();
            }
        });
    }

    /**
     * 获取指定商店的直播商品记录
     */
    public void getBroadSales(final String store_code, final GetBroadSaleCallBack callback) {
        // Returns the store's broadcast rows in row order, as an empty list when there are none. A
        // null callback still runs the query but posts nothing.
        mExecutorService.submit(new Runnable() {
            public void run() {
                SQLiteDatabase dataBase = DatabaseHelper.getInstance(context).openDatabase();
                final ArrayList<BroadcastOrders> mSales;
                Cursor c = dataBase.query("table_broadcast_sale", null, "broad_storeid=?", new String[] { store_code }, null, null, null);
                mSales = new ArrayList<BroadcastOrders>();
                while (c.moveToNext()) {
                    BroadcastOrders sale = new BroadcastOrders();
                    sale.setTag_id(c.getString(c.getColumnIndex("tag_id")));
                    sale.setProduct_name(c.getString(c.getColumnIndex("product_name")));
                    sale.setProduct_info(c.getString(c.getColumnIndex("product_info")));
                    sale.setProduct_id(c.getString(c.getColumnIndex("product_id")));
                    sale.setSku_id(c.getString(c.getColumnIndex("product_skuid")));
                    mSales.add(sale);
                }
                c.close();
                DatabaseHelper.getInstance(context).closeDatabase();
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            callback.getBroadSale(mSales);
                        }
                    });
                }
            }
        });
    }

}
