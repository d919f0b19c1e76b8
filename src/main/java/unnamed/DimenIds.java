/*
 * Holds fixed int constants looked up by name, grouped by prefix; the class has no behavior, only
 * values for other code to read.
 */
package unnamed;

public final class DimenIds {
    /**
     * Constants initialized inline like this are compile-time constants, so classes compiled
     * against them embed the literal value; a change here reaches those classes only when they are
     * recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131165333;
    public static final int compat_button_inset_vertical_material = 2131165334;
    public static final int compat_button_padding_horizontal_material = 2131165335;
    public static final int compat_button_padding_vertical_material = 2131165336;
    public static final int compat_control_corner_material = 2131165337;
    public static final int compat_notification_large_icon_max_height = 2131165338;
    public static final int compat_notification_large_icon_max_width = 2131165339;
    /**
     * These three are blank finals assigned in the static block below, so they are not
     * compile-time constants. They are not inlined into other classes, cannot serve as switch case
     * labels, and are read from this class at run time.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165464;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165465;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165466;
    public static final int notification_action_icon_size = 2131165534;
    public static final int notification_action_text_size = 2131165535;
    public static final int notification_big_circle_margin = 2131165536;
    public static final int notification_content_margin_start = 2131165537;
    public static final int notification_large_icon_height = 2131165538;
    public static final int notification_large_icon_width = 2131165539;
    public static final int notification_main_column_padding_top = 2131165540;
    public static final int notification_media_narrow_margin = 2131165541;
    public static final int notification_right_icon_size = 2131165542;
    public static final int notification_right_side_padding_top = 2131165543;
    public static final int notification_small_icon_background_padding = 2131165544;
    public static final int notification_small_icon_size_as_large = 2131165545;
    public static final int notification_subtext_size = 2131165546;
    public static final int notification_top_pad = 2131165547;
    public static final int notification_top_pad_large_text = 2131165548;

    static {
        // Runs once when the class is initialized; each blank final must be assigned exactly once
        // here or the class does not compile.
        fastscroll_default_thickness = 2131165426;
        fastscroll_margin = 2131165427;
        fastscroll_minimum_range = 2131165428;
    }
}
