/*
 * Holds 564 named int constants in one final class with no methods and no instance fields. Nothing
 * changes at run time, so there is no call order to keep and no shared mutable state. The names
 * run in ascending String.compareTo order, and the values rise by exactly one with each
 * declaration, from 2131230726 at the top to 2131231289 at the bottom. A name's value is therefore
 * the first value plus its zero-based position: for example ibl, the 329th name, is 2131230726 +
 * 328 = 2131231054.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed, but it declares no constructor, so Java supplies
 * a public no-argument one. An instance carries no state, and every member is reached through the
 * class name. Each field is a static final int set from a literal, which makes it a constant
 * variable that javac copies into any class reading it. Changing a number here has no effect on
 * callers that are already compiled until they are recompiled, and a stale caller keeps the old
 * number without any error.
 */
public final class DrawableIds {
  /**
   * First and smallest value, at index 0. The last field, yuan_yellow, has index 563, which gives
   * 564 fields in all. Because the values rise by one with no repeats, all 564 are distinct. Any
   * subset of them can therefore serve as case labels in one switch without a duplicate-label
   * compile error.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;

  public static final int abc_action_bar_item_background_material = 2131230727;

  public static final int abc_btn_borderless_material = 2131230728;

  public static final int abc_btn_check_material = 2131230729;

  /**
   * The zero-padded suffixes 000 and 015 make string order match numeric order, since '0' precedes
   * '1', so their values 2131230730 and 2131230731 follow the numbers. The five-digit 00001 and
   * 00012 pair just below, at 2131230737 and 2131230738, works the same way.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;

  public static final int abc_btn_colored_material = 2131230732;

  public static final int abc_btn_default_mtrl_shape = 2131230733;

  public static final int abc_btn_radio_material = 2131230734;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;

  public static final int abc_cab_background_internal_bg = 2131230739;

  public static final int abc_cab_background_top_material = 2131230740;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230741;

  public static final int abc_control_background_material = 2131230742;

  public static final int abc_dialog_material_background = 2131230743;

  public static final int abc_edit_text_material = 2131230744;

  public static final int abc_ic_ab_back_material = 2131230745;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;

  public static final int abc_ic_clear_material = 2131230747;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;

  public static final int abc_ic_go_search_api_material = 2131230749;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;

  public static final int abc_ic_menu_overflow_material = 2131230752;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;

  public static final int abc_ic_search_api_material = 2131230756;

  /**
   * The size suffixes 16dp, 36dp and 48dp all have two digits, so character order and numeric
   * order agree. The three plain star names take indices 31 to 33 (2131230757 to 2131230759). The
   * three half-star names follow at 34 to 36, because "star_b" sorts before "star_h".
   */
  public static final int abc_ic_star_black_16dp = 2131230757;

  public static final int abc_ic_star_black_36dp = 2131230758;

  public static final int abc_ic_star_black_48dp = 2131230759;

  public static final int abc_ic_star_half_black_16dp = 2131230760;

  public static final int abc_ic_star_half_black_36dp = 2131230761;

  public static final int abc_ic_star_half_black_48dp = 2131230762;

  public static final int abc_ic_voice_search_api_material = 2131230763;

  public static final int abc_item_background_holo_dark = 2131230764;

  public static final int abc_item_background_holo_light = 2131230765;

  public static final int abc_list_divider_mtrl_alpha = 2131230766;

  public static final int abc_list_focused_holo = 2131230767;

  public static final int abc_list_longpressed_holo = 2131230768;

  /**
   * Each dark and light pair sits on adjacent values with dark first, since 'd' precedes 'l'.
   * Examples are pressed_holo at 2131230769 and 2131230770, and
   * selector_background_transition_holo just below at 2131230771 and 2131230772.
   */
  public static final int abc_list_pressed_holo_dark = 2131230769;

  public static final int abc_list_pressed_holo_light = 2131230770;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230771;

  public static final int abc_list_selector_background_transition_holo_light = 2131230772;

  public static final int abc_list_selector_disabled_holo_dark = 2131230773;

  public static final int abc_list_selector_disabled_holo_light = 2131230774;

  public static final int abc_list_selector_holo_dark = 2131230775;

  public static final int abc_list_selector_holo_light = 2131230776;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;

  public static final int abc_popup_background_mtrl_mult = 2131230778;

  /**
   * abc_ratingbar_indicator_material (2131230779) precedes abc_ratingbar_material (2131230780)
   * because at the first differing character 'i' is below 'm'. abc_ratingbar_small_material comes
   * third, since 's' is above both.
   */
  public static final int abc_ratingbar_indicator_material = 2131230779;

  public static final int abc_ratingbar_material = 2131230780;

  public static final int abc_ratingbar_small_material = 2131230781;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230786;

  public static final int abc_seekbar_thumb_material = 2131230787;

  public static final int abc_seekbar_tick_mark_material = 2131230788;

