/*
 * Maps numeric result codes to enum constants and to localized messages. fromCode turns an int
 * into a constant and falls back to NONE for any code it does not list. describe turns a constant
 * into display text from string resources, or into null for SUCCESS.
 */
package hk.pridefen.taldazo.conference.protocol;

import android.content.Context;

import hk.pridefen.taldazo.R;

public enum ErrorCode {
    NONE(-1),
    SUCCESS(0),
    NOCONFRIGHT(100),
    LESSBALANCE(0x65),
    EMCEECANNOTQUIT(0x67),
    CONFNOEXISTS(200),
    MEMBERISINOTHERCONF(201),
    DELMEMBERNOEXISTS(202),
    MEMBEROVERLOAD(300),
    CONFOVERLOAD(301),
    NOMEMBER(302),
    UNKNOWN(400);

    /**
     * Numeric value compared by both fromCode and describe; the enum constants give it in both
     * decimal and hex.
     */
    private final int code;

    private ErrorCode(final int code) {
        this.code = code;
    }

    /**
     * NONE is not in the chain, so -1, like any unlisted value such as 999, reaches the final
     * fallback and returns NONE.
     */
    public static ErrorCode fromCode(final int code) {
        return (code == SUCCESS.code ? SUCCESS :
                code == LESSBALANCE.code ? LESSBALANCE :
                code == NOCONFRIGHT.code ? NOCONFRIGHT :
                code == CONFNOEXISTS.code ? CONFNOEXISTS :
                code == MEMBERISINOTHERCONF.code ? MEMBERISINOTHERCONF :
                code == DELMEMBERNOEXISTS.code ? DELMEMBERNOEXISTS :
                code == MEMBEROVERLOAD.code ? MEMBEROVERLOAD :
                code == CONFOVERLOAD.code ? CONFOVERLOAD :
                code == EMCEECANNOTQUIT.code ? EMCEECANNOTQUIT :
                code == NOMEMBER.code ? NOMEMBER :
                code == UNKNOWN.code ? UNKNOWN: NONE);

    }

    /**
     * SUCCESS gives null, meaning no message; NONE falls through to the generic unknown text.
     * limit is used only for MEMBEROVERLOAD, passed as a format argument to its string, so a limit
     * of 8 is formatted into that message.
     */
    public String describe(Context ctx, int limit) {
        return (code == NOCONFRIGHT.code ? ctx.getString(R.string.group_error_no_group_right) :
                code == LESSBALANCE.code ? ctx.getString(R.string.group_error_less_balance) :
                code == EMCEECANNOTQUIT.code ? ctx.getString(R.string.group_error_emcee_cannot_quit) :
                code == CONFNOEXISTS.code ? ctx.getString(R.string.group_error_conf_not_exists) :
                code == MEMBERISINOTHERCONF.code ? ctx.getString(R.string.group_error_member_exits_in_conf) :
                code == DELMEMBERNOEXISTS.code ? ctx.getString(R.string.group_error_delete_member) :
                code == MEMBEROVERLOAD.code ? ctx.getString(R.string.group_error_member_overload,limit) :
                code == CONFOVERLOAD.code ? ctx.getString(R.string.group_error_conf_overload) :
                code == NOMEMBER.code ? ctx.getString(R.string.group_error_no_member) :
                code == UNKNOWN.code ? ctx.getString(R.string.group_error_unknown) :

                code == SUCCESS.code ? null : ctx.getString(R.string.group_error_unknown));

    }
}
