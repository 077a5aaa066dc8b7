/*
 * Watches the camera preview for motion and reports it, in test mode, to a Picture activity, and
 * otherwise as a one-time perception toast. surfaceChanged picks a preview size, starts the
 * preview and posts message 2, after which a background loop calls wholeSearch every 100 ms while
 * searchflag holds. onPreviewFrame stores each frame in base_data, and wholeSearch compares
 * sampled bytes of it with old_data, the samples kept from the previous pass. start, stop and
 * surfaceDestroyed clear searchflag to end the loop. The camera error path and test reports call
 * mClass, so setClass has to run first.
 */
package ralbevel.android.carguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

@SuppressLint("HandlerLeak")
public class CameraSenser extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

	public static final String PREFERENCES_FILE_NAME = "PreferencesFile";
	public static final String SOFT_NAME = "CarGuard";
	public static final String SOFT_NAME_DIRECTORY = "/CarGuard/";
	byte base_data[];

	private SurfaceHolder holder;
	private Camera        camera;
	private byte[] old_data;
	private String[] preview_size_data;

	private int w = 240;
	private int h = 160;
	int count = 0;
	private boolean recordeflag = false;
	boolean endless = false;
	/**
	 * Limit on how far the count of changed samples may move between passes; sensitivity(int)
	 * stores its argument plus one.
	 */
	private int sensitivity = 250;
	int search_count = 0;
	private boolean searchflag = false;
	int out_count = 1000;
	private boolean perceptionflag = false;
	private boolean threadflag = false;
	private boolean testflag = false;
	/**
	 * Time of the last sensed() report, so reports come at most once per second.
	 */
	private long interval_time = 0;
	long time;

	Picture mClass = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if ( ! testflag ) Toast.makeText(context, R.string.ended, Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				// Waits 500 ms so frames can arrive, then loops on a second thread that re-checks
				// searchflag after each sleep, so a cleared flag stops it without another pass.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Thread(new Runnable() {
							public void run() {
								while (searchflag) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (searchflag) wholeSearch();
								}
							}
						}).start();
					}
				}).start();
			}else if (msg.what == 3) {
				Toast.makeText(context, R.string.perception, Toast.LENGTH_LONG).show();
			}
		}
	};
	Context context;

	public CameraSenser(Context context){
		super(context);
		this.context = context;
		initialize();
	}

	public CameraSenser(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public void wholeSearch() {
		int local_count = 0;
		int mabiki = 4;

		// Samples every mabiki-th row and column, e.g. 60 rows of 80 bytes, or 4800 samples, at
		// 320 × 240; in the default NV21 preview format the first w*h bytes are brightness values.
		for (int i = 0; i < h * w; i += w*mabiki) {
			for (int j = 0; j < w; j += mabiki) {
				// Comparisons run on the signed bytes, -128..127.
				byte check = base_data[i +j];
				// A sample counts as changed when it moved by 10 or more since the last pass; its
				// new value is then kept for the next pass.
				if (old_data[i +j] <= check - 10 || old_data[i +j] >= check + 10) {
					local_count ++;
				}
				old_data[i +j] = check;
			}
		}

		// Fires when the change count moves by at least the threshold, e.g. previous count 40 and
		// threshold 251: a new count of 291 or more fires, while a drop fires only from a previous
		// count of 251 or more.
		if (local_count <= search_count - sensitivity || local_count >= search_count + sensitivity) {
			if (searchflag) {
				if (testflag && System.currentTimeMillis() - interval_time > 1000) {
					mClass.sensed();
					interval_time = System.currentTimeMillis();
				}
			} else if (! perceptionflag && ! testflag) {
				perceptionflag = true;
				mHandler.sendEmptyMessage(3);
				out_count = count - 30;
				if (out_count < 0) out_count += 250;
			}
		}
		search_count = local_count;

	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		base_data = data;
	}

	private void initialize() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Camera.open() returns null when there is no back-facing camera, so the first camera
			// by index is tried instead.
			if (camera == null) {
				camera = Camera.open(0);
			}
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
		}
		catch (Exception e) {
			// The camera is busy or not permitted, so the guard screen cannot watch and closes.
			Toast.makeText(context, R.string.camera_error, Toast.LENGTH_LONG).show();
			mClass.finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) return;
		String str = "";
		Camera.Parameters camera_parameters = camera.getParameters();
		List<Camera.Size> mSupportedPreviewSizes = camera_parameters.getSupportedPreviewSizes();
		for (int num = 0; num < mSupportedPreviewSizes.size();num++) {
			str += String.valueOf(mSupportedPreviewSizes.get(num).width) + " × " + String.valueOf(mSupportedPreviewSizes.get(num).height) + ",";
		}

		sort(str);

		// After sort, the first entry is the smallest-area size at least 320 pixels wide.
		w = getwidthSize(preview_size_data[0]);
		h = getheightSize(preview_size_data[0]);

		camera_parameters = camera.getParameters();
		camera_parameters.setPreviewSize(w, h);
		camera.setParameters(camera_parameters);
		old_data = new byte[w * h];
		camera.startPreview();
		searchflag = true;

		mHandler.sendEmptyMessage(2);
	}

	public void sort(String str) {
		String min_str;
		String[] splitdata = str.split(",");
		int num = 0;

		for (int count = 0; splitdata.length - 1 > count; count ++) {
			for (int i = 0; splitdata.length - 1 > i; i ++) {
				if (getwidthSize(splitdata[i]) * getheightSize(splitdata[i]) >=
					getwidthSize(splitdata[i + 1]) * getheightSize(splitdata[i + 1])) {
					min_str = splitdata[i];
					splitdata[i] = splitdata[i + 1];
					splitdata[i + 1] = min_str;
				}
			}
		}

		// Drops the leading entries narrower than 320 pixels, e.g. "176 × 144,320 × 240,640 × 480"
		// keeps the last two.
		int min = 320;
		for (int i = 0;splitdata.length > i;i++) {
			if (getwidthSize(splitdata[i]) >= min) {
				break;
			} else {
				num += 1;
			}
		}

		preview_size_data = new String[splitdata.length - num];
		for (int i = 0;splitdata.length - num > i;i++) {
			preview_size_data[i] = splitdata[i + num];
		}
	}

	public int getwidthSize(String str) {
		// Minus one skips the space before the sign: "320 × 240" has the sign at 4, so the width
		// is the text before index 3; the height parse skips the sign and its space.
		int pos = str.indexOf("×")- 1;
		return Integer.valueOf(str.substring(0,pos));
	}

	public int getheightSize(String str) {
		int pos = str.indexOf("×");

		return Integer.valueOf(str.substring(pos + 2, str.length()));
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) return;
		camera.stopPreview();
		camera.setPreviewCallback(null);
		camera.release();
		camera = null;
		recordeflag = false;
		searchflag = false;
	}

	public void start(){
		if (! recordeflag) {
			recordeflag = true;
			searchflag = false;
			mHandler.sendEmptyMessage(1);
		}
	}

	public void test() {
		if (! recordeflag) {
			testflag = true;
		}
	}

	public void stop() {
		if (recordeflag) {
			recordeflag = false;
			searchflag = false;
			mHandler.sendEmptyMessage(0);
		}
	}

	public void sensitivity(int sensitivity) {
		// Because one is added, a change of exactly the given amount does not fire.
		this.sensitivity = sensitivity + 1;
	}

	public void setClass(Picture aClass) {
		mClass = aClass;
	}

	public Boolean getPerception() {
		return perceptionflag;
	}

}
