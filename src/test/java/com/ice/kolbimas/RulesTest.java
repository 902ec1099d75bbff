/*
 * Checks the layers below the screens without opening any: request URLs built from their
 * arguments, the JSON helper's parsing of replies, the terminal search, trailer id extraction, and
 * the user message carried by each implementor's KolbimasException. Parsers get inline JSON.
 * Implementors call the stub server with ids absent from its data, or with the server stopped, so
 * each failure path runs. assertFails is the shared check that a call throws KolbimasException
 * with an exact user message.
 */
package com.ice.kolbimas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ice.kolbimas.entities.Category;
import com.ice.kolbimas.entities.Event;
import com.ice.kolbimas.entities.Information;
import com.ice.kolbimas.entities.MovieShowtime;
import com.ice.kolbimas.entities.Office;
import com.ice.kolbimas.entities.TrainFerryStop;
import com.ice.kolbimas.error.KolbimasException;
import com.ice.kolbimas.implementor.AdsImplementor;
import com.ice.kolbimas.implementor.EventsImplementor;
import com.ice.kolbimas.implementor.OfficeImplementor;
import com.ice.kolbimas.implementor.TerminalsImplementor;
import com.ice.kolbimas.implementor.TheatersImplementor;
import com.ice.kolbimas.implementor.TrainFerryImplementor;
import com.ice.kolbimas.service.JSONHelper;
import com.ice.kolbimas.service.KolbiMasService;
import com.ice.kolbimas.stub.KolbiMasServerStub;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The rules the screens rest on: the server's URL forms, the parsers of its replies, the trailer
 * id, and the error each implementor hands to the screens.
 */
public class RulesTest extends KolbimasTestCase {

    /**
     * The helper is a singleton; some parsers are instance methods and others are static.
     */
    private static final JSONHelper JSON = JSONHelper.getInstance();

    @Test
    public void urlsPutEachValueWhereTheServerReadsIt() throws Exception {
        KolbiMasService service = KolbiMasService.getInstance();
        // Expected URLs are built on the base held in the system property, so only the path after
        // it is checked.
        String base = System.getProperty("kolbimas.base.url");
        // The arguments appear reversed in the path: passing 4 then 1 gives the segments 1 then 4.
        // This checks that each value lands in the segment the server reads.
        assertEquals(base + "getInfo/SP09/1/4", service.getEventsInProvinceURL(4, 1));
        assertEquals(base + "getInfo/SP10/1/4", service.getEventsInProvinceAndTopsURL(4, 1));
        // Spaces in the search text are encoded as %20, and the text stays a single path segment.
        assertEquals(base + "getInfo/SP20/rock%20en%20vivo", service.searchEventsURL("rock en vivo"));
        // Here all three arguments keep their order in the path.
        assertEquals(base + "getInfo/SP6/7/3/2", service.getServiceScheduleTimesURL(7, 3, 2));
        assertEquals(base + "getInfo/SP8/5/2", service.getOfficeURL(5, 2));
        assertEquals(base + "getInfo/SP18/3/01-02-2027", service.getShowtimesURL(3, "01-02-2027"));
        // The FERRY constant is expected to produce the segment 3.
        assertEquals(base + "getInfo/SP7/3", service.getTrainFerryServicesURL(TrainFerryImplementor.FERRY));
        assertEquals(base + "getInfo/SP30/u1", service.getChannelsURL("u1"));
    }

    @Test
    public void informationStylesComeFromTheThreeCharacterCode() throws Exception {
        // Each Titulos entry carries a style code whose characters set, in order, the title style,
        // the orientation and the detail style.
        Event event = JSON.getEventFromJSON("{\"InfoActividad\":{\"Id\":1,\"Nombre\":\"E\",\"Titulos\":["
                + "{\"titulo\":\"a\",\"definicion\":\"b\",\"estilo\":\"1N2\"},"
                + "{\"titulo\":\"c\",\"definicion\":\"d\",\"estilo\":\"2V1\"},"
                + "{\"titulo\":\"e\",\"definicion\":\"f\",\"estilo\":\"0V\"}]},"
                + "\"ActividadImagenes\":[{\"Url\":\"http://h/foto uno.png\"}],\"ActividadMapa\":[]}");
        // By these rows, 1 gives bold and 2 gives italic in either position, while N gives
        // horizontal and V gives vertical. The two-character code 0V is expected to give regular
        // styles with horizontal orientation.
        int[][] expected = {
                {Information.STYLE_BOLD, Information.ORIENTATION_HORIZONTAL, Information.STYLE_ITALIC},
                {Information.STYLE_ITALIC, Information.ORIENTATION_VERTICAL, Information.STYLE_BOLD},
                {Information.STYLE_REGULAR, Information.ORIENTATION_HORIZONTAL, Information.STYLE_REGULAR}};
        for (int i = 0; i < 3; i++) {
            Information info = event.getInformation().get(i);
            assertEquals(expected[i][0], info.getTitleStyle());
            assertEquals(expected[i][1], info.getOrientation());
            assertEquals(expected[i][2], info.getDetailStyle());
        }
        // Image URLs from ActividadImagenes have their spaces encoded.
        assertEquals("http://h/foto%20uno.png", event.getImagesUrl().get(0));
    }

