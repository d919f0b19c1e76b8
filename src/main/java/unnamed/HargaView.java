package unnamed;

import java.util.ArrayList;

/**
 * The food-price screen as PriceRepository sees it: it receives the regencies, the markets and
 * the commodity prices.
 */
public interface HargaView {
    void showCategories(ArrayList<CategoryItem> categories);

    void showMarkets(ArrayList<Market> markets);

    void showCommodities(ArrayList<AdapterItem> commodities);
}
