/*
 * Supplies one fragment per entry of MainActivity.tabNames and uses each name as its tab title.
 * "HISTORY" maps to an EmojiFragment with a null category, "SEARCH" to a SearchFragment, and any
 * other name to an EmojiFragment for that category. Every fragment gets the activity's
 * emojiListener, so taps insert into the shared field. Count and titles read tabNames live, so it
 * must be set before this adapter is attached.
 */
package info.bunny178.emojichooser.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import info.bunny178.emojichooser.fragment.EmojiFragment;
import info.bunny178.emojichooser.fragment.SearchFragment;

final class TabPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;

    public TabPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        String category = activity.tabNames.get(position);
        EmojiFragment fragment;
        switch (category) {
            case "HISTORY":
                fragment = EmojiFragment.newInstance(null);
                fragment.inputListener = activity.emojiListener;
                break;
            case "SEARCH":
                fragment = new SearchFragment();
                fragment.inputListener = activity.emojiListener;
                break;
            default:
                fragment = EmojiFragment.newInstance(category);
                fragment.inputListener = activity.emojiListener;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return activity.tabNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabNames.get(position);
    }
}
