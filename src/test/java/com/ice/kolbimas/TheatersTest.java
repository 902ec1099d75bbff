/*
 * Drives the theater screens through Robolectric and checks what they show for picked dates.
 * openTheater goes from the home screen's second tab to a theater's ShowtimesActivity, and
 * pickDate picks a date through its calendar menu and date dialog. movies then flattens the texts
 * of one showtimes list into name and time pairs. The last test builds MovieActivity directly from
 * an extra and checks its tabs, including after the activity is recreated. ShowtimesFragment keeps
 * the picked date in a static field, so each test first clears it. The expected names and times
 * are those of the data the app loads.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.ice.kolbimas.ui.activities.EventsCategoriesActivity;
import com.ice.kolbimas.ui.activities.MovieActivity;
import com.ice.kolbimas.ui.activities.ShowtimesActivity;
import com.ice.kolbimas.ui.fragments.ShowtimesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 5 and 6: a theater's showtimes by date, and a movie.
 */
public class TheatersTest extends KolbimasTestCase {

    @Before
    public void noDatePickedYet() {
        // The field is static, so a date picked in one test would outlive it; with null the screen
        // starts on today, which the first assertion of
        // theaterShowsTheShowtimesOfEachPickedDateInTwoLists relies on.
        ReflectionHelpers.setStaticField(ShowtimesFragment.class, "_selectedDate", null);
    }

    private static ShowtimesActivity openTheater(int pRow) throws Exception {
        EventsCategoriesActivity home = open(EventsCategoriesActivity.class, new Intent(Intent.ACTION_MAIN));
        // Tab 1 is only selected once the tabs exist, since the home screen builds them after it
        // loads.
        waitFor(() -> !tabs(home).isEmpty());
        selectTab(home, 1);
        tapRow((RecyclerView) home.findViewById(R.id.lv_theaters), pRow);
        ShowtimesActivity theater = openNext(home, ShowtimesActivity.class);
        waitLoaded(theater);
        return theater;
    }

    /** The next date after today that falls on pWeekday (Calendar.MONDAY...). */
    private static Calendar next(int pWeekday) {
        Calendar date = Calendar.getInstance();
        // The day is added before the check, so today is never returned: run on a Saturday,
        // next(Calendar.SATURDAY) gives the date seven days later, and any result lies one to
        // seven days ahead.
        do date.add(Calendar.DAY_OF_MONTH, 1); while (date.get(Calendar.DAY_OF_WEEK) != pWeekday);
        return date;
    }

