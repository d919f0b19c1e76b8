/*
 * Declares two integer identifier constants whose values differ by one.
 */
package unnamed;

public final class IntegerResources {
   public static final int card_selected_items = 2131689472;
   public static final int list_card_undo_items = 2131689473;
}
