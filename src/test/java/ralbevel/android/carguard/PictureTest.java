/*
 * Tests the camera guard. Picture holds a CameraSenser surface view in its frame, and the test
 * plays Android's part by calling the SurfaceHolder callbacks itself and by pushing preview frames
 * through the camera shadow. Each frame is a zeroed byte array of width*height*3/2 bytes, with
 * chosen sampled bytes set to a value to make a change. After a first blank frame and a wait of
 * about 2.2 s, the tests check the test-mode detection, the alarm-mode lamp and notification, the
 * choice of preview size, and the slider threshold and its saving. They also check that the timer
 * ends on an early close and that a senser built from attributes shows its toast.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static ralbevel.android.carguard.GuardScreens.assertAlarm;
import static ralbevel.android.carguard.GuardScreens.assertPlayed;
import static ralbevel.android.carguard.GuardScreens.frame;
import static ralbevel.android.carguard.GuardScreens.perception;
import static ralbevel.android.carguard.GuardScreens.waitAndIdle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The camera guard, Picture with CameraSenser, fed frames through the camera shadow. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	private ActivityController<Picture> controller;
	private Picture picture;
	private CameraSenser senser;
	private Camera camera;

	/** Opens Picture as CarGuard or AlarmActivity does, and does Android's part for its surface. */
	private void open(boolean test, String previewSizes) {
		controller = GuardScreens.open(Picture.class, test);
		picture = controller.get();
		// The senser is child 0 of the frame. surfaceCreated opens the camera, which is then read
		// from the senser's private field.
		senser = (CameraSenser) frame(picture).getChildAt(0);
		senser.surfaceCreated(senser.getHolder());
		camera = ReflectionHelpers.getField(senser, "camera");
		// This replaces the preview sizes the shadow reports before surfaceChanged runs, so the
		// senser picks its size from this list.
		if (previewSizes != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.set("preview-size-values", previewSizes);
			camera.setParameters(parameters);
		}
		senser.surfaceChanged(senser.getHolder(), PixelFormat.RGBA_8888, 640, 480);
		shadowOf(Looper.getMainLooper()).idle();
		// A blank first frame gives the later frames something to be compared against.
		deliver(0, 0);
	}

	/** Sends a preview frame whose first {@code changed} sampled bytes hold value. */
	private void deliver(int changed, int value) {
		// Frames are sized from the preview size that was actually chosen. 320x240 gives 115200
		// bytes: one full plane of 76800 bytes plus half that again.
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// The sampled bytes are every 4th byte of every 4th row. Sample i sits at row (i /
		// (width/4))*4 and column (i % (width/4))*4. For width 320 there are 80 samples per row,
		// so i = 85 lands at 1*320*4 + 5*4 = 1300.
		for (int i = 0; i < changed; i++) data[(i / (size.width / 4)) * size.width * 4 + (i % (size.width / 4)) * 4] = (byte) value;
		shadowOf(camera).invokePreviewCallback(data);
	}

	@After
	public void close() {
		// The surface is destroyed before the activity, as Android orders it. Both checks allow
		// for tests that already closed the screen.
		if (senser != null) senser.surfaceDestroyed(senser.getHolder());
		if (controller != null) controller.pause().stop().destroy();
	}

	@Test
	public void framesThatChangeGiveADetectionInTestMode() throws Exception {
		open(true, null);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.SeekBar01).getVisibility());
		waitAndIdle(2200);
		assertEquals("", perception(picture));

		// 4800 sampled bytes go from 0 to 100 against the blank frame before.
		deliver(4800, 100);
		waitAndIdle(400);
		assertEquals(picture.getString(R.string.perception), perception(picture));
		waitAndIdle(1300);
		assertPlayed(picture, R.raw.information);
		assertEquals("", perception(picture));
	}

	@Test
	public void framesThatChangeFlashTheLampThenNotifyInAlarmMode() throws Exception {
		open(false, null);
		ImageView lamp = (ImageView) picture.findViewById(R.id.ImageView01);
		waitAndIdle(2200);

		// The second round sends an all-zero frame. It differs from the 100s of the first round,
		// so it is also a change, and the notification should count 2.
		for (int alarm = 1; alarm <= 2; alarm++) {
			deliver(alarm == 1 ? 4800 : 0, 100);
			waitAndIdle(400);
			assertAlarm(picture, () -> lamp.getVisibility() == View.VISIBLE, alarm);
		}
	}

	@Test
	public void previewSizeIsTheSmallestAtLeast320Wide() {
		// 176x144 is narrower than 320, and 352x288 is the smallest of the rest.
		open(true, "800x600,176x144,640x480,352x288");
		Camera.Size size = camera.getParameters().getPreviewSize();
		assertEquals(Arrays.asList(352, 288), Arrays.asList(size.width, size.height));
	}

	@Test
	public void changesBelowTheSliderThresholdGiveNothingAndTheSliderIsSaved() throws Exception {
		open(true, "320x240");
		waitAndIdle(2200);
		// 100 changed bytes are expected to stay under the default threshold.
		deliver(100, 100);
		waitAndIdle(400);
		assertEquals("", perception(picture));

		((SeekBar) picture.findViewById(R.id.SeekBar01)).setProgress(450);
		// A progress of 450 is stored as 50. Then the zero frame, which undoes the same 100 bytes,
		// is expected to trigger.
		assertEquals(50, picture.getSharedPreferences(Picture.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
				.getInt("PICTURE_SENSITIVITY", -1));
		deliver(0, 0);
		waitAndIdle(400);
		assertEquals(picture.getString(R.string.perception), perception(picture));

		close();
		open(true, null);
		assertEquals(450, ((SeekBar) picture.findViewById(R.id.SeekBar01)).getProgress());
	}

	@Test
	public void closingInTheFirstTwoSecondsEndsTheTimer() throws Exception {
		open(true, null);
		close();
		// Nulled so @After doesn't repeat the close. After 2.5 s, no thread may be running code in
		// a nested class of Picture.
		senser = null;
		controller = null;
		Thread.sleep(2500);
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) assertFalse(frame.getClassName().startsWith(Picture.class.getName() + "$"));
		}
	}

	@Test
	public void aSenserInflatedFromALayoutShowsItsToast() {
		// The AttributeSet constructor is the one layout inflation uses. A start followed by a
		// stop should toast the "ended" text.
		CameraSenser inflated = new CameraSenser(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		inflated.start();
		inflated.stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(inflated.getContext().getString(R.string.ended), ShadowToast.getTextOfLatestToast());
	}
}
