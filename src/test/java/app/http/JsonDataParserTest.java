/*
 * Tests a JsonDataParser bound to Item. Objects fill Item fields by name; arrays keep only objects
 * and non-empty nested arrays; input with nothing usable gives null.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

/** JSON text to beans: an object gives a bean, an array a list (nested arrays as sub-lists). */
public class JsonDataParserTest {
    static class Item {
        String name;
        int size;
    }

    /**
     * Every parse in this class targets Item, so object keys map onto its name and size fields.
     */
    private final JsonDataParser parser = new JsonDataParser(Item.class);

    @Test
    public void objectBecomesBean() {
        Item item = (Item) parser.parseData("{\"name\":\"a\",\"size\":3}");
        assertEquals("a", item.name);
        assertEquals(3, item.size);
    }

    @Test
    public void arrayKeepsObjectsAndNestedListsOnly() {
        // Of five elements, the number 1, the empty array and null are dropped, leaving 2 entries.
        // The nested array becomes a sub-list whose first element is an Item named b.
        List<?> list = (List<?>) parser.parseData("[{\"name\":\"a\"},1,[],[{\"name\":\"b\"},\"x\"],null]");
        assertEquals(2, list.size());
        assertEquals("a", ((Item) list.get(0)).name);
        assertEquals("b", ((Item) ((List<?>) list.get(1)).get(0)).name);
    }

    @Test
    public void nothingUsableGivesNull() {
        // Empty text, an array of numbers only, JSON null and broken JSON all return null, not an
        // empty list and not an exception.
        assertNull(parser.parseData(""));
        assertNull(parser.parseData("[1,2]"));
        assertNull(parser.parseData("null"));
        assertNull(parser.parseData("{bad"));
    }
}
