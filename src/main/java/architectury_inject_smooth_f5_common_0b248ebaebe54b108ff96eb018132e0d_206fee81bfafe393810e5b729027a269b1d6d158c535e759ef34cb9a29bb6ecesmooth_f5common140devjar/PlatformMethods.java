/*
 * Reports the mod loader this build targets, and getCurrentTarget always returns the fixed string
 * "neoforge".
 */
package architectury_inject_smooth_f5_common_0b248ebaebe54b108ff96eb018132e0d_206fee81bfafe393810e5b729027a269b1d6d158c535e759ef34cb9a29bb6ecesmooth_f5common140devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
