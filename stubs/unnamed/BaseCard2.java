// Stand-in for cardslib's Card (it.gmariotti.cardslib.library.internal.Card): a card with an inner
// layout that subclasses fill in setupInnerViewElements, an id, and click, long-click and swipe
// listeners that the card adapters call.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BaseCard2 extends BaseCard {

    public interface OnCardClickListener {
        void onCardClick(BaseCard2 card, View view);
    }

    public interface LongClickListener {
        void onLongClick(BaseCard2 card);
    }

    public interface SwipeListener {
        void onSwipe(BaseCard2 card, boolean isSwipeToRight);
    }

    public Context context;

    public String cardId;

    public boolean swipeable;

    public OnCardClickListener onCardClickListener;

    public LongClickListener onLongClickListener;

    public SwipeListener onSwipeListener;

    public BaseCard2(Context context, int innerLayout) {
        super(context);
        this.context = context;
        this.layoutResId = innerLayout;
    }

    /**
     * Fills the inflated inner layout; the adapters call it each time the card is shown.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public boolean isExpandable() {
        return false;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getId() {
        return cardId;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        onCardClickListener = listener;
    }

    public void setOnLongClickListener(LongClickListener listener) {
        onLongClickListener = listener;
    }

    public void setOnSwipeListener(SwipeListener listener) {
        onSwipeListener = listener;
    }
}
