/*
 * Supplies one fragment per tab title to a pager, created from the position.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
	public int count;
	public String[] titles;

	public TabPagerAdapter(FragmentManager host, String[] titles) {
		super(host);
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// Also stores the title count in count each time the pager asks.
		return count = titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps positions past the last title; toUpperCase uses the default locale.
		return titles[position % titles.length].toUpperCase();
	}

	@Override
	public Fragment getItem(int position) {
		return StreamListFragment.newInstance(String.valueOf(position));
	}
}
