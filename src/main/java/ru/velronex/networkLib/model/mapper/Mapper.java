/*
 * Builds a multipart request body from a Bundle, one part per value that is neither null nor an
 * empty string. Values under file-like keys are attached as file parts read from the given path.
 * Every other value is sent as a UTF-8 text part labelled application/json. An entity passed in
 * must be a MultipartEntity and receives the new parts; a null Bundle yields null.
 */
package ru.velronex.networkLib.model.mapper;

import android.os.Bundle;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class Mapper extends Base_Mapper {
	@Override
	public HttpEntity getRequestParams(Bundle bundle) {
		return getRequestParams(bundle, null);
	}
	
	@Override
	public HttpEntity getRequestParams(Bundle bundle, HttpEntity result) {
		if (bundle != null)
			result = convertBundleToMultipart(bundle, result);
		else
			result = null;
		return result;
	}
	
	private static HttpEntity convertBundleToMultipart (Bundle bundle, HttpEntity result) {
		MultipartEntity temp = result == null ? new MultipartEntity() : (MultipartEntity) result;
        Set<String> keySet = bundle.keySet();
        Iterator<String> iterator = keySet.iterator();

        while (iterator.hasNext())
        {
            String key = iterator.next();
            Object value = bundle.get(key);
            
            if (value == null)
                continue;
                        
            try
            {
        		// Only empty strings are skipped; other values, including 0 or false, are added as
        		// text through String.valueOf.
        		if (!value.equals(""))
        		{
        			// Values under these keys are paths of files to upload
        			if (key.contains("avatar") || key.contains("[image") || key.contains("attachment"))
            			temp.addPart(key, new FileBody(new File((String)value)));
                    else
                    	temp.addPart(key, new StringBody(String.valueOf(value), "application/json", Charset.forName("UTF-8")));
        		}
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                // An encoding failure discards the whole entity, including parts added earlier,
                // and stops the loop.
                temp = null;
                break;
            }
        }
		
		return temp;
	}
}
