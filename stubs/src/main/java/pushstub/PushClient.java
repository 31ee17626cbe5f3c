package pushstub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push service SDK (Getui) behind TMPushHelper: registering gives this install
 * its client id, made once and kept in the app's preferences.
 */
public class PushClient {

	public interface OnClientIdListener {
		void onClientId(String clientId);
	}

	public static void register(Context context, OnClientIdListener listener) {
		String clientId;
		synchronized (PushClient.class) {
			SharedPreferences sp = context.getSharedPreferences("pushstub", Context.MODE_PRIVATE);
			clientId = sp.getString("clientId", null);
			if (clientId == null) {
				clientId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("clientId", clientId).commit();
			}
		}
		listener.onClientId(clientId);
	}
}
