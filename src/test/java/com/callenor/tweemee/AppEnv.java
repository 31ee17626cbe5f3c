package com.callenor.tweemee;

import android.app.Application;

import com.callenor.tweemee.dataaccess.TMDataAccess;
import com.dravotix.android.spruce.util.ENVConfig;

import org.robolectric.RuntimeEnvironment;

/** TMApplication's initConfig and initDB steps, for tests that run while TMApplication is not in the build. */
public class AppEnv {

	public static Application init() {
		// the process-wide DataBaseHelper of the previous test is dropped by TMTestRunner
		Application app = RuntimeEnvironment.getApplication();
		ENVConfig.configurationEnvironment(app);
		ENVConfig.setEnvironmentConfig(R.raw.environment_config);
		TMDataAccess.initDB(app, "tweemee.db", 2, R.raw.tweemee);
		TMDataAccess.copyDatabaseFile();
		TMDataAccess dataAccess = new TMDataAccess(false);
		dataAccess.createAllTables();
		dataAccess.closeDataBase();
		return app;
	}

	/** false while TMServiceMediator is still excluded from the build */
	public static boolean serviceLayerBuilt() {
		try {
			Class.forName("com.callenor.tweemee.service.TMServiceMediator");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
