/*
 * Sends typed text and a point to the Places query-autocomplete service, biased to a 500 m radius
 * around that point, and passes the parsed predictions to a registered callback.
 * getAutocompletePredictions builds the URL and hands it to postHttp, which queues a request on
 * the shared Volley queue and returns at once. On success, PlaceAutoCompleteJSONParser turns the
 * reply into a list of string maps, keeping only predictions whose types mention establishment or
 * street_address. That list replaces places and goes to the callback. The callback must be set
 * before a reply arrives, because neither listener checks it for null.
 */
package itc.google.api;

import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;

import itc.booking.mars.BookingApplication;
import itc.booking.mars.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlaceAutoComplete {

	private PlaceAutoCompleteCallBack _AutoCompleteCallBack;
	List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
	
	String key = "";
	
	public PlaceAutoComplete(String key) {
		this.key = key;
	}
	
	/**
	 * location must not be null, since its latitude and longitude are read directly; Uri.Builder
	 * percent-encodes the input text and the key.
	 */
	public void getAutocompletePredictions(String constraint, LatLng location) {
		Uri.Builder uriBuilder = new Uri.Builder();		
		uriBuilder.scheme("https")
				.authority("maps.googleapis.com")
				.appendPath("maps")
				.appendPath("api")
				.appendPath("place")
				.appendPath("queryautocomplete")
				.appendPath("json")
				.appendQueryParameter("input", constraint)
				.appendQueryParameter("location", location.latitude + "," + location.longitude)
				.appendQueryParameter("radius", "500")
				.appendQueryParameter("key", key);
		String myUrl = uriBuilder.build().toString();		
		postHttp(myUrl, null, false, 3);
	}
	
	public void postHttp(String URL, Map<String, String> keyValuePair, boolean shouldRequestCache, int requestRetries){
		final Map<String, String> params = keyValuePair;
		try {
			// With a null body, Volley sends this request as a GET.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(URL, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							PlaceAutoCompleteJSONParser placeJsonParser = new PlaceAutoCompleteJSONParser();
							places = placeJsonParser.parse(response);
							_AutoCompleteCallBack.onAutoCompletePredictionsResult(places);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// An error reports a new empty list, so the listener is called either
							// way and keeps any list it was given before.
							places = new ArrayList<HashMap<String, String>>();
							_AutoCompleteCallBack.onAutoCompletePredictionsResult(places);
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
				// The caller's context is used as the tag, so the queue can cancel all requests
				// from that context together with cancelAll.
				jsonRequest.setTag(BookingApplication.callerContext);
				HttpVolleyRequests.mRequestQueue.add(jsonRequest);

			} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface PlaceAutoCompleteCallBack {
		public void onAutoCompletePredictionsResult (List<HashMap<String, String>> places);
	}
	
	/**
	 * Replaces any earlier callback; only the one set when a reply arrives is called.
	 */
	public void setAutoCompleteCallBack(PlaceAutoCompleteCallBack callback) {
		_AutoCompleteCallBack = callback;
	}
}
