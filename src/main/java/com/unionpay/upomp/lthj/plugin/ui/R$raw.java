package com.unionpay.upomp.lthj.plugin.ui;

public final class R$raw
{

    /**
     * config_t is at index 0x02, outside the 0x0e–0x11 run of the upomp_lthj entries.
     */
    public static final int config_t = 0x7f050002;
    public static final int upomp_lthj_authsupport = 0x7f05000e;
    public static final int upomp_lthj_config_formal = 0x7f05000f;
    public static final int upomp_lthj_config_test = 0x7f050010;
    public static final int upomp_lthj_quicksupport = 0x7f050011;

    public R$raw()
    {
    }
}
