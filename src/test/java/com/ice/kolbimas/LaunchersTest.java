/*
 * Resolves the launcher intent within the app's own package and opens every activity it finds. It
 * checks there are exactly two: the events home with its title, and the schedules menu with its
 * five options in order.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ice.kolbimas.ui.activities.EventsCategoriesActivity;
import com.ice.kolbimas.ui.activities.SchedulesMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LaunchersTest extends KolbimasTestCase {

    @Test
    public void theManifestLaunchersOpenTheEventsHomeAndTheSchedulesMenu() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Map<String, Activity> launched = new HashMap<>();
        // Only activities that declare the main action and launcher category are returned. The
        // class named in each is loaded by reflection and opened with a copy of the launcher
        // intent aimed at it.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            launched.put(info.activityInfo.name, open(screen, new Intent(launcher).setClassName(info.activityInfo.packageName,
                    info.activityInfo.name)));
        }
        // Entries are keyed by class name, so the size check counts distinct launcher activities.
        assertEquals(2, launched.size());
        assertEquals("Eventos", title(launched.get(EventsCategoriesActivity.class.getName())));
        Activity menu = launched.get(SchedulesMenuActivity.class.getName());
        assertEquals("Horarios", title(menu));
        assertEquals(Arrays.asList("Buses", "Vuelos", "Ferry", "Trenes", "Oficinas"), texts(menu.findViewById(android.R.id.content)));
    }
}
