/*
 * Checks that CMStore values persist across a simulated restart, and that an old SharedPreferences
 * file of the same name is moved into the store once. restart clears the static instance maps of
 * CMStore and MMKV, so the next getStore call opens the files again instead of returning instances
 * held in memory. The second test writes to the old file after the move and shows the restart does
 * not read it again.
 */
package com.common.common.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The store the app opens in UserApp.onCreate keeps its values on disk. */
@RunWith(RobolectricTestRunner.class)
public class CMStoreTest {

    private static void restart() {
        // A new process starts with empty caches and reads the files again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(CMStore.class, "sStoreMap").clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(MMKV.class, "sInstances").clear();
    }

    @Test
    public void aValueOutlivesARestart() {
        CMStore.getStore("cert").putString("idCard", "checked");
        CMStore.getStore("cert").putInt("age", 19);
        restart();
        assertEquals("checked", CMStore.getStore("cert").getString("idCard"));
        assertEquals(19, CMStore.getStore("cert").getInt("age"));
        // Stores are kept apart by name: a key in cert is not in other.
        assertTrue(!CMStore.getStore("other").contains("idCard"));
    }

    @Test
    public void theOldPreferencesFileIsTakenOverOnce() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit().putString("name", "old").commit();
        assertEquals("old", CMStore.getStore("legacy").getString("name"));
        // Reading through the store moves the entries and empties the old preferences file.
        assertTrue(app.getSharedPreferences("legacy", Context.MODE_PRIVATE).getAll().isEmpty());
        // Written again after the move, the old file is not read a second time.
        app.getSharedPreferences("legacy", Context.MODE_PRIVATE).edit().putString("late", "x").commit();
        restart();
        assertEquals("old", CMStore.getStore("legacy").getString("name"));
        // Written after the move, late is not taken over at the restart, so the default comes
        // back.
        assertEquals("", CMStore.getStore("legacy").getString("late", ""));
    }
}
