/*
 * Robolectric tests that call the survey, report, TV, train, office, GPS, image and helper classes
 * directly against the server run by KolbiMasServerStub. They assert on return values, on what the
 * server recorded and on the views the classes fill. Tests that stop the server start it again in
 * finally, and the survey test restores the changed data with serve(shippedData()), so later tests
 * find the server as they expect.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.common.Constants;
import com.ice.kolbimas.common.Gps;
import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.entities.ChannelPack;
import com.ice.kolbimas.entities.Channel;
import com.ice.kolbimas.entities.IKolbiItemWithThumbnailFromBD;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.entities.MovieTheater;
import com.ice.kolbimas.entities.Province;
import com.ice.kolbimas.entities.ReportType;
import com.ice.kolbimas.entities.Survey;
import com.ice.kolbimas.entities.SurveyQuestion;
import com.ice.kolbimas.entities.Train;
import com.ice.kolbimas.implementor.OfficeImplementor;
import com.ice.kolbimas.implementor.SurveysImplementor;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.service.RestHelper;
import com.ice.kolbimas.stub.KolbiMasServerStub;
import com.ice.kolbimas.ui.adapter.ItemWithThumbnailAdapter;
import com.ice.kolbimas.ui.adapter.ItemWithThumbnailBDAdapter;
import com.ice.kolbimas.ui.adapter.ShowtimeAdapter;
import com.ice.kolbimas.ui.adapter.TheaterAdapter;
import com.ice.kolbimas.ui.utils.BitmapSerializable;
import com.ice.kolbimas.ui.utils.KolbiTextView;
import com.ice.kolbimas.ui.utils.KolbimasImagesDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Jobs 18 to 21: the calls with no screen, as their own code is written to be called.
 */
public class CallsTest extends KolbimasTestCase {

    /**
     * One shared JSONHelper, used both to parse replies and to build request bodies.
     */
    private static final JSONHelper JSON = JSONHelper.getInstance();

    @Test
    public void surveysAreKeptPendingAnsweredAndSent() throws Exception {
        SurveysImplementor surveys = SurveysImplementor.getInstance();
        surveys.updateSurveys();
        // Called twice to show that a repeated update doesn't duplicate surveys: the count stays
        // 2.
        surveys.updateSurveys();
        assertEquals(2, surveys.getPendingSurveysCount());
        List<Survey> pending = surveys.getPendingSurveys();
        assertEquals("Satisfacción con el servicio", pending.get(0).getName());
        assertEquals("Cobertura", pending.get(1).getName());

        Survey survey = pending.get(0);
        // Loads the questions into the survey object itself; its two questions are then read from
        // it.
        surveys.getSurveyQuestions(survey);
        assertEquals(2, survey.getQuestions().size());
        SurveyQuestion first = survey.getFirstQuestion();
        assertEquals("¿Cómo califica el servicio?", first.getQuestion());
        // The second option of the first question leads to question 11, which is answered too, so
        // the chosen path through the survey is complete.
        assertEquals(11, first.getOptions().get(1).getNextQuestion());
        first.selectOption(first.getOptions().get(1));
        survey.getQuestions().get(11).selectOption(survey.getQuestions().get(11).getOptions().get(0));

        // A phone that isn't a number makes sendSurvey return false.
        assertFalse(surveys.sendSurvey(survey, "no es un número"));
        // A survey the server refuses stays pending
        serve(shippedData().put("encuestas", new JSONArray()));
        assertFalse(surveys.sendSurvey(survey, "88887777"));
        assertEquals(2, surveys.getPendingSurveysCount());
        // The unchanged data is served again, so the same survey is now accepted.
        serve(shippedData());
        assertTrue(surveys.sendSurvey(survey, "88887777"));
        // The stub records each sent batch; the first holds three JSON objects, and its first
        // object carries the survey code and the phone as numbers.
        JSONArray sent = KolbiMasServerStub.ensureRunning().getSurveyAnswers().get(0);
        assertEquals(1, sent.getJSONObject(0).getInt("CodEncuesta"));
        assertEquals(88887777, sent.getJSONObject(0).getInt("NumTelefono"));
        assertEquals(3, sent.length());

        surveys.updateSurveys();
        // After the next update only the survey with id 2 remains pending; the sent survey with id
        // 1 is gone.
        assertEquals(1, surveys.getPendingSurveysCount());
        assertEquals(2, surveys.getPendingSurveys().get(0).getId());
        assertEquals("Cobertura", surveys.getPendingSurveys().get(0).getName());

        // A survey that is not pending leaves the list alone, whatever the server says
        Survey notPending = new Survey(1, "Satisfacción con el servicio");
        surveys.getSurveyQuestions(notPending);
        for (SurveyQuestion question : notPending.getQuestions().values()) question.selectOption(question.getOptions().get(0));
        assertTrue(surveys.sendSurvey(notPending, "88887777"));
        assertEquals(1, surveys.getPendingSurveysCount());

        // With the server stopped, sendSurvey returns false instead of throwing.
        KolbiMasServerStub.stopRunning();
        try {
            assertFalse(surveys.sendSurvey(surveys.getPendingSurveys().get(0), "88887777"));
        } finally {
            KolbiMasServerStub.ensureRunning();
        }
    }

