package hr.alralor.pay2.util;

import androidx.annotation.Nullable;

/**
 * A util for Base 64 encoding and decoding.
 */
public interface InputResolver {

    /**
     * Encodes an {@link Object} to the string.
     *
     * @param input {@link Object} to encode.
     * @return The {@link String} presentation of the {@link Object}.
     */
    @Nullable <T> String encode(@Nullable T input);

    /**
     * Decodes a {@link String} to the string.
     *
     * @param input {@link String} to decode.
     * @return The {@link String} presentation.
     */
    @Nullable String decode(@Nullable String input);
}
