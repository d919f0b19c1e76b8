// Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator.PageIndicator): a view
// bound to a ViewPager that shows its pages and passes on its page changes.
package unnamed;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {

    void setViewPager(ViewPager viewPager);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