  public static final int abc_seekbar_track_material = 2131230789;

  public static final int abc_spinner_mtrl_am_alpha = 2131230790;

  public static final int abc_spinner_textfield_background_material = 2131230791;

  public static final int abc_switch_thumb_material = 2131230792;

  public static final int abc_switch_track_mtrl_alpha = 2131230793;

  public static final int abc_tab_indicator_material = 2131230794;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

  public static final int abc_text_cursor_material = 2131230796;

  /**
   * The six text-select-handle fields take indices 71 to 76. They group by position first (left,
   * middle, right) and then by dark before light. So left is 2131230797 and 2131230798, middle
   * 2131230799 and 2131230800, and right 2131230801 and 2131230802.
   */
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230798;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230802;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230803;

  public static final int abc_textfield_default_mtrl_alpha = 2131230804;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;

  public static final int abc_textfield_search_material = 2131230807;

  /**
   * Last of the 83 abc_ fields, at index 82 (2131230726 + 82 = 2131230808). alert_back follows at
   * 2131230809, because after the shared 'a' the letter 'b' is below 'l'.
   */
  public static final int abc_vector_test = 2131230808;

  public static final int alert_back = 2131230809;

  public static final int anim_loading_view = 2131230810;

  public static final int app_start_sdjzu = 2131230811;

  public static final int avd_hide_password = 2131230812;

  public static final int avd_show_password = 2131230813;

  public static final int back_bg = 2131230814;

  /**
   * bar (2131230815) precedes bar_constact (2131230816) because a string that is a prefix of
   * another sorts first. By the same rule, bar_constact precedes bar_constact_textview
   * (2131230817).
   */
  public static final int bar = 2131230815;

  public static final int bar_constact = 2131230816;

  public static final int bar_constact_textview = 2131230817;

  public static final int bar_group = 2131230818;

  public static final int bar_news = 2131230819;

  public static final int bar_star = 2131230820;

  /**
   * The 51 bg_ fields occupy indices 95 to 145, values 2131230821 to 2131230871. The prefix rule
   * puts bg_biankuang_gray (2131230821) directly before bg_biankuang_gray999 (2131230822).
   */
  public static final int bg_biankuang_gray = 2131230821;

  public static final int bg_biankuang_gray999 = 2131230822;

  public static final int bg_biankuang_green = 2131230823;

  public static final int bg_biankuang_logo_color = 2131230824;

  public static final int bg_biankuang_red = 2131230825;

  public static final int bg_biankuang_red_gray = 2131230826;

  public static final int bg_checked = 2131230827;

  public static final int bg_circular_biankuang_logo_color = 2131230828;

  public static final int bg_circular_fill_green_color = 2131230829;

  public static final int bg_circular_fill_logo_color = 2131230830;

  public static final int bg_circular_fill_red_color = 2131230831;

  public static final int bg_circular_fill_touming_color = 2131230832;

  public static final int bg_cloudfile_button_logo_color = 2131230833;

  public static final int bg_cloudfile_search_edit = 2131230834;

  public static final int bg_cloudfile_upload_button = 2131230835;

  public static final int bg_cloudfile_upload_button_gray = 2131230836;

  public static final int bg_dialog_update_bottom = 2131230837;

  public static final int bg_dialog_update_button = 2131230838;

  public static final int bg_ec = 2131230839;

  public static final int bg_edit_gray = 2131230840;

  public static final int bg_edit_yuanjiao_gray = 2131230841;

  public static final int bg_jianbian_logo_color = 2131230842;

  public static final int bg_logo_color = 2131230843;

  public static final int bg_orange = 2131230844;

  public static final int bg_pgf_yuanjiao = 2131230845;

  public static final int bg_qiantian = 2131230846;

  public static final int bg_round = 2131230847;

  public static final int bg_sign_patch_item = 2131230848;

  public static final int bg_sign_student = 2131230849;

  public static final int bg_table_focused = 2131230850;

  /**
   * bg_table_no (2131230851) sorts before bg_table_normal (2131230852) because it is a prefix of
   * it. bg_table_normal_no (2131230853) sorts after bg_table_normal for the same reason. A name
   * ending in no can therefore land on either side of normal.
   */
  public static final int bg_table_no = 2131230851;

  public static final int bg_table_normal = 2131230852;

  public static final int bg_table_normal_no = 2131230853;

  public static final int bg_table_yes = 2131230854;

  public static final int bg_today_red = 2131230855;

  public static final int bg_yellow = 2131230856;

  public static final int bg_yellow_gray = 2131230857;

  public static final int bg_yellow_yuanjiao = 2131230858;

  public static final int bg_yuanjiao_biankuang_gray = 2131230859;

  public static final int bg_yuanjiao_biankuang_gray33_logo_color = 2131230860;

  public static final int bg_yuanjiao_biankuang_gray_no_padding = 2131230861;

  public static final int bg_yuanjiao_biankuang_logo_color = 2131230862;

