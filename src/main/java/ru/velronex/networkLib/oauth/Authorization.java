/*
 * Signs HTTP requests with an OAuth 1.0 HMAC-SHA1 Authorization header. The constructor fixes the
 * base protocol parameters from the consumer key and access token. Each signRequest call refreshes
 * the nonce and timestamp in that shared map, then merges the URL's query parameters into a copy.
 * getParamsString sorts and encodes those parameters, and getAuthSignature signs the resulting
 * base string with the consumer secret and token secret. The header carries the parameters and the
 * signature.
 */
package ru.velronex.networkLib.oauth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeSet;

import org.apache.http.HttpRequest;

import ru.velronex.networkLib.utils.log.Logger;

public class Authorization {
    private static final String AUTH_TYPE_OAUTH = "OAuth";
    private static final String OAUTH_VERSION_PARAMETER = "oauth_version";
    private static final String OAUTH_CONSUMER_KEY_PARAMETER = "oauth_consumer_key";
    private static final String OAUTH_NONCE_PARAMETER = "oauth_nonce";
    private static final String OAUTH_SIGNATURE_METHOD_PARAMETER = "oauth_signature_method";
    private static final String OAUTH_TIMESTAMP_PARAMETER = "oauth_timestamp";
    private static final String OAUTH_TOKEN_PARAMETER = "oauth_token";
    private static final String OAUTH_REALM_PARAMETER = "realm";
    private static final String OAUTH_CALLBACK_PARAMETER = "oauth_callback";

    /**
     * Static, so constructing a new Authorization replaces the credential source that every
     * existing instance signs with.
     */
    private static Base_Authentication mAuth;
    private String mOAuthToken;
    private String mOAuthTokenSecret;

    private HashMap<String, String> mSignatureParameters;

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String OAUTH_VERSION = "1.0";
    private static final String OAUTH_SIGNATURE_METHOD_HMAC_SHA1 = "HMAC-SHA1";

    public Authorization(Base_Authentication auth, String t, String s) {
        mAuth = auth;
        mOAuthToken = t;
        mOAuthTokenSecret = s;

        this.mSignatureParameters = new HashMap<String, String>();
        this.mSignatureParameters.put(OAUTH_CONSUMER_KEY_PARAMETER, mAuth.getConsumerKey());
        // Nonce and timestamp are placeholders here; signRequest overwrites both before every
        // signature.
        this.mSignatureParameters.put(OAUTH_NONCE_PARAMETER, "");
        this.mSignatureParameters.put(OAUTH_SIGNATURE_METHOD_PARAMETER, OAUTH_SIGNATURE_METHOD_HMAC_SHA1);
        this.mSignatureParameters.put(OAUTH_TIMESTAMP_PARAMETER, "");
        this.mSignatureParameters.put(OAUTH_TOKEN_PARAMETER, mOAuthToken);
        this.mSignatureParameters.put(OAUTH_VERSION_PARAMETER, OAUTH_VERSION);
        // getParamsString leaves out null values, so realm and callback never enter the signed
        // string.
        this.mSignatureParameters.put(OAUTH_REALM_PARAMETER, null);
        this.mSignatureParameters.put(OAUTH_CALLBACK_PARAMETER, null);
    }

    public void signRequest(HttpRequest request, String method, String url) throws UnsupportedEncodingException {
        String oAuthNonce = Generator.randomHexString();
        this.mSignatureParameters.put(OAUTH_NONCE_PARAMETER, oAuthNonce);

        String oAuthTimestamp = Generator.currentTimeStamp();
        this.mSignatureParameters.put(OAUTH_TIMESTAMP_PARAMETER, oAuthTimestamp);

        // The copy keeps one request's query parameters out of the shared map used by later calls.
        HashMap<String, String> signatureParameters = new HashMap<String, String>(this.mSignatureParameters);
        signatureParameters.putAll(getParamsFromUrl(url));
        String urlToSign = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;

        String oAuthParams = getParamsString(signatureParameters);

        String rawSignString = String.format(
                "%1$s oauth_version=\"%2$s\"," +
                        "oauth_consumer_key=\"%3$s\"," +
                        "oauth_token=\"%4$s\"," +
                        "oauth_timestamp=\"%5$s\"," +
                        "oauth_nonce=\"%6$s\"," +
                        "oauth_signature_method=\"%7$s\"," +
                        "oauth_signature=\"%8$s\"",
                AUTH_TYPE_OAUTH,
                OAUTH_VERSION,
                mAuth.getConsumerKey(),
                this.mOAuthToken,
                oAuthTimestamp,
                oAuthNonce,
                OAUTH_SIGNATURE_METHOD_HMAC_SHA1,
                getAuthSignature(method, urlToSign, oAuthParams)
        );

        Logger.i("rawSignString: " + rawSignString);
        // Header values go in as they are, without percent-encoding; the signature arrives already
        // URL-encoded from hmacSha1.
        request.addHeader(AUTHORIZATION_HEADER, rawSignString);
    }

