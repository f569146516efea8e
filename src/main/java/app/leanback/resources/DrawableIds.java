/*
 * Holds named int constants read through static field access, numbered upward in declaration order
 * from 2131231209 to 2131231305, with one jump after 2131231258. Most are constant variables
 * copied into callers at compile time, while seven are blank finals set once in the static block,
 * so reading one of those initializes DrawableIds and the number is never copied into callers.
 */
package app.leanback.resources;

public final class DrawableIds {
  public static final int lb_action_bg = 2131231209;
  public static final int lb_action_bg_focused = 2131231210;
  /**
   * Blank final given 2131231211 in the static block, the slot between the fields on either side;
   * it cannot serve as a switch case label.
   */
  public static final int lb_background ;
  public static final int lb_card_foreground = 2131231212;
  public static final int lb_card_shadow_focused = 2131231213;
  public static final int lb_card_shadow_normal = 2131231214;
  public static final int lb_control_button_primary = 2131231215;
  public static final int lb_control_button_secondary = 2131231216;
  public static final int lb_headers_right_fading = 2131231217;
  public static final int lb_ic_actions_right_arrow = 2131231218;
  public static final int lb_ic_cc = 2131231219;
  public static final int lb_ic_fast_forward = 2131231220;
  public static final int lb_ic_fast_rewind = 2131231221;
  public static final int lb_ic_guidedactions_item_chevron = 2131231222;
  public static final int lb_ic_hq = 2131231223;
  public static final int lb_ic_in_app_search ;
  public static final int lb_ic_loop = 2131231225;
  public static final int lb_ic_loop_one = 2131231226;
  public static final int lb_ic_more = 2131231227;
  public static final int lb_ic_nav_arrow ;
  public static final int lb_ic_pause = 2131231229;
  public static final int lb_ic_pip = 2131231230;
  public static final int lb_ic_play = 2131231231;
  public static final int lb_ic_play_fit = 2131231232;
  public static final int lb_ic_playback_loop = 2131231233;
  public static final int lb_ic_replay = 2131231234;
  public static final int lb_ic_sad_cloud = 2131231235;
  /**
   * Both are set in the static block, to 2131231236 and 2131231237, so changing them there reaches
   * callers without recompiling them.
   */
  public static final int lb_ic_search_mic ;
  public static final int lb_ic_search_mic_out ;
  public static final int lb_ic_shuffle = 2131231238;
  public static final int lb_ic_skip_next = 2131231239;
  public static final int lb_ic_skip_previous = 2131231240;
  public static final int lb_ic_stop = 2131231241;
  public static final int lb_ic_thumb_down = 2131231242;
  public static final int lb_ic_thumb_down_outline = 2131231243;
  public static final int lb_ic_thumb_up = 2131231244;
  public static final int lb_ic_thumb_up_outline = 2131231245;
  public static final int lb_in_app_search_bg = 2131231246;
  public static final int lb_in_app_search_shadow_focused = 2131231247;
  public static final int lb_in_app_search_shadow_normal = 2131231248;
  public static final int lb_onboarding_start_button_background = 2131231249;
  public static final int lb_playback_now_playing_bar = 2131231250;
  public static final int lb_playback_progress_bar = 2131231251;
  public static final int lb_search_orb = 2131231252;
  public static final int lb_selectable_item_rounded_rect = 2131231253;
  public static final int lb_speech_orb = 2131231254;
  /**
   * lb_text_dot_one and lb_text_dot_two take 2131231255 and 2131231257 from the static block,
   * alternating with the inline 2131231256 and 2131231258.
   */
  public static final int lb_text_dot_one ;
  public static final int lb_text_dot_one_small = 2131231256;
  public static final int lb_text_dot_two ;
  public static final int lb_text_dot_two_small = 2131231258;
  /**
   * The numbers jump from 2131231258 to 2131231294 and run without a break to 2131231305, the
   * largest value here.
   */
  public static final int notification_action_background = 2131231294;
  public static final int notification_bg = 2131231295;
  public static final int notification_bg_low = 2131231296;
  public static final int notification_bg_low_normal = 2131231297;
  public static final int notification_bg_low_pressed = 2131231298;
  public static final int notification_bg_normal = 2131231299;
  public static final int notification_bg_normal_pressed = 2131231300;
  public static final int notification_icon_background = 2131231301;
  public static final int notification_template_icon_bg = 2131231302;
  public static final int notification_template_icon_low_bg = 2131231303;
  public static final int notification_tile_bg = 2131231304;
  public static final int notify_panel_notification_icon_bg = 2131231305;

  static {
    // Runs on first initialization of DrawableIds; each of the seven blank finals must be assigned
    // here exactly once or the class does not compile.
    lb_background = 2131231211;
    lb_ic_in_app_search = 2131231224;
    lb_ic_nav_arrow = 2131231228;
    lb_ic_search_mic = 2131231236;
    lb_ic_search_mic_out = 2131231237;
    lb_text_dot_one = 2131231255;
    lb_text_dot_two = 2131231257;
  }
}
