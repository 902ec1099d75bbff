package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ice.kolbimas.ui.activities.EventsCategoriesActivity;
import com.ice.kolbimas.ui.activities.SchedulesMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LaunchersTest extends KolbimasTestCase {

    @Test
    public void theManifestLaunchersOpenTheEventsHomeAndTheSchedulesMenu() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launched = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            launched.add(info.activityInfo.name);
        }
        assertEquals(2, launched.size());

        Activity events = open(EventsCategoriesActivity.class, new Intent());
        assertEquals("Eventos", title(events));

        Activity menu = open(SchedulesMenuActivity.class, new Intent());
        assertEquals("Horarios", title(menu));
        List<String> buttons = texts(menu.findViewById(android.R.id.content));
        assertTrue(buttons.toString(), buttons.containsAll(List.of("Buses", "Vuelos", "Ferry", "Trenes", "Oficinas")));
        assertTrue(launched.contains(EventsCategoriesActivity.class.getName()));
        assertTrue(launched.contains(SchedulesMenuActivity.class.getName()));
    }
}
