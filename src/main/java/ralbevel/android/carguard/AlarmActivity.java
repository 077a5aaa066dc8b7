/*
 * Runs the screen shown when a scheduled guard session begins. It reads the sensing-time index and
 * mode from its launch extras, wakes the screen and lifts the keyguard. It then starts the
 * Picture, Vibration or Noise activity for that mode. A background thread polls stop_flag once a
 * second. When the child activity returns or this activity is destroyed, the flag is set and the
 * thread releases the wake lock, restores the keyguard and finishes.
 */
package ralbevel.android.carguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.WindowManager;

@SuppressLint({ "HandlerLeak", "Wakelock" })
public class AlarmActivity extends Activity {

	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY ="/CarGuard/";
    private boolean stop_flag = false;
    private int sensing_time_pos = 0;
	private int mode=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);
		
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	    // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it lit
	    // briefly after release; only the watcher thread below releases the lock.
	    final WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
	    								   PowerManager.ACQUIRE_CAUSES_WAKEUP |
	    								   PowerManager.ON_AFTER_RELEASE, "PM TAG");
	    wl.acquire();
	    
	    KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
	    final KeyguardManager.KeyguardLock klock = km.newKeyguardLock("KM TAG");
	    klock.disableKeyguard();
	    
	    Bundle extras = getIntent().getExtras();
	    // Without extras the defaults stay: sensing-time index 0 and mode 1.
	    if (extras != null) {
	    	sensing_time_pos = extras.getInt("SENSINGTIME");
	    	mode = extras.getInt("MODE");
	    }
		
	    new Thread(new Runnable() {
			public void run() {
				// The flag is checked once a second, so cleanup can come up to a second after the
				// child activity returns.
				while (!stop_flag) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!stop_flag)mHandler.sendEmptyMessage(0);
				}
				wl.release();
				klock.reenableKeyguard();
				finish();
			}
	    }).start();
	    
		Intent intent = null;
		switch(mode) {
		case 1:
			intent = new Intent(AlarmActivity.this, Picture.class);
			break;
		case 2: 
			intent = new Intent(AlarmActivity.this, Vibration.class);
			break;
		case 3:
			intent = new Intent(AlarmActivity.this, Noise.class);
			break;
		default:
			break;
		}
		// TEST false runs the chosen activity as a real session, and request code 0 is what
		// onActivityResult checks for.
		intent.putExtra("TEST", false);
		intent.putExtra("SENSINGTIME", sensing_time_pos);
		startActivityForResult(intent, 0);
    }
	
	protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
		if (requestCode == 0) {
			// Any return from the child activity, whatever its result code, ends the session.
			stop_flag = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop_flag = true;
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			}
		}
	};
}
