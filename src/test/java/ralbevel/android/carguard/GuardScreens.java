package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** What the tests of the three guard screens share: their views, waiting on their threads, and the alarm. */
final class GuardScreens {

	private GuardScreens() {
	}

	/** Opens the screen as CarGuard's test button (test) or AlarmActivity (not test) does, for 30 min. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, boolean test) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("TEST", test).putExtra("SENSINGTIME", 0);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen's perception text. */
	static String perception(Activity screen) {
		return ((TextView) screen.findViewById(R.id.perception)).getText().toString();
	}

	/**
	 * The view that the screen sets as its content; for a guard screen, the FrameLayout that holds the
	 * lamp panel (or the camera and the panel) and the black layer.
	 */
	static ViewGroup frame(Activity screen) {
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Lets the screen's threads run for a while, then hands their messages to the main looper. */
	static void waitAndIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An alarm that is showing: the lamp flashes with the warning sound until the alarm ends, after
	 * about 10 s, and the notification counts it.
	 */
	static void assertAlarm(Activity screen, BooleanSupplier showing, int alarms) throws InterruptedException {
		assertTrue(showing.getAsBoolean());
		assertFlashes(screen);
		assertPlayed(screen, R.raw.warning3);
		for (int i = 0; i < 120 && showing.getAsBoolean(); i++) waitAndIdle(100);
		assertFalse(showing.getAsBoolean());
		assertNotified(screen, alarms);
	}

	static void assertPlayed(Activity screen, int sound) {
		SoundPool soundpool = ReflectionHelpers.getField(screen, "soundpool");
		assertTrue(shadowOf(soundpool).wasResourcePlayed(sound));
	}

	/** The lamp shows lamp1 and lamp2 in turn. */
	private static void assertFlashes(Activity screen) throws InterruptedException {
		ImageView lamp = (ImageView) screen.findViewById(R.id.ImageView01);
		Set<Object> shown = new HashSet<Object>();
		for (int i = 0; i < 40 && shown.size() < 2; i++) {
			waitAndIdle(50);
			if (lamp.getDrawable() != null) shown.add(((BitmapDrawable) lamp.getDrawable()).getBitmap());
		}
		assertEquals(new HashSet<Object>(Arrays.asList(ReflectionHelpers.getField(screen, "bitmap1"),
				ReflectionHelpers.getField(screen, "bitmap2"))), shown);
	}

	/** The notification that the screen posts after an alarm: the count + the__time, opening CarGuard. */
	private static void assertNotified(Activity screen, int alarms) {
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(alarms + screen.getString(R.string.the__time),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CarGuard.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
