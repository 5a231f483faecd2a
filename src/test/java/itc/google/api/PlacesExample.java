/*
 * Prints, rather than checks, the results of one nearby search and one autocomplete query made
 * through the app's queue, then the minutes parsed from a distance matrix file, with every input
 * taken from a system property.
 */
package itc.google.api;

import com.google.android.gms.maps.model.LatLng;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, run by name only: mvn -q test -Dtest=PlacesExample with -Dlat, -Dlng, -Dradius,
 * -Dtype, -DrankBy, -Dtext, -Dkey and -Djson (a distance matrix file). Robolectric starts the app first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesExample {

	@Test
	public void run() throws Exception {
		// One reference serves both requests; await empties it with getAndSet(null), so the second
		// callback's list is not mistaken for the first.
		AtomicReference<List<HashMap<String, String>>> result = new AtomicReference<>();
		// A missing lat or lng property makes parseDouble throw, so the run stops before any
		// request is sent.
		double lat = Double.parseDouble(System.getProperty("lat")), lng = Double.parseDouble(System.getProperty("lng"));

		NearbyPlaces nearby = new NearbyPlaces(System.getProperty("key"));
		nearby.setNearbyPlacesCallBack(result::set);
		nearby.getNearbyPlaces(lat, lng, Integer.parseInt(System.getProperty("radius")),
				System.getProperty("type"), System.getProperty("rankBy"));
		// await gives up after about 10 s and then returns null, which prints as "null".
		System.out.println("Nearby places: " + PlacesTest.await(result));

		PlaceAutoComplete autoComplete = new PlaceAutoComplete(System.getProperty("key"));
		autoComplete.setAutoCompleteCallBack(result::set);
		autoComplete.getAutocompletePredictions(System.getProperty("text"), new LatLng(lat, lng));
		System.out.println("Predictions: " + PlacesTest.await(result));

		// The matrix is read from a file, not fetched.
		JSONObject matrix = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("json")))));
		System.out.println("Travel time (minutes): " + new DistanceMatrixParser().parse(matrix));
	}
}
