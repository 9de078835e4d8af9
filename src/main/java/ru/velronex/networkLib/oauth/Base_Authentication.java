/*
 * Supplies the OAuth consumer key and secret that Authorization signs with.
 */
package ru.velronex.networkLib.oauth;

public abstract class Base_Authentication {
    public abstract String getConsumerKey();

    public abstract String getConsumerSecret();
}
