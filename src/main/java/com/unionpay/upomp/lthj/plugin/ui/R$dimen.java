/*
 * Holds the integer ids under which the dimension resources of the upomp_lthj screens are looked
 * up at run time. Each value follows Android's 0xPPTTEEEE resource id layout: package byte 0x7f,
 * type byte 0x08 and an entry index. The fields are compile-time constants, so any class that
 * reads them copies the number into its own bytecode. Changing a value here without rebuilding
 * those classes and the packaged resource table leaves them pointing at a different dimension.
 */
package com.unionpay.upomp.lthj.plugin.ui;

public final class R$dimen
{

    /**
     * Entry indices in this class run without a gap from 0x000b to 0x0026, 28 values for 28
     * fields. The fields are listed by name, so a field's place in this list does not tell you its
     * id.
     */
    public static final int upomp_lthj_big_button_textsize = 0x7f080011;
    public static final int upomp_lthj_imgViewCheck_height = 0x7f080024;
    public static final int upomp_lthj_imgViewCheck_width = 0x7f080023;
    public static final int upomp_lthj_infobutton_h = 0x7f08001c;
    public static final int upomp_lthj_infobutton_margin = 0x7f08001d;
    public static final int upomp_lthj_infobutton_w = 0x7f08001b;
    public static final int upomp_lthj_input_h = 0x7f08000f;
    public static final int upomp_lthj_key_letter_btn_width = 0x7f080021;
    public static final int upomp_lthj_keyboard_fontsize = 0x7f08001f;
    public static final int upomp_lthj_keyboard_padding = 0x7f080022;
    public static final int upomp_lthj_lineframe_h = 0x7f08000b;
    public static final int upomp_lthj_lineframe_image_pad = 0x7f08000d;
    public static final int upomp_lthj_lineframe_image_w = 0x7f08000c;
    public static final int upomp_lthj_lineframe_text_pad = 0x7f08000e;
    public static final int upomp_lthj_lineframe_textsize = 0x7f080013;
    public static final int upomp_lthj_listview_item_h = 0x7f08001e;
    public static final int upomp_lthj_logo_w = 0x7f080010;
    public static final int upomp_lthj_margin_bottom = 0x7f08001a;
    public static final int upomp_lthj_margin_left = 0x7f080018;
    public static final int upomp_lthj_margin_right = 0x7f080019;
    public static final int upomp_lthj_margin_top = 0x7f080017;
    public static final int upomp_lthj_num_sign_keyboard_padding = 0x7f080020;
    public static final int upomp_lthj_pad_left = 0x7f080014;
    public static final int upomp_lthj_pad_right = 0x7f080015;
    public static final int upomp_lthj_pad_top = 0x7f080016;
    public static final int upomp_lthj_progressBar_size = 0x7f080025;
    public static final int upomp_lthj_small_button_textsize = 0x7f080012;
    public static final int upomp_lthj_supportcard_padding = 0x7f080026;

    public R$dimen()
    {
    }
}
