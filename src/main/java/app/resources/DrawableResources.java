/*
 * Declares named int constants whose values all begin 0x7f08 and rise by one in declaration order,
 * so no two names share a number. Of the 108 fields, 45 are blank finals assigned in the static
 * initializer. The other 63 are set in their declarations. Inline and static-block values
 * interleave, so the full ordering only shows when both places are read together. For example,
 * 0x7f080006 comes from the static block, 0x7f080007 is inline, and 0x7f080008 to 0x7f08000a come
 * from the static block again. The class has no methods or mutable state and only serves values to
 * code that reads them by name.
 */
package app.resources;

/**
 * Final with only static members, so it is used through the class name. For example,
 * DrawableResources.notification_bg reads 0x7f08013f.
 */
public final class DrawableResources {
  /**
   * A blank final set to 0x7f080006 in the static block. That is the lowest value in the class,
   * one below the inline 0x7f080007 on the next line.
   */
  public static final int abc_ab_share_pack_mtrl_alpha;
  /**
   * Fields with an initializer are compile-time constants and are copied into the classes that use
   * them. A changed value reaches those classes only when they are recompiled.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080007;
  public static final int abc_btn_borderless_material;
  public static final int abc_btn_check_material;
  public static final int abc_btn_check_material_anim;
  /**
   * Inline values resume mid-sequence here. 0x7f08000b and 0x7f08000c follow the three
   * static-block values 0x7f080008 to 0x7f08000a.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;
  public static final int abc_btn_colored_material;
  public static final int abc_btn_default_mtrl_shape;
  public static final int abc_btn_radio_material;
  public static final int abc_btn_radio_material_anim;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;
  /**
   * Three blank finals take 0x7f080015 to 0x7f080017, after abc_btn_switch_to_on_mtrl_00012 at
   * 0x7f080014 and before abc_control_background_material at 0x7f080018.
   */
  public static final int abc_cab_background_internal_bg;
  public static final int abc_cab_background_top_material;
  public static final int abc_cab_background_top_mtrl_alpha;
  public static final int abc_control_background_material = 0x7f080018;
  public static final int abc_dialog_material_background;
  public static final int abc_edit_text_material;
  public static final int abc_ic_ab_back_material = 0x7f08001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;
  public static final int abc_ic_clear_material = 0x7f08001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha;
  public static final int abc_ic_go_search_api_material = 0x7f08001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha;
  public static final int abc_ic_menu_cut_mtrl_alpha;
  public static final int abc_ic_menu_overflow_material = 0x7f080022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha;
  public static final int abc_ic_menu_selectall_mtrl_alpha;
  public static final int abc_ic_menu_share_mtrl_alpha;
  public static final int abc_ic_search_api_material = 0x7f080026;
  public static final int abc_ic_star_black_16dp = 0x7f080027;
  public static final int abc_ic_star_black_36dp = 0x7f080028;
  public static final int abc_ic_star_black_48dp = 0x7f080029;
  public static final int abc_ic_star_half_black_16dp = 0x7f08002a;
  public static final int abc_ic_star_half_black_36dp = 0x7f08002b;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002c;
  public static final int abc_ic_voice_search_api_material = 0x7f08002d;
  public static final int abc_item_background_holo_dark = 0x7f08002e;
  public static final int abc_item_background_holo_light = 0x7f08002f;
  public static final int abc_list_divider_material = 0x7f080030;
  public static final int abc_list_divider_mtrl_alpha;
  public static final int abc_list_focused_holo = 0x7f080032;
  public static final int abc_list_longpressed_holo = 0x7f080033;
  public static final int abc_list_pressed_holo_dark = 0x7f080034;
  public static final int abc_list_pressed_holo_light = 0x7f080035;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080036;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080037;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080038;
  public static final int abc_list_selector_disabled_holo_light = 0x7f080039;
  public static final int abc_list_selector_holo_dark = 0x7f08003a;
  public static final int abc_list_selector_holo_light = 0x7f08003b;
  /**
   * Five blank finals in a row, assigned 0x7f08003c through 0x7f080040. They sit between
   * abc_list_selector_holo_light at 0x7f08003b and abc_scrubber_control_off_mtrl_alpha at
   * 0x7f080041.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult;
  public static final int abc_popup_background_mtrl_mult;
  public static final int abc_ratingbar_indicator_material;
  public static final int abc_ratingbar_material;
  public static final int abc_ratingbar_small_material;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080041;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080042;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080043;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080044;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080045;
  /**
   * Eight consecutive blank finals take 0x7f080046 to 0x7f08004d. The run breaks only at
   * abc_tab_indicator_mtrl_alpha, inline at 0x7f08004e. Twelve more blank finals then follow with
   * 0x7f08004f to 0x7f08005a.
   */
  public static final int abc_seekbar_thumb_material;
  public static final int abc_seekbar_tick_mark_material;
  public static final int abc_seekbar_track_material;
  public static final int abc_spinner_mtrl_am_alpha;
  public static final int abc_spinner_textfield_background_material;
  public static final int abc_switch_thumb_material;
  public static final int abc_switch_track_mtrl_alpha;
  public static final int abc_tab_indicator_material;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;
  public static final int abc_text_cursor_material;
  public static final int abc_text_select_handle_left_mtrl_dark;
  public static final int abc_text_select_handle_left_mtrl_light;
  public static final int abc_text_select_handle_middle_mtrl_dark;
  public static final int abc_text_select_handle_middle_mtrl_light;
  public static final int abc_text_select_handle_right_mtrl_dark;
  public static final int abc_text_select_handle_right_mtrl_light;
  public static final int abc_textfield_activated_mtrl_alpha;
  public static final int abc_textfield_default_mtrl_alpha;
  public static final int abc_textfield_search_activated_mtrl_alpha;
  public static final int abc_textfield_search_default_mtrl_alpha;
  public static final int abc_textfield_search_material;
  /**
   * This field ends the low block at 0x7f08005b. The next field jumps to 0x7f080060, and no field
   * here holds 0x7f08005c to 0x7f08005f.
   */
  public static final int abc_vector_test = 0x7f08005b;
  /**
   * The eight checkbox and radio fields run 0x7f080060 to 0x7f080067 without a break.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080060;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080061;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080062;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080063;
  public static final int btn_radio_off_mtrl = 0x7f080064;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080065;
  public static final int btn_radio_on_mtrl = 0x7f080066;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080067;
  /**
   * Another jump, from 0x7f080067 to 0x7f08013e. The twelve notification fields then run
   * consecutively up to 0x7f080149.
   */
  public static final int notification_action_background = 0x7f08013e;
  public static final int notification_bg = 0x7f08013f;
  public static final int notification_bg_low = 0x7f080140;
  public static final int notification_bg_low_normal = 0x7f080141;
  public static final int notification_bg_low_pressed = 0x7f080142;
  public static final int notification_bg_normal = 0x7f080143;
  public static final int notification_bg_normal_pressed = 0x7f080144;
  public static final int notification_icon_background = 0x7f080145;
  public static final int notification_template_icon_bg = 0x7f080146;
  public static final int notification_template_icon_low_bg = 0x7f080147;
  public static final int notification_tile_bg = 0x7f080148;
  public static final int notify_panel_notification_icon_bg = 0x7f080149;
  /**
   * The last two values, 0x7f080159 and 0x7f08015a, are the highest in the class and are both
   * inline.
   */
  public static final int tooltip_frame_dark = 0x7f080159;
  public static final int tooltip_frame_light = 0x7f08015a;