    @Test
    public void optionsAndTheServerVerdict() throws Exception {
        // Checks single choice: selecting the second option deselects the first.
        SurveyQuestion question = new SurveyQuestion(1, "¿?");
        assertNull(question.getSelectedOption());
        question.addOption(1, "Sí", 0);
        question.addOption(2, "No", 0);
        question.selectOption(question.getOptions().get(0));
        question.selectOption(question.getOptions().get(1));
        assertEquals(2, question.getSelectedOption().getId());
        assertFalse(question.getOptions().get(0).isSelected());

        // Only the exact upper-case value counts as approval; the lower-case one gives false, and
        // a reply without the key throws JSONException.
        assertTrue(JSON.parseServerSendResponse("{\"Resultado\":\"APROBADO\"}"));
        assertFalse(JSON.parseServerSendResponse("{\"Resultado\":\"aprobado\"}"));
        try {
            JSON.parseServerSendResponse("{}");
            org.junit.Assert.fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void reportsMobileTvTrainsAndOfficeProvinces() throws Exception {
        // Builds a report body with incident type 2 and sends it through RestHelper.PUT; the
        // stub's most recent report must keep the type as the string "2" together with the
        // description.
        String report = JSON.getJSONForReport("88887777", 2, 1, "16/12/2026", "9.93", "-84.08", "Sin señal en la casa");
        String reply = RestHelper.getInstance().PUT(KolbiMasService.getInstance().getSendReportUrl(), report);
        assertTrue(JSON.parseServerSendResponse(reply));
        List<JSONObject> reports = KolbiMasServerStub.ensureRunning().getReports();
        JSONObject received = reports.get(reports.size() - 1);
        assertEquals("2", received.getString("CodTipoIncidente"));
        assertEquals("Sin señal en la casa", received.getString("Descripcion"));
        // The same report with type 9 gets a reply that parses to false.
        assertFalse(JSON.parseServerSendResponse(RestHelper.getInstance().PUT(KolbiMasService.getInstance().getSendReportUrl(),
                JSON.getJSONForReport("88887777", 9, 1, "16/12/2026", "9.93", "-84.08", "?"))));

        KolbiMasService service = KolbiMasService.getInstance();
        // Each TV list is fetched with RestHelper.GET and parsed by JSONHelper; a link pairs a
        // pack id with a channel id, here 1 with 7.
        List<ChannelPack> packs = JSON.getChannelsPacksFromJSON(RestHelper.getInstance().GET(service.getChannelPacksURL("uid-123")));
        assertEquals("Básico", packs.get(0).toString());
        List<Channel> channels = JSON.getChannelsFromJSON(RestHelper.getInstance().GET(service.getChannelsURL("uid-123")));
        assertEquals(1, channels.size());
        assertEquals("rtsp://tv.example.com/7", channels.get(0).getChannelURL());
        List<Integer[]> links = JSON.getPacksXChannelsFromJSON(RestHelper.getInstance().GET(service.getPacksXChannelsURL("uid-123")));
        assertEquals(1, (int) links.get(0)[0]);
        assertEquals(7, (int) links.get(0)[1]);
        assertEquals("88887777", JSON.getMobilePhoneNumber(RestHelper.getInstance().GET(service.getMobiletvAccessURL("uid-123"))));
        // An unknown user id gets an empty phone number rather than an exception.
        assertEquals("", JSON.getMobilePhoneNumber(RestHelper.getInstance().GET(service.getMobiletvAccessURL("otro"))));

        // Coordinates arrive as strings and are parsed to doubles; the direction code "I" maps to
        // LEFT_DIRECTION.
        List<Train> trains = JSON.getTrainsFromJSON("[{\"NumTren\":5,\"Latitud\":\"9.93\",\"Longitud\":\"-84.07\",\"Sentido\":\"I\"}]");
        assertEquals(5, trains.get(0).getNumber());
        assertEquals(9.93, trains.get(0).getLatitude(), 0);
        assertEquals(-84.07, trains.get(0).getLongitude(), 0);
        assertEquals(Constants.LEFT_DIRECTION, trains.get(0).getDirection());

        // Read through OfficeImplementor; the first province is checked by name and the second by
        // id.
        List<Province> provinces = OfficeImplementor.getInstance().getOfficeProvinces(2);
        assertEquals("Alajuela", provinces.get(0).getName());
        assertEquals(5, provinces.get(1).getProvinceId());
    }

    @Test
    public void gpsChecksTheProviderTheLastFixAndTheNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Gps gps = Gps.getInstance();

        // With the GPS provider off, revisarGPS returns the location manager, and a cancelled
        // settings result gives false and shows the passed text as a toast.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertSame(manager, gps.revisarGPS(activity, null));
        assertFalse(gps.revisarActivityResult(Constants.SET_GPS, Activity.RESULT_CANCELED, null, activity, manager, "Encienda el GPS"));
        assertEquals("Encienda el GPS", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the provider on, revisarGPS returns null and registers the Gps instance for
        // location updates.
        assertNull(gps.revisarGPS(activity, null));
        assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().contains(gps));
        // Without a last known fix there is no location; once a fix with latitude 9.93 is set,
        // that fix is returned.
        assertNull(gps.obtenerGeolocalizacion(manager, activity));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.93);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(9.93, gps.obtenerGeolocalizacion(manager, activity).getLatitude(), 0);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes internetCheck true, and no active network makes it
        // false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(gps.internetCheck(activity));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(gps.internetCheck(activity));
    }

