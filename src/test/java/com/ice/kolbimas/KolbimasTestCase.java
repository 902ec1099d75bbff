/*
 * Shared helpers for Robolectric screen tests: the stub server starts once per class and is
 * restored after each test, and a test can serve edited data from a temporary file. They also
 * provide polling, layout, tapping and view-tree queries. Background work runs on real threads
 * while the main looper stays paused, so waitFor idles the looper in a loop. Layout must come
 * before any RecyclerView query, because rows exist only after measure and layout.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.ice.kolbimas.stub.KolbiMasServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the server stand-in runs at the app's base URL, and screens open and are
 * tapped as the app opens and taps them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KolbimasTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called before any test of the class, so the app's first requests already reach a running
        // server.
        KolbiMasServerStub.ensureRunning();
    }

    /** After a test that stopped the stand-in or served other data, it serves the shipped data again. */
    @After
    public void serverBackWithItsData() throws Exception {
        // Only serve sets this property, so its presence means the server is running on edited
        // data. The server is stopped and the property cleared so the restart below reads the
        // shipped data again. For a test that merely stopped the server, the restart alone is
        // enough.
        if (System.getProperty(KolbiMasServerStub.DATA_PROPERTY) != null) {
            KolbiMasServerStub.stopRunning();
            System.clearProperty(KolbiMasServerStub.DATA_PROPERTY);
        }
        KolbiMasServerStub.ensureRunning();
    }

    /** The stand-in's shipped data, for a test to change and serve. */
    public static JSONObject shippedData() throws Exception {
        try (InputStream in = KolbiMasServerStub.class.getResourceAsStream("/kolbimas-stub-data.json")) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Restarts the stand-in on pData until the test ends. */
    public static void serve(JSONObject pData) throws Exception {
        // The edited data goes to a temporary file whose path is passed through a system property.
        // The server is stopped first, so the restart picks up the new property.
        File file = File.createTempFile("kolbimas", ".json");
        Files.write(file.toPath(), pData.toString().getBytes(StandardCharsets.UTF_8));
        KolbiMasServerStub.stopRunning();
        System.setProperty(KolbiMasServerStub.DATA_PROPERTY, file.getPath());
        KolbiMasServerStub.ensureRunning();
    }

    /** Runs the main looper until pCondition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> pCondition) throws Exception {
        // The limit is ten seconds in total. Each round idles the main looper so callbacks posted
        // by finished background work run, then checks the condition, fails if time is up, and
        // sleeps 20 ms to let worker threads progress. A condition that is already true returns
        // after one idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T open(Class<T> pClass, Intent pIntent) {
        // setup takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(pClass, pIntent).setup().get();
    }

    /** Opens the screen that pFrom started last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity pFrom, Class<T> pExpected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the next one started.
        Intent intent = shadowOf(pFrom).getNextStartedActivity();
        assertTrue("started " + intent, intent.getComponent().getClassName().equals(pExpected.getName()));
        return open(pExpected, intent);
    }

    /** Measures and lays out the whole screen, so lists make their rows. */
    public static void layout(Activity pActivity) {
        View root = pActivity.getWindow().getDecorView();
        // The window is a fixed 480 by 1600, so lists lay out only the rows that fit in that
        // height. tapRow finds only rows laid out this way.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Taps the row at pPosition of a laid out list. */
    public static void tapRow(RecyclerView pList, int pPosition) {
        // findViewByPosition gives null for a row that is not laid out, and the next line would
        // then throw, so callers lay the screen out first.
        View row = pList.getLayoutManager().findViewByPosition(pPosition);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the row's centre, 10 ms apart, are what RecyclerView's touch
        // handling reads as a click on that row.
        pList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pList.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The texts of the visible TextViews under pView, in order. */
    public static List<String> texts(View pView) {
        List<String> result = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children, so the result reflects
        // only what is showing. Texts are collected depth first in child order.
        if (pView.getVisibility() != View.VISIBLE) return result;
        if (pView instanceof TextView) result.add(((TextView) pView).getText().toString());
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) pView).getChildAt(i)));
            }
        }
        return result;
    }

    /** Selects the action bar tab at pIndex and lets its fragment show. */
    public static void selectTab(Activity pActivity, int pIndex) throws Exception {
        ((AppCompatActivity) pActivity).getSupportActionBar().setSelectedNavigationItem(pIndex);
        // A condition that is always true makes waitFor idle the looper once, so the fragment
        // transactions posted by the tab change run before layout.
        waitFor(() -> true);
        layout(pActivity);
    }

    /** The texts of the tabs of the screen. */
    public static List<String> tabs(Activity pActivity) {
        ActionBar actionBar = ((AppCompatActivity) pActivity).getSupportActionBar();
        List<String> result = new ArrayList<>();
        // String.valueOf turns a tab without text into the string "null" instead of failing.
        for (int i = 0; i < actionBar.getTabCount(); i++) result.add(String.valueOf(actionBar.getTabAt(i).getText()));
        return result;
    }

    /** Waits until no progress bar shows on the screen, then lays the screen out. */
    public static void waitLoaded(Activity pActivity) throws Exception {
        // Any visible ProgressBar anywhere in the window counts as still loading, so a screen that
        // leaves a spinner visible makes this wait time out.
        waitFor(() -> !showsProgress(pActivity.getWindow().getDecorView()));
        layout(pActivity);
    }

    private static boolean showsProgress(View pView) {
        if (pView.getVisibility() != View.VISIBLE) return false;
        if (pView instanceof ProgressBar) return true;
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
                if (showsProgress(((ViewGroup) pView).getChildAt(i))) return true;
            }
        }
        return false;
    }

    public static String title(Activity pActivity) {
        // String.valueOf gives the string "null" when the action bar has no title.
        return String.valueOf(((AppCompatActivity) pActivity).getSupportActionBar().getTitle());
    }

    /** The search field of the screen's action bar. */
    public static SearchView searchView(Activity pActivity) {
        // Returns the first SearchView in depth-first order, or null when the window holds none.
        return find(pActivity.getWindow().getDecorView(), SearchView.class);
    }

    public static <T extends View> T find(View pView, Class<T> pClass) {
        // The match check comes before the descent, so a matching ViewGroup is returned before its
        // children. Hidden views are searched too, unlike in texts.
        if (pClass.isInstance(pView)) return pClass.cast(pView);
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            T found = find(((ViewGroup) pView).getChildAt(i), pClass);
            if (found != null) return found;
        }
        return null;
    }

    /** The non-empty texts of the rows of a list, or of a screen's content. */
    public static List<String> rows(View pView) {
        List<String> result = new ArrayList<>();
        // Empty texts, such as blank labels in rows, are dropped from what texts returns.
        for (String text : texts(pView)) if (!text.isEmpty()) result.add(text);
        return result;
    }

    /** The text of the error that shows on the screen (the screen's or a fragment's), or null. */
    public static String errorText(Activity pActivity) {
        return errorText(pActivity.getWindow().getDecorView());
    }

    private static String errorText(View pView) {
        if (pView.getVisibility() != View.VISIBLE) return null;
        // The first visible view with id tv_error, searched depth first, wins. Its text is read
        // through a cast to TextView.
        if (pView.getId() == R.id.tv_error) return ((TextView) pView).getText().toString();
        for (int i = 0; pView instanceof ViewGroup && i < ((ViewGroup) pView).getChildCount(); i++) {
            String error = errorText(((ViewGroup) pView).getChildAt(i));
            if (error != null) return error;
        }
        return null;
    }
}
