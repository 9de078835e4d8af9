/*
 * Serializes a Bundle into a UTF-8 JSON string body for an HTTP request. Both public entry points
 * reach convertBundleToMultipart. When the Bundle holds a list under KEY_OBJECTS, that method
 * wraps the items as {"objects":[...]}; otherwise it flattens the Bundle itself. Either way
 * convertBundleToJSON maps keys to JSON values, descending into nested Bundles. A null Bundle
 * yields an empty string body.
 */
package ru.velronex.networkLib.model.mapper;

import android.os.Bundle;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velronex.networkLib.model.BaseObject_DB;
import ru.velronex.networkLib.utils.log.Logger;

public class JsonMapper extends Base_Mapper {
	/**
	 * Bundle key whose value, when present and Serializable, is read as a list of BaseObject_DB
	 * items and sent as a JSON array under the same key.
	 */
	public final static String KEY_OBJECTS = "objects";	

	@Override
	public HttpEntity getRequestParams(Bundle bundle) {
		return getRequestParams(bundle, null);
	}

	@Override
	public HttpEntity getRequestParams(Bundle bundle, HttpEntity result) {
		if (bundle != null)
			result = convertBundleToMultipart(bundle, result);
		else
		{
			// With no Bundle an empty body is sent rather than no body; if creating it throws,
			// null is returned.
			result = null;
			try
			{
				result = new StringEntity("");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * The entity passed in is replaced by the new StringEntity and is returned unchanged only if
	 * UTF-8 is reported unsupported.
	 */
	private static HttpEntity convertBundleToMultipart (Bundle bundle, HttpEntity result) {
		String object = "";
		
		if (bundle.containsKey(KEY_OBJECTS) && bundle.get(KEY_OBJECTS) instanceof Serializable)
		{
			ArrayList<BaseObject_DB> data = (ArrayList<BaseObject_DB>) bundle.getSerializable(KEY_OBJECTS);
			JSONArray array = new JSONArray();
			
			for (int i = 0; i < data.size(); i++)
			{
				// Each item converts itself via toRequestBundle, so the item class decides its
				// JSON shape.
				array.put(convertBundleToJSON(data.get(i).toRequestBundle()));
			}
			
			try
			{
				JSONObject obj = new JSONObject();
				obj.put(KEY_OBJECTS, array);
				object = obj.toString();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
			object = convertBundleToJSON(bundle).toString();
		
		try
		{
			Logger.i(object);
			result = new StringEntity(object, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	private final static JSONObject convertBundleToJSON (Bundle b) {
        Set<String> keySet = b.keySet();
        Iterator<String> iterator = keySet.iterator();
        JSONObject object = new JSONObject();

        while (iterator.hasNext())
        {
            String key = iterator.next();
            
            Object value = b.get(key);
            
            if (value == null)
                continue;

            try
            {
	            // Nested bundles become objects, numeric values become ints, the rest is put as is
	            try
	            {
	                if (value instanceof Bundle)
	                	object.put(key, convertBundleToJSON((Bundle)value));
	                else
	                {
	                	// Text that parses as an int is stored as an int: "42" becomes 42 and
	                	// "007" becomes 7. For "4.2", true or the Long 5000000000 the parse
	                	// throws, the exception is swallowed below, and the original object is
	                	// kept.
	                	int in = Integer.valueOf(String.valueOf(value));
	                	object.put(key, in);
	                }
	            } catch (Exception ex){}
	            
	            // Reached with no entry only when the int conversion failed, so the value is
	            // stored unchanged.
	            if (!object.has(key))
	            	object.put(key, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        return object;
	}
}
