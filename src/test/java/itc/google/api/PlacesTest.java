/*
 * Drives NearbyPlaces and PlaceAutoComplete through Volley against the local PlacesServer.
 * startStandIn starts it on a free port and sets maps.api.url before any test, so the queue that
 * BookingApplication.onCreate builds sends each request there. Each test stores its callback's
 * list in the shared result, and await pumps the main looper until it arrives. The failure test
 * rebuilds the queue for an address that does not answer, then restores the property.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import itc.booking.mars.BookingApplication;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import places.PlacesServer;

/** The two web requests through the app's own queue, against the Places stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	private static HttpServer server;
	private static String serverUrl;
	private final AtomicReference<List<HashMap<String, String>>> result = new AtomicReference<>();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the system pick a free port, read back on the next line.
		server = PlacesServer.start(0, "stubs/places/places.tsv");
		serverUrl = "http://localhost:" + server.getAddress().getPort();
		// This must be set before the application's onCreate runs, because HttpVolleyRequests
		// reads the property only while building the queue.
		System.setProperty("maps.api.url", serverUrl);
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
		// Clearing it keeps later test classes in the same JVM from being redirected.
		System.clearProperty("maps.api.url");
	}

	/** Runs the main looper, where Volley delivers, until the callback has given its list. */
	static List<HashMap<String, String>> await(AtomicReference<List<HashMap<String, String>>> result) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 s: the sleep lets Volley's network thread finish,
		// and idling the main looper runs the delivery that calls the callback.
		for (int i = 0; i < 200 && result.get() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Resetting to null lets a second request in the same test be awaited; on timeout the
		// caller gets null and its size() call throws.
		return result.getAndSet(null);
	}

	@Test
	public void nearbySearchGivesPlacesInRangeAndOfTypeNearestFirst() throws Exception {
		// By the time a test runs, the application's onCreate has stored itself as the static
		// context.
		assertSame(RuntimeEnvironment.getApplication(), BookingApplication.callerContext);
		NearbyPlaces nearby = new NearbyPlaces("test-key");
		nearby.setNearbyPlacesCallBack(result::set);
		nearby.getNearbyPlaces(55.6762, 12.5683, 1000, "taxi_stand", "distance");
		List<HashMap<String, String>> places = await(result);
		assertEquals(2, places.size());
		HashMap<String, String> harbour = places.get(0);
		assertEquals("harbour-taxi", harbour.get("place_id"));
		assertEquals("Harbour Taxi Stand", harbour.get("name"));
		assertEquals("Harbour Road 1", harbour.get("vicinity"));
		assertEquals("55.676", harbour.get("lat"));
		assertEquals("12.568", harbour.get("lng"));
		// types is the array's JSON text, so the test looks for the quoted name.
		assertTrue(harbour.get("types").contains("\"taxi_stand\""));
		assertEquals("station-taxi", places.get(1).get("place_id"));
	}

	@Test
	public void autoCompleteGivesMatchingEstablishmentsWithTheMatch() throws Exception {
		PlaceAutoComplete autoComplete = new PlaceAutoComplete("test-key");
		autoComplete.setAutoCompleteCallBack(result::set);
		autoComplete.getAutocompletePredictions("HARB", new LatLng(55.6762, 12.5683));
		List<HashMap<String, String>> places = await(result);
		// Harbour Street, a route, is dropped.
		assertEquals(2, places.size());
		assertEquals("Harbour Taxi Stand", places.get(0).get("main_text"));
		assertEquals("0", places.get(0).get("matching_offset"));
		assertEquals("4", places.get(0).get("matchingTextLength"));
		assertEquals("Old Harbour Hotel", places.get(1).get("main_text"));
		assertEquals("Harbour Road 9", places.get(1).get("secondary_text"));
		// "harb" starts at index 4 in "Old Harbour Hotel".
		assertEquals("4", places.get(1).get("matching_offset"));
	}

	@Test
	public void failedRequestsGiveEmptyLists() throws Exception {
		System.setProperty("maps.api.url", "http://localhost:1");
		try {
			// Calling onCreate again builds a new static queue that reads the changed property.
			RuntimeEnvironment.getApplication().onCreate();
			NearbyPlaces nearby = new NearbyPlaces("test-key");
			nearby.setNearbyPlacesCallBack(result::set);
			nearby.getNearbyPlaces(55.6762, 12.5683, 1000, "taxi_stand", "distance");
			// A failed request still calls back, with an empty list, so await does not time out.
			assertEquals(0, await(result).size());
			PlaceAutoComplete autoComplete = new PlaceAutoComplete("test-key");
			autoComplete.setAutoCompleteCallBack(result::set);
			autoComplete.getAutocompletePredictions("harb", new LatLng(55.6762, 12.5683));
			assertEquals(0, await(result).size());
		} finally {
			System.setProperty("maps.api.url", serverUrl);
		}
	}
}
