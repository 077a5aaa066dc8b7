/*
 * Full-screen activity that watches the accelerometer and raises an alarm when any axis moves away
 * from its recent median by more than a sensitivity threshold. Sensor callbacks feed three
 * ValueHolders and post numbered messages to a main-thread Handler. The Handler starts worker
 * threads that play a sound and post back to blink the lamp, restore the black cover and issue a
 * notification. With the TEST extra, the cover is removed and the seek bar is shown, and a
 * detection only beeps and shows a label. A separate timer thread finishes the activity once the
 * chosen sensing time has passed.
 */
package ralbevel.android.carguard;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 振動を検知して警告するアクティビティ
 */
public class Vibration extends Activity implements SensorEventListener {

	// 中央値の算出に使う要素数
	private static final int ELEMENT_COUNT = 30;
	
    public static final String SOFT_NAME				= "CarGuard";
    public static final String SOFT_NAME_DIRECTORY	 	= "/" + SOFT_NAME + "/";

	private SensorManager sensorManager;
	
	private int sensing_time_pos = 0;
	private boolean testflag = false;
	/**
	 * Read by the timer thread and cleared by onDestroy on the main thread, so it is volatile to
	 * make that change visible.
	 */
	private volatile boolean loopflag = false;
	
	/**
	 * Sensing limits in seconds, from 1800 (30 minutes) to 10800 (3 hours). The index comes from
	 * the SENSINGTIME extra and defaults to 0.
	 */
	private int[] sensing_time = {
		1800, 3600, 5400, 7200, 10800
	};
	
	private int left = 0;
	private int top  = 0;
	private int right  = 0;
	private int bottom = 0;
	
	// 各軸の検知フラグ
	private boolean x_axis = true;
	private boolean y_axis = true;
	private boolean z_axis = true;
	 
    private boolean flag = false;
    
    /**
     * Set on the main thread and cleared by the worker thread, so only one alarm or beep thread
     * runs at a time.
     */
    private boolean soundflag = false;
    private boolean toggle = false;
    
    // 加速度値の保持と中央値の取得を行うクラス
    private ValueHolder x;
    private ValueHolder y;
    private ValueHolder z;
    
    private int seek_max = 3000;
	/**
	 * Threshold in thousandths. onSensorChanged compares against vibration_sensitivity * 0.001, so
	 * the default 1500 means a 1.5 difference in accelerometer units.
	 */
	private int vibration_sensitivity = seek_max / 2;
 
    // アラームの回数
    private int alarm_count = 0;
    
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private ImageView mImageView1;

	private FrameLayout mFrameLayout;
    private LayoutInflater mInflater;
    private FrameLayout   mFrameLayoutLamp;
    private LinearLayout   mLinearLayoutBlack;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    
    /**
     * Sound ID returned by soundpool.load, chosen in onCreate by mode.
     */
    private int SOUND;
    private SeekBar seekBar1;
    private SoundPool soundpool;

    
    // メッセージ受信ハンドラ
    private Handler mHandler = new Handler() {

    	@Override
    	public void handleMessage(Message msg) {
        	// Code 0 is the normal-mode alarm, code 1 ends it, code 2 blinks the lamp, code 5 is
        	// the test-mode beep, and code 6 clears the test label.
        	if(msg.what == 0) {
        		// 音が鳴動中でなければ
        		if(soundflag == false) {
	        		// 音を鳴らすフラグをTrueに
	        		soundflag = true;
	        		// 黒い画面をフレームレイアウトから削除
	        		mFrameLayout.removeView(mLinearLayoutBlack);
	        		// Runs 10 cycles. Each cycle plays the sound once and posts four lamp toggles
	        		// 250 ms apart, so the alarm lasts about 10 seconds before code 1 is posted.
	        		new Thread(new Runnable() {
						@Override
						public void run() {
							for(int count = 0; count < 10; count++) {
								try {
							    	soundpool.play( SOUND , 1.0F, 1.0F, 0, 0, 1.0F);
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
							// The flag is cleared before posting code 1, so a detection arriving
							// after this point can start another alarm.
							soundflag = false;
							mHandler.sendEmptyMessage(1);
						}
            		}).start();
        		}
        	} else if(msg.what == 1) {
        		// 通知を発行
    			setNotification();
    			// 黒い画面を戻す
    			mFrameLayout.addView(mLinearLayoutBlack);
        	} else if(msg.what == 2) {
        		// Swaps between the two lamp bitmaps, so four toggles per second make the lamp
        		// blink twice a second.
        		if(toggle == true) {
        			mImageView1.setImageBitmap(bitmap1);
        		} else {
        			mImageView1.setImageBitmap(bitmap2);
        		}
        		toggle = !toggle;
        	} else if(msg.what == 5) {
        		// 音が鳴動中でなければ
        		if(soundflag == false) {
	        		// 音を鳴らすフラグをTrueに
	        		soundflag = true;
	        		mTextView1.setText(R.string.perception);
	        		// In test mode, one beep plays and the label stays for one second before code
	        		// 6 clears it.
	        		new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// 検知を知らせる音を鳴らす
						    	soundpool.play( SOUND , 1.0F, 1.0F, 0, 0, 1.0F);
						    	Thread.sleep(1000);
						    	mHandler.sendEmptyMessage(6);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							soundflag = false;
						}
            		}).start();
        		}
        	} else if(msg.what == 6) {
        		mTextView1.setText("");
        	}
     	}
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // フルスクリーンにする。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	// Makes the volume keys adjust the music stream that the SoundPool plays on.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);

