// Stand-in for the image library's entry point, under the name this code uses.
package com.facebook.drawee.a.a;

/**
 * Supplies new controller builders through a.b().
 */
public class a_2 {
	public static final a_2 a = new a_2();

	public c_2 b() {
		return new c_2();
	}
}
