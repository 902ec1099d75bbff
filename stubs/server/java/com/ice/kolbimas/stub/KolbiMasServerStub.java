/*
 * Stand-in for the app's REST server, which can't be had: a small HTTP server that answers every
 * path that KolbiMasService builds, computing each reply from a data file (by default the shipped
 * kolbimas-stub-data.json, or the file named by the system property kolbimas.stub.data), and
 * serving the placeholder images that the replies point at.
 *
 * Run alone: java com.ice.kolbimas.stub.KolbiMasServerStub <port> [data file]
 */
package com.ice.kolbimas.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class KolbiMasServerStub {

    /** The app's base URL setting; the stand-in listens on its port and serves under its path. */
    public static final String BASE_URL_PROPERTY = "kolbimas.base.url";
    public static final String DATA_PROPERTY = "kolbimas.stub.data";
    private static final String DEFAULT_DATA = "/kolbimas-stub-data.json";
    private static final String DEFAULT_BASE_PATH = "/WSKolbInf/services/";
    private static final String IMAGES_PATH = "/img/";
    /** The encoding of the replies: Constants.DEFAULT_ENCODING, which the app reads them with. */
    private static final String ENCODING = "ISO-8859-1";
    private static final String APPROVED = "APROBADO";
    private static final String REJECTED = "RECHAZADO";

    private static KolbiMasServerStub _running;

    private final HttpServer _server;
    private final String _basePath;
    private final JSONObject _data;
    /** Bodies of the reports and survey answers that were sent, in order. */
    private final List<JSONObject> _reports = new ArrayList<>();
    private final List<JSONArray> _surveyAnswers = new ArrayList<>();

    public KolbiMasServerStub(int pPort, String pBasePath, JSONObject pData) throws IOException {
        _basePath = pBasePath;
        _data = pData;
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
        _server.createContext("/", this::handle);
        _server.start();
    }

    /**
     * Starts the stand-in at the address of the base URL setting, unless it already runs.
     */
    public static synchronized KolbiMasServerStub ensureRunning() throws IOException {
        if (_running == null) {
            URI baseUrl = URI.create(System.getProperty(BASE_URL_PROPERTY));
            _running = new KolbiMasServerStub(baseUrl.getPort(), baseUrl.getPath(), loadData());
        }
        return _running;
    }

    /**
     * Stops the stand-in; the next ensureRunning starts it again on the same address.
     */
    public static synchronized void stopRunning() {
        if (_running != null) {
            _running._server.stop(0);
            _running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty(DATA_PROPERTY, args[1]);
        }
        int port = Integer.parseInt(args[0]);
        new KolbiMasServerStub(port, DEFAULT_BASE_PATH, loadData());
        System.out.println("Serving http://127.0.0.1:" + port + DEFAULT_BASE_PATH);
    }

    public List<JSONObject> getReports() {
        return _reports;
    }

    public List<JSONArray> getSurveyAnswers() {
        return _surveyAnswers;
    }

    private static JSONObject loadData() throws IOException {
        String file = System.getProperty(DATA_PROPERTY);
        InputStream in = file == null ? KolbiMasServerStub.class.getResourceAsStream(DEFAULT_DATA)
                : new FileInputStream(file);
        try {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (JSONException ex) {
            throw new IOException("The data file does not parse", ex);
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange pExchange) throws IOException {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=" + ENCODING;
        // The request line arrives as ISO-8859-1 characters; its bytes, escapes included, are UTF-8
        String path = URI.create(new String(pExchange.getRequestURI().getRawPath()
                .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getPath();
        try {
            Object reply = null;
            if (path.startsWith(IMAGES_PATH)) {
                InputStream image = KolbiMasServerStub.class.getResourceAsStream(path);
                if (image != null) {
                    contentType = "image/png";
                    reply = readAll(image);
                    image.close();
                }
            } else if (path.startsWith(_basePath)) {
                String requestBody = new String(readAll(pExchange.getRequestBody()), ENCODING);
                reply = route(pExchange.getRequestMethod(), path.substring(_basePath.length()).split("/"), requestBody);
            }
            if (reply == null) {
                status = 404;
                body = "{}".getBytes(ENCODING);
            } else if (reply instanceof byte[]) {
                body = (byte[]) reply;
            } else {
                String imagesUrl = "http://" + pExchange.getRequestHeaders().getFirst("Host") + IMAGES_PATH;
                body = withImageUrls(reply, imagesUrl).toString().getBytes(ENCODING);
            }
        } catch (JSONException | NumberFormatException | ParseException | ArrayIndexOutOfBoundsException ex) {
            status = 400;
            body = "{}".getBytes(ENCODING);
        }
        pExchange.getResponseHeaders().set("Content-Type", contentType);
        pExchange.sendResponseHeaders(status, body.length);
        OutputStream out = pExchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The reply to one request, or null for an unknown path or id (404).
     */
    private Object route(String pMethod, String[] pPath, String pBody) throws JSONException, ParseException {
        String call = pPath[0] + "/" + (pPath.length > 1 ? pPath[1] : "");
        if (pMethod.equals("PUT")) {
            if (call.equals("updates/SP22")) return receiveReport(pBody);
            if (call.equals("updates/SP28")) return receiveSurvey(pBody);
            return null;
        }
        switch (call) {
            case "getInfo/SP11": return _data.getJSONArray("categorias");
            case "getInfo/SP09": return events(arg(pPath, 3), arg(pPath, 2), false);
            case "getInfo/SP10": return new JSONObject()
                    .put("Actividades", events(arg(pPath, 3), arg(pPath, 2), false))
                    .put("ActividadesTop", events(arg(pPath, 3), 0, true));
            case "getInfo/SP20": return search("actividades", "Id", "Nombre", pPath[2]);
            case "getInfo/SP16": return event(arg(pPath, 2));
            case "getInfo/SP17": return theaters();
            case "getInfo/SP18": return showtimes(arg(pPath, 2), pPath[3]);
            case "getInfo/SP19": return movie(arg(pPath, 2));
            case "getInfo/SP1": return search("terminales", "IdTerminal", "NombreTerminal", pPath[2]);
            case "getInfo/SP2": return terminal(arg(pPath, 2));
            case "getInfo/SP3": return service(arg(pPath, 2));
            case "getInfo/SP6": return times(arg(pPath, 2), arg(pPath, 3), arg(pPath, 4));
            case "getInfo/SP7": return trainFerryServices(arg(pPath, 2));
            case "getInfo/SP12": return stopSchedules(arg(pPath, 2));
            case "getInfo/SP13": return offices();
            case "getInfo/SP8": return office(arg(pPath, 2), arg(pPath, 3));
            case "getInfo/SP15": return officeProvinces(arg(pPath, 2));
            case "getInfo/SP21": return _data.getJSONArray("tiposIncidente");
            case "getInfo/SP26": return surveys();
            case "getInfo/SP27": return surveyQuestions(arg(pPath, 2));
            case "getInfo/SP29": return mobileTv(pPath[2], "paquetes", "CodPaquete");
            case "getInfo/SP30": return mobileTv(pPath[2], "canales", "CodCanal");
            case "getInfo/SP31": return mobileTvPhone(pPath[2]);
            case "getInfo/SP33": return mobileTv(pPath[2], "paquetesCanales", "CodPaquete");
            case "getPub/SP37": return _data.optJSONObject("anuncio");
            default: return null;
        }
    }

    private static int arg(String[] pPath, int pIndex) {
        return Integer.parseInt(pPath[pIndex]);
    }

    /** Events of a category, in one province (pProvince > 0) or the top ones of every province. */
    private JSONArray events(int pCategory, int pProvince, boolean pTopOnly) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject event : list("actividades")) {
            boolean inPlace = pTopOnly ? event.getBoolean("Top") : event.getInt("Provincia") == pProvince;
            if (event.getInt("Categoria") == pCategory && inPlace) {
                result.put(idAndName(event, "Id", "Nombre", "Id", "Nombre"));
            }
        }
        return result;
    }

    /** The items of a list whose name holds pQuery, whatever its case, as {"Id", "Nombre"}. */
    private JSONArray search(String pList, String pIdKey, String pNameKey, String pQuery) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : list(pList)) {
            if (contains(item.getString(pNameKey), pQuery)) {
                result.put(idAndName(item, pIdKey, pNameKey, "Id", "Nombre"));
            }
        }
        return result;
    }

    private JSONObject event(int pId) throws JSONException {
        JSONObject event = find("actividades", "Id", pId);
        if (event == null) return null;
        return new JSONObject()
                .put("InfoActividad", idAndName(event, "Id", "Nombre", "Id", "Nombre").put("Titulos", event.getJSONArray("Titulos")))
                .put("ActividadImagenes", photos(event.getJSONArray("Imagenes")))
                .put("ActividadMapa", event.getJSONArray("Mapa"));
    }

    private JSONArray theaters() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject theater : list("cines")) {
            result.put(copy(theater, "CodCine", "Nombre", "NombreCadena", "Logo", "Latitud", "Longitud"));
        }
        return result;
    }

    /** The showtimes of a theater that run on the weekday of pDate (dd-MM-yyyy). */
    private JSONArray showtimes(int pTheater, String pDate) throws JSONException, ParseException {
        if (find("cines", "CodCine", pTheater) == null) return null;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setLenient(false);
        Calendar date = Calendar.getInstance();
        date.setTime(format.parse(pDate));
        // Dias counts Monday as 1 and Sunday as 7
        int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        JSONArray result = new JSONArray();
        for (JSONObject showtime : list("funciones")) {
            if (showtime.getInt("CodCine") == pTheater && contains(showtime.getJSONArray("Dias"), weekday)) {
                JSONObject movie = find("peliculas", "Id", showtime.getInt("IdPelicula"));
                result.put(new JSONObject()
                        .put("CodFuncion", showtime.getInt("CodFuncion"))
                        .put("Pelicula", movie.getString("Pelicula"))
                        .put("LogoPelicula", movie.getString("ThumbnailURL"))
                        .put("Horario", showtime.getString("Horario")));
            }
        }
        return result;
    }

    private JSONObject movie(int pShowtime) throws JSONException {
        JSONObject showtime = find("funciones", "CodFuncion", pShowtime);
        if (showtime == null) return null;
        JSONObject movie = find("peliculas", "Id", showtime.getInt("IdPelicula"));
        return copy(movie, "Pelicula", "Duracion", "Clasificacion", "Rating", "Sinopsis", "Precio", "Trailer",
                "LinkBoletos", "ThumbnailURL")
                .put("Horario", showtime.getString("Horario"))
                .put("Imagenes", photos(movie.getJSONArray("Imagenes")));
    }

    private JSONObject terminal(int pId) throws JSONException {
        JSONObject terminal = find("terminales", "IdTerminal", pId);
        if (terminal == null) return null;
        JSONArray services = new JSONArray();
        JSONArray serviceIds = terminal.getJSONArray("Servicios");
        for (int i = 0; i < serviceIds.length(); i++) {
            services.put(idAndName(find("servicios", "IdServicio", serviceIds.getInt(i)),
                    "IdServicio", "Nombre", "IdServicio", "NombreServicio"));
        }
        return new JSONObject()
                .put("InfoTerminal", copy(terminal, "IdTerminal", "NombreTerminal", "Titulos"))
                .put("Servicios", services)
                .put("Imagenes", photos(terminal.getJSONArray("Imagenes")))
                .put("TerminalMapa", terminal.getJSONArray("Mapa"));
    }

    /** A service with its stops: a bus service, or a train or ferry service whose stops have ids. */
    private JSONObject service(int pId) throws JSONException {
        JSONObject service = find("servicios", "IdServicio", pId);
        if (service == null) return null;
        JSONArray schedules = new JSONArray();
        JSONArray scheduleIds = service.getJSONArray("CategHorarios");
        for (int i = 0; i < scheduleIds.length(); i++) {
            schedules.put(find("categoriasHorario", "IdCategoria", scheduleIds.getInt(i)));
        }
        return new JSONObject()
                .put("InfoServicio", copy(service, "IdServicio", "Nombre", "Titulos"))
                .put("Paradas", service.getJSONArray("Paradas"))
                .put("Imagenes", photos(service.getJSONArray("Imagenes")))
                .put("CategHorarios", schedules);
    }

    /** Departures and arrivals of a schedule: by service (type 1) or by stop (type 2). */
    private JSONArray times(int pId, int pSchedule, int pType) throws JSONException {
        if (pType != 1 && pType != 2) return null;
        JSONArray result = new JSONArray();
        for (JSONObject time : list("horarios")) {
            if (time.getInt("Tipo") == pType && time.getInt("Id") == pId && time.getInt("IdCategoria") == pSchedule) {
                result.put(copy(time, "Salida", "Llegada"));
            }
        }
        return result;
    }

    private JSONArray trainFerryServices(int pType) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject service : list("servicios")) {
            if (service.getInt("Tipo") == pType) {
                result.put(idAndName(service, "IdServicio", "Nombre", "Id", "Nombre"));
            }
        }
        return result;
    }

    /** The schedules that have times at a train or ferry stop. */
    private JSONArray stopSchedules(int pStop) throws JSONException {
        boolean known = false;
        for (JSONObject service : list("servicios")) {
            JSONArray stops = service.getJSONArray("Paradas");
            for (int i = 0; i < stops.length(); i++) {
                known |= stops.getJSONObject(i).optInt("IdParada") == pStop;
            }
        }
        if (!known) return null;
        JSONArray result = new JSONArray();
        List<Integer> added = new ArrayList<>();
        for (JSONObject time : list("horarios")) {
            int schedule = time.getInt("IdCategoria");
            if (time.getInt("Tipo") == 2 && time.getInt("Id") == pStop && !added.contains(schedule)) {
                added.add(schedule);
                result.put(find("categoriasHorario", "IdCategoria", schedule));
            }
        }
        return result;
    }

    private JSONArray offices() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject office : list("oficinas")) {
            JSONArray provinces = new JSONArray();
            JSONArray places = office.getJSONArray("Sedes");
            for (int i = 0; i < places.length(); i++) {
                provinces.put(places.getJSONObject(i).getInt("Provincia"));
            }
            result.put(copy(office, "IdOficina", "Nombre").put("Provincias", provinces));
        }
        return result;
    }

    private JSONObject office(int pId, int pProvince) throws JSONException {
        JSONObject office = find("oficinas", "IdOficina", pId);
        if (office == null) return null;
        JSONArray places = office.getJSONArray("Sedes");
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getInt("Provincia") == pProvince) {
                return new JSONObject()
                        .put("InfoOficina", copy(office, "IdOficina", "Nombre").put("Titulos", place.getJSONArray("Titulos")))
                        .put("Imagenes", photos(place.getJSONArray("Imagenes")))
                        .put("Georeferencia", place.getJSONArray("Georeferencia"));
            }
        }
        return null;
    }

    private JSONArray officeProvinces(int pId) throws JSONException {
        JSONObject office = find("oficinas", "IdOficina", pId);
        if (office == null) return null;
        JSONArray names = _data.getJSONArray("provincias");
        JSONArray result = new JSONArray();
        JSONArray places = office.getJSONArray("Sedes");
        for (int i = 0; i < places.length(); i++) {
            int province = places.getJSONObject(i).getInt("Provincia");
            result.put(new JSONObject().put("IdProvincia", province).put("Nombre", names.getString(province - 1)));
        }
        return result;
    }

    private JSONArray surveys() throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject survey : list("encuestas")) {
            result.put(copy(survey, "CodEncuesta", "Nombre"));
        }
        return result;
    }

    private JSONArray surveyQuestions(int pId) throws JSONException {
        JSONObject survey = find("encuestas", "CodEncuesta", pId);
        return survey == null ? null : survey.getJSONArray("Preguntas");
    }

    /** The packs, channels or links of the packs of a mobile TV user; none for an unknown one. */
    private JSONArray mobileTv(String pUid, String pList, String pPackOrChannelKey) throws JSONException {
        JSONObject tv = _data.getJSONObject("tv");
        JSONObject user = tv.getJSONObject("usuarios").optJSONObject(pUid);
        List<Integer> channels = new ArrayList<>();
        JSONArray links = tv.getJSONArray("paquetesCanales");
        for (int i = 0; user != null && i < links.length(); i++) {
            if (contains(user.getJSONArray("Paquetes"), links.getJSONObject(i).getInt("CodPaquete"))) {
                channels.add(links.getJSONObject(i).getInt("CodCanal"));
            }
        }
        JSONArray result = new JSONArray();
        JSONArray items = tv.getJSONArray(pList);
        for (int i = 0; user != null && i < items.length(); i++) {
            int code = items.getJSONObject(i).getInt(pPackOrChannelKey);
            boolean owned = pPackOrChannelKey.equals("CodCanal") ? channels.contains(code)
                    : contains(user.getJSONArray("Paquetes"), code);
            if (owned) result.put(items.getJSONObject(i));
        }
        return result;
    }

    private JSONArray mobileTvPhone(String pUid) throws JSONException {
        JSONObject user = _data.getJSONObject("tv").getJSONObject("usuarios").optJSONObject(pUid);
        JSONArray result = new JSONArray();
        if (user != null) result.put(copy(user, "NumTelefono"));
        return result;
    }

    /** A report: {"listaIDs": "<report object>"}, approved when it names a known report type. */
    private JSONObject receiveReport(String pBody) {
        try {
            JSONObject report = new JSONObject(new JSONObject(pBody).getString("listaIDs"));
            _reports.add(report);
            boolean known = find("tiposIncidente", "CodTipoIncidente", Integer.parseInt(report.getString("CodTipoIncidente"))) != null;
            return result(known);
        } catch (JSONException | NumberFormatException ex) {
            return result(false);
        }
    }

    /** Survey answers: {"listaIDs": "[{CodEncuesta, ...}, {CodPregunta, CodOpcion}, ...]"}. */
    private JSONObject receiveSurvey(String pBody) {
        try {
            JSONArray answers = new JSONArray(new JSONObject(pBody).getString("listaIDs"));
            _surveyAnswers.add(answers);
            return result(find("encuestas", "CodEncuesta", answers.getJSONObject(0).getInt("CodEncuesta")) != null);
        } catch (JSONException ex) {
            return result(false);
        }
    }

    private static JSONObject result(boolean pApproved) {
        try {
            return new JSONObject().put("Resultado", pApproved ? APPROVED : REJECTED);
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private List<JSONObject> list(String pName) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = _data.getJSONArray(pName);
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private JSONObject find(String pList, String pKey, int pId) throws JSONException {
        for (JSONObject item : list(pList)) {
            if (item.getInt(pKey) == pId) return item;
        }
        return null;
    }

    private static JSONObject copy(JSONObject pSource, String... pKeys) throws JSONException {
        JSONObject result = new JSONObject();
        for (String key : pKeys) {
            result.put(key, pSource.get(key));
        }
        return result;
    }

    private static JSONObject idAndName(JSONObject pSource, String pIdKey, String pNameKey, String pNewIdKey,
                                        String pNewNameKey) throws JSONException {
        return new JSONObject().put(pNewIdKey, pSource.getInt(pIdKey)).put(pNewNameKey, pSource.getString(pNameKey));
    }

    private static JSONArray photos(JSONArray pUrls) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < pUrls.length(); i++) {
            result.put(new JSONObject().put("Url", pUrls.getString(i)));
        }
        return result;
    }

    private static boolean contains(String pText, String pPart) {
        return pText.toLowerCase().contains(pPart.toLowerCase());
    }

    private static boolean contains(JSONArray pNumbers, int pNumber) throws JSONException {
        for (int i = 0; i < pNumbers.length(); i++) {
            if (pNumbers.getInt(i) == pNumber) return true;
        }
        return false;
    }

    /** A copy of pReply where each image path (/img/...) is a full address of this server. */
    private static Object withImageUrls(Object pReply, String pImagesUrl) throws JSONException {
        if (pReply instanceof JSONObject) {
            JSONObject source = (JSONObject) pReply;
            JSONObject result = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, withImageUrls(source.get(key), pImagesUrl));
            }
            return result;
        }
        if (pReply instanceof JSONArray) {
            JSONArray source = (JSONArray) pReply;
            JSONArray result = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                result.put(withImageUrls(source.get(i), pImagesUrl));
            }
            return result;
        }
        if (pReply instanceof String && ((String) pReply).startsWith(IMAGES_PATH)) {
            return pImagesUrl + ((String) pReply).substring(IMAGES_PATH.length());
        }
        return pReply;
    }

    private static byte[] readAll(InputStream pIn) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = pIn.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
