/*
 * Relays the alarm extras from AlarmReceiver to AlarmActivity, then stops itself at once and keeps
 * no state between starts.
 */
package ralbevel.android.carguard;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AlarmService extends Service {
	
	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY ="/CarGuard/";
    private int sensing_time_pos = 0;
	private int mode=1;

	@Override
	public IBinder onBind(Intent intent) {return null;}
	
	@Override
    public void onStart(Intent intent, int startId) {
		
		Bundle bundle = intent.getExtras();
		sensing_time_pos = bundle.getInt("SENSINGTIME");
    	mode = bundle.getInt("MODE");
		
		Intent wakeUpIntent = new Intent(AlarmService.this,AlarmActivity.class);
		wakeUpIntent.putExtra("SENSINGTIME", sensing_time_pos);
    	wakeUpIntent.putExtra("MODE", mode);
    	// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, and
    	// FLAG_ACTIVITY_NO_USER_ACTION marks the launch as not caused by the user.
    	wakeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							  Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(wakeUpIntent);
		stopSelf();
	}
}
