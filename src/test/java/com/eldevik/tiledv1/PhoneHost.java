package com.eldevik.tiledv1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.gms.wearable.DataMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the watch face running with its listener service, and the phone's ConfigActivity. */
public class PhoneHost {
    public final WatchHost watch;
    public final ActivityController<ConfigActivity> controller;
    public final ConfigActivity activity;
    /** ConfigActivities a test started: closed after it, so that no poll of theirs reaches the next test. */
    public static final List<ActivityController<ConfigActivity>> started = new ArrayList<>();

    public static void closeAll() {
        for (ActivityController<ConfigActivity> controller : started)
            controller.close();
        started.clear();
    }

    public PhoneHost() {
        this(new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class));
    }

    public PhoneHost(Intent intent) {
        this(intent, null);
    }

    /** With a config the watch holds before the phone starts. */
    public PhoneHost(Intent intent, DataMap watchConfig) {
        Robolectric.buildService(ConfigListener.class).create();
        watch = new WatchHost(true);
        WatchHost.settle();
        if (watchConfig != null)
            watch.putConfig(watchConfig);
        watch.draw();
        controller = Robolectric.buildActivity(ConfigActivity.class, intent).setup();
        started.add(controller);
        activity = controller.get();
        WatchHost.settle();
    }

    public Object field(String name) {
        return WatchHost.field(ConfigActivity.class, activity, name);
    }

    /** Waits (the phone polls every 5 s) until the watch's data has arrived. */
    public PhoneHost awaitData() {
        for (int i = 0; i < 40 && !(Boolean) field("dataReceived"); i++)
            WatchHost.settle();
        if (!(Boolean) field("dataReceived"))
            throw new AssertionError("no watch data");
        return this;
    }

    /** Lays out and draws the screen, as a phone of 720 x 1280 px would. */
    public Bitmap draw() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }
}
