/*
 * Holds integer resource ids for drawables and strings as constants in two nested classes,
 * Drawables and Strings, which callers read by field name. Every drawable id starts with 0x7f02
 * and every string id with 0x7f09, so no id in one class can equal an id in the other. Within each
 * class no two fields share a value. Fields in both classes are listed in lexical order of their
 * names, and the classes hold no state or methods.
 */
package com.eldevik.resources;

/**
 * Resource ids of the drawables and strings used by the app.
 */
public final class Resources2 {
    /**
     * Drawable ids rise with the listed order of the fields, from 0x7f020053 to 0x7f0200c2, but
     * not contiguously: 0x7f020057, 0x7f020058, the run 0x7f020070 to 0x7f020075, 0x7f0200a5 and
     * the run 0x7f0200a8 to 0x7f0200b2 are absent. Each field is a static final int with a
     * constant initializer, so Java inlines its value into any class that reads it at compile
     * time. A changed value therefore reaches a caller only once that caller is recompiled too.
     */
    public static final class Drawables {
        /**
         * The two accept/deny dialog backgrounds take adjacent ids, with the negative one first to
         * match name order.
         */
        public static final int accept_deny_dialog_negative_bg = 0x7f020053;
        public static final int accept_deny_dialog_positive_bg = 0x7f020054;
        public static final int action_item_background = 0x7f020055;
        public static final int action_item_icon_background = 0x7f020056;
        public static final int card_background = 0x7f020059;
        public static final int card_frame = 0x7f02005a;
        public static final int card_frame_pressed = 0x7f02005b;
        public static final int close_button = 0x7f02005c;
        public static final int common_full_open_on_phone = 0x7f02005d;
        /**
         * The sign-in drawables come in an icon set and a text set of nine entries each. Each set
         * lists its dark variants, then disabled, then light, and the ids run unbroken from
         * 0x7f02005e to 0x7f02006f.
         */
        public static final int common_google_signin_btn_icon_dark = 0x7f02005e;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f02005f;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020060;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020061;
        public static final int common_google_signin_btn_icon_disabled = 0x7f020062;
        public static final int common_google_signin_btn_icon_light = 0x7f020063;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020064;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020065;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f020066;
        public static final int common_google_signin_btn_text_dark = 0x7f020067;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020068;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020069;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02006a;
        public static final int common_google_signin_btn_text_disabled = 0x7f02006b;
        public static final int common_google_signin_btn_text_light = 0x7f02006c;
        public static final int common_google_signin_btn_text_light_focused = 0x7f02006d;
        public static final int common_google_signin_btn_text_light_normal = 0x7f02006e;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f02006f;
        /**
         * After the sign-in block the ids skip six values and resume at 0x7f020076 with the
         * confirmation pair.
         */
        public static final int generic_confirmation = 0x7f020076;
        public static final int generic_confirmation_animation = 0x7f020077;
        public static final int googleg_disabled_color_18 = 0x7f020078;
        public static final int googleg_standard_color_18 = 0x7f020079;
        /**
         * The ic_ icons form the longest unbroken run, 0x7f02007a to 0x7f0200a4, so any id in that
         * range belongs to one of these 43 fields.
         */
        public static final int ic_about = 0x7f02007a;
        public static final int ic_add = 0x7f02007b;
        public static final int ic_add_circle = 0x7f02007c;
        public static final int ic_advanced = 0x7f02007d;
        public static final int ic_arrow_back = 0x7f02007e;
        public static final int ic_background = 0x7f02007f;
        public static final int ic_calendar = 0x7f020080;
        /**
         * The ic_cc entries sort between ic_calendar and ic_check because names are compared
         * character by character, and they keep consecutive ids 0x7f020081 to 0x7f020086.
         */
        public static final int ic_cc_checkmark = 0x7f020081;
        public static final int ic_cc_clear = 0x7f020082;
        public static final int ic_cc_settings_button_bottom = 0x7f020083;
        public static final int ic_cc_settings_button_center = 0x7f020084;
        public static final int ic_cc_settings_button_e = 0x7f020085;
        public static final int ic_cc_settings_button_top = 0x7f020086;
        public static final int ic_check = 0x7f020087;
        public static final int ic_colors = 0x7f020088;
        /**
         * The copy and delete icons each come as a plain, a gray and a selector entry with three
         * consecutive ids; for copy these are 0x7f020089, 0x7f02008a and 0x7f02008b.
         */
        public static final int ic_copy = 0x7f020089;
        public static final int ic_copy_gray = 0x7f02008a;
        public static final int ic_copy_selector = 0x7f02008b;
        public static final int ic_delete = 0x7f02008c;
        public static final int ic_delete_gray = 0x7f02008d;
        public static final int ic_delete_selector = 0x7f02008e;
        public static final int ic_developer_board_black = 0x7f02008f;
        public static final int ic_expand_less_white_22 = 0x7f020090;
        public static final int ic_expand_more_white_22 = 0x7f020091;
        public static final int ic_flash = 0x7f020092;
        public static final int ic_folder = 0x7f020093;
        public static final int ic_full_cancel = 0x7f020094;
        public static final int ic_full_sad = 0x7f020095;
        public static final int ic_gear = 0x7f020096;
        public static final int ic_help_outline = 0x7f020097;
        public static final int ic_image = 0x7f020098;
        public static final int ic_layout = 0x7f020099;
        public static final int ic_lock_outline = 0x7f02009a;
        public static final int ic_more_horiz_24dp_wht = 0x7f02009b;
        public static final int ic_more_vert_24dp_wht = 0x7f02009c;
        public static final int ic_not_allowed = 0x7f02009d;
        public static final int ic_place = 0x7f02009e;
        public static final int ic_screen = 0x7f02009f;
        public static final int ic_smartphone = 0x7f0200a0;
        public static final int ic_time = 0x7f0200a1;
        public static final int ic_today = 0x7f0200a2;
        public static final int ic_watch = 0x7f0200a3;
        public static final int ic_weather = 0x7f0200a4;
        public static final int icon_square = 0x7f0200a6;
        public static final int icon_square_small = 0x7f0200a7;
        public static final int open_on_phone = 0x7f0200b3;
        public static final int open_on_phone_animation = 0x7f0200b4;
        public static final int preference_wrapped_icon = 0x7f0200b5;
        /**
         * The r_ fields follow the text order of their names, not the numeric order of their
         * suffixes. So r_3 at 0x7f0200bd comes after r_28 at 0x7f0200bc, and r_4 comes after r_32,
         * while the ids still rise by one down the list to 0x7f0200c2.
         */
        public static final int r_12 = 0x7f0200b6;
        public static final int r_15 = 0x7f0200b7;
        public static final int r_16 = 0x7f0200b8;
        public static final int r_20 = 0x7f0200b9;
        public static final int r_21 = 0x7f0200ba;
        public static final int r_24 = 0x7f0200bb;
        public static final int r_28 = 0x7f0200bc;
        public static final int r_3 = 0x7f0200bd;
        public static final int r_32 = 0x7f0200be;
        public static final int r_4 = 0x7f0200bf;
        public static final int r_5 = 0x7f0200c0;
        public static final int r_6 = 0x7f0200c1;
        public static final int r_7 = 0x7f0200c2;
    }