        sensorManager 	 = (SensorManager) getSystemService(SENSOR_SERVICE);

        // フレームレイアウトを生成
		mFrameLayout = new FrameLayout(this);
		// リニアレイアウトを生成
		mLinearLayoutBlack = new LinearLayout(this);
		// インフレータを取得する
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// XMLからレイアウトを取得する
		mFrameLayoutLamp = (FrameLayout) mInflater.inflate(R.layout.warning_lamp, null, true);
		// リニアレイアウトを画面いっぱいの大きさに
    	mLinearLayoutBlack.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	// リニアレイアウトの背景色を黒に
    	mLinearLayoutBlack.setBackgroundColor(Color.BLACK);

		// フレームレイアウトにレイアウトを貼り付け
		mFrameLayout.addView(mFrameLayoutLamp);
		// Added after the lamp layout so it is drawn on top and hides the lamp until an alarm
		// removes it.
		mFrameLayout.addView(mLinearLayoutBlack);
		// フレームレイアウトをディスプレイにセット
		setContentView(mFrameLayout);
		
        bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp1);
        bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.lamp2);
        
        mImageView1  = (ImageView) mFrameLayoutLamp.findViewById(R.id.ImageView01);
        mImageView1.setImageBitmap(bitmap1);

		mTextView1 = (TextView) mFrameLayoutLamp.findViewById(R.id.perception);
		mTextView2 = (TextView) mFrameLayoutLamp.findViewById(R.id.status);
		mTextView2.setText(R.string.sense_of_touch);
		mTextView3 = (TextView) mFrameLayoutLamp.findViewById(R.id.seekbar1);
		
		// アプリケーションの設定を読み込む
		SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		vibration_sensitivity = settings.getInt("VIBRATION_SENSITIVITY", vibration_sensitivity);

        seekBar1 = (SeekBar)findViewById(R.id.SeekBar01);
        seekBar1.setMax(seek_max);
        // The bar is inverted: moving it right lowers the threshold and so makes detection more
        // sensitive. For example, progress 2000 gives sensitivity 1000, a threshold of 1.0.
        seekBar1.setProgress(seek_max - vibration_sensitivity);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        		vibration_sensitivity = seek_max - progress;
        		
        		SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putInt("VIBRATION_SENSITIVITY", vibration_sensitivity);
        		// Runs on every progress change, so the stored value always matches the last bar
        		// position.
        		editor.commit();		// アプリケーションの設定を書き込む
            }
        	@Override
        	public void onStartTrackingTouch(SeekBar seekBar) {  }
        	@Override
        	public void onStopTrackingTouch(SeekBar seekBar) {  }
        });

    	Bundle extras = getIntent().getExtras();

    	if (extras != null) {
    		testflag = extras.getBoolean("TEST");
    		// Without extras, test mode stays off and the index stays 0, giving 30 minutes.
    		sensing_time_pos = extras.getInt("SENSINGTIME");
    	}
        // サウンドプールを定義する
        soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        
        // Test mode uses the information sound and shows the tuning controls. Normal mode uses the
        // warning sound and hides them behind the black cover.
        if(testflag == true) {
	        SOUND = soundpool.load(this, R.raw.information, 1);
			mFrameLayout.removeView(mLinearLayoutBlack);
			mImageView1.setVisibility(View.INVISIBLE);
        } else {
    		SOUND = soundpool.load(this, R.raw.warning3, 1);
    		seekBar1.setVisibility(View.INVISIBLE);
    		mTextView1.setVisibility(View.INVISIBLE);
    		mTextView2.setVisibility(View.INVISIBLE);
    		mTextView3.setVisibility(View.INVISIBLE);
        }
        
        // 検知時間を過ぎたら終了する
        // onDestroy clears loopflag, which ends this loop within about a second.
        loopflag = true;
        // Counts roughly one second per pass. With index 0, finish is called after about 1801
        // seconds and again on each later pass until loopflag is cleared.
        new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				while(loopflag) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count++;
		        	if(count > sensing_time[sensing_time_pos]) {
		        		finish();
		        	}
				}
			}
        }).start();
    }
    
    /** 通知を発行します. */
    public void setNotification(){
    	 
    	// 通知回数をインクリメントします
    	alarm_count++;
    	 
    	// インテントを生成します
    	Intent intent = new Intent(this, CarGuard.class);
    	// PendingIntentを取得します
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	// サポートライブラリを使ってNotificationManagerオブジェクトを取得します
    	NotificationManagerCompat manager = NotificationManagerCompat.from(this);

    	// サポートライブラリを使ってNotificationオブジェクトを取得します
    	Notification notification = 
    			new NotificationCompat.Builder(this)
    							.setAutoCancel(true)					// 通知をタップすると自動的にキャンセルをする
    							.setContentTitle(getString(R.string.app_name))		// 通知のタイトルを設定します
    							.setContentText(alarm_count + getString(R.string.the__time))					// 通知のテキストを設定します
    							.setTicker(alarm_count + getString(R.string.the_time))				// 通知のTickerを設定します
    							.setSmallIcon(R.drawable.icon)		// アイコンリソースを指定します
    							.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon)) // 通知パネルの大きなアイコンを指定します
    							.setContentIntent(pendingIntent)		// 通知をタップしたときに意図するインテントを設定します
    							.build();

    	// NotificationManagerCompatを使って通知しています
    	manager.notify(0, notification);
    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// センサーの値が変わった時に呼び出されるメソッド
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 各軸の値と中央値との差が感度を超えたら検知
		float x1 = event.values[0];
		// Each axis adds its sample first, then compares it against a median that includes that
		// sample. For example, if the z median is 9.8 and a reading is 11.5, the difference 1.7
		// exceeds the 1.5 default threshold. One event can post up to three messages, and
		// soundflag keeps the extra ones from starting another alarm.
		x.add(x1);
		x1 = x1 - x.getMedian();
		if(Math.abs(x1) > vibration_sensitivity * 0.001 && x_axis) {
	        if(testflag == true) {
				mHandler.sendEmptyMessage(5);
	        } else {
				mHandler.sendEmptyMessage(0);
	        }
		}
		float y1 = event.values[1];
		y.add(y1);
		y1 = y1 - y.getMedian();
		if(Math.abs(y1) > vibration_sensitivity * 0.001 && y_axis) {
	        if(testflag == true) {
				mHandler.sendEmptyMessage(5);
	        } else {
				mHandler.sendEmptyMessage(0);
	        }
		}
		float z1 = event.values[2];
		z.add(z1);
		z1 = z1 - z.getMedian();
		if(Math.abs(z1) > vibration_sensitivity * 0.001 && z_axis) {
	        if(testflag == true) {
				mHandler.sendEmptyMessage(5);
	        } else {
				mHandler.sendEmptyMessage(0);
	        }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listenerの登録
		sensorManager.registerListener(this,							//SensorEventListener
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),	// センサの種類
				SensorManager.SENSOR_DELAY_FASTEST);					// センサの更新間隔

		// New holders on every resume, so the median baseline is rebuilt from empty after each
		// pause. The first sample is its own median, so it never triggers.
		x = new ValueHolder(ELEMENT_COUNT);
		y = new ValueHolder(ELEMENT_COUNT);
		z = new ValueHolder(ELEMENT_COUNT);
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Listenerの登録解除
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread's loop, so it no longer calls finish.
		loopflag = false;
		soundpool.release();	// サウンドプールの解放
		
		// Recycled after the activity is destroyed, when the lamp view no longer draws them.
		bitmap1.recycle();
		bitmap2.recycle();
		// System クラスの gc メソッドを呼び，メモリを解放する
		System.gc();
		
	}
	
   /**
    * アプリケーションの設定を保存するファイル名。
    */
    public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
}
