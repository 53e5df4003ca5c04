/*
 * A Robolectric test of AppBindDao on a fresh singleton. It saves three records, two of which
 * share an id, checks what loads back, and then removes a record by package name.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvilin.common.entity.livevideo.AppItemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Bound apps kept in SQLite: saved by id (a second save replaces), removed by package. */
@RunWith(RobolectricTestRunner.class)
public class AppBindDaoTest {
    private AppBindDao dao;

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance, so getInstance builds a dao for this test's
        // application instead of reusing an earlier one.
        Field f = AppBindDao.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        dao = AppBindDao.getInstance(RuntimeEnvironment.getApplication());
    }

    private static AppItemInfo app(String id, String pkg, boolean install) {
        AppItemInfo a = new AppItemInfo();
        a.id = id;
        a.packageName = pkg;
        a.name = "name " + id;
        a.url = "http://127.0.0.1/" + id + ".apk";
        a.md5 = "md5" + id;
        a.install = install;
        return a;
    }

    @Test
    public void savedAppsLoadBackAndRemoveByPackage() {
        dao.save(app("1", "com.a", true));
        dao.save(app("2", "com.b", false));
        // Id "2" is saved again, so the later record replaces the first: loadAll keeps two
        // entries, and id 2 has package com.c with install true.
        dao.save(app("2", "com.c", true));

        Map<String, AppItemInfo> all = dao.loadAll();
        assertEquals(2, all.size());
        assertEquals("com.c", all.get("2").packageName);
        assertTrue(all.get("2").install);
        assertEquals("md51", all.get("1").md5);
        assertTrue(dao.contains("1"));
        // An empty id is reported as not stored.
        assertFalse(dao.contains(""));

        // Id 9 was never saved, yet the com.a record goes away, which shows that remove matches by
        // package name, not by id.
        dao.remove(app("9", "com.a", false));
        assertFalse(dao.contains("1"));
        // Only com.c is left after the removal.
        assertEquals(1, dao.loadPackageNames().size());
        assertEquals("com.c", dao.loadPackageNames().get(0));
    }
}
