package com;

import java.nio.charset.StandardCharsets;

/**
 * Holds the hidden strings of the program: it returns the bytes it is given as text and
 * decodes nothing, so every hidden string stays as it is written.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes, String key) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
