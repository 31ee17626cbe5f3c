/*
 * Process-wide singleton that counts Mee units over time and broadcasts a countdown string.
 * setMeeInfo loads the count, cap, seconds to the next unit and growth interval into static
 * fields. start launches a thread that, once info exists, ticks each second and sets showTimeStr
 * to "MM:SS" or "FULL". The thread adds to meeNumber when a cycle ends and sends a local
 * "mee_counter" broadcast. setContext must come first, or notifyMeeChange sends nothing. The
 * thread's tick and setMeeInfo both lock the instance.
 */
package com.callenor.tweemee.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.callenor.tweemee.service.models.base.Mee;

import java.util.Calendar;
import java.util.Locale;

public class MeeManager implements IMeeManager {
	
	protected static final String SHOWMEETIME = "showmeetime";
	
	private Context mContext;
	private MeeCounterThread meeCounterThread;
	private boolean meeInfoReset = false;
	private static MeeManager meeManager = null;
	
	public static int meeNumber = 0;
	public static int remainMiles = 0;
	public static int meeUpLine = 150;
	public static int meeIncreaseTime = 300;
	public static boolean isFirst = true;
	public static boolean isGetMeeInformation = false;
	public static long milles;
	public static int numberForMee;
	
	private MeeManager(){
		
	}
	
	
	public static MeeManager getInstance(){
		if(meeManager == null){
			meeManager = new MeeManager();
			// The creation time seeds the thread's tick count with the seconds elapsed since then.
			milles = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
		}
		return meeManager;
	}
	
	public void setContext(Context context){
		this.mContext = context;
	}

	/**
	 * A non-numeric field stops the update part way. Fields set before it keep their new values,
	 * and isGetMeeInformation stays unchanged. Returns whether all four fields were taken.
	 */
	public synchronized boolean setMeeInfo(Mee mee){
		try{
			meeNumber = Integer.valueOf(mee.meeLeft);
			remainMiles = Integer.valueOf(mee.nextMeeGrowSeconds);
			meeUpLine = Integer.valueOf(mee.meeMax);
			meeIncreaseTime = Integer.valueOf(mee.speed);
			isGetMeeInformation = true;
			// Tells the counter thread to restart its tick count at zero on the next tick.
			meeInfoReset = true;
			notifyMeeChange();
			return true;
		}catch(NumberFormatException e){
			e.printStackTrace();
			return false;
		}
	}
	
	public void start(){
		meeCounterThread = new MeeCounterThread();
		meeCounterThread.start();
	}
	
	public boolean isMeeCounterRunning(){
		// Counts as running only while the application flag is set and the thread is still alive.
		if(TMApplication.isApplicationRunning && (meeCounterThread!=null && meeCounterThread.isAlive())){
			return true;
		}
		return false;
	}
	
	public static String showTimeStr;
	
	public class MeeCounterThread extends Thread{

		@Override
		public void run() {
			super.run();
			long time = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
			long cha = time - milles;
			int ti = (int) (cha / 1000);
			// Loops until the application flag clears; nothing is counted while
			// isGetMeeInformation is false.
			while(TMApplication.isApplicationRunning){
				try {
					synchronized(MeeManager.this){
					if(isGetMeeInformation){
						if(meeInfoReset){
							ti = 0;
							meeInfoReset = false;
						}
						++ti;
						String showTime;
						if(meeNumber < meeUpLine){
							int newtime = 0;
							// Example with remainMiles=100 and meeIncreaseTime=300: tick 1 gives
							// 99, shown as "01:39"; tick 100 gives 0, which becomes 300, shown as
							// "00:00", and adds one unit; tick 101 gives -1+300=299, shown as
							// "04:59".
							if(remainMiles - (ti % meeIncreaseTime) > 0){
								newtime = remainMiles - (ti % meeIncreaseTime);
							}else{
								newtime = (remainMiles - (ti % meeIncreaseTime)) + meeIncreaseTime;
							}
							String minute = "0" + (Math.abs(newtime % meeIncreaseTime) / 60);
							String second;
							if(Math.abs(newtime % meeIncreaseTime) % 60 < 10){
								second = "0" + Math.abs(newtime % meeIncreaseTime)%60;
							}else{
								second = Math.abs(newtime % meeIncreaseTime)%60 + "";
							}
							// A remainder of zero marks the end of a cycle, when one unit is
							// added.
							if(newtime % meeIncreaseTime == 0){
								++meeNumber;
							}
							showTime =  minute +":" + second;
							showTimeStr = showTime;
						}else{
							// At or above meeUpLine the countdown stops and the broadcast carries
							// "FULL".
							showTimeStr = "FULL";
						}
						notifyMeeChange();
					}
					}
					// The sleep happens outside the lock, so setMeeInfo is not blocked during the
					// wait.
					sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop goes on while isApplicationRunning
					// holds.
					e.printStackTrace();
				}
			}
		}
	}


	@Override
	public void notifyMeeChange() {
		// Without a context from setContext, the change is dropped without notice.
		if(mContext != null){
			Intent mIntent = new Intent("mee_counter");
    		mIntent.putExtra(SHOWMEETIME, showTimeStr);
    		//发送广播   
    		LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
		}
		
	}
	
}
