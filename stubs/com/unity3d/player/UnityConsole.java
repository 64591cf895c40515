/*
 * The Unity stand-in's console: it does the game's part, and no more. It starts the app in
 * Robolectric as Android would (the manifest's Application, then the launcher activity, then each
 * activity the app starts), then reads the game's calls from standard input, one per line:
 *
 *   login
 *   pay {"productId":"p1","amount":6,...}
 *   com.privelix.utils.DiskUtil.GetInt
 *   com.privelix.androidFun.AndroidFuntion.getPermission Obj OnPermission android.permission.CAMERA
 *   new com.valtano.localnotification.WydLocalNotification
 *   tap tourist
 *   type phone 13800138000
 *
 * A bare name is an instance method of UnityPlayer.currentActivity, a dotted one a static method
 * by full class name (or an instance method of the last object "new" made of that class), "new" a
 * constructor. "tap <name>" and "type <name> <text>" play the user at the screen: they click, or type
 * into, the shown view whose tag or id name is <name>, in the top activity's window or the popups
 * over it, topmost first (the topmost view when there are several; a touch on a view that takes no
 * clicks goes to the one around it, or to the list that holds its row, as on Android; where none
 * around it takes clicks, such as the float ball, which takes touches, the tap is a finger's touch
 * down and up at the view's centre, dispatched to its window). "drag <name> <x> <y>" is a finger's
 * drag: down at the view's centre, then a move and up at the screen point x, y in pixels.
 * Arguments are separated by spaces; a JSON object or
 * array, or a "quoted string", is one argument; numbers and true/false are passed where the method
 * takes them; a method that takes one string may be called without it, which passes "". After each call the main looper and due timers run for a while, and the call's
 * return value is printed as "=> value"; each UnitySendMessage prints its own line. The console
 * also plays the user at the system's permission dialog, who allows what the app asks for (what
 * the manifest does not declare Android denies without a dialog), and
 * Android's part for services, alarms and notifications: it creates each service the app starts,
 * fires alarms when due and prints each notification posted. An object that a static method returns
 * of its own class (getInstance) counts as made. Other arguments: "currentActivity" is the game
 * activity, "proxy" an object of the interface asked for that prints each call made on it (the
 * game's callback), a JSON object a Map, a class name the last object made of that class. The
 * device (host.Device) is set up before the app starts, and its camera, gallery and crop apps
 * (host.PhotoApps) answer the app; -Dlink=<uri> starts the app from that link, as Android resolves
 * it through the manifest's intent filters.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

public class UnityConsole {
    /** How long the looper and timers run after the start and after each call. */
    public static long settleMs = 1500;
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<Class<?>, Object> made = new HashMap<>();
    private static final Set<Integer> shown = new HashSet<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Host.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner is the Android host in which the console runs the app. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                try {
                    String value = call(line);
                    if (value != null) {
                        System.out.println("=> " + value);
                    }
                } catch (Throwable e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + cause);
                }
            }
        }
    }

    /** Launches the app's launcher activity and follows the activities it starts. */
    public static Activity start() {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app is signed: the host gives the package a signing certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(app.getPackageName().getBytes(StandardCharsets.UTF_8))};
        controllers.clear();
        services.clear();
        made.clear();
        shown.clear();
        try {
            host.Device.boot(app);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("link") != null) {
            // As a browser opens a link: the activity whose filter in the manifest takes it.
            launcher = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link"))).addCategory(Intent.CATEGORY_BROWSABLE);
            launcher.setComponent(launcher.resolveActivity(app.getPackageManager()));
            if (launcher.getComponent() == null) {
                throw new ActivityNotFoundException("No Activity found to handle " + launcher);
            }
        }
        launch(launcher);
        settle(settleMs);
        return UnityPlayer.currentActivity;
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) {
        try {
            ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            Class<?> cls = Class.forName(info != null && info.targetActivity != null ? info.targetActivity : intent.getComponent().getClassName());
            if (!controllers.isEmpty() && !top().get().isFinishing()) {
                top().pause();
            }
            controllers.add(Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("startActivity " + intent);
        }
    }

    private static ActivityController<? extends Activity> top() {
        return controllers.get(controllers.size() - 1);
    }

    /** Runs the main looper in step with real time, so that timers and delayed messages come due. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    answerPermissionDialog(intent);
                } else if (intent.getComponent() == null) {
                    if (!answerByDeviceApp(intent)) {
                        System.out.println("startActivity " + intent);
                    }
                } else {
                    launch(intent);
                }
            }
            runServicesAlarmsAndNotifications();
            for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
                if (c.get().isFinishing()) {
                    boolean wasTop = c == top();
                    controllers.remove(c);
                    c.pause();
                    // As on Android, the activity below comes back to the front.
                    if (wasTop && !controllers.isEmpty()) {
                        top().resume();
                    }
                    c.stop().destroy();
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** As Android would: creates each service the app starts, fires due alarms, prints posted notifications. */
    @SuppressWarnings("unchecked")
    private static void runServicesAlarmsAndNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, c);
                }
                c.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("startService " + intent);
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
            }
        }
        for (StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (shown.add(n.getId())) {
                System.out.println("notification " + n.getId() + " " + n.getNotification().extras.getString(Notification.EXTRA_TITLE)
                        + ": " + n.getNotification().extras.getString(Notification.EXTRA_TEXT));
            }
        }
    }

    /** The device's camera, gallery and crop apps answer what the game activity asks of them. */
    private static boolean answerByDeviceApp(Intent intent) {
        try {
            return host.PhotoApps.answer(UnityPlayer.currentActivity, intent) || host.QQApp.answer(intent);
        } catch (IOException | JSONException e) {
            System.out.println("error: " + e);
            return true;
        }
    }

    /**
     * The user allows what the app asks for in the permission dialog; a permission that the
     * manifest does not declare is denied without being shown, as Android does. The answer goes
     * back to the activity that asked through Android's dispatch of the dialog's result.
     */
    private static void answerPermissionDialog(Intent dialog) {
        Application app = RuntimeEnvironment.getApplication();
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> declared = Arrays.asList(shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions);
        List<String> allowed = new ArrayList<>();
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (declared.contains(names[i])) {
                allowed.add(names[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        if (!allowed.isEmpty()) {
            shadowOf(app).grantPermissions(allowed.toArray(new String[0]));
            System.out.println("permission dialog: allowed " + allowed);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        for (ActivityController<? extends Activity> c : controllers) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && Arrays.equals(request.requestedPermissions, names)) {
                shadowOf(c.get()).receiveResult(dialog, Activity.RESULT_OK, answer);
                return;
            }
        }
    }

    /** Makes one call of the game, as described at the top, and returns its value as text (null for void). */
    public static String call(String line) throws Exception {
        List<String> tokens = tokenize(line.trim());
        String head = tokens.remove(0);
        if (head.equals("tap") || head.equals("type") || head.equals("drag")) {
            View view = null;
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            IBinder activityToken = top().get().getWindow().getDecorView().getApplicationWindowToken();
            for (int i = windows.size() - 1; view == null && i >= 0; i--) {
                if (windows.get(i).getApplicationWindowToken() == activityToken) {
                    view = shown(windows.get(i), tokens.get(0), null);
                }
            }
            if (view == null) {
                throw new NoSuchElementException("no shown view " + tokens.get(0));
            }
            View target = view;
            while (!target.isClickable() && !(target.getParent() instanceof AdapterView) && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            if (head.equals("type")) {
                ((TextView) view).setText(line.trim().split("\\s+", 3)[2]);
            } else if (head.equals("tap") && target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else if (head.equals("tap") && target.isClickable()) {
                target.performClick();
            } else {
                int[] centre = new int[2];
                view.getLocationOnScreen(centre);
                long down = SystemClock.uptimeMillis();
                float x = centre[0] + view.getWidth() / 2f;
                float y = centre[1] + view.getHeight() / 2f;
                touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
                if (head.equals("drag")) {
                    // A finger takes its time: a drag moves on after the press.
                    settle(150);
                    x = Float.parseFloat(tokens.get(1));
                    y = Float.parseFloat(tokens.get(2));
                    touch(view.getRootView(), down, MotionEvent.ACTION_MOVE, x, y);
                }
                touch(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
            }
            settle(settleMs);
            return null;
        }
        Object target = null;
        Class<?> cls;
        String name;
        if (head.equals("new")) {
            cls = Class.forName(tokens.remove(0));
            name = null;
        } else if (head.contains(".")) {
            cls = Class.forName(head.substring(0, head.lastIndexOf('.')));
            name = head.substring(head.lastIndexOf('.') + 1);
            target = made.get(cls);
        } else {
            target = UnityPlayer.currentActivity;
            cls = target.getClass();
            name = head;
        }
        List<Executable> candidates = new ArrayList<>();
        if (name == null) {
            candidates.addAll(List.of(cls.getConstructors()));
        } else {
            for (Method m : cls.getMethods()) {
                if (m.getName().equals(name) && (target != null || Modifier.isStatic(m.getModifiers()))) {
                    candidates.add(m);
                }
            }
        }
        for (Executable e : candidates) {
            Object[] args = convert(e.getParameterTypes(), tokens);
            if (args == null) {
                continue;
            }
            Object value;
            if (e instanceof Constructor) {
                value = ((Constructor<?>) e).newInstance(args);
                made.put(cls, value);
            } else {
                value = ((Method) e).invoke(target, args);
                if (value != null && value.getClass() == cls) {
                    made.put(cls, value);
                }
                if (((Method) e).getReturnType() == void.class) {
                    settle(settleMs);
                    return null;
                }
            }
            settle(settleMs);
            return String.valueOf(value);
        }
        throw new NoSuchMethodException(cls.getName() + "." + (name == null ? "<init>" : name) + " with " + tokens.size() + " argument(s)");
    }

    /** A finger's touch at the screen point x, y, dispatched to the window whose root is root. */
    private static void touch(View root, long down, int action, float x, float y) {
        int[] window = new int[2];
        root.getLocationOnScreen(window);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.offsetLocation(-window[0], -window[1]);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The last shown view, in drawing order, under view whose tag or (app's) id name is name. */
    private static View shown(View view, String name, View found) {
        if (view.isShown() && (name.equals(view.getTag())
                || view.getId() >>> 24 == 0x7f && name.equals(view.getResources().getResourceEntryName(view.getId())))) {
            found = view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shown(((ViewGroup) view).getChildAt(i), name, found);
        }
        return found;
    }

    private static Object[] convert(Class<?>[] types, List<String> tokens) {
        if (types.length == 1 && types[0] == String.class && tokens.isEmpty()) {
            return new Object[]{""};
        }
        if (types.length != tokens.size()) {
            return null;
        }
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String t = tokens.get(i);
                Class<?> type = types[i];
                if (type == String.class) args[i] = t;
                else if (type == int.class || type == Integer.class) args[i] = Integer.parseInt(t);
                else if (type == long.class || type == Long.class) args[i] = Long.parseLong(t);
                else if (type == float.class || type == Float.class) args[i] = Float.parseFloat(t);
                else if (type == double.class || type == Double.class) args[i] = Double.parseDouble(t);
                else if (type == boolean.class || type == Boolean.class) {
                    if (!t.equals("true") && !t.equals("false")) return null;
                    args[i] = Boolean.parseBoolean(t);
                } else if (t.equals("currentActivity") && type.isInstance(UnityPlayer.currentActivity)) {
                    args[i] = UnityPlayer.currentActivity;
                } else if (t.equals("proxy") && type.isInterface()) {
                    args[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
                        System.out.println(type.getSimpleName() + "." + m.getName() + " " + (a == null ? "" : Arrays.toString(a)));
                        return null;
                    });
                } else if (type == Map.class && t.startsWith("{")) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject json = new JSONObject(t);
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, json.getString(key));
                    }
                    args[i] = map;
                } else if (t.equals(type.getName()) && made.containsKey(type)) {
                    args[i] = made.get(type);
                } else return null;
            }
        } catch (NumberFormatException | JSONException e) {
            return null;
        }
        return args;
    }

    /** Splits on spaces, keeping {...}, [...] and "..." together; quotes around a string are removed. */
    static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < line.length()) {
                    sb.append(c).append(line.charAt(++i));
                    continue;
                }
                quoted = c != '"';
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (Character.isWhitespace(c) && depth == 0) {
                if (sb.length() > 0) tokens.add(unquote(sb.toString()));
                sb.setLength(0);
                continue;
            }
            sb.append(c);
        }
        if (sb.length() > 0) tokens.add(unquote(sb.toString()));
        return tokens;
    }

    private static String unquote(String token) {
        return token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"")
                ? token.substring(1, token.length() - 1).replace("\\\"", "\"") : token;
    }
}
