// Stand-in for the image library's image view, under the name this code uses.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the image its controller requests: a drawable resource at once, a URI loaded off the
 * main thread.
 */
public class SimpleDraweeView extends ImageView {
	private c_2 controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public c_2 getController() {
		return controller;
	}

	public void setController(final c_2 controller) {
		this.controller = controller;
		if (controller.request.uri == null) {
			setImageResource(controller.request.resId);
			return;
		}
		setImageDrawable(null);
		final Uri uri = controller.request.uri;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String scheme = uri.getScheme();
					InputStream in = "http".equals(scheme) || "https".equals(scheme) ? new URL(uri.toString()).openStream()
							: getContext().getContentResolver().openInputStream(uri);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							// A newer request replaces this one.
							if (SimpleDraweeView.this.controller == controller) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception ex) {
					Log.e("SimpleDraweeView", "Cannot load " + uri, ex);
				}
			}
		}).start();
	}
}
