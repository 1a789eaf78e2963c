/*
 * Links the plugin to Unity without a compile-time dependency. The constructor looks up the
 * UnityPlayer class, its currentActivity field and its static UnitySendMessage method by
 * reflection. getActivity and UnitySendMessage use those handles and fall back to _activity or a
 * plain log line when a lookup failed. The class also keeps one shared InMobiPlugin, converts
 * between JSON object strings and maps, and holds the per-key banner containers that prepLayout
 * creates and positions.
 */
package com.zenbevio;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Class for InMobi Plugin
 */
public class InMobiPluginBase
{
    protected static final String TAG = "InMobiPluginBase";

    private static InMobiPlugin _instance;
    
    // Returns the InMobiPlugin singleton

    public static InMobiPlugin instance()
    {
        Log.d(TAG, "InMobiPlugin instance created");
        // Created on the first call only; later calls return the same object. Constructing it runs
        // the reflection lookups in the constructor below.
        if (_instance == null)
            _instance = new InMobiPlugin();
        return _instance;
    }


    /**
     * The lookups run in sequence inside one try block. If the class is missing, no handle is set.
     * If the field is missing, the method lookup is skipped too, so messages are only logged.
     */
    public InMobiPluginBase()
    {
        Log.d(TAG, "InMobiPluginBase dynamically find the getActivity()");
        try
        {
            _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
            _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        }
        catch( ClassNotFoundException e )
        {
            Log.i( "UnityBridge", "could not find UnityPlayer class: " + e.getMessage() );
        }
        catch( NoSuchFieldException e )
        {
            Log.i( "UnityBridge", "could not find currentActivity field: " + e.getMessage() );
        }
        catch( Exception e )
        {
            Log.i( "UnityBridge", "unkown exception occurred locating getActivity(): " + e.getMessage() );
        }
    }


    /**
     * Fallback activity set from outside. It is used only when the currentActivity field was not
     * found or reading it threw. A field that reads as null is returned as null.
     */
    public Activity _activity;
    private Class<?> _unityPlayerClass;
    private Field _unityPlayerActivityField;

    private Method _unitySendMessageMethod;
    /**
     * The static currentActivity field is read again on every call, so a changed Unity activity is
     * picked up. The class argument is ignored for a static field.
     */
    protected Activity getActivity()
    {
        Log.d(TAG, "InMobiPluginBase getActivity() method called");
        if( _unityPlayerActivityField != null )
        {
            try
            {
                Log.d( "UnityPlayer", _unityPlayerActivityField.get(_unityPlayerClass) + "" );
                return (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
            }
            catch( Exception e )
            {
                Log.i( "UnityPlayer", "error getting currentActivity: " + e.getMessage() );
            }
        }

        // fall back to the locally set activity
        return _activity;
    }

    protected void UnitySendMessage( String gameObject, String methodName, String message )
    {
        Log.d(TAG, "InMobiPluginBase UnitySendMessage method called");
        if( _unitySendMessageMethod != null )
        {
            try
            {
                // The method is static, so it is invoked with a null receiver.
                _unitySendMessageMethod.invoke( null, gameObject, methodName, message );
            }
            catch( IllegalArgumentException e )
            {
                Log.i( "InMobiPlugin", "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( IllegalAccessException e )
            {
                Log.i( "InMobiPlugin", "could not find UnitySendMessage method: " + e.getMessage() );
            }
            catch( InvocationTargetException e )
            {
                Log.i( "InMobiPlugin", "could not find UnitySendMessage method: " + e.getMessage() );
            }
        }
        else
        {
            // Without Unity, every callback message only appears in the log.
            Log.i( "InMobiPlugin", "UnitySendMessage: " + gameObject + ", " + methodName + ", " + message );
        }
    }

    protected Map<String,String> fromJSON( String userInfoJSON )
    {
        Log.d(TAG, "InMobiPluginBase fromJSON method called");
        // Null or empty input returns null rather than an empty map, and so does invalid JSON.
        // Callers must handle null.
        if( userInfoJSON == null || userInfoJSON.length() == 0 )
            return null;

        Map<String,String> map = new HashMap<String,String>();
        JSONObject jObject;
        try
        {
            jObject = new JSONObject( userInfoJSON );
        }
        catch( JSONException e )
        {
            Log.i(TAG, "failed to parse userInfoJSON: " + e.getMessage() );
            return null;
        }

        Iterator<String> iter = jObject.keys();
        while( iter.hasNext() )
        {
            String key = iter.next();

            try
            {
                // Android's JSONObject.getString turns numbers and other non-string values into
                // text. A key that still fails is skipped and the others are kept.
                map.put( key, jObject.getString( key ) );
            }
            catch( JSONException e )
            {
                Log.i(TAG, "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage() );
            }
        }

        return map;
    }

    protected String mapToJSON( Map<String,String> map )
    {
        Log.d(TAG, "InMobiPluginBase mapToJSON method called");
        // "{}" is returned whenever building the JSON object throws.
        String jsonString = "{}";
        try
        {
            jsonString = new JSONObject( map ).toString();
        }
        catch( Exception e )
        {
            Log.i( TAG, "Error creating JSON" + e.getMessage() );
        }

        return jsonString;
    }

    protected String mapToJSONObject( Map<Object,Object> map )
    {
        Log.d(TAG, "InMobiPluginBase mapToJSONObject method called");
        // Same fallback for maps with Object keys: any exception during conversion yields "{}".
        String jsonString = "{}";
        try
        {
            jsonString = new JSONObject( map ).toString();
        }
        catch( Exception e )
        {
            Log.i( TAG, "Error creating JSON" + e.getMessage() );
        }

        return jsonString;
    }

    /**
     * One full-screen container per banner key, shared statically and cleared by destroyBanner
     * together with bannerMap.
     */
    protected static HashMap<String, LinearLayout> linMap =new HashMap<String, LinearLayout>();

    protected void prepLayout(String key, int alignment)
    {
        Log.d(TAG, "InMobiPluginBase prepLayout method called");
        // An existing container for the key is reused and only its gravity is reset.
        if (!linMap.containsKey(key))
        {
            linMap.put(key,new LinearLayout( getActivity() ));
        }

        // Alignment values outside 0 to 6, for example 7, leave gravity at 0. LinearLayout treats
        // 0 as top and start placement.
        int gravity = 0;
        switch( alignment )
        {
            case 0:
                gravity = Gravity.TOP|Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.TOP|Gravity.RIGHT;
                break;
            case 3:
                gravity = Gravity.CENTER;
                break;
            case 4:
                gravity = Gravity.BOTTOM|Gravity.LEFT;
                break;
            case 5:
                gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case 6:
                gravity = Gravity.BOTTOM|Gravity.RIGHT;
                break;
        }
        linMap.get(key).setGravity( gravity );
    }

}
