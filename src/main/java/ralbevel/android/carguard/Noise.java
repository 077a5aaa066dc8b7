/*
 * Runs a full-screen noise guard: a background thread reads 16-bit mono samples from the
 * microphone at 8000 Hz and flags any sample above a user-set threshold. A second thread counts
 * seconds and closes the activity once the chosen sensing time has passed. Detections go to a
 * Handler on the main thread. In guard mode the Handler lifts a black overlay, plays the warning
 * sound and flashes a lamp for about ten seconds, then posts a notification. In test mode the
 * Handler plays a short sound and shows a detection label. onDestroy clears the loop flags that
 * both threads poll, then releases the audio resources.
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
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class Noise extends Activity {
    /**
     * Index into sensing_time, read from the "SENSINGTIME" extra; it must be 0 to 4 or the timer
     * thread throws ArrayIndexOutOfBoundsException.
     */
    private int sensing_time_pos = 0;
    private boolean testflag = false;
	/**
	 * Limits in seconds, because the timer thread adds one per one-second sleep: 1800 is 30
	 * minutes and 10800 is three hours.
	 */
	private int[] sensing_time = {1800, 3600, 5400, 7200, 10800};
	
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	
	/**
	 * These flags are volatile because the worker threads poll them and onDestroy clears them from
	 * the main thread.
	 */
	private volatile boolean isRecording = false;
	private volatile boolean loopflag = false;
	/**
	 * Set while an alarm or test-sound thread runs, so further detections in that window start no
	 * second thread.
	 */
	private boolean soundflag = false;
	private boolean toggle = false;

    /**
     * Detection threshold in raw sample units; the default is half the bar range, 2500.
     */
    private int seek_max = 5000;
    private int volume = seek_max / 2;
	
	private AudioRecord audioRecord;
	private int audioBuf;
	private byte[] buffer;
	
	private LinearLayout mLinearLayoutBlack;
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
        
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mFrameLayout = new FrameLayout(this);
        mLinearLayoutBlack = new LinearLayout(this);

        mInflater =
         (LayoutInflater)   
         getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

        // The lamp layout goes in first and the black overlay second, so the overlay sits on top
        // and hides the lamp until the Handler removes it.
        mFrameLayoutLamp = (FrameLayout) mInflater.inflate(R.layout.warning_lamp, null, true);
        
        mLinearLayoutBlack.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mLinearLayoutBlack.setBackgroundColor(Color.BLACK);
        
        mFrameLayout.addView(mFrameLayoutLamp);
        mFrameLayout.addView(mLinearLayoutBlack);
        setContentView(mFrameLayout);
        
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp1);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp2);

        mImageView1 = (ImageView)mFrameLayoutLamp.findViewById(R.id.ImageView01);
        mImageView1.setImageBitmap(bitmap1);
        mTextView1 = (TextView)mFrameLayoutLamp.findViewById(R.id.perception);
        mTextView2 = (TextView)mFrameLayoutLamp.findViewById(R.id.status);
        mTextView2.setText(R.string.hearing);
        mTextView3 = (TextView)mFrameLayoutLamp.findViewById(R.id.seekbar1);
        
        
        SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // Restores the threshold saved by the seek bar listener, or keeps 2500 if none is saved.
        volume = settings.getInt("VOLUME", volume);
        
	    seekBar1 = (SeekBar)findViewById(R.id.SeekBar01);
	    seekBar1.setMax(seek_max);
	    // The bar shows the inverse of the threshold: a saved volume of 1000 appears as progress
	    // 4000.
	    seekBar1.setProgress(seek_max-volume);

	    seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	 
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	 
	        public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
	        	// Moving the bar right lowers the threshold, so quieter sounds trigger. Progress
	        	// 4500 gives 500.
	        	volume = seek_max-progress;
	        	SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	        	SharedPreferences.Editor editor = settings.edit();
	        	editor.putInt("VOLUME", volume);
	        	editor.commit();
	        }
	    });

        //messageから値を取り出す
        Bundle extras = getIntent().getExtras();
        if(extras != null){
    		testflag = extras.getBoolean("TEST");
    		sensing_time_pos = extras.getInt("SENSINGTIME");
        }
        
        soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        
        // Test mode removes the overlay, hides the lamp and keeps the controls visible for tuning.
        // Guard mode hides the controls and leaves the screen black.
        if(testflag){
        	SOUND = soundpool.load(this, R.raw.information, 1);
        	mFrameLayout.removeView(mLinearLayoutBlack);
            mImageView1.setVisibility(View.INVISIBLE);
        }
        else {
        	SOUND = soundpool.load(this, R.raw.warning3, 1);
        	seekBar1.setVisibility(View.INVISIBLE);
            mTextView1.setVisibility(View.INVISIBLE);
            mTextView2.setVisibility(View.INVISIBLE);
            mTextView3.setVisibility(View.INVISIBLE);
        }
                
        //マイク待ち受け開始
		int sampleRate = 8000;
	    isRecording = true;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		// The buffer is twice the platform minimum, and the byte array matches it, so each read
		// can fill up to audioBuf bytes.
		audioBuf = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		audioBuf *= 2;		
		audioRecord =  new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate,
				channelConfig, audioFormat, audioBuf);
		buffer = new byte[audioBuf];		//バッファ用意
		try{
			audioRecord.startRecording();	//	録音開始！
			new Thread(new Runnable() {
				public void run() {
					// Urgent-audio priority keeps reads frequent enough that the recorder does not
					// fall behind.
					Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
					while (isRecording) {
						audioRecord.read(buffer,0,audioBuf);
						for (int index = 0; index < audioBuf; index++)
						{
							// 16bitリトルエンディアンのサンプル値を閾値と比較
							if((buffer[index] & 0xFF)+buffer[index+1]*0x100 > volume) {
								Log.d("max > volume", "max > volume");
								Log.d("max > volume", String.valueOf((buffer[index] & 0xFF)+buffer[index+1]*0x100));
					        	// Test mode sends code 5 (label only); guard mode sends code 0
					        	// (full alarm).
					        	if (testflag) {
						        	mHandler.sendEmptyMessage(5);
					        	}
					        	else {
						        	mHandler.sendEmptyMessage(0);
					        	}
					        	// Stops scanning this buffer after the first loud sample and goes
					        	// back to reading.
					        	break;      
							}
							// Together with the loop's own increment, this steps two bytes per
							// pass, one sample at a time.
							index++;
						}
					}
				}
			}).start();
		}catch (IllegalStateException e){
			e.printStackTrace();
			// No microphone to listen on, so the guard screen says so and closes.
			Toast.makeText(this, R.string.microphone_error, Toast.LENGTH_LONG).show();
			// Closing here also ends the timer thread, since onDestroy clears loopflag.
			finish();
		}		

		loopflag = true;
		new Thread(new Runnable() {
			public void run() {
				int count = 0;	//センシング時間の管理用
				// Once the limit passes, finish is called on every tick until onDestroy clears
				// loopflag and the loop exits.
				while (loopflag) {
		        	try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			    	count++;
			    	if(count > sensing_time[sensing_time_pos]) {
			    		//時間経過終了処理
			    		Noise.this.finish();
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
    	// Tapping the notification opens CarGuard.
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
		// Uses a fixed id 0, so each alarm replaces the previous notification instead of adding
		// one.
		notificationManager.notify(0, notification);
    }
    
	/**
	 * Runs on the main thread and dispatches by code. 0 starts an alarm, 2 flashes the lamp, and 1
	 * ends the alarm. 5 shows a test detection and 6 clears its label.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == 0) {//マイクセンシング検知
            	if(!soundflag){
            		soundflag = true;
                	// Lifts the black overlay so the lamp shows during the alarm.
                	mFrameLayout.removeView(mLinearLayoutBlack);
            		new Thread(new Runnable() {
            			public void run() {
                        	// Each round plays the sound once and toggles the lamp four times, 250
                        	// ms apart. That gives about ten seconds and 40 toggles over the ten
                        	// rounds.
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
                			try{
    							// A further half-second pause before the guard re-arms.
    							Thread.sleep(500);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
                    		// soundflag is cleared before code 1 is sent, so a detection arriving
                    		// before the overlay returns can start a new alarm.
                    		soundflag = false;
		        			mHandler.sendEmptyMessage(1);
            			}
            		}).start();    	            		
            	}
        	}
        	else if (msg.what == 1){
        		setNotification();	//通知
        		// Puts the overlay back so the screen goes black again.
        		mFrameLayout.addView(mLinearLayoutBlack);
        	}
        	else if (msg.what == 2) {
            	// Alternates the two lamp bitmaps on each code-2 message to make the flashing
            	// effect.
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
    							// Keeps the detection label up for about one second, then code 6
    							// clears it.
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
		// Clearing these flags lets the recording and timer loops exit at their next check.
		isRecording = false;
		loopflag = false;
		soundpool.release();
		audioRecord.release();
		// Frees the lamp bitmaps; any flash message handled after this point would draw a recycled
		// bitmap.
		bitmap1.recycle();
		bitmap2.recycle();
        System.gc();

	}
}
