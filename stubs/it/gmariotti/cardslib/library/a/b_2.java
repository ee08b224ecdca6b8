// Stand-in for the card library's card, under the name this code uses.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * A card.
 */
public class b_2 {
	protected Context v;

	public b_2(Context context) {
		v = context;
	}
}
