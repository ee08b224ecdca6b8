// Stand-in for the card library's card with a list, under the names this code uses.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * A card with a header and a list of items, one row each.
 */
public abstract class a_2 extends b_2 {
	public i header;
	public List<c_2> items;
	public boolean useEmptyView = true;

	public a_2(Context context) {
		super(context);
	}

	/**
	 * Builds the card from its header, its setup and its items.
	 */
	public void w() {
		header = a();
		b();
		items = c();
	}

	protected abstract i a();

	protected abstract void b();

	protected abstract List<c_2> c();

	/**
	 * The row layout.
	 */
	public abstract int d();

	/**
	 * Binds an item to its inflated row.
	 */
	public abstract View a(c_2 item, View convertView);

	public void a(boolean useEmptyView) {
		this.useEmptyView = useEmptyView;
	}

	/**
	 * An item of the list.
	 */
	public interface c_2 {
		d_2 getListener();
	}

	/**
	 * An item of a card, with the listener of its row.
	 */
	public static class a_3 implements c_2 {
		protected final b_2 parentCard;
		private d_2 listener;

		public a_3(b_2 parentCard) {
			this.parentCard = parentCard;
		}

		public void a(d_2 listener) {
			this.listener = listener;
		}

		@Override
		public d_2 getListener() {
			return listener;
		}
	}

	/**
	 * Hears a tap on an item's row.
	 */
	public interface d_2 {
		void a(c_2 item);
	}
}
