package itc.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceAutoCompleteJSONParser {
	
	/** Receives a JSONObject and returns a list */
	public List<HashMap<String,String>> parse(JSONObject jObject){

		JSONArray jPlaces = new JSONArray();
		try {
			/** Retrieves all the elements in the 'predictions' array */
			jPlaces = jObject.getJSONArray("predictions");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/** Invokes the "getPlaces" method by passing the JSON array of <predictions>*/
		return getPlaces(jPlaces);
	}

	private List<HashMap<String, String>> getPlaces(JSONArray jPlaces){
		int placesCount = jPlaces.length();
		List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> place = null;
		
		/** Taking each place, parses and adds to list object */
		for(int i=0; i<placesCount;i++){
			try {
				/** Call getPlace with each place object from the place array */
				place = getPlace((JSONObject)jPlaces.get(i));
				
				try {
				// Only predictions whose types text holds "establishment" or "street_address" are
				// kept; this is a substring match on the array's JSON text. A map left without
				// "types" by an earlier parse error makes this throw, and the catch below then
				// skips that prediction.
				if (place.get("types").contains("establishment") || place.get("types").contains("street_address"))
				placesList.add(place);
				} catch (Exception e) {}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return placesList;
	}

	/** Parsing the JSONObjects from JSONArray */
	private HashMap<String, String> getPlace(JSONObject jPlace){

		HashMap<String, String> place = new HashMap<String, String>();
		// These defaults stay in the map for any field the prediction lacks.
		String placeID="0", types="", main_text="", secondary_text="", matchingTextLength="0", matching_offset="0";

		try {

			// Extracting Place ID, if available
			if(!jPlace.isNull("place_id")) {
				placeID = jPlace.getString("place_id");
			}
			
			// Extracting Types, if available
			if(!jPlace.isNull("types")) {
				// getString on an array gives its JSON text, e.g. ["establishment","geocode"].
				types = jPlace.getString("types");
			}
			
			// Extracting Primary Text, if available
			if(!jPlace.isNull("structured_formatting")) {
				if(!jPlace.getJSONObject("structured_formatting").isNull("main_text")) {
					main_text = jPlace.getJSONObject("structured_formatting").getString("main_text");
				}
			}
			
			// Extracting Secondary Text, if available
			if(!jPlace.isNull("structured_formatting")) {
				if(!jPlace.getJSONObject("structured_formatting").isNull("secondary_text")) {
					secondary_text = jPlace.getJSONObject("structured_formatting").getString("secondary_text");
				}
			}
			
			// Extracting Matching Text Length, if available
			if(!jPlace.isNull("structured_formatting")) {
				if(!jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings")) {
					// Only the first matched substring is used for the highlight length and
					// offset.
					matchingTextLength = jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("length");
				}
			}            
			
			// Extracting Matching Text Offset, if available
			if(!jPlace.isNull("structured_formatting")) {
				if(!jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings")) {
					matching_offset = jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("offset");
				}
			}
			
			// If a JSONException is thrown above, none of these puts happen and an empty map is
			// returned.
			place.put("place_id", placeID);
			place.put("types", types);			
			place.put("main_text", main_text);
			place.put("secondary_text", secondary_text);
			place.put("matchingTextLength", matchingTextLength);
			place.put("matching_offset", matching_offset);

		} catch (JSONException e) {
			e.printStackTrace();			
		}
		return place;
	}
}
