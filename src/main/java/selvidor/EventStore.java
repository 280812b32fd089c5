/*
 * Stores JSON event data and an install-loop object as strings in one private SharedPreferences
 * file, which the constructor opens through AppContext.context.
 */
package selvidor;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventStore {
	public SharedPreferences prefs = null;

	/** @noinspection unused*/
	public final void saveEvents(JSONArray events) {
		// Replaces any earlier value under this key rather than merging, and apply() writes it
		// asynchronously.
		prefs.edit().putString("events", events.toString()).apply();
	}

	/** @noinspection unused*/
	public final void saveInstallLoop(JSONObject loop) {
		prefs.edit().putString("AppInstallLoop", loop.toString()).apply();
	}

	public EventStore() {
		prefs = AppContext.context.getSharedPreferences("com.talvevik.dsp", Context.MODE_PRIVATE);
	}
}
