/*
 * Checks that LocationParser reads the data.location array into Placement objects in order, stops
 * at the first entry that lacks a field, and gives an empty list for an object without data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LocationParserTest {

    @Test
    public void readsPlacementsUntilTheFirstBadEntry() throws Exception {
        JSONObject json = new JSONObject("{\"data\":{\"location\":["
                + "{\"x\":0.25,\"y\":0.5,\"degree\":-15,\"scale\":1.2},"
                + "{\"x\":0.75,\"y\":0.1,\"degree\":30,\"scale\":0.8},"
                + "{\"x\":0.5,\"degree\":0,\"scale\":1},"
                + "{\"x\":0.9,\"y\":0.9,\"degree\":0,\"scale\":1}]}}");

        List<Placement> placements = new LocationParser().parseLocations(json);

        // The third entry has no y, so parsing ends there. The valid fourth entry after it is
        // dropped as well, which leaves two placements.
        assertEquals(2, placements.size());
        assertEquals(0.25, placements.get(0).getX(), 0);
        assertEquals(0.5, placements.get(0).getY(), 0);
        assertEquals(-15, placements.get(0).getDegree());
        assertEquals(0.8, placements.get(1).getScale(), 0);
        assertEquals(0, new LocationParser().parseLocations(new JSONObject("{}")).size());
    }
}
