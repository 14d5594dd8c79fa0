/*
 * Plays short voice prompts through one shared SoundPool holding six clips, three English and
 * three Chinese. getInstance builds the single instance with double-checked locking. init loads
 * the clips and fixes the language once from the locale, and speech picks a clip by prompt number
 * and language.
 */
package com.selnelor.redfox.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.selnelor.redfox.R;

public class SpeechUtil {
	private static SpeechUtil speechUtil;
	private SoundPool soundPool;
	private Context context;
	private   int id=0;
	private SharedPreferenceUtils sp ;
	// 1: 中文, 2: 英文
	private int lanFlag;
	private SpeechUtil(Context context) {

		this.context=context;
		init();

	}

	/**
	 * Only the first caller's context is kept; contexts passed in later calls are ignored.
	 */
	public static SpeechUtil getInstance(Context context) {
		if (null == speechUtil) {

			synchronized (SpeechUtil.class) {
				if (null == speechUtil) {

					speechUtil = new SpeechUtil(context);

				}

			}

		}
		return speechUtil;
	}

	

	private void init() {

		soundPool=new SoundPool(20,AudioManager.STREAM_SYSTEM,5);
		  //音频文件
        soundPool.load(context, R.raw.en_1, 1);    
        soundPool.load(context, R.raw.en_2, 1);
        soundPool.load(context, R.raw.en_3, 1);
        
        soundPool.load(context, R.raw.zh_1, 1);    
        soundPool.load(context, R.raw.zh_2, 1);
        soundPool.load(context, R.raw.zh_3, 1);
        sp=new SharedPreferenceUtils(context);

        final String lang=context.getResources().getConfiguration().locale.getLanguage();
        if(lang.equals("zh")){
        	lanFlag=1;
        }else{
        	lanFlag=2;
        }
        LogUtil.log(lang);

	}

	public synchronized void speech(int num){
		if(num<0) return;
		if(!sp.getVoiceBroadcastSetting()){
			id=0;
			return;
		}
		// Skips repeats: calling speech(2) twice plays the clip once, and turning broadcast off
		// resets id to 0 so the next prompt plays again.
		if(id==num) return;
		id=num;
		LogUtil.log("++++++++++++++++++++++++++++++++++++++");
		if(lanFlag==1){
			switch (num) {
			case 1:
				soundPool.play(4, 1, 1, 1, 0, 1);
				break;
			case 2:
				soundPool.play(5, 1, 1, 1, 0, 1);
				break;
			case 3:
				soundPool.play(6, 1, 1, 1, 0, 1);
				break;
			default:
				break;
			}
		}else if(lanFlag==2){
			switch (num) {
			case 1:
				soundPool.play(1, 1, 1, 1, 0, 1);
				break;
			case 2:
				soundPool.play(2, 1, 1, 1, 0, 1);
				break;
			case 3:
				soundPool.play(3, 1, 1, 1, 0, 1);
				break;
			default:
				break;
			}

		}

	}
}
