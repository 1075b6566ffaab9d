// Stand-in for the company's web service: a small HTTP server on 127.0.0.1 that answers every path
// the app posts to (and the notification, geocoding and SMS PIN paths, the image gallery page and
// the banner and logo images) from a store that starts as seed.json and changes with what the app
// sends. Only the JDK is used, so it also runs as
// `java webservice.WebServiceStandIn [port]`.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Runs a JDK HttpServer whose single handler answers from an in-memory map loaded from the seed
 * JSON. Logo and banner paths get the PNG directly. Gallery, geocoding, SMS PIN, notification and
 * API paths are answered under a lock on the store, because they read and change its row lists.
 * Apart from the four device and login paths, an API path needs a linked device's token, and that
 * device's route filters and stamps the rows. Created rows take ids from one counter that starts
 * at 50000. Answers built by ok() or fail() carry statusResponse and an lsData list, and a
 * RuntimeException becomes code -500.
 */
public class WebServiceStandIn {

    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;
    private final Map<String, Object> store;
    // Ids handed out for what the app creates (sales, loans, payments, movements...).
    private long nextId = 50000;

    private WebServiceStandIn(HttpServer server, Map<String, Object> store) {
        this.server = server;
        this.store = store;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) with a fresh store read from the seed. */
    public static WebServiceStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WebServiceStandIn ws = new WebServiceStandIn(server, loadSeed());
        server.createContext("/", ws::handle);
        server.start();
        return ws;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live store: lists of rows by kind, as in seed.json. Lock on it while reading. */
    public Map<String, Object> store() {
        return store;
    }

    /** The last PIN the SMS PIN path was asked to send to this cellphone, or null. */
    public String lastPin(String cellphone) {
        synchronized (store) {
            String pin = null;
            for (Map<String, Object> row : rows("smsPins")) {
                if (cellphone.equals(str(row, "cellphone"))) pin = str(row, "pin");
            }
            return pin;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        WebServiceStandIn ws = start(port);
        System.out.println("Web service stand-in listening on http://127.0.0.1:" + ws.port() + "/");
    }

    // Seed: -Dwebservice.seed=<file>, else the class path resource webservice/seed.json, else
    // stubs/webservice/seed.json under the working directory.
    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadSeed() throws IOException {
        String text;
        String prop = System.getProperty("webservice.seed");
        InputStream in = WebServiceStandIn.class.getResourceAsStream("seed.json");
        if (prop != null) {
            text = new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        } else if (in != null) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        } else {
            text = new String(Files.readAllBytes(new File("stubs/webservice/seed.json").toPath()), StandardCharsets.UTF_8);
        }
        return (Map<String, Object>) Json.parse(text);
    }

