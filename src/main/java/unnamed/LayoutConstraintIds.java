/*
 * Holds fourteen static final int ids as compile-time constants, which the compiler copies into
 * any code reading them, so changing a value means recompiling every user of it.
 */
package unnamed;

public final class LayoutConstraintIds {

  public static final int wrap = 2131297473;
  public static final int left = 2131296887;
  public static final int packed = 2131297023;
  public static final int invisible = 2131296806;
  public static final int parent = 2131297028;
  public static final int end = 2131296641;
  public static final int spread_inside = 2131297163;
  public static final int spread = 2131297162;
  public static final int percent = 2131297032;
  public static final int gone = 2131296686;
  public static final int top = 2131297314;
  public static final int right = 2131297080;
  public static final int bottom = 2131296390;
  public static final int start = 2131297169;
}
