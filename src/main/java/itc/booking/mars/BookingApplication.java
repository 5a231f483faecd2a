package itc.booking.mars;

import android.app.Application;
import android.content.Context;

public class BookingApplication extends Application {

	/** The tag every map request carries, so that they can be cancelled together. */
	public static Context callerContext;

	@Override
	public void onCreate() {
		super.onCreate();
		callerContext = this;
		new HttpVolleyRequests(this);
	}
}
