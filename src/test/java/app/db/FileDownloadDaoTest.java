/*
 * Checks per-id progress in FileDownloadDao on a fresh singleton: unknown ids read 0, a save
 * overwrites, deletion is per id, and clearAll empties everything.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Download progress by id in SQLite: 0 when unknown, replaced on save, gone after delete/clear. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadDaoTest {

    @Before
    public void setUp() throws Exception {
        // Resets the singleton so that getInstance in the test builds a new dao for this test's
        // application.
        Field f = FileDownloadDao.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void progressIsSavedReplacedAndCleared() {
        FileDownloadDao dao = FileDownloadDao.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, dao.getProgress("a"));
        dao.saveProgress("a", 100);
        // The second save for "a" replaces 100 with 250 rather than adding to it.
        dao.saveProgress("a", 250);
        dao.saveProgress("b", 7);
        assertEquals(250, dao.getProgress("a"));

        // Deleting "a" leaves "b" untouched at 7.
        dao.deleteProgress("a");
        assertEquals(0, dao.getProgress("a"));
        assertEquals(7, dao.getProgress("b"));
        dao.clearAll();
        assertEquals(0, dao.getProgress("b"));
    }
}