    /**
     * Unlike Drawables, string ids do not rise with the listed order. The fields are sorted by
     * name, while the ids range from 0x7f090013 to 0x7f090072 in a different sequence, so
     * neighbouring fields need not have neighbouring ids.
     */
    public static final class Strings {
        /**
         * app_name comes first by name but holds 0x7f090055, higher than any of the button and
         * common_ ids listed after it.
         */
        public static final int app_name = 0x7f090055;
        /**
         * The twelve rectangular button labels take consecutive ids 0x7f090026 to 0x7f090031 in
         * name order.
         */
        public static final int buttons_rect_bottom_center = 0x7f090026;
        public static final int buttons_rect_bottom_left = 0x7f090027;
        public static final int buttons_rect_bottom_right = 0x7f090028;
        public static final int buttons_rect_left_bottom = 0x7f090029;
        public static final int buttons_rect_left_center = 0x7f09002a;
        public static final int buttons_rect_left_top = 0x7f09002b;
        public static final int buttons_rect_right_bottom = 0x7f09002c;
        public static final int buttons_rect_right_center = 0x7f09002d;
        public static final int buttons_rect_right_top = 0x7f09002e;
        public static final int buttons_rect_top_center = 0x7f09002f;
        public static final int buttons_rect_top_left = 0x7f090030;
        public static final int buttons_rect_top_right = 0x7f090031;
        /**
         * The sixteen round button labels continue straight on from the rectangular ones,
         * 0x7f090032 to 0x7f090041. Each _lower and _upper variant is placed right after its base
         * name.
         */
        public static final int buttons_round_bottom_center = 0x7f090032;
        public static final int buttons_round_bottom_left = 0x7f090033;
        public static final int buttons_round_bottom_left_lower = 0x7f090034;
        public static final int buttons_round_bottom_left_upper = 0x7f090035;
        public static final int buttons_round_bottom_right = 0x7f090036;
        public static final int buttons_round_bottom_right_lower = 0x7f090037;
        public static final int buttons_round_bottom_right_upper = 0x7f090038;
        public static final int buttons_round_center_left = 0x7f090039;
        public static final int buttons_round_center_right = 0x7f09003a;
        public static final int buttons_round_top_center = 0x7f09003b;
        public static final int buttons_round_top_left = 0x7f09003c;
        public static final int buttons_round_top_left_lower = 0x7f09003d;
        public static final int buttons_round_top_left_upper = 0x7f09003e;
        public static final int buttons_round_top_right = 0x7f09003f;
        public static final int buttons_round_top_right_lower = 0x7f090040;
        public static final int buttons_round_top_right_upper = 0x7f090041;
        /**
         * Although they are listed after the button labels, the common_ strings hold the lowest
         * ids, 0x7f090013 to 0x7f090023, in one run.
         */
        public static final int common_google_play_services_enable_button = 0x7f090013;
        public static final int common_google_play_services_enable_text = 0x7f090014;
        public static final int common_google_play_services_enable_title = 0x7f090015;
        public static final int common_google_play_services_install_button = 0x7f090016;
        public static final int common_google_play_services_install_text = 0x7f090017;
        public static final int common_google_play_services_install_title = 0x7f090018;
        public static final int common_google_play_services_notification_ticker = 0x7f090019;
        public static final int common_google_play_services_unknown_issue = 0x7f09001a;
        public static final int common_google_play_services_unsupported_text = 0x7f09001b;
        public static final int common_google_play_services_update_button = 0x7f09001c;
        public static final int common_google_play_services_update_text = 0x7f09001d;
        public static final int common_google_play_services_update_title = 0x7f09001e;
        public static final int common_google_play_services_updating_text = 0x7f09001f;
        public static final int common_google_play_services_wear_update_text = 0x7f090020;
        public static final int common_open_on_phone = 0x7f090021;
        public static final int common_signin_button_text = 0x7f090022;
        public static final int common_signin_button_text_long = 0x7f090023;
        /**
         * The three complicationDrawable strings sort after common_ because p follows m, and their
         * ids 0x7f09005a to 0x7f09005c lie above the id of app_name.
         */
        public static final int complicationDrawable_noDataText = 0x7f09005a;
        public static final int complicationDrawable_textTypeface = 0x7f09005b;
        public static final int complicationDrawable_titleTypeface = 0x7f09005c;
        public static final int dismiss_overlay_button_label = 0x7f090042;
        public static final int generic_cancel = 0x7f090043;
        public static final int generic_yes = 0x7f090044;
        public static final int help_watch_introduction = 0x7f090068;
        public static final int help_watch_screen_settings = 0x7f090069;
        public static final int navigation_drawer_content_description = 0x7f090045;
        public static final int notification_body = 0x7f09006a;
        public static final int notification_heading = 0x7f09006b;
        /**
         * The time_difference strings take 0x7f090046 to 0x7f090048, right after
         * navigation_drawer_content_description. The help_ and notification_ strings that come
         * between them in name order sit far higher, at 0x7f090068 to 0x7f09006b.
         */
        public static final int time_difference_now = 0x7f090046;
        public static final int time_difference_short_days_and_hours = 0x7f090047;
        public static final int time_difference_short_hours_and_minutes = 0x7f090048;
        /**
         * week holds the highest string id, 0x7f090072.
         */
        public static final int week = 0x7f090072;
    }
}
