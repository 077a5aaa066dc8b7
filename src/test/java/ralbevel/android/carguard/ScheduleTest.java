/*
 * Covers scheduling from the main screen. A first press of Button01 opens a 24-hour
 * TimePickerDialog. A second press sets an RTC_WAKEUP alarm that broadcasts to AlarmReceiver with
 * SENSINGTIME and MODE, toasts the start and end, and finishes. Then comes the chain after the
 * alarm fires. AlarmReceiver plays a sound and starts AlarmService. The service starts
 * AlarmActivity, which holds a wake lock, disables the keyguard and opens the mode screen for a
 * result. When that screen returns, it lets go of both. Each test starts with storage mounted and
 * a fresh CarGuard.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** Scheduling a guard, the alarm chain and the test button. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	private CarGuard activity;
	private Button button01;

	@Before
	public void openMainScreen() {
		// Scheduling needs external storage, as withoutExternalStorageNothingIsScheduled shows, so
		// each test starts with it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(CarGuard.class).setup().get();
		button01 = (Button) activity.findViewById(R.id.Button01);
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	/** Picks mode and duration, presses Button01, picks hour:minute and presses Button01 again. */
	private ScheduledAlarm schedule(int radio, int duration, int hour, int minute) {
		// The radio picks the mode, and the spinner index is sent on as SENSINGTIME.
		activity.findViewById(radio).performClick();
		((Spinner) activity.findViewById(R.id.Spinner03)).setSelection(duration);
		button01.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		button01.performClick();
		// Idling runs any work posted by the second press before the alarm is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(alarmManager()).peekNextScheduledAlarm();
	}

	@Test
	public void pickedTimeSetsTheAlarmWithItsExtrasAndShowsStartAndEnd() {
		// now is taken before the dialog opens, so the dialog's preset hour can be compared with
		// it.
		Calendar now = Calendar.getInstance();
		button01.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(now.get(Calendar.HOUR_OF_DAY), shadowOf(dialog).getHourOfDay());
		assertTrue(shadowOf(dialog).getIs24HourView());
		assertEquals(activity.getString(R.string.start), button01.getText().toString());
		dialog.dismiss();
		button01.performClick();

		// An hour earlier than now is tomorrow.
		int hour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
		ScheduledAlarm alarm = schedule(R.id.radio2, 1, hour, 5);

		Calendar start = (Calendar) now.clone();
		start.set(Calendar.HOUR_OF_DAY, hour);
		start.set(Calendar.MINUTE, 5);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		// The expected start is today at hour:05:00.000, or tomorrow if that hour is earlier than
		// now. At 14:xx, hour is 13, which gives 13:05 tomorrow. At 00:xx, hour is 23, which is
		// not less than 0, so it stays 23:05 today.
		if (hour < now.get(Calendar.HOUR_OF_DAY)) start.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(start.getTimeInMillis(), alarm.getTriggerAtMs());
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("SENSINGTIME", -1));
		// SENSINGTIME is the spinner index 1, and MODE 2 stands for radio2.
		assertEquals(2, intent.getIntExtra("MODE", -1));

		Toast toast = ShadowToast.getLatestToast();
		// Index 1 is "1 h", so the end on TextView04 is one hour after the start on TextView02,
		// wrapping 23:05 to 00:05.
		assertEquals(String.format("%02d:05", hour), ((TextView) toast.getView().findViewById(R.id.TextView02)).getText());
		assertEquals(String.format("%02d:05", (hour + 1) % 24), ((TextView) toast.getView().findViewById(R.id.TextView04)).getText());
		assertTrue(activity.isFinishing());

		// Scheduling again before it fires moves the one alarm and carries the new extras.
		openMainScreen();
		// Only one alarm is pending afterwards, and it now carries radio3's MODE 3 and the index
		// 3.
		alarm = schedule(R.id.radio3, 3, (hour + 1) % 24, 7);
		assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
		intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(3, intent.getIntExtra("SENSINGTIME", -1));
		assertEquals(3, intent.getIntExtra("MODE", -1));
	}

	@Test
	public void secondPressWithNoTimePickedGoesBackToTheFirstStep() {
		button01.performClick();
		TimePickerDialog first = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Dismissing the dialog leaves no time picked, so the next press can't schedule anything.
		first.dismiss();
		button01.performClick();

		assertEquals(activity.getString(R.string.no_set_of_time), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.set_of_time), button01.getText().toString());
		assertNull(shadowOf(alarmManager()).peekNextScheduledAlarm());
		// After the reset, the next press opens a fresh dialog and the screen stays open.
		button01.performClick();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutExternalStorageNothingIsScheduled() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, the press gives only the sdcard_info toast: no dialog appears and
		// the label stays the same.
		button01.performClick();

		assertEquals(activity.getString(R.string.sdcard_info), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.set_of_time), button01.getText().toString());
	}

	@Test
	public void firedAlarmOpensTheModeScreenAndLetsGoWhenItReturns() throws Exception {
		// radio3 with duration index 4, at 12:00. Firing the alarm delivers its broadcast, and
		// idling runs the receiver.
		ScheduledAlarm alarm = schedule(R.id.radio3, 4, 12, 0);
		shadowOf(alarmManager()).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// Any registered AlarmReceiver must have played the dummy sound on its own SoundPool.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.getBroadcastReceiver() instanceof AlarmReceiver) {
				SoundPool dummy = ReflectionHelpers.getField(receiver.getBroadcastReceiver(), "soundpool");
				assertTrue(shadowOf(dummy).wasResourcePlayed(R.raw.dummy));
			}
		}

		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
		// The service is driven by hand. It starts AlarmActivity with FLAG_ACTIVITY_NEW_TASK,
		// which Android requires when an activity is started from a non-activity context.
		Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
		Intent wakeUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), wakeUp.getComponent().getClassName());
		assertTrue((wakeUp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, wakeUp).setup().get();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// The shadow keeps one keyguard state for every lock.
		KeyguardManager.KeyguardLock keyguard =
				((KeyguardManager) alarmActivity.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		// MODE 3 opens Noise in alarm mode (TEST false), and the duration index 4 is passed on.
		Intent screen = shadowOf(alarmActivity).getNextStartedActivityForResult().intent;
		assertEquals(Noise.class.getName(), screen.getComponent().getClassName());
		assertFalse(screen.getBooleanExtra("TEST", true));
		assertEquals(4, screen.getIntExtra("SENSINGTIME", -1));

		// A cancelled result stands for the mode screen returning. Finishing is not immediate, so
		// this polls for up to 3 s before checking that the wake lock and keyguard were restored.
		shadowOf(alarmActivity).receiveResult(screen, android.app.Activity.RESULT_CANCELED, null);
		for (int i = 0; i < 30 && !alarmActivity.isFinishing(); i++) Thread.sleep(100);
		assertTrue(alarmActivity.isFinishing());
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
	}

	@Test
	public void testButtonOpensTheChosenModeInTestMode() throws Exception {
		activity.findViewById(R.id.radio2).performClick();
		activity.findViewById(R.id.Button03).performClick();

		Intent intent = null;
		// radio2 opens Vibration in test mode. The start is not immediate, so this polls for up to
		// 5 s.
		for (int i = 0; i < 50 && intent == null; i++) {
			Thread.sleep(100);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Vibration.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("TEST", false));
	}
}
