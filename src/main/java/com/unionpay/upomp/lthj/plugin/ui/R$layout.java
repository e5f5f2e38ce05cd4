package com.unionpay.upomp.lthj.plugin.ui;

public final class R$layout
{

    public static final int upomp_lthj_about = 0x7f0300aa;
    public static final int upomp_lthj_bankcard_item = 0x7f0300ab;
    public static final int upomp_lthj_bankcard_itemexpad = 0x7f0300ac;
    public static final int upomp_lthj_bankcard_list = 0x7f0300ad;
    public static final int upomp_lthj_bindcard_home = 0x7f0300ae;
    public static final int upomp_lthj_bindcard_next = 0x7f0300af;
    public static final int upomp_lthj_cardinfo_tip = 0x7f0300b0;
    public static final int upomp_lthj_changemobile = 0x7f0300b1;
    public static final int upomp_lthj_changepassword = 0x7f0300b2;
    public static final int upomp_lthj_commonpay = 0x7f0300b3;
    public static final int upomp_lthj_custominput = 0x7f0300b4;
    public static final int upomp_lthj_findpwd_home = 0x7f0300b5;
    public static final int upomp_lthj_findpwd_next = 0x7f0300b6;
    public static final int upomp_lthj_homeaccount = 0x7f0300b7;
    public static final int upomp_lthj_homecardpay = 0x7f0300b8;
    public static final int upomp_lthj_hometradeinfo = 0x7f0300b9;
    public static final int upomp_lthj_index = 0x7f0300ba;
    /**
     * keyboard 0x00bb, keyboard_letter 0x00bc, keyboard_num 0x00bd and keyboard_sign 0x00be hold
     * four consecutive entries.
     */
    public static final int upomp_lthj_keyboard = 0x7f0300bb;
    public static final int upomp_lthj_keyboard_letter = 0x7f0300bc;
    public static final int upomp_lthj_keyboard_num = 0x7f0300bd;
    public static final int upomp_lthj_keyboard_sign = 0x7f0300be;
    public static final int upomp_lthj_lineframe = 0x7f0300bf;
    public static final int upomp_lthj_myinfo = 0x7f0300c0;
    public static final int upomp_lthj_onebtn_progress = 0x7f0300c1;
    public static final int upomp_lthj_quick_bind_result = 0x7f0300c2;
    public static final int upomp_lthj_quick_bindcard = 0x7f0300c3;
    public static final int upomp_lthj_quick_reg_confirm = 0x7f0300c4;
    public static final int upomp_lthj_quick_reg_result = 0x7f0300c5;
    public static final int upomp_lthj_quick_register = 0x7f0300c6;
    public static final int upomp_lthj_quickpay_hascard = 0x7f0300c7;
    public static final int upomp_lthj_quickpay_nocard = 0x7f0300c8;
    public static final int upomp_lthj_quickpay_userinfo = 0x7f0300c9;
    public static final int upomp_lthj_savecardpay = 0x7f0300ca;
    public static final int upomp_lthj_splash = 0x7f0300cb;
    public static final int upomp_lthj_supportcard = 0x7f0300cc;
    public static final int upomp_lthj_supportcard_bankitem = 0x7f0300cd;
    public static final int upomp_lthj_traderesult = 0x7f0300ce;
    public static final int upomp_lthj_twobtn_progress = 0x7f0300cf;
    public static final int upomp_lthj_user_protocol = 0x7f0300d0;
    public static final int upomp_lthj_userprotocal_item = 0x7f0300d1;
    public static final int upomp_lthj_validatcodeview = 0x7f0300d2;

    /**
     * This public no-argument constructor creates an instance with no state, since all the ids are
     * static.
     */
    public R$layout()
    {
    }
}
