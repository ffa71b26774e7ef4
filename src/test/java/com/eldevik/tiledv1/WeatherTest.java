/*
 * Tests the weather path from watch to phone, and the phone-side providers, against a local
 * WeatherServer. setUp starts the server from places.txt, stores its base URL in the
 * weather.base.url property and makes Vienna, AT the only PlaceGeocoder answer. It also posts a
 * sticky battery broadcast and creates ConfigListener and DataService, so the phone side exists
 * before any watch connects. watchWith writes a weather-tile layout and a provider to the config
 * item, starts a WatchHost and polls the config until weather appears. errorAfterAsking sends the
 * get_weather message itself and polls for changed weather, while the last two tests call each
 * provider's WeatherSource directly without the data layer.
 */
package com.eldevik.tiledv1;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.eldevik.tiledv1.c.HttpFetcher;
import com.eldevik.tiledv1.c.WeatherProviderConfig;
import com.eldevik.tiledv1.c.WeatherSource;
import com.eldevik.tiledv1.data.SerializableMarker;
import com.eldevik.tiledv1.services.DataService;
import com.eldevik.tiledv1.tile.Tile2;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.nio.file.Paths;
import java.util.Locale;

import weatherserver.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Job W8: the watch asks, the phone's DataService fetches from the provider, the tile shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlaceGeocoder.class)
public class WeatherTest {
    private WeatherServer server;
    private Location vienna;

    @Before
    public void setUp() throws Exception {
        server = new WeatherServer(Paths.get(getClass().getResource("/places.txt").toURI()), 0);
        // tearDown clears the property again so it does not outlast this test's server.
        System.setProperty("weather.base.url", server.baseUrl());
        vienna = new Location(LocationManager.GPS_PROVIDER);
        vienna.setLatitude(48.2);
        vienna.setLongitude(16.4);
        vienna.setTime(System.currentTimeMillis());
        Address address = new Address(Locale.US);
        address.setLocality("Vienna");
        address.setCountryCode("AT");
        // addresses is static and shared across tests, so it is emptied before the one Vienna
        // address is added; the city later checked as Vienna,AT is built from its locality and
        // country code.
        PlaceGeocoder.addresses.clear();
        PlaceGeocoder.addresses.add(address);
        // The phone's battery, which the watch asks for too.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        // Created here so both phone services exist before watchWith writes the config or the
        // watch sends its request.
        Robolectric.buildService(ConfigListener.class).create();
        Robolectric.buildService(DataService.class).create();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so each setUp starts its own server.
        server.stop();
        System.clearProperty("weather.base.url");
    }

    private void locationPermitted() {
        // Grants fine location, enables GPS and feeds the Vienna location: the inputs the phone
        // needs before it can request weather for a place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(vienna);
    }

    private static DataMap provider(String name, String key) {
        // The DataMap comes from the named PROVIDERS entry; a null key leaves configuredKey unset.
        DataMap provider = WeatherProviderConfig.PROVIDERS.get(name).toDataMap();
        if (key != null)
            provider.putString("configuredKey", key);
        return provider;
    }

    /** The weather data the watch's config holds once the phone has answered, other than before. */
    private static DataMap weatherInConfig(DataMap before) {
        DataMap weather = null;
        // Up to 100 rounds, each a settle of about 500 ms (20 × 25 ms sleeps), re-reading the
        // config through a new client. The loop ends once weather is present and differs from
        // before; with before null, any weather ends it. After the last round the value is
        // returned even if unchanged.
        for (int i = 0; i < 100 && (weather == null || weather.equals(before)); i++) {
            WatchHost.settle();
            weather = WatchHost.config(WatchHost.connectedClient()).getDataMap(WearConfig.WEATHER_PROVIDER_DATA);
        }
        return weather;
    }

