// Stand-in for cardslib's CardListView: a ListView of cards, shown through an external adapter
// (an animation adapter wrapping the CardArrayAdapter).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.CardArrayAdapter;

public class CardListView extends ListView {

    public CardArrayAdapter cardArrayAdapter;

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExternalAdapter(ListAdapter adapter, CardArrayAdapter cardArrayAdapter) {
        this.cardArrayAdapter = cardArrayAdapter;
        setAdapter(adapter);
    }
}
