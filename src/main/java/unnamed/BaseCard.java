/*
 * Holds the state of one card: an optional layout resource, title, description, flags, an extra
 * BaseCard2 and the CardView that shows it. inflateCard builds the card's layout from layoutResId
 * and keeps the result in cardLayout; the constructor ignores its Context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.view.CardView;

public abstract class BaseCard {

    public BaseCard2 cardExtra;

    /**
     * -1 means no layout is set, and inflateCard then returns null.
     */
    public int layoutResId = -1;

    public String cardTitle = null;

    // Inflated layout
    public View cardLayout;

    public String cardDescription;
    public int cardFlags = 0;

    // Custom Card View
    public CardView cardView;

    /**
     * constructor
	 */
	public BaseCard(Context context){
	}

    public CardView getCardView() {
        return cardView;
    }

    public void setCardView(CardView parent) {
        cardView = parent;

    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String mTitle) {
        this.cardTitle = mTitle;
    }

    public int getLayoutResId() {
        return layoutResId;
	}
	
	/**
     * inflateCard
     * @param context context
     * @param parent parent
     * @return Card view
     */
    public View inflateCard(Context context, ViewGroup parent) {
        // Inflate a layout and get the cardLayout
        if (layoutResId > -1) {
            LayoutInflater inflater;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false for attachToRoot uses parent only for layout parameters, so the caller
            // must add the returned view itself.
            cardLayout = inflater.inflate(layoutResId, parent, false);

            return cardLayout;
        }
        return null;
	}

    public BaseCard2 getCardExtra() {
        return cardExtra;
    }

    public int getCardFlags() {
        return cardFlags;
    }
}