    @Test
    public void downloadedImagesComeFromMemoryThenFromTheDiskCache() throws Exception {
        // The image URL is built from the server's base URL by swapping the services path for an
        // image path.
        String url = System.getProperty("kolbimas.base.url").replace("/WSKolbInf/services/", "/img/foto2.png");
        // A downloader of this test's application, whose disk cache is in this test's cache folder
        ReflectionHelpers.setStaticField(KolbimasImagesDownloader.class, "_instance", null);
        Context context = RuntimeEnvironment.getApplication();
        ImageView first = new ImageView(context);
        first.setId(R.id.img_icon);
        KolbimasImagesDownloader.getInstance().loadImage(url, first);
        waitFor(() -> first.getDrawable() != null);

        ImageView fromMemory = new ImageView(context);
        fromMemory.setId(R.id.img_icon);
        KolbimasImagesDownloader.getInstance().loadImage(url, fromMemory);
        // The same Bitmap object, with no wait, shows that the second load came from memory.
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) fromMemory.getDrawable()).getBitmap());

        File cache = new File(context.getExternalCacheDir(), "DrinkrsCache");
        // The first image's file, named by diskKey, must appear in the cache folder.
        waitFor(() -> new File(cache, diskKey(url)).exists());
        // The cache's journal keeps an entry for a new instance once a later edit writes it out
        String other = url.replace("foto2", "foto1");
        KolbimasImagesDownloader.getInstance().loadImage(other, new ImageView(context));
        waitFor(() -> new File(cache, diskKey(other)).exists());
        // A fresh downloader starts with an empty memory cache, and with the server stopped the
        // image can only come from disk.
        ReflectionHelpers.setStaticField(KolbimasImagesDownloader.class, "_instance", null);
        KolbiMasServerStub.stopRunning();
        try {
            ImageView fromDisk = new ImageView(context);
            fromDisk.setId(R.id.img_icon);
            KolbimasImagesDownloader.getInstance().loadImage(url, fromDisk);
            waitFor(() -> fromDisk.getDrawable() != null);
        } finally {
            KolbiMasServerStub.ensureRunning();
        }
    }

    @Test
    public void reusedRowsOfAnItemWithNoImageShowNoOtherImage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = System.getProperty("kolbimas.base.url").replace("/WSKolbInf/services/", "/img/poster.png");
        FrameLayout parent = new FrameLayout(context);
        // Each adapter gets an item with an image URL and one without (null or empty) and is bound
        // first to the item with the image.
        ItemWithThumbnailAdapter categories = new ItemWithThumbnailAdapter(new Category[]{new Category(1, "A", url), new Category(2, "B", null)});
        ItemWithThumbnailAdapter.ViewHolder category = categories.createViewHolder(parent, 0);
        TheaterAdapter theaters = new TheaterAdapter(new MovieTheater[]{new MovieTheater(1, "A", "", url), new MovieTheater(2, "B", "", "")});
        TheaterAdapter.ViewHolder theater = theaters.createViewHolder(parent, 0);
        ShowtimeAdapter showtimes = new ShowtimeAdapter(context, R.layout.list_item_showtime,
                new MovieShowtime[]{new MovieShowtime(1, "A", url, "1 pm"), new MovieShowtime(2, "B", "", "3 pm")});
        categories.bindViewHolder(category, 0);
        theaters.bindViewHolder(theater, 0);
        View showtime = showtimes.getView(0, null, parent);
        ImageView[] icons = {category.iconView, theater.image, (ImageView) showtime.findViewById(R.id.img_icon)};
        // All three images must have loaded before rebinding, so no late download can land after
        // the checks.
        waitFor(() -> icons[0].getDrawable() != null && icons[1].getDrawable() != null && icons[2].getDrawable() != null);

        // The same holders and row are rebound to the items without images, and each icon must end
        // up empty.
        categories.bindViewHolder(category, 1);
        theaters.bindViewHolder(theater, 1);
        showtimes.getView(1, showtime, parent);
        for (ImageView icon : icons) assertNull(icon.getDrawable());
    }

    @Test
    public void databaseThumbnailsBitmapsAndFonts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 20 by 10 PNG, compressed in memory, gives the thumbnail bytes of the first report
        // type; the second has none.
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        ItemWithThumbnailBDAdapter adapter = new ItemWithThumbnailBDAdapter(context, R.layout.list_item_with_thumbnail,
                new IKolbiItemWithThumbnailFromBD[]{new ReportType(1, "Sin señal", png.toByteArray()), new ReportType(2, "Otro", null)});
        View withThumbnail = adapter.getView(0, null, null);
        View without = adapter.getView(1, null, null);
        assertEquals("Sin señal", ((TextView) withThumbnail.findViewById(R.id.item_text)).getText().toString());
        assertEquals("Otro", ((TextView) without.findViewById(R.id.item_text)).getText().toString());
        ImageView thumbnail = (ImageView) withThumbnail.findViewById(R.id.img_icon);
        waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        Bitmap signal = ((BitmapDrawable) ((ImageView) without.findViewById(R.id.img_icon)).getDrawable()).getBitmap();
        // An item without bytes shows the signal drawable, which is checked through the resource
        // its bitmap was created from.
        assertEquals(R.drawable.signal, shadowOf(signal).getCreatedFromResId());
        // A reused row whose item has no image keeps the default one, not the image still loading
        View reused = adapter.getView(0, null, null);
        ImageView reusedIcon = (ImageView) adapter.getView(1, reused, null).findViewById(R.id.img_icon);
        // Gives a late load of the first item's thumbnail time to land before the check.
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(R.drawable.signal, shadowOf(((BitmapDrawable) reusedIcon.getDrawable()).getBitmap()).getCreatedFromResId());

        // BitmapSerializable survives Java serialization with its width, and a null bitmap stays
        // null.
        assertEquals(20, roundTrip(new BitmapSerializable(picture)).getBitmap().getWidth());
        assertNull(roundTrip(new BitmapSerializable(null)).getBitmap());

        KolbiTextView text = new KolbiTextView(context);
        String[] fonts = {"fonts/BryantPro-Bold.otf", "fonts/BryantPro-RegularItalic.otf", "fonts/BryantPro-Regular.otf"};
        int[] styles = {Typeface.BOLD, Typeface.ITALIC, Typeface.NORMAL};
        // Each style selects its own font asset: bold, italic, then normal.
        for (int i = 0; i < 3; i++) {
            text.setTypeface(null, styles[i]);
            assertEquals(fonts[i], shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    private static String diskKey(String pUrl) {
        // File name of a URL in the disk cache: its hashCode with the minus sign replaced by x,
        // plus ".0"; e.g. hash -123 gives "x123.0".
        return String.valueOf(pUrl.hashCode()).replace('-', 'x') + ".0";
    }

    /**
     * Writes the object to bytes and reads it back, as storing and restoring it would.
     */
    private static BitmapSerializable roundTrip(BitmapSerializable pBitmap) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(pBitmap);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (BitmapSerializable) in.readObject();
        }
    }
}
