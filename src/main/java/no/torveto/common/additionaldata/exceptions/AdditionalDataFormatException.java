package no.torveto.common.additionaldata.exceptions;

/**
 * An exception representing some format error when parsing 
 * an additional data field. 
 */
public class AdditionalDataFormatException extends AdditionalDataException {

    /**
     * Constructs a new exception with a given message.
     *
     * @param message The exception's message.
     */
    public AdditionalDataFormatException(String message) {
       // Callers catching AdditionalDataException also receive this one, since it is a subclass.
       super(message);
    }

    /**
     * Constructs a new exception with a given message and cause.
     *
     * @param message The exception's message.
     * @param cause   The exception's cause.
     */
    public AdditionalDataFormatException(String message, Throwable cause) {
        // Lets a lower-level failure found while checking the format be wrapped without losing its
        // stack trace.
        super(message, cause);
    }

}
