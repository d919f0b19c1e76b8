package unnamed;

import androidx.fragment.app.Fragment;

public class TabPagerAdapter extends vc {
	public int count;
	public String[] titles;

	public TabPagerAdapter(FragmentHost host, String[] titles) {
		super(host);
		this.titles = titles;
	}

	@Override
	public int e() {
		// Also stores the title count in count on every call.
		return count = titles.length;
	}

	@Override
	public CharSequence g(int position) {
		// Positions wrap around the titles array. An empty array makes the modulo throw
		// ArithmeticException.
		return titles[position % titles.length].toUpperCase();
	}

	@Override
	public Fragment u(int position) {
		// A new fragment is created for each call, keyed by the position as a string.
		return StreamListFragment.newInstance(String.valueOf(position));
	}
}
