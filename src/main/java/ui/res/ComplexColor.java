/*
 * An immutable result of reading a colour resource through the AndroidX ComplexColorCompat helper.
 * At most one of shader and colorStateList is set.
 */
package ui.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Shader;

import androidx.core.content.res.ComplexColorCompat;
import androidx.core.content.res.ResourcesCompat;

/**
 * A colour given as a plain colour, a colour state list or a gradient shader.
 */
public final class ComplexColor {
    public final Shader shader;
    public final ColorStateList colorStateList;
    /**
     * For a gradient this is 0, so callers check shader before using color.
     */
    public final int color;

    public ComplexColor(Shader shader, ColorStateList colorStateList, int color) {
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.color = color;
    }

    /**
     * Reads a colour resource: a gradient gives a shader, a selector gives its colour state list
     * and default colour. Returns null when the resource is neither.
     */
    public static ComplexColor inflate(Resources resources, int resId, Resources.Theme theme) {
        ComplexColorCompat complexColor = ComplexColorCompat.inflate(resources, resId, theme);
        if (complexColor == null) {
            return null;
        }
        if (complexColor.isGradient()) {
            return new ComplexColor(complexColor.getShader(), null, 0);
        }
        // The resource is read twice: once by ComplexColorCompat for the default colour, and again
        // here for the full state list.
        return new ComplexColor(null, ResourcesCompat.getColorStateList(resources, resId, theme), complexColor.getColor());
    }
}
