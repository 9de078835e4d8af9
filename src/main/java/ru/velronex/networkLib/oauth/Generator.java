/*
 * Static helpers for request signing and simple data scrambling. Authorization uses
 * randomHexString for nonces, currentTimeStamp for timestamps and hmacSha1 for signatures. The hex
 * helpers turn bytes into text. Both the simpleEncode and simpleDecode pairs route to the same XOR
 * routine, so either one reverses the other with the same key.
 */
package ru.velronex.networkLib.oauth;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Generator {
    private static final String HEXES = "0123456789ABCDEF";
    private static String HMAC_SHA1_ALGORITHM = "HmacSHA1";
    private static String DEF_K = "DEFAULT_KEY_PLACEHOLDER";
    private final static byte[] HEX_CHAR_TABLE = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
    };

    public static String randomHexString(int length) {
        // Zero or negative lengths fall back to 32 bytes, so randomHexString() yields 64 hex
        // characters; the length counts bytes, not characters.
        length = length > 0 ? length : 32;
        byte[] randomBytes = new byte[length];

        Random random = new Random();
        random.nextBytes(randomBytes);
        return getHexString(randomBytes);
    }

    public static String randomHexString() {
        return randomHexString(0);
    }

    public static String currentTimeStamp() {
        // Milliseconds are truncated to whole seconds: 12345678 ms gives "12345".
        return String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);
    }

    public static String hmacSha1(String value, String key) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_SHA1_ALGORITHM);

            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(value.getBytes("UTF-8"));

            // A 20-byte SHA-1 HMAC encodes to 28 characters plus the trailing newline dropped
            // below.
            byte[] base64Bytes = Base64.encode(rawHmac, Base64.DEFAULT);

            // Drop the trailing line break added by Base64.encode
            String result = new String(base64Bytes, "UTF-8");
            // URL-encoding then escapes Base64's '+', '/' and '=' ("=" becomes "%3D"), so the
            // result can go straight into the header.
            return URLEncoder.encode(result.substring(0, result.length() - 1), "UTF-8");
        } catch (Exception e) {
            // Any failure, including a null argument, surfaces as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Null input returns null; each byte yields its high nibble then its low nibble, so 0xAB
     * becomes "AB".
     */
    public static String getHexStr(byte[] raw) {
        if (raw != null) {
            final StringBuilder hex = new StringBuilder(2 * raw.length);
            for (final byte b : raw) {
                hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
            }
            return hex.toString();
        }
        return null;
    }

    /**
     * Unlike getHexStr, this method needs a non-null array. Masking with 0xFF turns the signed
     * byte -1 into 255, which gives two digits for nibble 15.
     */
    public static String getHexString(byte[] bytes) {
        final byte[] hex = new byte[2 * bytes.length];
        int index = 0;

        for (byte b : bytes) {
            int v = b & 0xFF;
            hex[index++] = HEX_CHAR_TABLE[v >>> 4];
            hex[index++] = HEX_CHAR_TABLE[v & 0xF];
        }

        try {
            return new String(hex, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public final static byte[] simpleEncode(byte[] toEncode, String key) {
        return getData(toEncode, key);
    }

    public final static byte[] simpleDecode(byte[] encodedData, String key) {
        return getData(encodedData, key);
    }

    public final static String simpleEncode(String toEncode, String key) {
        return getData(toEncode, key);
    }

    public final static String simpleDecode(String encodedData, String key) {
        return getData(encodedData, key);
    }

    // XORs the data with the key repeated over its length
    private final static byte[] getData(byte[] data, String key) {
        byte[] resultData = null;

        // Null or empty data returns null rather than an empty array.
        if (data != null && data.length > 0) {
            String s = TextUtils.isEmpty(key) ? DEF_K : key;

            final int dataLength = data.length;
            resultData = new byte[dataLength];

            // Key bytes use the platform default charset, so the same key may give different bytes
            // where defaults differ.
            final byte[] keys = s.getBytes();
            final int keyLength = keys.length;
            int keyIndex = 0;

            for (int dataIndex = 0; dataIndex < dataLength; ++dataIndex) {
                // XOR is its own inverse: data byte 0x41 with key byte 0x01 gives 0x40, and
                // applying the same key byte again restores 0x41.
                resultData[dataIndex] = (byte) (data[dataIndex] ^ keys[keyIndex++]);

                if (keyIndex == keyLength)
                    keyIndex = 0;
            }
        }

        return resultData;
    }

    // XORs the characters with the key repeated over their length
    private final static String getData(String data, String key) {
        char[] resultData = null;

        // Null or empty text returns null.
        if (!TextUtils.isEmpty(data)) {
            String s = TextUtils.isEmpty(key) ? DEF_K : key;

            final char[] rawData = data.toCharArray();
            final int dataLength = rawData.length;
            resultData = new char[dataLength];

            final char[] keys = s.toCharArray();
            final int keyLength = keys.length;
            int keyIndex = 0;

            for (int dataIndex = 0; dataIndex < dataLength; ++dataIndex) {
                // Each UTF-16 char is XORed with a key char, so the output may contain control
                // characters.
                resultData[dataIndex] = (char) (rawData[dataIndex] ^ keys[keyIndex++]);

                if (keyIndex == keyLength)
                    keyIndex = 0;
            }
        }

        return resultData != null ? new String(resultData) : null;
    }
}
