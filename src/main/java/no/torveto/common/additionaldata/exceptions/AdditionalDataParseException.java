package no.torveto.common.additionaldata.exceptions;

/**
 * An exception representing some generic error when parsing 
 * an additional data field.
 */
public class AdditionalDataParseException extends AdditionalDataException {

    /**
     * Constructs a new exception with a given message.
     *
     * @param message The exception's message.
     */
    public AdditionalDataParseException(String message) {
       // Catching AdditionalDataException also catches this one; catch it first to tell it apart
       // from format errors.
       super(message);
    }

    /**
     * Constructs a new exception with a given message and cause.
     *
     * @param message The exception's message.
     * @param cause   The exception's cause.
     */
    public AdditionalDataParseException(String message, Throwable cause) {
        // Wraps a lower-level failure met during parsing, keeping it as the cause.
        super(message, cause);
    }

}