  public static final int bg_yuanjiao_bottom_list = 2131230863;

  public static final int bg_yuanjiao_dioa = 2131230864;

  public static final int bg_yuanjiao_dioa_list = 2131230865;

  public static final int bg_yuanjiao_dioa_white = 2131230866;

  public static final int bg_yuanjiao_dioa_your = 2131230867;

  public static final int bg_yuanjiao_touming = 2131230868;

  /**
   * bg_yuanjiao_white (2131230869) precedes bg_yuanjiaobottom_dioa (2131230870). They first differ
   * at the character after bg_yuanjiao, where '_' (code 95) is below 'b' (code 98).
   */
  public static final int bg_yuanjiao_white = 2131230869;

  public static final int bg_yuanjiaobottom_dioa = 2131230870;

  public static final int bg_zuotian = 2131230871;

  public static final int biankuang_gray_color = 2131230872;

  public static final int biankuang_logo_color = 2131230873;

  public static final int biankuang_mobile_office_total_flow_time = 2131230874;

  public static final int biankuang_yellow = 2131230875;

  public static final int biankuang_yellow_color = 2131230876;

  public static final int biaoqian = 2131230877;

  public static final int biaoqian_blue = 2131230878;

  public static final int biaoqian_dianzi = 2131230879;

  public static final int biaoqian_green = 2131230880;

  public static final int biaoqian_lan = 2131230881;

  public static final int biaoqian_logo_color = 2131230882;

  public static final int biaoqian_purple = 2131230883;

  public static final int biaoqian_red = 2131230884;

  public static final int blue_circle = 2131230885;

  public static final int bottom = 2131230886;

  public static final int brvah_sample_footer_loading = 2131230887;

  public static final int brvah_sample_footer_loading_progress = 2131230888;

  /**
   * bt_logo_selector (2131230889) sorts ahead of every btn_ name because '_' (95) is below 'n'
   * (110). The btn_ names in turn sit ahead of every button_ name, since 't' (116) is below 'u'
   * (117). The 23 btn_ fields cover 2131230893 to 2131230915, and the 24 button_ fields cover
   * 2131230916 to 2131230939.
   */
  public static final int bt_logo_selector = 2131230889;

  public static final int bt_repair_bg_foc = 2131230890;

  public static final int bt_repair_bg_nor = 2131230891;

  public static final int bt_repair_bg_red = 2131230892;

  public static final int btn_bg = 2131230893;

  public static final int btn_chat_add_camera_selector = 2131230894;

  public static final int btn_chat_add_location_selector = 2131230895;

  public static final int btn_chat_add_picture_selector = 2131230896;

  public static final int btn_circle_selector = 2131230897;

  public static final int btn_gray_nor = 2131230898;

  public static final int btn_gray_white = 2131230899;

  public static final int btn_green_selector = 2131230900;

  public static final int btn_login_nor = 2131230901;

  public static final int btn_login_pre = 2131230902;

  public static final int btn_login_selector = 2131230903;

  public static final int btn_mobile_office_blue = 2131230904;

  public static final int btn_mobile_office_blue_selector = 2131230905;

  public static final int btn_mobile_office_logo_color = 2131230906;

  public static final int btn_mobile_office_logo_color_selector = 2131230907;

  public static final int btn_shape_biankuang_logo_color = 2131230908;

  public static final int btn_shape_biankuang_yellow = 2131230909;

  public static final int btn_shape_biankuang_zhijiao = 2131230910;

  public static final int btn_shape_selector = 2131230911;

  public static final int btn_touming_selector = 2131230912;

  /**
   * btn_yuanjian25_logo_color (2131230913) comes before btn_yuanjiao_red (2131230914) because the
   * names first differ at 'n' against 'o'. The digits that follow play no part.
   */
  public static final int btn_yuanjian25_logo_color = 2131230913;

  public static final int btn_yuanjiao_red = 2131230914;

  public static final int btn_yuanjiao_red7 = 2131230915;

  public static final int button_channel_dia = 2131230916;

  public static final int button_channel_press_dioa = 2131230917;

  public static final int button_chepai_bg = 2131230918;

  public static final int button_chepai_dia = 2131230919;

  public static final int button_chepai_press_dioa = 2131230920;

  public static final int button_chnnel_dia = 2131230921;

  public static final int button_chnnel_huise_dia = 2131230922;

  /**
   * button_library_press (2131230923) precedes button_librarynopress (2131230924) because after
   * button_library the '_' (95) is below 'n' (110).
   */
  public static final int button_library_press = 2131230923;

  public static final int button_librarynopress = 2131230924;

  public static final int button_login = 2131230925;

  public static final int button_login_dia = 2131230926;

  /**
   * button_recording (2131230927) precedes button_recordnormal (2131230928) because after
   * button_record the letters 'i' and 'n' decide.
   */
  public static final int button_recording = 2131230927;

