/*
 * Tests the voice search result screen by building the intent the voice flow sends. Its extra is a
 * JSON string holding the recognised text and the request result, which is itself a serialized
 * JSON object with a count and a data array. The screen parses this on its own thread. The open
 * helper therefore waits until either the result grid or the no-result text becomes visible. The
 * tests cover the results header and opening a program, recycled grid cells, the empty case, and a
 * second intent delivered to the same screen.
 */
package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alvilin.testhost.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VoiceSearchResultActivityTest {
    private static Intent intent(String text, int count, JSONArray programs) throws Exception {
        // The count is sent as a string. The whole result object is then serialized again into the
        // outer JSON, so the screen has to parse two layers.
        JSONObject result = new JSONObject().put("count", String.valueOf(count)).put("data", programs);
        Intent intent = new Intent("alvilin.intent.action.VOICE_SEARCH_RESULT");
        intent.setClass(RuntimeEnvironment.getApplication(), VoiceSearchResultActivity.class);
        return intent.putExtra("intent.extra.data", new JSONObject().put("recognizerResultText", text)
                .put("requestResultText", result.toString()).toString());
    }

    /** Opens the screen and waits until its parse thread's answer shows: the results or the no-result text. */
    private VoiceSearchResultActivity open(String text, int count, JSONArray programs) throws Exception {
        VoiceSearchResultActivity a = Robolectric.buildActivity(VoiceSearchResultActivity.class,
                intent(text, count, programs)).setup().get();
        Waits.until(() -> a.findViewById(R.id.voice_result_grid).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.voice_no_program_text).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Each program object carries an id, a title, category and channel 1, and a poster path
     * derived from the id.
     */
    private static JSONObject program(String id, String title) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("category_id", 1).put("channel_id", 1)
                .put("poster", "/poster/" + id);
    }

    @Test
    public void showsResultsWithTitleAndCountAndOkOpensDetail() throws Exception {
        VoiceSearchResultActivity a = open("故事", 3, new JSONArray().put(program("p1001", "山河故事"))
                .put(program("p1003", "城市之光")).put(program("p1004", "快乐周末")));
        GridView grid = (GridView) a.findViewById(R.id.voice_result_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        String title = ((TextView) a.findViewById(R.id.voice_search_title)).getText().toString();
        // The header is built from the recognised text and the count: 故事 with a count of 3 must
        // show 共3部.
        assertTrue(title, title.contains("故事") && title.contains("共3部"));
        // Position 1 is the second program, p1003, and its id goes to the detail page.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1003", next.getStringExtra("intent.extra.PROGRAM_ID"));
        // Pausing sends the voice controller an answer broadcast with an empty answer text. Index
        // 0 is the first broadcast sent in this test.
        a.onPause();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.alvilin.voicecontroller.answer", answer.getAction());
        assertEquals("", answer.getStringExtra("answer_text"));
    }

    /** Scrolled down and back up, the first cell (rebuilt from a recycled one) shows the first program. */
    @Test
    public void theFirstCellShowsTheFirstProgramAfterScrollingBack() throws Exception {
        JSONArray programs = new JSONArray();
        for (int i = 0; i < 40; i++) {
            programs.put(program("t" + i, "节目" + i));
        }
        VoiceSearchResultActivity a = open("节目", 40, programs);
        GridView grid = (GridView) a.findViewById(R.id.voice_result_grid);
        // down and back up a cell's height at a time: the cells leaving the grid are reused
        int step = grid.getChildAt(0).getHeight();
        for (int i = 0; i < 8; i++) {
            grid.scrollListBy(i < 4 ? step : -step);
        }
        assertEquals(0, grid.getFirstVisiblePosition());
        // The first cell may be a recycled view, so its text proves it was rebound to program 0.
        assertEquals("节目0", ((TextView) grid.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void noResultShowsNoResultTextAndASecondIntentReusesTheScreen() throws Exception {
        // The count is 0 although the data holds one program, so the screen goes by the count. The
        // grid is made INVISIBLE, not GONE, and the recommend list shows instead.
        VoiceSearchResultActivity a = open("不存在", 0, new JSONArray().put(program("p1005", "小熊冒险")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_no_program_text).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.voice_result_grid).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_recommend_list).getVisibility());
        // onNewIntent reuses the same activity instance. The new data is parsed again and replaces
        // the no-result state with a one-item grid.
        a.onNewIntent(intent("山河", 1, new JSONArray().put(program("p1001", "山河故事"))));
        Waits.until(() -> a.findViewById(R.id.voice_result_grid).getVisibility() == View.VISIBLE);
        assertEquals(1, ((GridView) a.findViewById(R.id.voice_result_grid)).getAdapter().getCount());
    }
}
