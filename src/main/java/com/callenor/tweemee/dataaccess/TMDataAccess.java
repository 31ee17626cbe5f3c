/*
 * Caches three content feeds and reads a city list in a SQLite database whose starting file is
 * bundled as a raw resource. initDB must run first, because the constructor and copyDatabaseFile
 * read the static context, file name, version and resource id it stores. Each instance opens
 * either a read or a write connection from the shared DataBaseHelper. When the helper reports the
 * database as updated, the instance swaps the file for the bundled copy and recreates the feed
 * tables. T_Follow, T_Recommend and T_Latest share one 27-column text layout; the insert methods
 * bind Content objects into it and the list methods map the 20 newest rows back.
 */
package com.callenor.tweemee.dataaccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.dravotix.android.spruce.dataaccess.DataBaseHelper;
import com.dravotix.android.spruce.util.FileUtil;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.service.models.base.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance holds a single connection whose kind is fixed at construction, while configuration
 * is static and shared by all instances.
 */
public class TMDataAccess {
	
	private static final String ERROR = "dbError";
	private static final String LOG = "dbLog";

	/**
	 * Obtained through DataBaseHelper.shareInstance, so closing it here goes through the shared
	 * helper rather than a private one.
	 */
	private DataBaseHelper helper = null;
	/**
	 * Used directly by every query and insert below; replaceDatabaseFile assigns a fresh
	 * connection after swapping the file.
	 */
	protected SQLiteDatabase connection = null;
	/**
	 * Kept so replaceDatabaseFile reopens the same kind of connection the constructor chose.
	 */
	private boolean isRead;

	/**
	 * Set only by initDB; until it runs these stay null or 0 and are passed as such to the helper
	 * and resource lookups.
	 */
	private static Context appContext = null;
	private static String name = null;
	private static int version;
	private static int rawResourceId;


	/**
	 * The connection is opened first and the update check comes after it, because
	 * replaceDatabaseFile closes the helper and then reassigns connection itself.
	 */
	public TMDataAccess(boolean isRead) {
		this.isRead = isRead;
		helper = DataBaseHelper.shareInstance(appContext, name, version);
		if (isRead) {
			connection = helper.getReadConnection();
			// databaseUpdated is cleared only at the end of a successful swap, so if the swap
			// fails the flag stays set and the next constructed instance tries again.
			if (helper.databaseUpdated) {
				replaceDatabaseFile();
			}
			Log.d(LOG, "helper:" + helper.hashCode() + " readConnection:"
					+ connection.hashCode());
		} else {
			connection = helper.getWriteConnection();
			if (helper.databaseUpdated) {
				replaceDatabaseFile();
			}
			Log.d(LOG, "helper:" + helper.hashCode() + " writeConnection:"
					+ connection.hashCode());
		}
	}


	/**
	 * 初始化数据库
	 * @param context
	 * @param databaseFileName db name
	 * @param dbversion
	 * @param rawID raw resource id
	 */
	public static void initDB(Context context, String databaseFileName,
			int dbversion, int rawID) {
		// Only static fields are assigned and nothing is opened, so instances created afterwards
		// pick these values up.
		appContext = context;
		name = databaseFileName;
		version = dbversion;
		rawResourceId = rawID;
	}

	/**
	 * Closes the shared helper, not only this object's connection.
	 */
	public void closeDataBase() {
		helper.close();
	}


