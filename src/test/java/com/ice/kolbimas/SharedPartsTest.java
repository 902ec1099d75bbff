/*
 * Checks behavior shared by many screens under Robolectric: the maps button of location tabs, the
 * photos gallery, the optional ad, and the error texts shown when a load fails. It also checks how
 * screens survive recreation, and loads that finish while the screen is rotated or stopped.
 * Screens are opened with the base class helper, or built through ActivityController when a test
 * must save, recreate or restart them. KolbiMasServerStub is stopped before each rebuild, so any
 * request to the server fails; a missing error text then shows the screen restored itself from
 * saved state.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ice.kolbimas.entities.Location;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.stub.KolbiMasServerStub;
import com.ice.kolbimas.ui.activities.EventActivity;
import com.ice.kolbimas.ui.activities.EventsCategoriesActivity;
import com.ice.kolbimas.ui.activities.EventsListActivity;
import com.ice.kolbimas.ui.activities.EventsSearchResultsActivity;
import com.ice.kolbimas.ui.activities.MovieActivity;
import com.ice.kolbimas.ui.activities.OfficeActivity;
import com.ice.kolbimas.ui.activities.OfficeSelectionActivity;
import com.ice.kolbimas.ui.activities.ScheduleActivity;
import com.ice.kolbimas.ui.activities.SchedulesMenuActivity;
import com.ice.kolbimas.ui.activities.ServiceActivity;
import com.ice.kolbimas.ui.activities.ShowtimesActivity;
import com.ice.kolbimas.ui.activities.TerminalActivity;
import com.ice.kolbimas.ui.activities.TrainFerryActivity;
import com.ice.kolbimas.ui.activities.TrainFerrySelectionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job 17: location and photos tabs, the ad, the error text of every loading screen, recreation.
 */
public class SharedPartsTest extends KolbimasTestCase {

    @Test
    public void locationTabOpensEachPlaceInTheMapsApp() throws Exception {
        TerminalActivity terminal = open(TerminalActivity.class, new Intent().putExtra("selectedTerminal", 1));
        waitLoaded(terminal);
        selectTab(terminal, 2);
        // The first Button in the location tab is the maps button of the first place.
        find(terminal.findViewById(android.R.id.content), Button.class).performClick();
        Intent maps = shadowOf(terminal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The geo URI gives the coordinates with six decimals twice, once as the map position and
        // once in the query, followed by the place name in parentheses. The name is URL-encoded,
        // which is why the string is decoded before its end is checked.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("geo:9.936000,-84.085000?q="));
        assertTrue(Uri.decode(maps.getDataString()).endsWith("?q=9.936000,-84.085000(Terminal Coca Cola)"));
    }

    @Test
    public void photosTabShowsEachDownloadedPhotoLarge() throws Exception {
        // Built through a controller so this same instance's state can be saved further down.
        ActivityController<EventActivity> controller =
                Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("selectedEvent", 101)).setup();
        EventActivity event = controller.get();
        waitLoaded(event);
        selectTab(event, 1);
        waitLoaded(event);
        Gallery gallery = (Gallery) event.findViewById(R.id.gallery);
        ImageView detail = (ImageView) event.findViewById(R.id.img_detail);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        // Event 101 has three photos. Position 1 holds null yet still counts toward the three, and
        // the large view starts on position 0's bitmap.
        assertEquals(3, gallery.getAdapter().getCount());
        assertSame(gallery.getAdapter().getItem(0), detail);
        assertNull(gallery.getAdapter().getItem(1));
        assertNotNull(gallery.getAdapter().getItem(2));
        // Clicking position 2 puts that exact bitmap into the large view.
        gallery.performItemClick(null, 2, 2);
        assertSame(gallery.getAdapter().getItem(2), detail);

        // With a single photo the gallery strip is hidden, and only the large view shows the
        // photo.
        EventActivity onePhoto = open(EventActivity.class, new Intent().putExtra("selectedEvent", 201));
        waitLoaded(onePhoto);
        selectTab(onePhoto, 1);
        waitLoaded(onePhoto);
        assertEquals(View.GONE, onePhoto.findViewById(R.id.gallery).getVisibility());
        assertNotNull(((ImageView) onePhoto.findViewById(R.id.img_detail)).getDrawable());

        // The photos and the picked one come back from the saved state as a parcel holds it
        Bundle saved = new Bundle();
        // The parcel is rewound with setDataPosition(0) before reading, and it is read with the
        // app's class loader so the app's own parcelable types can be rebuilt.
        controller.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(EventActivity.class.getClassLoader());
        // With the server stopped, the rebuilt screen can only get its three slots, the null at
        // position 1 and the picked photo from the restored bundle.
        KolbiMasServerStub.stopRunning();
        EventActivity again = Robolectric.buildActivity(EventActivity.class, event.getIntent()).setup(restored).get();
        waitLoaded(again);
        gallery = (Gallery) again.findViewById(R.id.gallery);
        assertEquals(3, gallery.getAdapter().getCount());
        assertNull(gallery.getAdapter().getItem(1));
        assertSame(gallery.getAdapter().getItem(2), (ImageView) again.findViewById(R.id.img_detail));
    }

