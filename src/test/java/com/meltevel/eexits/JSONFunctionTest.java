/*
 * Calls JSONFunction directly against the local web service: one interstate request with a space
 * in its query, and two failing URLs through which each getter's failure value is checked.
 */
package com.meltevel.eexits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

public class JSONFunctionTest extends AppTestBase {
	/** The stand-in refuses an unknown action and answers any other path with a picture. */
	private static final String REFUSED = eexit.webPrefix + "/basicsearchhandler.ashx?action=Unknown",
			NOT_JSON = "http://images.example/logos/1.png";

	@Test
	public void spacesInTheUrlGoOutEncoded() throws JSONException {
		JSONArray interstates = JSONFunction.getJSONResponce(eexit.webPrefix
				+ "/advanceSearchHandler.ashx?action=GetInterStateByStateName&Name=New Mexico");
		// Two interstates come back only because the space in New Mexico reached the service
		// encoded.
		assertEquals(2, interstates.length());
		assertEquals("I-10", interstates.getJSONObject(0).getString("Name"));
	}

	@Test
	public void failedRequestsAndParsesGiveEachCallerWhatItExpects() {
		// The first URL fails at the request and the second at the parse, since its body is an
		// image.
		for (String url : new String[] { REFUSED, NOT_JSON }) {
			// On failure getJSONFromUrl gives an empty object, getJSONResponce and getJSONBasicRes
			// give null, and getJSONState and getJSONcity give an empty array.
			assertEquals(0, JSONFunction.getJSONFromUrl(url).length());
			assertNull(JSONFunction.getJSONResponce(url));
			assertNull(JSONFunction.getJSONBasicRes(url));
			assertEquals(0, JSONFunction.getJSONState(url).length());
			assertEquals(0, JSONFunction.getJSONcity(url).length());
		}
	}
}
