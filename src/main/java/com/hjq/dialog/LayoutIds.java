/*
 * Holds a table of named int constants for layouts, with no methods and no instance state. Most
 * values are given where the field is declared; dialog_menu, dialog_message and item_dialog_menu
 * are declared blank and receive theirs in the static block. Values increase down the list with
 * gaps, and none of them appears in DrawableIds or ViewIds.
 */
package com.hjq.dialog;

public final class LayoutIds {
    /**
     * Inline literals make this a compile-time constant that javac copies into each reader, so a
     * changed number here only takes effect in a reading class once that class is recompiled.
     */
    public static final int abc_action_bar_title_item=2131427328;
    public static final int abc_action_bar_up_container=2131427329;
    public static final int abc_action_menu_item_layout=2131427330;
    public static final int abc_action_menu_layout=2131427331;
    public static final int abc_action_mode_bar=2131427332;
    public static final int abc_action_mode_close_item_material=2131427333;
    public static final int abc_activity_chooser_view=2131427334;
    public static final int abc_activity_chooser_view_list_item=2131427335;
    public static final int abc_alert_dialog_button_bar_material=2131427336;
    public static final int abc_alert_dialog_material=2131427337;
    public static final int abc_alert_dialog_title_material=2131427338;
    public static final int abc_dialog_title_material=2131427339;
    public static final int abc_expanded_menu_layout=2131427340;
    public static final int abc_list_menu_item_checkbox=2131427341;
    public static final int abc_list_menu_item_icon=2131427342;
    public static final int abc_list_menu_item_layout=2131427343;
    public static final int abc_list_menu_item_radio=2131427344;
    public static final int abc_popup_menu_header_item_layout=2131427345;
    public static final int abc_popup_menu_item_layout=2131427346;
    public static final int abc_screen_content_include=2131427347;
    public static final int abc_screen_simple=2131427348;
    public static final int abc_screen_simple_overlay_action_mode=2131427349;
    public static final int abc_screen_toolbar=2131427350;
    public static final int abc_search_dropdown_item_icons_2line=2131427351;
    public static final int abc_search_view=2131427352;
    public static final int abc_select_dialog_material=2131427353;
    public static final int abc_tooltip=2131427354;
    /**
     * The abc_ entries stop at 2131427354 and design_bottom_navigation_item resumes at 2131427522,
     * so values must be read from their fields and not counted on from neighbours.
     */
    public static final int design_bottom_navigation_item=2131427522;
    public static final int design_bottom_sheet_dialog=2131427523;
    public static final int design_layout_snackbar=2131427524;
    public static final int design_layout_snackbar_include=2131427525;
    public static final int design_layout_tab_icon=2131427526;
    public static final int design_layout_tab_text=2131427527;
    public static final int design_menu_item_action_area=2131427528;
    public static final int design_navigation_item=2131427529;
    public static final int design_navigation_item_header=2131427530;
    public static final int design_navigation_item_separator=2131427531;
    public static final int design_navigation_item_subheader=2131427532;
    public static final int design_navigation_menu=2131427533;
    public static final int design_navigation_menu_item=2131427534;
    public static final int design_text_input_password_icon=2131427535;
    public static final int dialog_input=2131427540;
    /**
     * Blank final, set in the static block to 2131427544, with dialog_message at 2131427545; both
     * sit between dialog_input (2131427540) and dialog_pay_password (2131427547). Being assigned
     * there, neither can be a switch case label or an annotation argument.
     */
    public static final int dialog_menu;
    public static final int dialog_message;
    public static final int dialog_pay_password=2131427547;
    public static final int dialog_toast=2131427548;
    public static final int dialog_wheel=2131427550;
    /**
     * Gets 2131427648 in the static block, one below item_dialog_pay_password.
     */
    public static final int item_dialog_menu;
    public static final int item_dialog_pay_password=2131427649;
    public static final int notification_action=2131427881;
    public static final int notification_action_tombstone=2131427882;
    public static final int notification_media_action=2131427883;
    public static final int notification_media_cancel_action=2131427884;
    public static final int notification_template_big_media=2131427885;
    public static final int notification_template_big_media_custom=2131427886;
    public static final int notification_template_big_media_narrow=2131427887;
    public static final int notification_template_big_media_narrow_custom=2131427888;
    public static final int notification_template_custom_big=2131427889;
    public static final int notification_template_icon_group=2131427890;
    public static final int notification_template_lines_media=2131427891;
    public static final int notification_template_media=2131427892;
    public static final int notification_template_media_custom=2131427893;
    public static final int notification_template_part_chronometer=2131427894;
    public static final int notification_template_part_time=2131427895;
    public static final int select_dialog_item_material=2131428047;
    public static final int select_dialog_multichoice_material=2131428048;
    public static final int select_dialog_singlechoice_material=2131428049;
    public static final int support_simple_spinner_dropdown_item=2131428163;
    public static final int view_adddress_tab_view=2131428218;

    static {
        // Each of the three blank finals must be assigned exactly once here or the class will not
        // compile; this runs once, on first initialization of LayoutIds.
        dialog_menu=2131427544;
        dialog_message=2131427545;
        item_dialog_menu=2131427648;
    }
}
