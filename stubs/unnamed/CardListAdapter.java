// Stand-in for cardslib's CardGridArrayAdapter: the adapter of a CardGridView, showing each card
// of the given list like CardArrayAdapter does.
package unnamed;

import android.content.Context;

import java.util.List;

public class CardListAdapter extends CardArrayAdapter {

    public CardListAdapter(Context context, List<BaseCard2> cards) {
        super(context, cards);
    }
}
