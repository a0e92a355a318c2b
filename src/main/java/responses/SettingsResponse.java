package responses;

import com.app.nobrokerhood.models.Response;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * Answer of the society-settings lookup by name: the matching settings as raw JSON objects (each
 * with the setting's "enable" value).
 */
public class SettingsResponse extends Response {
    private List<JsonElement> data;

    public List<JsonElement> getData() {
        return data;
    }
}