    /**
     * Builds in memory the theater that ShowtimesActivity intents carry whole as an extra.
     */
    private static MovieTheater centralTheater() {
        return new MovieTheater(1, "Cine Central", "Cadena Uno", "",
                new ArrayList<>(Collections.singletonList(new Location(-84.0, 9.9))));
    }

    /**
     * Passes only when the expected bitmap is non-null and is the very same object the view's
     * BitmapDrawable holds; a view whose drawable is not a BitmapDrawable throws
     * ClassCastException.
     */
    private static void assertSame(Object pBitmap, ImageView pView) {
        assertTrue(pBitmap != null && pBitmap == ((BitmapDrawable) pView.getDrawable()).getBitmap());
    }

    @Test
    public void withoutAnAdTheScreenWorksOnAndAReplyThatDoesNotParseShowsItsError() throws Exception {
        JSONObject data = shippedData();
        // Removing the ad key and category 1's image address changes the served data. The menu
        // must still hide the ad and start screens, while the events home must report its reply as
        // unreadable.
        data.remove("anuncio");
        data.getJSONArray("categorias").getJSONObject(1).remove("catImagenUrl");
        serve(data);

        SchedulesMenuActivity menu = open(SchedulesMenuActivity.class, new Intent(Intent.ACTION_MAIN));
        // The pause and the immediate wait give the ad load time to finish before its visibility
        // is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(View.GONE, menu.findViewById(R.id.img_ad).getVisibility());
        menu.findViewById(R.id.btn_buses).performClick();
        assertNotNull(shadowOf(menu).getNextStartedActivity());

        EventsCategoriesActivity home = open(EventsCategoriesActivity.class, new Intent(Intent.ACTION_MAIN));
        waitLoaded(home);
        assertEquals("No se pudieron cargar las categorías de eventos.", errorText(home));
        // On that error no tabs are created.
        assertTrue(tabs(home).isEmpty());
    }

