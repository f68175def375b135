package no.torveto.common.additionaldata.exceptions;

/**
 * A generic exception that might occur during parsing 
 * or serialization of an additional data field.
 */
public class AdditionalDataException extends Exception {

    /**
     * Constructs a new exception with a given message.
     *
     * @param message The exception's message.
     */
    public AdditionalDataException(String message) {
       // Checked exception, so callers must declare or handle it; it is the common parent for the
       // parse and format exceptions.
       super(message);
    }

    /**
     * Constructs a new exception with a given message and cause.
     *
     * @param message The exception's message.
     * @param cause   The exception's cause.
     */
    public AdditionalDataException(String message, Throwable cause) {
        // Keeping the cause preserves the underlying failure's stack trace when wrapping it as an
        // AdditionalDataException.
        super(message, cause);
    }
    
}
