/*
 * Drives the app through the square's topic screens against the seeded backend: opening a topic
 * from a feed card and paging its contents, choosing a topic and publishing text with a camera
 * photo, and the checks that block a post. topics() opens the square as M1001 and then the
 * chooser, and choose() taps a row by topic sid, so the tests call them in that order. Each result
 * is checked on screen and also in server.store(), the image bucket and MeeManager's mee count.
 */
package com.callenor.tweemee.controller.squara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import backendstub.Store;
import com.callenor.tweemee.R;
import com.callenor.tweemee.TMTestRunner;
import com.callenor.tweemee.base.MeeManager;
import com.callenor.tweemee.controller.MainActivity;
import com.callenor.tweemee.controller.publish.PublishNewContentActivity;
import com.callenor.tweemee.service.models.base.Topic;
import com.callenor.tweemee.video.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

/** J31 a topic's contents, J32 choose a topic to post in, J33 publish a new content. */
@RunWith(TMTestRunner.class)
public class TopicPublishJobTest extends SquareJobs {

	@Test
	public void j31TopicContents() {
		// Twenty contents are added to TP1. They are dated 10000+i minutes back, so they sort
		// after the seed's three and bring the topic to 23 contents.
		for (int i = 0; i < 20; i++) { // older contents in 日常, so that it has a second page
			Store.Content c = new Store.Content();
			c.sid = "N9" + i;
			c.idol = "M1002";
			c.topic = "TP1";
			c.content = "旧内容" + i;
			// The L makes the product a long. For i = 19 this is 10019 minutes, so 旧内容19 is the
			// oldest content.
			c.created = System.currentTimeMillis() - (10000 + i) * 60000L;
			server.store().contents.put(c.sid, c);
		}
		click(card(square("T1001"), 1).findViewById(R.id.topic)); // "#日常#" on N101
		TopicActivity topic = waitFor(TopicActivity.class);
		settle();
		ListView list = list(topic, R.id.list_topic);
		int head = list.getHeaderViewsCount();
		// The first row after the header views is the topic's summary: its name, its description,
		// the participant count 23 and the posting cost 0.
		assertEquals("#日常#|分享你的日常生活|参与 |23|发布消耗 |0| 蜜", texts(drawn(list, head)));
		String row = texts(drawn(list, head + 1));
		assertTrue(row, row.startsWith("陈一一|1小时前|+关注|大家好，我是新人一一，请多关照|#日常#"));
		// The first load holds the headers, the summary row and a page of 20 contents.
		assertEquals(head + 1 + 20, list.getAdapter().getCount());
		pullUp(topic, R.id.list_topic);
		// Pulling up loads the other 3, for 23 contents at positions head+1..head+23. The last of
		// these is the oldest, 旧内容19.
		assertEquals(head + 1 + 23, list.getAdapter().getCount());
		assertTrue(texts(drawn(list, head + 23)).contains("旧内容19"));
		assertEquals(View.GONE, topic.findViewById(R.id.btn_send).getVisibility()); // a Twee posts nothing
	}

	/** M1001 (100 mee) opens the topic chooser from the square's send button. */
	private ListView topics() {
		square("M1001");
		click(current().findViewById(R.id.btn_send));
		ChangeTopicActivity choose = waitFor(ChangeTopicActivity.class);
		settle();
		return list(choose, R.id.list_change_topic);
	}

	/** Taps the topic's row in the chooser. */
	private void choose(ListView topics, String sid) {
		// Every adapter position is scanned and items that aren't a Topic are skipped. An
		// AssertionError naming the sid is thrown when no row matches.
		for (int i = 0; i < topics.getAdapter().getCount(); i++) {
			Object item = topics.getAdapter().getItem(i);
			if (item instanceof Topic && ((Topic) item).sid.equals(sid)) {
				clickItem(topics, i);
				return;
			}
		}
		throw new AssertionError("no topic " + sid);
	}

