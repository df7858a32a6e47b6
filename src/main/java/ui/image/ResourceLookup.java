/*
 * Resolves resource IDs by name within the calling Context's package, so callers can refer to
 * resources without generated R fields. For drawables and strings it returns the resource itself.
 */
package ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceLookup {

	public static int getAnimId(Context context, String nameRes){
		// getIdentifier returns 0 when no resource of that type and name exists, and the int
		// getters pass that 0 through unchanged.
		return context.getResources().getIdentifier(nameRes, "anim", context.getPackageName());
	}

	public static int getColorId(Context context, String nameRes){
		return context.getResources().getIdentifier(nameRes, "color", context.getPackageName());
	}

	public static Drawable getDrawable(Context context, String nameRes){
		// An unknown name gives id 0 here, and fetching resource 0 throws
		// Resources.NotFoundException; getString behaves the same way.
		return context.getResources().getDrawable(context.getResources().getIdentifier(nameRes, "drawable", context.getPackageName()));
	}

	public static int getViewId(Context context, String nameRes){
		return context.getResources().getIdentifier(nameRes, "id", context.getPackageName());
	}

	public static int getLayoutId(Context context, String nameRes){
		return context.getResources().getIdentifier(nameRes, "layout", context.getPackageName());
	}

	public static String getString(Context context, String nameRes){
		return context.getResources().getString(context.getResources().getIdentifier(nameRes, "string",context.getPackageName()));
	}

	public static int getStringId(Context context, String nameRes){
		return context.getResources().getIdentifier(nameRes, "string", context.getPackageName());
	}

	public static int getStyleId(Context context, String nameRes){
		return context.getResources().getIdentifier(nameRes, "style", context.getPackageName());
	}
}