  static {
    // Runs once at class initialization and must assign each of the 45 blank finals exactly once,
    // or the class does not compile. Code that reads these fields gets the values set here at run
    // time rather than a copy made by the compiler. Because of that, these fields cannot appear as
    // switch case labels.
    abc_ab_share_pack_mtrl_alpha = 0x7f080006;
    abc_btn_borderless_material = 0x7f080008;
    abc_btn_check_material = 0x7f080009;
    abc_btn_check_material_anim = 0x7f08000a;
    abc_btn_colored_material = 0x7f08000d;
    abc_btn_default_mtrl_shape = 0x7f08000e;
    abc_btn_radio_material = 0x7f08000f;
    abc_btn_radio_material_anim = 0x7f080010;
    abc_cab_background_internal_bg = 0x7f080015;
    abc_cab_background_top_material = 0x7f080016;
    abc_cab_background_top_mtrl_alpha = 0x7f080017;
    abc_dialog_material_background = 0x7f080019;
    abc_edit_text_material = 0x7f08001a;
    abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;
    abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;
    abc_ic_menu_cut_mtrl_alpha = 0x7f080021;
    abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;
    abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;
    abc_ic_menu_share_mtrl_alpha = 0x7f080025;
    abc_list_divider_mtrl_alpha = 0x7f080031;
    // Since these fields are final, nothing can reassign them after this block completes. Each
    // statement can only set the one field it names.
    abc_menu_hardkey_panel_mtrl_mult = 0x7f08003c;
    abc_popup_background_mtrl_mult = 0x7f08003d;
    abc_ratingbar_indicator_material = 0x7f08003e;
    abc_ratingbar_material = 0x7f08003f;
    abc_ratingbar_small_material = 0x7f080040;
    abc_seekbar_thumb_material = 0x7f080046;
    abc_seekbar_tick_mark_material = 0x7f080047;
    abc_seekbar_track_material = 0x7f080048;
    abc_spinner_mtrl_am_alpha = 0x7f080049;
    abc_spinner_textfield_background_material = 0x7f08004a;
    abc_switch_thumb_material = 0x7f08004b;
    abc_switch_track_mtrl_alpha = 0x7f08004c;
    abc_tab_indicator_material = 0x7f08004d;
    abc_text_cursor_material = 0x7f08004f;
    abc_text_select_handle_left_mtrl_dark = 0x7f080050;
    abc_text_select_handle_left_mtrl_light = 0x7f080051;
    abc_text_select_handle_middle_mtrl_dark = 0x7f080052;
    abc_text_select_handle_middle_mtrl_light = 0x7f080053;
    abc_text_select_handle_right_mtrl_dark = 0x7f080054;
    abc_text_select_handle_right_mtrl_light = 0x7f080055;
    abc_textfield_activated_mtrl_alpha = 0x7f080056;
    abc_textfield_default_mtrl_alpha = 0x7f080057;
    abc_textfield_search_activated_mtrl_alpha = 0x7f080058;
    abc_textfield_search_default_mtrl_alpha = 0x7f080059;
    // This final assignment, 0x7f08005a, is the highest value set in the static block. Every
    // larger value in the class, up to 0x7f08015a, is written inline.
    abc_textfield_search_material = 0x7f08005a;
  }
}