  public static final int button_recordnormal = 2131230928;

  public static final int button_tuoyuanjiao_huise = 2131230929;

  public static final int button_yuanjiao = 2131230930;

  public static final int button_yuanjiao_blue = 2131230931;

  public static final int button_yuanjiao_dia = 2131230932;

  public static final int button_yuanjiao_diawhile = 2131230933;

  public static final int button_yuanjiao_gray = 2131230934;

  public static final int button_yuanjiao_huise = 2131230935;

  public static final int button_yuanjiao_huise_dia = 2131230936;

  public static final int button_yuanjiao_logo_color = 2131230937;

  public static final int button_yuanjiao_press = 2131230938;

  public static final int button_yuanjiao_press_dioa = 2131230939;

  public static final int caht_input_bg = 2131230940;

  public static final int chatfrom_bg = 2131230941;

  public static final int chatfrom_bg_focused = 2131230942;

  public static final int chatto_bg = 2131230943;

  public static final int chatto_bg_focused = 2131230944;

  public static final int checkbox_select = 2131230945;

  public static final int checkbox_style = 2131230946;

  public static final int circle_shape = 2131230947;

  public static final int circle_shape_logo_color = 2131230948;

  public static final int circle_shape_orange_color = 2131230949;

  public static final int click_bg = 2131230950;

  public static final int default_scroll_handle_bottom = 2131230951;

  public static final int default_scroll_handle_left = 2131230952;

  public static final int default_scroll_handle_right = 2131230953;

  public static final int default_scroll_handle_top = 2131230954;

  /**
   * The six design_ fields run from 2131230955 to 2131230960, indices 229 to 234.
   */
  public static final int design_bottom_navigation_item_background = 2131230955;

  public static final int design_fab_background = 2131230956;

  public static final int design_ic_visibility = 2131230957;

  public static final int design_ic_visibility_off = 2131230958;

  public static final int design_password_eye = 2131230959;

  public static final int design_snackbar_background = 2131230960;

  /**
   * The 20 dialog_ fields take 2131230961 to 2131230980. Within them, dialog_menu_item
   * (2131230967) comes first by the prefix rule. Its bottom, middle and top variants follow at
   * 2131230968 to 2131230970 in letter order.
   */
  public static final int dialog_bg_click = 2131230961;

  public static final int dialog_bg_normal = 2131230962;

  public static final int dialog_button_colorlist = 2131230963;

  public static final int dialog_button_submit = 2131230964;

  public static final int dialog_cut_line = 2131230965;

  public static final int dialog_input_text_bg = 2131230966;

  public static final int dialog_menu_item = 2131230967;

  public static final int dialog_menu_item_bottom = 2131230968;

  public static final int dialog_menu_item_middle = 2131230969;

  public static final int dialog_menu_item_top = 2131230970;

  public static final int dialog_message_bg = 2131230971;

  public static final int dialog_message_left_button = 2131230972;

  public static final int dialog_message_one_button = 2131230973;

  public static final int dialog_message_right_button = 2131230974;

  public static final int dialog_pay_password_item_del_selector = 2131230975;

  public static final int dialog_pay_password_item_selector = 2131230976;

  public static final int dialog_rounded_corner_bg = 2131230977;

  public static final int dialog_split_h = 2131230978;

  public static final int dialog_split_v = 2131230979;

  public static final int dialog_toast_bg = 2131230980;

  /**
   * The fifteen dir names sort by characters, not by their numbers. dir1 (2131230981) is followed
   * by dir10 through dir15 (2131230982 to 2131230987) before dir2 (2131230988). No single offset
   * maps a number N to its field. For N from 2 to 9 the value is 2131230986 + N, so dir9 is
   * 2131230995. For N from 10 to 15 it is 2131230972 + N, and dir1 is the odd one out.
   */
  public static final int dir1 = 2131230981;

  public static final int dir10 = 2131230982;

  public static final int dir11 = 2131230983;

  public static final int dir12 = 2131230984;

  public static final int dir13 = 2131230985;

  public static final int dir14 = 2131230986;

  public static final int dir15 = 2131230987;

  public static final int dir2 = 2131230988;

  public static final int dir3 = 2131230989;

  public static final int dir4 = 2131230990;

  public static final int dir5 = 2131230991;

  public static final int dir6 = 2131230992;

  public static final int dir7 = 2131230993;

  public static final int dir8 = 2131230994;

  public static final int dir9 = 2131230995;

  /**
   * dot_focused (2131230996) and dot_normal (2131230997) come before dots (2131230998), because
   * '_' (95) is below 's' (115).
   */
  public static final int dot_focused = 2131230996;

  public static final int dot_normal = 2131230997;

  public static final int dots = 2131230998;

  public static final int edit_backgroud = 2131230999;

  /**
   * Holds the round value 2131231000, at index 274. edit_selector_forcus follows by the prefix
   * rule, then edit_shape and edit_shape_unfocuse. edittext_graytouming_bg (2131231004) comes
   * last, since '_' is below 't'.
   */
  public static final int edit_selector = 2131231000;

