/*
 * Keeps the emoji panel's tab icons and grid contents in step with the page selected in the pager.
 * Four icons are tracked: the face tab, the sticker tab, and two extra icons that are visible only
 * when currentFacePage is 0. On each selection the chosen icon gets the selected drawable and the
 * others get the normal one. bindGrid then fills that position's grid from gridViews when
 * currentFacePage is 0, or from gridPageList otherwise.
 */
package hk.pridefen.taldazo.xmpp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import hk.pridefen.taldazo.R;

class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChatActivity activity;

    EmojiPageChangeListener(ChatActivity owner) {
        activity = owner;
    }

    /**
     * Scroll progress is ignored; only onPageSelected changes icons and grids.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The suppression covers Resources.getDrawable(int), which is deprecated in favour of the
     * theme-aware overload.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
        case 0:
            // Position 0 highlights the face tab and resets the sticker tab.
            activity.tabIconFace.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.tab02_selected));
            activity.tabIconSticker.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.tab02_normal));

            // On face page 0 the extra icons are shown and reset to normal, and the grid comes
            // from gridViews; on any other face page they are hidden and the grid comes from
            // gridPageList.
            if (activity.currentFacePage == 0) {
                activity.extraIconOne.setVisibility(View.VISIBLE);
                activity.extraIconTwo.setVisibility(View.VISIBLE);

                activity.extraIconOne.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));
                activity.extraIconTwo.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));
                // bindGrid receives the grid view, the current face page and the pager position,
                // here 0.
                activity.bindGrid(activity.gridViews.get(0),
                    activity.currentFacePage, 0);

            } else {
                activity.extraIconOne.setVisibility(View.GONE);
                activity.extraIconTwo.setVisibility(View.GONE);

                activity.bindGrid(activity.gridPageList.get(0),
                    activity.currentFacePage, 0);
            }
            break;
        // Position 1 follows the same steps as position 0, but highlights the sticker tab instead
        // of the face tab.
        case 1:
            activity.tabIconSticker.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.tab02_selected));
            activity.tabIconFace.setImageDrawable(activity.getResources()
                .getDrawable(R.drawable.tab02_normal));

            if (activity.currentFacePage == 0) {
                activity.extraIconOne.setVisibility(View.VISIBLE);
                activity.extraIconTwo.setVisibility(View.VISIBLE);

                activity.extraIconOne.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));
                activity.extraIconTwo.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));

                activity.bindGrid(activity.gridViews.get(1),
                    activity.currentFacePage, 1);
            } else {
                activity.extraIconOne.setVisibility(View.GONE);
                activity.extraIconTwo.setVisibility(View.GONE);

                activity.bindGrid(activity.gridPageList.get(1),
                    activity.currentFacePage, 1);
            }
            break;
        case 2:
            // Positions 2 and 3 are handled only when currentFacePage is 0; otherwise the icons
            // and grids stay as they are.
            if (activity.currentFacePage == 0) {
                // Position 2 highlights the first extra icon and resets the face, sticker and
                // second extra icons.
                activity.extraIconOne.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_selected));
                activity.tabIconSticker
                    .setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.tab02_normal));
                activity.tabIconFace.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));
                activity.extraIconTwo.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));

                activity.bindGrid(activity.gridViews.get(2),
                    activity.currentFacePage, 2);
            }
            break;
        case 3:
            if (activity.currentFacePage == 0) {
                // Position 3 highlights the second extra icon and resets the other three.
                activity.extraIconTwo.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_selected));
                activity.extraIconOne.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));
                activity.tabIconSticker
                    .setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.tab02_normal));
                activity.tabIconFace.setImageDrawable(activity.getResources()
                    .getDrawable(R.drawable.tab02_normal));

                activity.bindGrid(activity.gridViews.get(3),
                    activity.currentFacePage, 3);
            }
            break;
        // Any other position is ignored.
        default:
        }

    }
}
