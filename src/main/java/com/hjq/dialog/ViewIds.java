/*
 * Holds a table of named int constants for views, with no methods and no instance state. Most
 * fields carry their value inline, but ten fields are declared blank and assigned in the static
 * block at the end: ll_width, rv_dialog_menu_list, v_dialog_menu_line, v_dialog_message_line and
 * the tv_dialog_menu_ and tv_dialog_message_ fields. Values increase down the list with gaps, so
 * the blank ones fit into slots between their inline neighbours. No value here appears in
 * DrawableIds or LayoutIds.
 */
package com.hjq.dialog;

/**
 * Final and made only of static fields, so there is no reason to subclass or instantiate it; Java
 * still provides a public no-argument constructor because none is declared.
 */
public final class ViewIds {
    /**
     * A constant variable: javac copies 2131296288 into each class that reads it, and reading it
     * does not initialize ViewIds, whereas reading one of the blank finals below does.
     */
    public static final int action0=2131296288;
    public static final int action_bar=2131296289;
    public static final int action_bar_activity_content=2131296290;
    public static final int action_bar_container=2131296291;
    public static final int action_bar_root=2131296292;
    public static final int action_bar_spinner=2131296293;
    public static final int action_bar_subtitle=2131296294;
    public static final int action_bar_title=2131296295;
    public static final int action_container=2131296296;
    public static final int action_context_bar=2131296297;
    public static final int action_divider=2131296298;
    /**
     * Steps between values vary, as here from action_divider (2131296298) to action_image
     * (2131296300), so a value cannot be derived from the line above.
     */
    public static final int action_image=2131296300;
    public static final int action_menu_divider=2131296301;
    public static final int action_menu_presenter=2131296302;
    public static final int action_mode_bar=2131296303;
    public static final int action_mode_bar_stub=2131296304;
    public static final int action_mode_close_button=2131296305;
    public static final int action_text=2131296309;
    public static final int actions=2131296311;
    public static final int activity_chooser_view_content=2131296312;
    public static final int add=2131296318;
    public static final int alertTitle=2131296326;
    public static final int async=2131296343;
    public static final int auto=2131296351;
    public static final int blocking=2131296373;
    public static final int bottom=2131296379;
    public static final int buffer=2131296438;
    public static final int buttonPanel=2131296444;
    public static final int cancel_action=2131296451;
    public static final int center=2131296482;
    public static final int checkbox=2131296504;
    public static final int chronometer=2131296508;
    public static final int container=2131296533;
    public static final int contentPanel=2131296535;
    public static final int coordinator=2131296540;
    public static final int custom=2131296549;
    public static final int customPanel=2131296550;
    public static final int decor_content_parent=2131296579;
    public static final int default_activity_button=2131296580;
    public static final int design_bottom_sheet=2131296588;
    public static final int design_menu_item_action_area=2131296589;
    public static final int design_menu_item_action_area_stub=2131296590;
    public static final int design_menu_item_text=2131296591;
    public static final int design_navigation_view=2131296592;
    public static final int determinate=2131296594;
    public static final int dialog_address_root=2131296595;
    public static final int dialog_id_click_listener=2131296601;
    public static final int dialog_id_this=2131296602;
    public static final int edit_query=2131296637;
    public static final int end=2131296644;
    public static final int end_padder=2131296645;
    public static final int expand_activities_button=2131296756;
    public static final int expanded_menu=2131296757;
    public static final int fill=2131296779;
    public static final int fixed=2131296786;
    public static final int forever=2131296814;
    public static final int ghost_view=2131296831;
    public static final int home=2131296886;
    public static final int icon=2131296897;
    public static final int icon_group=2131296899;
    public static final int image=2131296912;
    public static final int indeterminate=2131296939;
    public static final int info=2131296942;
    public static final int italic=2131296951;
    public static final int item_touch_helper_previous_elevation=2131296980;
    public static final int iv_dialog_pay_close=2131297020;
    public static final int iv_dialog_pay_delete=2131297021;
    public static final int iv_dialog_toast_icon=2131297022;
    public static final int largeLabel=2131297203;
    public static final int left=2131297221;
    public static final int line1=2131297228;
    public static final int line3=2131297229;
    public static final int listMode=2131297237;
    public static final int list_item=2131297240;
    public static final int ll_dialog_wheel_list=2131297303;
    /**
     * Blank final, set to 2131297422 in the static block, between ll_dialog_wheel_list
     * (2131297303) and masked (2131297560). Like the other fields assigned there, it cannot be
     * used as a switch case label or an annotation argument.
     */
    public static final int ll_width;
    public static final int masked=2131297560;
    public static final int media_actions=2131297590;
    public static final int message=2131297596;
    public static final int mini=2131297604;
    public static final int multiply=2131297620;
    public static final int navigation_header_container=2131297685;
    public static final int none=2131297701;
    public static final int normal=2131297703;
    public static final int notification_background=2131297705;
    public static final int notification_main_column=2131297706;
    public static final int notification_main_column_container=2131297707;
    public static final int parallax=2131297758;
    public static final int parentPanel=2131297762;
    public static final int parent_matrix=2131297770;
    public static final int pin=2131297796;
    public static final int progress_circular=2131297823;
    public static final int progress_horizontal=2131297824;
    public static final int pw_dialog_pay_view=2131297853;
    public static final int query=2131297859;
    public static final int radio=2131297866;
    public static final int right=2131297915;
    public static final int right_icon=2131297917;
    public static final int right_side=2131297918;
    /**
     * Becomes 2131298114 in the static block, one below rv_dialog_pay_list.
     */
    public static final int rv_dialog_menu_list;
    public static final int rv_dialog_pay_list=2131298115;
    public static final int save_image_matrix=2131298126;
    public static final int save_non_transition_alpha=2131298127;
    public static final int save_scale_type=2131298128;
    public static final int screen=2131298145;
    public static final int scrollIndicatorDown=2131298147;
    public static final int scrollIndicatorUp=2131298148;
    public static final int scrollView=2131298150;
    public static final int scrollable=2131298151;
    public static final int search_badge=2131298154;
    public static final int search_bar=2131298155;
    public static final int search_button=2131298156;
    public static final int search_close_btn=2131298157;
    public static final int search_edit_frame=2131298158;
    public static final int search_go_btn=2131298159;
    public static final int search_mag_icon=2131298161;
    public static final int search_plate=2131298162;
    public static final int search_src_text=2131298163;
    public static final int search_voice_btn=2131298164;
    public static final int select_dialog_listview=2131298172;
    public static final int shortcut=2131298207;
    public static final int smallLabel=2131298255;
    public static final int snackbar_action=2131298258;
    public static final int snackbar_text=2131298259;
    public static final int spacer=2131298265;
    public static final int split_action_bar=2131298266;
    public static final int src_atop=2131298271;
    public static final int src_in=2131298272;
    public static final int src_over=2131298273;
    public static final int start=2131298275;
    public static final int status_bar_latest_event_content=2131298283;
    public static final int submenuarrow=2131298296;
    public static final int submit_area=2131298297;
    public static final int tabMode=2131298315;
    public static final int tag_transition_group=2131298322;
    public static final int text=2131298329;
    public static final int text2=2131298330;
    public static final int textSpacerNoButtons=2131298332;
    public static final int textSpacerNoTitle=2131298333;
    public static final int text_input_password_toggle=2131298339;
    public static final int textinput_counter=2131298342;
    public static final int textinput_error=2131298343;
    public static final int time=2131298348;
    public static final int title=2131298355;
    public static final int titleDividerNoCustom=2131298356;
    public static final int title_template=2131298361;
    public static final int top=2131298367;
    public static final int topPanel=2131298368;
    public static final int touch_outside=2131298386;
    public static final int transition_current_scene=2131298391;
    public static final int transition_layout_save=2131298392;
    public static final int transition_position=2131298393;
    public static final int transition_scene_layoutid_cache=2131298394;
    public static final int transition_transform=2131298395;
    public static final int tv_dialog_input_cancel=2131298584;
    public static final int tv_dialog_input_confirm=2131298585;
    public static final int tv_dialog_input_message=2131298586;
    public static final int tv_dialog_input_title=2131298587;
    /**
     * The six blank tv_dialog_menu_ and tv_dialog_message_ fields from here down get 2131298589,
     * 2131298590 and 2131298592 to 2131298595 in the static block. That places them after
     * tv_dialog_input_title (2131298587) and before tv_dialog_pay_key (2131298598).
     */
    public static final int tv_dialog_menu_cancel;
    public static final int tv_dialog_menu_name;
    public static final int tv_dialog_message_cancel;
    public static final int tv_dialog_message_confirm;
    public static final int tv_dialog_message_message;
    public static final int tv_dialog_message_title;
    public static final int tv_dialog_pay_key=2131298598;
    public static final int tv_dialog_pay_money=2131298599;
    public static final int tv_dialog_pay_sub_title=2131298600;
    public static final int tv_dialog_pay_title=2131298601;
    public static final int tv_dialog_toast_message=2131298610;
    public static final int tv_dialog_wheel_cancel=2131298615;
    public static final int tv_dialog_wheel_confirm=2131298616;
    public static final int tv_dialog_wheel_title=2131298617;
    /**
     * The list jumps here from tv_dialog_wheel_title (2131298617) to 2131299435.
     */
    public static final int uniform=2131299435;
    public static final int up=2131299436;
    public static final int v_dialog_input_line=2131299452;
    /**
     * This field and v_dialog_message_line take 2131299454 and 2131299455 in the static block,
     * just after v_dialog_input_line (2131299452) and before view_offset_helper (2131299484).
     */
    public static final int v_dialog_menu_line;
    public static final int v_dialog_message_line;
    public static final int view_offset_helper=2131299484;
    public static final int visible=2131299486;
    public static final int wg_address_tab_view_layout=2131299517;
    public static final int wg_address_tab_view_line=2131299518;
    public static final int wg_address_tab_view_root=2131299519;
    public static final int wrap_content=2131299529;

    static {
        // Each of the ten blank finals must be assigned exactly once in this block or ViewIds will
        // not compile. The block runs once, when the class is first initialized, and since every
        // statement assigns a literal its order has no effect on the results.
        ll_width=2131297422;
        rv_dialog_menu_list=2131298114;
        tv_dialog_menu_cancel=2131298589;
        tv_dialog_menu_name=2131298590;
        tv_dialog_message_cancel=2131298592;
        tv_dialog_message_confirm=2131298593;
        tv_dialog_message_message=2131298594;
        tv_dialog_message_title=2131298595;
        v_dialog_menu_line=2131299454;
        v_dialog_message_line=2131299455;
    }
}
