/*
 * Describes which edition of the watch face is running and which features it unlocks, both for the
 * local app and for another device's edition read from a DataMap. A static table maps each package
 * name to its feature set, and every instance copies the set for its own package so premium
 * activation can grow it. A premium level string rides along: the value "n" means not premium, and
 * any other value counts as premium. toConfigBundle and the DataMap constructor are the two halves
 * of sending an edition between devices and must agree on key names.
 */
package com.eldevik.tiledv1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.eldevik.resources.Resources2;
import com.google.android.gms.wearable.DataMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppEdition
{
    public static class BuildDate {
        static int month = 3;
        static int year = 2017;
    }

    /**
     * Members are only checked through hasFeature; an edition gets a feature solely by appearing
     * in its package's set in the static block or through activatePremium.
     */
    public enum Feature {
        MONTH_VIEW, WEATHER_UPDATE, EVENT_DETAILS, MONTH_VIEW_RUNNING_DATE,
        DEBUG_SETTINGS, WEATHER_UPDATE_ALWAYS, WEATHER_DETAIL_INFO, WEATHER_ADDITIONAL_PROVIDERS,
        DUMMY_DATA, SELF_DESTRUCT, CREATE_CRASH, DEBUG_RESIZE, DEBUG_TEXT_SIZES, FREE_RESIZE,
        FULL_COMPLICATION_SUPPORT, INFINITE_SCREENS, CUSTOM_COLOR
    }
    /**
     * Only the value "n" means not premium; "y" marks the premium package itself and
     * activatePremium stores whatever level it is given, such as "c" from applyDebugPremium.
     */
    private String premiumLevel = "n";

    /**
     * Taken from the local device when the object is built, so an edition rebuilt from another
     * device's DataMap still reports the local SDK; the "Build_VERSION" entry written by
     * toConfigBundle is not read back.
     */
    private final int sdkVersion = Build.VERSION.SDK_INT;

    public final String appName;
    public final String appVersion;
    public final String PACKAGE_NAME;
    private Set<Feature> enabledFeatures;
    /**
     * Package name to features, frozen after the static block; callers look it up by exact package
     * string and get null for any unregistered package.
     */
    private static final Map<String, Set<Feature>> editionFeatures;
    static {
        HashMap<String, Set<Feature>> editionFeatures1 = new HashMap<String, Set<Feature>>();
        addEdition(editionFeatures1, "com.eldevik.tiledv1",
                Feature.FULL_COMPLICATION_SUPPORT
        );
        addEdition(editionFeatures1, "com.eldevik.tiledv1premium",
                Feature.FULL_COMPLICATION_SUPPORT,
                Feature.MONTH_VIEW, Feature.WEATHER_UPDATE, Feature.EVENT_DETAILS,
                Feature.FREE_RESIZE, Feature.INFINITE_SCREENS, Feature.CUSTOM_COLOR
        );
        addEdition(editionFeatures1, "com.eldevik.tiledv1testing",
                Feature.FULL_COMPLICATION_SUPPORT,
                Feature.MONTH_VIEW, Feature.WEATHER_UPDATE, Feature.EVENT_DETAILS,
                Feature.FREE_RESIZE, Feature.INFINITE_SCREENS, Feature.CUSTOM_COLOR,
                Feature.DEBUG_SETTINGS, Feature.WEATHER_UPDATE_ALWAYS, Feature.WEATHER_DETAIL_INFO,
                Feature.WEATHER_ADDITIONAL_PROVIDERS, Feature.DEBUG_RESIZE
        );
        editionFeatures = Collections.unmodifiableMap(editionFeatures1);
    }

    /**
     * Varargs are copied into a fresh HashSet so each edition owns its own set inside the map.
     */
    private static void addEdition(Map<String, Set<Feature>> editionFeatures, String edition, Feature ... features ) {
        Set<Feature> myFeatures = new HashSet<Feature>();
        Collections.addAll(myFeatures, features);
        editionFeatures.put(edition, myFeatures);
    }

    /**
     * Scans all installed packages, including disabled ones, for the premium package; for the
     * testing edition its presence alone is enough, otherwise it must be signed like this app.
     */
    static boolean isPremiumInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);

        for (PackageInfo packageInfo : packages) {
            if (packageInfo.packageName.equals("com.eldevik.tiledv1premium")) {
                if (WearConfig.appInfo.isTestingEdition())
                    return true;

                // Zero is PackageManager.SIGNATURE_MATCH, so a premium package signed with a
                // different key does not count.
                if (pm.checkSignatures(context.getPackageName(), packageInfo.packageName) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the package name from the context; without one it acts as the testing edition with app
     * name "dummy", which is how WearConfig builds its default.
     */
    public AppEdition(String appVersion, Context context) {
        if (context != null) {
            this.PACKAGE_NAME = context.getPackageName();
            this.appName = context.getResources().getString(Resources2.Strings.app_name);
        } else {
            this.appName = "dummy";
            this.PACKAGE_NAME = "com.eldevik.tiledv1testing";
        }
        // Only the premium package starts at level "y"; the other packages stay at "n" until
        // activatePremium runs.
        if (PACKAGE_NAME.equals("com.eldevik.tiledv1premium"))
            premiumLevel = "y";
        this.appVersion = appVersion;
        Set<Feature> fs = editionFeatures.get(this.PACKAGE_NAME);
        // A copy, so activating premium changes this edition only.
        if (fs == null)
            this.enabledFeatures = new HashSet<Feature>();
        else
            this.enabledFeatures = new HashSet<Feature>(fs);
    }

    /**
     * Another device's edition, read from its toConfigBundle.
     */
    public AppEdition(DataMap config) {
        this.appName = config.getString("APP_NAME");
        this.appVersion = config.getString("APP_VERSION");
        this.PACKAGE_NAME = config.getString("PACKAGE_NAME");
        // A sender without the "actAsPremium" entry is treated as not premium.
        this.premiumLevel = config.getString("actAsPremium", "n");
        Set<Feature> fs = editionFeatures.get(this.PACKAGE_NAME);
        // Features come from the package name alone, so a remote base edition whose level is not
        // "n" reports isPremium() true while hasFeature keeps the base set; activatePremium cannot
        // add them later because it only acts from "n".
        this.enabledFeatures = fs == null ? new HashSet<Feature>() : new HashSet<Feature>(fs);
    }

    public boolean hasFeature(Feature feature) {
        return this.enabledFeatures.contains(feature);
    }

    /**
     * Upgrades only when the flag is present and true; a false or missing flag never downgrades an
     * edition already made premium.
     */
    public void applyDebugPremium(DataMap config) {
        if ( (config.containsKey(WearConfig.SCREEN.ACT_AS_PREMIUM)) && (config.getBoolean(WearConfig.SCREEN.ACT_AS_PREMIUM)))
            activatePremium("c");
    }

    public boolean isTestingEdition() {
        return PACKAGE_NAME.equals("com.eldevik.tiledv1testing");
    }

    public boolean isBaseEdition() {
        // True for the free package and for the testing package, whereas isFreeEdition below
        // accepts only the free package.
        return PACKAGE_NAME.equals("com.eldevik.tiledv1") || isTestingEdition();
    }

    public boolean isPremium() {
        return !premiumLevel.equals("n");
    }

    /**
     * API level 24 is Android N.
     */
    public boolean isSdkAtLeastN() { return sdkVersion >= 24; }

    /** Notifications carry their intent as an action, which Wear shows from N on. */
    public boolean useNotificationActions() { return isSdkAtLeastN(); }

    public boolean isFreeEdition() {
        return PACKAGE_NAME.equals("com.eldevik.tiledv1");
    }

    /**
     * Keys here must match those read by the DataMap constructor.
     */
    public DataMap toConfigBundle() {
        final DataMap bundle = new DataMap();

        bundle.putString("APP_NAME", appName);
        bundle.putString("APP_VERSION", appVersion);
        bundle.putString("PACKAGE_NAME", PACKAGE_NAME);
        bundle.putInt("Build_VERSION", sdkVersion);
        bundle.putString("actAsPremium", premiumLevel);

        return bundle;
    }

    public String getVersionHtml() {
        return "<p>Edition: " + (isPremium() ? "Premium" : "Free") + " (" + PACKAGE_NAME + ")</p>";
    }

    /**
     * Works once: from level "n" it adds the premium package's features and stores the level;
     * later calls change nothing, even with a different level.
     */
    public void activatePremium(String level) {
        if (premiumLevel.equals("n")) {
            this.enabledFeatures.addAll(editionFeatures.get("com.eldevik.tiledv1premium"));
            this.premiumLevel = level;
        }
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * For example "Name [1.0]" becomes "Name [1.0]\n(Features: Free)" with features on; the
     * testing package appends the raw level, e.g. "[n]".
     */
    public String toString(boolean includeFeatures) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(appName+" ["+appVersion+"]");
        if (includeFeatures) {
            stringBuilder.append("\n(Features: ");
            if (isPremium())
                stringBuilder.append("Premium");
            else
                stringBuilder.append("Free");
            stringBuilder.append(")");
        }
        if (PACKAGE_NAME.equals("com.eldevik.tiledv1testing")) {
            stringBuilder.append("["+premiumLevel+"]");
        }
        return stringBuilder.toString();
    }
}
