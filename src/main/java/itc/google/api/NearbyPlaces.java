/*
 * Builds a Places nearby-search URL from a position, radius, type, ranking and the API key, queues
 * it on the shared Volley queue, and passes the parsed result to a registered callback. The reply
 * arrives asynchronously. On success, places is replaced by the NearbyPlaceJSONParser result; on
 * error, by an empty list, so the callback fires once per request either way.
 * setNearbyPlacesCallBack must be called before a reply arrives, since both listeners call the
 * callback without a null check.
 */
package itc.google.api;

import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import itc.booking.mars.BookingApplication;
import itc.booking.mars.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearbyPlaces {
	
	private NearbyPlacesCallBack _placesCallBack;
	/**
	 * Overwritten by every reply and initially empty, so a read before any reply sees an empty
	 * list.
	 */
	List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
	
	String key = "";
	
	public NearbyPlaces(String key) {
		this.key = key;		
	}

	public void postHttp(String URL, Map<String, String> keyValuePair, boolean shouldRequestCache, int requestRetries){
		final Map<String, String> params = keyValuePair;
		try {
			// With a null body, Volley sends this request as a GET to the given URL.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(URL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							NearbyPlaceJSONParser placeJsonParser = new NearbyPlaceJSONParser();
							places = placeJsonParser.parse(response);
							_placesCallBack.onPlacesFound(places);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							places = new ArrayList<HashMap<String, String>>();
							_placesCallBack.onPlacesFound(places);
							Log.e("Volley", String.valueOf(error.getMessage()));
							}
					}) {
				@Override
				protected Map<String, String> getParams() {						
					return params;
				}
				};
				jsonRequest.setShouldCache(shouldRequestCache);
				// 30000 ms is the first timeout, and each of the requestRetries retries lengthens
				// it by the default backoff multiplier.
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
						requestRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				jsonRequest.setTag(BookingApplication.callerContext);
				HttpVolleyRequests.mRequestQueue.add(jsonRequest);
			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<HashMap<String, String>> getNearbyPlaces(double mLatitude, double mLongitude, int radius, String type, String rankBy) {
		
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("https")
				.authority("maps.googleapis.com")
				.appendPath("maps")
				.appendPath("api")
				.appendPath("place")
				.appendPath("nearbysearch")
				.appendPath("json")
				.appendQueryParameter("location",  mLatitude + "," + mLongitude)
				.appendQueryParameter("radius",  String.valueOf(radius))
				.appendQueryParameter("types", type)
				.appendQueryParameter("rankBy", rankBy)			
				.appendQueryParameter("key", key);
		String myUrl = uriBuilder.build().toString();
		
		postHttp(myUrl, null, false, 3);
		// At this point the request is only queued, so this returns the list left by an earlier
		// reply, or the initial empty list; the new result reaches the caller only through the
		// callback.
		return places;
	}
	
    public interface NearbyPlacesCallBack {
        public void onPlacesFound(List<HashMap<String, String>> places);
    }
    
    public void setNearbyPlacesCallBack(NearbyPlacesCallBack callback) {
        _placesCallBack = callback;
    }
}
