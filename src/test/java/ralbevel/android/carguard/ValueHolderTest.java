/*
 * Checks that ValueHolder's median uses only the filled slots and takes the upper median. 1 to 10
 * give 6, and 35 samples in 30 slots keep 6 to 35, which gives 21.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueHolderTest {

	@Test
	public void medianIsTheUpperMedianOfTheFilledSlots() {
		ValueHolder holder = new ValueHolder(30);
		for (int i = 10; i >= 1; i--) holder.add(i);
		assertEquals(6f, holder.getMedian(), 0f);

		// 35 samples wrap round: the holder keeps the last 30, 6 to 35.
		for (int i = 11; i <= 35; i++) holder.add(i);
		assertEquals(21f, holder.getMedian(), 0f);
	}
}
