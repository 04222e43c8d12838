/*
 * Supplies the four pages of a ViewPager: position 0 is a MyProfileFragment built with false, and
 * positions 1 to 3 are the people grid, feeds and questions fragments, each created once and then
 * kept in a map keyed by position.
 */
package ru.branedor.presentation.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import ru.branedor.presentation.fragment.FeedsFragment;
import ru.branedor.presentation.fragment.MyProfileFragment;
import ru.branedor.presentation.fragment.PeopleGridFragment;
import ru.branedor.presentation.fragment.QuestionsFragment;

import rx.functions.Func0;

public class MainPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

	/**
	 * Once a position has been built, getItem returns the stored instance, so each position gets
	 * one fragment per adapter instance.
	 */
	private Map<Integer, Fragment> fragments = new HashMap<>();

	public MainPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
		// instantiate it again.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "title";
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 0:
				return createProfileFragment(position);
			case 1:
				return getOrCreateFragment(position, () -> PeopleGridFragment.newInstance());
			case 2:
				return getOrCreateFragment(position, () -> FeedsFragment.newInstance());
			case 3:
				return getOrCreateFragment(position, () -> QuestionsFragment.newInstance());
		}
		// Any position outside 0 to 3 returns null.
		return null;
	}

	private Fragment createProfileFragment(int position) {
		if (!fragments.containsKey(position)) {
			fragments.put(position, MyProfileFragment.newInstance(false));
		}
		return fragments.get(position);
	}

	private Fragment getOrCreateFragment(int position, Func0<Fragment> action) {
		if (!fragments.containsKey(position)) {
			// The factory runs only on the first request for a position.
			fragments.put(position, action.call());
		}
		return fragments.get(position);
	}
}
