package com.mycompany.multilanguagedictionary;

import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// The start command of the README, not a test: it serves the shipped data with the dictionary
// server's replacement, launches MainActivity under Robolectric and prints what the screen
// shows; then, for each name in -Dpick, it selects that item in the last spinner on screen and
// prints the screen again.
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// This installs the counting executor that settle() relies on; without it, settle() would
		// not wait for the loads.
		new MainActivityTest().host();
		HttpServer server = MainActivityTest.serve(MainActivityTest.DATA, 0);
		MainActivity activity = MainActivityTest.launch().get();
		Spinner last = print(activity);
		
		// An unset -Dpick splits to one empty name, which the check below skips.
		for (String pick : System.getProperty("pick", "").split(","))
		{
			if (pick.equals("") == false)
			{
				System.out.println("pick " + pick);
				MainActivityTest.pick(last, pick);
				last = print(activity);
			}
		}
		
		server.stop(0);
	}
	
	static Spinner print(MainActivity activity)
	{
		Spinner last = null;
		
		// A spinner that is not yet in the layout is left out, so last is the newest stage and
		// each pick goes there.
		for (int id : new int[] {R.id.lang1spin, R.id.lang2spin, R.id.spincat})
		{
			Spinner spinner = activity.findViewById(id);
			
			if (spinner != null)
			{
				String line = "";
				
				for (String item : MainActivityTest.items(spinner))
				{
					line += item.equals(spinner.getSelectedItem()) ? " [" + item + "]" : " " + item;
				}
				
				System.out.println("spinner:" + line);
				last = spinner;
			}
		}
		
		for (String row : MainActivityTest.rows(activity))
		{
			System.out.println("  " + row);
		}
		
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
		return last;
	}
}
