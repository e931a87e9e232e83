package net.jalsaria.peculiarboy.e1;

public final class R {
    public static final class anim {
        public static final int push_left_in=0x7f040000;
        public static final int push_left_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
        public static final int translate_left=0x7f040004;
        public static final int translate_right=0x7f040005;
    }
    public static final class array {
        public static final int action_labels=0x7f060006;
        public static final int action_values=0x7f060007;
        public static final int direction_labels=0x7f060004;
        public static final int direction_values=0x7f060005;
        public static final int scale_mode_labels=0x7f060002;
        public static final int scale_mode_values=0x7f060003;
        public static final int transition_mode_labels=0x7f060000;
        public static final int transition_mode_values=0x7f060001;
    }
    public static final class attr {
        public static final int fillViewport=0x7f010001;
        public static final int scrollViewStyle=0x7f010000;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int screen000=0x7f020001;
        public static final int screen001=0x7f020002;
        public static final int screen002=0x7f020003;
        public static final int screen003=0x7f020004;
        public static final int screen004=0x7f020005;
        public static final int screen005=0x7f020006;
        public static final int screen006=0x7f020007;
        public static final int screen007=0x7f020008;
        public static final int screen008=0x7f020009;
        public static final int screen009=0x7f02000a;
        public static final int screen010=0x7f02000b;
        public static final int screen011=0x7f02000c;
        public static final int screen012=0x7f02000d;
        public static final int screen013=0x7f02000e;
        public static final int screen014=0x7f02000f;
        public static final int screen015=0x7f020010;
        public static final int screen016=0x7f020011;
        public static final int screen017=0x7f020012;
        public static final int screen018=0x7f020013;
        public static final int screen019=0x7f020014;
        public static final int screen020=0x7f020015;
        public static final int screen021=0x7f020016;
        public static final int screen022=0x7f020017;
        public static final int screen023=0x7f020018;
        public static final int screen024=0x7f020019;
        public static final int screen025=0x7f02001a;
        public static final int screen026=0x7f02001b;
        public static final int screen027=0x7f02001c;
        public static final int screen028=0x7f02001d;
        public static final int screen029=0x7f02001e;
        public static final int screen030=0x7f02001f;
        public static final int screen031=0x7f020020;
        public static final int screen032=0x7f020021;
        public static final int screen033=0x7f020022;
        public static final int screen034=0x7f020023;
        public static final int screen035=0x7f020024;
        public static final int screen036=0x7f020025;
        public static final int screen037=0x7f020026;
    }
    public static final class id {
        public static final int gallery=0x7f090002;
        public static final int item_browse=0x7f09000c;
        public static final int item_buy=0x7f09000d;
        public static final int item_first=0x7f090004;
        public static final int item_last=0x7f090007;
        public static final int item_more=0x7f09000e;
        public static final int item_navigate=0x7f090003;
        public static final int item_next=0x7f090006;
        public static final int item_previous=0x7f090005;
        public static final int item_rotate=0x7f09000b;
        public static final int item_save=0x7f09000f;
        public static final int item_settings=0x7f090010;
        public static final int item_zoom=0x7f090008;
        public static final int item_zoom_in=0x7f090009;
        public static final int item_zoom_out=0x7f09000a;
        public static final int link_button=0x7f090001;
        public static final int switcher=0x7f090000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int no_thumbnail=0x7f030001;
        public static final int pick_screen=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int activity_browse_label=0x7f070003;
        public static final int activity_settings_label=0x7f070004;
        public static final int acv_uri=0x7f070037;
        public static final int alert_cancel=0x7f07001e;
        public static final int alert_no=0x7f07001d;
        public static final int alert_ok=0x7f07001b;
        public static final int alert_yes=0x7f07001c;
        public static final int app_name=0x7f070000;
        public static final int category_about_title=0x7f07005d;
        public static final int category_controls_title=0x7f07003b;
        public static final int category_visual_title=0x7f070056;
        public static final int contact_uri=0x7f07003a;
        public static final int default_direction=0x7f070002;
        public static final int default_scale_mode=0x7f070001;
        public static final int dialog_adapt_trackball_ltr_text=0x7f070033;
        public static final int dialog_adapt_trackball_ltr_title=0x7f070032;
        public static final int dialog_adapt_trackball_rtl_text=0x7f070035;
        public static final int dialog_adapt_trackball_rtl_title=0x7f070034;
        public static final int dialog_can_not_write_text=0x7f07002d;
        public static final int dialog_can_not_write_title=0x7f07002c;
        public static final int dialog_comic_saved_text=0x7f070020;
        public static final int dialog_comic_saved_title=0x7f070023;
        public static final int dialog_confirm_rewrite_text=0x7f07002b;
        public static final int dialog_confirm_rewrite_title=0x7f07002a;
        public static final int dialog_confirm_save_text=0x7f070029;
        public static final int dialog_confirm_save_title=0x7f070028;
        public static final int dialog_disclaimer_text=0x7f07002f;
        public static final int dialog_disclaimer_title=0x7f07002e;
        public static final int dialog_no_sd_text=0x7f070025;
        public static final int dialog_no_sd_title=0x7f070024;
        public static final int dialog_offer_download_text=0x7f070021;
        public static final int dialog_offer_launch_text=0x7f070022;
        public static final int dialog_save_disabled_text=0x7f070031;
        public static final int dialog_save_disabled_title=0x7f070030;
        public static final int dialog_save_error_text=0x7f070027;
        public static final int dialog_save_error_title=0x7f070026;
        public static final int dialog_saving_progress_title=0x7f07001f;
        public static final int item_browse_shortcut=0x7f070012;
        public static final int item_browse_title=0x7f070011;
        public static final int item_buy_shortcut=0x7f070014;
        public static final int item_buy_title=0x7f070013;
        public static final int item_first_title=0x7f070007;
        public static final int item_last_title=0x7f07000a;
        public static final int item_more_shortcut=0x7f070016;
        public static final int item_more_title=0x7f070015;
        public static final int item_navigate_shortcut=0x7f070006;
        public static final int item_navigate_title=0x7f070005;
        public static final int item_next_title=0x7f070009;
        public static final int item_previous_title=0x7f070008;
        public static final int item_rotate_shortcut=0x7f070010;
        public static final int item_rotate_title=0x7f07000f;
        public static final int item_save_shortcut=0x7f070018;
        public static final int item_save_title=0x7f070017;
        public static final int item_settings_shortcut=0x7f07001a;
        public static final int item_settings_title=0x7f070019;
        public static final int item_zoom_in_title=0x7f07000d;
        public static final int item_zoom_out_title=0x7f07000e;
        public static final int item_zoom_shortcut=0x7f07000c;
        public static final int item_zoom_title=0x7f07000b;
        public static final int market_uri=0x7f070036;
        public static final int preference_auto_rotate_summary=0x7f070055;
        public static final int preference_auto_rotate_title=0x7f070054;
        public static final int preference_back_summary=0x7f07004d;
        public static final int preference_back_title=0x7f07004c;
        public static final int preference_contact_summary=0x7f07005f;
        public static final int preference_contact_title=0x7f07005e;
        public static final int preference_control_defaults_summary=0x7f07004f;
        public static final int preference_control_defaults_title=0x7f07004e;
        public static final int preference_direction_summary=0x7f070051;
        public static final int preference_direction_title=0x7f070050;
        public static final int preference_fling_enabled_summary=0x7f070053;
        public static final int preference_fling_enabled_title=0x7f070052;
        public static final int preference_long_tap_summary=0x7f070041;
        public static final int preference_long_tap_title=0x7f070040;
        public static final int preference_map_actions_summary=0x7f07003d;
        public static final int preference_map_actions_title=0x7f07003c;
        public static final int preference_scale_mode_summary=0x7f07005a;
        public static final int preference_scale_mode_title=0x7f070059;
        public static final int preference_show_number_summary=0x7f07005c;
        public static final int preference_show_number_title=0x7f07005b;
        public static final int preference_single_tap_summary=0x7f07003f;
        public static final int preference_single_tap_title=0x7f07003e;
        public static final int preference_site_summary=0x7f070061;
        public static final int preference_site_title=0x7f070060;
        public static final int preference_trackball_center_summary=0x7f07004b;
        public static final int preference_trackball_center_title=0x7f07004a;
        public static final int preference_trackball_down_summary=0x7f070045;
        public static final int preference_trackball_down_title=0x7f070044;
        public static final int preference_trackball_left_summary=0x7f070047;
        public static final int preference_trackball_left_title=0x7f070046;
        public static final int preference_trackball_right_summary=0x7f070049;
        public static final int preference_trackball_right_title=0x7f070048;
        public static final int preference_trackball_up_summary=0x7f070043;
        public static final int preference_trackball_up_title=0x7f070042;
        public static final int preference_transition_mode_summary=0x7f070058;
        public static final int preference_transition_mode_title=0x7f070057;
        public static final int site_url=0x7f070039;
        public static final int version_url=0x7f070038;
    }
    public static final class styleable {
        public static final int ScrollView_fillViewport=0;
        public static final int[] ScrollView={
            0x7f010001
        };
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}
