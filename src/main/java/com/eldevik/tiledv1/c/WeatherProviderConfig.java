/*
 * Holds one weather provider's settings (name, backend, default and configured key, refresh
 * interval, short label, build status) and a fixed registry of the three known providers keyed by
 * name. Configs travel as a DataMap: toDataMap writes the fields, and the DataMap constructor
 * reads them back and finds the backend again in PROVIDERS by name, since the source object itself
 * is not written.
 */
package com.eldevik.tiledv1.c;

import com.google.android.gms.wearable.DataMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

 public class WeatherProviderConfig {
     enum ProviderStatus {IS_DEBUG, IS_RELEASE};

     /**
      * The same object as in the registry entry of this name, so a key set on it through setKey
      * applies to every config of that provider.
      */
     private WeatherSource source;
     public String getName() {
         return name;
     }

     private String name;
     private String defaultKey;
     private int interval;
     private String abbreviation;
     private ProviderStatus status;

     public WeatherSource getSource() {
         return source;
     }

     private String configuredKey;

     /**
      * Keys equal each entry's name, which the DataMap constructor relies on to find the source
      * again.
      */
     public static final Map<String, WeatherProviderConfig> PROVIDERS;

     static {
         Map<String, WeatherProviderConfig> map = new HashMap<String, WeatherProviderConfig>();
         map.put("Yahoo!",new WeatherProviderConfig("Yahoo!",new YahooSource(),null,"Yho",ProviderStatus.IS_RELEASE,30));
         map.put("OpenWeatherMap",new WeatherProviderConfig("OpenWeatherMap",new OpenWeatherMapSource(), "YOUR_OPENWEATHERMAP_API_KEY", "OWM",ProviderStatus.IS_DEBUG,15));
         map.put("WeatherUnderground",new WeatherProviderConfig("WeatherUnderground", new WeatherUndergroundSource(), "YOUR_WEATHERUNDERGROUND_API_KEY", "WU",ProviderStatus.IS_DEBUG,15));
         PROVIDERS = Collections.unmodifiableMap(map);
     }

     private WeatherProviderConfig(String name, WeatherSource source, String defaultKey, String abbreviation,ProviderStatus status,int interval) {
         this.name = name;
         this.source = source;
         this.defaultKey = defaultKey;
         this.abbreviation = abbreviation;
         this.status = status;
         // interval is given in minutes and stored in seconds
         this.interval = interval * 60;
         this.configuredKey=null;
     }

     /**
      * Seconds, e.g. 15 minutes for OpenWeatherMap is returned as 900.
      */
     public int getInterval() {
         return interval;
     }

    public WeatherProviderConfig(DataMap dataMap) {
        if (dataMap != null) {
            this.defaultKey = dataMap.getString("defaultKey");
            this.abbreviation = dataMap.getString("abbreviation");
            // status is written with toString, the enum constant's name, so valueOf maps it back.
            this.status = ProviderStatus.valueOf(dataMap.getString("status"));
            this.name = dataMap.getString("name");
            // Read as stored, already in seconds, so a round trip through toDataMap keeps 900 as
            // 900 instead of multiplying again.
            this.interval = dataMap.getInt("interval");
            this.source = PROVIDERS.get(this.name).getSource();
            this.configuredKey = dataMap.getString("configuredKey");
        }
    }

    public DataMap toDataMap() {
         DataMap ret = new DataMap();
         ret.putString("defaultKey",defaultKey);
         ret.putString("abbreviation",abbreviation);
         ret.putString("status",status.toString());
         ret.putString("name",name);
         ret.putInt("interval",interval);
         // An unset configured key is left out of the map instead of being written.
         if(configuredKey!=null) {
             ret.putString("configuredKey",configuredKey);
         }
         return ret;
    }

    public boolean hasKey() {
         // Yahoo! has no default key, so for it this is true only once a configured key has
         // arrived through a DataMap.
         return configuredKey != null || defaultKey != null;
    }

    /** The configured key, else the default one. */
    public String getKey() {
         return configuredKey != null ? configuredKey : defaultKey;
    }

    public String getAbbreviation() {
         return abbreviation;
    }
}
