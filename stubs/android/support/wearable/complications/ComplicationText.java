// Stand-in for the Wear host's ComplicationText (wearable support library, not served here): a text
// that a complication provider sends, turned into a string for a given time.
package android.support.wearable.complications;

import android.content.Context;

public final class ComplicationText {
    private final CharSequence text;

    private ComplicationText(CharSequence text) {
        this.text = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    public CharSequence getText(Context context, long dateTimeMillis) {
        return text;
    }
}
