/*
 * Immutable description of one tab: its type, icon and title resource ids, and the activity class
 * that shows it. The constructor takes iconRes before titleRes, the reverse of the field order, so
 * two swapped int arguments still compile.
 */
package hk.pridefen.taldazo.tab;

public final class TabInfo {
    private final TabType type;
    private final int titleRes;
    private final Class<? extends ITabActivity> activityClass;
    private final int iconRes;

    public TabInfo(TabType type, int iconRes, int titleRes, Class<? extends ITabActivity> activityClass) {
        this.type = type;
        this.titleRes = titleRes;
        this.activityClass = activityClass;
        this.iconRes = iconRes;
    }

    public TabType getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public Class<? extends ITabActivity> getActivityClass() {
        return activityClass;
    }

    public int getIconRes() {
        return iconRes;
    }
}
