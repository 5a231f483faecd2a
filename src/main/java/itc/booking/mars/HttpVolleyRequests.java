package itc.booking.mars;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

public class HttpVolleyRequests {

	private static final String MAPS_API_URL = "https://maps.googleapis.com";

	/** The one queue that all map requests are added to. */
	public static RequestQueue mRequestQueue;

	/**
	 * Builds the request queue. When the system property maps.api.url is set, it replaces
	 * https://maps.googleapis.com at the start of each request URL.
	 */
	public HttpVolleyRequests(Context context) {
		final String apiUrl = System.getProperty("maps.api.url");
		HurlStack.UrlRewriter rewriter = null;
		if (apiUrl != null) {
			rewriter = new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String url) {
					return url.startsWith(MAPS_API_URL) ? apiUrl + url.substring(MAPS_API_URL.length()) : url;
				}
			};
		}
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(rewriter));
	}
}
