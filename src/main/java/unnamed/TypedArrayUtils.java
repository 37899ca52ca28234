/*
 * Reads colors, drawables and text appearances from a styled-attribute TypedArray. When the
 * attribute holds a resource reference it prefers AppCompatResources, and otherwise it falls back
 * to the TypedArray's own getter.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.StyleableRes;
import android.support.design.resources.TextAppearance;
import android.support.v7.content.res.AppCompatResources;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TypedArrayUtils {
   private TypedArrayUtils() {
   }

   @Nullable
   public static ColorStateList getColorStateList(Context context, TypedArray a,
                                                  @StyleableRes int index) {
      if (a.hasValue(index)) {
         final int resourceId = a.getResourceId(index, 0);
         // A raw color value has no resource id, so id 0 skips the AppCompat lookup and goes to
         // the fallback.
         if (resourceId != 0) {
            final ColorStateList value =AppCompatResources.getColorStateList(context, resourceId);
            if (value != null) {
               return value;
            }
         }
      }
      return a.getColorStateList(index);
   }

   @Nullable
   public static Drawable getDrawable(Context context, TypedArray a,
                                      @StyleableRes int index) {
      if (a.hasValue(index)) {
         final int resourceId = a.getResourceId(index, 0);
         if (resourceId != 0) {
            final Drawable value = AppCompatResources.getDrawable(context, resourceId);
            if (value != null) {
               return value;
            }
         }
      }
      return a.getDrawable(index);
   }

   @Nullable
   public static TextAppearance getThemeResource(Context context,
                                                TypedArray a, @StyleableRes int index) {
      if (a.hasValue(index)) {
         final int resourceId = a.getResourceId(index, 0);
         if (resourceId != 0) {
            // Only a resource reference builds a TextAppearance; a missing or non-reference value
            // yields null.
            return new TextAppearance(context, resourceId);
         }
      }
      return null;
   }

   @StyleableRes
   static int getIndexOrDefault(TypedArray a,
                                @StyleableRes int defaultIndex, @StyleableRes int ifNotDefined) {
      // If defaultIndex is set in a it is returned; otherwise ifNotDefined is returned without
      // checking whether it is set.
      return a.hasValue(defaultIndex) ? defaultIndex : ifNotDefined;
   }
}
