package selvidor;

import org.json.JSONObject;

/**
 * Holds device info and the JSON. json stays null until something assigns it.
 */
public final class AdRawData {
    public final DeviceInfo settings;
    public JSONObject json;

    public AdRawData() {
        this.settings = new DeviceInfo();
        this.json = null;
    }

}
