package adrt;

import android.content.Context;

/** Stand-in for the IDE's log-reader hook that every screen calls first: it does nothing. */
public class ADRTLogCatReader {

    public static void onContext(Context context, String ide) {
    }
}
