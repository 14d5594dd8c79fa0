package com.selnelor.redfox.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Per-second count-up or countdown on a Timer thread, with results posted to the main looper.
 */
public class SecondTimer {
	
	public static final int FLAG_TIMER = 1;
	public static final int FLAG_COUNT_DOWN = 2;
	
	//开始计时
	public static final int MSG_START_TIMER = 3;
	//开始倒计时
	public static final int MSG_START_COUNT_DOWN = 4;
	//等待
	public static final int MSG_WAITING = 5;
	
	public static final int MSG_START_TIMER_FINISH = 6;
	public static final int MSG_START_COUNT_DOWN_FINISH = 7;
	
	private boolean isRun = false;
	private int time = 0;
	private Timer timer;
	private int flag = FLAG_TIMER;
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getTime() {
		return time;
	}
	
	public void setOnSecondTimerListener(OnSecondTimerListener onSecondTimerListener) {
		this.onSecondTimerListener = onSecondTimerListener;
	}
	
	/**
	 * Only switches the mode; this takes effect on the next tick without restarting the timer.
	 */
	public void timer() {
		this.flag = FLAG_TIMER;
	}
	
	public void countDownTimer() {
		this.flag = FLAG_COUNT_DOWN;
	}
	
	/**
	 * Cancels any running timer first so only one task ticks; the first tick fires at once, so
	 * time changes immediately.
	 */
	public void startTimer(){
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// isRun and time are written on the Timer thread and read on the main thread with
				// no synchronization.
				isRun = true;
				if (flag == FLAG_TIMER) {
					time++;
					handler.sendEmptyMessage(MSG_START_TIMER);
				} else if (flag == FLAG_COUNT_DOWN) {
					// Once time goes below 0 the task cancels itself; the camera's stop message
					// ends the countdown through stopTimer.
					time --;
					if (time < 0) {
						time = 0;
						cancel();
						// No case handles MSG_WAITING, so onWaiting is never called from this
						// class.
						handler.sendEmptyMessage(MSG_WAITING);
					} else {
						handler.sendEmptyMessage(MSG_START_COUNT_DOWN);
					}
				}
			}
		},0,1000);
	}
	
	/**
	 * With no listener set, nothing is reported.
	 */
	public void refleshUI() {
		if (null != onSecondTimerListener) {
			if (isRun) {
				if (flag == FLAG_TIMER) {
					onSecondTimerListener.onTimering();
				} else if (flag == FLAG_COUNT_DOWN) {
					onSecondTimerListener.onCountDowning();
				}
			} else {
				//空闲状态
				onSecondTimerListener.onStateIdle();
			}
		} 
	}
	
	/**
	 * The finish callback fires even when no timer was running; time is not reset.
	 */
	public void stopTimer() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
			isRun = false;
		}
		
		if (null != onSecondTimerListener) {
			if (flag == FLAG_TIMER) {
				onSecondTimerListener.onTimerFinish();
			} else if (flag == FLAG_COUNT_DOWN) {
				onSecondTimerListener.onCountDownFinish();
			}
		}
	}
	
	//UI更新Handler
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages still queued after the listener is cleared are dropped here.
			if (null == onSecondTimerListener) return;
			switch (msg.what) {
			case MSG_START_TIMER:
				//开始计时
				onSecondTimerListener.onStartTimer(time);
				break;
			case MSG_START_TIMER_FINISH:
				//结束计时
				
				
				break;
			case MSG_START_COUNT_DOWN:
				//开始倒计时
				onSecondTimerListener.onStartCountDown(time);
				break;
			case MSG_START_COUNT_DOWN_FINISH:
				//结束计时
				
				break;
			}
		}
	};
	/**
	 * Declared after the handler but assigned before any message can arrive, because field
	 * initializers run at construction.
	 */
	private OnSecondTimerListener onSecondTimerListener = null;
	
	public static interface OnSecondTimerListener {
		/**
		 * @Title: onStartTimer 
		 * @Description: 开始计时
		 * @param time 
		 * @return void 
		 */
		void onStartTimer(int time);
		
		/**
		 * @Title: onTimerFinish 
		 * @Description: 计时结束
		 * @return void 
		 */
		void onTimerFinish();
		
		/**
		 * @Title: onStartCountDown 
		 * @Description: 开始倒计时
		 * @param time 
		 * @return void 
		 */
		void onStartCountDown(int time);
		
		/**
		 * @Title: onCountDownFinish 
		 * @Description: 倒计时结束
		 * @return void 
		 */
		void onCountDownFinish();
		
		/**
		 * @Title: onStateWaiting 
		 * @Description: 定时/倒计时等待
		 * @return void 
		 */
		void onWaiting();
		
		
		/**
		 * @Title: onTimering 
		 * @Description: 正在计时
		 * @return void 
		 */
		void onTimering();
		/**
		 * @Title: onCountDowning 
		 * @Description: 正在倒计时
		 * @return void 
		 */
		void onCountDowning();
		
		/**
		 * @Title: onStateIdle 
		 * @Description: 空闲状态 
		 * @return void 
		 */
		void onStateIdle();
		
		
	}

}
