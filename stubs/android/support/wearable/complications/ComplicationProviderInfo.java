// Stand-in for the Wear host's ComplicationProviderInfo: what the host knows of a chosen provider.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public final class ComplicationProviderInfo {
    public final String providerName;
    public final Icon providerIcon;

    public ComplicationProviderInfo(String providerName, Icon icon) {
        this.providerName = providerName;
        this.providerIcon = icon;
    }
}
