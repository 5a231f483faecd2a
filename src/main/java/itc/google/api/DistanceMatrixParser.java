package itc.google.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a distance matrix response and gives the shortest travel time among the first row's
 * elements, in whole minutes.
 */
public class DistanceMatrixParser {
	/** Receives a JSONObject and returns the minimum time to the destination in minutes
	 * (rounded up to the next minute), or 0 if the elements could not be read.
	 * */
	
	public int parse(JSONObject jObject){

		JSONArray jElements = null;
		try {
			jElements = jObject.getJSONArray("rows").getJSONObject(0).getJSONArray("elements");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	return (jElements != null) ? getShortestDuration(jElements) : 0;
	}
	private int getShortestDuration(JSONArray jElements) {
		int count = jElements.length();
		// If no element has status "ok", this start value is what gets returned.
		int shortest = Integer.MAX_VALUE;
		
		for (int i = 0; i < count; i++){
			try {
				// Getting destination times
				if (jElements.getJSONObject(i).getString("status").equalsIgnoreCase("ok")){	
					// Seconds are truncated to minutes and one is added, e.g. 125 s gives 2,
					// stored as 3.
					int val= (jElements.getJSONObject(i).getJSONObject("duration").getInt("value"))/60;
					if (val<shortest) 
						shortest =(val+ 1);
				}
			} catch (JSONException e) {e.printStackTrace();}			
		}			
		return shortest;
	}
}
