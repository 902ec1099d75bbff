/*
 * A single test that asks the package manager for this app's launcher activities and builds each
 * one with Robolectric's setup. After waiting until any progress bar stops being visible, it
 * prints the title, any error text and the texts under the content view, once for each tab when
 * the action bar has tabs.
 */
package com.ice.kolbimas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: with the server stand-in running (see KolbimasTestCase), opens the launcher
 * activities of the manifest under Robolectric, as a launcher would, and prints what each screen
 * shows: title, tabs with their content, buttons and rows, and any error text.
 *
 * mvn -B test -Dtest=KolbimasStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class KolbimasStart extends KolbimasTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            final AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen,
                    new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
            final ActionBar actionBar = activity.getSupportActionBar();
            final View progress = activity.findViewById(R.id.progressBar);
            // The progress view is looked up once, and a screen without one passes at once.
            waitFor(() -> progress == null || progress.getVisibility() != View.VISIBLE);

            System.out.println("=== " + info.activityInfo.name);
            System.out.println("Title: " + actionBar.getTitle());
            if (errorText(activity) != null) System.out.println("Error: " + errorText(activity));
            if (actionBar.getTabCount() == 0) {
                print(activity);
            }
            for (int i = 0; i < actionBar.getTabCount(); i++) {
                // Selecting a tab adds or attaches its fragment before the texts are read.
                actionBar.selectTab(actionBar.getTabAt(i));
                waitFor(() -> true);
                System.out.println("Tab: " + actionBar.getTabAt(i).getText());
                print(activity);
            }
        }
    }

    private static void print(Activity pActivity) {
        layout(pActivity);
        for (String text : texts(pActivity.findViewById(android.R.id.content))) {
            // Empty texts are skipped, so blank views add no lines.
            if (!text.isEmpty()) System.out.println("  " + text);
        }
    }
}
