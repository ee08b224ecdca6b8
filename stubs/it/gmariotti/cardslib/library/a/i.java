// Stand-in for the card library's card header, under the name this code uses.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * A card header: its layout, inflated by the card view, and its title A.
 */
public class i {
	public String A;
	public final int layoutId;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * Binds the inflated header layout.
	 */
	public void a(View view) {
	}
}
