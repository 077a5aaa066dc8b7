/*
 * Handles the alarm broadcast that CarGuard schedules by passing the sensing-time index and mode
 * to AlarmService, which opens the alarm screen, then plays a short sound.
 */
package ralbevel.android.carguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {
	
	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY ="/CarGuard/";
	private int sensing_time_pos = 0;
	private int mode=1;
	Context context;
	private SoundPool soundpool;
	private int SOUND;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// One stream at a time on the music stream, the same stream CarGuard routes its volume
		// keys to.
		soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		SOUND = soundpool.load(context, R.raw.dummy, 1);
		
		Bundle bundle = intent.getExtras();
		sensing_time_pos = bundle.getInt("SENSINGTIME");
    	mode = bundle.getInt("MODE");
    	
    	nextActivity();
	}
	
	public void nextActivity() {
		Intent service = new Intent(context, AlarmService.class);
		service.putExtra("SENSINGTIME", sensing_time_pos);
    	service.putExtra("MODE", mode);
		context.startService(service);	
		try {
			// This wait blocks the thread delivering the broadcast for 2 s between starting the
			// service and playing the sound.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		soundpool.play(SOUND, 1.0F, 1.0F, 0, 0, 1);	
		soundpool.release();
	}
}
