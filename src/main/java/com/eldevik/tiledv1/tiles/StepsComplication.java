package com.eldevik.tiledv1.tiles;

import com.eldevik.tiledv1.paint.ThemePaints;
import com.eldevik.tiledv1.tile.Tile2;

/**
 * A tile that displays the step count.
 */

public class StepsComplication extends TwoLineComplication {

    public StepsComplication(Tile2 settings, ThemePaints style) {
        super(settings, style);
    }

    @Override
    Lines getPrimaryLines() {
        // sample text used to size the fonts
        return new Lines("5526", "steps");
    }

    @Override
    Lines getSecondaryLines() {
        // This is the live count, while the fonts were sized for the four-digit sample.
        return new Lines(Integer.toString(dataProvider.stepsTotal), "steps");
    }
}
