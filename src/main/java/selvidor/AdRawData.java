package selvidor;

import org.json.JSONObject;

/**
 * Holds the request head (device info) and the JSON body. body stays null until something
 * assigns it.
 */
public final class AdRawData {
    public final DeviceInfo head;
    public JSONObject body;

    public AdRawData() {
        this.head = new DeviceInfo();
        this.body = null;
    }

}
