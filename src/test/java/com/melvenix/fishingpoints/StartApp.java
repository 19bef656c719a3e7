package com.melvenix.fishingpoints;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melvenix.fishingpoints.stubs.chartserver.LocalChartServer;
import com.melvenix.fishingpoints.stubs.forecastserver.LocalForecastServer;
import com.melvenix.fishingpoints.stubs.fishidserver.LocalFishIdServer;
import com.melvenix.fishingpoints.stubs.geocoderserver.LocalGeocoderServer;
import com.melvenix.fishingpoints.stubs.mapserver.LocalMapServer;
import com.melvenix.fishingpoints.stubs.speciesserver.LocalSpeciesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the app under Robolectric as the Android host does. It launches
 * the launcher activity, or the class given as -Dactivity=..., runs the main looper, follows the
 * activities that the app starts, and prints each resumed activity with the texts on its screen and
 * a PNG of its window under target/. -Dtap=TEXT[,TEXT...] taps views on the screens that wait for
 * the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** The device's GPS fix (-Dfix): it keeps giving it, so a screen that asks after a tap gets it. */
    private static android.location.Location gpsFix;

    /** Each open screen's controller: as on a device, a screen below another is paused and stopped, and resumed on return. */
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        LocalForecastServer forecasts = LocalForecastServer.startDefault();
        // -Dweather=FILE: the weather forecast the server answers (the app's JSON_Weather form).
        if (!System.getProperty("weather", "").isEmpty()) {
            forecasts.serveWeather(new String(java.nio.file.Files.readAllBytes(new File(System.getProperty("weather")).toPath()), "UTF-8"));
        }
        // -Dwaves=FILE: the wave forecast the server answers (the app's JSON_MarineData form).
        if (!System.getProperty("waves", "").isEmpty()) {
            forecasts.serveWaves(new String(java.nio.file.Files.readAllBytes(new File(System.getProperty("waves")).toPath()), "UTF-8"));
        }
        // -Dradar=DIR: the radar frames the server answers (DIR/frames.json, the app's RadarResponse
        // form) and their tiles (DIR/{frame path}/{zoom}/{x}/{y}.png).
        if (!System.getProperty("radar", "").isEmpty()) {
            File radar = new File(System.getProperty("radar"));
            forecasts.serveRadar(new String(java.nio.file.Files.readAllBytes(new File(radar, "frames.json").toPath()), "UTF-8"), radar);
        }
        // The local chart server; -Dcharts=DIR gives it a chart catalogue (countries.json,
        // states/{id}.json and the .mbtiles files).
        LocalChartServer charts = LocalChartServer.startDefault();
        if (!System.getProperty("charts", "").isEmpty()) {
            charts.serveFrom(new File(System.getProperty("charts")));
        }
        // The local backend (account, backend token, data sync); -Dbackend=FILE keeps what the
        // accounts hold in FILE, so that a later run (a fresh install) finds it.
        com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer backend =
                com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer.startDefault();
        if (!System.getProperty("backend", "").isEmpty()) {
            backend.keepIn(new File(System.getProperty("backend")));
        }
        // -Drc=KEY=VALUE[,KEY=VALUE...]: what the remote config server answers for this run.
        java.util.Map<String, String> config = new java.util.HashMap<>();
        for (String pair : System.getProperty("rc", "").split(",")) {
            if (pair.contains("=")) config.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
        }
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.serve(config);
        // The local geocoder (place names of the forecast locations).
        LocalGeocoderServer.startDefault();
        // The local species server: species lists, details, regulation regions and regulations, and
        // the accounts' favourite species (with -Dbackend=FILE kept in FILE.species for a later run).
        LocalSpeciesServer species = LocalSpeciesServer.startDefault();
        if (!System.getProperty("backend", "").isEmpty()) {
            species.keepIn(new File(System.getProperty("backend") + ".species"));
        }
        // The local map server (map layers and points of interest); -Dmap=DIR gives it layers
        // (layers/{layer}.png, e.g. layers/mangroves.png) and POIs (pois.json: type, id, name, lat, lon).
        LocalMapServer maps = LocalMapServer.startDefault();
        if (!System.getProperty("map", "").isEmpty()) {
            maps.serveFrom(new File(System.getProperty("map")));
        }
        // The local water station server; -Dwater=FILE gives it stations and their readings (a list of
        // stations with "height_readings" and "flow_readings", see LocalWaterServer).
        com.melvenix.fishingpoints.stubs.waterserver.LocalWaterServer water =
                com.melvenix.fishingpoints.stubs.waterserver.LocalWaterServer.startDefault();
        if (!System.getProperty("water", "").isEmpty()) {
            water.serveFrom(new File(System.getProperty("water")));
        }
        // The local store server (RevenueCat's) runs before the app starts (testsupport.SignedInstallApp).
        // The local fish ID server; -Dfishid=FILE gives it the fish it finds and the species it names
        // ({"detections": {...}, "predictions": [...]}; none: no fish).
        LocalFishIdServer fishId = LocalFishIdServer.startDefault();
        if (!System.getProperty("fishid", "").isEmpty()) {
            fishId.serveFrom(new File(System.getProperty("fishid")));
        }
        // A bound service is the real one the manifest names, created at its first bind and
        // destroyed at its last unbind (Robolectric's own; else a bind hands a null binder).
        System.setProperty("robolectric.bindRealServices", "true");
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The Facebook SDK's provider (manifest) sets it up at start on a device; Robolectric starts
        // no provider by itself (the login's logout reaches the SDK).
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.melvenix.fishingpoints.FacebookInitProvider");
        // The device's media store (Robolectric has none): a restore puts the catch photos back there.
        testsupport.MediaStoreProvider.register();
        // Its shared storage is mounted, as a device's is (Robolectric's is removed).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // -Dsignin=EMAIL: the device holds that local account, signed in (the sign-in stand-in's).
        if (!System.getProperty("signin", "").isEmpty()) {
            com.google.firebase.auth.FirebaseAuth.getInstance().signInLocalUser("password", System.getProperty("signin"), null);
        }
        // -Dphoto=FILE: the camera may be used, and the picture it takes is FILE (answerCamera).
        if (!System.getProperty("photo", "").isEmpty()) {
            Shadows.shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.CAMERA);
        }
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(context, name));
        }
        // The device has a camera (Robolectric's has none).
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        // The device has a maps app that shows geo: points (a POI's directions choice; Robolectric's has none).
        android.content.pm.PackageInfo mapsApp = new android.content.pm.PackageInfo();
        mapsApp.packageName = "org.example.maps";
        mapsApp.applicationInfo = new android.content.pm.ApplicationInfo();
        mapsApp.applicationInfo.packageName = mapsApp.packageName;
        mapsApp.applicationInfo.nonLocalizedLabel = "Maps";
        Shadows.shadowOf(context.getPackageManager()).installPackage(mapsApp);
        ComponentName mapsActivity = new ComponentName(mapsApp.packageName, "org.example.maps.MapActivity");
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(mapsActivity);
        android.content.IntentFilter geo = new android.content.IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(mapsActivity, geo);
        // -Dshortcut=ID: once the first screen shows, the user goes home and taps the app's home
        // screen shortcut of that id (the app publishes its shortcuts when it starts). -Dshare=FILE:
        // likewise, the user shares that image from another app to the screen of the app that takes it.
        String shortcut = System.getProperty("shortcut", "");
        String share = System.getProperty("share", "");
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setData(android.net.Uri.parse(data));
        }
        // -Dtype=MIME: another app opens the -Ddata file with the app (a view intent of that type).
        if (!System.getProperty("type", "").isEmpty())
            intent.setAction(Intent.ACTION_VIEW).setDataAndType(intent.getData(), System.getProperty("type"));
        // -Dfix=LAT,LON: the device's GPS has this fix, and the location permission is granted.
        android.location.Location fix = null;
        String[] at = System.getProperty("fix", "").split(",");
        if (at.length == 2) {
            Shadows.shadowOf((android.app.Application) context).grantPermissions(
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(at[0].trim()));
            fix.setLongitude(Double.parseDouble(at[1].trim()));
            fix.setAccuracy(5f);
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(context.getSystemService(android.location.LocationManager.class))
                    .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
            gpsFix = fix;
        }
        // -Dpush=TYPE: a push message of that data type reaches the messaging service first.
        if (!System.getProperty("push", "").isEmpty()) {
            android.os.Bundle message = new android.os.Bundle();
            message.putString("type", System.getProperty("push"));
            Robolectric.buildService(com.melvenix.fishingpoints.utils.firebase.FP_FirebaseMessagingService.class).create().get()
                    .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(message));
        }
        // -Dwidget=NAME: the widget (ForecastWidgetProvider, TideWidgetProvider, MoonWidgetProvider) is
        // placed on the home screen and updated; its texts and picture are shown, and it is tapped.
        if (!System.getProperty("widget", "").isEmpty()) {
            intent = tapWidget(context, System.getProperty("widget"));
        }
        java.util.ArrayDeque<String> taps = new java.util.ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        // The screens open, newest first: when one closes, the run goes back to the one below it.
        java.util.ArrayDeque<Activity> open = new java.util.ArrayDeque<>();
        // The intent each screen was started with: a closing screen hands its result back to the
        // screen below it under that intent, as the Android host does.
        java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();
        for (int step = 0; intent != null && step < 30; step++) {
            Activity below = open.peek();
            if (below != null) controllers.get(below).pause();
            Activity activity = launch(intent);
            if (activity == null) {
                return;
            }
            if (below != null) controllers.get(below).stop();
            if (below != null && below.isFinishing()) controllers.get(below).destroy();
            startedWith.put(activity, intent);
            // A screen opened over another open screen is not the first of its task.
            Shadows.shadowOf(activity).setIsTaskRoot(open.stream().allMatch(Activity::isFinishing));
            open.push(activity);
            if (fix != null) {
                Shadows.shadowOf(context.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
            }
            if (!shortcut.isEmpty() || !share.isEmpty()) {
                intent = !shortcut.isEmpty() ? shortcutIntent(context, shortcut) : shareIntent(context, new File(share));
                shortcut = "";
                share = "";
                continue;
            }
            Intent next = waitForStart(activity);
            // A screen that opens nothing by itself gets the user's taps (-Dtap), one after the
            // other, until one of them opens the next screen. A screen that closes shows the one below it
            // again, which gets the taps left.
            while (next == null) {
                if (activity.isFinishing()) {
                    Activity closed = activity;
                    controllers.get(closed).pause();
                    List<Activity> gone = new ArrayList<>();
                    while (!open.isEmpty() && open.peek().isFinishing()) {
                        gone.add(open.pop());
                    }
                    if (open.isEmpty()) {
                        System.out.println("START: finished " + closed.getClass().getName() + " with result "
                                + (Shadows.shadowOf(closed).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED"));
                        break;
                    }
                    controllers.get(open.peek()).restart();
                    // The screen below gets the closed one's result, as a screen started for one does.
                    try {
                        Shadows.shadowOf(open.peek()).receiveResult(startedWith.get(closed), Shadows.shadowOf(closed).getResultCode(),
                                Shadows.shadowOf(closed).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // It was not started for a result.
                    }
                    controllers.get(open.peek()).resume();
                    controllers.get(closed).stop();
                    for (Activity closedOne : gone) if (!closedOne.isDestroyed()) controllers.get(closedOne).destroy();
                    activity = back(open.peek());
                    continue;
                }
                if (taps.isEmpty()) {
                    // The screen the run ends on, as it stands once its loads have come in.
                    System.out.println("START: settled " + activity.getClass().getName());
                    printScreen(activity);
                    save(activity.getWindow().getDecorView(), new File("target/start-" + activity.getClass().getSimpleName() + ".png"));
                    break;
                }
                String tap = taps.poll();
                Intent tapped = null;
                if (tap.equals("back")) {
                    // The back key: the screen (or what shows over it) goes back.
                    System.out.println("START: pressed back");
                    if (activity instanceof androidx.activity.ComponentActivity) ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
                    else activity.onBackPressed();
                } else if (tap.equals("alarm")) {
                    tapped = fireAlarms(context);
                } else {
                    tap(activity, tap);
                }
                if (fix != null) {
                    // The GPS goes on reporting the fix, to a screen that asks for one now.
                    Shadows.shadowOf(context.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
                }
                next = tapped != null ? tapped : waitForStart(activity);
            }
            intent = next != null && next.getComponent() != null ? next : null;
        }
        // The reports that the local map server received (a POI's report).
        for (String report : maps.reports()) System.out.println("START: map server received report " + report);
        printAlarmsAndNotifications(context);
    }

    private static Intent shortcutIntent(android.content.Context context, String id) throws InterruptedException {
        android.content.pm.ShortcutManager shortcuts = context.getSystemService(android.content.pm.ShortcutManager.class);
        for (int i = 0; i < 40; i++) {
            for (android.content.pm.ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
                if (shortcut.getId().equals(id)) {
                    System.out.println("START: shortcut " + id + " \"" + shortcut.getShortLabel() + "\" -> " + shortcut.getIntent().getComponent().getClassName());
                    return shortcut.getIntent();
                }
            }
            Thread.sleep(50);
        }
        System.out.println("START: the app has published no shortcut " + id);
        return null;
    }

    private static Intent shareIntent(android.content.Context context, File image) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(image.getAbsoluteFile()));
        for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(share, 0)) {
            if (info.activityInfo.packageName.equals(context.getPackageName())) {
                System.out.println("START: shared " + image + " to " + info.activityInfo.name);
                return share.setClassName(context, info.activityInfo.name);
            }
        }
        System.out.println("START: no screen of the app takes a shared image");
        return null;
    }

    private static Intent tapWidget(android.content.Context context, String name) throws Exception {
        Class<? extends android.appwidget.AppWidgetProvider> provider = Class.forName("com.melvenix.fishingpoints.forecasts.widgets." + name)
                .asSubclass(android.appwidget.AppWidgetProvider.class);
        // The widget's layout, as a launcher reads it: the initialLayout of its provider XML.
        android.content.pm.ActivityInfo info = context.getPackageManager().getReceiverInfo(
                new ComponentName(context, provider), android.content.pm.PackageManager.GET_META_DATA);
        android.content.res.XmlResourceParser xml = context.getResources().getXml(info.metaData.getInt("android.appwidget.provider"));
        while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
        }
        int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        org.robolectric.shadows.ShadowAppWidgetManager manager = Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(context));
        int id = manager.createWidget(provider, layout);
        // An update that loads (the tides) answers on the server's thread.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        View widget = manager.getViewFor(id);
        System.out.println("START: widget " + name);
        widget.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 720, 440);
        printTexts(widget);
        save(widget, new File("target/start-" + name + ".png"));
        widget.performClick();
        System.out.println("START: tapped the widget");
        return Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
    }

    /**
     * "alarm": the alarms the app has set go off, and the user taps the notification they post
     * (its intent is returned; null when none is posted).
     */
    private static Intent fireAlarms(android.content.Context context) {
        printAlarmsAndNotifications(context);
        org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf(context.getSystemService(android.app.AlarmManager.class));
        org.robolectric.shadows.ShadowNotificationManager notifications = Shadows.shadowOf(context.getSystemService(android.app.NotificationManager.class));
        List<android.app.Notification> shown = new ArrayList<>(notifications.getAllNotifications());
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            System.out.println("START: alarm went off -> " + Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
            alarms.fireAlarm(alarm);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Notification notification : notifications.getAllNotifications()) {
            if (shown.contains(notification)) continue;
            System.out.println("START: tapped notification: " + notification.extras.getCharSequence("android.title") + " - "
                    + notification.extras.getCharSequence("android.text"));
            return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        }
        System.out.println("START: no notification posted");
        return null;
    }

    /** The alarms the app has set and the notifications it shows when the run ends. */
    private static void printAlarmsAndNotifications(android.content.Context context) {
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
                : Shadows.shadowOf(context.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms()) {
            Intent target = Shadows.shadowOf(alarm.operation).getSavedIntent();
            System.out.println("START: alarm at " + new java.util.Date(alarm.triggerAtTime) + " -> " + target.getComponent().getShortClassName()
                    + " " + target.getAction() + " " + Shadows.shadowOf(alarm.operation).getRequestCode());
        }
        for (android.app.Notification notification
                : Shadows.shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("START: notification: " + notification.extras.getCharSequence("android.title") + " - "
                    + notification.extras.getCharSequence("android.text"));
        }
    }

    /**
     * Runs the main looper, and lets the app's background work post to it, until the activity starts
     * another of the app's screens (null when it starts none within five seconds; a system request
     * such as a permission prompt is passed over).
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            runStartedWork(activity);
            answerPicker(activity);
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            answerCamera(activity, started);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return null;
    }

    /** The device's camera, asked for a picture, takes the file of -Dphoto (written where the app says). */
    private static void answerCamera(Activity activity, Intent request) {
        if (request == null || System.getProperty("photo", "").isEmpty()
                || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            return;
        }
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(new File(System.getProperty("photo")).toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("START: the camera took " + System.getProperty("photo"));
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /**
     * A started IntentService does its work as on a device (Robolectric only records the start): it
     * is created and handed the intent, and its worker thread runs it.
     */
    private static void runStartedWork(Activity activity) {
        for (Intent started = Shadows.shadowOf(activity).getNextStartedService(); started != null;
                started = Shadows.shadowOf(activity).getNextStartedService()) {
            try {
                Class<?> type = Class.forName(started.getComponent().getClassName());
                if (android.app.IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildService(type.asSubclass(android.app.IntentService.class), started).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException | NullPointerException e) {
                System.out.println("START: started service not run: " + started);
            }
        }
    }

    /** -Dphoto=FILE: a document picker that the screen opens (the gallery) answers with that image. */
    private static void answerPicker(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).peekNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT.equals(request.intent.getAction()) || System.getProperty("photo", "").isEmpty()) {
            return;
        }
        Shadows.shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(System.getProperty("photo")).getAbsoluteFile();
        System.out.println("START: picked " + photo);
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
    }

    /** The texts a Compose node shows: its text, else its content description (an icon's name). */
    private static java.util.List<String> composeTexts(androidx.compose.ui.semantics.SemanticsNode node) {
        java.util.List<String> out = new java.util.ArrayList<>();
        java.util.List<androidx.compose.ui.text.AnnotatedString> texts = androidx.compose.ui.semantics.SemanticsConfigurationKt
                .getOrNull(node.getConfig(), androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (androidx.compose.ui.text.AnnotatedString t : texts) {
                if (t.length() > 0) out.add(t.getText());
            }
        } else {
            java.util.List<String> descriptions = androidx.compose.ui.semantics.SemanticsConfigurationKt
                    .getOrNull(node.getConfig(), androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getContentDescription());
            if (descriptions != null) out.addAll(descriptions);
        }
        return out;
    }

    /** The semantics nodes of a Compose root, parents before children. */
    private static java.util.List<androidx.compose.ui.semantics.SemanticsNode> composeNodes(View root) {
        java.util.List<androidx.compose.ui.semantics.SemanticsNode> out = new java.util.ArrayList<>();
        java.util.ArrayDeque<androidx.compose.ui.semantics.SemanticsNode> todo = new java.util.ArrayDeque<>();
        todo.add(((androidx.compose.ui.platform.ViewRootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode());
        while (!todo.isEmpty()) {
            androidx.compose.ui.semantics.SemanticsNode node = todo.poll();
            out.add(node);
            todo.addAll(node.getChildren());
        }
        return out;
    }

    /** Clicks the Compose node that shows this text (or its clickable parent); false when none does. */
    private static boolean tapCompose(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof androidx.compose.ui.platform.ViewRootForTest) {
            for (androidx.compose.ui.semantics.SemanticsNode node : composeNodes(view)) {
                if (!composeTexts(node).contains(text)) continue;
                for (androidx.compose.ui.semantics.SemanticsNode n = node; n != null; n = n.getParent()) {
                    androidx.compose.ui.semantics.AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>> click =
                            androidx.compose.ui.semantics.SemanticsConfigurationKt.getOrNull(n.getConfig(),
                                    androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick());
                    if (click != null && click.getAction() != null) {
                        // A disabled button does nothing.
                        if (!n.getConfig().contains(androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getDisabled())) {
                            click.getAction().invoke();
                        }
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapCompose(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Clicks the view that shows this text (or has it as content description or id name), as a user
     * taps it; "up" taps the up arrow of the screen's toolbar.
     */
    private static void tap(Activity activity, String text) {
        if (text.startsWith("map:")) {
            tapMap(activity, text.substring(4));
        } else if (text.startsWith("type:")) {
            type(activity.getWindow().getDecorView(), text.substring(5));
        } else if (text.indexOf('=') > 0) {
            // "FIELD=TEXT": the user types TEXT into the field of that id name (topmost window first).
            String field = text.substring(0, text.indexOf('='));
            List<View> windows = otherWindows(activity);
            View view = null;
            for (int i = windows.size() - 1; view == null && i >= 0; i--) view = find(windows.get(i), field);
            if (view == null) view = find(activity.getWindow().getDecorView(), field);
            // Else a platform view's field of that android id name (a time picker's input_hour, input_minute).
            int platformId = activity.getResources().getIdentifier(field, "id", "android");
            for (int i = windows.size() - 1; view == null && platformId != 0 && i >= 0; i--) view = windows.get(i).findViewById(platformId);
            if (view instanceof TextView) ((TextView) view).setText(text.substring(field.length() + 1));
            System.out.println(view instanceof TextView ? "START: typed \"" + text.substring(field.length() + 1) + "\" into " + field
                    : "START: no field \"" + field + "\" on " + activity.getClass().getName());
        } else {
            View view = text.equals("up") ? upButton(activity.getWindow().getDecorView())
                    : find(activity.getWindow().getDecorView(), text);
            // Sheets and dialogs are windows of their own: the topmost that shows the text.
            List<View> windows = otherWindows(activity);
            for (int i = windows.size() - 1; view == null && i >= 0; i--)
                view = find(windows.get(i), text);
            boolean tapped = false;
            for (int i = windows.size() - 1; view == null && !tapped && i >= 0; i--)
                tapped = tapCompose(windows.get(i), text);
            if (tapped || view == null && tapCompose(activity.getWindow().getDecorView(), text)) {
                System.out.println("START: tapped \"" + text + "\"");
            } else if (view == null) {
                System.out.println("START: no view shows \"" + text + "\" on " + activity.getClass().getName());
                return;
            } else {
                while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
                    view = (View) view.getParent();
                }
                System.out.println("START: tapped \"" + text + "\"");
                if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
                    // A row of a list (a popup menu's item, a grid's cell) takes the tap as its list's item click.
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            }
        }
        if (gpsFix != null) {
            Shadows.shadowOf(activity.getSystemService(android.location.LocationManager.class)).simulateLocation(gpsFix);
        }
        // Slides such as the drawer's move on each frame that draws the window; Robolectric draws
        // none by itself, so the run draws a second's worth of frames.
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
        printScreen(activity);
    }

    /** Types the text into the screen's focused text field, else its first one (an EditText or a Compose field). */
    private static boolean type(View view, String text) {
        View focused = view.findFocus();
        if (focused instanceof android.widget.EditText || view instanceof android.widget.EditText && view.getVisibility() == View.VISIBLE) {
            ((TextView) (focused instanceof android.widget.EditText ? focused : view)).setText(text);
            System.out.println("START: typed \"" + text + "\"");
            return true;
        }
        if (view instanceof androidx.compose.ui.platform.ViewRootForTest) {
            androidx.compose.ui.semantics.SemanticsNode field = null;
            for (androidx.compose.ui.semantics.SemanticsNode node : composeNodes(view)) {
                if (!node.getConfig().contains(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getSetText())) continue;
                if (field == null || Boolean.TRUE.equals(androidx.compose.ui.semantics.SemanticsConfigurationKt.getOrNull(node.getConfig(),
                        androidx.compose.ui.semantics.SemanticsProperties.INSTANCE.getFocused()))) field = node;
            }
            if (field != null) {
                androidx.compose.ui.semantics.AccessibilityAction<kotlin.jvm.functions.Function1<androidx.compose.ui.text.AnnotatedString, Boolean>> setText =
                        field.getConfig().get(androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getSetText());
                setText.getAction().invoke(new androidx.compose.ui.text.AnnotatedString(text, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
                System.out.println("START: typed \"" + text + "\"");
                return true;
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (type(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The texts of the screen's window, then of its sheets and dialogs. */
    private static void printScreen(Activity activity) {
        printTexts(activity.getWindow().getDecorView());
        for (View window : otherWindows(activity)) {
            System.out.println("START:   window " + window.getClass().getSimpleName() + ":");
            printTexts(window);
        }
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity))
            context = ((android.content.ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The screen's other windows (its dialogs and bottom sheets), oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> otherWindows(Activity activity) {
        List<View> windows = new ArrayList<>();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View view : new ArrayList<>((List<View>) views.get(global)))
                if (view != activity.getWindow().getDecorView() && view.isAttachedToWindow()
                        && view.getVisibility() == View.VISIBLE && activityOf(view.getContext()) == activity)
                    windows.add(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return windows;
    }

    /**
     * "map:LAT/LON": the user moves the screen's map to that place and taps it there (a touch at
     * the map's centre).
     */
    private static void tapMap(Activity activity, String at) {
        View map = findMap(activity.getWindow().getDecorView());
        if (map == null) {
            System.out.println("START: no map on " + activity.getClass().getName());
            return;
        }
        String[] latLon = at.split("/");
        com.google.android.gms.maps.model.LatLng place = new com.google.android.gms.maps.model.LatLng(
                Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
        ((com.google.android.gms.maps.MapView) map).getMapAsync(googleMap ->
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(place)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        System.out.println("START: tapped the map at " + at);
    }

    private static View findMap(View view) {
        if (view instanceof com.google.android.gms.maps.MapView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMap(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen below a closed one is shown again: its texts once its work has settled. */
    private static Activity back(Activity activity) throws Exception {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        System.out.println("START: back on " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        save(root, new File("target/start-" + activity.getClass().getSimpleName() + ".png"));
        return activity;
    }

    /** The navigation button of the first toolbar on the screen (it has neither text nor id). */
    private static View upButton(View view) {
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) view;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof android.widget.ImageButton && toolbar.getNavigationIcon() != null
                        && ((android.widget.ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                    return child;
                }
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = upButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))
                || view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f
                        && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity launch(Intent intent) throws Exception {
        String cls = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            // An activity-alias starts its target activity.
            android.content.pm.ActivityInfo info = ApplicationProvider.getApplicationContext().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            type = Class.forName(info.targetActivity != null ? info.targetActivity : cls).asSubclass(Activity.class);
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            System.out.println("START: " + cls + " is not in the build (excluded-sources.txt)");
            return null;
        }
        // -Dphoto: the fish ID screen's own camera (CameraX) can't open Robolectric's, which has no stream
        // configurations: there the device grants no camera, and the screen says so (README); elsewhere it does.
        if (!System.getProperty("photo", "").isEmpty()) {
            if (type == com.melvenix.fishingpoints.fishid.ui.FishIdActivity.class)
                Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).denyPermissions(android.Manifest.permission.CAMERA);
            else
                Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.CAMERA);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity activity = controller.get();
        System.out.println("START: resumed " + cls + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        // What views fetch on their first draw (a map's tile layers) shows in a second one.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        printScreen(activity);
        save(root, new File("target/start-" + type.getSimpleName() + ".png"));
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof androidx.compose.ui.platform.ViewRootForTest) {
            // Compose content: the texts of its semantics nodes.
            for (androidx.compose.ui.semantics.SemanticsNode node : composeNodes(view)) {
                for (String t : composeTexts(node)) System.out.println("START:   text: " + t);
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("START:   text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screenshot " + file);
    }
}
