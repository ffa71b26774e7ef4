/*
 * Draws text into bounds with a paint, and holds a line of text as pieces that each keep their own
 * paint so mixed-style runs can be measured together.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;

public interface TextLines {
    void draw(Canvas canvas, String text, RectF sourceBounds, TextPaint paint);

    class TextBlock implements Iterable<TextEntry> {

        final ArrayList<TextEntry> entries = new ArrayList<>();
        public TextBlock() {
        }

        /**
         * A block made this way starts with one inactive entry, the same as addInactiveEntry.
         */
        public TextBlock(final String s, final Paint p) {
            TextEntry entry = new TextEntry(s, p);
            entry.active = false;
            entries.add(entry);
        }

        public void addInactiveEntry(final String format, Paint smallPaint) {
            TextEntry entry = new TextEntry(format, smallPaint);
            entry.active = false;
            entries.add(entry);
        }

        @Override
        public Iterator<TextEntry> iterator() {
            return entries.iterator();
        }

        /**
         * True for any entry, active or not.
         */
        public boolean hasText() {
            return entries.size() > 0;
        }

        public void addEntry(String str, Paint p) {
            entries.add(new TextEntry(str, p));
        }

        /**
         * Sums each entry's width under its own paint; an empty block gives 0. Pieces measuring 40
         * and 25 give 65.
         */
        public float measureWidth() {
            float text_width = 0;
            for (TextEntry entry : this) {
                text_width += entry.paint.measureText(entry.text);
            }
            return text_width;
        }

    }

    class TextEntry {
        public final String text;
        public final boolean enabled;
        public final Paint paint;
        /**
         * Entries from addEntry start active; the other ways to add one clear it.
         */
        public boolean active;

        public TextEntry(final String s, final Paint p) {
            this.text = s;
            this.enabled = true;
            this.paint = p;
            this.active = true;
        }

    }
}
