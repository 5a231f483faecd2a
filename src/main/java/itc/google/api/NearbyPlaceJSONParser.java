package itc.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlaceJSONParser {

	/** Receives a nearby search JSONObject and returns one map a place */
	public List<HashMap<String, String>> parse(JSONObject jObject) {

		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
		try {
			/** Retrieves all the elements in the 'results' array */
			JSONArray jPlaces = jObject.getJSONArray("results");
			for (int i = 0; i < jPlaces.length(); i++) {
				placesList.add(getPlace(jPlaces.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return placesList;
	}

	/** Parsing one result */
	private HashMap<String, String> getPlace(JSONObject jPlace) {

		HashMap<String, String> place = new HashMap<String, String>();
		// These defaults stay in the map for any field the result lacks.
		String placeID = "0", name = "", vicinity = "", lat = "0", lng = "0", types = "";

		try {
			if (!jPlace.isNull("place_id")) {
				placeID = jPlace.getString("place_id");
			}
			if (!jPlace.isNull("name")) {
				name = jPlace.getString("name");
			}
			if (!jPlace.isNull("vicinity")) {
				vicinity = jPlace.getString("vicinity");
			}
			if (!jPlace.isNull("geometry")) {
				JSONObject location = jPlace.getJSONObject("geometry").getJSONObject("location");
				lat = location.getString("lat");
				lng = location.getString("lng");
			}
			if (!jPlace.isNull("types")) {
				// getString on an array gives its JSON text, as in PlaceAutoCompleteJSONParser.
				types = jPlace.getString("types");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		place.put("place_id", placeID);
		place.put("name", name);
		place.put("vicinity", vicinity);
		place.put("lat", lat);
		place.put("lng", lng);
		place.put("types", types);
		return place;
	}
}
