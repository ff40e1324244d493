/*
 * Writes values through SharePreferencesUtils into named preference files and reads them back. It
 * checks the defaults for keys in a file never written, that the map putters save every entry and
 * then empty the caller's map, and what happens when a map holds a null value.
 */
package com.prirozo.petsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SharePreferencesUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesReadBackFromTheirFileAndAbsentKeysReadAsDefaults() {
        SharePreferencesUtils.putStringValue(context, "a", "name", "Tom");
        SharePreferencesUtils.putIntValue(context, "a", "count", 3);
        SharePreferencesUtils.putBooleanValue(context, "a", "rated", true);

        assertEquals("Tom", SharePreferencesUtils.getStrValue(context, "a", "name"));
        assertEquals(3, SharePreferencesUtils.getIntValue(context, "a", "count"));
        assertTrue(SharePreferencesUtils.getBooleanValue(context, "a", "rated"));

        // File "b" was never written, so reads give the defaults: "" for strings, 0 for ints and
        // false for booleans.
        assertEquals("", SharePreferencesUtils.getStrValue(context, "b", "name"));
        assertEquals(0, SharePreferencesUtils.getIntValue(context, "b", "count"));
        assertFalse(SharePreferencesUtils.getBooleanValue(context, "b", "rated"));
    }

    @Test
    public void mapsAreSavedTogetherAndEmptiedAfterwards() {
        Map<String, String> strings = new HashMap<>();
        strings.put("cat", "Meow");
        strings.put("dog", "Woof");
        SharePreferencesUtils.putMapStringValue(context, "m", strings);
        // The caller's map is empty after saving; its entries are still read back from the file.
        assertTrue(strings.isEmpty());
        assertEquals("Woof", SharePreferencesUtils.getStrValue(context, "m", "dog"));

        Map<String, Integer> ints = new HashMap<>();
        ints.put("cats", 2);
        ints.put("dogs", 5);
        SharePreferencesUtils.putMapIntegerValue(context, "m", ints);
        assertTrue(ints.isEmpty());
        assertEquals(2, SharePreferencesUtils.getIntValue(context, "m", "cats"));
        assertEquals(5, SharePreferencesUtils.getIntValue(context, "m", "dogs"));

        // ints was emptied by the last call, so it now holds only fish and birds.
        ints.put("fish", null);
        ints.put("birds", 1);
        // Whatever order the HashMap gives, "birds" reads 0 afterwards, so entries from this
        // failed call are not stored even when valid.
        assertThrows(NullPointerException.class,
                () -> SharePreferencesUtils.putMapIntegerValue(context, "m", ints));
        assertEquals(0, SharePreferencesUtils.getIntValue(context, "m", "birds"));
    }
}
