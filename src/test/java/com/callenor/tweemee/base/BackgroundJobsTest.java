/*
 * Runs the app against the test server under TMTestRunner and checks the jobs that work behind the
 * screens: the install report, the device binding at login, the location fill, image reads from
 * OSS and the setup done when the app starts. Each test prepares server records or device state,
 * drives the app through the JobTest helpers, then checks the server's store, the app's singletons
 * or the files the app wrote.
 */
package com.callenor.tweemee.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.aliyun.mbaas.oss.OSSClient;
import com.callenor.imageloader.core.ImageLoader;
import com.callenor.tweemee.Places;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.login.LoginActivity;
import com.dravotix.android.spruce.service.ServiceMediator;
import com.dravotix.android.spruce.util.ENVConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;

import backendstub.Store;

/**
 * J86 install information, J87 device binding, J88 location, J89 OSS signing, J92 app setup (J90's
 * feed cache: SquareJobTest.offlineFeedsShowTheirLocalCopy).
 */
@RunWith(TMTestRunner.class)
public class BackgroundJobsTest extends JobTest {

	@Test
	public void j86InstallInformationGoesOutOncePerInstall() {
		logIn("T1001");
		// The first login leaves exactly one install on the server, keyed by the device id that
		// the shared HTTP header carries.
		assertEquals(Set.of(ServiceMediator.httpHeader.deviceId), server.store().installs);
		// Emptying the installs means the last check sees only what the second start sends.
		server.store().installs.clear();
		server.store().tokens.clear(); // the next start asks for the password again
		// Two backs leave the app and launch starts it again; with the tokens gone it opens on the
		// login screen.
		back();
		back();
		launch();
		submitLogin(waitFor(LoginActivity.class), user("T1001").mobilePhone, PASSWORD);
		waitFor(MainActivity.class);
		// Settling lets the second start's background requests end before the check, so an install
		// sent again would show up here.
		settle();
		assertTrue(server.store().installs.isEmpty());
	}

	@Test
	public void j87LoginBindsTheUserToThisDeviceAndItsPushId() {
		logIn("M1001");
		Store.User u = user("M1001");
		// The push registration leaves its client id in the "pushstub" preferences, which the
		// login must pass on to the server.
		String clientId = RuntimeEnvironment.getApplication().getSharedPreferences("pushstub", Context.MODE_PRIVATE).getString("clientId", null);
		assertNotNull(clientId); // registered with the push service (TMPushHelper.init, J85)
		assertEquals(clientId, u.clientId);
		assertEquals(ServiceMediator.httpHeader.deviceId, u.deviceToken);
		assertEquals(Build.MANUFACTURER, u.deviceManufacturer);
	}

	@Test
	public void j88LocationFillsTheUserCenterAndIsBroadcast() {
		Address place = new Address(Locale.CHINA);
		place.setLocality("北京市");
		place.setAddressLine(0, "北京市东城区东长安街");
		// Places.near answers every geocoder lookup whatever the coordinates, so this one address
		// is what the app gets back.
		Places.near.add(place);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and the fix set before launch, so the app finds them as soon as
		// it asks.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		returningUser();
		launch();
		// The map address is filled only after the geocoder has answered, so the coordinates and
		// city are in place by then.
		waitFor(() -> TMUserCenter.getInstance().mapAddress != null);
		TMUserCenter uc = TMUserCenter.getInstance();
		assertEquals(39.9087, uc.latitude, 1e-9);
		assertEquals(116.3975, uc.longitude, 1e-9);
		assertEquals("北京市", uc.cityName);
		assertEquals("北京市东城区东长安街", uc.mapAddress);
		Intent sent = null;
		// Keeps the last intent with the location action; if none was sent, sent stays null and
		// the next line fails.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent = "com.dravotix.android.mongo.LOCATION".equals(i.getAction()) ? i : sent;
		}
		assertEquals("北京市", sent.getStringExtra("city"));
		// The extras hold the coordinates as text, so 39.9087 is compared as the string "39.9087".
		assertEquals("39.9087", sent.getStringExtra("latitude"));
		assertEquals("116.3975", sent.getStringExtra("longitude"));
	}

	@Test
	public void j89OssReadsAreSignedByTheServer() throws Exception {
		logIn("T1001");
		String icon = user("T1001").icon;
		waitFor(() -> !ImageLoader.getInstance().getDiskFile("oss://" + icon).isEmpty());
		byte[] shown = Files.readAllBytes(new File(ImageLoader.getInstance().getDiskFile("oss://" + icon)).toPath());
		// The cached bytes must equal the object held in the image bucket named by the config.
		assertArrayEquals(server.oss().get(ENVConfig.getString("ossBucketImage", null), icon).bytes, shown);
	}

	@Test
	public void j92AppSetupRunsEveryInitStep() {
		returningUser();
		launch();
		// Reaching the login screen is enough: every setup step below runs when the app starts,
		// before any login.
		waitFor(LoginActivity.class);
		assertEquals(server.baseUrl(), ENVConfig.getString("baseUrl", null));
		assertEquals(ENVConfig.getString("ossBucketImage", null), TMApplication.imgUploadOSSBucket.getBucketName());
		assertEquals(ENVConfig.getString("ossBucketVideo", null), TMApplication.videoUploadOSSBucket.getBucketName());
		assertNotNull(OSSClient.getGlobalDefaultTokenGenerator());
		assertTrue(TMApplication.windowWidth > 0 && TMApplication.screenHeidth > 0 && TMApplication.density > 0);
		assertEquals(1, ServiceMediator.httpHeader.versionCode);
		// The mee counter thread is already running, even with nobody logged in.
		assertTrue(MeeManager.getInstance().isMeeCounterRunning());
	}
}
