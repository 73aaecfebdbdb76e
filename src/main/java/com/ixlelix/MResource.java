package com.ixlelix;

import android.content.Context;

public class MResource {
	/**
	 * Looks a resource up by type and name, e.g. ("layout", "main_layout"). Gives 0 if there is
	 * none.
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
