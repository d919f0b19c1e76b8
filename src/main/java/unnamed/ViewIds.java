/*
 * Holds a single integer view id constant for lookup by name.
 */
package unnamed;

public final class ViewIds {
  public static final int view_tree_view_model_store_owner = 2131297462;
}