    @Test
    public void listParsersEscapeSpacesWhereTheyDoAndFailWholeOnAMissingKey() throws Exception {
        List<Category> categories = JSON.getCategoriesFromJSON("[{\"Id\":1,\"Nombre\":\"A\",\"catImagenUrl\":\"http://h/cat uno.png\"}]");
        // Category thumbnails have their spaces encoded, while the showtime logo URL below keeps
        // its space as received.
        assertEquals("http://h/cat%20uno.png", categories.get(0).getThumbnailUrl());
        List<MovieShowtime> showtimes = JSON.getShowtimesFromJSON(
                "[{\"CodFuncion\":1,\"Pelicula\":\"P\",\"LogoPelicula\":\"http://h/a b.png\",\"Horario\":\"1 pm\"}]");
        assertEquals("http://h/a b.png", showtimes.get(0).getImgUrl());

        // A missing key in any element fails the whole list rather than skipping that element,
        // with the categories message.
        assertFails(() -> JSON.getCategoriesFromJSON("[{\"Id\":1,\"Nombre\":\"A\",\"catImagenUrl\":\"u\"},{\"Id\":2,\"Nombre\":\"B\"}]"),
                "No se pudieron cargar las categorías de eventos.");
        assertFails(() -> JSON.getEventsFromJSON("[{\"Id\":1}]"), "No se pudieron cargar los eventos.");
        // A reply that holds only an empty Actividades array also fails, with the events message.
        assertFails(() -> JSON.splitEventsAndTops("{\"Actividades\":[]}"), "No se pudieron cargar los eventos.");
    }

    @Test
    public void scheduleRepliesReadTheirOwnKeys() throws Exception {
        // Terminals are read from Id and Nombre. A reply that uses IdTerminal and NombreTerminal
        // instead fails with the terminals message.
        assertEquals("T", JSONHelper.getTerminalsListFromJSON("[{\"Id\":4,\"Nombre\":\"T\"}]").get(0).getTerminalName());
        assertFails(() -> JSONHelper.getTerminalsListFromJSON("[{\"IdTerminal\":4,\"NombreTerminal\":\"T\"}]"),
                "No se pudieron buscar las terminales.");

        List<TrainFerryStop> stops = JSON.getTrainFerryStopsFromJSON("{\"InfoServicio\":{\"Titulos\":[]},"
                + "\"Imagenes\":[{\"Url\":\"http://h/f 1.png\"}],"
                + "\"Paradas\":[{\"IdParada\":1,\"Nombre\":\"A\",\"Latitud\":9.5,\"Longitud\":-84.5},{\"IdParada\":2,\"Nombre\":\"B\"}]}");
        // A stop with coordinates gets one location built from them. A stop without coordinates
        // gets an empty list instead of failing.
        assertEquals(9.5, stops.get(0).getLocations().get(0).getLatitude(), 0);
        assertEquals(-84.5, stops.get(0).getLocations().get(0).getLongitude(), 0);
        assertTrue(stops.get(1).getLocations().isEmpty());
        // The reply's images are at its top level, yet the second stop also carries that image
        // URL, with its space encoded.
        assertEquals("http://h/f%201.png", stops.get(1).getImagesUrls().get(0));

        List<Office> offices = JSON.getOfficesFromJSON("[{\"IdOficina\":1,\"Nombre\":\"O\",\"Provincias\":[1,7]},"
                + "{\"IdOficina\":2,\"Nombre\":\"P\",\"Provincias\":[]}]");
        // Province numbers are turned into named provinces. An empty Provinces array yields null
        // rather than an empty list.
        assertEquals("San José", offices.get(0).getProvinces().get(0).getName());
        assertEquals("Limón", offices.get(0).getProvinces().get(1).getName());
        assertNull(offices.get(1).getProvinces());

        Office office = JSON.getOfficeFromJSON("{\"InfoOficina\":{\"IdOficina\":1,\"Nombre\":\"O\",\"Titulos\":[]},"
                + "\"Imagenes\":[{\"Url\":\"http://h/a 1.png\"},{\"Url\":\"http://h/b.png\"}],"
                + "\"Georeferencia\":[{\"Latitud\":1,\"Longitud\":2,\"Nombre\":\"G\"}]}");
        // Only the first of several images becomes the office image URL, with its space encoded.
        assertEquals("http://h/a%201.png", office.getImageUrl());
        // A georeference that has no subtitle key gets an empty subtitle.
        assertEquals("", office.getLocation().get(0).getSubTitle());
    }

