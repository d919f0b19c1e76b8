// Stand-in for cardslib's CardGridView: a GridView of cards, shown through its CardListAdapter or
// through an external adapter (an animation adapter wrapping it).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import unnamed.CardListAdapter;

public class CardGridView extends GridView {

    public CardListAdapter cardListAdapter;

    public CardGridView(Context context) {
        super(context);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExternalAdapter(ListAdapter adapter, CardListAdapter cardListAdapter) {
        this.cardListAdapter = cardListAdapter;
        setAdapter(adapter);
    }
}
