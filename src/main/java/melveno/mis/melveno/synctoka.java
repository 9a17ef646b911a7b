package melveno.mis.melveno;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import melveno.mis.melveno.model.Address;
import melveno.mis.melveno.model.Allowance;
import melveno.mis.melveno.model.CsrConfig;
import melveno.mis.melveno.model.Document;
import melveno.mis.melveno.model.GeneralInvoiceInfo;
import melveno.mis.melveno.model.ID;
import melveno.mis.melveno.model.Info;
import melveno.mis.melveno.model.InvoiceLineDto;
import melveno.mis.melveno.model.LegalMonetaryTotal;
import melveno.mis.melveno.model.OnboardingRequest;
import melveno.mis.melveno.model.OnboardingResult;
import melveno.mis.melveno.model.PartyDto;
import melveno.mis.melveno.model.VAT;
import melveno.mis.melveno.model.VatBreakDown;

/**
 * The sync screen that the drawer's sync item opens: e-invoicing of the saved sale invoices. The
 * device is onboarded with a one-time code; the certificate and secret it gets are kept with the
 * server's address in the "einvoice" settings (SyncRequest.settings). Then each saved sale invoice
 * not yet accepted is sent as a Document, in invoice order: a standard one (a buyer with a VAT
 * number) for clearance (SyncValidator), a simplified one for reporting (SyncReporter). Every
 * answer is kept as a row of tbl_einvoice_mst; accepted invoices chain by hash and count (icv).
 */
public class synctoka extends AppCompatActivity {

    /** What the first invoice carries as the previous invoice's hash: the hash of "0". */
    public static final String FIRST_HASH = SyncRequest.hash("0".getBytes(StandardCharsets.UTF_8));
    static final String ACCEPTED = "result IN ('CLEARED','REPORTED')";

