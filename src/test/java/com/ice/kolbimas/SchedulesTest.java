/*
 * Drives the schedule screens under Robolectric against the server stub's data, one test per flow:
 * the menu buttons and the ad, the flights page, terminal search, terminal and service details,
 * schedule times, train and ferry stops, and offices. Each test opens a screen through the base
 * class helpers and waits for its background load. It then checks visible texts, tab labels and
 * the extras of the intent the screen tried to start. getNextStartedActivity takes the started
 * intent off Robolectric's queue, so each click is followed by exactly one read, and a null read
 * proves a tap started nothing. Some tests replace the served data with serve before opening a
 * screen.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.Schedule;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.ui.activities.FlightsActivity;
import com.ice.kolbimas.ui.activities.OfficeActivity;
import com.ice.kolbimas.ui.activities.OfficeLocationSelectionActivity;
import com.ice.kolbimas.ui.activities.OfficeSelectionActivity;
import com.ice.kolbimas.ui.activities.ScheduleActivity;
import com.ice.kolbimas.ui.activities.SchedulesMenuActivity;
import com.ice.kolbimas.ui.activities.ServiceActivity;
import com.ice.kolbimas.ui.activities.TerminalActivity;
import com.ice.kolbimas.ui.activities.TerminalSearchActivity;
import com.ice.kolbimas.ui.activities.TrainFerryActivity;
import com.ice.kolbimas.ui.activities.TrainFerrySelectionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 7 to 16: schedules menu, terminals, services, schedule times, trains and ferry, offices,
 * flights.
 */
public class SchedulesTest extends KolbimasTestCase {

