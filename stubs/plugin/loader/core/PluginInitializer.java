/*
 * Stand-in for the host's plugin loader (not available): there are no plugins to initialise.
 */
package plugin.loader.core;

import android.content.Context;

public final class PluginInitializer {
    public static void init(Context context) {
    }
}
