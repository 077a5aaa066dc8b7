/*
 * Drives the main screen where a guard session is set up and scheduled. Radio buttons pick the
 * mode (1 Picture, 2 Vibration, 3 Noise), and a spinner picks a session-length index that is saved
 * to preferences at once. The first button works in two steps: one press opens a time picker that
 * sets start_time, and the next schedules a wake-up alarm broadcast to AlarmReceiver with the
 * index and mode, posts a toast of start and end times, and closes the screen. The test button
 * opens the chosen mode's activity directly with TEST true, and another button opens Help.
 */
package ralbevel.android.carguard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class CarGuard extends Activity {

	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY ="/CarGuard/";

	private ProgressDialog mProgressDialog;
	private Toast mToast;
	private ImageView mImageView;

	private AdView mAdView;

	private long start_time = 0;
	private Button button01;
	private Button button02;
	private Button button03;
	private Button button04;
	private Button button05;
	private Button button06;
	private boolean start_setflag = false;
	private Spinner mSpinner3;
	String voice_name = "";

	private int step = 0;
	private int position = 0;
	private boolean endless = false;
	/**
	 * Session lengths in seconds, indexed by spinner position: 30 min, 1 h, 1 h 30, 2 h and 3 h.
	 */
	private int[] sensing_time = {
			30*60,
			60*60,
			90*60,
			120*60,
			180*60
	};
	private int quality[] = {
			50,
			60,
			70,
			80,
			90
	};
	/**
	 * Selected mode, 1 to 3, sent as the MODE extra and mapped to the same activities here and in
	 * AlarmActivity.
	 */
	private int mode=1;
	private RadioButton radio1,radio2,radio3;

	private int hour;
	private int minute;
	private int sensingtime;
	private int count;
	private long time;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.main);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();
		mAdView.loadAd(adRequest);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.icon);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
		// Restores the spinner position saved by its listener, or 0 on first launch.
		sensingtime = settings.getInt("SENSINGTIME", 0);
		count = settings.getInt("LINK_COUNT", 0);

		// LINK_COUNT steps through 0..9, once per launch, so a stored 9 becomes 0.
		count++;
		if (count > 9) count = 0;

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("LINK_COUNT", count);
		editor.commit();

		mImageView = (ImageView)findViewById(R.id.ImageView01);
		mImageView.setImageResource(R.drawable.carguard);

		button01 = (Button) findViewById(R.id.Button01);
		button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Scheduling and testing both need external storage; the helper below returns null
				// unless storage is mounted.
				if (getExternalStorageDirectory() == null) {
					Toast.makeText(CarGuard.this, R.string.sdcard_info, Toast.LENGTH_LONG).show();
				} else {
					final Calendar calendar = Calendar.getInstance();
					switch (step) {
					case 0:
						// start_time begins as now in milliseconds, and the picker listener adds
						// the offset from the hour and minute read at this same moment.
						start_time = System.currentTimeMillis();
						hour = calendar.get(Calendar.HOUR_OF_DAY);
						minute = calendar.get(Calendar.MINUTE);

						TimePickerDialog startdialog = new TimePickerDialog(CarGuard.this, new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int pickerhour, int pickerminute) {

								// Adds the offset from now to the picked time. A picked time
								// earlier than now means tomorrow. For example, now 22:40:30 and
								// pick 06:15: -25 min - 16 h + 24 h = +7 h 35 min, giving
								// 06:15:30.
								start_time += (pickerminute - minute)*60*1000;
								start_time += (pickerhour - hour)*60*60*1000;
								if (pickerhour < hour || pickerhour == hour && pickerminute < minute)start_time += 24*60*60*1000;
								// Truncates to the whole minute, so the 06:15:30 above becomes
								// 06:15:00.
								start_time -= start_time % 60000;
								start_setflag = true;
							}
						}, hour, minute, true);
						startdialog.show();
						// The label changes at once, even if the picker is cancelled; the second
						// press then checks start_setflag.
						button01.setText(R.string.start);
						step++;
						break;

					case 1:
						if (start_setflag) {
							calendar.setTimeInMillis(start_time);

							// The receiver gets the spinner position rather than seconds and
							// forwards both extras unchanged to AlarmService.
							Intent intent = new Intent(CarGuard.this, AlarmReceiver.class);
							intent.putExtra("SENSINGTIME", mSpinner3.getSelectedItemPosition());
							intent.putExtra("MODE", mode);
							// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent,
							// and AlarmManager.set replaces an alarm already set for it, so
							// scheduling again moves the single pending session.
							PendingIntent sender = PendingIntent.getBroadcast(CarGuard.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
							am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

							// The toast message is queued before finish(), and the handler builds
							// the toast on the application context, so it can still show after the
							// screen closes.
							mHandler.sendEmptyMessage(0);
							finish();
						} else {
							// A second press with no picked time goes back to the first step.
							Toast.makeText(CarGuard.this, R.string.no_set_of_time, Toast.LENGTH_LONG).show();
							button01.setText(R.string.set_of_time);
							step = 0;
						}
						break;
					}
				}
			}
		});

		button03 = (Button) findViewById(R.id.Button03);
		button03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (getExternalStorageDirectory() == null) {
					Toast.makeText(CarGuard.this, R.string.sdcard_info, Toast.LENGTH_LONG).show();
				} else {
					new Thread(new Runnable() {
						public void run() {
							// Test runs start the mode's activity with TEST true and request code
							// 0, and pass no sensing time.
							Intent intent = null;
							switch(mode) {
							case 1:
								intent = new Intent(CarGuard.this, Picture.class);
								break;
							case 2:
								intent = new Intent(CarGuard.this, Vibration.class);
								break;
							case 3:
								intent = new Intent(CarGuard.this, Noise.class);
								break;
							}
							intent.putExtra("TEST", true);
							startActivityForResult(intent, 0);
						}
					}).start();
				}
			}
		});

		button06 = (Button) findViewById(R.id.Button06);
		button06.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarGuard.this, Help.class);
				startActivityForResult(intent, 0);
			}
		});

		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

				// Compares the checked id with the three buttons; any other id leaves mode
				// unchanged.
				if ( radio1.getId() == checkId) {
					mode = 1;
				} else if(radio2.getId() == checkId) {
					mode = 2;
				} else if(radio3.getId() == checkId) {
					mode = 3;
				}
			}
		});

		mSpinner3 = (Spinner) findViewById(R.id.Spinner03);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The order must match sensing_time, because the selected position indexes that array.
		String[] strs3={
				(String) getText(R.string.sensing_time_30),
				(String) getText(R.string.sensing_time_1h),
				(String) getText(R.string.sensing_time_1h30),
				(String) getText(R.string.sensing_time_2h),
				(String) getText(R.string.sensing_time_3h)};
		for (int i = 0;i < strs3.length;i++) {adapter3.add(strs3[i]);}
		mSpinner3.setAdapter(adapter3);
		mSpinner3.setSelection(sensingtime);
		mSpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Each selection is committed at once, so the next launch restores it through the
				// read in onCreate.
				sensingtime = pos;
				SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("SENSINGTIME", sensingtime);
				editor.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Asks for both permissions together when either one is missing, with request code 200.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{

			ActivityCompat.requestPermissions(this,
					new String[]{
							android.Manifest.permission.CAMERA,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					REQUEST_CAMERA_PERMISSION);
		}
	}
	private static final int REQUEST_CAMERA_PERMISSION = 200;

	public static File getExternalStorageDirectory() {
		String state = Environment.getExternalStorageState();

		// MEDIA_MOUNTED is "mounted", so contains also accepts "mounted_ro", a read-only mount.
		if (!state.contains(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		return Environment.getExternalStorageDirectory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				final Calendar calendar2 = Calendar.getInstance();
				calendar2.setTimeInMillis(start_time);
				int start_hour = calendar2.get(Calendar.HOUR_OF_DAY);
				int start_minute = calendar2.get(Calendar.MINUTE);
				// End time is start plus the selected length, e.g. start 06:15 at position 1 adds
				// 3600 s, giving 07:15; Calendar handles rollover past midnight.
				calendar2.setTimeInMillis(start_time + sensing_time[mSpinner3.getSelectedItemPosition()] * 1000);
				int end_hour = calendar2.get(Calendar.HOUR_OF_DAY);
				int end_minute = calendar2.get(Calendar.MINUTE);

				// Any earlier toast from this screen is cancelled before the new one shows.
				if (mToast != null) mToast.cancel();
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast,null);
				ImageView image = (ImageView)layout.findViewById(R.id.imageview);
				image.setImageResource(R.drawable.icon);

				TextView tv1 = (TextView)layout.findViewById(R.id.TextView01);
				TextView tv2 = (TextView)layout.findViewById(R.id.TextView02);
				TextView tv3 = (TextView)layout.findViewById(R.id.TextView03);
				TextView tv4 = (TextView)layout.findViewById(R.id.TextView04);
				TextView tv5 = (TextView)layout.findViewById(R.id.TextView05);
				tv1.setText(getText(R.string.time_of_onset));
				tv2.setText(String.format("%02d:%02d",start_hour, start_minute));
				tv3.setText(getText(R.string.termination_time));
				tv4.setText(String.format("%02d:%02d",end_hour, end_minute));
				tv5.setText(getText(R.string.app_name));
				if (mToast != null) mToast.cancel();
				mToast = new Toast(getApplicationContext());
				mToast.setDuration(Toast.LENGTH_LONG);
				mToast.setView(layout);
				mToast.show();
			} else if (msg.what == 1) {
				mProgressDialog.dismiss();
			}
		}
	};
}
