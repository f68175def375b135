/*
 * Holds one message's additional data as a mutable set of fields that the format of each version
 * fills when parsing and reads when formatting. The three nested enums each map one code character
 * to a constant and back, and return null for a character they do not know, so an unknown code
 * reads as a field not sent. Primitive number fields use zero or less for "not sent" and boxed
 * fields use null, so a field that a version does not carry keeps its default. Equality and
 * hashing both go through one array of every field, and the round-trip tests rely on that to
 * compare parsed data with the data expected.
 */
package no.torveto.common.additionaldata;

import java.util.Arrays;
import java.util.List;

/**
 * The fields of the binary additional data, as parsed and formatted by the format of each
 * version. Numbers of zero or less and null values stand for fields that are not sent.
 */
public class AdditionalData {

    /**
     * Service level of the product data, the first character of field 63.
     */
    public enum ServiceLevel {
        /**
         * NO_INFORMATION is 'A' and FULL_SERVE is 'F'. The packed product data in the tests opens
         * with one of these letters, for example "F03" for full serve with three products, or
         * "A00" when no service level is set.
         */
        NO_INFORMATION('A'), FULL_SERVE('F');

        /**
         * The single character that is written to and read from the binary form; convert matches
         * on it.
         */
        private final char code;

        ServiceLevel(char code) {
            this.code = code;
        }

        public char code() {
            return code;
        }

