/*
 * Tests FavorManager's record pages. It stores two play records directly in the database, asks the
 * manager to load its single page, and then has it refresh as after a delete on another tab. Both
 * deliveries come through the listener off the main thread, so the test waits on the fields the
 * callbacks fill. It then checks that both lists hold the user card followed by the records newest
 * first, with their texts formatted.
 */
package com.alvilin.easyvideo.favor;

import static org.junit.Assert.assertEquals;

import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.easyvideo.util.DataHelper;
import com.alvilin.testhost.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The record data service loads the history tab off the main thread and formats the record texts,
 * on its first load and on the refresh after a delete elsewhere alike.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FavorManagerTest {
    /**
     * Filled by the first load's callback.
     */
    private ArrayList<DataHelper.DataWrapper> page;
    /**
     * Filled by the callback of the refresh after a delete.
     */
    private ArrayList<DataHelper.DataWrapper> afterDelete;

    @Test
    public void loadsAPageAndFormatsItsTexts() throws Exception {
        // The application info must be initialised before the database and manager are used.
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
        // Clears every existing record, so the pages hold only the two added here.
        for (Bookmark b : VideoDbOperator.queryRecords()) {
            VideoDbOperator.deleteRecord(b.id);
        }
        Bookmark movie = new Bookmark();
        movie.id = "m";
        movie.programId = "1";
        movie.categoryId = 2;
        movie.playTime = 1;
        // 3723000 ms is 1 h 2 min 3 s, which is expected to read 观看至01:02:03.
        movie.position = 3723000;
        VideoDbOperator.addOrUpdateRecord(movie, true, true);
        Waits.nextMillisecond(); // the series is stored later, so it comes first
        Bookmark series = new Bookmark();
        series.id = "s";
        series.programId = "2";
        series.categoryId = 1;
        series.totalEpisodes = 30;
        series.playTime = 1;
        // The update text is expected to be shortened to its episode count, 10集. The progress is
        // expected to lose the first four digits of its number, becoming 观看至第0115期.
        series.updateInfo = "更新至10集";
        series.episodeProgress = "第20240115期";
        VideoDbOperator.addOrUpdateRecord(series, true, true);

        FavorManager manager = new FavorManager(RuntimeEnvironment.getApplication());
        manager.setListener(new FavorManager.FavorDataListener() {
            public void onShowLoadingView() { }
            public void onRefreshPageData(int index, ArrayList<DataHelper.DataWrapper> data) { page = data; }
            public void onRefreshPageDataAfterData(int index, ArrayList<DataHelper.DataWrapper> data) { afterDelete = data; }
        });
        // One page only, so the refresh skipping tab 1 reloads page 0.
        manager.setPageCount(1);
        // -1 is the index this test passes to request the first load.
        manager.requestRefresh(-1);
        Waits.until(() -> page != null);
        // a delete on another tab (1) refreshes this one, as MyFavorActivity.onDeleteListener asks
        manager.refreshPagesExcept(1);
        Waits.until(() -> afterDelete != null);
        manager.release();
        for (ArrayList<DataHelper.DataWrapper> shown : java.util.Arrays.asList(page, afterDelete)) {
            // the user card first, then the records newest first
            assertEquals(3, shown.size());
            Bookmark s = shown.get(1).getBookmark();
            assertEquals("10集", s.updateInfo);
            assertEquals("观看至第0115期", s.episodeProgress);
            assertEquals("观看至01:02:03", shown.get(2).getBookmark().seekRecord);
        }
    }
}