    public EditText urlInput, otpInput;
    public TextView stateView, logView;
    public boolean busy;
    public final List<String> queue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, MPOSStatic.language);
        setContentView(R.layout.sync_main);
        setTitle(R.string.sync_title);
        SaleList.run(this, "CREATE TABLE IF NOT EXISTS tbl_einvoice_mst (id INTEGER PRIMARY KEY AUTOINCREMENT, invoice_no DOUBLE, uuid VARCHAR (36), icv INTEGER,"
                + " invoice_type VARCHAR (20), status VARCHAR (20), result VARCHAR (20), warnings INTEGER, errors INTEGER, hash VARCHAR (64), json VARCHAR,"
                + " sync_date DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP, 'localtime')))");
        urlInput = findViewById(R.id.txtsyncurl);
        otpInput = findViewById(R.id.txtsyncotp);
        stateView = findViewById(R.id.txtsyncstate);
        logView = findViewById(R.id.txtsynclog);
        urlInput.setText(SyncRequest.settings(this).getString("url", ""));
        findViewById(R.id.butsynconboard).setOnClickListener(v -> onboard());
        findViewById(R.id.butsyncrenew).setOnClickListener(v -> renew());
        findViewById(R.id.butsyncsend).setOnClickListener(v -> sendInvoices());
        showState();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MPOSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /** Onboards the device: the one-time code and the shop's CSR settings give a certificate and its secret. */
    public void onboard() {
        OnboardingRequest request = request();
        if (request == null) {
            return;
        }
        busy = true;
        SyncRequest.post(this, "/onboarding", SyncRequest.gson().toJson(request), (status, body) -> {
            busy = false;
            OnboardingResult result = SyncRequest.parse(body, OnboardingResult.class);
            if (status == 200 && result != null && result.binarySecurityToken != null && result.secret != null) {
                keepCertificate(result.binarySecurityToken, result.secret);
                log(getString(R.string.sync_onboarded));
            } else {
                refused(status, result == null ? body : result.errorMessage);
            }
        });
    }

    /** Renews the certificate with a new one-time code; the new certificate and secret replace the old. */
    public void renew() {
        if (!onboarded()) {
            log(getString(R.string.sync_onboard_first));
            return;
        }
        OnboardingRequest request = request();
        if (request == null) {
            return;
        }
        busy = true;
        new SyncCsidRenewer(this).renew(request, result -> {
            busy = false;
            if (result.httpStatus == 200 && result.binarySecurityToken != null && result.secret != null) {
                keepCertificate(result.binarySecurityToken, result.secret);
                log(getString(R.string.sync_renewed) + " (" + result.dispositionMessage + ")");
            } else {
                refused(result.httpStatus, result.dispositionMessage);
            }
        });
    }

    /** Sends every saved sale invoice that is not accepted yet, one after the other. */
    public void sendInvoices() {
        if (busy || !saveUrl()) {
            return;
        }
        if (!onboarded()) {
            log(getString(R.string.sync_onboard_first));
            return;
        }
        queue.clear();
        for (String[] row : pending()) {
            queue.add(row[0]);
        }
        if (queue.isEmpty()) {
            log(getString(R.string.sync_nothing));
            return;
        }
        busy = true;
        sendNext();
    }

    public void sendNext() {
        if (queue.isEmpty()) {
            busy = false;
            log(getString(R.string.sync_done));
            showState();
            return;
        }
        final String invoiceNo = queue.remove(0);
        final Document document = document(invoiceNo);
        if ("STANDARD".equals(document.invoiceType)) {
            new SyncValidator(this).validate(document, r -> keep(invoiceNo, document, r.httpStatus, r.status, r.clearanceStatus, r.warningMessages, r.errorMessages,
                    r.clearedInvoice == null ? null : SyncRequest.hash(Base64.decode(r.clearedInvoice, Base64.NO_WRAP)), r.json));
        } else {
            new SyncReporter(this).report(document, r -> keep(invoiceNo, document, r.httpStatus, r.status, r.reportingStatus, r.warningMessages, r.errorMessages,
                    r.invoiceHash, r.json));
        }
    }

    /**
     * Keeps one answer as a row of tbl_einvoice_mst (the hash only of an accepted invoice) and a
     * line on the screen, then sends the next invoice. No answer stops the sending.
     */
    public void keep(String invoiceNo, Document document, int status, String answer, String result, List<Info> warnings, List<Info> errors, String hash, String json) {
        if (status == 0) {
            queue.clear();
            busy = false;
            log(getString(R.string.sync_unreachable));
            return;
        }
        boolean accepted = "CLEARED".equals(result) || "REPORTED".equals(result);
        SaleList.run(this, "INSERT INTO tbl_einvoice_mst (invoice_no, uuid, icv, invoice_type, status, result, warnings, errors, hash, json) VALUES (?,?,?,?,?,?,?,?,?,?)",
                invoiceNo, document.generalInvoiceInfo.uuid, document.generalInvoiceInfo.icv, document.invoiceType, answer, result,
                warnings == null ? 0 : warnings.size(), errors == null ? 0 : errors.size(), accepted ? hash : null, json);
        log(getString(R.string.sync_invoice, invoiceNo, result, warnings == null ? 0 : warnings.size(), errors == null ? 0 : errors.size()));
        sendNext();
    }

    /**
     * A saved sale invoice as a Document: its lines from tbl_invoice_mst (a line's discount as its
     * allowance; the VAT rate is the ratio of its tax to price × quantity, as the sale screen
     * worked it out), its amount due from tbl_invoiceExtra_mst (paid + remaining, less an overpaid
     * excess kept on the customer's balance), the seller from the settings and the buyer from the
     * customer. Amounts are rounded to the cent a line.
     */
    public Document document(String invoiceNo) {
        String[] head = SaleList.query(this, "SELECT invoice_date, invoice_time, invoice_type, COALESCE(paid_amount,0) + COALESCE(remaining_amount,0)"
                + " - (SELECT COALESCE(sum(credit_amount),0) FROM tbl_customers_Balance_mst b WHERE b.invoice_no = e.invoice_no), COALESCE(customerid,'')"
                + " FROM tbl_invoiceExtra_mst e WHERE invoice_no = ?", invoiceNo).get(0);
        String[] shop = first(SaleList.query(this, "SELECT COALESCE(shopname,''), COALESCE(taxno,''), COALESCE(shopnameaddress,''), COALESCE(comrnumbr,''), COALESCE(scur,'') FROM sys_setting_mst"), 5);
        Document document = new Document().invoiceType("SIMPLIFIED").seller(party(shop[0], shop[1], shop[2]));
        if (shop[3].trim().length() > 0) {
            document.seller.id(new ID().idType("CRN").value(shop[3].trim()));
        }
        if (head[4].length() > 0) {
            String[] customer = first(SaleList.query(this, "SELECT COALESCE(customername,''), COALESCE(customertaxno,''), COALESCE(customeraddress,'') FROM tbl_customers_mst WHERE customerid = ?", head[4]), 3);
            document.buyer(party(customer[0], customer[1], customer[2]));
            if (document.buyer.vatNumber != null) {
                document.invoiceType("STANDARD");
            }
        }
        document.generalInvoiceInfo(new GeneralInvoiceInfo().number(invoiceNo).uuid(UUID.randomUUID().toString())
                .icv(Long.parseLong(first(SaleList.query(this, "SELECT count(*) FROM tbl_einvoice_mst WHERE " + ACCEPTED), 1)[0]) + 1)
                .issueDateTime(head[0] + "T" + head[1]).currency(shop[4]).paymentMean(paymentMean(head[2])).previousInvoiceHash(lastHash()));

        Map<String, VatBreakDown> breakdown = new LinkedHashMap<>();
        BigDecimal net = BigDecimal.ZERO.setScale(2), vat = BigDecimal.ZERO.setScale(2);
        for (String[] l : SaleList.query(this, "SELECT COALESCE(p.product_name, l.products_id), l.product_quantity, l.product_price, COALESCE(l.discount,0), COALESCE(l.tax,0)"
                + " FROM tbl_invoice_mst l LEFT JOIN tbl_products_trn p ON p.products_id = l.products_id WHERE l.invoice_no = ? ORDER BY l.invoice_seq", invoiceNo)) {
            BigDecimal quantity = decimal(l[1]), price = decimal(l[2]), discount = decimal(l[3]), tax = decimal(l[4]);
            BigDecimal gross = quantity.multiply(price);
            BigDecimal lineNet = gross.subtract(discount).setScale(2, RoundingMode.HALF_UP);
            BigDecimal lineVat = tax.setScale(2, RoundingMode.HALF_UP);
            BigDecimal percent = gross.signum() == 0 ? BigDecimal.ZERO : tax.multiply(BigDecimal.valueOf(100)).divide(gross, 2, RoundingMode.HALF_UP);
            VAT rate = percent.signum() > 0 ? new VAT().categoryCode("S").percent(percent)
                    : new VAT().categoryCode("O").percent(BigDecimal.ZERO.setScale(2)).taxExemptionReason("Not subject to VAT");
            InvoiceLineDto line = new InvoiceLineDto().itemName(l[0]).quantity(quantity).price(price).netAmount(lineNet).vatAmount(lineVat)
                    .amountInclusiveVAT(lineNet.add(lineVat)).vat(rate);
            if (discount.signum() != 0) {
                line.allowance(new Allowance().amount(discount.setScale(2, RoundingMode.HALF_UP)).reason("discount"));
            }
            document.addInvoiceLinesItem(line);
            VatBreakDown group = breakdown.get(rate.categoryCode + rate.percent);
            if (group == null) {
                group = new VatBreakDown().vat(rate).taxableAmount(BigDecimal.ZERO.setScale(2)).taxAmount(BigDecimal.ZERO.setScale(2));
                breakdown.put(rate.categoryCode + rate.percent, group);
            }
            group.taxableAmount = group.taxableAmount.add(lineNet);
            group.taxAmount = group.taxAmount.add(lineVat);
            net = net.add(lineNet);
            vat = vat.add(lineVat);
        }
        document.vatBreakDowns(new ArrayList<>(breakdown.values()));
        document.legalMonetaryTotal(new LegalMonetaryTotal().sumOfLineNetAmount(net).totalAmount(net).totalVatAmount(vat)
                .totalAmountWithVat(net.add(vat)).payableAmount(decimal(head[3]).setScale(2, RoundingMode.HALF_UP)));
        return document;
    }

    /** The saved sale invoices not accepted yet, oldest first. */
    public List<String[]> pending() {
        return SaleList.query(this, "SELECT CAST(invoice_no AS INTEGER) FROM tbl_invoiceExtra_mst e WHERE NOT EXISTS"
                + " (SELECT 1 FROM tbl_einvoice_mst s WHERE s.invoice_no = e.invoice_no AND s." + ACCEPTED + ") ORDER BY invoice_no");
    }

    /** The hash of the last accepted invoice, FIRST_HASH before the first. */
    public String lastHash() {
        String hash = first(SaleList.query(this, "SELECT hash FROM tbl_einvoice_mst WHERE " + ACCEPTED + " ORDER BY id DESC LIMIT 1"), 1)[0];
        return hash.length() > 0 ? hash : FIRST_HASH;
    }

    public boolean onboarded() {
        return SyncRequest.settings(this).getString("certificate", null) != null;
    }

    public void showState() {
        stateView.setText(onboarded()
                ? getString(R.string.sync_state_on, Integer.parseInt(first(SaleList.query(this, "SELECT count(*) FROM tbl_einvoice_mst WHERE " + ACCEPTED), 1)[0]), pending().size())
                : getString(R.string.sync_state_off));
    }

    public void log(String line) {
        logView.append(line + "\n");
        showState();
    }

    public void refused(int status, String reason) {
        log(status == 0 ? getString(R.string.sync_unreachable) : getString(R.string.sync_refused, reason == null ? "HTTP " + status : reason));
    }

    /** Keeps the server address typed on the screen; false (and a message) when there is none. */
    public boolean saveUrl() {
        String url = urlInput.getText().toString().trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        SyncRequest.settings(this).edit().putString("url", url).apply();
        if (url.length() == 0) {
            log(getString(R.string.sync_no_url));
            return false;
        }
        return true;
    }

    /** The onboarding request from the typed one-time code and the shop's settings; null (and a message) when it cannot be sent. */
    public OnboardingRequest request() {
        if (busy || !saveUrl()) {
            return null;
        }
        int otp;
        try {
            otp = Integer.parseInt(SaleList.convertNumbersToEnglish(otpInput.getText().toString().trim()));
        } catch (NumberFormatException e) {
            log(getString(R.string.sync_no_otp));
            return null;
        }
        String[] shop = first(SaleList.query(this, "SELECT COALESCE(shopname,''), COALESCE(taxno,'') FROM sys_setting_mst"), 2);
        String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return new OnboardingRequest().otp(otp).csrConfig(new CsrConfig().commonName(shop[0].trim()).organizationName(shop[0].trim())
                .organizationIdentifier(shop[1].trim()).serialNumber("1-MPOS|2-" + getPackageName() + "|3-" + (device == null ? "0" : device)));
    }

    public void keepCertificate(String certificate, String secret) {
        SharedPreferences.Editor editor = SyncRequest.settings(this).edit();
        editor.putString("certificate", certificate).putString("secret", secret).apply();
        otpInput.setText("");
    }

    public static PartyDto party(String name, String vatNumber, String address) {
        return new PartyDto().name(name.trim()).vatNumber(vatNumber.trim().length() > 0 ? vatNumber.trim() : null)
                .address(address.trim().length() > 0 ? new Address().street(address.trim()) : null);
    }

    /** The sale's invoice_type: 0 cash, 1 credit, 4 card, 5 bank. */
    public static String paymentMean(String invoiceType) {
        switch (invoiceType) {
            case "0": return "CASH";
            case "1": return "CREDIT";
            case "4": return "CARD";
            case "5": return "BANK";
            default: return invoiceType;
        }
    }

    public static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The first row, or a row of empty texts when there is none. */
    public static String[] first(List<String[]> rows, int columns) {
        if (rows.isEmpty()) {
            String[] empty = new String[columns];
            Arrays.fill(empty, "");
            return empty;
        }
        return rows.get(0);
    }
}
