/*
 * Checks the app's local SQLite file tweemee.db after AppEnv.init(): the T_ tables it holds, the
 * zone and city reads through TMDataAccess, replacement of a version-1 file, and how many tags a
 * stored recommended content keeps. Each test calls AppEnv.init() before using TMDataAccess.
 * tables() opens the file read-only by its path to list what init left.
 */
package com.callenor.tweemee.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.callenor.tweemee.AppEnv;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.service.models.base.Content;
import com.callenor.tweemee.service.models.base.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.callenor.tweemee.TMTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bundled database after TMApplication.initDB's steps: feed tables created, zone and city reads filled. */
@RunWith(TMTestRunner.class)
@Config(application = Application.class)
public class LocalDbTest {

	@Test
	public void initDbGivesTablesZonesAndCities() {
		Application app = AppEnv.init();
		// Exactly four T_ tables are expected, sorted by name.
		assertEquals("[T_City, T_Follow, T_Latest, T_Recommend]", tables(app));

		TMDataAccess read = new TMDataAccess(true);
		List<City> zones = read.getCitysCode();
		List<City> cities = read.getCitys();
		read.closeDataBase();
		// The first zone read is "86", and more than 20 zones are present.
		assertEquals("86", zones.get(0).zone);
		assertTrue(zones.size() > 20);
		assertTrue(zones.toString().contains("name=香港"));
		assertTrue(cities.toString().contains("name=北京"));
	}

	@Test
	public void anOlderInstalledDatabaseIsReplacedWithItsTables() {
		Application app = RuntimeEnvironment.getApplication();
		File file = app.getDatabasePath("tweemee.db");
		file.getParentFile().mkdirs();
		// A file at version 1 with none of the T_ tables already sits at the database's path, so
		// init has to replace it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null); // the previous version's file
		old.setVersion(1);
		old.close();
		AppEnv.init();
		assertEquals("[T_City, T_Follow, T_Latest, T_Recommend]", tables(app));
	}

	private static String tables(Application app) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tweemee.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The underscore is escaped, so LIKE matches a literal "T_" prefix rather than "T"
		// followed by any character. Ordering by name keeps the joined string stable.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name like 'T\\_%' escape '\\' order by name", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		db.close();
		return tables.toString();
	}

	@Test
	public void aContentWithFiveTagsIsStoredWithItsFirstThree() {
		AppEnv.init();
		Content content = new Content();
		content.sid = "N101";
		content.tags = new ArrayList<Tag>();
		// Five tags, G101..G105, are written. Reading the content back yields only 3 of them.
		for (int i = 1; i <= 5; i++) {
			Tag tag = new Tag();
			tag.sid = "G10" + i;
			content.tags.add(tag);
		}
		TMDataAccess write = new TMDataAccess(false);
		write.insertRecommend(Arrays.asList(content));
		List<Content> stored = write.getRecommendList();
		write.closeDataBase();
		assertEquals(1, stored.size());
		assertEquals(3, stored.get(0).tags.size());
	}
}
