// Stand-in for cardslib's CardArrayAdapter: shows each card of the given list in a CardView with
// its inner layout, and calls the card's click, long-click and swipe listeners (a swipeable card
// dragged sideways over a third of its width is removed from the list).
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<BaseCard2> {

    public boolean enableUndo;

    public CardArrayAdapter(Context context, List<BaseCard2> cards) {
        super(context, 0, cards);
    }

    /**
     * Only recorded: removed cards are not offered back.
     */
    public void setEnableUndo(boolean enableUndo) {
        this.enableUndo = enableUndo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseCard2 card = getItem(position);
        // A new CardView is built on every call and convertView is ignored, whereas cardslib's
        // adapter reuses recycled rows.
        CardView cardView = new CardView(getContext());
        View inner = card.inflateCard(getContext(), cardView);
        if (inner != null) {
            cardView.addView(inner);
        }
        card.setCardView(cardView);
        card.setupInnerViewElements(cardView, inner);

        if (card.onCardClickListener != null) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    card.onCardClickListener.onCardClick(card, view);
                }
            });
        }
        if (card.onLongClickListener != null) {
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    card.onLongClickListener.onLongClick(card);
                    return true;
                }
            });
        }
        if (card.swipeable) {
            cardView.setOnTouchListener(new View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        float dx = event.getRawX() - downX;
                        if (Math.abs(dx) > view.getWidth() / 3f && Math.abs(dx) > Math.abs(event.getRawY() - downY)) {
                            // The card is removed as soon as the touch is released, without the
                            // slide-out animation cardslib plays while dismissing.
                            remove(card);
                            if (card.onSwipeListener != null) {
                                card.onSwipeListener.onSwipe(card, dx > 0);
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return cardView;
    }
}
