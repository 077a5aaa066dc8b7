/*
 * Runs a camera-based guard screen. A cs view sits under the warning-lamp layout and reports
 * detections through sensed(), which posts to a main-thread Handler. The Handler either runs a
 * ten-second flashing alarm with sound and a notification, or, in test mode, plays a short sound
 * and shows a label. A background thread hands cs its sensitivity, waits two seconds and calls
 * cs.test(). It then counts seconds and closes the activity once the chosen time has passed and
 * cs.getPerception() is false. onDestroy clears the loop flag and stops cs.
 */
package ralbevel.android.carguard;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public class Picture extends Activity {
    private int sensing_time_pos = 0;
    private boolean testflag = false;
    /**
     * Polled by the timer thread and cleared in onDestroy, so it is volatile.
     */
    private volatile boolean recorderflag = false;
	/**
	 * Limits in seconds, indexed by sensing_time_pos, which must be 0 to 4.
	 */
	private int[] sensing_time = {1800, 3600, 5400, 7200, 10800};
	
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	
	private boolean toggle = false;

    /**
     * The sensitivity range is 0 to 500, defaulting to 250.
     */
    private int seek_max = 500;
    private int picture_sensitivity = seek_max / 2;
    
	private CameraSenser cs;
	private FrameLayout mFrameLayoutLamp;
	private LayoutInflater mInflater; 
	private ImageView mImageView1;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private SeekBar seekBar1;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private int SOUND;
	private SoundPool soundpool;
	private FrameLayout mFrameLayout;
	private boolean soundflag = false;
	private int alarm_count = 0; 

	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY = "/"+SOFT_NAME+"/";
	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mFrameLayout = new FrameLayout(this);

        mInflater =
         (LayoutInflater)   
         getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

        mFrameLayoutLamp = (FrameLayout) mInflater.inflate(R.layout.warning_lamp, null, true);
        
        // cs is added first, so the lamp layout draws over it.
        cs = new CameraSenser(this);

        mFrameLayout.addView(cs);
        mFrameLayout.addView(mFrameLayoutLamp);
        setContentView(mFrameLayout);

        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp1);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp2);
        mImageView1 = (ImageView)mFrameLayoutLamp.findViewById(R.id.ImageView01);
        mTextView1 = (TextView)mFrameLayoutLamp.findViewById(R.id.perception);
        mTextView2 = (TextView)mFrameLayoutLamp.findViewById(R.id.status);
        mTextView2.setText(R.string.sight);
        mTextView3 = (TextView)mFrameLayoutLamp.findViewById(R.id.seekbar1);
                
        SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        picture_sensitivity = settings.getInt("PICTURE_SENSITIVITY", picture_sensitivity);
        
	    seekBar1 = (SeekBar)findViewById(R.id.SeekBar01);
	    seekBar1.setMax(seek_max);
	    // The bar is inverted as in the volume control: a stored 100 shows as progress 400.
	    seekBar1.setProgress(seek_max-picture_sensitivity);
	    seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	 
	        public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	        	picture_sensitivity = seek_max-progress;
	        	SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	        	editor.putInt("PICTURE_SENSITIVITY", picture_sensitivity);
	        	editor.commit();
	        	// Each change goes to cs right away, as well as to preferences.
	        	cs.sensitivity(picture_sensitivity);
	        }
	    });
	    
        //messageから値を取り出す
        Bundle extras = getIntent().getExtras();
        if(extras != null){
    		testflag = extras.getBoolean("TEST");
    		sensing_time_pos = extras.getInt("SENSINGTIME");
        }
        
        soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Test mode hides the lamp and keeps the controls visible. Guard mode hides the controls.
        if(testflag){
        	SOUND = soundpool.load(this, R.raw.information, 1);
            mImageView1.setVisibility(View.INVISIBLE);
        }
        else {
        	SOUND = soundpool.load(this, R.raw.warning3, 1);
        	seekBar1.setVisibility(View.INVISIBLE);
            mTextView1.setVisibility(View.INVISIBLE);
            mTextView2.setVisibility(View.INVISIBLE);
            mTextView3.setVisibility(View.INVISIBLE);
        }
                
        // Passes this activity to cs; sensed() is the entry point available for its detections.
        cs.setClass(this);
        
		recorderflag = true;
		new Thread(new Runnable() {
			public void run() {
				// Hands cs the stored sensitivity, waits two seconds, then calls cs.test() before
				// counting starts.
				cs.sensitivity(picture_sensitivity);
	        	try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

	        	cs.test();

				int count=0;
				while (recorderflag) {
		        	try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			    	count++;
			    	// The close is put off while cs.getPerception() returns true. After that,
			    	// finish is called on each tick until recorderflag is cleared.
			    	if(count > sensing_time[sensing_time_pos] && !cs.getPerception()) {
			    		//時間経過終了処理
			    		Picture.this.finish();
			    	}
				}
			}
		}).start();
	}

    /**
     * show notification
     */
    public void setNotification(){
    	// Counts the alarms raised by this activity instance; the count is put in front of the
    	// notification text.
    	alarm_count++;	//アラーム回数カウントアップ
       	Intent intent = new Intent(this, CarGuard.class);
    	PendingIntent pendingIntent = PendingIntent.getActivity(
    		      this, 0, intent, 0);
		NotificationManagerCompat notificationManager =NotificationManagerCompat.from(this);
		Notification notification = new  NotificationCompat.Builder(this)
		                .setAutoCancel(true)
		                .setContentTitle(getString(R.string.app_name))
		                .setContentText(alarm_count+getString(R.string.the__time))
                        .setTicker(alarm_count+getString(R.string.the_time))
                        .setSmallIcon(R.drawable.icon)
		                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                        .setContentIntent(pendingIntent)
		                .build();
		// A fixed id 0 means each alarm replaces the earlier notification.
		notificationManager.notify(0, notification);
    }

    /**
     * Goes through the Handler so that view changes happen on the main thread whatever thread
     * calls this. It sends code 5 in test mode and 0 otherwise.
     */
    protected void sensed() {
    	if(testflag)
        	mHandler.sendEmptyMessage(5);
    	else
        	mHandler.sendEmptyMessage(0);
	}

	
	/**
	 * Message codes match the microphone guard: 0 alarm, 1 end, 2 flash, 5 test detection, 6 clear
	 * label.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == 0) {//カメラセンシング検知
            	if(!soundflag){
            		soundflag = true;
                	// Shows the lamp for the alarm; code 1 hides it again.
                	mImageView1.setVisibility(View.VISIBLE);
            		new Thread(new Runnable() {
            			public void run() {
                        	// Ten rounds of one sound and four 250 ms flashes, about ten seconds
                        	// in all.
                        	for(int i=0; i<10; i++){	//10秒間の警告音
                        		try{
                            		soundpool.play(SOUND, 1.0F, 1.0F, 0, 0, 1.0F);
        							Thread.sleep(250);
        		        			mHandler.sendEmptyMessage(2);
        							Thread.sleep(250);
        		        			mHandler.sendEmptyMessage(2);
        							Thread.sleep(250);
        		        			mHandler.sendEmptyMessage(2);
        							Thread.sleep(250);
        		        			mHandler.sendEmptyMessage(2);
        						} catch (InterruptedException e) {
        							e.printStackTrace();
        						}
                        	}
                    		// Re-arms as soon as the last round ends, then code 1 posts the
                    		// notification.
                    		soundflag = false;
		        			mHandler.sendEmptyMessage(1);
            			}
            		}).start();    	            		
            	}
        	}
        	else if (msg.what == 1){
        		setNotification();	//通知
            	mImageView1.setVisibility(View.INVISIBLE);
        	}
        	else if (msg.what == 2) {
            	if(toggle) {
            		mImageView1.setImageBitmap(bitmap1);
            	}
            	else{
            		mImageView1.setImageBitmap(bitmap2);
            	}
            	toggle = !toggle;
            }
        	else if (msg.what == 5) {//警告いらないテストの場合
            	if(!soundflag){
            		soundflag = true;
                	mTextView1.setText(R.string.perception);
            		new Thread(new Runnable() {
            			public void run() {
                        	try{
                        		soundpool.play(SOUND, 1.0F, 1.0F, 0, 0, 1.0F);
    							// Keeps the detection label about one second before code 6 clears
    							// it.
    							Thread.sleep(1000);
    		        			mHandler.sendEmptyMessage(6);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
                    		soundflag = false;
            			}
            		}).start();    	            		
            	}
        	}
        	else if (msg.what == 6) {//検知表示を消す
                mTextView1.setText("");
        	}
         }
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer loop; then frees sounds and bitmaps and calls cs.stop().
		recorderflag = false;
		soundpool.release();
		bitmap1.recycle();
		bitmap2.recycle();
		cs.stop();
        System.gc();

	}
}