    @Test
    public void terminalSearchSendsItsWholeTextAsOneSegment() throws Exception {
        TerminalsImplementor terminals = TerminalsImplementor.getInstance();
        // A text containing a space is expected to match one terminal in the stub's data. A text
        // containing # is expected to give an empty list rather than an error.
        assertEquals(1, terminals.searchTerminals("coca cola").size());
        assertTrue(terminals.searchTerminals("cola#").isEmpty());
    }

    @Test
    public void trailerIdIsTheElevenCharactersAfterV() {
        TheatersImplementor theaters = TheatersImplementor.getInstance();
        // Only a URL with v= followed by at least eleven characters yields an id, and characters
        // beyond eleven are cut off. The short-link form, a shorter id and null all give null.
        assertEquals("abcdefghijk", theaters.getYoutubeVideoId("https://www.youtube.com/watch?v=abcdefghijkXYZ"));
        assertNull(theaters.getYoutubeVideoId("https://youtu.be/abcdefghijk"));
        assertNull(theaters.getYoutubeVideoId("https://www.youtube.com/watch?v=abc"));
        assertNull(theaters.getYoutubeVideoId(null));
    }

    @Test
    public void eachImplementorHandsTheScreenItsError() throws Exception {
        // This is the generic connection message, which several implementors pass on instead of a
        // message of their own.
        String http = "No se pudo conectar con el servidor. Intente de nuevo más tarde.";
        // Id 999 is absent from the served data, so these lookups fail. Event, movie, stop and
        // stop-schedule lookups give their own messages, while terminal, schedule-times and office
        // lookups pass on the connection message.
        assertFails(() -> EventsImplementor.getInstance().getEvent(999), "No se pudo cargar el evento.");
        assertFails(() -> TheatersImplementor.getInstance().getMovie(999), "No se pudo cargar la película.");
        assertFails(() -> TerminalsImplementor.getInstance().getTerminal(999), http);
        assertFails(() -> TerminalsImplementor.getInstance().getScheduleTimes(1, 1, 5), http);
        assertFails(() -> OfficeImplementor.getInstance().getOffice(1, 7), http);
        assertFails(() -> OfficeImplementor.getInstance().getOfficeProvinces(999), http);
        assertFails(() -> TrainFerryImplementor.getInstance().getStops(999), "No se pudieron cargar las paradas.");
        assertFails(() -> TrainFerryImplementor.getInstance().getStopSchedules(999), "No se pudieron cargar los horarios de la parada.");

        // With the server stopped, list loads fail. The finally block starts it again, so the rest
        // of the class has a server even when an assertion here fails.
        KolbiMasServerStub.stopRunning();
        try {
            assertFails(() -> OfficeImplementor.getInstance().getOffices(), "No se pudieron cargar las oficinas.");
            assertFails(() -> TrainFerryImplementor.getInstance().getServices(TrainFerryImplementor.TRAINS), http);
            assertFails(() -> TheatersImplementor.getInstance().getMovieTheaters(), "No se pudieron cargar los cines.");
            assertFails(() -> AdsImplementor.getInstance().getAd(), http);
        } finally {
            KolbiMasServerStub.ensureRunning();
        }
    }

    private static void assertFails(Callable<?> pCall, String pUserMessage) throws Exception {
        try {
            // A call that returns normally reaches fail. Any other exception type escapes and
            // fails the test, so only a KolbimasException with the exact message passes.
            pCall.call();
            fail("no error");
        } catch (KolbimasException ex) {
            assertEquals(pUserMessage, ex.getUserMessage());
        }
    }
}
