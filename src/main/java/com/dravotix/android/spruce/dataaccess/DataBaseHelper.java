/*
 * Keeps one shared helper that lazily gives each thread its own SQLiteOpenHelper for reading and
 * another for writing, opened with the name and version from the first shareInstance call. Opening
 * a file whose stored version is lower makes onUpgrade set the public databaseUpdated flag, which
 * DataAccess reads and clears. One static ReentrantLock serializes write connections across
 * threads. getWriteConnection takes the lock, and close, called on the same thread, releases it
 * and closes that thread's helpers.
 */
package com.dravotix.android.spruce.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravotix.android.spruce.util.LogUtil;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类维护了Android中SQLite数据库读写模块的生命周期.
 */
public class DataBaseHelper {
    private static DataBaseHelper dbHelper = null;

    /**
     * Guards writes across all threads. Because the lock is reentrant, a thread that already holds
     * it can call getWriteConnection again, and each such call adds one to the hold count.
     */
    private static ReentrantLock mLock = new ReentrantLock();

    /**
     * Helpers are stored per thread: a helper set on one thread is not returned by get() on
     * another, so every thread opens and must close its own.
     */
    private ThreadLocal<SQLiteOpenHelper> readHelper = new ThreadLocal<SQLiteOpenHelper>();

    private ThreadLocal<SQLiteOpenHelper> writeHelper = new ThreadLocal<SQLiteOpenHelper>();

    private Context appContext = null;

    private String databaseName = null;

    private int databaseVersion = 0;

    /** 此标记为数据库文件升级的标记. */
    public boolean databaseUpdated = false;

    public DataBaseHelper(Context context, String fileName, int version) {
        appContext = context;
        databaseName = fileName;
        databaseVersion = version;
    }

    /**
     * 单例.
     * 
     * @return 获取DataBaseHelper实例
     */
    public static synchronized DataBaseHelper shareInstance(Context context,
            String fileName, int version) {
        // Only the first call's arguments take effect. A later call with a different file name
        // still returns the helper built for the first name.
        if (dbHelper == null) {
            dbHelper = new DataBaseHelper(context, fileName, version);
        }
        return dbHelper;
    }

    /**
     * 获取当前线程的读数据库链接，如果当前线程未建立读数据库链接则重新建立.
     * 
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadConnection() {
        SQLiteOpenHelper openHelper = readHelper.get();
        SQLiteDatabase database = null;
        try {
            if (openHelper == null) {
                openHelper = new SQLiteOpenHelper(appContext, databaseName,
                        null, databaseVersion) {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
                        // Called inside getReadableDatabase when the file's stored version is
                        // older than databaseVersion. For example, stored 1 and configured 2 sets
                        // databaseUpdated to true.
                        if (newVersion > oldVersion) {
                            databaseUpdated = true;
                        } else {
                            databaseUpdated = false;
                        }
                    }

                    // Does nothing, so a newly created file gets no tables here.
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                };
                readHelper.set(openHelper);
            }
            // Any failure is logged and null is returned instead of an exception.
            database = openHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("dbLog", "readConnection error");
        }
        return database;
    }

    /**
     * 获取当前线程的写数据库链接，如果当前线程未建立写数据库链接则重新建立.
     * 
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWriteConnection() {
        // Taken before the try and kept when the method succeeds; the caller releases it through
        // close().
        mLock.lock();
        SQLiteOpenHelper openHelper = writeHelper.get();
        SQLiteDatabase database = null;
        try {
            if (openHelper == null) {
                openHelper = new SQLiteOpenHelper(appContext, databaseName,
                        null, databaseVersion) {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                            int newVersion) {
                        if (newVersion > oldVersion) {
                            databaseUpdated = true;
                        } else {
                            databaseUpdated = false;
                        }
                    }

                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }
                };
                writeHelper.set(openHelper);
            }

            /**
             * 数据库写线程启用WriteAheadLogging提高读写效率.
             */
            database = openHelper.getWritableDatabase();
            // Write-ahead logging lets other connections keep reading while this connection
            // writes.
            database.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("dbLog", "writeConnection error");
            if (database == null) {
                mLock.unlock();
            }
        }
        return database;
    }

    /** 关闭当前线程的读写链接. */
    public void close() {
        SQLiteOpenHelper writeConn = writeHelper.get();
        SQLiteOpenHelper readConn = readHelper.get();
        if (writeConn != null) {
            writeConn.close();
            LogUtil.e(
                    "dbLog",
                    "write connection "
                            + String.valueOf(writeConn.hashCode()) + " closed");
            // isLocked is true when any thread holds the lock. If another thread holds it, unlock
            // throws IllegalMonitorStateException, which the catch absorbs. One unlock releases
            // only one hold count.
            if (mLock.isLocked()) {
                try {
                    mLock.unlock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (readConn != null) {
            readConn.close();
            LogUtil.e(
                    "dbLog",
                    "read connection " + String.valueOf(readConn.hashCode())
                            + " closed");
        }
    }
}
