/*
 * Serves as a TransformationMethod whose displayed text is the source converted with toUpperCase,
 * with null staying null, while focus changes are ignored.
 */
package android.support.v7.e;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

/**
 * Shows text in upper case, using the locale of the context's configuration.
 */
public class a implements TransformationMethod {
    private Locale tj;

    public a(Context context) {
        // The locale is read once here, so later configuration changes do not reach this instance.
        this.tj = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return source != null ? source.toString().toUpperCase(this.tj) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
