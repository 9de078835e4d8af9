/*
 * Contract for turning a Bundle of request fields into an HTTP body, optionally extending an
 * entity passed in.
 */
package ru.velronex.networkLib.model.mapper;

import android.os.Bundle;

import org.apache.http.HttpEntity;

public abstract class Base_Mapper {

    public abstract HttpEntity getRequestParams(Bundle bundle);
    public abstract HttpEntity getRequestParams(Bundle bundle, HttpEntity result);
}
