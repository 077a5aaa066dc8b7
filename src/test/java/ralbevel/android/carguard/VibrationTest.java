/*
 * Tests the vibration guard with an accelerometer added to the Robolectric sensor manager. Events
 * are sent straight to the registered listeners. Each shake sends ten steady readings, then one
 * that strays on chosen axes, and waits 100 ms. The tests check listener registration, the
 * test-mode detection and how it clears, the alarm-mode lamp and notification, and the per-axis
 * threshold that the slider sets and saves as VIBRATION_SENSITIVITY.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralbevel.android.carguard.GuardScreens.assertAlarm;
import static ralbevel.android.carguard.GuardScreens.assertPlayed;
import static ralbevel.android.carguard.GuardScreens.frame;
import static ralbevel.android.carguard.GuardScreens.perception;
import static ralbevel.android.carguard.GuardScreens.waitAndIdle;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The vibration guard, fed samples through the accelerometer shadow. */
@RunWith(RobolectricTestRunner.class)
public class VibrationTest {

	private Sensor accelerometer;
	private ActivityController<Vibration> controller;
	private Vibration vibration;

	@Before
	public void addAccelerometer() {
		// Added before each test, so the activity finds an accelerometer when it registers.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(accelerometer);
	}

	@After
	public void close() {
		// Tears down in lifecycle order, whenever a test has opened the screen.
		if (controller != null) controller.pause().stop().destroy();
	}

	private SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private void open(boolean test) {
		controller = GuardScreens.open(Vibration.class, test);
		vibration = controller.get();
	}

	/** Ten steady samples, then one that strays from them by dx, dy and dz; waits for what it gives. */
	private void shake(float dx, float dy, float dz) throws InterruptedException {
		// The steady baseline is x 0.1, y 0.2, z 9.8.
		for (int i = 0; i < 10; i++) send(0.1f, 0.2f, 9.8f);
		send(0.1f + dx, 0.2f + dy, 9.8f + dz);
		waitAndIdle(100);
	}

	private void send(float x, float y, float z) {
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, y, z}).build());
	}

	@Test
	public void aJoltAmongSteadySamplesIsADetectionInTestMode() throws Exception {
		open(true);
		// The activity itself is the listener, and the slider shows in test mode.
		assertTrue(shadowOf(sensorManager()).hasListener(vibration, accelerometer));
		assertEquals(View.VISIBLE, vibration.findViewById(R.id.SeekBar01).getVisibility());

		// A reading that doesn't stray gives nothing, while 3 on x alone is a detection. About 1.3
		// s later, the information sound has played and the text has cleared.
		shake(0, 0, 0);
		assertEquals("", perception(vibration));
		shake(3, 0, 0);
		assertEquals(vibration.getString(R.string.perception), perception(vibration));
		waitAndIdle(1300);
		assertPlayed(vibration, R.raw.information);
		assertEquals("", perception(vibration));

		// Pausing is expected to unregister the listener.
		controller.pause();
		assertFalse(shadowOf(sensorManager()).hasListener(vibration));
	}

	@Test
	public void aJoltShowsTheFlashingLampThenNotifiesInAlarmMode() throws Exception {
		open(false);
		// Two children in the frame before the alarm, one while it shows. A jolt toward negative z
		// counts as well.
		assertEquals(2, frame(vibration).getChildCount());

		shake(0, 0, -3);
		assertAlarm(vibration, () -> frame(vibration).getChildCount() == 1, 1);
	}

	@Test
	public void eachAxisDetectsPastTheThresholdThatTheSliderSets() throws Exception {
		open(true);
		// The default threshold is 1500 x 0.001 = 1.5.
		shake(1.4f, -1.4f, 1.4f);
		assertEquals("", perception(vibration));
		// 1.4 on all three axes at once stays silent, while 1.6 on y alone triggers. So each axis
		// is judged on its own, not summed.
		shake(0, 1.6f, 0);
		assertEquals(vibration.getString(R.string.perception), perception(vibration));
		// Waits for the detection to clear before the threshold changes.
		waitAndIdle(1300);

		((SeekBar) vibration.findViewById(R.id.SeekBar01)).setProgress(2000);
		// A progress of 2000 is stored as 1000, after which 1.2 on z alone is expected to trigger.
		assertEquals(1000, vibration.getSharedPreferences(Vibration.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
				.getInt("VIBRATION_SENSITIVITY", -1));
		shake(0, 0, 1.2f);
		assertEquals(vibration.getString(R.string.perception), perception(vibration));

		close();
		// Reopening the screen reads the saved progress back into the slider.
		open(true);
		assertEquals(2000, ((SeekBar) vibration.findViewById(R.id.SeekBar01)).getProgress());
	}
}
