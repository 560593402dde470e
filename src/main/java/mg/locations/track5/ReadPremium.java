package mg.locations.track5;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whether the remove-ads purchase was recorded; only a purchase reported by billing records it. */
public class ReadPremium {

    /**
     * False until updateok runs; nothing sets it back.
     */
    public static boolean Check(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("premium", false);
    }

    public static void updateok(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("premium", true).apply();
    }
}
