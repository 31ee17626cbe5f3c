package com.callenor.tweemee.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 声音特效处理类
 */
public class SoundEffectHelper {

    public interface OnSoundListener {
        //音频加载完成之后调用的方法
        public void onPlayComplete();
    }

    protected static  final  int PLAY_SOUND =0;
    private SoundPool soundPool;//声音池
    // Samples that playSound has loaded and not yet played, each with its caller's listener.
    private Map<Integer, OnSoundListener> pendingSounds = new HashMap<Integer, OnSoundListener>();
    // The sample of the latest prepare, which play() plays.
    private int preparedSid;
    // The sample each resource was loaded into, so a sound played again is not loaded again.
    private Map<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>();

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the helper. That
     * thread must have a Looper, and the playback runs on it.
     */
    private Handler handelr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_SOUND:
                    // Full left and right volume, priority 0, no loop, normal rate.
                    soundPool.play(msg.arg1, 1, 1, 0, 0, 1);//播放
                    break;
            }

        }

    };
    public SoundEffectHelper() {

        init();
    }

    public void playSound(int resId, Context context) {
        playSound(resId, context, null);
    }

    public void init() {
        //创建声音池
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    }


    public void prepare(int resId, final Context context) {

        preparedSid = soundPool.load(context, resId, 1);
        loadedSounds.put(resId, preparedSid);
    }

    public void playSound(int resId, final Context context, final OnSoundListener loop) {
        // A sample loaded before, by prepare or an earlier call, is played again at once.
        Integer loaded = loadedSounds.get(resId);
        if (loaded != null && !pendingSounds.containsKey(loaded)) {
            handelr.sendMessage(handelr.obtainMessage(PLAY_SOUND, loaded, 0));
            if (loop != null) {
                loop.onPlayComplete();
            }
            return;
        }
        //加载本地音频
        final int  soundSid = soundPool.load(context, resId, 1);
        loadedSounds.put(resId, soundSid);
        pendingSounds.put(soundSid, loop);
        // A pool holds one load listener, so each call replaces the previous one. The listener
        // plays the sample that finished loading, if playSound asked for it, and calls that
        // call's listener; samples loaded by prepare are left for play().
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (!pendingSounds.containsKey(sampleId)) {
                    return;
                }
                OnSoundListener listener = pendingSounds.remove(sampleId);

                Message msg=new Message();
                msg.what=PLAY_SOUND;
                msg.arg1=sampleId;
                handelr.sendMessage(msg);

                // Called once the load finishes and playback is queued, not when playback ends.
                if(listener!=null){

                    listener.onPlayComplete();
                }

            }
        });
    }


    public void play(){

        soundPool.play(preparedSid, 1, 1, 0, 0, 1);//播放

    }

}
