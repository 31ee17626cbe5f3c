/*
 * Drives the become-a-Mee flow through the UI against the JobTest server and then inspects the
 * server's user record and picture store. The flow covers the introduction, the five apply steps
 * and the result screen. Some tests change server.store() before logIn to set up the user or
 * review they need. Gallery and camera replies are faked: jpeg writes a small solid-colour JPEG,
 * and answerOutside replies to the app's last outside intent, so every picture step has a real
 * file to upload. uploadedJpeg tells an app upload from a seeded picture by its JPEG start bytes,
 * which is how the retry test sees which pictures were replaced.
 */
package com.callenor.tweemee.controller.home.twee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import backendstub.OssStore;
import backendstub.Store;
import com.callenor.tweemee.JobTest;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.setting.AreaActivity;
import com.callenor.tweemee.service.models.City;
import com.callenor.tweemee.utils.FileHandler;
import com.callenor.tweemee.widget.ActionSheetView;
import com.callenor.tweemee.widget.CenterCustomDialog;
import com.callenor.tweemee.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** J57-J60: become a Mee: the application status, the introduction, the five steps, the result. */
@RunWith(TMTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BecomeMeeJobTest extends JobTest {

	/** J57, J58: a man who never applied reads the introduction and is sent to recommend a friend. */
	@Test
	public void j57j58ManReadsIntroductionAndIsSentToInvite() {
		MainActivity main = logIn("T1001");
		click(main.findViewById(R.id.btn_transfer_mee));
		IntroduceBecomeMeeActivity intro = waitFor(IntroduceBecomeMeeActivity.class);
		TextView apply = (TextView) intro.findViewById(R.id.btn_apply_transfer);
		// The label of the intro button decides the path. For this user it reads as the recommend
		// action and leads to InviteFriendActivity, not to the first apply step.
		assertEquals("我要推荐", apply.getText().toString());
		click(apply);
		InviteFriendActivity invite = waitFor(InviteFriendActivity.class);
		assertTrue(texts(invite.getWindow().getDecorView()).contains("蜜芽申请"));
	}

	/** J57, J59, J60: a woman's first application through the five steps, its three pictures uploaded. */
	@Test
	public void j59WomanAppliesInFiveStepsAndWaitsForReview() throws IOException {
		// The user is put in the server's store before logIn, so the app loads it at login.
		// applyState is left unset, so the intro leads into the apply steps.
		Store.User u = new Store.User(); // a woman, a fan who never applied
		u.sid = "T1059";
		u.mobilePhone = "13900000059";
		// The user reuses T1001's stored password value, so logIn's default password matches this
		// user too.
		u.password = user("T1001").password;
		u.nickName = "小美";
		u.sex = "F";
		u.role = "T";
		u.meeAt = u.created = System.currentTimeMillis();
		server.store().users.put(u.sid, u);
		MainActivity main = logIn("T1059");
		click(main.findViewById(R.id.btn_transfer_mee));
		IntroduceBecomeMeeActivity intro = waitFor(IntroduceBecomeMeeActivity.class);
		click(intro.findViewById(R.id.btn_apply_transfer));

		TransferMeeFirstActivity first = waitFor(TransferMeeFirstActivity.class);
		// settle lets the step's asynchronous loading finish before typing, so typed text is not
		// overwritten.
		settle();
		type(first.findViewById(R.id.transfer_et_name), "赵小美");
		click(first.findViewById(R.id.transfer_et_city));
		AreaActivity area = waitFor(AreaActivity.class);
		settle();
		ListView cities = (ListView) area.findViewById(R.id.lv_area);
		// The loop scans the adapter's City items until it finds the row named 上海 and keeps that
		// row index for the click.
		int at = 0;
		while (!"上海".equals(((City) cities.getAdapter().getItem(at)).name)) {
			at++;
		}
		clickItem(cities, at);
		// The same first-step instance is expected back on top, with the picked city written into
		// its field.
		waitFor(TransferMeeFirstActivity.class);
		assertEquals("上海", ((TextView) first.findViewById(R.id.transfer_et_city)).getText().toString());
		click(first.findViewById(R.id.transfer_et_birthday));
		Dialog picker = dialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year);
		// Moving the year wheel past the current item picks a future date, which the confirm
		// button must refuse with a toast.
		year.setCurrentItem(year.getCurrentItem() + 1); // next year
		click(picker.findViewById(R.id.btn_alert_pos));
		assertEquals("出生日期不能超过今天", toast());
		// Wheel items count from 1900, so index 1998 - 1900 = 98 selects 1998, as the startsWith
		// check below confirms.
		year.setCurrentItem(1998 - 1900);
		click(picker.findViewById(R.id.btn_alert_pos));
		String birthday = ((TextView) first.findViewById(R.id.transfer_et_birthday)).getText().toString();
		assertTrue(birthday, birthday.startsWith("1998-"));
		type(first.findViewById(R.id.transfer_et_idno), "310101199801010022");
		type(first.findViewById(R.id.transfer_et_height), "1666"); // a digit too many is cut off
		assertEquals(3, ((TextView) first.findViewById(R.id.transfer_et_height)).getText().length());
		type(first.findViewById(R.id.transfer_et_height), "166");
		type(first.findViewById(R.id.transfer_et_weight), "47");
		click(first.findViewById(R.id.transfer_tv_match_area));
		// Row 1 of the match-area dialog must show as 华东赛区 and be stored as pkAreaSid A2, which is
		// checked after submit.
		clickItem(((CenterCustomDialog) dialog()).lv_dialog_choose_match_area, 1);
		assertEquals("华东赛区", ((TextView) first.findViewById(R.id.transfer_tv_match_area)).getText().toString());
		click(first.findViewById(R.id.btn_next));

		// The step's activity is not kept, so the next button is found through current().
		fromGallery(waitFor(TransferMeeSecondActivity.class), Color.RED);
		click(current().findViewById(R.id.btn_next));
		Activity third = waitFor(TransferMeeThirdActivity.class);
		click(third.findViewById(R.id.firstImageView));
		click(ActionSheetView.dlg.findViewById(R.id.btn_positive)); // the camera this time
		// The camera intent carries EXTRA_OUTPUT. The test writes the JPEG to that path itself,
		// then answers RESULT_OK with no data, as a camera app does.
		Intent camera = lastOutside();
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
		answerOutside(Activity.RESULT_OK, null);
		click(third.findViewById(R.id.btn_next));
		// Each colour gives the picture a different file name in fromGallery, so the three pickers
		// never share a file.
		fromGallery(waitFor(TransferMeeFourthActivity.class), Color.BLUE);
		click(current().findViewById(R.id.btn_next));

		TransferMeeFifthActivity fifth = waitFor(TransferMeeFifthActivity.class);
		type(fifth.findViewById(R.id.transfer_et_desc), "喜欢跳舞");
		click(fifth.findViewById(R.id.btn_submit));
		TransferResultActivity result = waitFor(TransferResultActivity.class);
		settle();
		assertTrue(texts(result.getWindow().getDecorView()).contains("审核中"));
		// u is the same object the server stores, so the submitted fields are read from it
		// directly, with no refetch.
		assertEquals("1", u.applyState);
		assertEquals("赵小美", u.apply.name);
		assertEquals(birthday, u.apply.birthday);
		assertEquals("A2", u.apply.pkAreaSid);
		assertEquals("喜欢跳舞", u.apply.descr);
		assertNotNull(u.apply.cityCode);
		// All three picture keys must hold JPEG bytes, which proves that the app uploaded each
		// picture itself.
		for (String key : new String[] { u.apply.profilePicture, u.apply.fullPicture, u.apply.favoritePicture }) {
			assertTrue(key, uploadedJpeg(key));
		}
	}

	/** J57, J60: a rejected application shows its reason and is sent again with a new face picture. */
	@Test
	public void j60RejectedApplicationIsSentAgain() throws IOException {
		// T1004 is seeded with a rejected application, so the entry button goes straight to
		// TransferResultActivity and skips the intro.
		MainActivity main = logIn("T1004");
		click(main.findViewById(R.id.btn_transfer_mee));
		TransferResultActivity result = waitFor(TransferResultActivity.class);
		settle();
		String shown = texts(result.getWindow().getDecorView());
		assertTrue(shown, shown.contains("审核失败") && shown.contains("素颜照不清晰，请重新上传"));
		click(result.findViewById(R.id.btn_retry));
		TransferMeeFirstActivity first = waitFor(TransferMeeFirstActivity.class);
		settle();
		// Retry fills the first step from the stored application.
		assertEquals("李雨", ((TextView) first.findViewById(R.id.transfer_et_name)).getText().toString());
		click(first.findViewById(R.id.btn_next));
		TransferMeeSecondActivity second = waitFor(TransferMeeSecondActivity.class);
		click(second.findViewById(R.id.btn_next));
		assertEquals("请上传您的素颜照", toast()); // the rejected picture does not count
		fromGallery(second, Color.YELLOW);
		click(second.findViewById(R.id.btn_next));
		// Steps three and four move on without new pictures, so the seed's pictures for those
		// steps stay.
		click(waitFor(TransferMeeThirdActivity.class).findViewById(R.id.btn_next));
		click(waitFor(TransferMeeFourthActivity.class).findViewById(R.id.btn_next));
		click(waitFor(TransferMeeFifthActivity.class).findViewById(R.id.btn_submit));
		// Submitting opens a new TransferResultActivity, and the identity check tells it apart
		// from the old one still in the stack.
		waitFor(() -> current() instanceof TransferResultActivity && current() != result);
		settle();
		assertTrue(texts(current().getWindow().getDecorView()).contains("审核中"));
		Store.User u = user("T1004");
		assertEquals("1", u.applyState);
		assertEquals("李雨", u.apply.name);
		// Keys follow Picture/Apply/<sid>_<n>.jpg. Only _1, the face picture picked again, is
		// expected to hold a fresh JPEG.
		assertEquals("Picture/Apply/T1004_3.jpg", u.apply.favoritePicture);
		assertTrue(uploadedJpeg("Picture/Apply/T1004_1.jpg"));
		assertFalse(uploadedJpeg("Picture/Apply/T1004_2.jpg")); // the seed's picture kept
		back(); // the result page closes the whole apply stack
		// The wait ends once MainActivity is back on top.
		waitFor(() -> current() == main);
	}

	/** J59: the steps refuse an empty name and a note over 500 characters; a failed upload sends nothing. */
	@Test
	public void j59StepsRefuseMissingNameLongNoteAndFailedUpload() throws IOException {
		user("T1004").apply.steps.clear(); // a review that lists no steps
		MainActivity main = logIn("T1004");
		click(main.findViewById(R.id.btn_transfer_mee));
		// Retry starts the steps from the seeded rejected application.
		click(waitFor(TransferResultActivity.class).findViewById(R.id.btn_retry));
		TransferMeeFirstActivity first = waitFor(TransferMeeFirstActivity.class);
		settle();
		// Typing an empty string clears the prefilled name.
		type(first.findViewById(R.id.transfer_et_name), "");
		click(first.findViewById(R.id.btn_next));
		assertEquals("请输入您的真实姓名", toast());
		// A refused step stays current, and no next step opens.
		assertSame(first, current());
		type(first.findViewById(R.id.transfer_et_name), "李雨");
		click(first.findViewById(R.id.btn_next));
		fromGallery(waitFor(TransferMeeSecondActivity.class), Color.CYAN);
		click(current().findViewById(R.id.btn_next));
		click(waitFor(TransferMeeThirdActivity.class).findViewById(R.id.btn_next));
		click(waitFor(TransferMeeFourthActivity.class).findViewById(R.id.btn_next));
		TransferMeeFifthActivity fifth = waitFor(TransferMeeFifthActivity.class);
		// new char[501] holds 501 '\0' chars, and replace turns them into 501 copies of 好.
		type(fifth.findViewById(R.id.transfer_et_desc), new String(new char[501]).replace('\0', '好'));
		// With 501 characters the counter reads -1, which equals 500 minus 501.
		assertEquals("-1", ((TextView) fifth.findViewById(R.id.tv_for_transfer_number)).getText().toString());
		click(fifth.findViewById(R.id.btn_submit));
		assertEquals("备注不能超过500个字", toast());

		type(fifth.findViewById(R.id.transfer_et_desc), "再试一次");
		// Every file under FileHandler's image path is deleted, so reading the picked picture for
		// upload fails.
		for (File f : new File(new FileHandler(fifth).getImagePath()).listFiles()) {
			f.delete(); // the picked picture is gone before it is uploaded
		}
		click(fifth.findViewById(R.id.btn_submit));
		// The toast arrives asynchronously, so the test waits for the upload-failure text before
		// checking state.
		waitFor(() -> "上传图片失败".equals(toast()));
		settle();
		assertSame(fifth, current());
		// applyState keeps the seed's value 4 because the submit never reached the server.
		assertEquals("4", user("T1004").applyState);
		assertFalse(uploadedJpeg("Picture/Apply/T1004_1.jpg"));
	}

	/** Whether the picture store holds a JPEG (as the app uploads; the seed's pictures are PNGs) under key. */
	private boolean uploadedJpeg(String key) {
		// The app uploads into the tweemee-img bucket. A missing object yields null, which the
		// check below treats as not uploaded.
		OssStore.Obj o = server.oss().get("tweemee-img", key);
		// JPEG data starts with 0xFF 0xD8. Masking with 0xff turns Java's signed bytes into 0–255,
		// so they compare correctly with those values.
		return o != null && o.bytes.length > 2 && (o.bytes[0] & 0xff) == 0xff && (o.bytes[1] & 0xff) == 0xd8;
	}

	/** Taps the picture, picks "from the gallery" and answers as the gallery does, with a new JPEG. */
	private void fromGallery(Activity step, int color) throws IOException {
		click(step.findViewById(R.id.firstImageView));
		// btn_negative on the action sheet picks the gallery.
		click(ActionSheetView.dlg.findViewById(R.id.btn_negative));
		// The file name includes the colour, so pictures of different colours never overwrite each
		// other.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + color + ".jpg");
		jpeg(file, color);
		// Replying with a file Uri as data mimics a gallery's ACTION_PICK result.
		answerOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Writes a 120×160 bitmap filled with one colour as a JPEG at quality 90. The parent directory
	 * is created first because a camera output path may not exist yet. try-with-resources closes
	 * the stream even when compress fails.
	 */
	private static void jpeg(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
