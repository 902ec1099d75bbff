/*
 * Drives the events screens through Robolectric against the stub server's shipped data: the
 * categories home with its tabs, ad and search; the search results screen; a category's event list
 * with its province filter and top events; and a single event's tabs. Each test opens a screen
 * with an intent and waits on the main looper until loading ends. It then lays the window out so
 * recycler views create their rows, and reads texts or taps rows. Last, it checks the intent the
 * screen started next. One test stops the server partway through, and the base class's after-test
 * hook starts it again.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ice.kolbimas.stub.KolbiMasServerStub;
import com.ice.kolbimas.ui.activities.EventActivity;
import com.ice.kolbimas.ui.activities.EventsCategoriesActivity;
import com.ice.kolbimas.ui.activities.EventsListActivity;
import com.ice.kolbimas.ui.activities.EventsSearchResultsActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 1 to 4: events home, event search, events of a category, event.
 */
public class EventsTest extends KolbimasTestCase {

    /**
     * Opening with ACTION_MAIN mirrors the launcher. The wait holds until the action bar has tabs,
     * which the test takes as the sign that the screen is built. The layout call makes the
     * category rows exist before callers read or tap them.
     */
    private static EventsCategoriesActivity openHome() throws Exception {
        EventsCategoriesActivity home = open(EventsCategoriesActivity.class, new Intent(Intent.ACTION_MAIN));
        waitFor(() -> !tabs(home).isEmpty());
        layout(home);
        return home;
    }

    @Test
    public void eventsHomeListsCategoriesAndTheatersWithTheirImages() throws Exception {
        EventsCategoriesActivity home = openHome();
        assertEquals(Arrays.asList("Categorías", "Cines"), tabs(home));
        RecyclerView categories = (RecyclerView) home.findViewById(R.id.lv_categories);
        // The rows are read in order, so the expected list also checks the order the screen keeps
        // from the shipped data.
        assertEquals(Arrays.asList("Conciertos", "Teatro"), texts(categories));
        ImageView icon = (ImageView) categories.getChildAt(1).findViewById(R.id.img_icon);
        // Images load in the background, so the test polls until the second row's icon has a
        // drawable instead of reading it once.
        waitFor(() -> icon.getDrawable() != null);

        // The search menu item is read from the private field by reflection, because the test
        // needs the same item the screen toggles when tabs change.
        MenuItem search = ReflectionHelpers.getField(home, "_searchItem");
        // Switching to the second tab must hide the search item, and switching back must show it
        // again. The theaters list is checked only after the switch, because its rows are made by
        // the layout in selectTab.
        selectTab(home, 1);
        assertFalse(search.isVisible());
        RecyclerView theaters = (RecyclerView) home.findViewById(R.id.lv_theaters);
        assertEquals(Arrays.asList("Cine Central", "Cine del Valle"), texts(theaters));
        ImageView logo = (ImageView) theaters.getChildAt(0).findViewById(R.id.img_icon);
        waitFor(() -> logo.getDrawable() != null);
        selectTab(home, 0);
        assertTrue(search.isVisible());

        ImageView ad = (ImageView) home.findViewById(R.id.img_ad);
        // The ad shows only once its image has loaded, so the wait checks both visibility and
        // drawable before the tap.
        waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
        ad.performClick();
        assertEquals("http://www.anuncio.example.com/promo", shadowOf(home).getNextStartedActivity().getDataString());
        // Advancing the paused main looper by the ad duration read from resources fires the
        // screen's delayed hide. With a shorter advance the ad would still be visible and the next
        // assertion would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(home.getResources().getInteger(R.integer.ad_home_duration)));
        assertEquals(View.GONE, ad.getVisibility());

        ((SearchView) search.getActionView()).setQuery("jazz", true);
        // Submitting the query on the home screen does not search there; it starts the results
        // screen with the query as an extra.
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(EventsSearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("jazz", results.getStringExtra(EventsSearchResultsActivity.QUERY));
    }

    @Test
    public void eventSearchListsMatchesAndTellsWhenThereAreNone() throws Exception {
        // The query differs in case from the event name and covers only part of it, yet the
        // expected result is exactly that one event.
        EventsSearchResultsActivity screen = open(EventsSearchResultsActivity.class,
                new Intent().putExtra(EventsSearchResultsActivity.QUERY, "FESTIVAL de"));
        waitLoaded(screen);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lv_results);
        assertEquals(Arrays.asList("Festival de Jazz"), texts(list));
        View noResults = screen.findViewById(R.id.tv_search_event_no_results);
        // While there are matches the no-results label stays gone. It becomes visible only in the
        // last search below, where the list is empty.
        assertEquals(View.GONE, noResults.getVisibility());

        tapRow(list, 0);
        Intent event = shadowOf(screen).getNextStartedActivity();
        // A tapped row starts the event screen with the event's id under the key selectedEvent.
        // 101 is the same id the event test below opens.
        assertEquals(101, event.getIntExtra("selectedEvent", 0));

        // A new query typed into the same screen reloads the same list view in place, so the list
        // reference taken earlier stays valid.
        searchView(screen).setQuery("sinfónica", true);
        waitLoaded(screen);
        assertEquals(Arrays.asList("Orquesta Sinfónica"), texts(list));

        searchView(screen).setQuery("no existe", true);
        waitLoaded(screen);
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertTrue(texts(list).isEmpty());
    }

