package com.eldevik.tiledv1.tiles;

import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;

/**
 * A tile that displays the week of the year.
 */

public class WeekComplication extends TwoLineComplication {

    public WeekComplication(Tile2 settings, ThemePaints style) {
        super(settings, style);
    }

    @Override
    Lines getPrimaryLines() {
        // sample text used to size the fonts
        return new Lines("99", "week");
    }

    @Override
    Lines getSecondaryLines() {
        final long timeMs = System.currentTimeMillis();
        dataProvider.now.setTime(timeMs);

        // now is refreshed first; a null return draws nothing until timeFormat is set.
        return dataProvider.timeFormat != null ? new Lines(dataProvider.getWeekOfYear(), "week") : null;
    }
}
