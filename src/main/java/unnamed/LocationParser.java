/*
 * Turns a JSON object into placements by reading the array at data.location and building one
 * Placement from each entry's x, y, degree and scale.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationParser
{
    public LocationParser()
    {

    }

    public List<Placement> parseLocations(JSONObject json)
    {
        List<Placement> placements = new ArrayList<Placement>();
        try
        {
            JSONObject data = json.getJSONObject("data");
            JSONArray locations = (JSONArray) data.getJSONArray("location");
            for (int i=0; i < locations.length(); i++) {
                JSONObject location = locations.getJSONObject(i);
                Double x = location.getDouble("x");
                Double y = location.getDouble("y");
                int degree = location.getInt("degree");
                Double scale = location.getDouble("scale");
                Placement place = new Placement(x, y, degree, scale);
                placements.add(place);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return placements;
    }
}