    @Test
    public void categoryListsEventsByProvinceAndItsTopEvents() throws Exception {
        EventsCategoriesActivity home = openHome();
        // Tapping the first category starts the category screen. openNext builds it from the exact
        // intent the home sent, so the title checks what the home passed along.
        tapRow((RecyclerView) home.findViewById(R.id.lv_categories), 0);
        EventsListActivity category = openNext(home, EventsListActivity.class);
        assertEquals("Conciertos", title(category));
        waitLoaded(category);
        RecyclerView events = (RecyclerView) category.findViewById(R.id.lv_events_list);
        assertEquals(Arrays.asList("Festival de Jazz", "Orquesta Sinfónica"), texts(events));

        Spinner provinces = (Spinner) category.findViewById(R.id.spinner_provinces);
        // Selecting a province reloads the list. The wait lays the screen out again on each round,
        // because the new rows appear only after layout.
        provinces.setSelection(1);
        waitFor(() -> {
            layout(category);
            return texts(events).equals(Arrays.asList("Rock en Alajuela"));
        });
        // After a reload that fails, a tap opens the event that still shows
        KolbiMasServerStub.stopRunning();
        // With the server stopped, choosing the next province fails and the wait is for the error
        // text. The tap afterwards checks that the rows from the previous load stay tappable and
        // still open event 103.
        provinces.setSelection(2);
        waitFor(() -> errorText(category) != null);
        tapRow(events, 0);
        assertEquals(103, shadowOf(category).getNextStartedActivity().getIntExtra("selectedEvent", 0));
        // The server is started again before the next selection, so the province with no events
        // loads successfully and shows the empty label rather than the error.
        KolbiMasServerStub.ensureRunning();
        provinces.setSelection(3);
        View noEvents = category.findViewById(R.id.tv_no_events);
        waitFor(() -> {
            layout(category);
            return noEvents.getVisibility() == View.VISIBLE;
        });
        assertTrue(texts(events).isEmpty());

        // The second tab holds the category's top events, a separate list from the province list.
        selectTab(category, 1);
        RecyclerView tops = (RecyclerView) category.findViewById(R.id.lv_top_events_list);
        assertEquals(Arrays.asList("Festival de Jazz"), texts(tops));
        tapRow(tops, 0);
        assertEquals(101, shadowOf(category).getNextStartedActivity().getIntExtra("selectedEvent", 0));
    }

    @Test
    public void eventShowsStyledInformationPhotosAndPlaces() throws Exception {
        // The event screen needs only the id extra. In the shipped data, 101 has photos and a
        // location, while 102 below has no photos.
        EventActivity event = open(EventActivity.class, new Intent().putExtra("selectedEvent", 101));
        waitLoaded(event);
        assertEquals("Festival de Jazz", title(event));
        // Tabs are built from the loaded event, so their labels are checked only after waitLoaded.
        assertEquals(Arrays.asList("Información", "Fotos", "Ubicación"), tabs(event));
        // Each information row contributes its title and then its detail, which is why titles and
        // details alternate in the expected list.
        List<String> info = texts(event.findViewById(R.id.ll_event_information));
        assertEquals(Arrays.asList("Fecha", "Sábado 20 de febrero", "Sitio web", "www.jazz.example.com",
                "Contacto", "boletos@jazz.example.com"), info);

        TextView boldTitle = (TextView) ((android.view.ViewGroup) event.findViewById(R.id.ll_event_information))
                .getChildAt(0).findViewById(R.id.tv_title);
        TextView italicDetail = (TextView) ((android.view.ViewGroup) event.findViewById(R.id.ll_event_information))
                .getChildAt(0).findViewById(R.id.tv_detail);
        // The Robolectric shadow of a typeface exposes the asset path it was created from. So
        // these checks confirm the first row's title uses the bold face and its detail the italic
        // face.
        assertEquals("fonts/BryantPro-Bold.otf", shadowOf(boldTitle.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/BryantPro-RegularItalic.otf", shadowOf(italicDetail.getTypeface()).getFontDescription().getFamilyName());

        android.view.ViewGroup rows = (android.view.ViewGroup) event.findViewById(R.id.ll_event_information);
        // The first row is stacked vertically and the second is laid out side by side, which shows
        // the orientation comes from the data for each row.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) rows.getChildAt(0)).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) rows.getChildAt(1)).getOrientation());

        View web = ((android.view.ViewGroup) event.findViewById(R.id.ll_event_information)).getChildAt(1);
        // Tapping the website detail starts a view intent. The test expects an http scheme in
        // front of the bare host shown in the row.
        web.findViewById(R.id.tv_detail).performClick();
        Intent browser = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.jazz.example.com", browser.getDataString());
        View mail = ((android.view.ViewGroup) event.findViewById(R.id.ll_event_information)).getChildAt(2);
        // Tapping the contact detail starts a mailto intent with the event name as its subject.
        mail.findViewById(R.id.tv_detail).performClick();
        Intent email = shadowOf(event).getNextStartedActivity();
        assertEquals("mailto:boletos@jazz.example.com", email.getDataString());
        assertEquals("Festival de Jazz", email.getStringExtra(Intent.EXTRA_SUBJECT));

        selectTab(event, 1);
        ImageView photo = (ImageView) event.findViewById(R.id.img_detail);
        // The photo tab loads its image in the background, so the test polls for the drawable.
        waitFor(() -> photo.getDrawable() != null);
        selectTab(event, 2);
        // Only the first three texts under the content are compared, so any views after them on
        // the location tab do not affect the result.
        assertEquals(Arrays.asList("Teatro Nacional", "Avenida 2, San José", "Abrir en mapas"),
                texts(event.findViewById(android.R.id.content)).subList(0, 3));

        EventActivity noPhotos = open(EventActivity.class, new Intent().putExtra("selectedEvent", 102));
        waitLoaded(noPhotos);
        // When there are no photos the screen leaves out the photos tab instead of showing it
        // empty.
        assertEquals(Arrays.asList("Información", "Ubicación"), tabs(noPhotos));
    }
}
