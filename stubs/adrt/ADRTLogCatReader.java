// Stand-in for the log reader of the on-device IDE the app was written in, a host program
// that is not here. It hands nothing on and does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader
{
	public static void onContext(Context context, String ide)
	{
	}
}
