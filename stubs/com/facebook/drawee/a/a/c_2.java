// Stand-in for the image library's controller builder, under the name this code uses.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

/**
 * Builds the controller of an image view from a request; the built controller is this builder.
 */
public class c_2 {
	public b_2 request;
	public boolean tapToRetry;
	public c_2 oldController;

	public c_2 a(b_2 request) {
		this.request = request;
		return this;
	}

	public c_2 a(boolean tapToRetry) {
		this.tapToRetry = tapToRetry;
		return this;
	}

	public c_2 a(c_2 oldController) {
		this.oldController = oldController;
		return this;
	}

	public c_2 c() {
		return this;
	}
}
