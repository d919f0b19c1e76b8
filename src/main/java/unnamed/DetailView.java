package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The price-detail screen as DetailPresenter sees it.
 */
public interface DetailView {
    void showPeriods(List<String> periods);

    void showPrices(ArrayList<NameValuePair> prices);
}
