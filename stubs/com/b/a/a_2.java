// Stands in for the analytics and crash-report SDK under its short name: nothing is sent from here.
package com.b.a;

import android.content.Context;

public class a_2 {
	public static void a(boolean debug) {
	}

	public static void b(Context context) {
	}

	public static void a(Context context, String error) {
	}
}