  public static final int edit_selector_forcus = 2131231001;

  public static final int edit_shape = 2131231002;

  public static final int edit_shape_unfocuse = 2131231003;

  public static final int edittext_graytouming_bg = 2131231004;

  public static final int empty_drawable = 2131231005;

  /**
   * The 28 exo_ fields take indices 280 to 307 (2131231006 to 2131231033). Names sharing the text
   * after exo_ stay contiguous: 12 controls fields at 2131231006 to 2131231017, then
   * edit_mode_logo at 2131231018. After those come 7 icon fields at 2131231019 to 2131231025 and 8
   * notification fields at 2131231026 to 2131231033.
   */
  public static final int exo_controls_fastforward = 2131231006;

  public static final int exo_controls_fullscreen_enter = 2131231007;

  public static final int exo_controls_fullscreen_exit = 2131231008;

  public static final int exo_controls_next = 2131231009;

  public static final int exo_controls_pause = 2131231010;

  public static final int exo_controls_play = 2131231011;

  public static final int exo_controls_previous = 2131231012;

  public static final int exo_controls_repeat_all = 2131231013;

  public static final int exo_controls_repeat_off = 2131231014;

  public static final int exo_controls_repeat_one = 2131231015;

  public static final int exo_controls_rewind = 2131231016;

  public static final int exo_controls_shuffle = 2131231017;

  public static final int exo_edit_mode_logo = 2131231018;

  public static final int exo_icon_fastforward = 2131231019;

  public static final int exo_icon_next = 2131231020;

  public static final int exo_icon_pause = 2131231021;

  public static final int exo_icon_play = 2131231022;

  public static final int exo_icon_previous = 2131231023;

  public static final int exo_icon_rewind = 2131231024;

  public static final int exo_icon_stop = 2131231025;

  public static final int exo_notification_fastforward = 2131231026;

  public static final int exo_notification_next = 2131231027;

  public static final int exo_notification_pause = 2131231028;

  public static final int exo_notification_play = 2131231029;

  public static final int exo_notification_previous = 2131231030;

  public static final int exo_notification_rewind = 2131231031;

  public static final int exo_notification_small_icon = 2131231032;

  public static final int exo_notification_stop = 2131231033;

  public static final int flow_bg_yin = 2131231034;

  public static final int font_selector = 2131231035;

  public static final int frame_bg = 2131231036;

  public static final int frame_blue_to_thin_bg = 2131231037;

  public static final int function_bg_logo = 2131231038;

  public static final int fv_chat_content_l_normal = 2131231039;

  public static final int fv_chat_content_r_pressed = 2131231040;

  public static final int gallery_album_overlay = 2131231041;

  public static final int grayblue_rectangle = 2131231042;

  public static final int graypink_rectangle = 2131231043;

  public static final int green = 2131231044;

  public static final int green_rectangle = 2131231045;

  /**
   * gridview_item (2131231046) comes first, then gridview_item_back (2131231047). The ordering
   * continues back_off, back_off_touming, back_on, back_touming, because back_off is a prefix of
   * back_off_touming and 'f' is below 'n'.
   */
  public static final int gridview_item = 2131231046;

  public static final int gridview_item_back = 2131231047;

  public static final int gridview_item_back_off = 2131231048;

  public static final int gridview_item_back_off_touming = 2131231049;

  public static final int gridview_item_back_on = 2131231050;

  public static final int gridview_item_back_touming = 2131231051;

  public static final int guanzhupindao_item_bg = 2131231052;

  public static final int h001 = 2131231053;

  public static final int ibl = 2131231054;

  public static final int ic_arrow = 2131231055;

  public static final int ic_launcher = 2131231056;

  public static final int ic_search = 2131231057;

  public static final int ignore_button = 2131231058;

  public static final int img_back_selector = 2131231059;

  public static final int item_bg_selector = 2131231060;

  public static final int item_divider_line = 2131231061;

  public static final int jpush_ic_richpush_actionbar_back = 2131231062;

  public static final int jpush_ic_richpush_actionbar_divider = 2131231063;

  public static final int jpush_richpush_btn_selector = 2131231064;

  public static final int jpush_richpush_progressbar = 2131231065;

  public static final int jverify_dialog_bg = 2131231066;

  /**
   * The kb names repeat the dir pattern: kb0 is 2131231067 and kb1 is 2131231068. kb10 through
   * kb12 come next (2131231069 to 2131231071), and only then kb2 (2131231072). For N from 2 to 9
   * the value is 2131231070 + N, so kb9 is 2131231079.
   */
  public static final int kb0 = 2131231067;

  public static final int kb1 = 2131231068;

  public static final int kb10 = 2131231069;

  public static final int kb11 = 2131231070;

  public static final int kb12 = 2131231071;

