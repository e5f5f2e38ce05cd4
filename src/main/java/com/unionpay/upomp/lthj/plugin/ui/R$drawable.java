package com.unionpay.upomp.lthj.plugin.ui;

public final class R$drawable
{

    /**
     * The ids fall in two runs: entries 0x0409 to 0x0449 for the icon, button, keyboard and line
     * names, and 0x0473 to 0x047f for the names that read like colours. This field and
     * upomp_lthj_background belong to the second run, even though they sort first by name.
     */
    public static final int upomp_lthj_about_text_color = 0x7f02047f;
    public static final int upomp_lthj_background = 0x7f020477;
    public static final int upomp_lthj_bottom_line = 0x7f020409;
    public static final int upomp_lthj_button_blue = 0x7f02040a;
    /**
     * Each button style comes as a base name plus _noselect and _select variants with consecutive
     * ids, for example button_blue 0x040a, button_blue_noselect 0x040b and button_blue_select
     * 0x040c. The same pattern holds for gray, green, lightblue and verifycode.
     */
    public static final int upomp_lthj_button_blue_noselect = 0x7f02040b;
    public static final int upomp_lthj_button_blue_select = 0x7f02040c;
    public static final int upomp_lthj_button_drop = 0x7f02040d;
    public static final int upomp_lthj_button_gray = 0x7f02040e;
    public static final int upomp_lthj_button_gray_noselect = 0x7f02040f;
    public static final int upomp_lthj_button_gray_select = 0x7f020410;
    public static final int upomp_lthj_button_green = 0x7f020411;
    public static final int upomp_lthj_button_green_noselect = 0x7f020412;
    public static final int upomp_lthj_button_green_select = 0x7f020413;
    public static final int upomp_lthj_button_lightblue = 0x7f020414;
    public static final int upomp_lthj_button_lightblue_noselect = 0x7f020415;
    public static final int upomp_lthj_button_lightblue_select = 0x7f020416;
    public static final int upomp_lthj_button_select = 0x7f020417;
    public static final int upomp_lthj_button_select_color = 0x7f02047d;
    public static final int upomp_lthj_button_verifycode = 0x7f020418;
    public static final int upomp_lthj_button_verifycode_noselect = 0x7f020419;
    public static final int upomp_lthj_button_verifycode_select = 0x7f02041a;
    public static final int upomp_lthj_card_icon = 0x7f02041b;
    public static final int upomp_lthj_card_img = 0x7f02041c;
    /**
     * checkbox, checkbox_select and checkbox_unselect likewise take three consecutive ids, 0x041d
     * to 0x041f.
     */
    public static final int upomp_lthj_checkbox = 0x7f02041d;
    public static final int upomp_lthj_checkbox_select = 0x7f02041e;
    public static final int upomp_lthj_checkbox_unselect = 0x7f02041f;
    public static final int upomp_lthj_common_drop = 0x7f020420;
    public static final int upomp_lthj_default_drop = 0x7f020421;
    public static final int upomp_lthj_default_icon = 0x7f020422;
    public static final int upomp_lthj_desc_icon = 0x7f020423;
    public static final int upomp_lthj_dialog_no_color = 0x7f02047c;
    public static final int upomp_lthj_dialog_ok_color = 0x7f02047b;
    public static final int upomp_lthj_fail_icon = 0x7f020424;
    public static final int upomp_lthj_faildialog_icon = 0x7f020425;
    public static final int upomp_lthj_filled_box = 0x7f020426;
    public static final int upomp_lthj_gray = 0x7f020474;
    public static final int upomp_lthj_gray_line = 0x7f020427;
    public static final int upomp_lthj_green = 0x7f020479;
    public static final int upomp_lthj_icon = 0x7f020428;
    public static final int upomp_lthj_info_down_btn = 0x7f020429;
    public static final int upomp_lthj_info_frame = 0x7f02042a;
    public static final int upomp_lthj_info_up_btn = 0x7f02042b;
    public static final int upomp_lthj_input_bg = 0x7f02042c;
    public static final int upomp_lthj_input_help_btn = 0x7f02042d;
    public static final int upomp_lthj_keyboard = 0x7f02042e;
    public static final int upomp_lthj_keybtn = 0x7f02042f;
    /**
     * The four key-button names keybtn, keybtn1, keybtn_enlarge and keybtn_enlarge_1 hold
     * consecutive entries 0x042f to 0x0432.
     */
    public static final int upomp_lthj_keybtn1 = 0x7f020430;
    public static final int upomp_lthj_keybtn_enlarge = 0x7f020431;
    public static final int upomp_lthj_keybtn_enlarge_1 = 0x7f020432;
    /**
     * Although it is listed among the keyboard entries, keypad_back belongs to the second run at
     * 0x047a, next to the colour-named entries.
     */
    public static final int upomp_lthj_keypad_back = 0x7f02047a;
    public static final int upomp_lthj_line_color = 0x7f02047e;
    public static final int upomp_lthj_logo = 0x7f020433;
    public static final int upomp_lthj_logobar = 0x7f020434;
    public static final int upomp_lthj_mobile_icon = 0x7f020435;
    public static final int upomp_lthj_okdialog_icon = 0x7f020436;
    public static final int upomp_lthj_order_icon = 0x7f020437;
    public static final int upomp_lthj_pay_icon = 0x7f020438;
    public static final int upomp_lthj_progressbar = 0x7f020439;
    public static final int upomp_lthj_prompt_icon = 0x7f02043a;
    public static final int upomp_lthj_red = 0x7f020478;
    public static final int upomp_lthj_refresh_icon = 0x7f02043b;
    public static final int upomp_lthj_rightarrow_icon = 0x7f02043c;
    public static final int upomp_lthj_row_line = 0x7f02043d;
    public static final int upomp_lthj_set_default_icon = 0x7f02043e;
    public static final int upomp_lthj_shield_icon = 0x7f02043f;
    public static final int upomp_lthj_smalllogo = 0x7f020440;
    public static final int upomp_lthj_splash_logo = 0x7f020441;
    /**
     * splash_logo, splash_progress and splash_thumb take entries 0x0441 to 0x0443 in that order.
     */
    public static final int upomp_lthj_splash_progress = 0x7f020442;
    public static final int upomp_lthj_splash_thumb = 0x7f020443;
    public static final int upomp_lthj_success_icon = 0x7f020444;
    public static final int upomp_lthj_supportcard_title = 0x7f020445;
    public static final int upomp_lthj_text_black = 0x7f020475;
    public static final int upomp_lthj_text_blue = 0x7f020476;
    public static final int upomp_lthj_unbind_icon = 0x7f020446;
    public static final int upomp_lthj_user_icon = 0x7f020447;
    public static final int upomp_lthj_vertical_line = 0x7f020448;
    public static final int upomp_lthj_watermark = 0x7f020449;
    /**
     * upomp_lthj_white holds the lowest entry of the second run, 0x0473, even though it is listed
     * last by name.
     */
    public static final int upomp_lthj_white = 0x7f020473;

    /**
     * This public no-argument constructor creates an instance with no fields, since every member
     * of the class is static.
     */
    public R$drawable()
    {
    }
}
