/*
 * Turns a JSON array from the content server into a ProgramInfoList. Each object entry goes to the
 * shared ProgramParser, and array order is kept.
 */
package app.core.api.json.parser.program;

import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.common.api.impl.types.ProgramInfoList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an array of program objects with the given program parser; entries that are not
 * objects are skipped.
 */
public class ProgramListParser {
    private final ProgramParser mParser;

    public ProgramListParser(ProgramParser parser) {
        mParser = parser;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ProgramInfoList parse(JSONArray array) {
        ProgramInfoList<ProgramInfo> list = new ProgramInfoList<ProgramInfo>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // optJSONObject yields null for entries that are not objects, so they are dropped;
            // three entries with a string in the middle give two programs.
            if (o != null) {
                list.add(mParser.parse(o));
            }
        }
        return list;
    }
}
