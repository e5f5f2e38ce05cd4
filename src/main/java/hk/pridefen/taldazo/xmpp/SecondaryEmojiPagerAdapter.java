/*
 * Pager adapter that serves the views in activity.gridPageList, the list EmojiPageChangeListener
 * binds from when currentFacePage is not 0. It adds a view to the pager on instantiation and
 * removes it on destruction. Each page's key is the view itself, so isViewFromObject compares by
 * identity.
 */
package hk.pridefen.taldazo.xmpp;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class SecondaryEmojiPagerAdapter extends PagerAdapter {
    final ChatActivity activity;

    SecondaryEmojiPagerAdapter(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewPager) arg0).removeView((View) activity.gridPageList.get(arg1));
    }

    @Override
    public int getCount() {
        return activity.gridPageList.size();
    }

    @Override
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewPager) arg0).addView((View) activity.gridPageList.get(arg1));
        return activity.gridPageList.get(arg1);

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return (arg0 == arg1);
    }

}
