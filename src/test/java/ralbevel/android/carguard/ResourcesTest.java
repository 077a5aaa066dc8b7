/*
 * Checks R against the packaged resources. For each R inner class except styleable, it takes the
 * type id from one of the class's ids and scans the first 256 entries of that type. Each entry
 * found must have the name R gives its id and the type that the class is named after.
 */
package ralbevel.android.carguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/** Every resource in the apk stands at the id that R.java gives its name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyResourceHasTheNameThatRGivesItsId() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			Map<Integer, String> names = new HashMap<Integer, String>();
			for (Field field : type.getFields()) {
				if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())) {
					names.put(field.getInt(null), field.getName());
				}
			}
			// styleable's int fields are attribute indexes, not resource ids, so there is no type
			// to scan.
			if (type.getSimpleName().equals("styleable")) continue;
			// Ids have the form 0xPPTTEEEE. The mask keeps package and type, so 0x7f020005 gives
			// 0x7f020000. Any id of the class works, as they all share these bits.
			int typeId = names.keySet().iterator().next() & 0xffff0000;
			for (int id = typeId; id < typeId + 0x100; id++) {
				String name;
				try {
					name = resources.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				found++;
				assertEquals(String.format("0x%08x", id), names.get(id), name);
				assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
			}
		}
		// Makes sure the scan actually found entries and did not pass on an empty walk.
		assertTrue(found > 50);
	}
}
