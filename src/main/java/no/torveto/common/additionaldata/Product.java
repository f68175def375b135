/*
 * Holds one product line of the field-63 product data: group code, unit, quantity, unit price,
 * amount, tax character and an optional extra code. Every value is boxed, so null marks a value
 * that is not present. ProductPackager reads and writes these through the getters and setters, and
 * the tests compare packed and unpacked lines with equals.
 */
package no.torveto.common.additionaldata;

import java.util.Objects;

/**
 * One product line of the product data field (field 63), as packed and unpacked by
 * ProductPackager.
 */
public class Product {

    /**
     * Unit of measure, packed as its one-character code.
     */
    public enum MeasureUnit {
        /**
         * 'W' and 'U' are the unit letters in the packed line. The packager tests show a null unit
         * packed as 'U', which therefore reads back as UNKNOWN.
         */
        WEIGHT('W'), UNKNOWN('U');

        private final char code;

        MeasureUnit(char code) {
            this.code = code;
        }

        public char code() {
            return code;
        }

        /**
         * @return the unit with the given code, or null if none has it
         */
        public static MeasureUnit convert(Character code) {
            // Both null and any unknown character end at the null return.
            for (MeasureUnit unit : values()) {
                if (code != null && unit.code == code.charValue()) {
                    return unit;
                }
            }
            return null;
        }
    }

    /**
     * The tests pack this as three digits, so 7 becomes "007".
     */
    private Integer productGroupCode;

    private MeasureUnit unitOfMeasure;

    /**
     * Quantity and unit price are packed as a count of decimals followed by the digits, so 2.5
     * becomes "125": one decimal, then 25.
     */
    private Double quantity;

    private Double unitPrice;

    /**
     * The amount is packed with two implied decimals and no prefix, so 30.0 becomes "3000".
     */
    private Double amount;

    /**
     * When this is null, the packager's default tax code is used on packing, as the packager test
     * shows.
     */
    private Character taxInfo;

    private Long additionalProductCode;

    public Product() {
    }

    /**
     * Copies every field of the given product.
     */
    public Product(Product product) {
        // Every field is an immutable wrapper or an enum, so this field-by-field copy shares
        // nothing mutable with its source.
        this.productGroupCode = product.productGroupCode;
        this.unitOfMeasure = product.unitOfMeasure;
        this.quantity = product.quantity;
        this.unitPrice = product.unitPrice;
        this.amount = product.amount;
        this.taxInfo = product.taxInfo;
        this.additionalProductCode = product.additionalProductCode;
    }

    public Integer getProductGroupCode() {
        return productGroupCode;
    }

    public void setProductGroupCode(Integer productGroupCode) {
        this.productGroupCode = productGroupCode;
    }

    public MeasureUnit getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(MeasureUnit unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Character getTaxInfo() {
        return taxInfo;
    }

    public void setTaxInfo(Character taxInfo) {
        this.taxInfo = taxInfo;
    }

    public Long getAdditionalProductCode() {
        return additionalProductCode;
    }

    public void setAdditionalProductCode(Long additionalProductCode) {
        this.additionalProductCode = additionalProductCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Product)) return false;
        Product p = (Product) o;
        // Doubles compare through Double.equals, so 12.0 and 12.00 are equal but 0.0 and -0.0 are
        // not.
        return Objects.equals(productGroupCode, p.productGroupCode)
                && unitOfMeasure == p.unitOfMeasure
                && Objects.equals(quantity, p.quantity)
                && Objects.equals(unitPrice, p.unitPrice)
                && Objects.equals(amount, p.amount)
                && Objects.equals(taxInfo, p.taxInfo)
                && Objects.equals(additionalProductCode, p.additionalProductCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(productGroupCode, unitOfMeasure, quantity, unitPrice, amount, taxInfo,
                additionalProductCode);
    }
}
