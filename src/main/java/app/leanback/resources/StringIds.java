/*
 * Holds int constants that name string resources by number. Each one is public static final and so
 * a compile-time constant, which the compiler copies into every class that reads it; callers must
 * be recompiled if a value here changes. Nothing in the class reads or checks the values.
 */
package app.leanback.resources;

/** String resource IDs. */
public final class StringIds {
    /**
     * The entries from here through lb_playback_time_separator rise in steps of one, 0x7f120106 to
     * 0x7f120127: 0x127 - 0x106 = 0x21 = 33, plus one, gives 34 values for 34 names, with no holes
     * or repeats.
     */
    public static final int lb_control_display_fast_forward_multiplier = 0x7f120106;
    public static final int lb_control_display_rewind_multiplier = 0x7f120107;
    public static final int lb_guidedaction_continue_title = 0x7f120108;
    public static final int lb_guidedaction_finish_title = 0x7f120109;
    public static final int lb_media_player_error = 0x7f12010a;
    public static final int lb_navigation_menu_contentDescription = 0x7f12010b;
    public static final int lb_onboarding_accessibility_next = 0x7f12010c;
    public static final int lb_onboarding_get_started = 0x7f12010d;
    public static final int lb_playback_controls_closed_captioning_disable = 0x7f12010e;
    public static final int lb_playback_controls_closed_captioning_enable = 0x7f12010f;
    public static final int lb_playback_controls_fast_forward = 0x7f120110;
    public static final int lb_playback_controls_fast_forward_multiplier = 0x7f120111;
    public static final int lb_playback_controls_hidden = 0x7f120112;
    public static final int lb_playback_controls_high_quality_disable = 0x7f120113;
    public static final int lb_playback_controls_high_quality_enable = 0x7f120114;
    public static final int lb_playback_controls_more_actions = 0x7f120115;
    public static final int lb_playback_controls_pause = 0x7f120116;
    public static final int lb_playback_controls_picture_in_picture = 0x7f120117;
    public static final int lb_playback_controls_play = 0x7f120118;
    public static final int lb_playback_controls_repeat_all = 0x7f120119;
    public static final int lb_playback_controls_repeat_none = 0x7f12011a;
    public static final int lb_playback_controls_repeat_one = 0x7f12011b;
    public static final int lb_playback_controls_rewind = 0x7f12011c;
    public static final int lb_playback_controls_rewind_multiplier = 0x7f12011d;
    public static final int lb_playback_controls_shown = 0x7f12011e;
    public static final int lb_playback_controls_shuffle_disable = 0x7f12011f;
    public static final int lb_playback_controls_shuffle_enable = 0x7f120120;
    public static final int lb_playback_controls_skip_next = 0x7f120121;
    public static final int lb_playback_controls_skip_previous = 0x7f120122;
    public static final int lb_playback_controls_thumb_down = 0x7f120123;
    public static final int lb_playback_controls_thumb_down_outline = 0x7f120124;
    public static final int lb_playback_controls_thumb_up = 0x7f120125;
    public static final int lb_playback_controls_thumb_up_outline = 0x7f120126;
    public static final int lb_playback_time_separator = 0x7f120127;
    /**
     * These two sit well above the run before them, and the four search bar entries after them
     * drop back to 0x7f120128 through 0x7f12012b, just past lb_playback_time_separator, so
     * declaration order does not follow numeric order.
     */
    public static final int orb_search_action = 0x7f120196;
    public static final int status_bar_notification_info_overflow = 0x7f1201cf;
    /**
     * Every value in the class is distinct, and a new entry must take an unused number, since two
     * equal constants could not both be case labels in one switch and a lookup by number could not
     * tell them apart.
     */
    public static final int lb_search_bar_hint = 0x7f120128;
    public static final int lb_search_bar_hint_speech = 0x7f120129;
    public static final int lb_search_bar_hint_with_title = 0x7f12012a;
    public static final int lb_search_bar_hint_with_title_speech = 0x7f12012b;
}
