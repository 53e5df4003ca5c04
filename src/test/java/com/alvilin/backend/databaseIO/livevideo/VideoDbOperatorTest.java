package com.alvilin.backend.databaseIO.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.common.entity.livevideo.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDbOperatorTest {

    @Before
    public void setUp() {
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
    }

    private static Bookmark bookmark(String id, int type) {
        Bookmark bookmark = new Bookmark();
        bookmark.id = id;
        bookmark.programId = "p" + id;
        bookmark.title = "Title " + id;
        bookmark.type = type;
        return bookmark;
    }

    @Test
    public void storesReadsAndDeletesRecords() throws Exception {
        VideoDbOperator.addOrUpdateRecord(bookmark("1", 7), true, true);
        Thread.sleep(5);
        Bookmark second = bookmark("2", 8);
        second.state = 1;
        VideoDbOperator.addOrUpdateRecord(second, true, true);
        // an unknown record is not added without insertIfAbsent
        VideoDbOperator.addOrUpdateRecord(bookmark("3", 7), true, false);

        assertEquals("Title 2", VideoDbOperator.queryRecords().get(0).title);
        assertNull(VideoDbOperator.queryRecord("p3"));
        assertEquals(1, VideoDbOperator.queryRecords(7).size());
        assertEquals("1", VideoDbOperator.queryRecords(7).get(0).id);
        VideoDbOperator.changeUpdateFlagToNormal("p2");
        assertEquals(VideoDbOperator.STATE_NORMAL, VideoDbOperator.queryRecord("p2").state);

        VideoDbOperator.deleteRecord("1");
        assertNull(VideoDbOperator.queryRecord("p1"));
        assertEquals(0, VideoDbOperator.queryRecords(7).size());
    }

    @Test
    public void unfavouringKeepsOnlyRecordsWithHistory() {
        Bookmark watched = bookmark("5", 1);
        watched.favorite = 1;
        watched.playTime = 1000;
        Bookmark never = bookmark("6", 1);
        never.favorite = 1;
        VideoDbOperator.addOrUpdateRecord(watched, true, true);
        VideoDbOperator.addOrUpdateRecord(never, true, true);

        VideoDbOperator.deleteFavoriteRecord(watched);
        VideoDbOperator.deleteFavoriteRecord(never);

        assertEquals(0, VideoDbOperator.queryRecord("p5").favorite);
        assertNull(VideoDbOperator.queryRecord("p6"));
    }
}