    /** Starts the watch with a weather tile and the provider, and waits for its weather. */
    private WatchHost watchWith(DataMap provider) {
        // One 6×1 weather tile at the origin, on a screen used both as the regular and the ambient
        // screen.
        DataMap config = WatchHost.layout(new Tile2(Tile2.TileType.WEATHER, 6, 1, 0, 0));
        config.putDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER, provider);
        // Written before the WatchHost exists, so the watch finds the provider in its config when
        // it starts.
        WearConfig.sendMergedConfig(WatchHost.connectedClient(), WearConfig.CONFIG_PATH, config);
        WatchHost.settle();
        // The watch asks when it connects and knows no weather yet.
        WatchHost host = new WatchHost(false);
        // The result is ignored; the call only waits until the phone's answer is in the config.
        weatherInConfig(null);
        // The first frame writes the screen layout to the config: it lands before the test goes on.
        host.draw();
        // Settled after the draw so the layout the frame wrote is stored before the test goes on.
        WatchHost.settle();
        return host;
    }

    @Test
    public void weatherOfTheLocationReachesTheWeatherTile() {
        locationPermitted();
        WatchHost host = watchWith(provider("OpenWeatherMap", "secret"));
        DataMap weather = host.state().weatherData;
        // No error, and the server's values for Vienna: 12.5 degrees, Clouds and broken clouds,
        // with the city as locality,country code.
        assertNull(weather.getString("errormessage"));
        assertEquals(12.5f, weather.getFloat("temperature"), 0.01f);
        assertEquals("Clouds", weather.getString("condition"));
        assertEquals("broken clouds", weather.getString("detailedCondition"));
        assertEquals("Vienna,AT", weather.getString("city"));
    }

    @Test
    public void withoutLocationPermissionOrProviderTheWatchGetsTheError() {
        // locationPermitted is not called, so the phone lacks fine-location permission and answers
        // with this error.
        WatchHost host = watchWith(provider("OpenWeatherMap", "secret"));
        assertEquals("please enable location access on phone", host.state().weatherData.getString("errormessage"));

        // With every location provider off there is no fix to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Every provider the manager lists is disabled, not GPS alone, so even with the permission
        // there is no location to use.
        for (String name : manager.getAllProviders())
            shadowOf(manager).setProviderEnabled(name, false);
        assertEquals("location not available", errorAfterAsking(host, provider("OpenWeatherMap", "secret")));

        // A provider the phone can't read leaves it without one.
        locationPermitted();
        // A provider map with just a name, and no PROVIDERS entry under that name.
        DataMap unknown = new DataMap();
        unknown.putString("name", "Unknown");
        assertEquals("no weather provider configured", errorAfterAsking(host, unknown));
    }

    /** The error in the weather that the watch's config holds once the phone has answered a request for this provider. */
    private static String errorAfterAsking(WatchHost host, DataMap provider) {
        // The current weather is kept so the poll waits for a new answer; an answer equal in
        // content to this one would not end it before 100 rounds.
        DataMap before = host.state().weatherData;
        DataMap request = new DataMap();
        request.putDataMap(WearConfig.WEATHER_PROVIDER_PROVIDER, provider);
        // Sends the request the way the watch would, on the get_weather path, with the provider in
        // the payload.
        Wearable.MessageApi.sendMessage(WatchHost.connectedClient(), "peer-node", "/com.eldevik.tiledv1/get_weather", request.toByteArray());
        return weatherInConfig(before).getString("errormessage");
    }

    private SerializableMarker fetch(String name, String key, String city) throws Exception {
        // Runs one provider end to end: set the key, build the URL from the Vienna location or the
        // given city, fetch the body from the local server, then parse it; a null body returns
        // null without parsing.
        WeatherSource source = WeatherProviderConfig.PROVIDERS.get(name).getSource();
        source.setKey(key);
        URL url = source.buildUrl(vienna, city);
        String body = new HttpFetcher().fetch(url);
        if (body == null)
            return null;
        return source.parse(body);
    }

    @Test
    public void eachProviderBuildsItsRequestAndParsesItsAnswer() throws Exception {
        // Yahoo! gets a city and no key, the other two a key and no city, which matches the input
        // each one's URL is built from in the test below.
        SerializableMarker yahoo = fetch("Yahoo!", null, "Vienna,AT");
        assertEquals(13f, yahoo.current.getTemperature(), 0.01f);
        assertEquals("Clouds", yahoo.condition.getCondition());
        SerializableMarker owm = fetch("OpenWeatherMap", "k", null);
        assertEquals(12.5f, owm.current.getTemperature(), 0.01f);
        assertEquals("broken clouds", owm.condition.getDetailedCondition());
        SerializableMarker wu = fetch("WeatherUnderground", "k", null);
        assertEquals(12.5f, wu.current.getTemperature(), 0.01f);
        assertEquals("71% humidity", wu.condition.getDetailedCondition());
    }

    @Test
    public void missingInputsGiveNoRequestAndBadAnswersFailToParse() throws Exception {
        // Yahoo! without a city builds no URL at all.
        assertNull(WeatherProviderConfig.PROVIDERS.get("Yahoo!").getSource().buildUrl(vienna, null));
        // With an empty OpenWeatherMap key, fetch must end in null instead of a parsed answer.
        assertNull(fetch("OpenWeatherMap", "", null));
        try {
            // The server has no results for this city, and parsing that answer must throw
            // JSONException.
            fetch("Yahoo!", null, "Atlantis,XX");
            fail("an answer without results must not parse");
        } catch (org.json.JSONException expected) {
        }
    }
}
