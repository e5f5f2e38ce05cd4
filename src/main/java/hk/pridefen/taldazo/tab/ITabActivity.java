package hk.pridefen.taldazo.tab;

/**
 * Marks the activities that MainActivity may host as a tab.
 */
public interface ITabActivity {
}
