/*
 * Declares named int constants whose values all share the high half 0x7f07 and rise by one in
 * declaration order, so each name maps to its own number. Most fields get their value in the
 * declaration. Twelve are left blank and receive theirs in the class's static initializer. The
 * combined sequence still reads in order: 0x7f07000e inline, then 0x7f07000f and 0x7f070010 from
 * the static block, then 0x7f070011 inline again. There are no methods and no mutable state, so
 * the class serves only as a table of numbers that other code reads by name.
 */
package app.resources;

/**
 * Being final, the class cannot be subclassed. With no declared constructor the compiler supplies
 * a default one, but every member is static, so callers read fields through the class name. For
 * example, DimenResources.abc_switch_padding yields 0x7f070041.
 */
public final class DimenResources {
  /**
   * A final field with a constant initializer is a compile-time constant. The compiler copies its
   * value into every class that reads it, so a changed number here takes effect elsewhere only
   * after those classes are recompiled. Reading it also never triggers initialization of this
   * class.
   */
  public static final int abc_action_bar_content_inset_material = 0x7f070006;
  public static final int abc_action_bar_content_inset_with_nav = 0x7f070007;
  public static final int abc_action_bar_default_height_material = 0x7f070008;
  public static final int abc_action_bar_default_padding_end_material = 0x7f070009;
  public static final int abc_action_bar_default_padding_start_material = 0x7f07000a;
  public static final int abc_action_bar_elevation_material = 0x7f07000b;
  public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000c;
  public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000d;
  public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000e;
  /**
   * Blank finals like this one are not constant variables. Other classes read them from the field
   * at run time, which first runs the static initializer. They also cannot serve as switch case
   * labels or annotation values, where a compile-time constant is required. This one gets
   * 0x7f07000f below.
   */
  public static final int abc_action_bar_stacked_max_height;
  public static final int abc_action_bar_stacked_tab_max_width;
  /**
   * Inline values resume at 0x7f070011, right after the two static-block values 0x7f07000f and
   * 0x7f070010, so the numbering has no hole.
   */
  public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070011;
  public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070012;
  public static final int abc_action_button_min_height_material = 0x7f070013;
  public static final int abc_action_button_min_width_material = 0x7f070014;
  public static final int abc_action_button_min_width_overflow_material = 0x7f070015;
  public static final int abc_alert_dialog_button_bar_height = 0x7f070016;
  public static final int abc_alert_dialog_button_dimen = 0x7f070017;
  public static final int abc_button_inset_horizontal_material = 0x7f070018;
  public static final int abc_button_inset_vertical_material = 0x7f070019;
  public static final int abc_button_padding_horizontal_material = 0x7f07001a;
  public static final int abc_button_padding_vertical_material = 0x7f07001b;
  /**
   * Assigned 0x7f07001c and 0x7f07001d in the static block, between
   * abc_button_padding_vertical_material at 0x7f07001b and abc_control_corner_material at
   * 0x7f07001e.
   */
  public static final int abc_cascading_menus_min_smallest_width;
  public static final int abc_config_prefDialogWidth;
  public static final int abc_control_corner_material = 0x7f07001e;
  public static final int abc_control_inset_material = 0x7f07001f;
  public static final int abc_control_padding_material = 0x7f070020;
  public static final int abc_dialog_corner_radius_material = 0x7f070021;
  public static final int abc_dialog_fixed_height_major = 0x7f070022;
  public static final int abc_dialog_fixed_height_minor = 0x7f070023;
  public static final int abc_dialog_fixed_width_major = 0x7f070024;
  public static final int abc_dialog_fixed_width_minor = 0x7f070025;
  public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070026;
  public static final int abc_dialog_list_padding_top_no_title = 0x7f070027;
  public static final int abc_dialog_min_width_major = 0x7f070028;
  public static final int abc_dialog_min_width_minor = 0x7f070029;
  public static final int abc_dialog_padding_material = 0x7f07002a;
  public static final int abc_dialog_padding_top_material = 0x7f07002b;
  public static final int abc_dialog_title_divider_material = 0x7f07002c;
  public static final int abc_disabled_alpha_material_dark = 0x7f07002d;
  public static final int abc_disabled_alpha_material_light = 0x7f07002e;
  /**
   * These two take 0x7f07002f and 0x7f070030 from the static block, the slots between
   * abc_disabled_alpha_material_light at 0x7f07002e and abc_dropdownitem_text_padding_right at
   * 0x7f070031.
   */
  public static final int abc_dropdownitem_icon_width;
  public static final int abc_dropdownitem_text_padding_left;
  public static final int abc_dropdownitem_text_padding_right = 0x7f070031;
  public static final int abc_edit_text_inset_bottom_material = 0x7f070032;
  public static final int abc_edit_text_inset_horizontal_material = 0x7f070033;
  public static final int abc_edit_text_inset_top_material = 0x7f070034;
  public static final int abc_floating_window_z = 0x7f070035;
  public static final int abc_list_item_height_large_material = 0x7f070036;
  public static final int abc_list_item_height_material = 0x7f070037;
  public static final int abc_list_item_height_small_material = 0x7f070038;
  public static final int abc_list_item_padding_horizontal_material = 0x7f070039;
  public static final int abc_panel_menu_list_width = 0x7f07003a;
  public static final int abc_progress_bar_height_material = 0x7f07003b;
  /**
   * Static-block values 0x7f07003c and 0x7f07003d go here, continuing from
   * abc_progress_bar_height_material at 0x7f07003b.
   */
  public static final int abc_search_view_preferred_height;
  public static final int abc_search_view_preferred_width;
  public static final int abc_seekbar_track_background_height_material = 0x7f07003e;
  public static final int abc_seekbar_track_progress_height_material = 0x7f07003f;
  public static final int abc_select_dialog_padding_start_material = 0x7f070040;
  public static final int abc_switch_padding = 0x7f070041;
  public static final int abc_text_size_body_1_material = 0x7f070042;
  public static final int abc_text_size_body_2_material = 0x7f070043;
  public static final int abc_text_size_button_material = 0x7f070044;
  public static final int abc_text_size_caption_material = 0x7f070045;
  public static final int abc_text_size_display_1_material = 0x7f070046;
  public static final int abc_text_size_display_2_material = 0x7f070047;
  public static final int abc_text_size_display_3_material = 0x7f070048;
  public static final int abc_text_size_display_4_material = 0x7f070049;
  public static final int abc_text_size_headline_material = 0x7f07004a;
  public static final int abc_text_size_large_material = 0x7f07004b;
  public static final int abc_text_size_medium_material = 0x7f07004c;
  public static final int abc_text_size_menu_header_material = 0x7f07004d;
  public static final int abc_text_size_menu_material = 0x7f07004e;
  public static final int abc_text_size_small_material = 0x7f07004f;
  public static final int abc_text_size_subhead_material = 0x7f070050;
  public static final int abc_text_size_subtitle_material_toolbar = 0x7f070051;
  public static final int abc_text_size_title_material = 0x7f070052;
  public static final int abc_text_size_title_material_toolbar = 0x7f070053;
  /**
   * The values jump here from 0x7f070053 to 0x7f07006b, and no field in this class holds a number
   * in between. The later groups leave similar jumps but keep rising.
   */
  public static final int compat_button_inset_horizontal_material = 0x7f07006b;
  public static final int compat_button_inset_vertical_material = 0x7f07006c;
  public static final int compat_button_padding_horizontal_material = 0x7f07006d;
  public static final int compat_button_padding_vertical_material = 0x7f07006e;
  public static final int compat_control_corner_material = 0x7f07006f;
  public static final int compat_notification_large_icon_max_height = 0x7f070070;
  public static final int compat_notification_large_icon_max_width = 0x7f070071;
  /**
   * The alpha fields run 0x7f0700a2 to 0x7f0700a3, then 0x7f0700aa to 0x7f0700b0, each pair or run
   * consecutive inside itself.
   */
  public static final int disabled_alpha_material_dark = 0x7f0700a2;
  public static final int disabled_alpha_material_light = 0x7f0700a3;
  public static final int highlight_alpha_material_colored = 0x7f0700aa;
  public static final int highlight_alpha_material_dark = 0x7f0700ab;
  public static final int highlight_alpha_material_light = 0x7f0700ac;
  public static final int hint_alpha_material_dark = 0x7f0700ad;
  public static final int hint_alpha_material_light = 0x7f0700ae;
  public static final int hint_pressed_alpha_material_dark = 0x7f0700af;
  public static final int hint_pressed_alpha_material_light = 0x7f0700b0;
  /**
   * Fifteen notification fields fill 0x7f07015c through 0x7f07016a without a break.
   */
  public static final int notification_action_icon_size = 0x7f07015c;
  public static final int notification_action_text_size = 0x7f07015d;
  public static final int notification_big_circle_margin = 0x7f07015e;
  public static final int notification_content_margin_start = 0x7f07015f;
  public static final int notification_large_icon_height = 0x7f070160;
  public static final int notification_large_icon_width = 0x7f070161;
  public static final int notification_main_column_padding_top = 0x7f070162;
  public static final int notification_media_narrow_margin = 0x7f070163;
  public static final int notification_right_icon_size = 0x7f070164;
  public static final int notification_right_side_padding_top = 0x7f070165;
  public static final int notification_small_icon_background_padding = 0x7f070166;
  public static final int notification_small_icon_size_as_large = 0x7f070167;
  public static final int notification_subtext_size = 0x7f070168;
  public static final int notification_top_pad = 0x7f070169;
  public static final int notification_top_pad_large_text = 0x7f07016a;
  public static final int tooltip_corner_radius = 0x7f070175;
  public static final int tooltip_horizontal_padding = 0x7f070176;
  public static final int tooltip_margin = 0x7f070177;
  /**
   * Four of the last eight fields are blank finals. The static block supplies 0x7f070178 and
   * 0x7f070179 here, and 0x7f07017b and 0x7f07017c after tooltip_vertical_padding at 0x7f07017a.
   */
  public static final int tooltip_precise_anchor_extra_offset;
  public static final int tooltip_precise_anchor_threshold;
  public static final int tooltip_vertical_padding = 0x7f07017a;
  public static final int tooltip_y_offset_non_touch;
  public static final int tooltip_y_offset_touch;

  static {
    // Runs once, when the class is first initialized, and must assign every blank final exactly
    // once. Omitting or repeating an assignment is a compile error. The statements follow
    // declaration order and fill the numeric slots left between the inline values.
    abc_action_bar_stacked_max_height = 0x7f07000f;
    abc_action_bar_stacked_tab_max_width = 0x7f070010;
    abc_cascading_menus_min_smallest_width = 0x7f07001c;
    abc_config_prefDialogWidth = 0x7f07001d;
    abc_dropdownitem_icon_width = 0x7f07002f;
    abc_dropdownitem_text_padding_left = 0x7f070030;
    abc_search_view_preferred_height = 0x7f07003c;
    abc_search_view_preferred_width = 0x7f07003d;
    // The last four assignments set the highest values in the class, ending at 0x7f07017c.
    tooltip_precise_anchor_extra_offset = 0x7f070178;
    tooltip_precise_anchor_threshold = 0x7f070179;
    tooltip_y_offset_non_touch = 0x7f07017b;
    tooltip_y_offset_touch = 0x7f07017c;
  }
}
