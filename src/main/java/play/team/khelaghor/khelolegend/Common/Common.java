/*
 * Provides a connectivity check and a cached Retrofit ApiService. The service's base URL comes
 * from a system property and falls back to the FCM endpoint. The URL is normalized before the
 * cache lookup, so equivalent values share one client.
 */
package play.team.khelaghor.khelolegend.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

import play.team.khelaghor.khelolegend.Remote.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Common {

    private static final String PUSH_URL_PROPERTY = "khelolegend.push.url";
    private static final String FCM_URL = "https://fcm.googleapis.com/";

    private static final Map<String, ApiService> fcmClients = new HashMap<>();

    public static boolean isConnectedToINternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service means no network can be reported, so the answer is false rather
        // than an exception.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Synchronized because the HashMap cache is not thread-safe, and two callers could otherwise
     * build and store clients at once.
     */
    public static synchronized ApiService getFCMClient() {
        String baseUrl = System.getProperty(PUSH_URL_PROPERTY, FCM_URL).trim();
        if (baseUrl.isEmpty()) {
            baseUrl = FCM_URL;
        } else if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        ApiService client = fcmClients.get(baseUrl);
        if (client == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            client = retrofit.create(ApiService.class);
            fcmClients.put(baseUrl, client);
        }
        return client;
    }
}
