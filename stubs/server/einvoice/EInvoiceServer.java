/*
 * Stands in for the tax authority's e-invoicing server, which cannot be had here: onboarding of a
 * device with a one-time code, clearance (validation) of standard invoices, reporting of
 * simplified invoices and renewal of the device's certificate (CSID). A small working server on the
 * JDK's com.sun.net.httpserver, listening on 127.0.0.1; it reads and answers the app's model JSON
 * (melveno.mis.melveno.model) with Gson, and checks what it receives: the one-time code, the
 * certificate and secret (Basic credentials), the required fields, each line's amounts, the VAT
 * breakdown against the lines, the document's totals and the chain of invoice hashes.
 *
 * It is compiled with the tests (test-compile), not into the app's classes.
 * Start: java -cp <classes, test-classes and gson> einvoice.EInvoiceServer [port]   (no port: a free one)
 * It prints its address and a one-time code; GET /otp gives another code (the taxpayer's portal).
 */
package einvoice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import melveno.mis.melveno.model.Allowance;
import melveno.mis.melveno.model.CsrConfig;
import melveno.mis.melveno.model.Document;
import melveno.mis.melveno.model.GeneralInvoiceInfo;
import melveno.mis.melveno.model.InvoiceLineDto;
import melveno.mis.melveno.model.LegalMonetaryTotal;
import melveno.mis.melveno.model.OnboardingRequest;
import melveno.mis.melveno.model.OnboardingResult;
import melveno.mis.melveno.model.RenewCSIDResult;
import melveno.mis.melveno.model.ReportingResult;
import melveno.mis.melveno.model.VAT;
import melveno.mis.melveno.model.ValidationResults;
import melveno.mis.melveno.model.VatBreakDown;

public class EInvoiceServer {

    static final BigDecimal CENT = new BigDecimal("0.01");
    /** The previous-invoice hash of a seller's first invoice: the hash of "0". */
    static final String FIRST_HASH = hash("0".getBytes(StandardCharsets.UTF_8));

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
        public void write(JsonWriter out, LocalDate date) throws IOException {
            out.value(date == null ? null : date.toString());
        }

