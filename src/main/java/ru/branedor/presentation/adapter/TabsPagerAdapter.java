/*
 * Supplies three fixed tabs of feed and answer fragments to a pager, creating each fragment on its
 * first request and returning the cached one afterwards. Each fragment factory receives the host
 * fragment, and the cache lasts as long as the adapter does.
 */
package ru.branedor.presentation.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import ru.branedor.presentation.fragment.FriendsFeedsFragment;
import ru.branedor.presentation.fragment.MyAnswersFragment;
import ru.branedor.presentation.fragment.MyFeedsFragment;

import rx.functions.Func1;

public class TabsPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    /**
     * Cache of created fragments keyed by tab position.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private final Fragment host;

    public TabsPagerAdapter(Fragment host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 fall through and return null; getCount keeps the pager within
        // that range.
        switch (position) {
            case 0:
                fragment = getOrCreate(position, FriendsFeedsFragment::newInstance);
                break;
            case 1:
                fragment = getOrCreate(position, MyFeedsFragment::newInstance);
                break;
            case 2:
                fragment = getOrCreate(position, MyAnswersFragment::newInstance);
                break;
        }
        return fragment;
    }

    private Fragment getOrCreate(int position, Func1<Fragment, Fragment> fragmentGenerator) {
        // Creates a fragment only on the first request for a position, handing the host to the
        // factory.
        if (!fragments.containsKey(position)) {
            fragments.put(position, fragmentGenerator.call(host));
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 3;
    }
}