    /**
     * Opens the menu with a plain MAIN intent, since the menu reads no extras in these tests.
     */
    private static SchedulesMenuActivity openMenu() {
        return open(SchedulesMenuActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void schedulesMenuButtonsOpenEachScheduleAndTheAdShows() throws Exception {
        SchedulesMenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_buses).performClick();
        assertEquals(TerminalSearchActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The trains and ferry buttons both start TrainFerrySelectionActivity and differ only in
        // the trainORferry extra: 2 for trains and 3 for ferry.
        menu.findViewById(R.id.btn_trains).performClick();
        assertEquals(2, shadowOf(menu).getNextStartedActivity().getIntExtra("trainORferry", 0));
        menu.findViewById(R.id.btn_ferry).performClick();
        Intent ferry = shadowOf(menu).getNextStartedActivity();
        assertEquals(TrainFerrySelectionActivity.class.getName(), ferry.getComponent().getClassName());
        assertEquals(3, ferry.getIntExtra("trainORferry", 0));
        menu.findViewById(R.id.btn_offices).performClick();
        assertEquals(OfficeSelectionActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // The ad arrives from a background load, so the test waits until it is visible before
        // tapping it; the tap starts an intent whose data is the ad's target.
        ImageView ad = (ImageView) menu.findViewById(R.id.img_ad);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        assertEquals("http://www.anuncio.example.com/promo", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void flightsButtonOpensTheFlightsPage() {
        SchedulesMenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_flights).performClick();
        FlightsActivity flights = openNext(menu, FlightsActivity.class);
        assertEquals("Vuelos", title(flights));
        // The page view is found by type anywhere in the window, and it must have last loaded the
        // flights_url string resource.
        WebView page = find(flights.getWindow().getDecorView(), WebView.class);
        assertEquals(flights.getString(R.string.flights_url), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void terminalSearchStartsAtThreeCharactersAndOpensTheTerminal() throws Exception {
        SchedulesMenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_buses).performClick();
        TerminalSearchActivity search = openNext(menu, TerminalSearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.txt_terminal_search);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.lv_termials_results);
        View info = search.findViewById(R.id.tv_search_info);

        // Two characters are below the search threshold. The pause lets any queued search run
        // first, so the empty list and hidden info text show that a short query is neither
        // searched nor reported as not found.
        field.setText("te");
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, info.getVisibility());

        // Matching ignores case, so the upper-case query finds both terminals; tapping row index 1
        // starts an intent carrying terminal id 2.
        field.setText("TERMINAL");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        layout(search);
        assertEquals(Arrays.asList("Terminal Coca Cola", "Terminal Atlántico Norte"), rows(results));
        tapRow(results, 1);
        assertEquals(2, shadowOf(search).getNextStartedActivity().getIntExtra("selectedTerminal", 0));

        // A lower-case query with its accent narrows the list to one row, so a new query replaces
        // the earlier results instead of adding to them.
        field.setText("atlántico");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        layout(search);
        assertEquals(Arrays.asList("Terminal Atlántico Norte"), rows(results));

        // With no match, the info text becomes visible with the not-found message, rather than the
        // screen showing only an empty list.
        field.setText("zzz");
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("No se encontraron terminales", ((android.widget.TextView) info).getText().toString());
    }

    @Test
    public void terminalShowsItsInformationServicesPhotosAndPlaces() throws Exception {
        // Terminal 1 has photos and gets three tabs; terminal 2 below has none, and its Fotos tab
        // is left out entirely instead of being shown empty.
        TerminalActivity terminal = open(TerminalActivity.class, new Intent().putExtra("selectedTerminal", 1));
        waitLoaded(terminal);
        assertEquals("Terminal Coca Cola", title(terminal));
        assertEquals(Arrays.asList("Información", "Fotos", "Ubicación"), tabs(terminal));
        assertEquals(Arrays.asList("Horario", "5:00 am a 10:00 pm", "Correo", "info@terminal.example.com"),
                texts(terminal.findViewById(R.id.ll_terminal_info)));
        // Each service row opens a service; row index 1 carries service id 2.
        ViewGroup services = (ViewGroup) terminal.findViewById(R.id.ll_services);
        assertEquals(Arrays.asList("San José - Puntarenas", "San José - Limón"), texts(services));
        services.getChildAt(1).performClick();
        assertEquals(2, shadowOf(terminal).getNextStartedActivity().getIntExtra("selectedService", 0));
        // Tab index 2 is the location tab: for each place it lists the name, the address and a
        // maps button.
        selectTab(terminal, 2);
        assertEquals(Arrays.asList("Terminal Coca Cola", "Avenida 1, calle 16", "Abrir en mapas"),
                texts(terminal.findViewById(android.R.id.content)));

        TerminalActivity noPhotos = open(TerminalActivity.class, new Intent().putExtra("selectedTerminal", 2));
        waitLoaded(noPhotos);
        assertEquals(Arrays.asList("Información", "Ubicación"), tabs(noPhotos));
    }

    @Test
    public void serviceShowsItsSchedulesPhotosAndStops() throws Exception {
        ServiceActivity service = open(ServiceActivity.class, new Intent().putExtra("selectedService", 1));
        waitLoaded(service);
        assertEquals("San José - Puntarenas", title(service));
        assertEquals(Arrays.asList("Información", "Fotos", "Paradas"), tabs(service));
        assertEquals(Arrays.asList("Tarifa", "3000 colones"), texts(service.findViewById(R.id.ll_service_info)));
        ViewGroup schedules = (ViewGroup) service.findViewById(R.id.ll_schedules);
        assertEquals(Arrays.asList("Lunes a viernes", "Fines de semana"), texts(schedules));
        // Opening a schedule passes three extras: the schedule id, the service id, and serviceType
        // 1 for a bus service. These are the same three the schedule test below gives
        // ScheduleActivity.
        schedules.getChildAt(1).performClick();
        Intent times = shadowOf(service).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), times.getComponent().getClassName());
        assertEquals(2, times.getIntExtra("selectedSchedule", 0));
        assertEquals(1, times.getIntExtra("selectedService", 0));
        assertEquals(1, times.getIntExtra("serviceType", 0));
        // The Paradas tab lists each stop's name, its description and a maps button, in served
        // order.
        selectTab(service, 2);
        assertEquals(Arrays.asList("Esparza", "Parada central", "Abrir en mapas", "Puntarenas", "Paseo de los Turistas",
                "Abrir en mapas"), texts(service.findViewById(android.R.id.content)));
    }

    @Test
    public void scheduleTimesLeaveOutEmptyTimes() throws Exception {
        // The list holds one text per filled-in time, so a missing departure or arrival yields no
        // row rather than a blank one.
        Intent intent = new Intent().putExtra("selectedService", 1).putExtra("selectedSchedule", 1).putExtra("serviceType", 1);
        ScheduleActivity schedule = open(ScheduleActivity.class, intent);
        waitLoaded(schedule);
        assertEquals(Arrays.asList("Salida: 6:00 am", "Llegada: 8:30 am", "Salida: 10:00 am"),
                rows((RecyclerView) schedule.findViewById(R.id.lv_schedules)));
        // A schedule holding its times is stored whole, as its service is
        Schedule weekdays = new Schedule(1, "Lunes a viernes");
        // Writing to an in-memory object stream throws NotSerializableException unless Schedule
        // and every object in its times list are Serializable; the written bytes are discarded.
        weekdays.setTimes(TerminalsImplementor.getInstance().getScheduleTimes(1, 1, 1));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(weekdays);

        // A timetable long enough to scroll: each reused row shows only its own times
        JSONObject data = shippedData();
        // Forty rows for type 1, id 1, category 1. Salida is i:30 for even i and "0" for odd i.
        // Llegada is empty when i is a multiple of 3 and i:45 otherwise. So row 3 has no time at
        // all, row 4 shows 4:30 and 4:45, and row 6 shows only 6:30; both "0" and "" count as
        // empty.
        JSONArray times = new JSONArray();
        for (int i = 0; i < 40; i++) {
            times.put(new JSONObject().put("Tipo", 1).put("Id", 1).put("IdCategoria", 1)
                    .put("Salida", i % 2 == 0 ? i + ":30" : "0").put("Llegada", i % 3 == 0 ? "" : i + ":45"));
        }
        // Putting the new horarios array into the shipped data and serving it makes the next
        // opened schedule screen show these forty rows.
        serve(data.put("horarios", times));
        ScheduleActivity longSchedule = open(ScheduleActivity.class, intent);
        waitLoaded(longSchedule);
        RecyclerView list = (RecyclerView) longSchedule.findViewById(R.id.lv_schedules);
        int lastSeen = -1;
        // The update clause scrolls only after each pass, so the first pass checks the rows shown
        // before any scroll; forty passes of 200 pixels each must reach the last row.
        for (int step = 0; step < 40; step++, list.scrollBy(0, 200)) {
            for (int c = 0; c < list.getChildCount(); c++) {
                // Rows are recycled while scrolling, so each visible child is matched to its
                // adapter position and compared with the texts that position alone should show. A
                // text left over from an earlier row would make the lists differ.
                int i = list.getChildAdapterPosition(list.getChildAt(c));
                List<String> expected = new ArrayList<>();
                if (i % 2 == 0) expected.add("Salida: " + i + ":30");
                if (i % 3 != 0) expected.add("Llegada: " + i + ":45");
                assertEquals(expected, rows(list.getChildAt(c)));
                lastSeen = Math.max(lastSeen, i);
            }
        }
        // Position 39 is the last of the forty rows, so this fails if scrolling never brought the
        // end into view.
        assertEquals(39, lastSeen);
    }

    @Test
    public void trainsListServicesAndTheirStopsAndOpenAStop() throws Exception {
        // With trainORferry 2, the screen lists the train services in a spinner and the stops of
        // the selected service in a list.
        TrainFerrySelectionActivity trains = open(TrainFerrySelectionActivity.class, new Intent().putExtra("trainORferry", 2));
        assertEquals("Trenes", title(trains));
        RecyclerView stops = (RecyclerView) trains.findViewById(R.id.lv_stops_list);
        Spinner services = (Spinner) trains.findViewById(R.id.spinner_train_ferry);
        // The spinner has no adapter until the services load; only after a layout pass are the
        // stops of the first service awaited.
        waitFor(() -> services.getAdapter() != null);
        layout(trains);
        waitFor(() -> stops.getAdapter().getItemCount() == 2);
        waitLoaded(trains);
        assertEquals("San José - Cartago", services.getAdapter().getItem(1).toString());
        assertEquals(Arrays.asList("Estación al Pacífico", "Estación Heredia"), rows(stops));
        // The tapped stop is passed as a serialized TrainFerryStop extra, together with the same
        // trainORferry value the list was opened with.
        tapRow(stops, 1);
        Intent stop = shadowOf(trains).getNextStartedActivity();
        assertEquals(TrainFerryActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals("Estación Heredia", ((TrainFerryStop) stop.getSerializableExtra("trainFerryStop")).getStopName());
        assertEquals(2, stop.getIntExtra("trainORferry", 0));

        // Choosing spinner item 1 replaces the stop list with that service's single stop.
        services.setSelection(1);
        layout(trains);
        waitFor(() -> stops.getAdapter().getItemCount() == 1);
        waitLoaded(trains);
        assertEquals(Arrays.asList("Estación Cartago"), rows(stops));

        // The same screen opened with value 3 is titled for ferries.
        TrainFerrySelectionActivity ferry = open(TrainFerrySelectionActivity.class, new Intent().putExtra("trainORferry", 3));
        assertEquals("Ferry", title(ferry));
    }

    /**
     * Opens the selection screen for pType (2 trains, 3 ferry), picks spinner position pService
     * and taps stop row pStop. It returns the stop screen once that screen has schedule rows and
     * has been laid out. Waiting for more than pStop rows makes sure the tap lands on a real row.
     */
    private static TrainFerryActivity openStop(int pType, int pService, int pStop) throws Exception {
        TrainFerrySelectionActivity selection = open(TrainFerrySelectionActivity.class, new Intent().putExtra("trainORferry", pType));
        Spinner services = (Spinner) selection.findViewById(R.id.spinner_train_ferry);
        RecyclerView stops = (RecyclerView) selection.findViewById(R.id.lv_stops_list);
        waitFor(() -> services.getAdapter() != null);
        services.setSelection(pService);
        layout(selection);
        waitFor(() -> stops.getAdapter().getItemCount() > pStop);
        waitLoaded(selection);
        tapRow(stops, pStop);
        TrainFerryActivity stop = openNext(selection, TrainFerryActivity.class);
        waitFor(() -> ((ViewGroup) stop.findViewById(R.id.ll_schedules)).getChildCount() > 0);
        layout(stop);
        return stop;
    }

    @Test
    public void stopShowsItsSchedulesPhotosAndPlace() throws Exception {
        TrainFerryActivity stop = openStop(2, 0, 0);
        assertEquals("Estación al Pacífico", title(stop));
        assertEquals(Arrays.asList("Información", "Fotos", "Ubicación"), tabs(stop));
        assertEquals(Arrays.asList("Tarifa", "500 colones"), texts(stop.findViewById(R.id.ll_stop_info)));
        ViewGroup schedules = (ViewGroup) stop.findViewById(R.id.ll_schedules);
        assertEquals(Arrays.asList("Lunes a viernes", "Fines de semana"), texts(schedules));
        // For a train stop, the schedule intent carries the stop's id, 311, in selectedService and
        // serviceType 2, so times are requested per stop rather than per service.
        schedules.getChildAt(0).performClick();
        Intent times = shadowOf(stop).getNextStartedActivity();
        assertEquals(311, times.getIntExtra("selectedService", 0));
        assertEquals(1, times.getIntExtra("selectedSchedule", 0));
        assertEquals(2, times.getIntExtra("serviceType", 0));
        // The stop's location tab shows only a maps button; the second stop of the first service
        // has no place, so its tab has no rows at all.
        selectTab(stop, 2);
        assertEquals(Collections.singletonList("Abrir en mapas"), rows(stop.findViewById(android.R.id.content)));

        TrainFerryActivity noPlace = openStop(2, 0, 1);
        selectTab(noPlace, 2);
        assertTrue(rows(noPlace.findViewById(android.R.id.content)).isEmpty());
    }

    @Test
    public void ferryStopTimesAreAskedByStop() throws Exception {
        // Ferry type 3, first service, stop row 1; tapping its first schedule opens a real
        // ScheduleActivity, which must show the times served for that stop.
        TrainFerryActivity stop = openStop(3, 0, 1);
        assertEquals("Muelle de Paquera", title(stop));
        ((ViewGroup) stop.findViewById(R.id.ll_schedules)).getChildAt(0).performClick();
        ScheduleActivity times = openNext(stop, ScheduleActivity.class);
        waitLoaded(times);
        assertEquals(Arrays.asList("Salida: 11:00 am", "Llegada: 12:10 pm"), rows((RecyclerView) times.findViewById(R.id.lv_schedules)));
    }

    @Test
    public void officesFilterAndOpenTheOfficeOrItsProvinces() throws Exception {
        SchedulesMenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_offices).performClick();
        OfficeSelectionActivity offices = openNext(menu, OfficeSelectionActivity.class);
        RecyclerView list = (RecyclerView) offices.findViewById(R.id.lv_offices);
        // Three offices arrive from a background load before the rows are laid out and read.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        layout(offices);
        assertEquals(Arrays.asList("Oficina Central", "Agencias Regionales", "Oficina en Construcción"), rows(list));

        // An office with a single province opens OfficeActivity directly, with the office id and
        // the province id as extras.
        tapRow(list, 0);
        Intent central = shadowOf(offices).getNextStartedActivity();
        assertEquals(OfficeActivity.class.getName(), central.getComponent().getClassName());
        assertEquals(1, central.getIntExtra("selectedOffice", 0));
        assertEquals(1, central.getIntExtra("officeProvince", 0));
        // Row 2 is an office that opens nothing; the null read proves no intent was started since
        // the previous read.
        tapRow(list, 2);
        assertNull(shadowOf(offices).getNextStartedActivity());

        // The query is matched ignoring case; false only sets the text without submitting it.
        searchView(offices).setQuery("REGION", false);
        // A row tapped while the filter runs opens the office it shows
        Thread.sleep(200);
        // The filter has not finished, so row 2 still shows the office that opens nothing, and the
        // tap must still start nothing.
        tapRow(list, 2);
        assertNull(shadowOf(offices).getNextStartedActivity());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(offices);
        assertEquals(Arrays.asList("Agencias Regionales"), rows(list));
        // An office spread over several provinces opens OfficeLocationSelectionActivity instead,
        // titled with the office name and listing its provinces.
        tapRow(list, 0);
        OfficeLocationSelectionActivity provinces = openNext(offices, OfficeLocationSelectionActivity.class);
        layout(provinces);
        assertEquals("Agencias Regionales", title(provinces));
        RecyclerView provinceList = (RecyclerView) provinces.findViewById(R.id.lv_locations);
        assertEquals(Arrays.asList("Alajuela", "Guanacaste"), rows(provinceList));
        // Province row 1 opens office 2 with province id 5, so the province extra is the
        // province's own id, not the row index.
        tapRow(provinceList, 1);
        Intent office = shadowOf(provinces).getNextStartedActivity();
        assertEquals(2, office.getIntExtra("selectedOffice", 0));
        assertEquals(5, office.getIntExtra("officeProvince", 0));
    }

    @Test
    public void officeShowsItsInformationImageAndPlaces() throws Exception {
        OfficeActivity office = open(OfficeActivity.class, new Intent().putExtra("selectedOffice", 1).putExtra("officeProvince", 1));
        waitLoaded(office);
        assertEquals("Oficina Central", title(office));
        assertEquals(Arrays.asList("Horario", "8:00 am a 5:00 pm", "Página", "www.oficinas.example.com"),
                texts(office.findViewById(R.id.ll_office_info)));
        ImageView image = (ImageView) office.findViewById(R.id.img_office);
        // The office image loads in the background, so the test waits for any drawable rather than
        // checking its content.
        waitFor(() -> image.getDrawable() != null);
        // Tab 1 is the location tab here: each place shows its name, an empty second text and a
        // maps button.
        selectTab(office, 1);
        assertEquals(Arrays.asList("Edificio central", "", "Abrir en mapas"), texts(office.findViewById(android.R.id.content)));

        // Office 2 in province 5 has no image, so its image view ends up GONE, and each of its two
        // agencies gets its own place entry.
        OfficeActivity noImage = open(OfficeActivity.class, new Intent().putExtra("selectedOffice", 2).putExtra("officeProvince", 5));
        waitLoaded(noImage);
        ImageView missing = (ImageView) noImage.findViewById(R.id.img_office);
        waitFor(() -> missing.getVisibility() == View.GONE);
        selectTab(noImage, 1);
        assertEquals(Arrays.asList("Agencia Liberia", "", "Abrir en mapas", "Agencia Nicoya", "", "Abrir en mapas"),
                texts(noImage.findViewById(android.R.id.content)));
    }
}
