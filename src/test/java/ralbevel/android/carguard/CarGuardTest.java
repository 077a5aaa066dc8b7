/*
 * Checks CarGuard's main screen under Robolectric. The duration spinner reads and saves
 * SENSINGTIME in CarGuard's preferences file, and a launch asks for the camera and storage
 * permissions. Button06 starts Help for a result. Each test builds a fresh activity with setup(),
 * which runs create, start and resume, so preferences written before that call are the ones the
 * screen reads when it opens.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The main screen and Help. */
@RunWith(RobolectricTestRunner.class)
public class CarGuardTest {

	/**
	 * Opens the file that CarGuard names in PREFERENCES_FILE_NAME, so a test can seed values
	 * before a launch and read back what the screen saved.
	 */
	private SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(CarGuard.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void mainScreenOpensWithDurationsCounterAndPermissions() {
		// commit() writes at once, before the launch reads the file. SENSINGTIME 3 is expected to
		// select position 3, "2 h".
		preferences().edit().putInt("SENSINGTIME", 3).putInt("LINK_COUNT", 8).commit();

		CarGuard activity = Robolectric.buildActivity(CarGuard.class).setup().get();

		assertFalse(activity.isFinishing());
		Spinner spinner = (Spinner) activity.findViewById(R.id.Spinner03);
		String[] durations = new String[spinner.getCount()];
		for (int i = 0; i < durations.length; i++) durations[i] = (String) spinner.getItemAtPosition(i);
		assertArrayEquals(new String[] {"30 min", "1 h", "1 h 30 min", "2 h", "3 h"}, durations);
		assertEquals(3, spinner.getSelectedItemPosition());
		spinner.setSelection(4);
		// The spinner delivers its selection through the main looper, so idling it lets the save
		// happen before the reads below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, preferences().getInt("SENSINGTIME", -1));
		// The seeded LINK_COUNT of 8 is expected to read 9 after this launch.
		assertEquals(9, preferences().getInt("LINK_COUNT", -1));

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(200, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				request.requestedPermissions);

		// A second launch is expected to reset LINK_COUNT to 0.
		Robolectric.buildActivity(CarGuard.class).setup();
		assertEquals(0, preferences().getInt("LINK_COUNT", -1));
	}

	@Test
	public void cameraIsAskedForWhenOnlyStorageIsGranted() {
		// Even with storage granted, the request still names both permissions, camera first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CarGuard activity = Robolectric.buildActivity(CarGuard.class).setup().get();
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void helpButtonOpensHelpWithItsText() {
		CarGuard activity = Robolectric.buildActivity(CarGuard.class).setup().get();
		activity.findViewById(R.id.Button06).performClick();

		// Help is started for a result, so it shows up in the for-result queue of the shadow.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Help.class.getName(), intent.getComponent().getClassName());
		// Builds Help from the captured intent, as Android would.
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertEquals(activity.getString(R.string.how_to_use), help.getTitle().toString());
		// For Help, frame() returns the ScrollView it sets as content, and the TextView is that
		// view's only child.
		ViewGroup scroll = GuardScreens.frame(help);
		String text = ((TextView) scroll.getChildAt(0)).getText().toString();
		assertEquals(help.getString(R.string.help_text), text);
		assertTrue(text.contains("Sensitivity"));
	}
}