  public static final int kb2 = 2131231072;

  public static final int kb3 = 2131231073;

  public static final int kb4 = 2131231074;

  public static final int kb5 = 2131231075;

  public static final int kb6 = 2131231076;

  public static final int kb7 = 2131231077;

  public static final int kb8 = 2131231078;

  public static final int kb9 = 2131231079;

  public static final int layout_border_bottom15 = 2131231080;

  public static final int layout_border_bottomtop = 2131231081;

  public static final int lbs_popup_bg = 2131231082;

  public static final int lfile_back_bg = 2131231083;

  public static final int lfile_btn_bg = 2131231084;

  public static final int like_button = 2131231085;

  public static final int line = 2131231086;

  public static final int list_group_item_background = 2131231087;

  /**
   * list_item_back (2131231088) leads its variants by the prefix rule. list_item_backlibrary
   * (2131231091) precedes list_item_backnull (2131231092) since 'l' is below 'n'.
   */
  public static final int list_item_back = 2131231088;

  public static final int list_item_back_off = 2131231089;

  public static final int list_item_back_on = 2131231090;

  public static final int list_item_backlibrary = 2131231091;

  public static final int list_item_backnull = 2131231092;

  /**
   * list_item_selector (2131231093) precedes listitem_selector (2131231094) because '_' (95) is
   * below 'i' (105).
   */
  public static final int list_item_selector = 2131231093;

  public static final int listitem_selector = 2131231094;

  public static final int ll_top_bg = 2131231095;

  public static final int loading = 2131231096;

  public static final int loading_progress = 2131231097;

  public static final int lock = 2131231098;

  public static final int login_et_bg = 2131231099;

  public static final int login_parent_login_bg = 2131231100;

  public static final int login_yuanjiao_gray = 2131231101;

  public static final int login_yuanjiao_logo_color = 2131231102;

  public static final int login_yuanjiao_logo_color_pressed = 2131231103;

  public static final int login_yuanjiao_quick = 2131231104;

  public static final int message_tip_bg = 2131231105;

  public static final int mm_title_functionframe_line = 2131231106;

  public static final int mm_title_functionframe_pressed = 2131231107;

  public static final int mobile_office_time = 2131231108;

  public static final int mrepair_bar = 2131231109;

  public static final int msp_icon = 2131231110;

  public static final int navigation_empty_icon = 2131231111;

  /**
   * The 11 notification_ fields run from 2131231112 to 2131231122.
   * notify_panel_notification_icon_bg follows at 2131231123, since "notifi" and "notify" first
   * differ at 'i' against 'y'.
   */
  public static final int notification_action_background = 2131231112;

  public static final int notification_bg = 2131231113;

  public static final int notification_bg_low = 2131231114;

  public static final int notification_bg_low_normal = 2131231115;

  public static final int notification_bg_low_pressed = 2131231116;

  public static final int notification_bg_normal = 2131231117;

  public static final int notification_bg_normal_pressed = 2131231118;

  public static final int notification_icon_background = 2131231119;

  public static final int notification_template_icon_bg = 2131231120;

  public static final int notification_template_icon_low_bg = 2131231121;

  public static final int notification_tile_bg = 2131231122;

  public static final int notify_panel_notification_icon_bg = 2131231123;

  public static final int oa_btn_color2 = 2131231124;

  public static final int oval_grey_bg = 2131231125;

  public static final int parent_checked_bg = 2131231126;

  public static final int pay_bg = 2131231127;

  public static final int pg_cloudfile_upload_style = 2131231128;

  public static final int photo_flowbg_yin = 2131231129;

  public static final int police_detail_audio_play = 2131231130;

  /**
   * pop_bg (2131231131) precedes popup_bg (2131231132) because '_' is below 'u'.
   */
  public static final int pop_bg = 2131231131;

  public static final int popup_bg = 2131231132;

  public static final int print_background = 2131231133;

  public static final int process_backgroud = 2131231134;

  public static final int progress_bg = 2131231135;

  public static final int progress_circular = 2131231136;

  public static final int progress_circular_white = 2131231137;

  public static final int qq_constact_all = 2131231138;

  public static final int qq_constact_font = 2131231139;

  public static final int qq_constact_group = 2131231140;

  public static final int radar_marker = 2131231141;

  /**
   * radio_buttong_bg (2131231142) precedes radiobutton_bg (2131231143) because '_' is below 'b'.
   */
  public static final int radio_buttong_bg = 2131231142;

  public static final int radiobutton_bg = 2131231143;

  public static final int refresh = 2131231144;

  public static final int refresh_arrow = 2131231145;

  public static final int refresh_button = 2131231146;

  public static final int refresh_progress = 2131231147;

  public static final int refresh_push = 2131231148;

  public static final int register_user_btn = 2131231149;

  public static final int repair_bar = 2131231150;

  public static final int richpush_btn_selector = 2131231151;

  public static final int rsb_default_thumb = 2131231152;