        public LocalDate read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return LocalDate.parse(in.nextString());
        }
    }).create();
    private final SecureRandom random = new SecureRandom();
    /** One-time codes given and not used yet. */
    private final Set<Integer> otps = new HashSet<>();
    /** Valid certificates (binarySecurityToken): their secret and the seller's VAT number. */
    private final Map<String, String[]> certificates = new HashMap<>();
    /** The hash of each seller's last accepted invoice, by VAT number. */
    private final Map<String, String> lastHashes = new HashMap<>();
    private long requestIds;

    /** Listens on 127.0.0.1 at the port (0: a free one). */
    public EInvoiceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/otp", ex -> answer(ex, 200, String.valueOf(newOtp())));
        server.createContext("/onboarding", this::onboard);
        server.createContext("/invoices/validation", ex -> invoice(ex, false));
        server.createContext("/invoices/reporting", ex -> invoice(ex, true));
        server.createContext("/csid/renewal", this::renew);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        EInvoiceServer s = new EInvoiceServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("e-invoicing server at " + s.url() + ", one-time code " + s.newOtp() + " (GET " + s.url() + "/otp gives another)");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A new one-time code, as the taxpayer's portal gives one: good for one onboarding or renewal. */
    public synchronized int newOtp() {
        int otp = 100000 + random.nextInt(900000);
        otps.add(otp);
        return otp;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void onboard(HttpExchange ex) throws IOException {
        OnboardingRequest request = read(ex, OnboardingRequest.class);
        OnboardingResult result = new OnboardingResult();
        result.errorMessage = refusal(request);
        if (result.errorMessage == null) {
            KeyPair pair;
            try {
                pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
            } catch (Exception e) {
                throw new IOException(e);
            }
            CsrConfig c = request.csrConfig;
            result.privateKey = b64(pair.getPrivate().getEncoded());
            result.csr = b64((subject(c) + "\n" + b64(pair.getPublic().getEncoded())).getBytes(StandardCharsets.UTF_8));
            String[] issued = issue(request);
            result.binarySecurityToken = issued[0];
            result.secret = issued[1];
        }
        result.httpStatus = result.errorMessage == null ? 200 : 400;
        answer(ex, result.httpStatus, gson.toJson(result));
    }

    private synchronized void renew(HttpExchange ex) throws IOException {
        String certificate = signedIn(ex);
        OnboardingRequest request = read(ex, OnboardingRequest.class);
        RenewCSIDResult result = new RenewCSIDResult();
        result.dispositionMessage = certificate == null ? "Unknown certificate or secret" : refusal(request);
        if (result.dispositionMessage == null && !certificates.get(certificate)[1].equals(request.csrConfig.organizationIdentifier)) {
            result.dispositionMessage = "organizationIdentifier is not the VAT number of the certificate";
        }
        if (result.dispositionMessage == null) {
            certificates.remove(certificate);
            String[] issued = issue(request);
            result.requestID = requestIds;
            result.binarySecurityToken = issued[0];
            result.secret = issued[1];
            result.dispositionMessage = "ISSUED";
        }
        result.httpStatus = certificate == null ? 401 : result.binarySecurityToken == null ? 400 : 200;
        answer(ex, result.httpStatus, gson.toJson(result));
    }

    /**
     * Clearance (validation: standard invoices) or reporting (simplified ones). The answer: PASS
     * (200), WARNING (202) or ERROR (400; 401 for a wrong certificate or secret) with the
     * messages; an accepted invoice is CLEARED or REPORTED and its hash starts the next link of the
     * seller's chain.
     */
    private synchronized void invoice(HttpExchange ex, boolean reporting) throws IOException {
        String certificate = signedIn(ex);
        byte[] body = ex.getRequestBody().readAllBytes();
        List<String[]> errors = new ArrayList<>();
        List<String[]> warnings = new ArrayList<>();
        String vatNumber = certificate == null ? null : certificates.get(certificate)[1];
        Document d = null;
        if (certificate == null) {
            errors.add(message("authentication", "unknown certificate or secret"));
        } else {
            try {
                d = gson.fromJson(new String(body, StandardCharsets.UTF_8), Document.class);
            } catch (JsonParseException e) {
                d = null;
            }
            if (d == null) {
                errors.add(message("document", "cannot be read"));
            } else {
                String kind = reporting ? "SIMPLIFIED" : "STANDARD";
                if (!kind.equals(d.invoiceType)) {
                    errors.add(message("invoiceType", (reporting ? "reporting" : "clearance") + " takes " + kind + " invoices"));
                }
                check(d, vatNumber, errors, warnings);
                if (d.generalInvoiceInfo != null && !lastHashes.getOrDefault(vatNumber, FIRST_HASH).equals(d.generalInvoiceInfo.previousInvoiceHash)) {
                    errors.add(message("previousInvoiceHash", "is not the hash of the seller's last accepted invoice"));
                }
            }
        }
        boolean accepted = errors.isEmpty();
        String hash = hash(body);
        if (accepted) {
            lastHashes.put(vatNumber, hash);
        }
        String status = !accepted ? "ERROR" : warnings.isEmpty() ? "PASS" : "WARNING";
        int code = certificate == null ? 401 : !accepted ? 400 : warnings.isEmpty() ? 200 : 202;
        Object result;
        if (reporting) {
            ReportingResult r = new ReportingResult();
            r.status = status;
            r.reportingStatus = accepted ? "REPORTED" : "NOT_REPORTED";
            r.invoiceHash = accepted ? hash : null;
            r.reportedInvoice = accepted ? b64(body) : null;
            r.httpStatus = code;
            result = r;
        } else {
            ValidationResults r = new ValidationResults();
            r.status = status;
            r.clearanceStatus = accepted ? "CLEARED" : "NOT_CLEARED";
            r.clearedInvoice = accepted ? b64(body) : null;
            r.httpStatus = code;
            result = r;
        }
        JsonObject json = gson.toJsonTree(result).getAsJsonObject();
        json.add("infoMessages", new JsonArray());
        json.add("warningMessages", messages("WARNING", warnings));
        json.add("errorMessages", messages("ERROR", errors));
        answer(ex, code, json.toString());
    }

    /** The document's required fields, each line's amounts, the VAT breakdown and the totals. */
    void check(Document d, String vatNumber, List<String[]> errors, List<String[]> warnings) {
        GeneralInvoiceInfo g = d.generalInvoiceInfo;
        if (g == null || blank(g.number) || blank(g.currency) || blank(g.previousInvoiceHash)) {
            errors.add(message("generalInvoiceInfo", "number, currency and previousInvoiceHash are required"));
        }
        if (g != null) {
            try {
                UUID.fromString(g.uuid);
            } catch (RuntimeException e) {
                errors.add(message("generalInvoiceInfo.uuid", "is not a UUID"));
            }
            try {
                LocalDateTime.parse(g.issueDateTime);
            } catch (RuntimeException e) {
                errors.add(message("generalInvoiceInfo.issueDateTime", "is not a date and time like 2024-01-31T13:45:00"));
            }
            if (g.icv == null || g.icv < 1) {
                errors.add(message("generalInvoiceInfo.icv", "must be a counter from 1"));
            }
        }
        if (d.seller == null || blank(d.seller.name) || blank(d.seller.vatNumber)) {
            errors.add(message("seller", "name and vatNumber are required"));
        } else if (!d.seller.vatNumber.equals(vatNumber)) {
            errors.add(message("seller.vatNumber", "is not the VAT number of the certificate"));
        }
        if ("STANDARD".equals(d.invoiceType) && (d.buyer == null || blank(d.buyer.name) || blank(d.buyer.vatNumber))) {
            errors.add(message("buyer", "name and vatNumber are required on a standard invoice"));
        }
        if (d.invoiceLines == null || d.invoiceLines.isEmpty()) {
            errors.add(message("invoiceLines", "at least one line is required"));
            return;
        }
        // the lines, and their sums by VAT category and rate
        Map<String, BigDecimal[]> groups = new LinkedHashMap<>();
        BigDecimal net = BigDecimal.ZERO, vat = BigDecimal.ZERO;
        for (int i = 0; i < d.invoiceLines.size(); i++) {
            InvoiceLineDto l = d.invoiceLines.get(i);
            String at = "invoiceLines[" + i + "]";
            if (l == null || blank(l.itemName) || l.quantity == null || l.price == null || l.netAmount == null || l.vatAmount == null
                    || l.amountInclusiveVAT == null || l.vat == null || blank(l.vat.categoryCode) || l.vat.percent == null) {
                errors.add(message(at, "itemName, quantity, price, netAmount, vatAmount, amountInclusiveVAT and vat are required"));
                continue;
            }
            if (l.quantity.signum() <= 0) {
                errors.add(message(at + ".quantity", "must be more than 0"));
            }
            BigDecimal allowance = l.allowance == null || l.allowance.amount == null ? BigDecimal.ZERO : l.allowance.amount;
            if (off(l.quantity.multiply(l.price).subtract(allowance), l.netAmount, CENT)) {
                errors.add(message(at + ".netAmount", "is not quantity x price - allowance"));
            }
            if (off(l.netAmount.add(l.vatAmount), l.amountInclusiveVAT, BigDecimal.ZERO)) {
                errors.add(message(at + ".amountInclusiveVAT", "is not netAmount + vatAmount"));
            }
            if ("S".equals(l.vat.categoryCode) ? l.vat.percent.signum() <= 0 : l.vat.percent.signum() != 0 || blank(l.vat.taxExemptionReason)) {
                errors.add(message(at + ".vat", "category S needs a rate above 0, the others a rate of 0 and an exemption reason"));
            } else if (off(l.netAmount.multiply(l.vat.percent).movePointLeft(2), l.vatAmount, CENT)) {
                warnings.add(message(at + ".vatAmount", "is not netAmount x rate"));
            }
            BigDecimal[] sums = groups.computeIfAbsent(key(l.vat), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            sums[0] = sums[0].add(l.netAmount);
            sums[1] = sums[1].add(l.vatAmount);
            net = net.add(l.netAmount);
            vat = vat.add(l.vatAmount);
        }
        // one breakdown entry a category and rate, with the sums of its lines
        List<VatBreakDown> given = d.vatBreakDowns == null ? new ArrayList<>() : d.vatBreakDowns;
        Map<String, VatBreakDown> entries = new HashMap<>();
        BigDecimal breakdownVat = BigDecimal.ZERO;
        for (VatBreakDown b : given) {
            if (b != null && b.vat != null && b.vat.percent != null && b.taxableAmount != null && b.taxAmount != null) {
                entries.put(key(b.vat), b);
                breakdownVat = breakdownVat.add(b.taxAmount);
            }
        }
        if (entries.size() != given.size() || !entries.keySet().equals(groups.keySet())) {
            errors.add(message("vatBreakDowns", "needs one complete entry for each VAT category and rate of the lines"));
        } else {
            for (Map.Entry<String, BigDecimal[]> group : groups.entrySet()) {
                VatBreakDown b = entries.get(group.getKey());
                if (off(group.getValue()[0], b.taxableAmount, BigDecimal.ZERO) || off(group.getValue()[1], b.taxAmount, BigDecimal.ZERO)) {
                    errors.add(message("vatBreakDowns[" + group.getKey() + "]", "taxableAmount and taxAmount are not the sums of its lines"));
                }
            }
        }
        LegalMonetaryTotal t = d.legalMonetaryTotal;
        if (t == null || t.sumOfLineNetAmount == null || t.totalAmount == null || t.totalVatAmount == null || t.totalAmountWithVat == null || t.payableAmount == null) {
            errors.add(message("legalMonetaryTotal", "sumOfLineNetAmount, totalAmount, totalVatAmount, totalAmountWithVat and payableAmount are required"));
            return;
        }
        BigDecimal allowances = BigDecimal.ZERO;
        for (Allowance a : d.allowances == null ? new ArrayList<Allowance>() : d.allowances) {
            allowances = allowances.add(a == null || a.amount == null ? BigDecimal.ZERO : a.amount);
        }
        if (off(net, t.sumOfLineNetAmount, BigDecimal.ZERO)) {
            errors.add(message("legalMonetaryTotal.sumOfLineNetAmount", "is not the sum of the lines' netAmount"));
        }
        if (off(allowances, t.allowanceTotalAmount == null ? BigDecimal.ZERO : t.allowanceTotalAmount, BigDecimal.ZERO)) {
            errors.add(message("legalMonetaryTotal.allowanceTotalAmount", "is not the sum of the document's allowances"));
        }
        if (off(t.sumOfLineNetAmount.subtract(allowances), t.totalAmount, BigDecimal.ZERO)) {
            errors.add(message("legalMonetaryTotal.totalAmount", "is not sumOfLineNetAmount - allowanceTotalAmount"));
        }
        if (off(vat, t.totalVatAmount, BigDecimal.ZERO) || off(breakdownVat, t.totalVatAmount, BigDecimal.ZERO)) {
            errors.add(message("legalMonetaryTotal.totalVatAmount", "is not the sum of the lines' and of the breakdown's VAT"));
        }
        if (off(t.totalAmount.add(t.totalVatAmount), t.totalAmountWithVat, BigDecimal.ZERO)) {
            errors.add(message("legalMonetaryTotal.totalAmountWithVat", "is not totalAmount + totalVatAmount"));
        }
        // each line is rounded to the cent on its own, so the amount due may differ from their sum by a cent a line
        BigDecimal due = t.totalAmountWithVat.subtract(t.prepaidAmount == null ? BigDecimal.ZERO : t.prepaidAmount);
        if (off(due, t.payableAmount, CENT.multiply(BigDecimal.valueOf(d.invoiceLines.size())))) {
            errors.add(message("legalMonetaryTotal.payableAmount", "is not totalAmountWithVat - prepaidAmount"));
        }
    }

    /** Why an onboarding or renewal request is refused, or null: a given, unused one-time code and complete CSR settings. */
    private String refusal(OnboardingRequest r) {
        if (r == null || r.otp == null || !otps.contains(r.otp)) {
            return "Invalid OTP";
        }
        CsrConfig c = r.csrConfig;
        if (c == null || blank(c.commonName) || blank(c.serialNumber) || blank(c.organizationIdentifier) || blank(c.organizationName)) {
            return "csrConfig needs commonName, serialNumber, organizationIdentifier (the VAT number) and organizationName";
        }
        return null;
    }

    /** A new certificate and secret for the request's seller; its one-time code is used up. */
    private String[] issue(OnboardingRequest request) {
        otps.remove(request.otp);
        byte[] secret = new byte[24];
        random.nextBytes(secret);
        String certificate = b64((subject(request.csrConfig) + "\nSERIAL=" + (++requestIds) + "\nISSUED=" + LocalDateTime.now()).getBytes(StandardCharsets.UTF_8));
        String[] issued = {certificate, b64(secret)};
        certificates.put(certificate, new String[]{issued[1], request.csrConfig.organizationIdentifier});
        return issued;
    }

    /** The valid certificate the request signs in with (Basic certificate:secret), or null. */
    private String signedIn(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) {
            return null;
        }
        String[] pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String[] known = pair.length == 2 ? certificates.get(pair[0]) : null;
        return known != null && known[0].equals(pair[1]) ? pair[0] : null;
    }

    private <T> T read(HttpExchange ex, Class<T> type) throws IOException {
        try {
            return gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonArray messages(String type, List<String[]> list) {
        JsonArray array = new JsonArray();
        for (String[] m : list) {
            JsonObject o = new JsonObject();
            o.addProperty("type", type);
            o.addProperty("code", m[0]);
            o.addProperty("message", m[0] + " " + m[1]);
            array.add(o);
        }
        return array;
    }

    private static String[] message(String field, String text) {
        return new String[]{field, text};
    }

    private static String subject(CsrConfig c) {
        return "CN=" + c.commonName + ", O=" + c.organizationName + ", SERIALNUMBER=" + c.serialNumber + ", UID=" + c.organizationIdentifier;
    }

    private static String key(VAT vat) {
        return vat.categoryCode + " " + vat.percent.stripTrailingZeros().toPlainString();
    }

    private static boolean off(BigDecimal expected, BigDecimal given, BigDecimal tolerance) {
        return given == null || expected.subtract(given).abs().compareTo(tolerance) > 0;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    static String hash(byte[] bytes) {
        try {
            return b64(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
