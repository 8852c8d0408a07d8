/*
 * Holds shared constants: a store address prefix and a table of eight packed 32-bit colour values.
 */
package unnamed;

public class Constants {
    public static String storeUrl = "https://play.google.com/store/apps/details?id=";
    public static final int[] themeColors = {0xFFFFD11B, 0xFFFF0000, 0xFF1111FF, 0xFF05FF05, 0xFFFC09CC,0xFF792BC5, 0xFFFE6B09, 0xFFFFFFFF };
}
