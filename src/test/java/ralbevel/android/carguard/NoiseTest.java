/*
 * Drives the Noise guard with fake microphone input. A Robolectric source provider fills every
 * AudioRecord read with one 16-bit sample level, and a test raises that level for 200 ms to make a
 * sound. The tests check the recording settings, the test-mode detection and how it clears, the
 * alarm-mode lamp and notification, and the slider threshold saved as VOLUME. The volatile level
 * field is shared between the test thread and the thread that reads the microphone.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static ralbevel.android.carguard.GuardScreens.assertAlarm;
import static ralbevel.android.carguard.GuardScreens.assertPlayed;
import static ralbevel.android.carguard.GuardScreens.frame;
import static ralbevel.android.carguard.GuardScreens.perception;
import static ralbevel.android.carguard.GuardScreens.waitAndIdle;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/** The noise guard, fed samples through the microphone shadow. */
@RunWith(RobolectricTestRunner.class)
public class NoiseTest {

	/** The level of every sample that the microphone hands in. */
	private volatile short level = 100;
	private ActivityController<Noise> controller;
	private Noise noise;

	@Before
	public void microphone() {
		// The provider is registered before each test, so it is in place when the activity creates
		// its AudioRecord. Each sample is written little-endian: 3000 = 0x0BB8 gives the bytes
		// 0xB8 then 0x0B. The i + 1 bound means an odd size leaves its last byte unwritten. The 20
		// ms sleep paces the reads, and returning size reports the whole buffer as filled.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
				for (int i = offset; i + 1 < offset + size; i += 2) {
					data[i] = (byte) level;
					data[i + 1] = (byte) (level >> 8);
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// Restores the interrupt flag, so the reading thread can still see the
					// interrupt when the screen closes.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	@After
	public void close() {
		// Tears down in lifecycle order. Tests that close the screen themselves null the
		// controller, so this step is skipped.
		if (controller != null) controller.pause().stop().destroy();
	}

	private void open(boolean test) {
		controller = GuardScreens.open(Noise.class, test);
		noise = controller.get();
	}

	/** The microphone hears samples at this level for a moment. */
	private void hear(int samples) throws InterruptedException {
		// The loud level lasts for about ten of the 20 ms reads, and then goes back to the quiet
		// 100.
		level = (short) samples;
		waitAndIdle(200);
		level = 100;
	}

	@Test
	public void loudSamplesAreADetectionInTestModeAndClosingStopsTheRecording() throws Exception {
		open(true);
		AudioRecord record = ReflectionHelpers.getField(noise, "audioRecord");
		// The recording is 8000 Hz, mono, 16-bit PCM, and it is already running once setup()
		// returns.
		assertEquals(8000, record.getSampleRate());
		assertEquals(1, record.getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, record.getAudioFormat());
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());

		hear(3000);
		assertEquals(noise.getString(R.string.perception), perception(noise));
		// About 1.3 s after the detection, the information sound has played and the text has
		// cleared.
		waitAndIdle(1300);
		assertPlayed(noise, R.raw.information);
		assertEquals("", perception(noise));

		close();
		// Nulled so that the @After step doesn't tear the screen down a second time.
		controller = null;
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
	}

	@Test
	public void loudSamplesShowTheFlashingLampThenNotifyInAlarmMode() throws Exception {
		open(false);
		// Alarm mode starts with two children in the frame. The alarm counts as showing once only
		// one is left.
		assertEquals(2, frame(noise).getChildCount());

		hear(3000);
		assertAlarm(noise, () -> frame(noise).getChildCount() == 1, 1);
	}

	@Test
	public void theSliderMovesTheThresholdAndIsSaved() throws Exception {
		open(true);
		// Neither 2500 nor -3000 is expected to trigger at the default setting. The text would
		// still show if either had, since a detection stays up for about 1.3 s.
		hear(2500);
		hear(-3000);
		assertEquals("", perception(noise));

		((SeekBar) noise.findViewById(R.id.SeekBar01)).setProgress(4000);
		// A slider progress of 4000 is stored as VOLUME 1000, after which a level of 1200 is
		// enough to trigger.
		assertEquals(1000, noise.getSharedPreferences(Noise.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
				.getInt("VOLUME", -1));
		hear(1200);
		assertEquals(noise.getString(R.string.perception), perception(noise));

		close();
		// Reopening the screen reads the saved value back into the slider.
		open(true);
		assertEquals(4000, ((SeekBar) noise.findViewById(R.id.SeekBar01)).getProgress());
	}
}
