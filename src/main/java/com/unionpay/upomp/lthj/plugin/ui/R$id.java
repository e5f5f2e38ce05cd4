package com.unionpay.upomp.lthj.plugin.ui;

public final class R$id
{

    /**
     * Fields are sorted by name in character order, which does not match the id order. For
     * example, about_btn has 0x00c1, while version, further down, has the smallest entry, 0x0018.
     */
    public static final int upomp_lthj_about_btn = 0x7f0600c1;
    public static final int upomp_lthj_account_mange_btn = 0x7f060046;
    public static final int upomp_lthj_add_bankcard_btn = 0x7f06005f;
    public static final int upomp_lthj_auto_welcome_btn = 0x7f0600c6;
    public static final int upomp_lthj_bankcard_info_view = 0x7f060037;
    public static final int upomp_lthj_bankcard_listview = 0x7f060050;
    public static final int upomp_lthj_bankcard_listview_childicon = 0x7f0600ba;
    public static final int upomp_lthj_bankcard_listview_childtv = 0x7f0600b9;
    public static final int upomp_lthj_bind_number_view = 0x7f060047;
    public static final int upomp_lthj_bottom_line = 0x7f06001a;
    public static final int upomp_lthj_build_no = 0x7f0600c2;
    public static final int upomp_lthj_button_bankcard_manage = 0x7f06004a;
    public static final int upomp_lthj_button_cancel = 0x7f060033;
    public static final int upomp_lthj_button_change_mobile = 0x7f060049;
    public static final int upomp_lthj_button_change_pwd = 0x7f060048;
    public static final int upomp_lthj_button_ok = 0x7f060032;
    public static final int upomp_lthj_card_menu_drop = 0x7f0600bd;
    /**
     * The card entry fields take consecutive ids: mobile_num_edit 0x002d, card_num_edit 0x002e,
     * cvn2_edit 0x002f, pin_edit 0x0030 and date_edit 0x0031. button_ok and button_cancel follow
     * at 0x0032 and 0x0033, with ok first even though cancel sorts first by name.
     */
    public static final int upomp_lthj_card_num_edit = 0x7f06002e;
    /**
     * The password inputs run confirm 0x004b, new 0x004c and old 0x004d, followed by
     * new_mobilenum_edit at 0x004e.
     */
    public static final int upomp_lthj_confirm_pwd_input = 0x7f06004b;
    public static final int upomp_lthj_container = 0x7f060019;
    public static final int upomp_lthj_cupsqid_tv = 0x7f0600ad;
    public static final int upomp_lthj_custominput_et = 0x7f060023;
    public static final int upomp_lthj_custominput_tv = 0x7f060022;
    public static final int upomp_lthj_cvn2_edit = 0x7f06002f;
    public static final int upomp_lthj_cvn2_help = 0x7f0600bf;
    public static final int upomp_lthj_cvn2_layout = 0x7f06003c;
    public static final int upomp_lthj_date_edit = 0x7f060031;
    public static final int upomp_lthj_date_help = 0x7f0600c0;
    public static final int upomp_lthj_date_layout = 0x7f06003b;
    public static final int upomp_lthj_default_card = 0x7f06004f;
    public static final int upomp_lthj_default_checkbox = 0x7f0600b8;
    public static final int upomp_lthj_desc_line = 0x7f0600ab;
    public static final int upomp_lthj_dialog_message = 0x7f060036;
    public static final int upomp_lthj_dialog_progress = 0x7f060035;
    public static final int upomp_lthj_error_desc = 0x7f0600b0;
    public static final int upomp_lthj_forget_pwd = 0x7f060041;
    public static final int upomp_lthj_get_imgcode = 0x7f0600c8;
    public static final int upomp_lthj_get_mac_btn = 0x7f06003d;
    public static final int upomp_lthj_help_btn = 0x7f060058;
    public static final int upomp_lthj_homebackbutton = 0x7f06001c;
    public static final int upomp_lthj_imgview_checkword = 0x7f0600a8;
    /**
     * keyboardButtonNum sorts before keyboard_button0 because uppercase B (0x42) comes before
     * underscore (0x5f) in character order. Its id 0x006e sits with buttonLetter 0x006f and
     * buttonSign 0x0070.
     */
    public static final int upomp_lthj_keyboardButtonNum = 0x7f06006e;
    /**
     * Digit keys 1 to 9 hold 0x0061 to 0x0069 in order, so button1 + (d - 1) gives the id of digit
     * d from 1 to 9; for example, 0x7f060061 + 4 = 0x7f060065, which is button5. Key 0 does not
     * fit that formula, because its id 0x006a comes after key 9.
     */
    public static final int upomp_lthj_keyboard_button0 = 0x7f06006a;
    public static final int upomp_lthj_keyboard_button1 = 0x7f060061;
    public static final int upomp_lthj_keyboard_button2 = 0x7f060062;
    public static final int upomp_lthj_keyboard_button3 = 0x7f060063;
    public static final int upomp_lthj_keyboard_button4 = 0x7f060064;
    public static final int upomp_lthj_keyboard_button5 = 0x7f060065;
    public static final int upomp_lthj_keyboard_button6 = 0x7f060066;
    public static final int upomp_lthj_keyboard_button7 = 0x7f060067;
    public static final int upomp_lthj_keyboard_button8 = 0x7f060068;
    public static final int upomp_lthj_keyboard_button9 = 0x7f060069;
    /**
     * After the digits come buttonC at 0x006b, buttonOK at 0x006c and the keyboard editText at
     * 0x006d.
     */
    public static final int upomp_lthj_keyboard_buttonC = 0x7f06006b;
    public static final int upomp_lthj_keyboard_buttonLetter = 0x7f06006f;
    public static final int upomp_lthj_keyboard_buttonOK = 0x7f06006c;
    public static final int upomp_lthj_keyboard_buttonSign = 0x7f060070;
    /**
     * Letter keys a to z use 26 consecutive entries, 0x0071 to 0x008a, in alphabetical order. So
     * button_a plus an offset n from 0 to 25 yields the id of the nth letter after a: 0x7f060071 +
     * 25 = 0x7f06008a, which is button_z. This arithmetic holds only while the block stays
     * unbroken.
     */
    public static final int upomp_lthj_keyboard_button_a = 0x7f060071;
    public static final int upomp_lthj_keyboard_button_b = 0x7f060072;
    public static final int upomp_lthj_keyboard_button_c = 0x7f060073;
    public static final int upomp_lthj_keyboard_button_d = 0x7f060074;
    public static final int upomp_lthj_keyboard_button_e = 0x7f060075;
    public static final int upomp_lthj_keyboard_button_f = 0x7f060076;
    public static final int upomp_lthj_keyboard_button_g = 0x7f060077;
    public static final int upomp_lthj_keyboard_button_h = 0x7f060078;
    public static final int upomp_lthj_keyboard_button_i = 0x7f060079;
    public static final int upomp_lthj_keyboard_button_j = 0x7f06007a;
    public static final int upomp_lthj_keyboard_button_k = 0x7f06007b;
    public static final int upomp_lthj_keyboard_button_l = 0x7f06007c;
    public static final int upomp_lthj_keyboard_button_m = 0x7f06007d;
    public static final int upomp_lthj_keyboard_button_n = 0x7f06007e;
    public static final int upomp_lthj_keyboard_button_o = 0x7f06007f;
    public static final int upomp_lthj_keyboard_button_p = 0x7f060080;
    public static final int upomp_lthj_keyboard_button_q = 0x7f060081;
    public static final int upomp_lthj_keyboard_button_r = 0x7f060082;
    public static final int upomp_lthj_keyboard_button_s = 0x7f060083;
    /**
     * shift takes 0x008b, right after z, although by name it is listed between s and sign1.
     */
    public static final int upomp_lthj_keyboard_button_shift = 0x7f06008b;
    /**
     * Symbol keys sign1 to sign25 take 25 consecutive entries, 0x008c to 0x00a4, in numeric order,
     * and signnext follows at 0x00a5. Sign n has id button_sign1 + (n - 1); for example, sign10 =
     * 0x7f06008c + 9 = 0x7f060095.
     */
    public static final int upomp_lthj_keyboard_button_sign1 = 0x7f06008c;
    /**
     * sign10 to sign19 are listed between sign1 and sign2 because the names sort as text, not as
     * numbers. Their ids still follow the numeric order.
     */
    public static final int upomp_lthj_keyboard_button_sign10 = 0x7f060095;
    public static final int upomp_lthj_keyboard_button_sign11 = 0x7f060096;
    public static final int upomp_lthj_keyboard_button_sign12 = 0x7f060097;
    public static final int upomp_lthj_keyboard_button_sign13 = 0x7f060098;
    public static final int upomp_lthj_keyboard_button_sign14 = 0x7f060099;
    public static final int upomp_lthj_keyboard_button_sign15 = 0x7f06009a;
    public static final int upomp_lthj_keyboard_button_sign16 = 0x7f06009b;
    public static final int upomp_lthj_keyboard_button_sign17 = 0x7f06009c;
    public static final int upomp_lthj_keyboard_button_sign18 = 0x7f06009d;
    public static final int upomp_lthj_keyboard_button_sign19 = 0x7f06009e;
    public static final int upomp_lthj_keyboard_button_sign2 = 0x7f06008d;
    public static final int upomp_lthj_keyboard_button_sign20 = 0x7f06009f;
    public static final int upomp_lthj_keyboard_button_sign21 = 0x7f0600a0;
    public static final int upomp_lthj_keyboard_button_sign22 = 0x7f0600a1;
    public static final int upomp_lthj_keyboard_button_sign23 = 0x7f0600a2;
    public static final int upomp_lthj_keyboard_button_sign24 = 0x7f0600a3;
    public static final int upomp_lthj_keyboard_button_sign25 = 0x7f0600a4;
    public static final int upomp_lthj_keyboard_button_sign3 = 0x7f06008e;
    public static final int upomp_lthj_keyboard_button_sign4 = 0x7f06008f;
    public static final int upomp_lthj_keyboard_button_sign5 = 0x7f060090;
    public static final int upomp_lthj_keyboard_button_sign6 = 0x7f060091;
    public static final int upomp_lthj_keyboard_button_sign7 = 0x7f060092;
    public static final int upomp_lthj_keyboard_button_sign8 = 0x7f060093;
    public static final int upomp_lthj_keyboard_button_sign9 = 0x7f060094;
    public static final int upomp_lthj_keyboard_button_signnext = 0x7f0600a5;
    public static final int upomp_lthj_keyboard_button_t = 0x7f060084;
    public static final int upomp_lthj_keyboard_button_u = 0x7f060085;
    public static final int upomp_lthj_keyboard_button_v = 0x7f060086;
    public static final int upomp_lthj_keyboard_button_w = 0x7f060087;
    public static final int upomp_lthj_keyboard_button_x = 0x7f060088;
    public static final int upomp_lthj_keyboard_button_y = 0x7f060089;
    public static final int upomp_lthj_keyboard_button_z = 0x7f06008a;
    public static final int upomp_lthj_keyboard_editText = 0x7f06006d;
    public static final int upomp_lthj_keyboard_layoutRight = 0x7f060060;
    /**
     * keyboard_title 0x00a6 and keyboard_view 0x00a7 directly follow signnext, closing the
     * keyboard block that begins with layoutRight at 0x0060.
     */
    public static final int upomp_lthj_keyboard_title = 0x7f0600a6;
    public static final int upomp_lthj_keyboard_view = 0x7f0600a7;
    /**
     * lineframe_image, lineframe_title and lineframe_tv hold 0x001d to 0x001f, just after
     * homebackbutton at 0x001c.
     */
    public static final int upomp_lthj_lineframe_image = 0x7f06001d;
    public static final int upomp_lthj_lineframe_title = 0x7f06001e;
    public static final int upomp_lthj_lineframe_tv = 0x7f06001f;
    public static final int upomp_lthj_list_openview = 0x7f060052;
    public static final int upomp_lthj_macprompt = 0x7f06003e;
    public static final int upomp_lthj_merchant_tv = 0x7f060024;
    public static final int upomp_lthj_mobile_num_edit = 0x7f06002d;
    public static final int upomp_lthj_mobile_number_view = 0x7f060038;
    public static final int upomp_lthj_mobilemac_edit = 0x7f060034;
    public static final int upomp_lthj_myinfo_view = 0x7f0600c3;
    public static final int upomp_lthj_new_mobilenum_edit = 0x7f06004e;
    public static final int upomp_lthj_new_pwd_input = 0x7f06004c;
    public static final int upomp_lthj_next_btn = 0x7f060021;
    public static final int upomp_lthj_no_card_layout = 0x7f0600bb;
    public static final int upomp_lthj_old_pwd_input = 0x7f06004d;
    public static final int upomp_lthj_orderamt_tv = 0x7f060025;
    /**
     * The order detail views run merchant_tv 0x0024, orderamt_tv 0x0025, orderno_tv 0x0026,
     * ordertime_tv 0x0027 and textview_time 0x0028. The two table rows come later, at 0x002b for
     * trantime_row and 0x002c for orderno_row.
     */
    public static final int upomp_lthj_orderno_row = 0x7f06002c;
    public static final int upomp_lthj_orderno_tv = 0x7f060026;
    public static final int upomp_lthj_ordertime_tv = 0x7f060027;
    public static final int upomp_lthj_password_edit = 0x7f060043;
    public static final int upomp_lthj_pay_desc = 0x7f0600ac;
    public static final int upomp_lthj_pay_state = 0x7f0600aa;
    public static final int upomp_lthj_pin_edit = 0x7f060030;
    public static final int upomp_lthj_pin_layout = 0x7f06003a;
    public static final int upomp_lthj_progress = 0x7f0600a9;
    public static final int upomp_lthj_quickpaycard_layout = 0x7f0600bc;
    public static final int upomp_lthj_refrush_btn = 0x7f0600b7;
    public static final int upomp_lthj_reg_pro_btn = 0x7f0600c4;
    public static final int upomp_lthj_reg_prompt = 0x7f0600b1;
    public static final int upomp_lthj_rel_above_bottom = 0x7f0600c7;
    public static final int upomp_lthj_relative_arrows = 0x7f060051;
    public static final int upomp_lthj_relative_toleft = 0x7f0600c9;
    public static final int upomp_lthj_safe_ask_drop = 0x7f0600be;
    /**
     * safe_ask_view 0x00ae and safe_asw_view 0x00af are adjacent ids whose names differ only in
     * ask versus asw. They refer to separate views.
     */
    public static final int upomp_lthj_safe_ask_view = 0x7f0600ae;
    public static final int upomp_lthj_safe_asw_view = 0x7f0600af;
    public static final int upomp_lthj_safe_prompt_view = 0x7f060039;
    public static final int upomp_lthj_savecard_listview = 0x7f060057;
    public static final int upomp_lthj_splash_seekbar = 0x7f060029;
    public static final int upomp_lthj_state_view = 0x7f0600b2;
    /**
     * sup_debit_item 0x0059, sup_credit_item 0x005a and sup_bank_item 0x005b run in the reverse of
     * their name order.
     */
    public static final int upomp_lthj_sup_bank_item = 0x7f06005b;
    public static final int upomp_lthj_sup_credit_item = 0x7f06005a;
    public static final int upomp_lthj_sup_debit_item = 0x7f060059;
    /**
     * support_debitcard_tv 0x0053 and support_creditcard_tv 0x0054 come before support_card_title1
     * 0x0055 and support_card_title2 0x0056, the reverse of the order in which they are listed.
     */
    public static final int upomp_lthj_support_card_title1 = 0x7f060055;
    public static final int upomp_lthj_support_card_title2 = 0x7f060056;
    public static final int upomp_lthj_support_creditcard_tv = 0x7f060054;
    public static final int upomp_lthj_support_debitcard_tv = 0x7f060053;
    public static final int upomp_lthj_tableLayout = 0x7f060020;
    public static final int upomp_lthj_textview_time = 0x7f060028;
    public static final int upomp_lthj_tradeinfolayout = 0x7f06001b;
    public static final int upomp_lthj_trantime_row = 0x7f06002b;
    public static final int upomp_lthj_unfold_btn = 0x7f06002a;
    public static final int upomp_lthj_use_card_pay = 0x7f060040;
    public static final int upomp_lthj_use_quick_pay = 0x7f06003f;
    public static final int upomp_lthj_user_pro_box = 0x7f0600c5;
    public static final int upomp_lthj_username_edit = 0x7f060042;
    public static final int upomp_lthj_username_view = 0x7f060044;
    /**
     * userprotocol_title, userprotocol_content and userprotocol_listview hold 0x005c to 0x005e in
     * that order, and add_bankcard_btn follows at 0x005f.
     */
    public static final int upomp_lthj_userprotocol_content = 0x7f06005d;
    public static final int upomp_lthj_userprotocol_listview = 0x7f06005e;
    public static final int upomp_lthj_userprotocol_title = 0x7f06005c;
    /**
     * validatecode_layout 0x00b3 comes first, then edit, img and progress up to 0x00b6, with
     * refrush_btn at 0x00b7.
     */
    public static final int upomp_lthj_validatecode_edit = 0x7f0600b4;
    public static final int upomp_lthj_validatecode_img = 0x7f0600b5;
    public static final int upomp_lthj_validatecode_layout = 0x7f0600b3;
    public static final int upomp_lthj_validatecode_progress = 0x7f0600b6;
    /**
     * version holds entry 0x0018, the lowest in the class, and container 0x0019 and bottom_line
     * 0x001a follow it.
     */
    public static final int upomp_lthj_version = 0x7f060018;
    public static final int upomp_lthj_welcome_view = 0x7f060045;

    /**
     * This public no-argument constructor creates an instance with no state; every id is a static
     * member.
     */
    public R$id()
    {
    }
}