  /**
   * select_checkbox_fang (2131231153) sorts ahead of every selector name, since "select_" and
   * "selecto" first differ at '_' against 'o'.
   */
  public static final int select_checkbox_fang = 2131231153;

  public static final int select_cloud_upload_music_check = 2131231154;

  public static final int select_cloud_upload_music_check_sdaeu = 2131231155;

  public static final int select_cloud_upload_video_check = 2131231156;

  public static final int select_mobile_office_checkbox = 2131231157;

  public static final int selector_cloud_uploadfile_button = 2131231158;

  public static final int selector_cloud_uploadfile_button_focus = 2131231159;

  public static final int selector_cloud_uploadfile_text = 2131231160;

  /**
   * The 13 selector_fun_ fields take 2131231161 to 2131231173. Each name ending in _sdaeu sits
   * directly after its base name by the prefix rule. For example, selector_fun_mine is 2131231164
   * and selector_fun_mine_sdaeu is 2131231165. selector_fun_luntan (2131231163) has no such
   * partner.
   */
  public static final int selector_fun_gongneng = 2131231161;

  public static final int selector_fun_gongneng_sdaeu = 2131231162;

  public static final int selector_fun_luntan = 2131231163;

  public static final int selector_fun_mine = 2131231164;

  public static final int selector_fun_mine_sdaeu = 2131231165;

  public static final int selector_fun_oa = 2131231166;

  public static final int selector_fun_oa_sdaeu = 2131231167;

  public static final int selector_fun_shouye = 2131231168;

  public static final int selector_fun_shouye_sdaeu = 2131231169;

  public static final int selector_fun_tongxunlu = 2131231170;

  public static final int selector_fun_tongxunlu_sdaeu = 2131231171;

  public static final int selector_fun_yingyong_selected = 2131231172;

  public static final int selector_fun_yingyong_selected_sdaeu = 2131231173;

  public static final int selector_pickerview_btn = 2131231174;

  public static final int shadow = 2131231175;

  public static final int shape_cursor_color = 2131231176;

  public static final int shape_gradient_red_to_white = 2131231177;

  public static final int shape_round_text_gray = 2131231178;

  public static final int shape_round_text_logo_color = 2131231179;

  public static final int share_normal = 2131231180;

  public static final int share_pressed = 2131231181;

  public static final int short_msg_selected = 2131231182;

  public static final int short_msg_selected_bg = 2131231183;

  public static final int short_msg_unselect = 2131231184;

  public static final int sidebar_background = 2131231185;

  public static final int sider_background = 2131231186;

  public static final int sign_biankuang_logo_color = 2131231187;

  public static final int skin_qzone_title_progress = 2131231188;

  public static final int skin_tab_icon_contact_normal = 2131231189;

  public static final int skin_tab_icon_contact_selected = 2131231190;

  public static final int skin_tab_icon_conversation_normal = 2131231191;

  public static final int skin_tab_icon_conversation_selected = 2131231192;

  public static final int splash_icon = 2131231193;

  public static final int square = 2131231194;

  /**
   * star1 (2131231195), star11 (2131231196), star2 (2131231197) and star22 (2131231198) follow
   * character order. That places star11 between star1 and star2.
   */
  public static final int star1 = 2131231195;

  public static final int star11 = 2131231196;

  public static final int star2 = 2131231197;

  public static final int star22 = 2131231198;

  public static final int stylepross = 2131231199;

  public static final int subscribe_item_bg = 2131231200;

  /**
   * tab_1 to tab_3 (2131231201 to 2131231203) sort ahead of tab_card (2131231204). The digits '0'
   * to '9' have codes 48 to 57, below every lowercase letter.
   */
  public static final int tab_1 = 2131231201;

  public static final int tab_2 = 2131231202;

  public static final int tab_3 = 2131231203;

  public static final int tab_card = 2131231204;

  public static final int tab_gray = 2131231205;

  public static final int tab_selected_bg = 2131231206;

  public static final int tab_white = 2131231207;

  public static final int text_color_sign_patch_item = 2131231208;

  public static final int textview_bg_gray_logo_color = 2131231209;

  public static final int textview_login = 2131231210;

  public static final int textview_yuanjiao = 2131231211;

  public static final int textview_yuanjiao_press = 2131231212;

  public static final int tianxiashi_edit_btn_logo_color = 2131231213;

  /**
   * timelline_dot_normal (2131231214) precedes tishi because 'm' is below 's'. tishi (2131231215)
   * then precedes tishiq (2131231216) by the prefix rule.
   */
  public static final int timelline_dot_normal = 2131231214;

  public static final int tishi = 2131231215;

  public static final int tishiq = 2131231216;

  /**
   * title (2131231217) leads title_background, title_bg, title_list_selector and title_logo. After
   * title_b, 'a' is below 'g', and after title_l, 'i' is below 'o'.
   */
  public static final int title = 2131231217;