    private HashMap<String, String> getParamsFromUrl(String url) {
        HashMap<String, String> result = new HashMap<String, String>();

        if (!url.contains("?"))
            return result;

        String params = url.substring(url.indexOf('?') + 1, url.length());

        String[] keyvalue = params.split("&");

        for (String s : keyvalue) {
            // Splitting at the first '=' keeps values that contain '=' whole: "x=1&y=a=b&z" gives
            // x→"1", y→"a=b", z→"". Pairs are taken as written in the URL, without decoding.
            String[] keys_values_splitted = s.split("=", 2);
            result.put(keys_values_splitted[0], keys_values_splitted.length > 1 ? keys_values_splitted[1] : "");
        }

        return result;
    }

    private String getParamsString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder paramsString = new StringBuilder();
        boolean isFirst = true;

        // The TreeSet orders the parameters by name, which the signature base string requires.
        TreeSet<String> keys = new TreeSet<String>(params.keySet());
        for (String parameterName : keys) {
            String parameterValue = params.get(parameterName);

            if (parameterValue != null) {
                if (!isFirst) {
                    paramsString.append('&');
                } else
                    isFirst = false;

                paramsString.append(parameterName)
                        .append('=')
                        .append(URLEncoder.encode(parameterValue, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~"));
            }

        }

        return paramsString.toString();
    }

    private String getAuthSignature(String method, String url, String oAuthParams) {
        String rawSignString = null;
        try {
            rawSignString = String.format(
                    "%1$s&%2$s&%3$s",
                    method,
                    URLEncoder.encode(url, "UTF-8"),
                    stringByAddingPercentEscapesUsingEncoding(oAuthParams, "UTF-8", true));

            Logger.i("Encoding: " + rawSignString);
        } catch (UnsupportedEncodingException e) {
            Logger.i("getAuthSignature: " + e);
        }

        // The HMAC key joins both secrets with '&'; an empty token secret still leaves the
        // trailing '&'.
        return Generator.hmacSha1(rawSignString, mAuth.getConsumerSecret() + '&' + this.mOAuthTokenSecret);
    }

    public static String stringByAddingPercentEscapesUsingEncoding(String input, String charset, boolean addition) throws UnsupportedEncodingException {
        byte[] bytes = input.getBytes(charset);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int index = 0; index < bytes.length; index++) {
            // Java bytes are signed, so negative values are shifted into 0..255: UTF-8 byte 0xC3
            // reads as -61, becomes 195 and is written "%C3".
            int cp = bytes[index] < 0 ? bytes[index] + 256 : bytes[index];
            if (cp <= 32 || cp >= 127 ||    // < 33 || > 126
                    cp == '"' || cp == '%' || cp == '<' ||
                    cp == '+' || cp == '>' || cp == ' ' ||
                    cp == '[' || cp == '\\' || cp == ']' ||
                    cp == '^' || cp == '`' || cp == '{' ||
                    cp == '|' || cp == '}') {

                sb.append(String.format("%%%02X", cp));
            } else {

                // With addition on, '=' and '&' are escaped too, which lets the whole parameter
                // string act as one component of the base string.
                if (addition && (cp == '=' || cp == '&'))
                    sb.append(String.format("%%%02X", cp));
                else
                    sb.append((char) cp);
            }
        }
        return sb.toString();
    }
}
