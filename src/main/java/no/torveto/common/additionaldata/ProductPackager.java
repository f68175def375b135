package no.torveto.common.additionaldata;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import no.torveto.common.additionaldata.exceptions.AdditionalDataException;
import no.torveto.common.additionaldata.exceptions.AdditionalDataFormatException;
import no.torveto.common.additionaldata.exceptions.AdditionalDataParseException;

/**
 * Packs and Unpacks the Product related information in the Additional Data Field.
 * 
 */
public class ProductPackager {

    private static final char FIELD_SEPARATOR_CODE = '\\';

    private static final int LENGTH_PRODUCT_CODE = 3;

    private static final int NUMBER_DECIMAL_POINTS_IN_PRICE = 2;
    
    private static final int LENGTH_NUMBER_OF_PRODUCTS = 2;

    private enum SubElement {
        SERVICE_LEVEL(1), NUMBER_OF_PRODUCTS(2), PRODUCT_CODE(3), UNIT_OF_MEASURE(4), QUANTITY(5), UNIT_PRICE(6), AMOUNT(7), TAX_CODE(8), ADDITIONAL_PRODUCT_CODE(
                9);

        private final int value;

        SubElement(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    // Stored in the object before the packing operation is performed
    private AdditionalData.ServiceLevel serviceLevel = null;

    private Integer numberOfProducts = null;

    private List<Product> listProducts = new ArrayList<Product>();

    // Default value represents a fixed field length of 2, which can contain any value from 
    // 0 to 99 represented as decimal digits. If there are less than two decimal digits in 
    // the value, it is stored in the left of the field and padded by leading zeros.
    // For example, if the value is 9, it is stored as "09"
    private NumberFormat nf = NumberFormat.getIntegerInstance();

    // This is the value to use if the field is not populated explicitly
    private String defaultProductTaxCode = "0";

    /**
     * Only the service level, the count and the product list are reset. The nf and
     * defaultProductTaxCode settings are kept.
     */
    public void clear() {
        setServiceLevel(null);
        setNumberOfProducts(null);
        listProducts.clear();
    }

    public Integer getNumberOfProducts() {
        return this.numberOfProducts;
    }

    public void setNumberOfProducts(Integer numberOfProducts) {
        this.numberOfProducts = numberOfProducts;
    }

    public AdditionalData.ServiceLevel getServiceLevel() {
        return this.serviceLevel;
    }

    public void setServiceLevel(AdditionalData.ServiceLevel serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public List<Product> getProducts() {
        return this.listProducts;
    }
    
    public void setProducts(List<Product> listProducts) {
        this.listProducts = listProducts;
    }
    
    public void removeProduct(Product product) {
        // Decrement the numberOfProducts field by 1, if it is set and the product was in the list
        if (listProducts.remove(product) && numberOfProducts != null) {
            numberOfProducts--;
        }
    }
    
    // Returns the Product that matches the productGroupCode, or
    // null otherwise
    public Product getProduct(Integer productGroupCode) {
        for(Product product : listProducts) {
            // A product with a null group code here throws a NullPointerException.
            if(product.getProductGroupCode().equals(productGroupCode)) {
                return product;
            }
        }
        return null;
    }
    
    public NumberFormat getNf() {
        return nf;
    }

    public void setNf(NumberFormat nf) {
        this.nf = nf;
    }

    public String getDefaultProductTaxCode() {
        return defaultProductTaxCode;
    }

    public void setDefaultProductTaxCode(String defaultTaxCode) {
        this.defaultProductTaxCode = defaultTaxCode;
    }
    /**
     * Packs the Products
     * 
     * @return a byte array representing the Product
     * @throws AdditionalDataFormatException
     */
    public byte[] pack() throws AdditionalDataFormatException {

        String subElements = packSubElements();
        return subElements.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Unpacks the product information and populates the class attributes
     * 
     * @param element
     *            - Product information sub-element
     * @throws AdditionalDataException
     */
    public void unPack(byte[] element) throws AdditionalDataException {

        // Products are appended to the existing list, so call clear() first when reusing this
        // packager.
        unpackSubElements(element);
    }

    /**
     * Constructs a String representing the Service Level, Number of Products and Product Info from the following header:
     * <product> ::= <product service level><product number of products>[<product details>]<service level> ::=
     * “A”|“B”|“C”|“D”|“E”|“F” <number of products> ::= <number> <number> ::= <digit> <digit> <digit> ::= “0”|“1”|“2”|“3”|“4”|“5”|“6”|“7”|“8”|“9”
     *
     * @return a String consisting of the Service Level, Number of Products and Product Info
     */
    private String packSubElements() throws AdditionalDataFormatException {

        String subElements = null;
        StringBuffer sb = new StringBuffer();
        String tempStr = null;
        Integer tempInt = null;
        AdditionalData.ServiceLevel tempServiceLevel = null;

        // Field 1: Service Level
        tempServiceLevel = getServiceLevel();
        // An unset service level is packed as NO_INFORMATION, so the first character is always
        // present.
        if (tempServiceLevel == null) tempServiceLevel = AdditionalData.ServiceLevel.NO_INFORMATION;
        sb.append(tempServiceLevel.code());

        // Field 2: Number of Products, which is of a fixed length 2
        tempInt = getNumberOfProducts();

        // If the field is not populated explicitly, set it to a default value of 0 => "00"
        nf.setMaximumIntegerDigits(LENGTH_NUMBER_OF_PRODUCTS);
        nf.setMinimumIntegerDigits(LENGTH_NUMBER_OF_PRODUCTS);
        if (tempInt == null) {
            // The grouping separator is stripped from the output. It is a comma under the default
            // locale of getIntegerInstance, and with the digit limit the output can hold one.
            tempStr = removeCommas(nf.format(0));
        }
        else {
            tempStr = removeCommas(nf.format(tempInt));
        }
        sb.append(tempStr);
        
        // Field 3: Product Info
        String products = packProducts();
        if(products != null) {
            sb.append(products);
        }

        // Concatenate the output into a String
        subElements = sb.toString();

        return subElements;
    }

    private String packProducts() throws AdditionalDataFormatException {
        String products = null;
        
        if(listProducts.size() > 0) {
            StringBuffer sb = new StringBuffer();
            
            for(Product product : listProducts) {
                sb.append(pack(product));
            }
            
            products = sb.toString();
        }
        return products;
    }
    
    /**
     * Reads the contents of this Additional Data Sub-element field into class attributes of this object
     * 
     * @exception AdditionalDataParseException
     *                If the message cannot be parsed correctly
     */
    private void unpackSubElements(byte[] element) throws AdditionalDataException {

        int elementIndex = 0;
        String tempStr = null;
        Character tempChar = null;
        AdditionalData.ServiceLevel tempServiceLevel = null;

        // Section: Service Level
        tempStr = getChars(element, elementIndex, 1);
        elementIndex++;
        tempChar = tempStr.charAt(0);
        tempServiceLevel = AdditionalData.ServiceLevel.convert(tempChar);
        setServiceLevel(tempServiceLevel);

        // Section: Number of Products
        tempStr = getChars(element, elementIndex, LENGTH_NUMBER_OF_PRODUCTS);
        elementIndex+=LENGTH_NUMBER_OF_PRODUCTS;
        setNumberOfProducts(Integer.valueOf(tempStr));

        //Section: Product Info
        int numProducts = getNumberOfProducts();
        
        // The rest is decoded as ISO-8859-1, the charset that pack uses, so each byte is one char.
        String temp = new String(element, StandardCharsets.ISO_8859_1);
        String productStr = temp.substring(elementIndex);
        Product product = null;
        // The loop stops early when the input runs out. The count check that follows then reports
        // the shortfall instead of leaving the product list partly filled without notice.
        for(int i=0;i<numProducts;i++) {
            if(productStr != null && productStr.length() > 0) {
                product = new Product();
                productStr = unpack(product, productStr);
                
                listProducts.add(product);
            }
            else {
                break;
            }
        }

        int numActual = listProducts.size();
        int numExpected = getNumberOfProducts();
        // This rejects input whose declared product count differs from the number of products
        // actually parsed. Products parsed before the exception stay in listProducts.
        if (numActual != numExpected) {
            throw new AdditionalDataParseException("Invalid number of products - Expected " + numExpected + " - Actual " + numActual);
        }
    }

    private static String getChars(byte[] array, int startIndex, int numChars) {
        
        StringBuffer sb = new StringBuffer();
        int index = startIndex;
        // Reading stops at the end of the array, so a short input gives a shorter string instead
        // of throwing. Each byte is mapped to a char on its own, which assumes single-byte
        // characters.
        for (int i = 0; i < numChars && index < array.length; i++) {
            sb.append((char) array[index++]);
        }
        return sb.toString();
    }

    private static String removeCommas(String in) {
        StringBuffer sb = new StringBuffer();

        StringTokenizer tokens = new StringTokenizer(in, String.valueOf(','));
        while (tokens.hasMoreTokens()) {
            sb.append(tokens.nextToken());
        }

        return sb.toString();
    }

    private String pack(Product product) throws AdditionalDataFormatException {
        
        StringBuffer sb = new StringBuffer();
        String tempStr = null;
        Integer tempInt = null;
        Long tempLong = null;
        Product.MeasureUnit tempMeasureUnit = null;

        // This sub-section is of a fixed length 3
        tempInt = product.getProductGroupCode();
        // The product group code is a fixed three digits, so 7 is written as "007", and values
        // above 999 lose their high-order digits.
        nf.setMaximumIntegerDigits(LENGTH_PRODUCT_CODE);
        nf.setMinimumIntegerDigits(LENGTH_PRODUCT_CODE);
        if (tempInt == null) {
            tempStr = removeCommas(nf.format(0));
        }
        else {
            tempStr = removeCommas(nf.format(tempInt));
        }
        sb.append(tempStr);

        tempMeasureUnit = product.getUnitOfMeasure();
        if (tempMeasureUnit == null) tempMeasureUnit = Product.MeasureUnit.UNKNOWN;
        sb.append(tempMeasureUnit.code());

        // Determine the number of digits required after the decimal point for the quantity
        if (product.getQuantity() != null) {
            // The quantity is written with a leading digit that counts its decimals, so 2.5
            // becomes "125" and 3 becomes "03". A null quantity leaves the field empty, and only
            // its separator is written.
            tempStr = packDouble(product.getQuantity(), 0, true /*isFractDigitsPrefix*/);
            sb.append(tempStr);
        }
        sb.append(FIELD_SEPARATOR_CODE);
        
        if (product.getUnitPrice() != null) {
            // The unit price has at least two decimals and a count prefix, so 12.5 becomes "21250"
            // and 12 becomes "21200".
            tempStr = packDouble(product.getUnitPrice(), NUMBER_DECIMAL_POINTS_IN_PRICE, true /*isFractDigitsPrefix*/);
            sb.append(tempStr);
        }
        sb.append(FIELD_SEPARATOR_CODE);
        
        // The amount is packed with two fixed decimals and no prefix digit, which is the layout
        // unpackDoubleNorwegianAmount expects. 12.5 becomes "1250". A null amount throws
        // AdditionalDataFormatException because the amount has no empty form.
        tempStr = packDouble(product.getAmount(), NUMBER_DECIMAL_POINTS_IN_PRICE, false /*isFractDigitsPrefix*/);
        sb.append(tempStr);
        sb.append(FIELD_SEPARATOR_CODE);
        
        // Tax Code
        if(product.getTaxInfo() == null) {
            // The default code is appended as it is, and unpack reads only its first character as
            // the tax code.
            tempStr = this.defaultProductTaxCode;
        }
        else {
            tempStr = product.getTaxInfo().toString();
        }
        sb.append(tempStr);
        
        tempLong = product.getAdditionalProductCode();
        if (tempLong != null) {
            tempStr = product.getAdditionalProductCode().toString();
            sb.append(tempStr);
        }
        sb.append(FIELD_SEPARATOR_CODE);

        
        return sb.toString();
    }    
    
    private String unpack(Product product, String in) throws AdditionalDataException {
        
        String out = null;
        String tempStr = null;
        Character tempChar = null;
        Product.MeasureUnit tempMeasureUnit = null;

        byte[] element = in.getBytes(StandardCharsets.ISO_8859_1);
        
        int elementIndex = 0;
        
        // Product Code (3 bytes)
        tempStr = getChars(element, elementIndex, LENGTH_PRODUCT_CODE);
        elementIndex+=LENGTH_PRODUCT_CODE;
        product.setProductGroupCode(Integer.valueOf(tempStr));
        
        // Unit of Measure (1 byte)
        tempStr = getChars(element, elementIndex, 1);
        elementIndex++;
        tempChar = tempStr.charAt(0);
        tempMeasureUnit = Product.MeasureUnit.convert(tempChar);
        product.setUnitOfMeasure(tempMeasureUnit);

        String rest = in.substring(elementIndex);
        // The tokenizer returns delimiters as tokens so that an empty field, which shows up as two
        // adjacent separators, can be told apart from a filled one. Without that, the fields would
        // shift by one position.
        StringTokenizer tokens = new StringTokenizer(rest, String.valueOf(FIELD_SEPARATOR_CODE), true);
        int lengthFieldSeparator = String.valueOf(FIELD_SEPARATOR_CODE).length();
        String separatorStr = String.valueOf(FIELD_SEPARATOR_CODE);

        String token = null;
        // The fields must be read in this order: quantity, unit price, then amount. If the tokens
        // run out, these calls return null, and auto-unboxing that null into int throws a
        // NullPointerException.
        elementIndex = unpackSubElement(product, SubElement.QUANTITY, tokens, elementIndex);
        elementIndex = unpackSubElement(product, SubElement.UNIT_PRICE, tokens, elementIndex);
        elementIndex = unpackSubElement(product, SubElement.AMOUNT, tokens, elementIndex);
        
        if(tokens.hasMoreTokens()) {
            token = tokens.nextToken();

            //Section: Tax Code
            product.setTaxInfo(token.charAt(0));
            elementIndex++;
            
            //Section: Optional Product Code
            String additional = null;
            if(token.length() > 1) {
                additional = token.substring(1);
            }
            
            if (additional == null) {
                product.setAdditionalProductCode(null);
            }
            else {
                product.setAdditionalProductCode(Long.valueOf(additional));
                elementIndex += additional.length();
            }
            
            //Section: Next Field Separator
            if (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                if (!token.equals(separatorStr)) {
                    throw new AdditionalDataParseException("Token mismatch! Should never have happened");
                }
                elementIndex += lengthFieldSeparator;
            }
        }

        // Return the remaining unparsed products, if any
        if (elementIndex < in.length()) {
            out = in.substring(elementIndex);
        }

        return out;
    }
    
    /**
     * Unpacks one sub-element from the tokens into the product.
     * 
     * @return the element index after the sub-element and its separator, or null if there are no more tokens
     * @throws AdditionalDataException
     */
    private Integer unpackSubElement(Product product, SubElement subElement, StringTokenizer tokens, int elementIndex) throws AdditionalDataException {
        
        String separatorStr = String.valueOf(FIELD_SEPARATOR_CODE);
        int lengthFieldSeparator = separatorStr.length();
        
        Double tempDouble = null;
        String token = null;
        Integer result = null;
        if(tokens.hasMoreTokens()) {
            token = tokens.nextToken();
            // A separator with no value in front of it means the field was left empty in the
            // packed form. The index then advances only past the separator, and the product field
            // stays unset.
            if(token.equals(separatorStr)) {
                elementIndex += lengthFieldSeparator;
            }
            else {
                switch(subElement) {
                    case QUANTITY :
                        tempDouble = unpackDouble(token);
                        product.setQuantity(tempDouble);
                        break;
                    case UNIT_PRICE :
                        tempDouble = unpackDouble(token);
                        product.setUnitPrice(tempDouble);
                        break;
                    case AMOUNT :
                        tempDouble = unpackDoubleNorwegianAmount(token);
                        product.setAmount(tempDouble);
                        break;
                }
    
                elementIndex += token.length();
                
                //Section: Next Field Separator
                if (tokens.hasMoreTokens()) {
                    token = tokens.nextToken();
                    if (!token.equals(separatorStr)) {
                        throw new AdditionalDataException("Token mismatch! Should never have happened");
                    }
                    elementIndex += lengthFieldSeparator;
                }
            }
            result = elementIndex;
        }
        
        return result;
    }
    
    private Double unpackDouble(String in) throws AdditionalDataParseException {
        
        Double result = null;
        if (in == null) {
            throw new AdditionalDataParseException("null input");
        }
        if (in.length() < 2) {
            throw new AdditionalDataParseException("Double field is too short");
        }

        String numFD = in.substring(0, 1);
        int numFractionalDigits = Integer.parseInt(numFD);
        
        if (numFractionalDigits == 0) {
            // The value is an integral one. Parse the remainder of the string and return the Double
            result = Double.valueOf(in.substring(1));
        }
        else {//non-integer value
            String doubleStr = in.substring(1);
            int doubleStrLen = doubleStr.length();
            // Splits the digits after the prefix digit so the last numFractionalDigits of them
            // become the fraction: "2123" is prefix 2 and digits "123", read as "1.23". A prefix
            // larger than the digit count, as in "512", is rejected here instead of giving a
            // negative substring index.
            int fractStartIndex = doubleStrLen - numFractionalDigits;
            if (fractStartIndex < 0) {
                throw new AdditionalDataParseException("Number of digits '" + numFractionalDigits + "' after the decimal point is invalid");
            }
            String fractStr = doubleStr.substring(fractStartIndex);
            String integerStr = doubleStr.substring(0, fractStartIndex);
            result = Double.valueOf(integerStr + "." + fractStr);
        }
        return result;
    }
    
    private Double unpackDoubleNorwegianAmount(String in) throws AdditionalDataParseException {
        
        Double result = null;
        if (in == null) {
            throw new AdditionalDataParseException("null input");
        }
        if (in.length() < 1) {
            throw new AdditionalDataParseException("Double field is too short");
        }

        int numFractionalDigits = NUMBER_DECIMAL_POINTS_IN_PRICE;//We can hard-coded it for Norway
        
        String doubleStr = in;
        int doubleStrLen = doubleStr.length();
        // The amount carries no prefix digit and always has exactly two implied decimals, so
        // "12345" reads as 123.45 and "5" is rejected because it has fewer than two digits.
        int fractStartIndex = doubleStrLen - numFractionalDigits;
        if (fractStartIndex < 0) {
            throw new AdditionalDataParseException("Number of digits '" + numFractionalDigits + "' after the decimal point is invalid");
        }
        
        String fractStr = doubleStr.substring(fractStartIndex);
        String integerStr = doubleStr.substring(0, fractStartIndex);
        result = Double.valueOf(integerStr + "." + fractStr);
        
        return result;
    }
    
    private String packDouble(Double in, int numMandatoryDigitsAfterDP, boolean isFractDigitsPrefix) throws AdditionalDataFormatException {

        StringBuffer sb = new StringBuffer();

        String fractStr = "";// fraction string (digits after the decimal point)
        
        long fractPart = -1L; // fractional part of the double

        if (in == null) {
            throw new AdditionalDataFormatException("null input");
        }

        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');// we force it to '.' for all locales
        DecimalFormat df = new DecimalFormat("#.#####",sym); 
        
        // The "#.#####" pattern keeps at most five decimals and drops trailing zeros, so 2.50
        // formats as "2.5" and an integral value has no '.' at all. Beyond five digits, the value
        // is rounded by the DecimalFormat default.
        String inStr = df.format(in);

        // The integer digits, sign included, come from the same rounded string as the fraction
        // digits, so 2.9999999 gives "3" and -0.5 gives "-0" and "5".
        String integerStr = inStr;
        int index = inStr.lastIndexOf(".");
        if (index != -1) {
            integerStr = inStr.substring(0, index);
            fractStr = inStr.substring(index + 1);// fractional string (as opposed to the number)
            fractPart = Long.parseLong(fractStr);
        }
        
        // Pad the fraction string with trailing zeros up to "numMandatoryDigitsAfterDP" digits
        if (numMandatoryDigitsAfterDP > 0) {
            StringBuffer s = new StringBuffer();
            for(int i=0;i<numMandatoryDigitsAfterDP;i++) {
                if(i < fractStr.length()) {
                    s.append(fractStr.charAt(i));
                }
                else {
                    s.append("0");
                }
            }
            
            fractStr = s.toString();
            fractPart = Long.parseLong(fractStr);
        }
        
        // there were no 'fract' digits
        if (fractPart == 0 && numMandatoryDigitsAfterDP < 1) {
            fractPart = -1; // integer!
        }

        if (fractPart == -1) {
            // The value is an integral one
            if (isFractDigitsPrefix) {
                sb.append(0);
            }
            sb.append(integerStr);
        }
        else {
            // The value has a fractional part (i.e. it is non-integral)
            if (isFractDigitsPrefix) {
                sb.append(String.valueOf(fractStr.length())); // number of digits after the decimal point
            }
            sb.append(integerStr);
            sb.append(fractStr);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("ProductPackager [").append("serviceLevel=").append(this.serviceLevel).append(",")
                .append("numberOfProducts=").append(this.numberOfProducts).append(",").append("listProducts=")
                .append(this.listProducts).append(",").append("nf=").append(this.nf).append(",").append(" ]");

        return buffer.toString();
    }
}
