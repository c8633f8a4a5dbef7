/*
 * Keeps a queue of pictures waiting to be uploaded in the SQLite table pic_cache, with a retry
 * count per row, plus an in-memory map that hands PicCacheStore records over by URL. A single
 * process-wide instance comes from getInstance and holds the application context. Each database
 * method gets its helper through checkAndCreateDBHelper, which keeps the helper behind a
 * SoftReference and rebuilds it once cleared. Rows are inserted with retry 0, bumped by
 * increasePicRetry, listed by loadPicCacheToUpload while retry is below MAX_PIC_RETRY, and deleted
 * by removePicCache; the database methods are synchronized on the instance.
 */
package com.yj.homework.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yj.homework.uti.MyDebug;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBStorage {
    /**
     * Once a row's retry reaches 5, loadPicCacheToUpload stops returning it, but the row stays in
     * the table until removePicCache deletes it.
     */
    public static final int MAX_PIC_RETRY = 5;

    /**
     * The field is volatile so that the double-checked locking in getInstance never lets another
     * thread see a half-built instance.
     */
    private static volatile DBStorage sGlobalInstance = null;

    private final Context mContext;
    /**
     * The helper can be reclaimed under memory pressure, so code reads it only through
     * checkAndCreateDBHelper.
     */
    SoftReference<CusDatabaseHelper> mDBHelper;

    /**
     * Only the context passed on the first call is used; contexts passed on later calls are
     * ignored.
     */
    public static DBStorage getInstance(Context tContext) {
        if (sGlobalInstance == null) {
            synchronized (DBStorage.class) {
                if (sGlobalInstance == null) {
                    sGlobalInstance = new DBStorage(tContext);
                }
            }
        }
        return sGlobalInstance;
    }

    private DBStorage(Context tContext) {
        // The application context is kept so that the long-lived singleton holds no Activity.
        mContext = tContext.getApplicationContext();
    }

    /**
     * Mirrors one pic_cache row, with sublogid stored in the option1 column; the constructor takes
     * iscrop before retry, which differs from the field order.
     */
    public static class PicCacheStore {
        public String pic;
        public String hwkid;
        public int retry;
        public int iscrop;
        public int page;

        public int sublogid;

        public PicCacheStore(String pic, String hwkid, int iscrop, int retry, int page, int sublogid) {
            this.pic = pic;
            this.hwkid = hwkid;
            this.retry = retry;
            this.iscrop = iscrop;
            this.page = page;
            this.sublogid = sublogid;
        }
    }

    /**
     * These entries are held only in memory and are never written to the database table.
     */
    private Map<String, PicCacheStore> mapPicCache = new HashMap<>();

    public void putTemp(String url, PicCacheStore picCacheStore) {
        mapPicCache.put(url, picCacheStore);
    }

    /**
     * The entry is removed as it is returned, so each stored value is handed out once; a URL that
     * is absent or already fetched yields null.
     */
    public PicCacheStore fetchTemp(String url) {
        return mapPicCache.remove(url);
    }

    public void clearTemp() {
        mapPicCache.clear();
    }

    public synchronized List<PicCacheStore> loadPicCacheToUpload() {
        List<PicCacheStore> tRes = new ArrayList<>();
        SQLiteDatabase readDB = checkAndCreateDBHelper().getReadableDatabase();
        // Because MAX_PIC_RETRY is formatted into the SQL, only rows with retry 0 through 4 come
        // back.
        String rawSQL = String.format("SELECT pic, hwkid, iscrop, retry, page,option1 FROM %s WHERE retry<%d", CusDatabaseHelper.DB_TABLE_PIC_CACHE, MAX_PIC_RETRY);
        Cursor cursor = readDB.rawQuery(rawSQL, null);
        while (cursor.moveToNext()) {
            String pic = cursor.getString(cursor.getColumnIndex("pic"));
            String hwkid = cursor.getString(cursor.getColumnIndex("hwkid"));
            int retry = cursor.getInt(cursor.getColumnIndex("retry"));
            int iscrop = cursor.getInt(cursor.getColumnIndex("iscrop"));
            int page = cursor.getInt(cursor.getColumnIndex("page"));

            // option1 is a TEXT column that insertPicCache fills with String.valueOf(sublogid),
            // e.g. 12 becomes "12" and parses back to 12; null or empty gives 0.
            String strSublogID = cursor.getString(cursor.getColumnIndex("option1"));
            int sublogid =0;
            if (!TextUtils.isEmpty(strSublogID)) {
                sublogid = Integer.parseInt(strSublogID);
            }

            PicCacheStore store = new PicCacheStore(pic, hwkid, iscrop, retry, page, sublogid);
            tRes.add(store);
        }
        cursor.close();
        return tRes;
    }

    /**
     * Returns -1 and writes nothing when pic is null or empty; an empty hwkid leaves that column
     * NULL; cache_time records the insert time in milliseconds.
     */
    public synchronized long insertPicCache(String pic, String hwkid, int iscrop, int page, int sublogid) {
        SQLiteDatabase writeDB = checkAndCreateDBHelper().getWritableDatabase();
        long rowId = -1;
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(pic)) {
            values.put("pic", pic);
            if (!TextUtils.isEmpty(hwkid)) {
                values.put("hwkid", hwkid);
            }
            values.put("iscrop", iscrop);
            values.put("retry", 0);
            values.put("cache_time", System.currentTimeMillis());
            values.put("page", page);
            values.put("option1", String.valueOf(sublogid));
            rowId = writeDB.insert(CusDatabaseHelper.DB_TABLE_PIC_CACHE, "", values);
        }
        return rowId;
    }

    /**
     * Returns true whenever pic is non-empty, even if no row matched; every row with that pic is
     * incremented.
     */
    public synchronized boolean increasePicRetry(String pic) {
        boolean result = false;
        SQLiteDatabase writeDB = checkAndCreateDBHelper().getWritableDatabase();
        if (!TextUtils.isEmpty(pic)) {
            String rawSQL = String.format("UPDATE %s SET retry=retry+1 WHERE pic=?", CusDatabaseHelper.DB_TABLE_PIC_CACHE);
            writeDB.execSQL(rawSQL, new Object[]{pic});
            result = true;
        }
        return result;
    }

    /**
     * As with increasePicRetry, the result is true for any non-empty pic, whether or not a row was
     * deleted.
     */
    public synchronized boolean removePicCache(String pic) {
        boolean result = false;
        MyDebug.e("删了这条！！！");
        SQLiteDatabase writeDB = checkAndCreateDBHelper().getWritableDatabase();
        if (!TextUtils.isEmpty(pic)) {
            String rawSQL = String.format("DELETE FROM %s WHERE pic=?", CusDatabaseHelper.DB_TABLE_PIC_CACHE);
            writeDB.execSQL(rawSQL, new Object[]{pic});
            result = true;
        }
        return result;
    }

    /**
     * Counts matching rows with a bound parameter, so a null or empty pic skips the query and
     * yields false.
     */
    public synchronized boolean containPic(String pic) {
        boolean result = false;
        if (!TextUtils.isEmpty(pic)) {
            SQLiteDatabase db = checkAndCreateDBHelper().getReadableDatabase();
            String rawSQL = String.format("Select * FROM %s WHERE pic=?", CusDatabaseHelper.DB_TABLE_PIC_CACHE);
            Cursor cursor = db.rawQuery(rawSQL, new String[]{pic});
            if (cursor.getCount() != 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * On the first call this creates the helper; later, if the collector has cleared the referent,
     * get() returns null and a fresh helper is built and re-wrapped.
     */
    private CusDatabaseHelper checkAndCreateDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = new SoftReference<>(new CusDatabaseHelper(mContext));
        }
        CusDatabaseHelper res = mDBHelper.get();
        if (res == null) {
            res = new CusDatabaseHelper(mContext);
            mDBHelper = new SoftReference<>(res);
        }
        return res;
    }

    private static class CusDatabaseHelper extends SQLiteOpenHelper {
        public static final String DB_NAME = "pic_upload.db";
        /**
         * When the stored database has a lower version, onUpgrade runs instead of onCreate.
         */
        public static final int DATABASE_VERSION = 1000;

        public static final String DB_TABLE_PIC_CACHE = "pic_cache";
        private static final String CREATE_LOCAL_PIC_CACHE =
                "CREATE TABLE " + DB_TABLE_PIC_CACHE + " (" +
                        "_id INTEGER PRIMARY KEY," +
                        "pic TEXT," +
                        "hwkid TEXT," +
                        "iscrop INTEGER," +
                        "retry INTEGER," +
                        "cache_time INTEGER," +
                        "page INTEGER," +
                        "option1 TEXT)";

        private CusDatabaseHelper(Context context) {
            super(context, DB_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_LOCAL_PIC_CACHE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops every queued picture row and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_PIC_CACHE);
            db.execSQL(CREATE_LOCAL_PIC_CACHE);
        }
    }
}
