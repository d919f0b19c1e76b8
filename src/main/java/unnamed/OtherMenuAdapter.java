package unnamed;

import java.util.ArrayList;

/**
 * The home screen's other menu (the bottom sheet's list): the same tiles as the main menu.
 */
public class OtherMenuAdapter extends BannerAdapter {

    public OtherMenuAdapter(ArrayList<MenuItem2> items) {
        super(items);
    }
}
