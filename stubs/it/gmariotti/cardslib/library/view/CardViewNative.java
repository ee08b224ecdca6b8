// Stand-in for the card library's card view, under the name this code uses.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Shows a card with a list: its header, then one row per item; a row tap calls the item's
 * listener.
 */
public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View headerView = inflater.inflate(card.header.layoutId, this, false);
		card.header.a(headerView);
		addView(headerView);
		for (final a_2.c_2 item : card.items) {
			View row = card.a(item, inflater.inflate(card.d(), this, false));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (item.getListener() != null) {
						item.getListener().a(item);
					}
				}
			});
			addView(row);
		}
	}

	/**
	 * Replaces the card.
	 */
	public void a(a_2 card) {
		setCard(card);
	}
}