  public static final int title_background = 2131231218;

  public static final int title_bg = 2131231219;

  public static final int title_list_selector = 2131231220;

  public static final int title_logo = 2131231221;

  public static final int toast_bg = 2131231222;

  public static final int tooltip_frame_dark = 2131231223;

  public static final int tooltip_frame_light = 2131231224;

  public static final int top = 2131231225;

  public static final int touming_yuanjiao = 2131231226;

  public static final int translate = 2131231227;

  public static final int triangle = 2131231228;

  public static final int tv_logo_color = 2131231229;

  public static final int tv_repair_bg = 2131231230;

  /**
   * The 18 umcsdk_ fields take indices 505 to 522 (2131231231 to 2131231248). The login_btn
   * variants bg, normal, press and unable are contiguous at 2131231237 to 2131231240. The sms
   * variants normal, press and unable are contiguous at 2131231244 to 2131231246.
   */
  public static final int umcsdk_check_image = 2131231231;

  public static final int umcsdk_exception_bg = 2131231232;

  public static final int umcsdk_exception_icon = 2131231233;

  public static final int umcsdk_get_smscode_btn_bg = 2131231234;

  public static final int umcsdk_load_complete_w = 2131231235;

  public static final int umcsdk_load_dot_white = 2131231236;

  public static final int umcsdk_login_btn_bg = 2131231237;

  public static final int umcsdk_login_btn_normal = 2131231238;

  public static final int umcsdk_login_btn_press = 2131231239;

  public static final int umcsdk_login_btn_unable = 2131231240;

  public static final int umcsdk_mobile_logo = 2131231241;

  public static final int umcsdk_return_bg = 2131231242;

  public static final int umcsdk_shape_input = 2131231243;

  public static final int umcsdk_sms_normal = 2131231244;

  public static final int umcsdk_sms_press = 2131231245;

  public static final int umcsdk_sms_unable = 2131231246;

  public static final int umcsdk_toast_bg = 2131231247;

  public static final int umcsdk_uncheck_image = 2131231248;

  public static final int unlock = 2131231249;

  public static final int verification_edit_bg_focus = 2131231250;

  public static final int verification_edit_bg_normal = 2131231251;

  /**
   * The 29 video_ fields take indices 526 to 554 (2131231252 to 2131231280). video_seek_thumb
   * (2131231273) comes ahead of its normal and pressed variants by the prefix rule.
   */
  public static final int video_back = 2131231252;

  public static final int video_backward_icon = 2131231253;

  public static final int video_brightness_6_white_36dp = 2131231254;

  public static final int video_click_error_selector = 2131231255;

  public static final int video_click_pause_selector = 2131231256;

  public static final int video_click_play_selector = 2131231257;

  public static final int video_dialog_progress = 2131231258;

  public static final int video_dialog_progress_bg = 2131231259;

  public static final int video_enlarge = 2131231260;

  public static final int video_error_normal = 2131231261;

  public static final int video_error_pressed = 2131231262;

  public static final int video_forward_icon = 2131231263;

  public static final int video_jump_btn_bg = 2131231264;

  public static final int video_loading = 2131231265;

  public static final int video_loading_bg = 2131231266;

  public static final int video_pause_normal = 2131231267;

  public static final int video_pause_pressed = 2131231268;

  public static final int video_play_normal = 2131231269;

  public static final int video_play_pressed = 2131231270;

  public static final int video_progress = 2131231271;

  public static final int video_seek_progress = 2131231272;

  public static final int video_seek_thumb = 2131231273;

  public static final int video_seek_thumb_normal = 2131231274;

  public static final int video_seek_thumb_pressed = 2131231275;

  public static final int video_shrink = 2131231276;

  public static final int video_small_close = 2131231277;

  public static final int video_title_bg = 2131231278;

  public static final int video_volume_icon = 2131231279;

  public static final int video_volume_progress_bg = 2131231280;

  public static final int voice_play_receiver = 2131231281;

  public static final int voice_play_send = 2131231282;

  public static final int vote_detail_btn_bg = 2131231283;

  public static final int wel_new_student_loading = 2131231284;

  public static final int xmxq_tc_bj = 2131231285;

  /**
   * yuan (2131231286) comes first, then yuan02 (2131231287), then yuan_red (2131231288). The digit
   * '0' (48) is below '_' (95), so here a digit sorts before the underscore, while earlier the
   * underscore sorted before letters.
   */
  public static final int yuan = 2131231286;

  public static final int yuan02 = 2131231287;

  public static final int yuan_red = 2131231288;

  /**
   * Last and largest value, at index 563. Integer.MAX_VALUE is 2147483647, which leaves 16252358
   * above it. Adding a name in the middle while keeping both the alphabetical order and the
   * one-step run shifts every later value up by one. Because the values are inlined, every class
   * that reads any shifted field must then be recompiled.
   */
  public static final int yuan_yellow = 2131231289;
}
