package android.support.wearable.complications.rendering;

/**
 * Text helpers for ambient mode.
 */
public class EmojiHelper {
    /**
     * Replaces every character outside the basic multilingual plane (emoji and other pictographs,
     * which can't be drawn in the ambient palette) with the given code point.
     */
    public static String replaceEmoji(CharSequence text, int replacement) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = Character.codePointAt(text, i);
            out.appendCodePoint(Character.isSupplementaryCodePoint(codePoint) ? replacement : codePoint);
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }
}