    // The login banners and the partner logo: one placeholder PNG, found as seed.json is.
    private static byte[] placeholderPng() throws IOException {
        InputStream in = WebServiceStandIn.class.getResourceAsStream("placeholder.png");
        return in != null ? readAll(in) : Files.readAllBytes(new File("stubs/webservice/placeholder.png").toPath());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        String answer;
        String type = "application/json; charset=utf-8";
        int[] httpStatus = {200};
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.equals("/logo.png") || path.startsWith("/app/TC-Banner-Login-")) {
                send(ex, 200, "image/png", placeholderPng());
                return;
            }
            synchronized (store) {
                if (path.startsWith("/GalleriesImagesMobile/vwTryControllerGallery")) {
                    answer = gallery(params(query), httpStatus);
                    type = "text/html; charset=utf-8";
                } else if (path.startsWith("/maps/api/geocode/json")) {
                    answer = Json.write(geocode(params(query)));
                } else if (path.startsWith("/callzi/")) {
                    answer = Json.write(callzi(body, httpStatus));
                } else {
                    Map<String, Object> req = new LinkedHashMap<>();
                    String t = body.trim();
                    if (t.startsWith("{")) req = (Map<String, Object>) Json.parse(t);
                    if (path.startsWith("/notifications/")) {
                        answer = Json.write(notificationToken(req));
                    } else {
                        answer = Json.write(answer(path.substring(1), req));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Json.write(fail(-500, "Error del servicio: " + e));
        }
        send(ex, httpStatus[0], type, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ paths

    private Map<String, Object> answer(String path, Map<String, Object> req) {
        switch (path) {
            case "Generals/CheckStateDevices":
                return checkStateDevices(req);
            case "Generals/LinkingDeviceToRoute":
                return linkDevice(req);
            case "Generals/UpdateIMEI":
                return updateImei(req);
            case "LoginVnMas/Login":
                return login(req);
            default:
                break;
        }
        // Every other path works for a linked device with the token it got at login.
        Map<String, Object> device = session(req);
        if (device == null) return fail(-3, "Token no válido o dispositivo no vinculado");
        Map<String, Object> route = route(intv(device, "idRoute"));
        Map<String, Object> lsData = sub(req, "lsData");
        switch (path) {
            case "Generals/GetCustomers":
                return ok(one("lstCustomersMovil", byRoute("customers", route)));
            case "Generals/GetCustomersByCN":
                return ok(one("lstCustomersMovil", customersOfOtherRoutes(route)));
            case "Generals/GetCustomersOffices":
                return ok(one("lstCustomersOffices", byPartner("customersOffices", route)));
            case "Generals/GetWorkersAndAgents":
                return ok(one("workeAndAgentsResponse", byPartner("workers", route)));
            case "Generals/GetCitiesByRoute":
                return ok(one("lstCities", rows("cities")));
            case "Generals/GetRouteInfo":
                return ok(routeInfo(route));
            case "Generals/GetEconomicActivity":
                return ok(one("lstEconomicActivity", rows("economicActivities")));
            case "Generals/GetDocumentsType":
                return ok(one("lstDocumentsType", rows("documentTypes")));
            case "Soinco/GetPackageInsuranceList":
                return ok(one("lstPackageInsurance", rows("insurancePackages")));
            case "Soinco/GetPackageWorker":
                return ok(one("respPackageWorker", where(rows("insuranceRequests"), "idWorker", device.get("idWorker"))));
            case "Generals/GetCharges":
                return ok(one("lstCharges", rows("charges")));
            case "Generals/GetTypeMovements":
                return ok(one("lstTypeMovements", rows("typeMovements")));
            case "Generals/GetExpensesIncomes":
                return ok(one("expensesIncomes", currentCash("movements", route)));
            case "Generals/GetMoneyTransfer":
                return ok(one("lstMoneyTransfer", byRoute("moneyTransfers", route)));
            case "CashVnMas/GetLoansToCollect":
                return ok(one("lstCashRouteDailyDetails", toCollect("loans", "rddLoanBalance", route)));
            case "CashVnMas/GetNewLoansByRoute":
                return ok(one("lstCashRouteNewLoans", currentCash("loans", route)));
            case "CashVnMas/GetPreLoans":
                return ok(one("getPreLoans", byRoute("preLoans", route)));
            case "CashVnMas/GetPaymentsLoans":
                return ok(one("lstCashLoansPayments", currentCash("loanPayments", route)));
            case "InventoryVnMas/GetSalesToCollect":
                return ok(one("lstInvRouteDailyDetails", toCollect("sales", "rddSaleBalance", route)));
            case "InventoryVnMas/GetNewSalesByRoute":
                return ok(one("lstInvRouteDailyDetails", currentCash("sales", route)));
            case "InventoryVnMas/GetPaymentsSales":
                return ok(one("itemPayments", currentCash("salePayments", route)));
            case "InventoryVnMas/GetPreSales":
                return ok(one("getPreSales", byRoute("preSales", route)));
            case "InventoryVnMas/GetProducts":
                return ok(one("lstProducts", byRoute("products", route)));
            case "InventoryVnMas/GetProductsTransfer":
                return ok(one("lstGetProductsTransfer", byRoute("productTransfers", route)));
            case "InventoryVnMas/SendLstWareHouses":
                return ok(one("lstWareHouses", byRoute("warehouses", route)));
            case "Generals/GetKeysByRoute":
                return ok(one("lstRoutesKeysAuthResponse", byRoute("keys", route)));
            case "Generals/GetPreRouteDailyExpenses":
                return ok(one("getPreRouteDailyExpenses", byRoute("preEgress", route)));
            case "Generals/GetRecordsQuantityByType":
                return ok(one("itemRecordsQuantity", quantities(route)));
            case "CashVnMas/OpenRouteDaily":
                return openRouteDaily(route);
            case "Generals/CreateKeyAuth":
                return createKey(route, sub(lsData, "infoKey"));
            case "Generals/GetKeyAuth":
                return getKey(route, sub(lsData, "infoKey"));
            case "Generals/RenewKeysByRoute":
                return ok(one("lstRoutesKeysAuthResponse", renewKeys(route)));
            case "InventoryVnMas/SendSale":
                return sendSales(route, list(lsData, "Sales"), false);
            case "InventoryVnMas/SendCustomerAndSale":
                return sendSales(route, list(lsData, "Customers"), true);
            case "CashVnMas/SendLoans":
                return sendLoans(route, lsData);
            case "CashVnMas/SendCustomersAndLoans":
                return sendCustomersAndLoans(route, lsData);
            case "InventoryVnMas/SendSalesPayments":
                return sendSalesPayments(route, lsData);
            case "CashVnMas/SendLoansPayments":
                return sendLoansPayments(route, lsData);
            case "Generals/SendExpensesAndIncomes":
                return sendMovements(route, lsData);
            case "Generals/SendPreRouteDailyExpenses":
                return sendPreEgress(route, lsData);
            case "InventoryVnMas/SendPreSales":
                return sendPreSales(route, lsData);
            case "CashVnMas/SendPreLoans":
                return sendPreLoans(route, lsData);
            case "InventoryVnMas/SendDevolution":
                return sendDevolution(route, lsData);
            case "Generals/UploadImage":
                return uploadImages(route, lsData);
            case "Generals/CreateMoneyTransfer":
                return createMoneyTransfers(route, lsData);
            case "Generals/UpdateMoneyTransferStatus":
                return updateMoneyTransferStatus(route, lsData);
            case "InventoryVnMas/CreateProductTransfer":
                return createProductTransfers(route, lsData);
            case "InventoryVnMas/UpdateProductTransferStatus":
                return updateProductTransferStatus(route, lsData);
            case "Generals/CreatePersonalReferences":
                return createReferences(lsData);
            case "Generals/GetPersonalReferences":
                return ok(one("getPersonalReferences", where(rows("references"), "idCustomer", (long) intv(req, "idCustomer"))));
            case "CashVnMas/LoansHistory":
                return ok(one("loansHistory", loansHistory(intv(req, "idCustomer"))));
            case "InventoryVnMas/SalesHeaderHistory":
                return ok(one("salesHeaderHistory", salesHistory(intv(req, "idCustomer"))));
            case "CashVnMas/LoansPaymentsHistory":
                return ok(one("loansPaymentsHistory", loanPaymentsHistory(intv(req, "idLoan"))));
            case "InventoryVnMas/SalesHeaderPaymentsHistory":
                return ok(one("salesHeaderPaymentsHistory", salePaymentsHistory(intv(req, "shId"))));
            case "Generals/DeleteLoans":
                return deleteLoanOrSale(route, intv(req, "idLoan"));
            case "Generals/CustomerUpdate":
                return updateCustomers(lsData);
            case "Soinco/RequestInsurance":
                return requestInsurance(route, device, lsData);
            case "Soinco/UpdateStatePackageWorker":
                return updateInsuranceState(lsData);
            case "Generals/LogMovil":
                return addAll("logs", route, list(lsData, "LogMovil"));
            case "Generals/InsertAppRating":
                return addAll("ratings", route, java.util.Collections.singletonList(sub(lsData, "AppRating")));
            case "CashVnMas/CloseRouteCash":
                return closeRoute(route, req, true);
            case "InventoryVnMas/CloseRouteInventory":
                return closeRoute(route, req, false);
            default:
                return fail(-404, "Ruta no atendida por el servicio: " + path);
        }
    }

    // ------------------------------------------------------------------ devices, link, login

    private Map<String, Object> checkStateDevices(Map<String, Object> req) {
        Map<String, Object> device = findDevice(str(req, "IMEI"), str(req, "tryControllerCode"));
        if (device == null && str(req, "token") != null) device = session(req);
        if (device == null) {
            // A device reporting itself for the first time is added unlinked, with its own PIN.
            String imei = nonEmpty(str(req, "IMEI")) ? str(req, "IMEI") : str(req, "tryControllerCode");
            if (!nonEmpty(imei)) return fail(-1000, "Dispositivo sin identificación");
            device = new LinkedHashMap<>();
            device.put("imei", imei);
            device.put("tryControllerCode", nonEmpty(str(req, "tryControllerCode")) ? str(req, "tryControllerCode") : imei);
            device.put("pinDevice", String.valueOf(1000 + (nextId++ % 9000)));
            device.put("isLinked", 0L);
            device.put("idRoute", 0L);
            device.put("idWorker", 0L);
            device.put("token", "");
            rows("devices").add(device);
        }
        return stateOf(device);
    }

    // Answer of CheckStateDevices and LinkingDeviceToRoute: the device's state, its route's flags
    // and, when linked, its worker's PIN and password (the app checks the password offline).
    private Map<String, Object> stateOf(Map<String, Object> device) {
        boolean linked = intv(device, "isLinked") == 1;
        Map<String, Object> route = linked ? route(intv(device, "idRoute")) : null;
        Map<String, Object> worker = linked ? worker(intv(device, "idWorker")) : null;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("imei", device.get("imei"));
        item.put("pinDevice", device.get("pinDevice"));
        item.put("pinWorker", worker != null ? worker.get("wPin") : "");
        item.put("idPartner", route != null ? route.get("idPartner") : 0L);
        item.put("idRoute", route != null ? route.get("idRoute") : 0L);
        item.put("isLinked", linked ? 1L : 0L);
        item.put("pwdWorker", worker != null ? worker.get("password") : "");
        item.put("useCalc", route != null && bool(route, "useCalc"));
        item.put("pwdCalc", route != null ? route.get("pwdCalc") : "");
        item.put("allowWorkoffline", route == null || bool(route, "allowWorkoffline"));
        item.put("sUrlLogo", route != null ? str(partner(route), "sUrlLogo") : "");
        item.put("wIsInsured", worker != null && !where(where(rows("insuranceRequests"), "idWorker", worker.get("wId")), "insuranceState", 5L).isEmpty() ? 1L : 0L);
        // Unlinked devices have no cash; a linked one gets its route's current cash.
        item.put("idCash", route != null ? route.get("idCash") : 0L);
        item.put("allowOpenRouteDaily", route != null && bool(route, "allowOpenRouteDaily"));
        item.put("unitIsOpen", route != null ? route.get("isCashOpen") : 0L);
        item.put("dateRoute", today());
        item.put("gmt", route != null ? route.get("gmt") : 0L);
        item.put("dateUtcServer", nowUtc());
        Map<String, Object> data = one("itemStateDevices", item);
        if (route != null) data.put("itemConfigRoutes", configRoutes(route));
        Map<String, Object> answer = ok(data);
        status(answer).put("isOpen", route != null ? route.get("isCashOpen") : 0L);
        return answer;
    }

    // Links the device to the route of the active worker whose PIN was typed; a PIN no active
    // worker has is refused (status false), and the app then shows that it is not linked.
    private Map<String, Object> linkDevice(Map<String, Object> req) {
        Map<String, Object> device = findDevice(str(req, "imei"), str(req, "imei"));
        if (device == null) return failState(-1000, "Dispositivo no registrado");
        Map<String, Object> worker = null;
        for (Map<String, Object> w : rows("workers")) {
            if (intv(w, "wState") == 1 && nonEmpty(str(req, "pinWorker")) && str(req, "pinWorker").equals(str(w, "wPin"))) worker = w;
        }
        if (worker == null) return failState(-1100, "PIN de trabajador no válido");
        device.put("isLinked", 1L);
        device.put("idRoute", worker.get("idRoute"));
        device.put("idWorker", worker.get("wId"));
        device.put("token", "tk-" + device.get("imei") + "-" + (nextId++));
        return stateOf(device);
    }

    private Map<String, Object> failState(int code, String message) {
        Map<String, Object> answer = fail(code, message);
        status(answer).put("isOpen", 0L);
        return answer;
    }

    private Map<String, Object> updateImei(Map<String, Object> req) {
        Map<String, Object> change = sub(sub(req, "lsData"), "ItemImeiUpdateRequest");
        Map<String, Object> device = findDevice(str(change, "currentIMEI"), str(change, "currentIMEI"));
        if (device == null || !nonEmpty(str(change, "newIMEI"))) return fail(-1000, "Dispositivo no registrado");
        device.put("imei", str(change, "newIMEI"));
        return stateOf(device);
    }

    // Login of the device's linked worker: refused when the device is not linked, the app is older
    // than minVersionApp (code -1200, which the app shows as "update"), the PIN is not the linked
    // worker's or the password is wrong.
    private Map<String, Object> login(Map<String, Object> req) {
        Map<String, Object> device = findDevice(str(req, "tryControllerCode"), str(req, "tryControllerCode"));
        if (device == null || intv(device, "isLinked") != 1) return fail(-1100, "Dispositivo no vinculado");
        if (versionCode(str(req, "versionApp")) < versionCode(str(store, "minVersionApp"))) {
            return fail(-1200, "Versión de la aplicación desactualizada");
        }
        Map<String, Object> worker = worker(intv(device, "idWorker"));
        if (worker == null || !str(worker, "wPin").equals(str(req, "pinWorker"))) return fail(-1400, "Trabajador no vinculado al dispositivo");
        if (!str(worker, "password").equals(str(req, "pwdWorker"))) return fail(-1300, "Contraseña incorrecta");
        Map<String, Object> route = route(intv(device, "idRoute"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("imei", device.get("imei"));
        item.put("pinDevice", device.get("pinDevice"));
        item.put("pinWorker", worker.get("wPin"));
        item.put("idPartner", route.get("idPartner"));
        item.put("idRoute", route.get("idRoute"));
        item.put("isLinked", 1L);
        item.put("token", device.get("token"));
        item.put("routeType", route.get("routeType"));
        item.put("routeRol", worker.get("routeRol"));
        item.put("idWorker", worker.get("wId"));
        item.put("idCash", route.get("idCash"));
        item.put("initialBalance", route.get("initialBalance"));
        item.put("isCashOpen", route.get("isCashOpen"));
        item.put("dateCash", today());
        return ok(one("itemDeviceConfig", item));
    }

    // "2.0.0.9" -> 200000900 (two digits per part after the first).
    static long versionCode(String version) {
        if (version == null) return 0;
        String[] parts = version.split("\\.");
        long code = 0;
        for (int i = 0; i < 4; i++) {
            long part = i < parts.length ? Long.parseLong(parts[i].replaceAll("[^0-9]", "0")) : 0;
            code = code * 100 + part;
        }
        return code * 100;
    }

    private Map<String, Object> openRouteDaily(Map<String, Object> route) {
        if (!bool(route, "allowOpenRouteDaily")) return failState(-1500, "La ruta no permite abrir caja");
        if (intv(route, "isCashOpen") != 1) {
            route.put("idCash", (long) intv(route, "idCash") + 1);
            route.put("isCashOpen", 1L);
        }
        Map<String, Object> cash = new LinkedHashMap<>();
        cash.put("idCash", route.get("idCash"));
        List<Object> daily = new ArrayList<>();
        daily.add(cash);
        Map<String, Object> answer = ok(one("routeDaily", daily));
        status(answer).put("isOpen", 1L);
        return answer;
    }

    // ------------------------------------------------------------------ route data

    private Map<String, Object> routeInfo(Map<String, Object> route) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("itemLimitsRoutes", route.get("itemLimitsRoutes"));
        data.put("itemConfigRoutes", configRoutes(route));
        data.put("lstFrequenciesPerRoutes", rows("frequencies"));
        data.put("lstReasonsNotPayments", rows("reasonsNotPayments"));
        data.put("lstWorksDays", rows("worksDays"));
        return data;
    }

    private Map<String, Object> configRoutes(Map<String, Object> route) {
        Map<String, Object> config = new LinkedHashMap<>(sub(route, "itemConfigRoutes"));
        config.put("dateRoute", today());
        config.put("dueDate", daysFromToday(30));
        config.put("gmt", route.get("gmt"));
        config.put("dateUtcServer", nowUtc());
        return config;
    }

    private Map<String, Object> quantities(Map<String, Object> route) {
        Map<String, Object> q = new LinkedHashMap<>();
        int incomes = 0, expenses = 0, withdrawals = 0;
        for (Map<String, Object> m : currentCash("movements", route)) {
            String type = str(m, "typeMovement");
            if ("ING".equals(type)) incomes++;
            else if ("EGR".equals(type)) withdrawals++;
            else expenses++;
        }
        int transferIn = 0, transferOut = 0;
        for (Map<String, Object> t : byRoute("moneyTransfers", route)) {
            if (num(t, "mthMoney") >= 0) transferIn++;
            else transferOut++;
        }
        q.put("qCustomers", (long) byRoute("customers", route).size());
        q.put("qSalesToCollect", (long) toCollect("sales", "rddSaleBalance", route).size());
        q.put("qNewSales", (long) currentCash("sales", route).size());
        q.put("qTransferIN", (long) transferIn);
        q.put("qTransferO", (long) transferOut);
        q.put("qIncomes", (long) incomes);
        q.put("qExpenses", (long) expenses);
        q.put("qWithdrawal", (long) withdrawals);
        q.put("qPresales", (long) byRoute("preSales", route).size());
        q.put("qPreEgress", (long) byRoute("preEgress", route).size());
        return q;
    }

    private List<Map<String, Object>> customersOfOtherRoutes(Map<String, Object> route) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : rows("customers")) {
            Map<String, Object> r = route(intv(c, "idRoute"));
            if (intv(c, "idRoute") != intv(route, "idRoute") && r != null && intv(r, "idPartner") == intv(route, "idPartner")) out.add(c);
        }
        return out;
    }

    // Rows made in an earlier cash that still have a balance.
    private List<Map<String, Object>> toCollect(String kind, String balance, Map<String, Object> route) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : byRoute(kind, route)) {
            if (intv(r, "idCash") != intv(route, "idCash") && num(r, balance) > 0) out.add(r);
        }
        return out;
    }

