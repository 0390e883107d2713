/*
 * Holds a table of named int constants for drawables, with no methods and no instance state; other
 * code reads each value by its field name. Most fields get their number in the declaration, but
 * six are declared blank and receive theirs in the static block at the end. Both kinds read the
 * same to a caller, yet Java treats them differently: inline ones are compile-time constants
 * copied into the reading class, while the blank ones are loaded at run time once DrawableIds is
 * initialized. Values increase down the list with gaps, and none of them appears in LayoutIds or
 * ViewIds.
 */
package com.hjq.dialog;

/**
 * Being final stops subclassing; with no declared constructor Java still supplies a public
 * no-argument one, but since every field is static there is nothing an instance would add.
 */
public final class DrawableIds {
    /**
     * A field like this, with a literal initializer, is a constant variable, so javac copies
     * 2131230726 into every class that reads it; changing the number here does not reach such a
     * class until that class is recompiled as well.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=2131230726;
    public static final int abc_action_bar_item_background_material=2131230727;
    public static final int abc_btn_borderless_material=2131230728;
    public static final int abc_btn_check_material=2131230729;
    public static final int abc_btn_check_to_on_mtrl_000=2131230730;
    public static final int abc_btn_check_to_on_mtrl_015=2131230731;
    public static final int abc_btn_colored_material=2131230732;
    public static final int abc_btn_default_mtrl_shape=2131230733;
    public static final int abc_btn_radio_material=2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000=2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015=2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001=2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012=2131230738;
    public static final int abc_cab_background_internal_bg=2131230739;
    public static final int abc_cab_background_top_material=2131230740;
    public static final int abc_cab_background_top_mtrl_alpha=2131230741;
    public static final int abc_control_background_material=2131230742;
    public static final int abc_dialog_material_background=2131230743;
    public static final int abc_edit_text_material=2131230744;
    public static final int abc_ic_ab_back_material=2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp=2131230746;
    public static final int abc_ic_clear_material=2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha=2131230748;
    public static final int abc_ic_go_search_api_material=2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha=2131230751;
    public static final int abc_ic_menu_overflow_material=2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha=2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha=2131230755;
    public static final int abc_ic_search_api_material=2131230756;
    public static final int abc_ic_star_black_16dp=2131230757;
    public static final int abc_ic_star_black_36dp=2131230758;
    public static final int abc_ic_star_black_48dp=2131230759;
    public static final int abc_ic_star_half_black_16dp=2131230760;
    public static final int abc_ic_star_half_black_36dp=2131230761;
    public static final int abc_ic_star_half_black_48dp=2131230762;
    public static final int abc_ic_voice_search_api_material=2131230763;
    public static final int abc_item_background_holo_dark=2131230764;
    public static final int abc_item_background_holo_light=2131230765;
    public static final int abc_list_divider_mtrl_alpha=2131230766;
    public static final int abc_list_focused_holo=2131230767;
    public static final int abc_list_longpressed_holo=2131230768;
    public static final int abc_list_pressed_holo_dark=2131230769;
    public static final int abc_list_pressed_holo_light=2131230770;
    public static final int abc_list_selector_background_transition_holo_dark=2131230771;
    public static final int abc_list_selector_background_transition_holo_light=2131230772;
    public static final int abc_list_selector_disabled_holo_dark=2131230773;
    public static final int abc_list_selector_disabled_holo_light=2131230774;
    public static final int abc_list_selector_holo_dark=2131230775;
    public static final int abc_list_selector_holo_light=2131230776;
    public static final int abc_menu_hardkey_panel_mtrl_mult=2131230777;
    public static final int abc_popup_background_mtrl_mult=2131230778;
    public static final int abc_ratingbar_indicator_material=2131230779;
    public static final int abc_ratingbar_material=2131230780;
    public static final int abc_ratingbar_small_material=2131230781;
    public static final int abc_scrubber_control_off_mtrl_alpha=2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=2131230783;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=2131230784;
    public static final int abc_scrubber_primary_mtrl_alpha=2131230785;
    public static final int abc_scrubber_track_mtrl_alpha=2131230786;
    public static final int abc_seekbar_thumb_material=2131230787;
    public static final int abc_seekbar_tick_mark_material=2131230788;
    public static final int abc_seekbar_track_material=2131230789;
    public static final int abc_spinner_mtrl_am_alpha=2131230790;
    public static final int abc_spinner_textfield_background_material=2131230791;
    public static final int abc_switch_thumb_material=2131230792;
    public static final int abc_switch_track_mtrl_alpha=2131230793;
    public static final int abc_tab_indicator_material=2131230794;
    public static final int abc_tab_indicator_mtrl_alpha=2131230795;
    public static final int abc_text_cursor_material=2131230796;
    public static final int abc_text_select_handle_left_mtrl_dark=2131230797;
    public static final int abc_text_select_handle_left_mtrl_light=2131230798;
    public static final int abc_text_select_handle_middle_mtrl_dark=2131230799;
    public static final int abc_text_select_handle_middle_mtrl_light=2131230800;
    public static final int abc_text_select_handle_right_mtrl_dark=2131230801;
    public static final int abc_text_select_handle_right_mtrl_light=2131230802;
    public static final int abc_textfield_activated_mtrl_alpha=2131230803;
    public static final int abc_textfield_default_mtrl_alpha=2131230804;
    public static final int abc_textfield_search_activated_mtrl_alpha=2131230805;
    public static final int abc_textfield_search_default_mtrl_alpha=2131230806;
    public static final int abc_textfield_search_material=2131230807;
    public static final int abc_vector_test=2131230808;
    /**
     * Neighbouring values are not always one apart: abc_vector_test is 2131230808 and
     * avd_hide_password is 2131230812, so no value can be worked out from the one above it.
     */
    public static final int avd_hide_password=2131230812;
    public static final int avd_show_password=2131230813;
    public static final int design_bottom_navigation_item_background=2131230955;
    public static final int design_fab_background=2131230956;
    public static final int design_ic_visibility=2131230957;
    public static final int design_ic_visibility_off=2131230958;
    public static final int design_password_eye=2131230959;
    public static final int design_snackbar_background=2131230960;
    /**
     * dialog_input_text_bg is 2131230966 and dialog_message_bg below is 2131230971; the four blank
     * dialog_menu_item fields take 2131230967 to 2131230970 in the static block, so the rising
     * order still holds across the whole list.
     */
    public static final int dialog_input_text_bg=2131230966;
    /**
     * Declared without a value, so this is a blank final rather than a compile-time constant: it
     * cannot serve as a switch case label or an annotation argument, and a reader fetches it at
     * run time, which also triggers initialization of DrawableIds.
     */
    public static final int dialog_menu_item;
    public static final int dialog_menu_item_bottom;
    public static final int dialog_menu_item_middle;
    public static final int dialog_menu_item_top;
    public static final int dialog_message_bg=2131230971;
    public static final int dialog_message_left_button=2131230972;
    /**
     * This field and dialog_message_right_button become 2131230973 and 2131230974 in the static
     * block, the two values between dialog_message_left_button (2131230972) and
     * dialog_pay_password_item_del_selector (2131230975).
     */
    public static final int dialog_message_one_button;
    public static final int dialog_message_right_button;
    public static final int dialog_pay_password_item_del_selector=2131230975;
    public static final int dialog_pay_password_item_selector=2131230976;
    public static final int dialog_rounded_corner_bg=2131230977;
    /**
     * A gap of three follows dialog_rounded_corner_bg (2131230977), and after this field the list
     * jumps to 2131231111.
     */
    public static final int dialog_toast_bg=2131230980;
    public static final int navigation_empty_icon=2131231111;
    public static final int notification_action_background=2131231112;
    public static final int notification_bg=2131231113;
    public static final int notification_bg_low=2131231114;
    public static final int notification_bg_low_normal=2131231115;
    public static final int notification_bg_low_pressed=2131231116;
    public static final int notification_bg_normal=2131231117;
    public static final int notification_bg_normal_pressed=2131231118;
    public static final int notification_icon_background=2131231119;
    public static final int notification_template_icon_bg=2131231120;
    public static final int notification_template_icon_low_bg=2131231121;
    public static final int notification_tile_bg=2131231122;
    public static final int notify_panel_notification_icon_bg=2131231123;
    /**
     * The last jump in the list: notify_panel_notification_icon_bg ends at 2131231123 and the two
     * tooltip fields take 2131231223 and 2131231224.
     */
    public static final int tooltip_frame_dark=2131231223;
    public static final int tooltip_frame_light=2131231224;

    static {
        // Java requires every blank final above to be assigned exactly once here; dropping a line
        // or assigning a field twice is a compile error. These statements run a single time, when
        // DrawableIds is first initialized, and since each assigns a literal their order does not
        // change any result.
        dialog_menu_item=2131230967;
        dialog_menu_item_bottom=2131230968;
        dialog_menu_item_middle=2131230969;
        dialog_menu_item_top=2131230970;
        dialog_message_one_button=2131230973;
        dialog_message_right_button=2131230974;
    }
}
