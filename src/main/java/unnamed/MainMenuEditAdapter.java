package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The main menu while it is edited: a tap (handled by HomeFragment) moves the tile to the other menu.
 */
public class MainMenuEditAdapter extends BannerAdapter {

    public final Context context;

    public MainMenuEditAdapter(Context context, ArrayList<MenuItem2> items) {
        super(items);
        this.context = context;
    }
}
