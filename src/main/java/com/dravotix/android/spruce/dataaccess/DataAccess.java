/*
 * Gives subclasses a SQLite connection and shared query helpers on top of the DataBaseHelper
 * singleton. initDB must run first, because the constructor passes its static context, name and
 * version to DataBaseHelper.shareInstance, and copyDatabaseFile uses the same context and name.
 * Each instance picks a read or write connection when it is built. If the helper flagged a version
 * upgrade, it calls the subclass's updateDatabaseFile before clearing the flag. Queries and
 * executeSQL then use that connection, and closeDataBase closes the calling thread's connections
 * through the helper.
 */
package com.dravotix.android.spruce.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravotix.android.spruce.util.FileUtil;
import com.dravotix.android.spruce.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataAccess类由应用层实现.
 * 
 * DataAccess类的作用: 1.提供读写数据库公用接口;
 * 2.保持读/写链接和数据库路径.
 */
abstract class DataAccess {
    private static final String ERROR = "dbError";

    private static final String LOG = "dbLog";

    /**
     * Set by initDB. DataBaseHelper.shareInstance uses these only on its first call, so calling
     * initDB again after the first DataAccess is built does not change the helper.
     */
    private static Context appContext = null;

    private static String name = null;

    private static int version = 0;

    private DataBaseHelper helper = null;

    protected SQLiteDatabase connection = null;

    /**
     * 构造函数.
     */
    public DataAccess(boolean isRead) {
        //保持单例模式.
        helper = DataBaseHelper.shareInstance(appContext, name, version);
        // Both branches run updateDatabaseFile from this constructor, before any subclass field
        // initializers have run, once per version upgrade: the shared flag is cleared after it.
        if (isRead) {
            connection = helper.getReadConnection();
            if (helper.databaseUpdated) {
                updateDatabaseFile();
                helper.databaseUpdated = false;
            }
            LogUtil.d(LOG, "helper:" + helper.hashCode() + " readConnection:"
                    + connection.hashCode());
        } else {
            // Taking the write connection also takes the helper's static write lock, which stays
            // held until closeDataBase runs on this same thread.
            connection = helper.getWriteConnection();
            if (helper.databaseUpdated) {
                updateDatabaseFile();
                helper.databaseUpdated = false;
            }
            LogUtil.d(LOG, "helper:" + helper.hashCode() + " writeConnection:"
                    + connection.hashCode());
        }
    }

    /**
     * 在Application中使用此方法初始化数据库文件名.
     * 
     * @param ctxApp
     *            应用上下文
     * @param nameString
     *            数据库文件名
     * @param nVersion
     *            当前数据库版本号
     */
    public static void initDB(Context ctxApp, String nameString, int nVersion) {
        appContext = ctxApp;
        name = nameString;
        version = nVersion;
    }

    /** 关闭当前线程的数据库读写链接. */
    public void closeDataBase() {
        // Closes both the read and write helpers of the calling thread, not only this object's
        // connection, because all instances share one helper.
        helper.close();
    }

    /**
     * 数据库版本升级后(databaseUpdated为true)，
     * 需要实现此方法完成DataBase文件更新
     */
    public abstract void updateDatabaseFile();

    /**
     * 数据库文件不存在时由应用从Raw资源copy初始化DataBase文件.
     * 
     * @param fileId
     *            使用方传递的Raw资源文件id
     */
    public static void copyDatabaseFile(int fileId) {
        LogUtil.d(LOG, "start copy db file");
        String filePath = FileUtil.getDataBasePath(appContext);
        File path = new File(filePath);
        if (!path.exists()) {
            try {
                path.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(ERROR, "mkdir failed at " + path);
            }
        }
        // The copy runs only when no file of this name exists, so an existing database file is
        // never overwritten.
        File targetFile = new File(path, name);
        InputStream is = null;
        FileOutputStream fs = null;
        try {
            if (targetFile.exists()) {
                // 文件存在则不执行任何操作.
                return;
            }

            // 目标文件不存在则创建之。
            targetFile.createNewFile();

            is = appContext.getResources().openRawResource(fileId);
            // Copies in 8192-byte chunks until read returns -1. A 20000-byte resource takes reads
            // of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            fs = new FileOutputStream(targetFile);
            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
            }
            is.close();
            fs.close();
            LogUtil.d(LOG, "copy db file success");
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy closes the output and deletes the partial file, so the next call finds
            // no file and tries again.
            closeQuietly(fs);
            fs = null;
            targetFile.delete();
        } finally {
            closeQuietly(is);
            closeQuietly(fs);
        }
        LogUtil.d(LOG, "end copy db file");
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询SQLite文件中存在的表个数.
     * 
     * @return 表个数
     */
    public int queryTableNumbers() {
        int count = 0;
        if (null != connection) {
            Cursor result = connection
                    .rawQuery(
                            "select count(*) from sqlite_master where type='table'",
                            null);
            // count(*) yields a single row, so the loop leaves count at that value. With no
            // connection the method returns 0.
            while (result.moveToNext()) {
                count = result.getInt(0);
            }
            result.close();
        }
        return count;
    }

    /**
     * 查询当前表中存在的行数.
     * 
     * @param tableName
     *            表名
     * @return 表格行数
     */
    public int queryRowsInTable(String tableName) {
        int count = 0;
        // 表名作为带引号的标识符拼接，防止SQL注入
        String quotedName = "\"" + String.valueOf(tableName).replace("\"", "\"\"") + "\"";
        // For tableName a"b the identifier built above is "a""b", and a null name becomes the
        // identifier "null". Rows are counted one by one by stepping the cursor.
        Cursor result = connection.rawQuery("select * from " + quotedName, null);
        while (result.moveToNext()) {
            count++;
        }
        result.close();
        return count;
    }

    /**
     * 执行SQL语句.
     * 
     * @return 链接存在并执行完成时为true
     */
    public boolean executeSQL(String sqlSentence) {
        boolean result = false;
        if (connection != null) {
            connection.beginTransaction();
            try {
                connection.execSQL(sqlSentence);
                connection.setTransactionSuccessful();
            } finally {
                connection.endTransaction();
            }
            // Reached only if execSQL did not throw. An exception leaves the transaction unmarked,
            // so endTransaction rolls it back and the exception propagates to the caller.
            result = true;
        }
        return result;
    }

}
