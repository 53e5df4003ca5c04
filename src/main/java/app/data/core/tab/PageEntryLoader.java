/*
 * Loads the record tabs on each call. It reads the whole asset into memory, parses it as a JSON
 * array and builds one PageEntry per object, in file order without sorting.
 */
package app.data.core.tab;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the record screen's tabs from the asset record_tabs.json (an array of {key, name, order,
 * emptySubtitle}). A missing or broken file gives no tabs.
 */
public class PageEntryLoader {
    static final String ASSET = "record_tabs.json";

    public static List<PageEntry> loadEntries(Context context) {
        List<PageEntry> entries = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open(ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read gives -1 at the end, so the loop copies every byte of the asset.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject and getString throw on a non-object entry or a missing key. The
                // catch below then keeps the entries built so far, dropping that entry and all
                // after it.
                JSONObject o = array.getJSONObject(i);
                PageEntry entry = new PageEntry();
                entry.key = o.getString("key");
                entry.name = o.optString("name");
                entry.emptySubtitle = o.optString("emptySubtitle");
                // A missing order takes the array index, so the third entry without order gets 2.
                entry.order = o.optInt("order", i);
                entries.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entries;
    }
}
