/*
 * Wraps one private SharedPreferences file that holds the logged-in customer's fields, a
 * per-device id and device values such as location. The constructor makes sure a device id exists,
 * and createSession writes the customer fields in one edit. logout removes every key except the
 * kept device ones, then sends the user to the login screen.
 */
package com.rendavan.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.rendavan.customer.activities.LoginActivity;

import java.util.Map;
import java.util.UUID;

/**
 * SharedPreferences wrapper holding the customer session and app state.
 */
public class StoreData {

    private static final String TAG = "StoreData";
    private static final String PREF_NAME = "rendavan_customer_pref";
    private static final String KEY_UDID = "udid";
    /** Device values that survive a logout. */
    private static final String[] KEEP_ON_LOGOUT = {KEY_UDID, "lat", "lng"};

    private Context mCtx;
    private SharedPreferences pref;

    public StoreData(Context context) {
        // The application context holds no activity alive, and logout later starts LoginActivity
        // from it.
        mCtx = context.getApplicationContext();
        pref = mCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The id is generated once: ANDROID_ID first, a random UUID if that is empty, then it is
        // stored so later instances reuse it.
        if (TextUtils.isEmpty(getPrefData(KEY_UDID))) {
            String udid = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(udid)) {
                udid = UUID.randomUUID().toString();
            }
            setPrefData(KEY_UDID, udid);
        }
    }

    /**
     * @return the stored value, or "" when the key is missing
     */
    public String getPrefData(String key) {
        String value = pref.getString(key, "");
        return value != null ? value : "";
    }

    public void setPrefData(String key, String value) {
        // apply writes to disk in the background, while the new value is readable from pref at
        // once.
        pref.edit().putString(key, value).apply();
    }

    public void createSession(String name, String email, String mobNo, String customerId, String profileImg,
                              String wallet) {
        pref.edit()
                .putString("name", name)
                .putString("email", email)
                .putString("mobNo", mobNo)
                .putString("customer_id", customerId)
                .putString("profileImg", profileImg)
                .putString("wallet", wallet)
                .apply();
    }

    /**
     * clears the session (the device id and last location stay) and opens the login screen
     */
    public void logout() {
        SharedPreferences.Editor editor = pref.edit();
        // Example: with keys udid, lat, name and customer_id, only name and customer_id are
        // removed, and all removals take effect together on apply.
        for (Map.Entry<String, ?> entry : pref.getAll().entrySet()) {
            if (!isKeptOnLogout(entry.getKey())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        Log.e(TAG, "logout: session cleared");

        Intent intent = new Intent(mCtx, LoginActivity.class);
        // NEW_TASK is required when starting from a non-activity context, and CLEAR_TASK drops the
        // existing back stack so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(intent);
    }

    private static boolean isKeptOnLogout(String key) {
        for (String kept : KEEP_ON_LOGOUT) {
            if (kept.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
