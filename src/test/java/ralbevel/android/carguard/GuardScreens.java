package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

/** What the tests of the three guard screens share: waiting on their threads, and their notification. */
final class GuardScreens {

	private GuardScreens() {
	}

	/** Lets the screen's threads run for a while, then hands their messages to the main looper. */
	static void waitAndIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notification that the screen posts after an alarm: the count + the__time, opening CarGuard. */
	static void assertNotified(Activity screen, int alarms) {
		NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(alarms + screen.getString(R.string.the__time),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(CarGuard.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