	@Test
	public void j32j33PublishTextAndPictureInChosenTopic() throws Exception {
		choose(topics(), "TP2"); // 才艺秀, 5 mee
		PublishNewContentActivity publish = waitFor(PublishNewContentActivity.class);
		// The publish screen shows the title, the send label, the chosen topic and the
		// 140-character counter.
		assertEquals("新蜜集|发布|#才艺秀#|140", texts(publish.getWindow().getDecorView()));
		type(publish.findViewById(R.id.activity_publish_new_content_content), "新舞蹈练习");

		// a photo: CameraActivity (J34) hands back the path of the picture file it made
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillOval(50, 50, 200, 150);
		File photo = new File(publish.getCacheDir(), "photo.jpg");
		// A real 400x300 JPEG is written to the activity's cache dir, so the app has a readable
		// file to upload.
		ImageIO.write(img, "jpg", photo);
		click(publish.findViewById(R.id.iv_publish_new_content));
		Activity camera = waitFor(CameraActivity.class);
		// The result CameraActivity would give is set: RESULT_OK with the file's path under
		// "filePath". finish() then returns to the publish screen.
		camera.setResult(Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
		camera.finish();
		waitFor(PublishNewContentActivity.class);

		click(publish.findViewById(R.id.common_activity_title_right_iv)); // 发布
		MainActivity main = waitFor(MainActivity.class); // the chooser and the publish screen closed
		settle();
		// The test expects the backend to give the new content the sid N5001.
		Store.Content posted = server.store().contents.get("N5001");
		assertEquals("M1001 TP2 新舞蹈练习", posted.idol + " " + posted.topic + " " + posted.content);
		// The stored picture key is the digits, then the poster's sid, then cp0.jpg.
		assertTrue(posted.picture, posted.picture.matches("Picture/Content/\\d+M1001cp0\\.jpg"));
		// The uploaded bytes are read back from the tweemee-img bucket. A width of 400 shows that
		// it is the photo made above.
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.oss().get("tweemee-img", posted.picture).bytes));
		assertEquals(400, uploaded.getWidth());
		// The post costs TP2's 5 mee: 100 - 5 = 95, both on the server and in the client's
		// MeeManager.
		assertEquals(95, user("M1001").mee);
		assertEquals(95, MeeManager.meeNumber);

		click(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2)); // 最新
		View card = card(feed(main, "N5001"), 1);
		assertEquals("林小鹿|刚刚|新舞蹈练习|#才艺秀#|评论|标签", texts(card));
		click(card.findViewById(R.id.topic));
		TopicActivity topic = waitFor(TopicActivity.class);
		settle();
		ListView list = list(topic, R.id.list_topic);
		// The new post is the first content row, right after the headers and the summary row.
		String row = texts(drawn(list, list.getHeaderViewsCount() + 1));
		assertTrue(row, row.contains("新舞蹈练习"));
	}

	@Test
	public void topicNeedsEnoughMeeAndContentIsGivenAndAtMost140() {
		// With 2 mee, below TP2's 5, the chooser shows a tip and stays open.
		user("M1001").mee = 2;
		ListView topics = topics();
		choose(topics, "TP2"); // 5 mee
		assertEquals("蜜滴不足", tip());
		assertTrue(current() instanceof ChangeTopicActivity);
		choose(topics, "TP1"); // free
		PublishNewContentActivity publish = waitFor(PublishNewContentActivity.class);
		View send = publish.findViewById(R.id.common_activity_title_right_iv);
		// Content made only of spaces counts as empty.
		type(publish.findViewById(R.id.activity_publish_new_content_content), "  ");
		click(send);
		settle();
		assertEquals("不能发布空内容哦", toast());
		// new char[141] holds 141 '\0' chars, and replace turns them into 141 copies of one
		// character, one over the limit.
		type(publish.findViewById(R.id.activity_publish_new_content_content), new String(new char[141]).replace('\0', '舞'));
		click(send);
		settle();
		assertEquals("内容不能超过140个字", toast());
		// The store still holds 6 contents, so neither rejected attempt reached the backend.
		assertEquals(6, server.store().contents.size());
		assertTrue(current() instanceof PublishNewContentActivity);
	}
}