	/**
	 * Copies the bundled database only when no file exists yet, and leaves an existing file
	 * untouched even if it is stale; replacing a file is handled by replaceDatabaseFile.
	 */
	public static void copyDatabaseFile() {
		Log.d(LOG, "start copy db file");
		// get path
		String dbPath = FileUtil.getDataBasePath(appContext);
		File dbDir = new File(dbPath);

		// create dir
		if (!dbDir.exists()) {
			try {
				// mkdir reports failure by returning false rather than throwing, so the catch sees
				// only thrown exceptions; a directory that could not be made shows up when the
				// file is created below.
				dbDir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(ERROR, "mkdir failed at " + dbDir);
			}
		}

		File dbFile = new File(dbDir, name);
		try {
			// if db file not exist,then create and copy
			if (!dbFile.exists()) {
				dbFile.createNewFile();
				// get db file input stream
				InputStream in = appContext.getResources().openRawResource(
						rawResourceId);

				// output the stream,to db file.
				FileOutputStream out = new FileOutputStream(dbFile);
				try {
					// Both streams are closed in the finally block whether or not copyStream
					// throws.
					copyStream(in, out);
				} finally {
					in.close();
					out.close();
				}
				Log.d(LOG, "copy db file success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A half-written file is removed, because the copy runs only when the file is missing
			// and would otherwise never retry.
			dbFile.delete();
		}
		Log.d(LOG, "end copy db file");
	}

	/**
	 * Reads up to 8192 bytes at a time until read returns -1 and writes only len bytes, since the
	 * last read is usually partial; a 20000-byte resource is written as 8192, 8192 and 3616.
	 * Closing the streams is left to the caller.
	 */
	private static void copyStream(InputStream in, FileOutputStream out)
			throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * Acts only when the file already exists and can be deleted; otherwise nothing is copied, the
	 * connection is not reopened and databaseUpdated stays set. Exceptions are caught and printed,
	 * so the caller gets no signal of failure.
	 */
	public void replaceDatabaseFile() {
		Log.d(LOG, "start replace db file");
		// get path
		String dbPath = FileUtil.getDataBasePath(appContext);
		File dbDir = new File(dbPath);

		// create dir
		if (!dbDir.exists()) {
			try {
				dbDir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(ERROR, "mkdir failed at " + dbDir);
			}
		}

		File dbFile = new File(dbDir, name);
		try {
			// if db file exists and can be deleted, then recreate and copy
			if (dbFile.exists()) {
				// The open connection keeps the file it opened, so it is closed before the file is
				// replaced and opened again on the new file below.
				helper.close();
				if (dbFile.delete()) {

					dbFile.createNewFile();
					// get db file input stream
					InputStream in = appContext.getResources()
							.openRawResource(rawResourceId);

					// output the stream,to db file.
					FileOutputStream out = new FileOutputStream(dbFile);
					try {
						copyStream(in, out);
					} finally {
						in.close();
						out.close();
					}
					Log.d(LOG, "replace db file success");
					// The helper was closed above, so a new connection of the same kind is opened
					// on the freshly copied file.
					connection = isRead ? helper.getReadConnection() : helper.getWriteConnection();

					// Runs after the reopen because table creation goes through connection; "if
					// not exists" keeps any feed tables the bundled file already contains.
					this.createAllTables();
					// Cleared last, so the flag drops only after the copy, reopen and table
					// creation have all run.
					helper.databaseUpdated = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(LOG, "end replace db file");

	}

	/**
	 * Creates only the three feed tables; T_City, which the city queries read, is not created
	 * here.
	 */
	public void createAllTables() {
		createFollowTable();
		createRecommendTable();
		createLatestTable();

	}

	/**
	 * Column order matters: the insert methods bind parameters 1 to 27 in this order, and the list
	 * readers use fixed indexes 23 to 26 for the last four columns.
	 */
	private void createFollowTable() {
		String sql = "create table if not exists T_Follow (sid text,topicSid text,topicName text,idolSid text,idolIcon text,idolNickName text,idolIsFollow text,content text,picture text,video text,videoPicture text,tagsSid1 text,tagsName1 text,tagsIcon1 text,tagsCount1 text,tagsSid2 text,tagsName2 text,tagsIcon2 text,tagsCount2 text,tagsSid3 text,tagsName3 text,tagsIcon3 text,tagsCount3 text,totalTags text,totalComments text,createdTimestamp text,recommendedTimestamp text)";

		// executeSQL returns false only when there is no connection; a failing statement throws
		// instead of returning false.
		boolean flag = executeSQL(sql);
		if (!flag) {
			Log.e(LOG, "create T_Follow failure");
		}
	}

	/**
	 * Same 27-column layout as T_Follow, so the shared binding and reading code works on it
	 * unchanged.
	 */
	private void createRecommendTable() {
		String sql = "create table if not exists T_Recommend (sid text,topicSid text,topicName text,idolSid text,idolIcon text,idolNickName text,idolIsFollow text,content text,picture text,video text,videoPicture text,tagsSid1 text,tagsName1 text,tagsIcon1 text,tagsCount1 text,tagsSid2 text,tagsName2 text,tagsIcon2 text,tagsCount2 text,tagsSid3 text,tagsName3 text,tagsIcon3 text,tagsCount3 text,totalTags text,totalComments text,createdTimestamp text,recommendedTimestamp text)";

		boolean flag = executeSQL(sql);
		if (!flag) {
			Log.e(LOG, "create T_Recommend failure");
		}
	}
	
	/**
	 * Same 27-column layout as T_Follow.
	 */
	private void createLatestTable() {
		String sql = "create table if not exists T_Latest (sid text,topicSid text,topicName text,idolSid text,idolIcon text,idolNickName text,idolIsFollow text,content text,picture text,video text,videoPicture text,tagsSid1 text,tagsName1 text,tagsIcon1 text,tagsCount1 text,tagsSid2 text,tagsName2 text,tagsIcon2 text,tagsCount2 text,tagsSid3 text,tagsName3 text,tagsIcon3 text,tagsCount3 text,totalTags text,totalComments text,createdTimestamp text,recommendedTimestamp text)";

		boolean flag = executeSQL(sql);
		if (!flag) {
			Log.e(LOG, "create T_Latest failure");
		}
	}
	
	/**
	 * Runs one statement inside its own transaction. If execSQL throws, setTransactionSuccessful
	 * is skipped, so endTransaction rolls back and the exception reaches the caller.
	 */
	public boolean executeSQL(String sql) {
		if (connection != null) {
			connection.beginTransaction();
			try {
				connection.execSQL(sql);
				connection.setTransactionSuccessful();
			} finally {
				connection.endTransaction();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Timestamps are stored as text, so ordering is by string comparison; "9" sorts above "10"
	 * under desc, and values only order by time when they have the same number of digits.
	 */
	public ArrayList<Content> getFollowList() {
		ArrayList<Content> list = new ArrayList<Content>();
		Content bean = null;
		String sql = "select * from T_Follow  order by createdTimestamp desc limit 20";
		Cursor c = connection.rawQuery(sql, null);
		String temp;
		while (c.moveToNext()) {
			// i walks columns 0 to 10 in order and then continues into the tag columns.
			int i = 0;
			bean = new Content();
			bean.sid = c.getString(i++);
			bean.topic = new Topic();
			bean.topic.sid = c.getString(i++);
			bean.topic.name = c.getString(i++);
			bean.idol = new UserInfo();
			bean.idol.sid = c.getString(i++);
			bean.idol.icon = c.getString(i++);
			bean.idol.nickName = c.getString(i++);
			bean.idol.isFollow = c.getString(i++);
			bean.content = c.getString(i++);
			bean.picture = c.getString(i++);
			bean.video = c.getString(i++);
			bean.videoPicture = c.getString(i++);
			bean.tags = new ArrayList<Tag>();
			// up to three tags, stopping at the first empty tag sid
			for (int j = 0; j < 3; j++) {
				// A missing tag was either stored as an empty string or left unbound, which makes
				// it NULL, and TextUtils.isEmpty treats both as the end.
				temp = c.getString(i++);
				if (TextUtils.isEmpty(temp)) {
					break;
				}
				Tag tag = new Tag();
				tag.sid = temp;
				tag.name = c.getString(i++);
				tag.icon = c.getString(i++);
				tag.count = c.getString(i++);
				bean.tags.add(tag);
			}
			// Fixed indexes are needed because an early break leaves i misaligned; with one tag, i
			// stops at 16, yet totalTags must still come from column 23.
			bean.totalTags = c.getString(23);
			bean.totalComments = c.getString(24);
			bean.createdTimestamp = c.getString(25);
			bean.recommendedTimestamp = c.getString(26);
			list.add(bean);
		}
		c.close();
		Log.e(LOG, " getFollowList ---  " + list);
		return list;
	}
	/**
	 * Returns the sid and createdTimestamp of the newest row, or null when the table is empty; the
	 * limit means the loop runs at most once.
	 */
	public Content getLastFollow() {
		Content bean = null;
		String sql = "select sid, createdTimestamp from T_Follow  order by createdTimestamp desc limit 1";
		Cursor c = connection.rawQuery(sql, null);
		while (c.moveToNext()) {
			int i = 0;
			bean = new Content();
			bean.sid = c.getString(i++);
			bean.createdTimestamp = c.getString(i++);
		}
		c.close();
		return bean;
	}

	/**
	 * A null or empty list does nothing. All rows share one transaction, so an exception on any
	 * row is logged and the whole batch rolls back, because setTransactionSuccessful is never
	 * reached.
	 */
	public void insertFollow(List<Content> beans) {
		if (beans == null || beans.size() == 0) {
			return;
		}
		String sql = "insert into T_Follow "
				+ "(sid ,topicSid ,topicName ,idolSid ,idolIcon ,idolNickName ,idolIsFollow ,content ,picture ,video ,videoPicture ,tagsSid1 ,tagsName1 ,tagsIcon1 ,tagsCount1 ,tagsSid2 ,tagsName2 ,tagsIcon2 ,tagsCount2 ,tagsSid3 ,tagsName3 ,tagsIcon3 ,tagsCount3 ,totalTags ,totalComments ,createdTimestamp ,recommendedTimestamp)"
				+ "values ("
				+ "?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ")";
		connection.beginTransaction();
		try {
			// Compiled once and reused for every row, with its bindings reset after each execute.
			SQLiteStatement stmt = connection.compileStatement(sql);
			for (int i = 0; i < beans.size(); i++) {
				Content bean = beans.get(i);
				stmt.bindString(1, (bean.sid == null ? "" : bean.sid));
				// When topic is null, parameters 2 and 3 stay unbound and are stored as NULL; the
				// same holds for idol and parameters 4 to 7.
				if (bean.topic != null) {
					stmt.bindString(2, (bean.topic.sid == null ? ""
							: bean.topic.sid));
					stmt.bindString(3, (bean.topic.name == null ? ""
							: bean.topic.name));
				}
				if (bean.idol != null) {
					stmt.bindString(4, (bean.idol.sid == null ? ""
							: bean.idol.sid));
					stmt.bindString(5, (bean.idol.icon == null ? ""
							: bean.idol.icon));
					stmt.bindString(6, (bean.idol.nickName == null ? ""
							: bean.idol.nickName));
					stmt.bindString(7, (bean.idol.isFollow == null ? ""
							: bean.idol.isFollow));
				}
				stmt.bindString(8,
						(bean.content == null ? "" : bean.content));
				stmt.bindString(9,
						(bean.picture == null ? "" : bean.picture));
				stmt.bindString(10, (bean.video == null ? "" : bean.video));
				stmt.bindString(11,
						(bean.videoPicture == null ? "" : bean.videoPicture));
				// Tag k (counting from 0) binds parameters 12+4k to 15+4k. Only the first three
				// tags are stored, since the table has no columns for more.
				int m = 12;
				if (bean.tags != null) {
					for (Tag tag : bean.tags) {
						// After three tags m reaches 24, so a list of five tags binds the first
						// three and stops at the fourth.
						if (m >= 24) {
							break;
						}
						stmt.bindString(m++, (tag.sid == null ? "" : tag.sid));
						stmt.bindString(m++, (tag.name == null ? "" : tag.name));
						stmt.bindString(m++, (tag.icon == null ? "" : tag.icon));
						stmt.bindString(m++,
								(tag.count == null ? "" : tag.count));
					}
				}
				stmt.bindString(24,
						(bean.totalTags == null ? "" : bean.totalTags));
				stmt.bindString(25,
						(bean.totalComments == null ? "" : bean.totalComments));
				stmt.bindString(26, (bean.createdTimestamp == null ? ""
						: bean.createdTimestamp));
				stmt.bindString(27, (bean.recommendedTimestamp == null ? ""
						: bean.recommendedTimestamp));
				stmt.execute();
				// Without this reset, a row with fewer tags or a null topic would reuse the
				// previous row's values for its unbound parameters.
				stmt.clearBindings();
			}
			connection.setTransactionSuccessful();
			Log.e(LOG, "insert into T_Follow  ------------  SUCCC  ------------ ");
		} catch (Exception e) {
			Log.e(LOG, e.getMessage());
		} finally {
			connection.endTransaction();
		}
	}
	/**
	 * Removes every row, outside any transaction and without reporting the count.
	 */
	public void clearFollow() {
		connection.delete("T_Follow", null, null);
	}

	/**
	 * Same column mapping and ordering as getFollowList, applied to T_Recommend.
	 */
	public ArrayList<Content> getRecommendList() {
		ArrayList<Content> list = new ArrayList<Content>();
		Content bean = null;
		String sql = "select * from T_Recommend  order by createdTimestamp desc limit 20";
		Cursor c = connection.rawQuery(sql, null);
		String temp;
		while (c.moveToNext()) {
			int i = 0;
			bean = new Content();
			bean.sid = c.getString(i++);
			bean.topic = new Topic();
			bean.topic.sid = c.getString(i++);
			bean.topic.name = c.getString(i++);
			bean.idol = new UserInfo();
			bean.idol.sid = c.getString(i++);
			bean.idol.icon = c.getString(i++);
			bean.idol.nickName = c.getString(i++);
			bean.idol.isFollow = c.getString(i++);
			bean.content = c.getString(i++);
			bean.picture = c.getString(i++);
			bean.video = c.getString(i++);
			bean.videoPicture = c.getString(i++);
			bean.tags = new ArrayList<Tag>();
			// up to three tags, stopping at the first empty tag sid
			for (int j = 0; j < 3; j++) {
				temp = c.getString(i++);
				if (TextUtils.isEmpty(temp)) {
					break;
				}
				Tag tag = new Tag();
				tag.sid = temp;
				tag.name = c.getString(i++);
				tag.icon = c.getString(i++);
				tag.count = c.getString(i++);
				bean.tags.add(tag);
			}
			bean.totalTags = c.getString(23);
			bean.totalComments = c.getString(24);
			bean.createdTimestamp = c.getString(25);
			bean.recommendedTimestamp = c.getString(26);
			list.add(bean);
		}
		c.close();
		Log.e(LOG, " getRecommendList ---  " + list);
		return list;
	}
	
	/**
	 * Same column mapping and ordering as getFollowList, applied to T_Latest.
	 */
	public ArrayList<Content> getLatestContentList() {
		ArrayList<Content> list = new ArrayList<Content>();
		Content bean = null;
		String sql = "select * from T_Latest  order by createdTimestamp desc limit 20";
		Cursor c = connection.rawQuery(sql, null);
		String temp;
		while (c.moveToNext()) {
			int i = 0;
			bean = new Content();
			bean.sid = c.getString(i++);
			bean.topic = new Topic();
			bean.topic.sid = c.getString(i++);
			bean.topic.name = c.getString(i++);
			bean.idol = new UserInfo();
			bean.idol.sid = c.getString(i++);
			bean.idol.icon = c.getString(i++);
			bean.idol.nickName = c.getString(i++);
			bean.idol.isFollow = c.getString(i++);
			bean.content = c.getString(i++);
			bean.picture = c.getString(i++);
			bean.video = c.getString(i++);
			bean.videoPicture = c.getString(i++);
			bean.tags = new ArrayList<Tag>();
			// up to three tags, stopping at the first empty tag sid
			for (int j = 0; j < 3; j++) {
				temp = c.getString(i++);
				if (TextUtils.isEmpty(temp)) {
					break;
				}
				Tag tag = new Tag();
				tag.sid = temp;
				tag.name = c.getString(i++);
				tag.icon = c.getString(i++);
				tag.count = c.getString(i++);
				bean.tags.add(tag);
			}
			bean.totalTags = c.getString(23);
			bean.totalComments = c.getString(24);
			bean.createdTimestamp = c.getString(25);
			bean.recommendedTimestamp = c.getString(26);
			list.add(bean);
		}
		c.close();
		Log.e(LOG, " getLatestContentList ---  " + list);
		return list;
	}
	/**
	 * Same as getLastFollow, applied to T_Recommend.
	 */
	public Content getLastRecommend() {
		Content bean = null;
		String sql = "select sid, createdTimestamp from T_Recommend order by createdTimestamp desc limit 1";
		Cursor c = connection.rawQuery(sql, null);
		while (c.moveToNext()) {
			int i = 0;
			bean = new Content();
			bean.sid = c.getString(i++);
			bean.createdTimestamp = c.getString(i++);
		}
		c.close();
		return bean;
	}

	/**
	 * Same binding rules as insertFollow, including the three-tag limit and whole-batch rollback,
	 * applied to T_Recommend.
	 */
	public void insertRecommend(List<Content> beans) {
		if (beans == null || beans.size() == 0) {
			return;
		}
		String sql = "insert into T_Recommend "
				+ "(sid ,topicSid ,topicName ,idolSid ,idolIcon ,idolNickName ,idolIsFollow ,content ,picture ,video ,videoPicture ,tagsSid1 ,tagsName1 ,tagsIcon1 ,tagsCount1 ,tagsSid2 ,tagsName2 ,tagsIcon2 ,tagsCount2 ,tagsSid3 ,tagsName3 ,tagsIcon3 ,tagsCount3 ,totalTags ,totalComments ,createdTimestamp ,recommendedTimestamp)"
				+ "values ("
				+ "?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ")";
		connection.beginTransaction();
		try {
			SQLiteStatement stmt = connection.compileStatement(sql);
			for (int i = 0; i < beans.size(); i++) {
				Content bean = beans.get(i);
				stmt.bindString(1, (bean.sid == null ? "" : bean.sid));
				if (bean.topic != null) {
					stmt.bindString(2, (bean.topic.sid == null ? ""
							: bean.topic.sid));
					stmt.bindString(3, (bean.topic.name == null ? ""
							: bean.topic.name));
				}
				if (bean.idol != null) {
					stmt.bindString(4, (bean.idol.sid == null ? ""
							: bean.idol.sid));
					stmt.bindString(5, (bean.idol.icon == null ? ""
							: bean.idol.icon));
					stmt.bindString(6, (bean.idol.nickName == null ? ""
							: bean.idol.nickName));
					stmt.bindString(7, (bean.idol.isFollow == null ? ""
							: bean.idol.isFollow));
				}
				stmt.bindString(8,
						(bean.content == null ? "" : bean.content));
				stmt.bindString(9,
						(bean.picture == null ? "" : bean.picture));
				stmt.bindString(10, (bean.video == null ? "" : bean.video));
				stmt.bindString(11,
						(bean.videoPicture == null ? "" : bean.videoPicture));
				// Tag parameters start at 12; the m >= 24 check stops after three tags.
				int m = 12;
				if (bean.tags != null) {
					for (Tag tag : bean.tags) {
						if (m >= 24) {
							break;
						}
						stmt.bindString(m++, (tag.sid == null ? "" : tag.sid));
						stmt.bindString(m++, (tag.name == null ? "" : tag.name));
						stmt.bindString(m++, (tag.icon == null ? "" : tag.icon));
						stmt.bindString(m++,
								(tag.count == null ? "" : tag.count));
					}
				}
				stmt.bindString(24,
						(bean.totalTags == null ? "" : bean.totalTags));
				stmt.bindString(25,
						(bean.totalComments == null ? "" : bean.totalComments));
				stmt.bindString(26, (bean.createdTimestamp == null ? ""
						: bean.createdTimestamp));
				stmt.bindString(27, (bean.recommendedTimestamp == null ? ""
						: bean.recommendedTimestamp));
				stmt.execute();
				stmt.clearBindings();
			}
			connection.setTransactionSuccessful();
			Log.e(LOG, "insert into T_Recommend  ------------  SUCCC  ------------ ");
		} catch (Exception e) {
			Log.e(LOG, e.getMessage());
		} finally {
			connection.endTransaction();
		}
	}
	
	/**
	 * Same binding rules as insertFollow, applied to T_Latest.
	 */
	public void insertLatestContent(List<Content> beans) {
		if (beans == null || beans.size() == 0) {
			return;
		}
		String sql = "insert into T_Latest "
				+ "(sid ,topicSid ,topicName ,idolSid ,idolIcon ,idolNickName ,idolIsFollow ,content ,picture ,video ,videoPicture ,tagsSid1 ,tagsName1 ,tagsIcon1 ,tagsCount1 ,tagsSid2 ,tagsName2 ,tagsIcon2 ,tagsCount2 ,tagsSid3 ,tagsName3 ,tagsIcon3 ,tagsCount3 ,totalTags ,totalComments ,createdTimestamp ,recommendedTimestamp)"
				+ "values ("
				+ "?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?"
				+ ")";
		connection.beginTransaction();
		try {
			SQLiteStatement stmt = connection.compileStatement(sql);
			for (int i = 0; i < beans.size(); i++) {
				Content bean = beans.get(i);
				stmt.bindString(1, (bean.sid == null ? "" : bean.sid));
				if (bean.topic != null) {
					stmt.bindString(2, (bean.topic.sid == null ? ""
							: bean.topic.sid));
					stmt.bindString(3, (bean.topic.name == null ? ""
							: bean.topic.name));
				}
				if (bean.idol != null) {
					stmt.bindString(4, (bean.idol.sid == null ? ""
							: bean.idol.sid));
					stmt.bindString(5, (bean.idol.icon == null ? ""
							: bean.idol.icon));
					stmt.bindString(6, (bean.idol.nickName == null ? ""
							: bean.idol.nickName));
					stmt.bindString(7, (bean.idol.isFollow == null ? ""
							: bean.idol.isFollow));
				}
				stmt.bindString(8,
						(bean.content == null ? "" : bean.content));
				stmt.bindString(9,
						(bean.picture == null ? "" : bean.picture));
				stmt.bindString(10, (bean.video == null ? "" : bean.video));
				stmt.bindString(11,
						(bean.videoPicture == null ? "" : bean.videoPicture));
				// Tag parameters start at 12; the m >= 24 check stops after three tags.
				int m = 12;
				if (bean.tags != null) {
					for (Tag tag : bean.tags) {
						if (m >= 24) {
							break;
						}
						stmt.bindString(m++, (tag.sid == null ? "" : tag.sid));
						stmt.bindString(m++, (tag.name == null ? "" : tag.name));
						stmt.bindString(m++, (tag.icon == null ? "" : tag.icon));
						stmt.bindString(m++,
								(tag.count == null ? "" : tag.count));
					}
				}
				stmt.bindString(24,
						(bean.totalTags == null ? "" : bean.totalTags));
				stmt.bindString(25,
						(bean.totalComments == null ? "" : bean.totalComments));
				stmt.bindString(26, (bean.createdTimestamp == null ? ""
						: bean.createdTimestamp));
				stmt.bindString(27, (bean.recommendedTimestamp == null ? ""
						: bean.recommendedTimestamp));
				stmt.execute();
				stmt.clearBindings();
			}
			connection.setTransactionSuccessful();
			Log.e(LOG, "insert into T_Latest  ------------  SUCCC  ------------ ");
		} catch (Exception e) {
			Log.e(LOG, e.getMessage());
		} finally {
			connection.endTransaction();
		}
	}
	
	
	/**
	 * Maps the first three columns of every T_City row in the order the query returns them, with
	 * no sorting; an empty table gives an empty list.
	 */
	public List<City> getCitys() {
		List<City> citys = new ArrayList<City>();
		City city = null;
		Cursor c = connection.rawQuery("select * from T_City", null);
		while (c.moveToNext()) {
			int i = 0;
			city = new City();
			city.cityID = c.getString(i++);
			city.name = c.getString(i++);
			city.initial = c.getString(i++);
			citys.add(city);
		}
		c.close();
		return citys;
	}
	
	/**
	 * Unlike getCitys, this reads five columns per row and puts one fixed entry with zone "86"
	 * ahead of the rows from the table.
	 */
	public List<City> getCitysCode() {
		List<City> citys = new ArrayList<City>();
		City city = null;
		Cursor c = connection.rawQuery("select * from T_City", null);
		
		// Built by hand and added before the loop, so it is always the first element.
		City cityMainLand = new City();
		cityMainLand.cityID = "100000";
		cityMainLand.initial = "C";
		cityMainLand.name = "中国大陆";
		cityMainLand.name_en = "zhongguodalu"; 
		cityMainLand.zone = "86";
		citys.add(cityMainLand);
		
		while (c.moveToNext()) {
			int i = 0;
			city = new City();
			city.cityID = c.getString(i++);
			city.name = c.getString(i++);
			city.initial = c.getString(i++);
			city.name_en = c.getString(i++); 
			city.zone = c.getString(i++);
			// Rows with zone "86" are skipped, so the fixed entry above is the only one with that
			// zone in the result.
			if (!city.zone.equals("86"))
				citys.add(city);
		}
		c.close();
		return citys;
	}
	
	public City getCity(String name) {
		City city = null;
		// The name is wrapped in % for a substring match, and any % or _ inside name also act as
		// wildcards; for example "an" matches every city whose name contains "an".
		Cursor c = connection.rawQuery("select * from T_City where name like ?", new String[] {"%" + name + "%"});
		// Each match overwrites city, so the last matching row in cursor order is returned, and
		// null when nothing matches.
		while (c.moveToNext()) {
			int i = 0;
			city = new City();
			city.cityID = c.getString(i++);
			city.name = c.getString(i++);
			city.initial = c.getString(i++);
		}
		c.close();
		return city;
	}
	
	/**
	 * Removes every row of T_Recommend, outside any transaction.
	 */
	public void clearRecommend() {
		connection.delete("T_Recommend", null, null);
	}
	/**
	 * Removes every row of T_Latest, outside any transaction.
	 */
	public void clearLatest() {
		connection.delete("T_Latest", null, null);
	}

}