    @Test
    public void everyLoadingScreenShowsItsErrorTextWhenTheServerIsDown() throws Exception {
        // Event 999 is unknown to a running server, which gives the event screen's own error text.
        EventActivity missing = open(EventActivity.class, new Intent().putExtra("selectedEvent", 999));
        waitLoaded(missing);
        assertEquals("No se pudo cargar el evento.", errorText(missing));

        // From here the server is down for every screen; the schedule screens and the office
        // detail share one connection text, while the others keep their own message.
        KolbiMasServerStub.stopRunning();
        String http = "No se pudo conectar con el servidor. Intente de nuevo más tarde.";
        MovieTheater theater = centralTheater();
        TrainFerryStop stop = new TrainFerryStop(311, "Estación al Pacífico");
        stop.setLocations(new ArrayList<Location>());
        Object[][] screens = {
                {EventsCategoriesActivity.class, new Intent(), "No se pudieron cargar las categorías de eventos."},
                {EventsSearchResultsActivity.class, new Intent().putExtra("query", "jazz"), "No se pudieron cargar los eventos."},
                {EventsListActivity.class, new Intent().putExtra("selectedCat", 1).putExtra("selectedCatName", "Conciertos"),
                        "No se pudieron cargar los eventos."},
                {EventActivity.class, new Intent().putExtra("selectedEvent", 101), "No se pudo cargar el evento."},
                {ShowtimesActivity.class, new Intent().putExtra(ShowtimesActivity.SELECTED_THEATER, theater),
                        "No se pudieron cargar las funciones."},
                {MovieActivity.class, new Intent().putExtra("selectedOffice", 11), "No se pudo cargar la película."},
                {TerminalActivity.class, new Intent().putExtra("selectedTerminal", 1), http},
                {ServiceActivity.class, new Intent().putExtra("selectedService", 1), http},
                {ScheduleActivity.class, new Intent().putExtra("selectedService", 1).putExtra("selectedSchedule", 1)
                        .putExtra("serviceType", 1), http},
                {TrainFerrySelectionActivity.class, new Intent().putExtra("trainORferry", 2), http},
                {TrainFerryActivity.class, new Intent().putExtra("trainFerryStop", stop).putExtra("trainORferry", 2),
                        "No se pudieron cargar los horarios de la parada."},
                {OfficeSelectionActivity.class, new Intent(), "No se pudieron cargar las oficinas."},
                {OfficeActivity.class, new Intent().putExtra("selectedOffice", 1).putExtra("officeProvince", 1), http},
        };
        // Each screen is awaited until an error text appears, then until its load finishes; the
        // simple class name is the assertion message, so a failure names the screen.
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) screen[0], (Intent) screen[1]);
            waitFor(() -> errorText(activity) != null);
            waitLoaded(activity);
            assertEquals(((Class<?>) screen[0]).getSimpleName(), screen[2], errorText(activity));
        }
    }

    @Test
    public void recreatedScreensShowTheirItemAndTabWithoutAskingTheServer() throws Exception {
        MovieTheater theater = centralTheater();
        Object[][] screens = {
                {EventActivity.class, new Intent().putExtra("selectedEvent", 101), "Festival de Jazz"},
                {TerminalActivity.class, new Intent().putExtra("selectedTerminal", 1), "Terminal Coca Cola"},
                {ServiceActivity.class, new Intent().putExtra("selectedService", 1), "San José - Puntarenas"},
                {OfficeActivity.class, new Intent().putExtra("selectedOffice", 1).putExtra("officeProvince", 1), "Oficina Central"},
                {MovieActivity.class, new Intent().putExtra("selectedOffice", 11), "La Gran Aventura"},
                {ShowtimesActivity.class, new Intent().putExtra(ShowtimesActivity.SELECTED_THEATER, theater), null},
        };
        for (Object[] screen : screens) {
            // The server is started again at the top of each pass, because the previous pass
            // stopped it before recreating.
            KolbiMasServerStub.ensureRunning();
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup();
            waitLoaded(controller.get());
            List<String> tabs = tabs(controller.get());
            int lastTab = tabs.size() - 1;
            // The last tab is selected so that recreation must restore a tab other than the first.
            selectTab(controller.get(), lastTab);
            // ShowtimesActivity has no fixed title in the table, so its own title before
            // recreation becomes the expected value.
            String title = screen[2] == null ? title(controller.get()) : (String) screen[2];
            List<String> content = texts(controller.get().findViewById(android.R.id.content));

            KolbiMasServerStub.stopRunning();
            // recreate destroys the activity and builds a new one from its saved state, so
            // controller.get() now returns the new instance.
            controller.recreate();
            Activity recreated = controller.get();
            waitFor(() -> true);
            layout(recreated);
            assertEquals(title, title(recreated));
            assertEquals(tabs, tabs(recreated));
            // The restored tab is read from the support action bar's navigation index.
            assertEquals(lastTab, ((AppCompatActivity) recreated).getSupportActionBar().getSelectedNavigationIndex());
            assertNull(errorText(recreated));
            assertEquals(content, texts(recreated.findViewById(android.R.id.content)));
        }
        selectTheaterShowtimesAgain(theater);
    }

    @Test
    public void screensRotatedOrLeftWhileLoadingShowTheirItemOnce() throws Exception {
        Object[][] screens = {
                {EventsCategoriesActivity.class, new Intent(), "Eventos", "[Categorías, Cines]"},
                {EventActivity.class, new Intent().putExtra("selectedEvent", 101), "Festival de Jazz", "[Información, Fotos, Ubicación]"},
                {MovieActivity.class, new Intent().putExtra("selectedOffice", 11), "La Gran Aventura", "[Información, Tráiler, Fotos]"},
                {TerminalActivity.class, new Intent().putExtra("selectedTerminal", 1), "Terminal Coca Cola", "[Información, Fotos, Ubicación]"},
                {ServiceActivity.class, new Intent().putExtra("selectedService", 1), "San José - Puntarenas", "[Información, Fotos, Paradas]"},
                {OfficeActivity.class, new Intent().putExtra("selectedOffice", 1).putExtra("officeProvince", 1), "Oficina Central", "[Información, Ubicación]"},
        };
        for (Object[] screen : screens) {
            for (boolean rotated : new boolean[]{true, false}) {
                // Loads wait until the screen is rotated, or left with its state saved, then end
                List<Runnable> loads = new ArrayList<>();
                // overrideExecutor makes each AsyncTask hand its work to loads instead of running
                // it, so no load ends until the loop below runs them.
                ShadowPausedAsyncTask.overrideExecutor(loads::add);
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity((Class<? extends Activity>) screen[0], (Intent) screen[1]).setup();
                // Rotated screens are recreated before any load runs; the others are paused,
                // stopped and have their state saved, as when the user leaves.
                if (rotated) controller.recreate();
                else controller.pause().stop().saveInstanceState(new Bundle());
                // Loads of both the first instance and any recreated one run now, late. Comparing
                // the tab list as a string would show a duplicate tab if a late load added its
                // tabs a second time.
                for (Runnable load : loads) load.run();
                waitLoaded(controller.get());
                // A left screen is brought back only after its loads have ended.
                if (!rotated) controller.restart().resume();
                assertEquals(screen[2], title(controller.get()));
                assertEquals(screen[3], tabs(controller.get()).toString());
            }
        }
    }

    /** The theater's showtimes tab, saved with the screen, shows its showtimes again. */
    private static void selectTheaterShowtimesAgain(MovieTheater pTheater) throws Exception {
        // The stub runs first so the showtimes load normally, and is stopped before recreation so
        // the rebuilt screen can only use what it saved.
        KolbiMasServerStub.ensureRunning();
        ActivityController<ShowtimesActivity> controller = Robolectric.buildActivity(ShowtimesActivity.class,
                new Intent().putExtra(ShowtimesActivity.SELECTED_THEATER, pTheater)).setup();
        waitLoaded(controller.get());
        // All texts under the main content view are kept as the list the recreated screen must
        // show again.
        List<String> showtimes = texts(controller.get().findViewById(R.id.main_content));
        assertTrue(showtimes.contains("Noche de Misterio"));
        KolbiMasServerStub.stopRunning();
        controller.recreate();
        waitFor(() -> true);
        layout(controller.get());
        assertNull(errorText(controller.get()));
        assertEquals(showtimes, texts(controller.get().findViewById(R.id.main_content)));
    }
}
