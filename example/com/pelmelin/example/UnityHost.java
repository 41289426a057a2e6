/*
 * Drives the game's activity from lines of text, where each line is a static plug-in call or a
 * simulated user, device or outside-screen event, and then pumps everything the line set off. play
 * builds the launch intent from the "extras" property, calls start, feeds each input line to step
 * and prints what step returns. step does its work inside run, which captures System.out and then
 * calls settle. settle repeats passes over the main looper, queued AsyncTask work, services,
 * activity starts and finishes, and page loads until a pass finds nothing to do. activities works
 * as a stack with the game at index 0 and the top screen last, and start must run before any step.
 */
package com.pelmelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pelmelin.applesignin.AppleSignInActivity;
import com.pelmelin.base.Plugin;
import com.pelmelin.hardware.InternetCheck;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import standin.AppleTokenServer;

/**
 * Plays Unity's part under Robolectric: it launches the game's activity, com.pelmelin.base.Plugin,
 * then runs one line at a time (see the README): a static call into a plug-in, or what the user,
 * the device or a host screen does. After each line it runs the main looper, background work,
 * started activities and services and loading pages until all is idle, as Android would; what
 * Unity receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Static and assigned only while null, so the first start creates the token server and this
     * socket, and later starts reuse them.
     */
    private static String tokenUrl;
    /**
     * Listens on loopback on a port the system picks, and its address and port go to
     * InternetCheck, so a connection to it succeeds without leaving the machine.
     */
    private static ServerSocket internet;

    /**
     * AsyncTask's default executor appends to this deque, so tasks wait here until settle runs
     * them on the test thread in submission order.
     */
    private final Deque<Runnable> background = new ArrayDeque<>();
    /**
     * Index 0 is always the game, because finishActivities never removes it, and the last entry is
     * the top screen.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Maps an activity started for a result to the activity that was on top when it started;
     * finishActivities sends its result there.
     */
    private final Map<Activity, Activity> requesters = new HashMap<>();
    /**
     * Keyed by class name, so a second start of the same service reuses its instance and only
     * calls onStartCommand again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Last URL reported for each WebView, so loadPages reports each new URL only once.
     */
    private final Map<WebView, String> pages = new WeakHashMap<>();
    /**
     * The activity on top when the outside screen in screen was started for a result; only the
     * latest such screen is kept.
     */
    private Activity screenRequester;
    private Intent screen;
    /**
     * Incremented before each use, so the first onStartCommand gets 1.
     */
    private int startId;
    public Activity game;

    /**
     * Like Runnable, but allowed to throw checked exceptions so run can pass them on.
     */
    public interface Action {
        void run() throws Exception;
    }

    @Test
    public void play() throws Exception {
        // Words are split at the first '=', so "profile=1 from=push" gives profile="1" and
        // from="push", and "a=b=c" gives a="b=c"; an unset property yields one empty word, which
        // has no '=' and is skipped.
        Intent launch = new Intent();
        for (String extra : System.getProperty("extras", "").trim().split("\\s+"))
            if (extra.contains("="))
                launch.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        start(launch);
        String input = System.getProperty("input", "");
        BufferedReader in = new BufferedReader(input.isEmpty() ? new InputStreamReader(System.in) : new FileReader(input));
        for (String line; (line = in.readLine()) != null; ) {
            // A failing line prints "failed" and the loop goes on, but anything it printed before
            // failing is dropped, because run returns output only when it completes.
            try {
                System.out.print(step(line));
            } catch (Exception e) {
                System.out.println("failed " + e);
            }
        }
    }

    /** Starts the stand-in servers, points the code's endpoint settings at them and launches the game. */
    public void start(Intent launch) throws Exception {
        if (tokenUrl == null) {
            tokenUrl = AppleTokenServer.start();
            internet = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        }
        // These assignments run on every start, because tests overwrite TOKEN_URL and each launch
        // must restore it.
        AppleSignInActivity.TOKEN_URL = tokenUrl;
        InternetCheck.HOST = internet.getInetAddress().getHostAddress();
        InternetCheck.PORT = internet.getLocalPort();
        // Queues AsyncTask work instead of running it, so it runs only when settle drains it.
        AsyncTask.setDefaultExecutor(background::add);
        // The height is static, so each launch begins with the keyboard hidden.
        KeyboardShadow.height = 0;
        launch.setClass(RuntimeEnvironment.getApplication(), Plugin.class);
        // Going through run settles whatever the launch itself started; the printed output is
        // discarded.
        run(() -> activities.add(Robolectric.buildActivity(Plugin.class, launch).setup()));
        game = activities.get(0).get();
    }

    public String step(String line) throws Exception {
        // The line is split into at most 3 words; for example "X buy noads payload" gives words X,
        // buy and "noads payload", and rest "buy noads payload". An empty line matches the ""
        // case, but run still settles.
        String[] words = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(words[0].length()).trim();
        return run(() -> {
            switch (words[0]) {
                case "":
                    break;
                case "result":
                    answer(rest);
                    break;
                case "permission":
                    String[] p = rest.split("\\s+");
                    // The format is "permission CODE PERMISSION STATE", and any STATE other than
                    // "granted" counts as denied; only the game receives the result.
                    game.onRequestPermissionsResult(Integer.parseInt(p[0]), new String[] {p[1]},
                            new int[] {p[2].equals("granted") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                    break;
                case "rotate":
                    // Any word other than "landscape" selects portrait. Each activity receives a
                    // copy of the new configuration, and then layout lets layout listeners see the
                    // change.
                    RuntimeEnvironment.setQualifiers(rest.equals("landscape") ? "+land" : "+port");
                    for (ActivityController<? extends Activity> controller : new ArrayList<>(activities))
                        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
                    layout();
                    break;
                case "keyboard":
                    // KeyboardShadow subtracts this many pixels from the bottom of the visible
                    // frame, and layout makes the listeners measure it.
                    KeyboardShadow.height = Integer.parseInt(rest);
                    layout();
                    break;
                case "open":
                    open(rest);
                    break;
                case "back":
                    activities.get(activities.size() - 1).get().onBackPressed();
                    break;
                default:
                    // Any other first word is taken as a class name, followed by the method name
                    // and the arguments.
                    call(words[0], words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "");
            }
        });
    }

    /** The running instance of a started service, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : controller.get();
    }

    /** Runs the action and everything it starts; returns what was printed meanwhile. */
    public String run(Action action) throws Exception {
        // System.out is swapped for a buffer during both the action and settle, and the finally
        // block puts the original back even when either throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
            settle();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Calls a public static method as Unity's CallStatic would. The last argument takes the rest of
     * the line, and "" is the empty string.
     */
    private void call(String className, String name, String rest) throws Exception {
        // getMethods also lists inherited public methods. rest is split into exactly count pieces
        // with the last taking the remainder, so "noads payload" gives two arguments to a
        // two-parameter method and one to a one-parameter method. A method matches only if it is
        // static, has the right name and gets exactly count arguments, and the first match wins.
        for (Method method : Class.forName(className).getMethods()) {
            int count = method.getParameterCount();
            // An empty rest gives no arguments, so only a zero-parameter method can match.
            String[] args = count == 0 || rest.isEmpty() ? new String[0] : rest.split("\\s+", count);
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(name) || args.length != count)
                continue;
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Boolean.valueOf gives true only for "true" in any case. A parameter of any other
                // type receives the String, and the literal "" becomes the empty string.
                values[i] = type == int.class ? Integer.valueOf(args[i]) : type == long.class ? Long.valueOf(args[i])
                        : type == boolean.class ? Boolean.valueOf(args[i]) : args[i].equals("\"\"") ? "" : args[i];
            }
            Object result = method.invoke(null, values);
            // A null result from a non-void method prints "return null".
            if (method.getReturnType() != void.class)
                System.out.println("return " + result);
            return;
        }
        // play reports this as "failed" with the exception.
        throw new NoSuchMethodException(className + " " + name);
    }

    /** The host screen last started for a result answers with a result code and extras. */
    private void answer(String rest) throws Exception {
        // For example, "result -1 {\"idToken\":\"t\"}" answers with resultCode -1 and the String
        // extra idToken="t".
        if (screen == null)
            throw new IllegalStateException("no screen waits for a result");
        String[] parts = rest.split("\\s+", 2);
        Intent data = new Intent();
        JSONObject extras = new JSONObject(parts.length > 1 ? parts[1] : "{}");
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            // Booleans and Integers keep their type, while every other JSON value, including
            // longs, doubles, nested objects and JSON null, becomes its string form.
            if (value instanceof Boolean)
                data.putExtra(key, (Boolean) value);
            else if (value instanceof Integer)
                data.putExtra(key, (Integer) value);
            else
                data.putExtra(key, String.valueOf(value));
        }
        Intent answered = screen;
        // screen is cleared before delivery, so a repeated result line fails with "no screen" even
        // if delivery throws.
        screen = null;
        // The request intent lets Robolectric match the result to the request code the screen was
        // started with.
        shadowOf(screenRequester).receiveResult(answered, Integer.parseInt(parts[0]), data);
    }

    /** The WebView on screen navigates to url, as a link or a redirect in its page would. */
    private void open(String url) {
        // webViews lists the top activity's views first, so this is the topmost screen's first
        // WebView; it throws when there is none.
        WebView view = webViews().get(0);
        // The request imitates a user tapping a link in the main frame: a GET with a gesture, no
        // redirect and no headers.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // As on Android, the WebView loads the URL itself unless its client takes the navigation,
        // and loadPages then reports that load during settle.
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request))
            view.loadUrl(url);
    }

    /**
     * Only fires the global-layout callbacks on each decor view; no measure or layout pass is run.
     */
    private void layout() {
        for (ActivityController<? extends Activity> controller : activities)
            controller.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /**
     * The main looper is idled first so posted messages run, then the queued tasks run; any work
     * done makes busy true and forces another pass, since it may post or start more. The
     * non-short-circuit | in the next steps runs every step on every pass.
     */
    private void settle() throws Exception {
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Runnable task; (task = background.poll()) != null; busy = true)
                task.run();
            busy |= stopServices() | startServices() | startActivities() | finishActivities() | loadPages();
        }
    }

    private boolean startActivities() throws Exception {
        // Each fetched start is inserted at the front, so the list holds the batch in reverse of
        // fetch order.
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(activities.get(0).get()).getNextStartedActivityForResult()) != null; )
            started.add(0, next);
        for (IntentForResult start : started) {
            // top is read on each iteration, so within one batch a later start counts the activity
            // just pushed as both its host and its requester.
            Activity top = activities.get(activities.size() - 1).get();
            if (start.intent.getComponent() == null) {
                // A screen of another app, such as a store or a sign-in screen.
                System.out.println("opened " + start.intent.toUri(0));
                if (start.requestCode >= 0) {
                    screen = start.intent;
                    screenRequester = top;
                }
                continue;
            }
            Class<? extends Activity> type = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, start.intent);
            if (start.requestCode >= 0)
                requesters.put(controller.get(), top);
            activities.add(controller);
            // The controller is pushed before setup, so anything setup starts is handled with this
            // activity on top.
            controller.setup();
        }
        return !started.isEmpty();
    }

    /** A finished activity goes, and its result returns to the activity that asked for it. */
    private boolean finishActivities() {
        // A finishing activity other than the game is popped and taken to destroy. Its requester
        // then receives the code and intent it set as its result, with the activity's own intent
        // as the request.
        boolean finished = false;
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            Activity activity = controller.get();
            if (!activity.isFinishing() || activity == game)
                continue;
            it.remove();
            finished = true;
            controller.pause().stop().destroy();
            Activity requester = requesters.remove(activity);
            if (requester != null)
                shadowOf(requester).receiveResult(activity.getIntent(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        return finished;
    }

    /** A started service keeps its one instance until it is stopped. */
    private boolean startServices() throws Exception {
        // Every recorded start counts, including repeats: the first start creates the service and
        // each start calls onStartCommand with flags 0.
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean started = false;
        for (Intent intent; (intent = application.getNextStartedService()) != null; started = true) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.get().onStartCommand(intent, 0, ++startId);
        }
        return started;
    }

    /**
     * Stops are handled before starts within a pass, so a service both started and stopped since
     * the last pass meets its stop while it does not yet exist, and is then created. A stop for an
     * unknown service still counts as work.
     */
    private boolean stopServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        boolean stopped = false;
        for (Intent intent; (intent = application.getNextStoppedService()) != null; stopped = true) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null)
                controller.destroy();
        }
        return stopped;
    }

    /** Each page loaded into a WebView finishes loading; its URL is printed. */
    private boolean loadPages() {
        // A page counts as loaded when a view's last loaded URL differs from the one last reported
        // for it, so loading the same URL twice in a row is reported once.
        boolean loaded = false;
        for (WebView view : webViews()) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(pages.get(view))) {
                pages.put(view, url);
                System.out.println("page " + url);
                shadowOf(view).getWebViewClient().onPageFinished(view, url);
                loaded = true;
            }
        }
        return loaded;
    }

    /** The WebViews on screen, the top activity's first. */
    private List<WebView> webViews() {
        List<WebView> found = new ArrayList<>();
        for (int i = activities.size() - 1; i >= 0; i--)
            collect(activities.get(i).get().getWindow().getDecorView(), found);
        return found;
    }

    /**
     * The search does not descend into a WebView's own children, and each activity's views are
     * listed depth-first in child order.
     */
    private static void collect(View view, List<WebView> found) {
        if (view instanceof WebView)
            found.add((WebView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
    }
}
