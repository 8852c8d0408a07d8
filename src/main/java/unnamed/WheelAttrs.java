/*
 * Attribute index tables for the Wheel and WheelRadio styleables. Each int array lists attribute
 * ids, and each named constant is an index into its matching array; for example, Wheel_theme is 2,
 * so it reads the third entry of Wheel.
 */
package unnamed;

public final class WheelAttrs {
    public static final int[] Wheel = new int[]{
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972
    };
    public static final int WheelRadio_bigIndicatorColor = 3;
    public static final int WheelRadio_bigTicks = 1;
    public static final int WheelRadio_smallIndicatorColor = 4;
    public static final int WheelRadio_smallTicks = 0;
    public static final int WheelRadio_valueIndicatorColor = 2;
    public static final int Wheel_bottom_width = 4;
    public static final int Wheel_numRotations = 1;
    public static final int Wheel_theme = 2;
    public static final int[] WheelRadio = new int[]{
            2130771973, 2130771974, 2130771975, 2130771976, 2130771977
    };
    public static final int Wheel_ticks = 0;
    public static final int Wheel_wheelestyle = 3;
}
