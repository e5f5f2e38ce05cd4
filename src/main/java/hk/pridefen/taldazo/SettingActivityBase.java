package hk.pridefen.taldazo;

/**
 * Base of the plain screens; it shares FragmentActivityBase's lifecycle (current activity,
 * foreground notification, background time).
 */
public class SettingActivityBase extends FragmentActivityBase {
}
