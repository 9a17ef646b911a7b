package melveno.mis.melveno;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's static state: the settings loaded from sys_setting_mst and tbl_printer_mst at start,
 * the logged-in user's rights, the printer and label options and the sale/purchase flow flags.
 * No instances.
 */
public class MPOSStatic {

    /** The 28 invoice texts; J, labels, messages and printLabels are the same array. */
    public static String[] invoiceTexts = blank(28);
    public static int A0 = 0;
    public static float B0 = 0f;
    public static int C0 = 0;
    public static int D0 = 0;
    public static String E = "";
    public static int E0 = 0;
    public static int F0 = 0;
    public static int G0 = 0;
    public static float G1 = 0f;
    public static int H0 = 0;
    public static int I0 = 0;
    public static String[] J = invoiceTexts;
    public static int J0 = 0;
    public static int K0 = 0;
    public static boolean L0 = false;
    public static boolean M0 = false;
    public static boolean N0 = false;
    public static boolean O0 = false;
    public static boolean P0 = false;
    public static boolean T = false;
    public static boolean U = false;
    public static boolean U0 = false;
    public static boolean V0 = false;
    public static boolean W0 = false;
    public static boolean X0 = false;
    public static boolean Y0 = false;
    public static String a = "";
    public static int a4NPos = 0;
    public static boolean activated = false;
    public static boolean activatedFromFile = false;
    public static String activationCheck = "";
    public static boolean activationChecked = false;
    public static String activationCode = "";
    /** "0x1" is the code's own value for a key that could not be read: no key until one is loaded. */
    public static String activationKey = "0x1";
    public static String activationKeyDisplay = "";
    public static String activationKeyRaw = "";
    public static String activationSeparator = "";
    public static String activationState = "";
    public static String activationValue = "0x1";
    public static boolean addTaxToPrice = false;
    public static boolean addToBalance = false;
    public static String agentCode = "";
    public static String alertCount = "";
    public static String alertDate = "";
    public static String alertPCount = "";
    public static String alertPDate = "";
    public static boolean allowCost = false;
    public static boolean allowCredit = false;
    public static boolean allowFs = false;
    public static String appLanguage = "ar";
    public static boolean athnEnabled = true;
    public static int b = 0;
    public static boolean b1 = false;
    public static boolean backupLogEnabled = false;
    public static int bottomMargin = 0;
    public static String[] c = new String[100];
    public static boolean canPaid = false;
    public static boolean changeCurrency = false;
    public static String column1BarNumber = "";
    public static String column1Number = "";
    public static int column2Value = 0;
    public static String commercialNumber = "";
    public static String commercialRegText = "";
    public static boolean curCount = false;
    public static String currency = "";
    public static boolean currencyCount = false;
    public static String currencyDigits = "2";
    public static String currencyPart = "";
    public static String currencyPartName = "";
    public static String currentUser = "";
    public static int customerDetails = 0;
    public static boolean customerOldDebt = false;
    public static String d = "";
    public static boolean dataRestored = false;
    public static boolean dataSaved = false;
    public static boolean debitUpdateDone = false;
    public static String decimalDigits = "2";
    public static String decimalPlaces = "2";
    public static String[] defaultInvoiceTexts = blank(28);
    public static boolean detailedLines = false;
    public static String deviceCode = "";
    public static String deviceId = "";
    public static String deviceKey = "";
    public static String e2 = "";
    public static String encryptedServerUrl = "";
    public static String encryptedUrl = "";
    public static String expectedActivation = "";
    public static String expectedKey = "";
    public static boolean extraOption = false;
    public static String extraText = "";
    public static String f2 = "";
    public static boolean featureEnabled = false;
    public static boolean fingerAuthenticated = false;
    public static boolean fingerLocked = false;
    public static boolean firstRun = true;
    public static int fontSize = 0;
    public static String formattedActivationValue = "";
    public static String h = "2";
    public static boolean h2 = false;
    public static boolean hideFifthSale = false;
    public static boolean i1 = false;
    public static int imageSize = 0;
    public static boolean invoiceEdited = false;
    public static String invoiceNumber = "";
    public static String invoiceOrganization = "";
    public static String invoiceTitle = "";
    public static String invoiceUser = "";
    public static int itemCount = 0;
    public static int itemCounter = 0;
    public static String j = "";
    public static boolean j0 = false;
    public static boolean j1 = false;
    public static boolean j2 = false;
    public static boolean k1 = false;
    public static boolean k2 = false;
    public static boolean keyCheckDone = false;
    public static boolean keyCheckPending = false;
    public static boolean keyConfirmed = false;
    public static boolean keyRecheckDone = false;
    public static String keySeparator = "";
    public static boolean l1 = false;
    public static String[] labels = invoiceTexts;
    public static String language = "ar";
    public static String licenseKey = "";
    public static String licenseType = "";
    public static boolean lockFinger = false;
    public static byte[] logoImage;
    public static String logoPosition = "";
    public static boolean lowStockAlert = false;
    public static boolean m1 = false;
    public static int marginBottom = 0;
    public static int marginLeft = 0;
    public static int marginRight = 0;
    public static int marginTop = 0;
    public static String[] messages = invoiceTexts;
    public static String notesA4 = "";
    public static String o = "00";
    public static String openCash = "";
    public static boolean option1 = false;
    public static boolean option2 = false;
    public static boolean option3 = false;
    public static boolean option5 = false;
    public static boolean option6 = false;
    public static boolean outOfStock = false;
    public static String p = "";
    public static boolean p1 = false;
    public static boolean p58Invoice = false;
    public static boolean pageSizeFlag = false;
    public static String paperCut = "";
    public static boolean preventSaleBelowCost = false;
    public static String priceColumn = "";
    public static boolean printAs = false;
    public static String printCopies = "1";
    public static String[] printLabels = invoiceTexts;
    public static String printerAddress = "";
    public static boolean printerArabic = false;
    public static boolean printerBold = false;
    public static String printerCharset = "";
    public static String printerCodePage = "";
    public static String printerConnection = "";
    public static String printerCopies = "";
    public static boolean printerCut = false;
    public static boolean printerDoubleWidth = false;
    public static boolean printerFlag = false;
    public static int printerFontSize = 0;
    public static int printerLeftMargin = 0;
    public static String printerLines = "";
    public static int printerMargin = 0;
    public static String printerModel = "";
    public static String printerName = "";
    public static String printerNotes = "";
    public static int printerPaperWidth = 0;
    public static float printerScale = 0f;
    public static boolean printerShowFooter = false;
    public static boolean printerShowHeader = false;
    public static boolean printerShowLogo = false;
    public static String printerType = "";
    public static String proKey = "";
    public static String procol = "";
    public static String productColumns = "3";
    public static String r = "";
    public static String rawActivationValue = "";
    public static boolean reProduct = false;
    public static String reactStatus = "";
    public static String recordKey = "";
    public static boolean reportsLocked = false;
    public static boolean requestActivation = false;
    public static float rightMargin = 0f;
    public static boolean s1 = false;
    public static boolean safeOption1 = false;
    public static boolean safeOption2 = false;
    public static boolean safeOption3 = false;
    public static boolean safeOption4 = false;
    public static boolean safeValue1 = false;
    public static boolean safeValue2 = false;
    public static boolean safeValue3 = false;
    public static boolean safeValue4 = false;
    public static boolean saleMode = false;
    public static String saleType = "";
    public static String secondaryKey = "";
    public static String selectedBackupFile = "";
    public static boolean sendA4 = false;
    public static String separator = "";
    public static String sessionValue = "";
    public static String shopAddress = "";
    public static String shopHeader = "";
    public static String shopName = "";
    public static String shopPhone = "";
    public static boolean showAvailable = false;
    public static boolean showCost = false;
    public static boolean showDate = false;
    public static boolean showImage = false;
    public static boolean showInvNo = false;
    public static boolean showInvoiceNo = false;
    public static boolean showListPrice = false;
    public static boolean showNotes = false;
    public static boolean showPNo = false;
    public static boolean showPaid = false;
    public static boolean showProductImage = false;
    public static boolean showQr = false;
    public static int stampHeight = 0;
    public static byte[] stampImage;
    public static int stampWidth = 0;
    public static int stampX = 0;
    public static int stampY = 0;
    public static String stateCode = "";
    public static String storedKey = "";
    public static boolean subscriptionValid = false;
    public static boolean sysCode = false;
    public static String sysPassword = "";
    public static String sysPassword2 = "";
    public static String systemCountryCode = "";
    public static String t = "";
    public static boolean taxInDebt = false;
    public static boolean taxInclusive = false;
    public static String taxNumber = "";
    public static boolean taxProducts = false;
    public static boolean totalToCount = false;
    public static String trialKey = "";
    public static boolean unitPrice = false;
    public static boolean unitPrices = false;
    public static boolean updateAvailable = false;
    public static boolean updateFlag = false;
    public static boolean updateNotice = false;
    public static boolean useExpireDate = false;
    public static boolean useSaleDate = false;
    public static String userRights = "";
    public static String versionCode = "";
    public static String w1 = "";
    public static int x0 = 0;
    public static String y0 = "ar";
    public static float z0 = 0f;

    private static String[] blank(int size) {
        String[] texts = new String[size];
        java.util.Arrays.fill(texts, "");
        return texts;
    }

    private static int digits() {
        try {
            return Integer.parseInt(currencyDigits.trim());
        } catch (Exception e) {
            return 2;
        }
    }

    /** An amount rounded to the configured decimals; text that is not a number comes back as it is. */
    public static String NumberFormatx(String numberText) {
        try {
            return new BigDecimal(numberText.trim()).setScale(digits(), RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return numberText;
        }
    }

    /** An amount with exactly two decimals, as the e-invoice QR wants it. */
    public static String NumberFormatx2(String numberText) {
        try {
            return new BigDecimal(numberText.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return numberText;
        }
    }

    /** A value rounded half-up to the configured decimals. */
    public static double NumberFormatx3(double value) {
        return BigDecimal.valueOf(value).setScale(digits(), RoundingMode.HALF_UP).doubleValue();
    }
}
