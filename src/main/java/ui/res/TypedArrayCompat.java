/*
 * Static helpers for reading attributes from inflated XML. Most getters first check that the raw
 * XML carries the attribute in the Android namespace. If it does not, they return a default, even
 * when a theme or style would supply a value. Other helpers fall back from one index to another.
 */
package ui.res;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public final class TypedArrayCompat {
    public static ComplexColor inflateComplexColor(TypedArray typedArray, XmlPullParser xmlPullParser, Resources.Theme theme, String name, int attrId) {
        ComplexColor complexColor = null;
        if (hasAttribute(xmlPullParser, name)) {
            TypedValue typedValue = new TypedValue();
            typedArray.getValue(attrId, typedValue);
            // A plain color int is wrapped directly. Any other value is taken as a resource id and
            // inflated.
            if (typedValue.type < TypedValue.TYPE_FIRST_COLOR_INT || typedValue.type > TypedValue.TYPE_LAST_COLOR_INT) {
                Resources resources = typedArray.getResources();
                int resourceId = typedArray.getResourceId(attrId, 0);
                try {
                    complexColor = ComplexColor.inflate(resources, resourceId, theme);
                } catch (Exception e) {
                    Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                }
                // A failed or null inflation falls through to the color-0 result below, the same
                // as an absent attribute.
                if (complexColor != null) {
                    return complexColor;
                }
            } else {
                return new ComplexColor(null, null, typedValue.data);
            }
        }
        return new ComplexColor(null, null, 0);
    }

    public static int resolveThemeAttr(Context context, int attrRes, int fallbackAttrRes) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, value, true);
        // Returns an attribute id, not a resolved value: attrRes if the theme maps it to a
        // resource, else fallbackAttrRes, which is not checked.
        return value.resourceId != 0 ? attrRes : fallbackAttrRes;
    }

    /**
     * attrId wins over fallbackAttrId, which in turn wins over defaultValue.
     */
    public static boolean getBooleanAttr(TypedArray a, int attrId, int fallbackAttrId, boolean defaultValue) {
        return a.getBoolean(attrId, a.getBoolean(fallbackAttrId, defaultValue));
    }

    public static int getColorAttr(TypedArray a, XmlPullParser xmlPullParser, String attrName, int index) {
        // An absent attribute gives 0, and a present one that cannot be read also defaults to 0.
        return hasAttribute(xmlPullParser, attrName) ? a.getColor(index, 0) : 0;
    }

    public static float getFloatAttr(TypedArray typedArray, XmlPullParser xmlPullParser, String name, int attrId, float defaultValue) {
        return hasAttribute(xmlPullParser, name) ? typedArray.getFloat(attrId, defaultValue) : defaultValue;
    }

    public static int getIntAttr(TypedArray typedArray, XmlPullParser xmlPullParser, String name, int attrId, int defaultValue) {
        return hasAttribute(xmlPullParser, name) ? typedArray.getInt(attrId, defaultValue) : defaultValue;
    }

    public static String getStringAttr(TypedArray typedArray, XmlPullParser xmlPullParser, String name, int attrId) {
        return hasAttribute(xmlPullParser, name) ? typedArray.getString(attrId) : null;
    }

    public static int getFontResourceId(TypedArray typedArray) {
        // Prefers index 23, then index 0, and gives 0 when neither holds a resource.
        return typedArray.getResourceId(23, typedArray.getResourceId(0, 0));
    }

    public static String getStringOrFallback(TypedArray typedArray, int index, int fallbackIndex) {
        String value = typedArray.getString(index);
        // A null at index falls back to fallbackIndex, which may itself be null.
        return value == null ? typedArray.getString(fallbackIndex) : value;
    }

    public static CharSequence[] getTextArrayOrFallback(TypedArray typedArray, int index, int fallbackIndex) {
        CharSequence[] textArray = typedArray.getTextArray(index);
        return textArray == null ? typedArray.getTextArray(fallbackIndex) : textArray;
    }

    public static boolean hasAttribute(XmlPullParser xmlPullParser, String name) {
       return xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    public static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        // With no theme, attributes are read from resources alone, so theme references are not
        // resolved.
        return theme == null ? resources.obtainAttributes(attributeSet, attrs) : theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }
}
