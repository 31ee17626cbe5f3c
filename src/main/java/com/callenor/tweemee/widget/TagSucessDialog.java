/*
 * Shows up to six tag icons one after another, each with a halo animation and a sound, then closes
 * itself. onCreate reads the tag list, binds one layout slot per tag and loads its icon. onResume
 * starts a background thread that sends one reveal message per tag every 500 ms. The UI-thread
 * handler shows that slot, starts its halo and plays the sound. After the last halo starts it
 * finishes one second later. onPause interrupts the thread and drops queued reveals, and a tap
 * anywhere closes the screen at once.
 */
package com.callenor.tweemee.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.dravotix.android.spruce.jsonhandler.JsonHandler;
import com.callenor.tweemee.R;
import com.callenor.tweemee.service.models.base.Tag;
import com.callenor.tweemee.utils.imagehelper.ImageDisplayHelper;
import com.callenor.tweemee.utils.oss.OssNameUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TagSucessDialog extends Activity {

	private View anim1, anim2, anim3, anim4, anim5, anim6;
	private ImageView tag1, tag2, tag3, tag4, tag5, tag6;
	private ImageView halo1, halo2, halo3, halo4, halo5, halo6;
	private View root_layout;
	private int tagcount = 0;
	/**
	 * Each list holds one entry per bound slot, in tag order, so index i in both refers to tag i
	 * and each list has exactly tagcount entries.
	 */
	private ArrayList<ImageView> halos;
	private ArrayList<View> anims;
	private final int MSG_TYPE_FINISH = 1002;
	private final int MSG_TYPE_VISIBLE = 1003;
	private SoundEffectHelper soundHelper;
	/**
	 * Every reveal message carries the thread that sent it. onResume replaces this field and
	 * onPause clears it, which lets the handler tell current messages from stale ones.
	 */
	private Thread revealThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		soundHelper = new SoundEffectHelper();
		soundHelper.prepare(R.raw.hit_tag_once, this);
		
		setContentView(R.layout.activity_tagsucess_dialog);
		ArrayList<Tag> tagInfo = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra "tagInfo" must hold a serializable list of Tag. When it is absent or there
			// are no extras, the list stays null.
			tagInfo = (ArrayList<Tag>) extras.getSerializable("tagInfo");
		}

		// With no list supplied, a built-in JSON array of seven tags is parsed instead, and the
		// cap below trims it to six.
		if(tagInfo == null){
        	tagInfo = new ArrayList<Tag>();
        	String test = "[{\"sid\":\"106\",\"icon\":\"Picture/Tag/gtOc14fjPyHdTNOss1YnfHh2QxNfTqst.png\",\"name\":\"精致\",\"count\":\"9\",\"userSid\":\"T1012\",\"userNickName\":\"用户甲\",\"userIcon\":\"Avatar/e5f649517a68a9b6ecb109862d4b3e69.jpg\"}, {\"sid\":\"103\",\"icon\":\"Picture/Tag/cCx31jZDoQC1y4GmxKR0VBIOr9vsRIIP.png\",\"name\":\"呆萌\",\"count\":\"1\",\"userSid\":\"M1014\",\"userNickName\":\"用户乙\",\"userIcon\":\"\"}, {\"sid\":\"111\",\"icon\":\"Picture/Tag/BS5a0WLV7hzXZ6j86fa6PdOJFTez6Z6H.png\",\"name\":\"小蛮腰\",\"count\":\"1\",\"userSid\":\"M1007\",\"userNickName\":\"用户丙\",\"userIcon\":\"Avatar/2973e2b170556bab4c6d8f125a1ef210.jpg\"}, {\"sid\":\"115\",\"icon\":\"Picture/Tag/SrVmp2uP6nn0Up2xBjths1ZuWNfR3L8R.png\",\"name\":\"朱镕基\",\"count\":\"1\",\"userSid\":\"T1035\",\"userNickName\":\"用户丁\",\"userIcon\":\"Picture/Avatar/1436408148532T0avatar.jpg\"}, {\"sid\":\"102\",\"icon\":\"Picture/Tag/cCx31jZDoQC1y4GmxKR0VBIOr9vsRIIP.png\",\"name\":\"萌萌哒\",\"count\":\"1\",\"userSid\":\"M1014\",\"userNickName\":\"用户乙\",\"userIcon\":\"\"}, {\"sid\":\"101\",\"icon\":\"Picture/Tag/cCx31jZDoQC1y4GmxKR0VBIOr9vsRIIP.png\",\"name\":\"御姐\",\"count\":\"1\",\"userSid\":\"M1014\",\"userNickName\":\"用户乙\",\"userIcon\":\"\"}," +
	        		"{\"sid\":\"114\",\"icon\":\"Picture/Tag/SrVmp2uP6nn0Up2xBjths1ZuWNfR3L8R.png\",\"name\":\"李瑞环\",\"count\":\"1\",\"userSid\":\"M1014\",\"userNickName\":\"用户乙\",\"userIcon\":\"\"}]";
	        java.lang.reflect.Type type = new TypeToken<List<Tag>>() {
	        }.getType();
	        tagInfo = (ArrayList<Tag>) JsonHandler.jsonToList(test, type);
		}
		
		// The layout has only six slots, so any tags past the sixth are dropped. For example, 7
		// tags give tagcount 6.
		tagcount = tagInfo.size();
		if(tagcount>6)
			tagcount = 6;

		halos = new ArrayList<ImageView>();
		anims = new ArrayList<View>();

		// Slot n is bound only when an nth tag exists. Unused slots are never looked up and keep
		// their layout defaults.
		if (tagcount > 0) {
			anim1 = findViewById(R.id.anim1);
			tag1 = (ImageView) findViewById(R.id.tag1);
			new ImageDisplayHelper().showImage(tag1, OssNameUtils.bigTag(tagInfo.get(0).icon), this);
			halo1 = (ImageView) findViewById(R.id.halo1);
			halos.add(halo1);
			anims.add(anim1);
		}
		if (tagcount > 1) {
			anim2 = findViewById(R.id.anim2);
			tag2 = (ImageView) findViewById(R.id.tag2);
			new ImageDisplayHelper().showImage(tag2, OssNameUtils.bigTag(tagInfo.get(1).icon), this);
			halo2 = (ImageView) findViewById(R.id.halo2);
			halos.add(halo2);
			anims.add(anim2);
		}
		if (tagcount > 2) {
			anim3 = findViewById(R.id.anim3);
			tag3 = (ImageView) findViewById(R.id.tag3);
			new ImageDisplayHelper().showImage(tag3, OssNameUtils.bigTag(tagInfo.get(2).icon), this);
			halo3 = (ImageView) findViewById(R.id.halo3);
			halos.add(halo3);
			anims.add(anim3);
		}
		if (tagcount > 3) {
			anim4 = findViewById(R.id.anim4);
			tag4 = (ImageView) findViewById(R.id.tag4);
			new ImageDisplayHelper().showImage(tag4, OssNameUtils.bigTag(tagInfo.get(3).icon), this);
			halo4 = (ImageView) findViewById(R.id.halo4);
			halos.add(halo4);
			anims.add(anim4);
		}
		if (tagcount > 4) {
			anim5 = findViewById(R.id.anim5);
			tag5 = (ImageView) findViewById(R.id.tag5);
			new ImageDisplayHelper().showImage(tag5, OssNameUtils.bigTag(tagInfo.get(4).icon), this);
			halo5 = (ImageView) findViewById(R.id.halo5);
			halos.add(halo5);
			anims.add(anim5);
		}
		if (tagcount > 5) {
			anim6 = findViewById(R.id.anim6);
			tag6 = (ImageView) findViewById(R.id.tag6);
			new ImageDisplayHelper().showImage(tag6, OssNameUtils.bigTag(tagInfo.get(5).icon), this);
			halo6 = (ImageView) findViewById(R.id.halo6);
			halos.add(halo6);
			anims.add(anim6);
		}
		root_layout = findViewById(R.id.root_layout);
		// A tap anywhere on the root closes the screen, even in the middle of the reveal.
		root_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reveal restarts from the first tag on every resume. With 3 tags, messages go out at
		// about 0, 500 and 1000 ms.
		revealThread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < tagcount && !Thread.currentThread().isInterrupted(); i++) {
					Message msg = new Message();
					msg.what = MSG_TYPE_VISIBLE;
					msg.arg1 = i;
					msg.obj = Thread.currentThread();
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// Catching InterruptedException clears the interrupt flag, so the loop
						// condition alone would not stop the thread. Returning ends it.
						return;
					}
				}
			}
		});
		revealThread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (revealThread != null) {
			revealThread.interrupt();
			revealThread = null;
		}
		// This drops reveals that are queued but not yet handled. Any sent after this point are
		// rejected by the thread check in the handler.
		mHandler.removeMessages(MSG_TYPE_VISIBLE);
	}
	

	
	/**
	 * The handler is built with the activity on the UI thread, so view changes here are made on
	 * that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_FINISH:
				finish();
				break;
			case MSG_TYPE_VISIBLE:
				// This skips messages from a thread that onPause interrupted or onResume replaced.
				if (msg.obj != revealThread)
					break;
				final int index = msg.arg1;
				// arg1 is always below tagcount, so the index is valid in both lists.
				anims.get(index).setVisibility(View.VISIBLE);
				Animation inAnimation = AnimationUtils.loadAnimation(TagSucessDialog.this, R.anim.tag_success_halo);
				inAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						soundHelper.play();
						// The screen closes 1000 ms after the last halo starts. With 3 tags that
						// is about 2 s after resume.
						if (index == (tagcount - 1)) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 1000);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				halos.get(index).startAnimation(inAnimation);
				break;
			default:
				break;
			}
		}

	};
	
}
