/*
 * Stand-in for the host's plugin loader (not available): there are no plugins to resume.
 */
package plugin.bridge;

public final class PluginManager {
    public static void resume() {
    }
}