    // Rows made in the route's current cash.
    private List<Map<String, Object>> currentCash(String kind, Map<String, Object> route) {
        return where(byRoute(kind, route), "idCash", route.get("idCash"));
    }

    // ------------------------------------------------------------------ what the app sends

    private long newId() {
        return nextId++;
    }

    // A row already stored with the same uuid (a resend) is found again instead of added twice.
    private Map<String, Object> byUuid(String kind, String uuid) {
        if (!nonEmpty(uuid) || "0".equals(uuid)) return null;
        for (Map<String, Object> r : rows(kind)) if (uuid.equals(str(r, "uuid"))) return r;
        return null;
    }

    private Map<String, Object> customerById(int id) {
        for (Map<String, Object> c : rows("customers")) if (intv(c, "idCustomerServer") == id) return c;
        return null;
    }

    // A customer as the app sends it (dtoCustomer or the Customer model) stored in the shape
    // GetCustomers answers; a known id or uuid updates the stored one.
    private Map<String, Object> saveCustomer(Map<String, Object> route, Map<String, Object> c) {
        Map<String, Object> row = customerById(intv(c, "idCustomer"));
        if (row == null) row = byUuid("customers", str(c, "UUID"));
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("idCustomerServer", newId());
            row.put("idRoute", route.get("idRoute"));
            row.put("quantitySalesHeader", 0L);
            row.put("quantityLoans", 0L);
            row.put("isBlackListed", 0L);
            rows("customers").add(row);
        }
        // Only the fields the app sent change; a new customer starts with the others empty.
        String[][] fields = {{"name1", "custName1"}, {"name2", "custName2"}, {"nickName", "custNickName"},
                {"lastName1", "custLastName1"}, {"lastName2", "custLastName2"}, {"email", "custEmail"},
                {"cellPhone", "custCellphone"}, {"address", "custAddress"}, {"document1", "custDocument_id"},
                {"document2", "custDocument_tax"}, {"zipCode", "zipCode"}, {"neighborhood", "neighborhood"}};
        for (String[] f : fields) {
            if (get(c, f[1]) != null) row.put(f[0], text(c, f[1]));
            else if (!row.containsKey(f[0])) row.put(f[0], "");
        }
        String[][] numbers = {{"idDtServer", "idDocumentType"}, {"ecId", "ecId"}, {"idCity", "idCity"}};
        for (String[] f : numbers) {
            if (get(c, f[1]) != null) row.put(f[0], (long) intv(c, f[1]));
            else if (!row.containsKey(f[0])) row.put(f[0], 0L);
        }
        row.put("description", documentTypeName(intv(row, "idDtServer")));
        if (!row.containsKey("uuid")) row.put("uuid", nonEmpty(str(c, "UUID")) ? str(c, "UUID") : "c-" + row.get("idCustomerServer"));
        return row;
    }

    private String documentTypeName(int dtId) {
        for (Map<String, Object> d : rows("documentTypes")) if (intv(d, "dtId") == dtId) return str(d, "dtName");
        return "";
    }

    private static String text(Map<String, Object> m, String key) {
        String v = str(m, key);
        return v == null ? "" : v;
    }

    private void countFor(Map<String, Object> customer, String key) {
        if (customer != null) customer.put(key, (long) intv(customer, key) + 1);
    }

    // Sales (SaleHeader plus its "Products" details), alone or inside new customers ("Sales" of
    // each customer). Each stored sale takes the route's current cash and lowers product stock.
    private Map<String, Object> sendSales(Map<String, Object> route, List<Map<String, Object>> items, boolean withCustomers) {
        List<Object> lsData = new ArrayList<>();
        for (Map<String, Object> item : items) {
            List<Map<String, Object>> sales;
            Map<String, Object> customer = null;
            if (withCustomers) {
                customer = saveCustomer(route, item);
                sales = list(item, "Sales");
            } else {
                sales = java.util.Collections.singletonList(item);
            }
            for (Map<String, Object> sale : sales) {
                useKey(route, sale, 3);
                int idCustomer = customer != null ? intv(customer, "idCustomerServer") : intv(sale, "idCustomer");
                Map<String, Object> row = byUuid("sales", str(sale, "UUID"));
                List<Object> products = new ArrayList<>();
                if (row == null) {
                    row = new LinkedHashMap<>();
                    row.put("shId", newId());
                    row.put("idRoute", route.get("idRoute"));
                    row.put("idCash", route.get("idCash"));
                    row.put("rddId", newId());
                    row.put("idCustomer", (long) idCustomer);
                    row.put("rddRate", num(sale, "chargeValue"));
                    row.put("shNumberPayments", (long) intv(sale, "numberPayments"));
                    row.put("shNumberPaymentsBalance", (double) intv(sale, "numberPayments"));
                    row.put("rddSaleBalance", num(sale, "totSaleValue") - num(sale, "initialPaid"));
                    row.put("rddPayValue", num(sale, "feeValue"));
                    row.put("subTotal", num(sale, "saleValue"));
                    row.put("totSale", num(sale, "totSaleValue"));
                    row.put("payDay", (long) intv(sale, "payDay"));
                    row.put("pfId", (long) intv(sale, "idFrecuency"));
                    row.put("saleDateMobile", text(sale, "saleDate"));
                    row.put("latitude", text(sale, "latitude"));
                    row.put("longitude", text(sale, "longitude"));
                    row.put("rddLatePayments", 0L);
                    row.put("uuid", nonEmpty(str(sale, "UUID")) ? str(sale, "UUID") : "s-" + row.get("shId"));
                    row.put("visible", true);
                    row.put("initialPaid", num(sale, "initialPaid"));
                    List<Object> details = new ArrayList<>();
                    for (Map<String, Object> d : list(sale, "Products")) {
                        Map<String, Object> detail = new LinkedHashMap<>();
                        detail.put("sdId", newId());
                        detail.put("pId", (long) intv(d, "idProduct"));
                        detail.put("quantity", (long) intv(d, "quantity"));
                        detail.put("unitValue", num(d, "unitValue"));
                        detail.put("totValue", num(d, "totValue"));
                        details.add(detail);
                        Map<String, Object> answerDetail = new LinkedHashMap<>();
                        answerDetail.put("idSaleDetail", detail.get("sdId"));
                        answerDetail.put("idSaleDetailOld", (long) intv(d, "idSaleDetail"));
                        products.add(answerDetail);
                        for (Map<String, Object> p : where(byRoute("products", route), "idProduct", detail.get("pId"))) {
                            p.put("stock", (long) (intv(p, "stock") - intv(d, "quantity")));
                        }
                    }
                    row.put("rddSalesDetailsJson", Json.write(details));
                    rows("sales").add(row);
                    countFor(customerById(idCustomer), "quantitySalesHeader");
                }
                Map<String, Object> itemSales = new LinkedHashMap<>();
                itemSales.put("idSaleHeader", row.get("shId"));
                itemSales.put("idSaleHeaderOld", (long) intv(sale, "idSaleHeader"));
                itemSales.put("idCustomer", row.get("idCustomer"));
                itemSales.put("idCustomerOld", (long) (withCustomers ? intv(item, "idCustomer") : intv(sale, "idCustomer")));
                itemSales.put("products", products);
                lsData.add(one("itemSales", itemSales));
            }
        }
        return okList(lsData);
    }

    private Map<String, Object> saveLoan(Map<String, Object> route, Map<String, Object> loan, long idCustomer) {
        useKey(route, loan, 1);
        Map<String, Object> row = byUuid("loans", str(loan, "UUID"));
        if (row != null) return row;
        row = new LinkedHashMap<>();
        row.put("loanId", newId());
        row.put("idRoute", route.get("idRoute"));
        row.put("idCash", route.get("idCash"));
        row.put("rddId", newId());
        row.put("idCustomer", idCustomer);
        row.put("subTotal", num(loan, "loanValue"));
        row.put("totLoan", num(loan, "totLoanValue"));
        row.put("pfId", (long) intv(loan, "idFrecuency"));
        row.put("payDay", (long) intv(loan, "payDay"));
        row.put("loanNumberPayments", (long) intv(loan, "numberPayments"));
        row.put("loanNumberPaymentsBalance", (double) intv(loan, "numberPayments"));
        row.put("rddLoanBalance", num(loan, "totLoanValue"));
        row.put("loanDateMobile", text(loan, "loanDate"));
        row.put("latitude", text(loan, "latitude"));
        row.put("longitude", text(loan, "longitude"));
        row.put("rddPayValue", num(loan, "feeValue"));
        row.put("rddRate", num(loan, "chargeValue"));
        row.put("rddLatePayments", 0L);
        row.put("visible", true);
        row.put("lastPaymentDate", "");
        row.put("uuid", nonEmpty(str(loan, "UUID")) ? str(loan, "UUID") : "l-" + row.get("loanId"));
        row.put("quantityImages", 0L);
        row.put("idMovLog", (long) intv(loan, "idMovLog"));
        row.put("payValue", 0.0);
        row.put("preLoanId", (long) intv(loan, "preLoanId"));
        rows("loans").add(row);
        countFor(customerById((int) idCustomer), "quantityLoans");
        return row;
    }

    private Map<String, Object> loanAnswer(Map<String, Object> row, Map<String, Object> loan, long idCustomerOld) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("idLoan", row.get("loanId"));
        a.put("idLoanOld", (long) intv(loan, "idLoan"));
        a.put("idCustomer", row.get("idCustomer"));
        a.put("idCustomerOld", idCustomerOld);
        a.put("uuid", row.get("uuid"));
        return a;
    }

    private Map<String, Object> sendLoans(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> loans = new ArrayList<>();
        for (Map<String, Object> loan : list(lsData, "Loans")) {
            Map<String, Object> row = saveLoan(route, loan, intv(loan, "idCustomer"));
            loans.add(loanAnswer(row, loan, intv(loan, "idCustomer")));
        }
        return ok(one("loans", loans));
    }

    // New customers of a loans route with their "Loans" and "PersonalReferences"; one answer
    // element per customer that brought a loan.
    private Map<String, Object> sendCustomersAndLoans(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list(lsData, "CustomersLoans")) {
            Map<String, Object> customer = saveCustomer(route, c);
            long idCustomer = (long) intv(customer, "idCustomerServer");
            for (Map<String, Object> ref : list(c, "PersonalReferences")) saveReference(ref, idCustomer);
            List<Object> loans = new ArrayList<>();
            for (Map<String, Object> loan : list(c, "Loans")) {
                loans.add(loanAnswer(saveLoan(route, loan, idCustomer), loan, intv(c, "idCustomer")));
            }
            if (!loans.isEmpty()) out.add(one("loans", loans));
        }
        return okList(out);
    }

    private Map<String, Object> sendSalesPayments(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> payments = new ArrayList<>();
        for (Map<String, Object> p : list(lsData, "lstInvSalesPayments")) {
            useKey(route, p, 4);
            Map<String, Object> sale = null;
            for (Map<String, Object> s : byRoute("sales", route)) if (intv(s, "shId") == intv(p, "shId")) sale = s;
            if (sale == null) continue;
            sale.put("rddSaleBalance", num(sale, "rddSaleBalance") - num(p, "spPayValue"));
            sale.put("shNumberPaymentsBalance", num(sale, "shNumberPaymentsBalance") - num(p, "spNumberFeesPaids"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("shId", sale.get("shId"));
            row.put("idRoute", route.get("idRoute"));
            row.put("idCash", route.get("idCash"));
            row.put("spPayValue", num(p, "spPayValue"));
            row.put("spId", newId());
            row.put("idReason", (long) intv(p, "idReason"));
            row.put("commentNoPayment", text(p, "commentNoPayment"));
            row.put("spPayDateMobile", text(p, "spPayDateMobile"));
            row.put("spLatitude", text(p, "spLatitude"));
            row.put("spLongitude", text(p, "spLongitude"));
            row.put("salesBalance", sale.get("rddSaleBalance"));
            row.put("numberPaymentsBalance", sale.get("shNumberPaymentsBalance"));
            row.put("spNumberFeesPaids", (long) intv(p, "spNumberFeesPaids"));
            rows("salePayments").add(row);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("spId", row.get("spId"));
            a.put("spIdOld", (long) intv(p, "spId"));
            a.put("salesBalance", row.get("salesBalance"));
            a.put("numberPaymentsBalance", row.get("numberPaymentsBalance"));
            a.put("spNumberFeesPaids", row.get("spNumberFeesPaids"));
            payments.add(a);
        }
        return ok(one("itemPayments", payments));
    }

    private Map<String, Object> sendLoansPayments(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> payments = new ArrayList<>();
        for (Map<String, Object> p : list(lsData, "lstCashLoansPayments")) {
            useKey(route, p, 2);
            Map<String, Object> row = byUuid("loanPayments", str(p, "uuid"));
            if (row == null) {
                Map<String, Object> loan = null;
                for (Map<String, Object> l : byRoute("loans", route)) if (intv(l, "loanId") == intv(p, "loanId")) loan = l;
                if (loan == null) continue;
                loan.put("rddLoanBalance", num(loan, "rddLoanBalance") - num(p, "lpPayValue"));
                loan.put("loanNumberPaymentsBalance", num(loan, "loanNumberPaymentsBalance") - num(p, "lpNumberFeesPaids"));
                if (num(p, "lpPayValue") > 0) loan.put("lastPaymentDate", text(p, "lpPayDateMobile"));
                row = new LinkedHashMap<>();
                row.put("loanId", loan.get("loanId"));
                row.put("idRoute", route.get("idRoute"));
                row.put("idCash", route.get("idCash"));
                row.put("lpPayValue", num(p, "lpPayValue"));
                row.put("lpId", newId());
                row.put("idReason", (long) intv(p, "idReason"));
                row.put("commentNoPayment", text(p, "commentNoPayment"));
                row.put("lpPayDateMobile", text(p, "lpPayDateMobile"));
                row.put("lpLatitude", text(p, "lpLatitude"));
                row.put("lpLongitude", text(p, "lpLongitude"));
                row.put("loanBalance", loan.get("rddLoanBalance"));
                row.put("numberPaymentsBalance", (long) num(loan, "loanNumberPaymentsBalance"));
                row.put("lpNumberFeesPaids", (long) intv(p, "lpNumberFeesPaids"));
                row.put("quantityImages", 0L);
                row.put("idMovLog", (long) intv(p, "idMovLog"));
                row.put("uuid", nonEmpty(str(p, "uuid")) ? str(p, "uuid") : "lp-" + row.get("lpId"));
                rows("loanPayments").add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("lpId", row.get("lpId"));
            a.put("lpIdOld", (long) intv(p, "lpId"));
            a.put("loanBalance", row.get("loanBalance"));
            a.put("numberPaymentsBalance", row.get("numberPaymentsBalance"));
            a.put("lpNumberFeesPaids", row.get("lpNumberFeesPaids"));
            a.put("uuid", row.get("uuid"));
            payments.add(a);
        }
        return ok(one("itemLoanPayments", payments));
    }

    private Map<String, Object> sendMovements(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list(lsData, "ExpensesIncomes")) {
            useKey(route, m, "EGR".equals(str(m, "typeMovement")) ? 7 : "GA".equals(str(m, "typeMovement")) ? 5 : 0);
            Map<String, Object> row = byUuid("movements", str(m, "UUID"));
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("idMovement", newId());
                row.put("idRoute", route.get("idRoute"));
                row.put("idCash", route.get("idCash"));
                row.put("idTypeMovement", (long) intv(m, "idTypeMovement"));
                row.put("valueMovement", num(m, "valueMovement"));
                row.put("descriptionMovement", text(m, "descriptionMovement"));
                row.put("commentMovement", text(m, "commentMovement"));
                row.put("dateMovement", text(m, "dateMovement"));
                row.put("typeMovement", text(m, "typeMovement"));
                row.put("latitude", text(m, "latitude"));
                row.put("longitude", text(m, "longitude"));
                row.put("uuid", nonEmpty(str(m, "UUID")) ? str(m, "UUID") : "m-" + row.get("idMovement"));
                row.put("preEgressId", (long) intv(m, "preEgressId"));
                row.put("mthId", 0L);
                row.put("statusTransfer", 0L);
                row.put("idMovLog", (long) intv(m, "idMovLog"));
                rows("movements").add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("idMovement", row.get("idMovement"));
            a.put("idMovementOld", (long) intv(m, "idMovement"));
            out.add(a);
        }
        return ok(one("expensesIncomes", out));
    }

    // Approval states the app shows: 1 pending, 2 approved, 3 rejected. The stand-in decides at
    // once: approved when the amount is within the route limit, else rejected.
    private static long approval(double amount, double limit) {
        return amount <= limit ? 2L : 3L;
    }

    private Map<String, Object> sendPreEgress(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : list(lsData, "PreRouteDailyExpenses")) {
            Map<String, Object> row = byUuid("preEgress", str(e, "UUID"));
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("prevId", newId());
                row.put("idRoute", route.get("idRoute"));
                row.put("idCash", route.get("idCash"));
                row.put("state", approval(num(e, "rdeValue"), num(sub(route, "itemLimitsRoutes"), "limit_ExpenseDaily")));
                row.put("tmId", (long) intv(e, "tmId"));
                row.put("rdeValue", num(e, "rdeValue"));
                row.put("rdeDescription", text(e, "rdeDescription"));
                row.put("rdeComments", text(e, "rdeComments"));
                row.put("rdeDateUTCMovil", text(e, "rdeDateUTCMovil"));
                row.put("typeMovement", text(e, "typeMovement"));
                row.put("latitude", text(e, "latitude"));
                row.put("longitude", text(e, "longitude"));
                row.put("uuid", nonEmpty(str(e, "UUID")) ? str(e, "UUID") : "pe-" + row.get("prevId"));
                rows("preEgress").add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("prevId", row.get("prevId"));
            a.put("prevIdOld", (long) intv(e, "prevId"));
            out.add(a);
        }
        return ok(one("preRouteDailyExpenses", out));
    }

    private Map<String, Object> sendPreSales(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ps : list(lsData, "PreSales")) {
            Map<String, Object> customer = saveCustomer(route, sub(ps, "customer"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("prevId", newId());
            row.put("idRoute", route.get("idRoute"));
            row.put("idCustomer", customer.get("idCustomerServer"));
            row.put("pssId", approval(num(ps, "prevTotal"), num(sub(route, "itemLimitsRoutes"), "limit_SaleValue")));
            row.put("prevTotal", num(ps, "prevTotal"));
            row.put("prevJsonProducts", text(ps, "prevJsonProducts"));
            row.put("preDateUTCMobile", text(ps, "preDateUTCMobile"));
            rows("preSales").add(row);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("prevId", row.get("prevId"));
            a.put("prevIdOld", (long) intv(ps, "prevId"));
            a.put("idCustomer", customer.get("idCustomerServer"));
            a.put("idCustomerOld", (long) intv(ps, "idCustomer"));
            out.add(a);
        }
        return ok(one("preSales", out));
    }

    private Map<String, Object> sendPreLoans(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pl : list(lsData, "PreLoans")) {
            Map<String, Object> c = sub(pl, "customer");
            Map<String, Object> customer = saveCustomer(route, c);
            for (Map<String, Object> ref : list(c, "PersonalReferences")) saveReference(ref, intv(customer, "idCustomerServer"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("plId", newId());
            row.put("idRoute", route.get("idRoute"));
            row.put("plsId", approval(num(pl, "plAmount"), num(sub(route, "itemLimitsRoutes"), "limit_LoanValue")));
            row.put("idCustomer", customer.get("idCustomerServer"));
            row.put("plAmount", num(pl, "plAmount"));
            row.put("plInterestRate", num(pl, "plInterestRate"));
            row.put("totLoanValue", num(pl, "totLoanValue"));
            row.put("plPayFrequency", (long) intv(pl, "plPayFrequency"));
            row.put("plWeekDayCollect", (long) intv(pl, "plWeekDayCollect"));
            row.put("plNumberofPayments", (long) intv(pl, "plNumberofPayments"));
            row.put("plDateUTCServer", nonEmpty(str(pl, "plDateUTCServer")) ? str(pl, "plDateUTCServer") : nowUtc());
            row.put("latitude", text(pl, "latitude"));
            row.put("longitude", text(pl, "longitude"));
            row.put("feeValue", num(pl, "feeValue"));
            row.put("commentsSales", text(pl, "commentsSale"));
            row.put("quantityImages", 0L);
            row.put("payValue", 0.0);
            rows("preLoans").add(row);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("plId", row.get("plId"));
            a.put("plIdOld", (long) intv(pl, "plId"));
            a.put("idCustomer", customer.get("idCustomerServer"));
            a.put("idCustomerOld", (long) intv(pl, "idCustomer"));
            out.add(a);
        }
        return ok(one("preLoans", out));
    }

    // Returns of a sale: the returned details and products get server ids; returned units go back
    // to the route's stock and units given in exchange leave it. The app sends every return of the
    // sale each time: one it sent before (already a server id) is found again, not added twice.
    // The stored sale takes the totals, balance, fee and details the app sends with it.
    private Map<String, Object> sendDevolution(Map<String, Object> route, Map<String, Object> lsData) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> details = new ArrayList<>();
        List<Object> returns = new ArrayList<>();
        Map<String, Object> header = new LinkedHashMap<>();
        for (Map<String, Object> sh : list(lsData, "SaleHeaderDevolutions")) {
            header.put("shId", (long) intv(sh, "idSaleHeader"));
            List<Object> saleDetails = new ArrayList<>();
            for (Map<String, Object> d : list(sh, "InvSalesDetailsReturn")) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("sdId", intv(d, "idSaleDetail") > 0 ? (long) intv(d, "idSaleDetail") : newId());
                a.put("sdIdOld", (long) intv(d, "idSaleDetail"));
                details.add(a);
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("sdId", a.get("sdId"));
                detail.put("pId", (long) intv(d, "idProduct"));
                detail.put("quantity", (long) intv(d, "quantity"));
                detail.put("unitValue", num(d, "unitValue"));
                detail.put("totValue", num(d, "totValue"));
                saleDetails.add(detail);
            }
            for (Map<String, Object> s : where(byRoute("sales", route), "shId", (long) intv(sh, "idSaleHeader"))) {
                s.put("totSale", num(sh, "totSaleValue"));
                s.put("subTotal", num(sh, "saleValue"));
                s.put("rddSaleBalance", num(sh, "saleBalance"));
                s.put("rddPayValue", num(sh, "feeValue"));
                s.put("rddSalesDetailsJson", Json.write(saleDetails));
            }
            for (Map<String, Object> r : list(sh, "InvProductReturns")) {
                List<Map<String, Object>> sent = intv(r, "idDevolution") > 0
                        ? where(byRoute("devolutions", route), "prId", (long) intv(r, "idDevolution")) : new ArrayList<>();
                Map<String, Object> row = sent.isEmpty() ? new LinkedHashMap<>(r) : sent.get(0);
                if (sent.isEmpty()) {
                    row.put("prId", newId());
                    row.put("idRoute", route.get("idRoute"));
                    row.put("idCash", route.get("idCash"));
                    rows("devolutions").add(row);
                    for (Map<String, Object> p : where(byRoute("products", route), "idProduct", (long) intv(r, "idProduct"))) {
                        p.put("stock", (long) (intv(p, "stock") + intv(r, "quantity")));
                    }
                    for (Map<String, Object> p : where(byRoute("products", route), "idProduct", (long) intv(r, "idProductChange"))) {
                        p.put("stock", (long) (intv(p, "stock") - intv(r, "quantityProductChange")));
                    }
                }
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("prId", row.get("prId"));
                a.put("prIdOld", (long) intv(r, "idDevolution"));
                returns.add(a);
            }
        }
        data.put("salesHeaderDevolutions", header);
        data.put("invSalesDetailsReturnResponse", details);
        data.put("invProductReturnResponse", returns);
        return ok(data);
    }

    private Map<String, Object> uploadImages(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> img : list(lsData, "Images")) {
            // An image sent again (the same storage url), as two overlapping uploads do, is the same row.
            Map<String, Object> row = nonEmpty(str(img, "url")) ? where(rows("images"), "url", str(img, "url")).stream().findFirst().orElse(null) : null;
            if (row == null) {
                row = new LinkedHashMap<>(img);
                row.put("idImageServer", newId());
                row.put("idRoute", route.get("idRoute"));
                rows("images").add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("idImage", row.get("idImageServer"));
            a.put("idImageOld", (long) intv(img, "idImage"));
            out.add(a);
        }
        return ok(one("lstImagesResponse", out));
    }

    // Money transfer states the app reads: -1 pending, 0 rejected, 1 approved, 2 received,
    // 3 cancelled. An outgoing transfer within the route's daily withdrawal limit is approved.
    private Map<String, Object> createMoneyTransfers(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        double limit = num(sub(route, "itemLimitsRoutes"), "limit_WithdrawalDaily");
        for (Map<String, Object> t : list(lsData, "Transfers")) {
            Map<String, Object> row = byUuid("moneyTransfers", str(t, "UUID"));
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("mthId", newId());
                row.put("idRoute", route.get("idRoute"));
                row.put("idCash", route.get("idCash"));
                row.put("mthMoney", num(t, "valueTransfer"));
                row.put("mthApproved", Math.abs(num(t, "valueTransfer")) <= limit ? 1L : 0L);
                row.put("uuid", nonEmpty(str(t, "UUID")) ? str(t, "UUID") : "t-" + row.get("mthId"));
                row.put("idMovLog", (long) intv(t, "idMovLog"));
                row.put("dateTransfer", text(t, "dateTransfer"));
                row.put("commentTransfer", text(t, "commentTransfer"));
                rows("moneyTransfers").add(row);
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("idTransfer", row.get("mthId"));
            a.put("idTransferOld", (long) intv(t, "idTransfer"));
            out.add(a);
        }
        return ok(one("lstMoneyTransferResponse", out));
    }

    private Map<String, Object> updateMoneyTransferStatus(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : list(lsData, "MoneyTransferStatus")) {
            for (Map<String, Object> t : where(byRoute("moneyTransfers", route), "mthId", (long) intv(s, "mthId"))) {
                t.put("mthApproved", (long) intv(s, "mthApproved"));
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("mthId", t.get("mthId"));
                a.put("mthApproved", t.get("mthApproved"));
                out.add(a);
            }
        }
        return ok(one("lstMoneyTransferStatusResponse", out));
    }

    // Product transfers out of the route: approved (1) when the route has the units, which then
    // leave its stock; else rejected (0).
    private Map<String, Object> createProductTransfers(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : list(lsData, "CreateProductsTransfer")) {
            Map<String, Object> product = null;
            for (Map<String, Object> p : where(byRoute("products", route), "idProduct", (long) intv(t, "pId"))) product = p;
            int quantity = intv(t, "quantity");
            boolean approved = product != null && intv(product, "stock") >= quantity;
            if (approved) product.put("stock", (long) (intv(product, "stock") - quantity));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pthId", newId());
            row.put("idRoute", route.get("idRoute"));
            row.put("pthQuantityToTransfer", (long) quantity);
            row.put("pthApproved", approved ? 1L : 0L);
            row.put("pId", (long) intv(t, "pId"));
            row.put("pName", product != null ? product.get("nameProduct") : "");
            row.put("whIdDestination", (long) intv(t, "whIdDestination"));
            rows("productTransfers").add(row);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("idTransfer", row.get("pthId"));
            a.put("idTransferOld", (long) intv(t, "idTransfer"));
            out.add(a);
        }
        return ok(one("lstCreateProductsTransferResponse", out));
    }

    // Not called by the app today; takes any list in lsData of {pthId, pthApproved}.
    private Map<String, Object> updateProductTransferStatus(Map<String, Object> route, Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (String key : lsData.keySet()) {
            for (Map<String, Object> s : list(lsData, key)) {
                for (Map<String, Object> t : where(byRoute("productTransfers", route), "pthId", (long) intv(s, "pthId"))) {
                    t.put("pthApproved", (long) intv(s, "pthApproved"));
                    out.add(t);
                }
            }
        }
        return ok(one("lstGetProductsTransfer", out));
    }

    private Map<String, Object> saveReference(Map<String, Object> ref, long idCustomer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("prId", newId());
        row.put("idCustomer", idCustomer);
        row.put("prFullname", text(ref, "prFullname"));
        row.put("dtId", (long) intv(ref, "dtId"));
        row.put("prDocument", text(ref, "prDocument"));
        row.put("prAddress", text(ref, "prAddress"));
        row.put("prPhone", text(ref, "prPhone"));
        row.put("prCellphone", text(ref, "prCellphone"));
        row.put("prCommets", text(ref, "prCommets"));
        rows("references").add(row);
        return row;
    }

    private Map<String, Object> createReferences(Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ref : list(lsData, "PersonalReferences")) {
            Map<String, Object> row = saveReference(ref, intv(ref, "idCustomer"));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("prId", row.get("prId"));
            a.put("prIdOld", (long) intv(ref, "prId"));
            out.add(a);
        }
        return ok(one("personalReferences", out));
    }

    private List<Object> loansHistory(int idCustomer) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : where(rows("loans"), "idCustomer", (long) idCustomer)) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", l.get("loanId"));
            h.put("dateLoanServerUTC", l.get("loanDateMobile"));
            h.put("totLoan", l.get("totLoan"));
            h.put("number_of_Payments", l.get("loanNumberPayments"));
            h.put("pfId", l.get("pfId"));
            h.put("lastPaymentDate", l.get("lastPaymentDate"));
            h.put("loanState", num(l, "rddLoanBalance") > 0 ? "1" : "0");
            h.put("payDay", l.get("payDay"));
            h.put("idRoute", l.get("idRoute"));
            h.put("quantityCash", (long) where(rows("loanPayments"), "loanId", l.get("loanId")).size());
            out.add(h);
        }
        return out;
    }

    private List<Object> salesHistory(int idCustomer) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : where(rows("sales"), "idCustomer", (long) idCustomer)) {
            List<Map<String, Object>> payments = where(rows("salePayments"), "shId", s.get("shId"));
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("shId", s.get("shId"));
            h.put("saleDateUTC", s.get("saleDateMobile"));
            h.put("totSale", s.get("totSale"));
            h.put("shNumberPayments", s.get("shNumberPayments"));
            h.put("pfId", s.get("pfId"));
            h.put("lastPaymentDate", payments.isEmpty() ? s.get("saleDateMobile") : payments.get(payments.size() - 1).get("spPayDateMobile"));
            h.put("saleHeaderState", num(s, "rddSaleBalance") > 0 ? "1" : "0");
            h.put("payDay", s.get("payDay"));
            h.put("idRoute", s.get("idRoute"));
            h.put("quantityCash", (long) payments.size());
            // Each detail with its product's name (HistorySalesAdapter reads pName).
            List<Object> details = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(text(s, "rddSalesDetailsJson").isEmpty() ? "[]" : str(s, "rddSalesDetailsJson"))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) o);
                for (Map<String, Object> p : where(rows("products"), "idProduct", d.get("pId"))) d.put("pName", p.get("nameProduct"));
                details.add(d);
            }
            h.put("salesHeaderDetails", details);
            out.add(h);
        }
        return out;
    }

    private List<Object> loanPaymentsHistory(int idLoan) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : where(rows("loanPayments"), "loanId", (long) idLoan)) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("dateTime_Checked", p.get("lpPayDateMobile"));
            h.put("amount_paid", p.get("lpPayValue"));
            h.put("payment_number", p.get("lpNumberFeesPaids"));
            h.put("balanceAfterPayment", p.get("loanBalance"));
            h.put("amountFeesAfterPayment", p.get("numberPaymentsBalance"));
            out.add(h);
        }
        return out;
    }

    private List<Object> salePaymentsHistory(int shId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : where(rows("salePayments"), "shId", (long) shId)) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("spPayDateMobile", p.get("spPayDateMobile"));
            h.put("spPayValue", p.get("spPayValue"));
            h.put("spNumberFeesPaids", p.get("spNumberFeesPaids"));
            h.put("balanceAfterPayment", p.get("salesBalance"));
            h.put("amountFeesAfterPayment", p.get("numberPaymentsBalance"));
            out.add(h);
        }
        return out;
    }

    // A loan (or sale) of the route is deleted only while it has no payments.
    private Map<String, Object> deleteLoanOrSale(Map<String, Object> route, int id) {
        for (Map<String, Object> l : byRoute("loans", route)) {
            if (intv(l, "loanId") == id) {
                if (!where(rows("loanPayments"), "loanId", l.get("loanId")).isEmpty()) return fail(-1, "El préstamo tiene pagos");
                rows("loans").remove(l);
                return ok(one("idLoan", (long) id));
            }
        }
        for (Map<String, Object> s : byRoute("sales", route)) {
            if (intv(s, "shId") == id) {
                if (!where(rows("salePayments"), "shId", s.get("shId")).isEmpty()) return fail(-1, "La venta tiene pagos");
                rows("sales").remove(s);
                return ok(one("idLoan", (long) id));
            }
        }
        return fail(-1, "No existe el registro");
    }

    private Map<String, Object> updateCustomers(Map<String, Object> lsData) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list(lsData, "LstCustomerUpdate")) {
            Map<String, Object> row = customerById(intv(c, "idCustomer"));
            if (row != null) saveCustomer(route(intv(row, "idRoute")), c);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("idCustomer", (long) intv(c, "idCustomer"));
            a.put("isUpdate", row != null);
            out.add(a);
        }
        return ok(one("customerUpdateResponse", out));
    }

    // Insurance states the app shows: 0 pending, 2 rejected, 3 cancelled, 5 approved. A worker's
    // first package is approved; a second while one is approved is rejected.
    private Map<String, Object> requestInsurance(Map<String, Object> route, Map<String, Object> device, Map<String, Object> lsData) {
        Map<String, Object> worker = sub(lsData, "InsCustomer");
        long idWorker = intv(worker, "idWorker") != 0 ? intv(worker, "idWorker") : intv(device, "idWorker");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ins : list(worker, "PackageCustomer")) {
            boolean insured = !where(where(rows("insuranceRequests"), "idWorker", idWorker), "insuranceState", 5L).isEmpty();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("idInsuranceRequest", newId());
            row.put("idInsurancePackage", (long) intv(ins, "idInsurancePackage"));
            row.put("idWorker", idWorker);
            row.put("insuranceDate", nowUtc());
            row.put("dateFormatted", nowUtc().replace('T', ' '));
            row.put("insuranceState", insured ? 2L : 5L);
            row.put("uuid", nonEmpty(str(ins, "UUID")) ? str(ins, "UUID") : "i-" + row.get("idInsuranceRequest"));
            row.put("idMovLog", (long) intv(ins, "idMovLog"));
            rows("insuranceRequests").add(row);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("insuranceId", row.get("idInsuranceRequest"));
            a.put("insuranceIdOld", (long) intv(ins, "idInsuranceRequest"));
            out.add(a);
        }
        return ok(one("respPackageCustomers", out));
    }

    private Map<String, Object> updateInsuranceState(Map<String, Object> lsData) {
        Map<String, Object> change = sub(lsData, "itemupdatePackWork");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : where(rows("insuranceRequests"), "idInsuranceRequest", (long) intv(change, "pcId"))) {
            r.put("insuranceState", (long) intv(change, "rsId"));
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("pcId", r.get("idInsuranceRequest"));
            a.put("rsId", r.get("insuranceState"));
            out.add(a);
        }
        return ok(one("itemupdatePackWork", out));
    }

    private Map<String, Object> addAll(String kind, Map<String, Object> route, List<Map<String, Object>> items) {
        for (Map<String, Object> item : items) {
            Map<String, Object> row = new LinkedHashMap<>(item);
            row.put("idRoute", route.get("idRoute"));
            rows(kind).add(row);
        }
        return ok(one("received", (long) items.size()));
    }

    // Closes the route's cash. A loans route sends its ClosingBalance, which must match the
    // balance of the cash in the store (initial - expenses - withdrawals - new loans + incomes +
    // payments + transfers) within 1; else code -1 ("balance does not match"). calificationApp
    // asks for the app rating while the route has given none.
    @SuppressWarnings("unchecked")
    private Map<String, Object> closeRoute(Map<String, Object> route, Map<String, Object> req, boolean loans) {
        Map<String, Object> data = one("calificationApp", byRoute("ratings", route).isEmpty());
        if (loans) {
            double balance = cashBalance(route);
            if (Math.abs(balance - num(req, "ClosingBalance")) > 1) {
                Map<String, Object> answer = fail(-1, "El saldo no coincide: " + balance);
                ((List<Object>) answer.get("lsData")).add(data);
                return answer;
            }
        }
        // The next cash starts from what this one closed with.
        route.put("initialBalance", cashBalance(route));
        route.put("isCashOpen", 0L);
        Map<String, Object> answer = ok(data);
        // The sales route's closing answer is read with lsData inside statusResponse.
        status(answer).put("lsData", answer.get("lsData"));
        return answer;
    }

    private double cashBalance(Map<String, Object> route) {
        double balance = num(route, "initialBalance");
        for (Map<String, Object> m : currentCash("movements", route)) {
            String type = str(m, "typeMovement");
            if ("ING".equals(type)) balance += num(m, "valueMovement");
            else balance -= Math.abs(num(m, "valueMovement"));
        }
        for (Map<String, Object> l : currentCash("loans", route)) balance -= num(l, "subTotal");
        for (Map<String, Object> p : currentCash("loanPayments", route)) balance += num(p, "lpPayValue");
        for (Map<String, Object> p : currentCash("salePayments", route)) balance += num(p, "spPayValue");
        for (Map<String, Object> t : currentCash("moneyTransfers", route)) {
            if (intv(t, "mthApproved") == 1 || intv(t, "mthApproved") == 2) balance += num(t, "mthMoney");
        }
        return balance;
    }

    private static Map<String, Object> okList(List<Object> lsData) {
        Map<String, Object> answer = ok(new LinkedHashMap<>());
        answer.put("lsData", lsData);
        return answer;
    }

    // ------------------------------------------------------------------ authorization keys

    // Key type (Constants.KEY_TYPE_*) -> the key row's field suffix.
    private static String keyField(int typeKey) {
        switch (typeKey) {
            case 1: return "Loan";
            case 2: return "LoanPayment";
            case 3: return "Sale";
            case 4: return "SalePayment";
            case 5: return "ExpenseRoute";
            case 7: return "WithdrawalsRoute";
            default: return null;
        }
    }

    // What the app sends with a key (idKeyAuth: the key's rkaId) uses that key for its type, as the
    // service does, so it is not handed out again.
    private void useKey(Map<String, Object> route, Map<String, Object> item, int typeKey) {
        for (Map<String, Object> k : where(byRoute("keys", route), "rkaId", (long) intv(item, "idKeyAuth"))) {
            if (keyField(typeKey) != null) k.put("itWasUsed" + keyField(typeKey), true);
        }
    }

    // Opens a key request and reserves one of the route's unused keys of that type for it (code
    // -1 when none is left, which the app shows as "no key available").
    // Rule for refusals: a request whose amount is above the route's maxKeyAmount (seed) is
    // refused; GetKeyAuth then answers "no autorizado" and the key stays unused.
    private Map<String, Object> createKey(Map<String, Object> route, Map<String, Object> infoKey) {
        String field = keyField(intv(infoKey, "typeKey"));
        if (field == null) return fail(-2, "Tipo de llave no válido");
        Map<String, Object> key = null;
        for (Map<String, Object> k : byRoute("keys", route)) {
            if (!bool(k, "itWasUsed" + field) && !reserved(k, field)) {
                key = k;
                break;
            }
        }
        if (key == null) return fail(-1, "No hay llaves disponibles");
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("idKeyCreated", nextId++);
        request.put("idRoute", route.get("idRoute"));
        request.put("rkaId", key.get("rkaId"));
        request.put("typeKey", (long) intv(infoKey, "typeKey"));
        request.put("valueKey", str(infoKey, "valueKey"));
        request.put("idCustomer", (long) intv(infoKey, "idCustomer"));
        request.put("refused", num(infoKey, "valueKey") > num(route, "maxKeyAmount"));
        request.put("answered", false);
        rows("keyRequests").add(request);
        Map<String, Object> created = new LinkedHashMap<>();
        created.put("idKeyCreated", request.get("idKeyCreated"));
        return ok(one("infoKey", created));
    }

    private boolean reserved(Map<String, Object> key, String field) {
        for (Map<String, Object> r : rows("keyRequests")) {
            if (intv(r, "rkaId") == intv(key, "rkaId") && field.equals(keyField(intv(r, "typeKey")))
                    && !bool(r, "answered") && !bool(r, "refused")) return true;
        }
        return false;
    }

    private Map<String, Object> getKey(Map<String, Object> route, Map<String, Object> infoKey) {
        Map<String, Object> request = null;
        for (Map<String, Object> r : where(rows("keyRequests"), "idRoute", route.get("idRoute"))) {
            if (intv(r, "idKeyCreated") == intv(infoKey, "idKeyCreated")) request = r;
        }
        if (request == null) return fail(-1, "Solicitud de llave no encontrada");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (bool(request, "refused")) {
            answer.put("key", "no autorizado");
        } else {
            String field = keyField(intv(request, "typeKey"));
            Map<String, Object> key = where(byRoute("keys", route), "rkaId", request.get("rkaId")).get(0);
            answer.put("key", encodeKey(str(key, "rkaKey" + field), str(request, "valueKey")));
            key.put("itWasUsed" + field, true);
        }
        request.put("answered", true);
        return ok(one("infoKey", answer));
    }

    // The app's KeyProcess.decryptKey reverses this: each digit of the stored key is shifted by the
    // amount's digit at the same position (amount digits repeated; no digits -> "0").
    static String encodeKey(String key, String amount) {
        String digits = amount == null ? "" : amount.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) digits = "0";
        StringBuilder given = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c >= '0' && c <= '9') {
                int d = (c - '0' + digits.charAt(i % digits.length()) - '0') % 10;
                given.append((char) ('0' + d));
            } else {
                given.append(c);
            }
        }
        return given.toString();
    }

    // Gives the route new keys in place of the used ones.
    private List<Map<String, Object>> renewKeys(Map<String, Object> route) {
        java.util.Random random = new java.util.Random(nextId++);
        for (Map<String, Object> k : byRoute("keys", route)) {
            for (String field : new String[]{"Sale", "Loan", "SalePayment", "LoanPayment", "ExpenseRoute", "WithdrawalsRoute"}) {
                if (bool(k, "itWasUsed" + field)) {
                    k.put("rkaKey" + field, String.format("%06d", random.nextInt(1000000)));
                    k.put("itWasUsed" + field, false);
                }
            }
        }
        return byRoute("keys", route);
    }

    // ------------------------------------------------------------------ notification, geocoding, SMS PIN, gallery

    // Syncronize.sendToken: {handle, platform (the route), partner, ...}. The device's push token
    // is kept (one per handle) and echoed as itemDeviceConfig.imei.
    private Map<String, Object> notificationToken(Map<String, Object> req) {
        String handle = str(req, "handle");
        if (!nonEmpty(handle)) return fail(-1, "Token vacío");
        rows("notificationTokens").removeIf(t -> handle.equals(str(t, "handle")));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("handle", handle);
        row.put("idRoute", (long) intv(req, "platform"));
        row.put("idPartner", (long) intv(req, "partner"));
        rows("notificationTokens").add(row);
        return ok(one("itemDeviceConfig", one("imei", handle)));
    }

    // Google's reverse geocoding shape (status, results[0].address_components with the first
    // type of each component, formatted_address): the nearest seed city, the seed country and a
    // street address made from the coordinates.
    private Map<String, Object> geocode(Map<String, String> query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String[] latLng = query.getOrDefault("latlng", "").split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(latLng[0].trim());
            lng = Double.parseDouble(latLng[1].trim());
        } catch (RuntimeException e) {
            answer.put("status", "INVALID_REQUEST");
            answer.put("results", new ArrayList<>());
            return answer;
        }
        Map<String, Object> city = null;
        double best = Double.MAX_VALUE;
        for (Map<String, Object> c : rows("cities")) {
            double d = Math.pow(num(c, "lat") - lat, 2) + Math.pow(num(c, "lng") - lng, 2);
            if (d < best) {
                best = d;
                city = c;
            }
        }
        Map<String, Object> country = sub(store, "country");
        String street = "Calle " + (1 + (int) Math.abs(lat * 1000) % 150);
        String number = String.valueOf(1 + (int) Math.abs(lng * 1000) % 99);
        List<Object> components = new ArrayList<>();
        components.add(component(number, number, "street_number"));
        components.add(component(street, street, "route"));
        if (city != null) components.add(component(str(city, "cityName"), str(city, "cityName"), "locality"));
        components.add(component(str(country, "long_name"), str(country, "short_name"), "country"));
        // Google's reverse geocoding results also carry geometry, place_id and a types list, which
        // this single result leaves out.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("formatted_address", street + " # " + number + (city != null ? ", " + str(city, "cityName") : "") + ", " + str(country, "long_name"));
        result.put("address_components", components);
        List<Object> results = new ArrayList<>();
        results.add(result);
        answer.put("status", "OK");
        answer.put("results", results);
        return answer;
    }

    private static Map<String, Object> component(String longName, String shortName, String type) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", longName);
        c.put("short_name", shortName);
        List<Object> types = new ArrayList<>();
        types.add(type);
        if (type.equals("locality") || type.equals("country")) types.add("political");
        c.put("types", types);
        return c;
    }

    // SMS PIN service (AsyncTaskCallzi): JSON {campaignId, user, password, cellphone, pin}; the PIN
    // is recorded for the cellphone (lastPin) and HTTP 200 means sent. Without a cellphone or PIN
    // nothing is sent and the answer is HTTP 400.
    @SuppressWarnings("unchecked")
    private Map<String, Object> callzi(String body, int[] httpStatus) {
        Map<String, Object> req = body.trim().startsWith("{") ? (Map<String, Object>) Json.parse(body.trim()) : new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        String cellphone = str(req, "cellphone");
        String pin = str(req, "pin");
        if (!nonEmpty(cellphone) || !nonEmpty(pin)) {
            httpStatus[0] = 400;
            answer.put("success", false);
            answer.put("message", "Celular y PIN son obligatorios");
            return answer;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("campaignId", str(req, "campaignId"));
        row.put("cellphone", cellphone);
        row.put("pin", pin);
        row.put("date", nowUtc());
        rows("smsPins").add(row);
        answer.put("success", true);
        answer.put("message", "PIN enviado");
        return answer;
    }

    // Where the app's images are (its storage_connection_string setting: Azurite's development
    // account); an image's stored url starts with its container.
    private static final String BLOB_STORAGE = "http://127.0.0.1:10000/devstoreaccount1/";

    // The gallery page (ImageWebViewActivity): {idPartner, TokenSession, TypeMovement, idMov} give
    // an HTML page with an <img> per image the store holds for that partner, type and movement. A
    // token no linked device of that partner has is refused with HTTP 401. A pre-expense's photos,
    // uploaded as "PreEgress", are viewed as "RouteDailyExpenses".
    private String gallery(Map<String, String> query, int[] httpStatus) {
        Map<String, Object> device = session(one("token", query.get("TokenSession")));
        String partner = query.get("idPartner");
        if (device == null || !String.valueOf(intv(route(intv(device, "idRoute")), "idPartner")).equals(partner)) {
            httpStatus[0] = 401;
            return "<html><body>Sesión no válida</body></html>";
        }
        StringBuilder page = new StringBuilder("<html><body>");
        for (Map<String, Object> img : where(where(rows("images"), "movementType", "RouteDailyExpenses".equals(query.get("TypeMovement")) ? "PreEgress" : query.get("TypeMovement")), "idMovement", query.get("idMov"))) {
            if (String.valueOf(intv(route(intv(img, "idRoute")), "idPartner")).equals(partner)) {
                page.append("<img src=\"").append(BLOB_STORAGE).append(text(img, "url")).append("\">");
            }
        }
        return page.append("</body></html>").toString();
    }

    // ------------------------------------------------------------------ store helpers

    private Map<String, Object> session(Map<String, Object> req) {
        String token = str(req, "token");
        if (!nonEmpty(token)) return null;
        for (Map<String, Object> d : rows("devices")) {
            if (intv(d, "isLinked") == 1 && token.equals(str(d, "token"))) return d;
        }
        return null;
    }

    private Map<String, Object> findDevice(String imei, String code) {
        for (Map<String, Object> d : rows("devices")) {
            if (nonEmpty(imei) && (imei.equals(str(d, "imei")) || imei.equals(str(d, "tryControllerCode")))) return d;
            if (nonEmpty(code) && (code.equals(str(d, "tryControllerCode")) || code.equals(str(d, "imei")))) return d;
        }
        return null;
    }

    private Map<String, Object> route(int idRoute) {
        for (Map<String, Object> r : rows("routes")) if (intv(r, "idRoute") == idRoute) return r;
        return null;
    }

    private Map<String, Object> worker(int wId) {
        for (Map<String, Object> w : rows("workers")) if (intv(w, "wId") == wId) return w;
        return null;
    }

    private Map<String, Object> partner(Map<String, Object> route) {
        for (Map<String, Object> p : rows("partners")) if (intv(p, "idPartner") == intv(route, "idPartner")) return p;
        return new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> rows(String kind) {
        Object list = store.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            store.put(kind, list);
        }
        return (List<Map<String, Object>>) list;
    }

    private List<Map<String, Object>> byRoute(String kind, Map<String, Object> route) {
        return where(rows(kind), "idRoute", route.get("idRoute"));
    }

    private List<Map<String, Object>> byPartner(String kind, Map<String, Object> route) {
        return where(rows(kind), "idPartner", route.get("idPartner"));
    }

    private static List<Map<String, Object>> where(List<Map<String, Object>> list, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : list) {
            Object v = get(r, key);
            if (v != null && value != null && String.valueOf(toLong(v)).equals(String.valueOf(toLong(value)))) out.add(r);
        }
        return out;
    }

    // ------------------------------------------------------------------ answers

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", true);
        status.put("codeStatus", 200L);
        status.put("message", "OK");
        answer.put("statusResponse", status);
        List<Object> lsData = new ArrayList<>();
        lsData.add(data);
        answer.put("lsData", lsData);
        return answer;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("status", false);
        status.put("codeStatus", (long) code);
        status.put("message", message);
        answer.put("statusResponse", status);
        answer.put("lsData", new ArrayList<>());
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> status(Map<String, Object> answer) {
        return (Map<String, Object>) answer.get("statusResponse");
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    // ------------------------------------------------------------------ values

    // Keys are matched without regard to case: the app's serializer writes "IMEI" next to
    // "tryControllerCode".
    static Object get(Map<String, Object> m, String key) {
        if (m == null) return null;
        if (m.containsKey(key)) return m.get(key);
        for (Map.Entry<String, Object> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = get(m, key);
        if (v == null) return null;
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    static double num(Map<String, Object> m, String key) {
        Object v = get(m, key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            try {
                return Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    static int intv(Map<String, Object> m, String key) {
        return (int) num(m, key);
    }

    static boolean bool(Map<String, Object> m, String key) {
        Object v = get(m, key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return "true".equalsIgnoreCase(String.valueOf(v)) || "1".equals(String.valueOf(v));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> sub(Map<String, Object> m, String key) {
        Object v = get(m, key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = get(m, key);
        List<Map<String, Object>> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<Object>) v) if (o instanceof Map) out.add((Map<String, Object>) o);
        return out;
    }

    private static Object toLong(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return v;
        }
    }

    private static boolean nonEmpty(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(new Date());
    }

    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(c.getTime());
    }

    private static String nowUtc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
