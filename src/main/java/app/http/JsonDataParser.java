/*
 * Turns a JSON string into instances of the class given at construction, using Gson. An object
 * yields one instance and an array yields a list. Empty, null, scalar or malformed input yields
 * null, because parse errors are caught and printed.
 */
package app.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alvilin.base.util.StringUtil;
import com.alvilin.critical.http.IDataParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Json data parser just parse to JavaBean
 */
public class JsonDataParser implements IDataParser {
    /**
     * Target type for every JSON object found, at any nesting depth.
     */
    private Class beanClass;

    public JsonDataParser(Class beanClass) {
        this.beanClass = beanClass;
    }

    private List parseArray(Gson gson, JsonArray array) {
        // Created only when the first element is kept, so an array holding no objects returns null
        // rather than an empty list.
        List list = null;
        for(int i=0; i<array.size(); ++i) {
            JsonElement element = array.get(i);
            if(element.isJsonArray()) {
                // Nested arrays become nested lists: [[{...}],[]] gives a list holding one inner
                // list, and the empty inner array is dropped because it parses to null.
                List tempList = parseArray(gson, element.getAsJsonArray());
                if(tempList != null) {
                    if(list == null) {
                        list = new ArrayList();
                    }
                    list.add(tempList);
                }
            } else if(element.isJsonObject()) {
                Object temp = gson.fromJson(element, beanClass);
                if(temp != null) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(temp);
                }
            }
        }
        return list;
    }

    @Override
    public Object parseData(String data) {
        try {
            if(StringUtil.isEmpty(data)) {
                return null;
            }

            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(data);
            if(element == null) {
                return null;
            }

            Gson gson = new Gson();
            if(element.isJsonArray()) {
                return parseArray(gson, element.getAsJsonArray());
            } else if(element.isJsonObject()) {
                return gson.fromJson(element, beanClass);
            } else if(element.isJsonNull()) {
                return null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
