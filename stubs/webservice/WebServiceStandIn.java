// Stand-in for the company's web service: a small HTTP server on 127.0.0.1 that answers every path
// the app posts to (and the notification, geocoding and SMS PIN paths) from a store that starts as
// seed.json and changes with what the app sends. Only the JDK is used, so it also runs as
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
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (store) {
                if (path.startsWith("/maps/api/geocode/json")) {
                    answer = Json.write(geocode(params(query)));
                } else if (path.startsWith("/callzi/")) {
                    answer = Json.write(callzi(params(query), body));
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
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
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
        item.put("wIsInsured", worker != null && !where(rows("insuranceRequests"), "idWorker", worker.get("wId")).isEmpty() ? 1L : 0L);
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

    // ------------------------------------------------------------------ notification, geocoding, SMS PIN

    private Map<String, Object> notificationToken(Map<String, Object> req) {
        return fail(-404, "Sin atender todavía");
    }

    private Map<String, Object> geocode(Map<String, String> query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ZERO_RESULTS");
        answer.put("results", new ArrayList<>());
        return answer;
    }

    private Map<String, Object> callzi(Map<String, String> query, String body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        return answer;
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
