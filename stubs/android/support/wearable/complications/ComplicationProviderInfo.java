// Stand-in for the Wear host's ComplicationProviderInfo: what the host knows of a chosen provider.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public final class ComplicationProviderInfo {
    public final String providerName;
    /** The provider's icon. */
    public final Icon Lf;

    public ComplicationProviderInfo(String providerName, Icon icon) {
        this.providerName = providerName;
        this.Lf = icon;
    }
}