    private static void pickDate(ShowtimesActivity pTheater, Calendar pDate) throws Exception {
        // Calls the menu handler the way the options menu would, which opens the date dialog that
        // the next lines fetch as the latest dialog.
        pTheater.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_item_calendar));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the month argument of updateDate, so it passes through
        // unchanged.
        picker.updateDate(pDate.get(Calendar.YEAR), pDate.get(Calendar.MONTH), pDate.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog reloads the showtimes for the new date, so the caller may read the
        // lists only after this wait.
        waitLoaded(pTheater);
    }

    private static List<String> movies(ShowtimesActivity pTheater, int pList) {
        ListView list = (ListView) pTheater.findViewById(pList);
        List<String> result = new ArrayList<>();
        // A list without an adapter gives an empty result instead of failing, which
        // aDateWithoutShowtimesSaysSo relies on for the second list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row gives all its texts in order, a movie name and then its time, so the result
            // alternates name and time.
            result.addAll(texts(row));
        }
        return result;
    }

    @Test
    public void theaterShowsTheShowtimesOfEachPickedDateInTwoLists() throws Exception {
        ShowtimesActivity theater = openTheater(0);
        SimpleDateFormat titleFormat = new SimpleDateFormat(theater.getString(R.string.showtimes_date_format), Locale.getDefault());
        assertEquals(titleFormat.format(Calendar.getInstance().getTime()), title(theater));

        Calendar saturday = next(Calendar.SATURDAY);
        pickDate(theater, saturday);
        assertEquals(titleFormat.format(saturday.getTime()), title(theater));
        assertEquals(Arrays.asList("La Gran Aventura", "3:00 pm", "Noche de Misterio", "5:30 pm"), movies(theater, R.id.lv_showtimes_a));
        assertEquals(Arrays.asList("La Gran Aventura", "8:00 pm"), movies(theater, R.id.lv_showtimes_b));

        ListView listA = (ListView) theater.findViewById(R.id.lv_showtimes_a);
        // Position 1 is the second row of list A, the "Noche de Misterio" row at 5:30 pm, and the
        // intent it starts must carry 12 as selectedOffice.
        listA.performItemClick(null, 1, 1);
        Intent movie = shadowOf(theater).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(12, movie.getIntExtra("selectedOffice", 0));

        selectTab(theater, 1);
        // On the theater's second tab, the third text is the label of the maps link.
        assertEquals("Abrir en mapas", texts(theater.findViewById(android.R.id.content)).get(2));
    }

    @Test
    public void aDateWithoutShowtimesSaysSo() throws Exception {
        ShowtimesActivity theater = openTheater(1);
        pickDate(theater, next(Calendar.MONDAY));
        assertEquals("No hay funciones para la fecha seleccionada", errorText(theater));
        // With no showtimes, the error text replaces the content, which is hidden.
        assertEquals(View.GONE, theater.findViewById(R.id.main_content).getVisibility());

        pickDate(theater, next(Calendar.SUNDAY));
        // Picking a date that has showtimes after one that had none must also clear the earlier
        // error.
        assertEquals(null, errorText(theater));
        assertEquals(Arrays.asList("Noche de Misterio", "7:00 pm"), movies(theater, R.id.lv_showtimes_a));
        assertTrue(movies(theater, R.id.lv_showtimes_b).isEmpty());
    }

    @Test
    public void movieShowsPosterStarsTrailerPhotosAndTheAd() throws Exception {
        // Starts the movie screen directly with 11 as selectedOffice, skipping the theater list;
        // setup takes the activity through create, start and resume.
        ActivityController<MovieActivity> controller = Robolectric.buildActivity(MovieActivity.class,
                new Intent().putExtra("selectedOffice", 11)).setup();
        MovieActivity movie = controller.get();
        waitLoaded(movie);
        assertEquals("La Gran Aventura", title(movie));
        assertEquals(Arrays.asList("Información", "Tráiler", "Fotos"), tabs(movie));
        assertEquals("La Gran Aventura", ((android.widget.TextView) movie.findViewById(R.id.movie_title)).getText().toString());
        assertTrue(((android.widget.TextView) movie.findViewById(R.id.movie_description)).getText().toString()
                .contains("Sinopsis: Un viaje por la selva."));
        ImageView poster = (ImageView) movie.findViewById(R.id.img_poster);
        waitFor(() -> poster.getDrawable() != null);
        int[] stars = {R.id.img_star_1, R.id.img_star_2, R.id.img_star_3, R.id.img_star_4, R.id.img_star_5};
        // The rating shows as three lit stars, one half star and one unlit star.
        int[] expected = {R.drawable.lirio_voto_encendido, R.drawable.lirio_voto_encendido, R.drawable.lirio_voto_encendido,
                R.drawable.lirio_voto_medio, R.drawable.lirio_voto_apagado};
        for (int i = 0; i < 5; i++) {
            Drawable star = ((ImageView) movie.findViewById(stars[i])).getDrawable();
            // Compares the resource id each star was created from, because the drawables
            // themselves cannot be compared.
            assertEquals(expected[i], shadowOf(star).getCreatedFromResId());
        }
        ImageView ad = (ImageView) movie.findViewById(R.id.img_ad);
        // The ad becomes visible only after it loads, so the test waits for it rather than
        // checking at once.
        waitFor(() -> ad.getVisibility() == View.VISIBLE);

        selectTab(movie, 1);
        assertTrue(texts(movie.findViewById(android.R.id.content)).contains("abcdefghijk"));
        // Turned on the trailer tab, the new screen cues the trailer again
        controller.recreate();
        MovieActivity recreated = controller.get();
        waitFor(() -> true);
        layout(recreated);
        assertTrue(texts(recreated.findViewById(android.R.id.content)).contains("abcdefghijk"));
        // The third tab holds the photos; the test passes once the first photo has loaded into
        // img_detail.
        selectTab(recreated, 2);
        ImageView photo = (ImageView) recreated.findViewById(R.id.img_detail);
        waitFor(() -> photo.getDrawable() != null);
    }
}
