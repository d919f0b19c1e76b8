package unnamed;

import java.util.ArrayList;

/**
 * The other menu while it is edited: a tap (handled by HomeFragment) moves the tile to the main menu.
 */
public class OtherMenuEditAdapter extends BannerAdapter {

    public OtherMenuEditAdapter(ArrayList<MenuItem2> items) {
        super(items);
    }
}
