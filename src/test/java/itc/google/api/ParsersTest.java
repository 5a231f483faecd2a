/*
 * Checks the two JSON parsers on fixed JSON with no network. The travel-time test feeds a distance
 * matrix file and an empty one to DistanceMatrixParser and expects whole minutes. The autocomplete
 * test builds three predictions inline and checks which ones PlaceAutoCompleteJSONParser keeps and
 * how it flattens their fields into string maps.
 */
package itc.google.api;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ParsersTest {

	@Test
	public void travelTimeIsTheShortestOkElementInMinutesPlusOne() throws Exception {
		JSONObject matrix = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/distance-matrix.json"))));
		// 125 s is 2 whole minutes, stored as 3; the NOT_FOUND element's 30 s is skipped.
		assertEquals(3, new DistanceMatrixParser().parse(matrix));
		// An empty rows array gives 0 rather than an exception, so a reply with no routes reads as
		// zero minutes.
		assertEquals(0, new DistanceMatrixParser().parse(new JSONObject("{\"rows\": []}")));
	}

	@Test
	public void autoCompleteKeepsEstablishmentsAndStreetAddressesWithTheirFields() throws Exception {
		// Of the three predictions only the geocode one is expected to be dropped, and the two
		// kept stay in input order, cafe then street.
		List<HashMap<String, String>> places = new PlaceAutoCompleteJSONParser().parse(new JSONObject("{\"predictions\": ["
				+ "{\"place_id\": \"a\", \"types\": [\"establishment\"], \"structured_formatting\": {\"main_text\": \"Harbour Cafe\","
				+ " \"secondary_text\": \"Harbour Road\", \"main_text_matched_substrings\": [{\"offset\": 8, \"length\": 4}]}},"
				+ "{\"place_id\": \"b\", \"types\": [\"geocode\"]},"
				+ "{\"place_id\": \"c\", \"types\": [\"street_address\"]}]}"));
		assertEquals(2, places.size());
		HashMap<String, String> cafe = places.get(0);
		assertEquals("a", cafe.get("place_id"));
		// types holds the array's JSON text, quotes and brackets included, not a joined list.
		assertEquals("[\"establishment\"]", cafe.get("types"));
		assertEquals("Harbour Cafe", cafe.get("main_text"));
		assertEquals("Harbour Road", cafe.get("secondary_text"));
		// Offset and length come back as strings; offset 8 and length 4 in "Harbour Cafe" mark
		// "Cafe".
		assertEquals("8", cafe.get("matching_offset"));
		assertEquals("4", cafe.get("matchingTextLength"));
		HashMap<String, String> street = places.get(1);
		assertEquals("c", street.get("place_id"));
		// The street prediction has no structured_formatting, so its text falls back to "" and its
		// match length to "0".
		assertEquals("", street.get("main_text"));
		assertEquals("0", street.get("matchingTextLength"));
		// An error reply has no predictions array.
		assertEquals(0, new PlaceAutoCompleteJSONParser().parse(new JSONObject("{\"status\": \"REQUEST_DENIED\"}")).size());
	}
}
