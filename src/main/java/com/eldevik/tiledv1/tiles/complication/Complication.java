/*
 * Contract for complication renderers: layout fits sizes to a bounds rect, draw renders
 * ComplicationData at a given time, setAmbient toggles dark styling, and getLayout reports the
 * Layout2 variant handled.
 */
package com.eldevik.tiledv1.tiles.complication;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.wearable.complications.ComplicationData;

import com.eldevik.tiledv1.WatchFaceState;

public interface Complication {
    public enum Layout2 {IconAndShortText, Icon, Ranged, IconAndLongText, SmallImage}

    public void draw(Canvas canvas, RectF bounds, WatchFaceState state, long now, ComplicationData cpl);

    public void setAmbient(boolean dark);

    public void layout(RectF bounds);
    public Layout2 getLayout();
}
