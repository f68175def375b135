/*
 * Drives ProductPackager directly on the field-63 text: it packs products to a string, unpacks a
 * string back into products, and removes products while checking the count. The helpers build a
 * Product from positional values and unpack a literal string, which lets each test state the exact
 * packed text it expects.
 */
package no.torveto.common.additionaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.torveto.common.additionaldata.exceptions.AdditionalDataParseException;

import org.junit.Test;

/**
 * The product data of field 63.
 */
public class ProductPackagerTest {

    private static Product product(Integer code, Product.MeasureUnit unit, Double quantity, Double unitPrice,
            Double amount, Character tax, Long additionalCode) {
        Product product = new Product();
        product.setProductGroupCode(code);
        product.setUnitOfMeasure(unit);
        product.setQuantity(quantity);
        product.setUnitPrice(unitPrice);
        product.setAmount(amount);
        product.setTaxInfo(tax);
        product.setAdditionalProductCode(additionalCode);
        return product;
    }

    private static ProductPackager unpack(String packed) throws Exception {
        ProductPackager packager = new ProductPackager();
        packager.unPack(packed.getBytes());
        return packager;
    }

    @Test
    public void productsPackAndUnpackToTheSameValues() throws Exception {
        List<Product> products = Arrays.asList(
                product(7, Product.MeasureUnit.WEIGHT, 2.5, 12.0, 30.0, null, null),
                product(64, Product.MeasureUnit.UNKNOWN, 3.0, 12.34, 37.02, '1', 42L),
                product(100, null, null, null, 5.0, '2', null));
        ProductPackager packager = new ProductPackager();
        // This is applied to a product whose tax is null, as the first line shows when it unpacks
        // with tax '5'.
        packager.setDefaultProductTaxCode("5");
        packager.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
        packager.setNumberOfProducts(3);
        packager.setProducts(products);

        String packed = new String(packager.pack());
        // The header is F03, meaning full serve and three products. Each line then has a
        // three-digit group and the unit letter, followed by the quantity and the unit price as a
        // decimal count plus digits. Next come the amount with two implied decimals, and the tax
        // character with any extra code. Each value ends with a backslash, so an empty value
        // leaves two backslashes together.
        assertEquals("F03007W125\\21200\\3000\\5\\064U03\\21234\\3702\\142\\100U\\\\500\\2\\", packed);

        ProductPackager unpacked = unpack(packed);
        assertEquals(AdditionalData.ServiceLevel.FULL_SERVE, unpacked.getServiceLevel());
        assertEquals(Integer.valueOf(3), unpacked.getNumberOfProducts());
        // The null unit comes back as UNKNOWN and the null tax as the default '5', so the unpacked
        // list does not equal the input list.
        assertEquals(Arrays.asList(
                product(7, Product.MeasureUnit.WEIGHT, 2.5, 12.0, 30.0, '5', null),
                product(64, Product.MeasureUnit.UNKNOWN, 3.0, 12.34, 37.02, '1', 42L),
                product(100, Product.MeasureUnit.UNKNOWN, null, null, 5.0, '2', null)), unpacked.getProducts());
    }

    @Test
    public void removingAProductCountsOnlyAProductThatWasThere() throws Exception {
        ProductPackager packager = unpack("A01001U03\\21250\\1250\\0\\");
        // This product is not in the list, so the count stays at 1; only removing a product that
        // is present lowers it.
        packager.removeProduct(product(2, null, null, null, 1.0, '0', null));
        assertEquals(Integer.valueOf(1), packager.getNumberOfProducts());
        packager.removeProduct(packager.getProducts().get(0));
        assertEquals(Integer.valueOf(0), packager.getNumberOfProducts());

        Product product = product(1, null, null, null, 1.0, '0', null);
        ProductPackager listOnly = new ProductPackager();
        listOnly.setProducts(new ArrayList<Product>(Arrays.asList(product)));
        listOnly.removeProduct(product);
        assertEquals(0, listOnly.getProducts().size());
        // When no count was unpacked or set, removal leaves the count null.
        assertNull(listOnly.getNumberOfProducts());
    }

    @Test
    public void numberRules() throws Exception {
        Product product = unpack("A01001U2123\\21250\\12345\\0\\").getProducts().get(0);
        // "2123" has prefix 2, so two of the digits 123 are decimals, giving 1.23. The amount
        // "12345" always has two decimals, giving 123.45.
        assertEquals(Double.valueOf(1.23), product.getQuantity());
        assertEquals(Double.valueOf(12.5), product.getUnitPrice());
        assertEquals(Double.valueOf(123.45), product.getAmount());

        // a value just below a whole one is rounded up in its integer digits as well
        ProductPackager packager = new ProductPackager();
        packager.setProducts(Arrays.asList(product(1, null, 2.9999999999, 2.9999999999, 2.9999999999, '0', null)));
        // Each value rounds up to 3, so its integer digit changes too: quantity "03", unit price
        // "2300" and amount "300". With no service level or count set, the header is "A00".
        assertEquals("A00001U03\\2300\\300\\0\\", new String(packager.pack()));

        // a prefix larger than the digits after it, and an amount of fewer than two digits
        for (String bad : new String[] {"A01001U512\\21250\\12345\\0\\", "A01001U2123\\21250\\5\\0\\"}) {
            try {
                unpack(bad);
                fail(bad);
            } catch (AdditionalDataParseException expected) {
            }
        }
    }
}