        /**
         * @return the constant with the given code, or null if none has it
         */
        public static ServiceLevel convert(Character code) {
            // convert takes a boxed Character so a missing code can be passed straight in. A null
            // skips every comparison and falls through to the null return, and so does any
            // character that no constant uses.
            for (ServiceLevel value : values()) {
                if (code != null && value.code == code.charValue()) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * How the vehicle id was entered, field 11.
     */
    public enum VehicleIdentityEntryMode {
        ON_THE_CARD('C');

        private final char code;

        VehicleIdentityEntryMode(char code) {
            this.code = code;
        }

        public char code() {
            return code;
        }

        /**
         * @return the constant with the given code, or null if none has it
         */
        public static VehicleIdentityEntryMode convert(char code) {
            // Unlike ServiceLevel.convert, this takes a primitive char, so the caller must already
            // hold a character. ON_THE_CARD is the only constant, so any other character gives
            // null.
            for (VehicleIdentityEntryMode value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Kind of offline or stored transaction, field 22: offline 0xAF, offline 0xFE, or store
     * and forward (SAF).
     */
    public enum OverrideTransactionType {
        /**
         * 'A' and 'F' here are override types, not the service levels that use the same letters.
         * Each enum converts only its own codes.
         */
        OFFLINE_AF('A'), OFFLINE_FE('F'), SAF('S');

        private final char code;

        OverrideTransactionType(char code) {
            this.code = code;
        }

        public char code() {
            return code;
        }

        /**
         * @return the constant with the given code, or null if none has it
         */
        public static OverrideTransactionType convert(char code) {
            // An unknown character, such as 'X', falls through to the null return.
            for (OverrideTransactionType value : values()) {
                if (value.code == code) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Written as the first byte of the binary form. It takes part in equals, so the same fields
     * under version 5 and under version 7 are never equal.
     */
    private int version;
    private int terminalId;
    /**
     * Boxed ids like this one are null when not sent, while primitive ones such as terminalId use
     * zero or less instead.
     */
    private Integer issuerId;
    private Integer acquirerId;
    private String operatorId;
    private int shiftId;
    private String terminalRef;
    private int mileage;
    private String driverId;
    private String vehicleId;
    /**
     * Stays null when the entry-mode character is not one of VehicleIdentityEntryMode's codes.
     */
    private VehicleIdentityEntryMode vehicleIDEntryMode;
    private String secondCardTrack2;
    private String bonusCardPan;
    private String cardTypeCode;
    private String productsAllowed;
    /**
     * The raw product-data bytes kept from a parse. The tests show that while this is set,
     * formatting writes these bytes as they are and ignores edits made to products. Set it to null
     * to have the product list packed again. Product bytes above 127 survive a round trip through
     * this field.
     */
    private byte[] productsAsBytes;
    /**
     * The product lines to pack, or the lines unpacked; equals compares them element by element
     * through Product.equals.
     */
    private List<Product> products;
    /**
     * The count written into the product header. The tests show that an explicit value is sent as
     * it is even when it differs from the list size, and the parse then rejects the mismatch.
     */
    private int numProducts;
    private ServiceLevel serviceLevel;
    /**
     * Boxed so that null can mark it absent. The tests clear it, together with the retrieval
     * reference number and the offline flag, for versions below 3.
     */
    private Character hostResponderCode;
    private String retrievalReferenceNumber;
    /**
     * A primitive boolean, so false is the only way to express "absent" here.
     */
    private boolean hasOfflineAdditionalData;
    /**
     * VAT, cash back and tip are ints where zero or less means not sent; the tests set them only
     * from version 3 on.
     */
    private int vat;
    private int cashBackAmount;
    private int tipAmount;
    private Integer merchantId;
    private OverrideTransactionType overrideTransactionType;
    private String universalProductCode;
    /**
     * A Long because the value can pass the int range; the tests use 123456789012345678.
     */
    private Long authorizationReferenceNumber;
    private String terminalVersion;
    private String cardToken;
    private String nfcPdi;
    private String msisdn;
    private Integer p44Version;
    /**
     * A Boolean rather than a boolean so null can mean not sent. The is-getters return the boxed
     * value, so a caller that unboxes it in a condition must check for null first.
     */
    private Boolean gamblingTransaction;
    private Boolean initialRecurring;

    /**
     * @param version the version of the format, the first byte of the binary form
     */
    public AdditionalData(int version) {
        // Only the version is set here. Every other field starts at its default of 0, false or
        // null.
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public Integer getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(Integer issuerId) {
        this.issuerId = issuerId;
    }

    public Integer getAcquirerId() {
        return acquirerId;
    }

    public void setAcquirerId(Integer acquirerId) {
        this.acquirerId = acquirerId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public String getTerminalRef() {
        return terminalRef;
    }

    public void setTerminalRef(String terminalRef) {
        this.terminalRef = terminalRef;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public VehicleIdentityEntryMode getVehicleIDEntryMode() {
        return vehicleIDEntryMode;
    }

    public void setVehicleIDEntryMode(VehicleIdentityEntryMode vehicleIDEntryMode) {
        this.vehicleIDEntryMode = vehicleIDEntryMode;
    }

    public String getSecondCardTrack2() {
        return secondCardTrack2;
    }

    public void setSecondCardTrack2(String secondCardTrack2) {
        this.secondCardTrack2 = secondCardTrack2;
    }

    public String getBonusCardPan() {
        return bonusCardPan;
    }

    public void setBonusCardPan(String bonusCardPan) {
        this.bonusCardPan = bonusCardPan;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getProductsAllowed() {
        return productsAllowed;
    }

    public void setProductsAllowed(String productsAllowed) {
        this.productsAllowed = productsAllowed;
    }

    public byte[] getProductsAsBytes() {
        return productsAsBytes;
    }

    public void setProductsAsBytes(byte[] productsAsBytes) {
        this.productsAsBytes = productsAsBytes;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public int getNumProducts() {
        return numProducts;
    }

    public void setNumProducts(int numProducts) {
        this.numProducts = numProducts;
    }

    public ServiceLevel getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(ServiceLevel serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public Character getHostResponderCode() {
        return hostResponderCode;
    }

    public void setHostResponderCode(Character hostResponderCode) {
        this.hostResponderCode = hostResponderCode;
    }

    public String getRetrievalReferenceNumber() {
        return retrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        this.retrievalReferenceNumber = retrievalReferenceNumber;
    }

    public boolean getHasOfflineAdditionalData() {
        return hasOfflineAdditionalData;
    }

    public void setHasOfflineAdditionalData(boolean hasOfflineAdditionalData) {
        this.hasOfflineAdditionalData = hasOfflineAdditionalData;
    }

    public int getVat() {
        return vat;
    }

    public void setVat(int vat) {
        this.vat = vat;
    }

    public int getCashBackAmount() {
        return cashBackAmount;
    }

    public void setCashBackAmount(int cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }

    public int getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(int tipAmount) {
        this.tipAmount = tipAmount;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public OverrideTransactionType getOverrideTransactionType() {
        return overrideTransactionType;
    }

    public void setOverrideTransactionType(OverrideTransactionType overrideTransactionType) {
        this.overrideTransactionType = overrideTransactionType;
    }

    public String getUniversalProductCode() {
        return universalProductCode;
    }

    public void setUniversalProductCode(String universalProductCode) {
        this.universalProductCode = universalProductCode;
    }

    public Long getAuthorizationReferenceNumber() {
        return authorizationReferenceNumber;
    }

    public void setAuthorizationReferenceNumber(Long authorizationReferenceNumber) {
        this.authorizationReferenceNumber = authorizationReferenceNumber;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public void setTerminalVersion(String terminalVersion) {
        this.terminalVersion = terminalVersion;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getNfcPdi() {
        return nfcPdi;
    }

    public void setNfcPdi(String nfcPdi) {
        this.nfcPdi = nfcPdi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Integer getP44Version() {
        return p44Version;
    }

    public void setP44Version(Integer p44Version) {
        this.p44Version = p44Version;
    }

    public Boolean isGamblingTransaction() {
        return gamblingTransaction;
    }

    public void setGamblingTransaction(Boolean gamblingTransaction) {
        this.gamblingTransaction = gamblingTransaction;
    }

    public Boolean isInitialRecurring() {
        return initialRecurring;
    }

    public void setInitialRecurring(Boolean initialRecurring) {
        this.initialRecurring = initialRecurring;
    }

    /**
     * All fields, in the order they are declared, for equals and hashCode.
     */
    private Object[] fieldValues() {
        // Every field must appear here, or equals and hashCode will silently ignore it. The order
        // only has to match between the two sides, which use the same method, and here it follows
        // the declarations. Primitives are boxed into the array.
        return new Object[] {
                version, terminalId, issuerId, acquirerId, operatorId,
                shiftId, terminalRef, mileage, driverId, vehicleId,
                vehicleIDEntryMode, secondCardTrack2, bonusCardPan, cardTypeCode, productsAllowed,
                productsAsBytes, products, numProducts, serviceLevel, hostResponderCode,
                retrievalReferenceNumber, hasOfflineAdditionalData, vat, cashBackAmount, tipAmount,
                merchantId, overrideTransactionType, universalProductCode, authorizationReferenceNumber,
                terminalVersion,
                cardToken, nfcPdi, msisdn, p44Version, gamblingTransaction,
                initialRecurring
        };
    }

    /**
     * Equal when every field is; the product bytes compare by content and the products by value.
     */
    @Override
    public boolean equals(Object o) {
        // Identity is a shortcut. The instanceof check also returns false for null, and it lets a
        // subclass instance compare equal.
        if (this == o) return true;
        if (!(o instanceof AdditionalData)) return false;
        // deepEquals compares the byte array by content and the List through List.equals, which
        // calls Product.equals on each line. A plain Arrays.equals would compare the byte array by
        // reference.
        return Arrays.deepEquals(fieldValues(), ((AdditionalData) o).fieldValues());
    }

    @Override
    public int hashCode() {
        // Hashes the same array with deepHashCode, so the byte array is hashed by content and the
        // hash stays consistent with equals.
        return Arrays.deepHashCode(fieldValues());
    }
}
