/*
 * Stand-in for the host's plugin loader (not available): there are no plugins to start.
 */
package plugin.bridge;

import android.content.Context;

public final class PluginStarter {
    public static void start(Context context) {
    }
}
