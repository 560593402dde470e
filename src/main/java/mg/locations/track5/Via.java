package mg.locations.track5;

import android.content.Context;

/** Names the transport that messages go through. */
public class Via {

    /**
     * Always the same text; the context is not used.
     */
    public static String WhichMethod(Context context) {
        return "Firebase database";
    }
}
