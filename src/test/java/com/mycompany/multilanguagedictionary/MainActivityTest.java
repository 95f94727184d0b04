/*
 * Tests MainActivity under Robolectric against the dictionary server's replacement, driving it the
 * way a user would. Each test starts a server through serve(), launches the activity, picks
 * spinner items and reads the screen back through items() and rows(). host() wraps every AsyncTask
 * in a counter, and settle() waits on that counter and then idles the main looper. Every helper
 * that can start a load calls settle() before it returns, so the assertions that follow see the
 * finished screen. stop() stops whatever server the test last stored in the server field.
 */
package com.mycompany.multilanguagedictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dictionary.DictionaryServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	static final Path DATA = Paths.get("stubs", "dictionary.tsv");
	/**
	 * Static so that Start, which calls host() on a throwaway instance, shares the same count that
	 * settle() reads.
	 */
	static final AtomicInteger running = new AtomicInteger();
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	HttpServer server;
	
	// The app's tasks still run on AsyncTask's own serial executor, on a real thread; this
	// counts them, so that settle() can wait for them.
	@Before
	public void host()
	{
		// The count goes up before the task is queued, so a task that is waiting but not yet
		// started already keeps settle() waiting.
		ShadowPausedAsyncTask.overrideExecutor(task ->
		{
			running.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(() ->
			{
				try
				{
					task.run();
				}
				finally
				{
					// In finally so that a task that throws still lowers the count; otherwise
					// settle() would wait forever.
					running.decrementAndGet();
				}
			});
		});
	}
	
	@After
	public void stop()
	{
		server.stop(0);
	}
	
	// Waits for the loads, then runs what they posted to the main thread, until none is left.
	static void settle() throws InterruptedException
	{
		// Idling the looper runs the posted results, and those can start the next stage's load, so
		// the loop checks the counter again until a pass starts nothing new.
		do
		{
			while (running.get() > 0)
			{
				Thread.sleep(5);
			}
			
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (running.get() > 0);
	}
	
	// Starts the dictionary server's replacement and points the app's requests at it.
	static HttpServer serve(Path data, int port) throws IOException
	{
		HttpServer server = DictionaryServer.start(data, port);
		// These JVM properties make the default proxy selector send plain-HTTP URL connections to
		// this loopback address and port, whatever host the URL names.
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}
	
	static ActivityController<MainActivity> launch() throws InterruptedException
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}
	
	static void pick(Spinner spinner, String item) throws InterruptedException
	{
		spinner.setSelection(items(spinner).indexOf(item), false);
		settle();
	}
	
	static List<String> items(Spinner spinner)
	{
		List<String> items = new ArrayList<String>();
		
		// A null spinner gives an empty list instead of throwing.
		for (int i = 0; spinner != null && i < spinner.getCount(); i++)
		{
			items.add(spinner.getItemAtPosition(i).toString());
		}
		
		return items;
	}
	
	// What addstuff shows: a line for each word row, or the Retry button's word.
	static List<String> rows(Activity activity)
	{
		List<String> rows = new ArrayList<String>();
		ViewGroup addstuff = activity.findViewById(R.id.addstuff);
		
		for (int i = 0; i < addstuff.getChildCount(); i++)
		{
			View child = addstuff.getChildAt(i);
			List<String> words = new ArrayList<String>();
			
			for (int j = 0; child instanceof ViewGroup && j < ((ViewGroup) child).getChildCount(); j++)
			{
				words.add(((TextView) ((ViewGroup) child).getChildAt(j)).getText().toString());
			}
			
			// A row group holding TextViews "dog", "chien", "Hund", "perro" becomes "dog | chien |
			// Hund | perro", while a child that is itself a TextView, such as the Retry button,
			// gives its own text.
			rows.add(child instanceof TextView ? ((TextView) child).getText().toString() : String.join(" | ", words));
		}
		
		return rows;
	}
	
	static void retry(Activity activity) throws InterruptedException
	{
		activity.findViewById(R.id.errorbutton).performClick();
		settle();
	}
	
	@Test
	public void startFillsTheFirstSpinnerAndItsPlaceholderSendsNothing() throws Exception
	{
		server = serve(DATA, 0);
		MainActivity activity = launch().get();
		
		// After the placeholder come the data file's header languages, in column order.
		assertEquals(Arrays.asList("Choose Language", "English", "French", "German", "Spanish"), items(activity.findViewById(R.id.lang1spin)));
		// Layout selected the placeholder: it is what gets saved, and no request went out for it.
		assertEquals("Choose Language", activity.lang12);
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.spin2stuff)).getChildCount());
		assertNull(ShadowToast.getLatestToast());
	}
	
	@Test
	public void eachPickLoadsTheNextStage() throws Exception
	{
		server = serve(DATA, 0);
		MainActivity activity = launch().get();
		
		pick(activity.findViewById(R.id.lang1spin), "English");
		assertEquals(Arrays.asList("Choose Language", "French", "German", "Spanish"), items(activity.findViewById(R.id.lang2spin)));
		
		pick(activity.findViewById(R.id.lang2spin), "French");
		assertEquals(Arrays.asList("Choose Category", "Animals", "Colours", "Food"), items(activity.findViewById(R.id.spincat)));
		
		// Each row in entry, entry3 or entry4 by its number of columns.
		pick(activity.findViewById(R.id.spincat), "Animals");
		// The server puts the two chosen languages first and then the row's other non-empty
		// columns, so bird has no German word and shows three words.
		assertEquals(Arrays.asList("dog | chien | Hund | perro", "cat | chat | Katze | gato", "bird | oiseau | pájaro", "horse | cheval"), rows(activity));
	}
	
	@Test
	public void blankReplyShowsToastAndLeavesTheScreen() throws Exception
	{
		Path data = folder.newFile().toPath();
		// The only row has an empty Latin column, so the second-language query matches nothing and
		// the server replies "blank".
		Files.write(data, "category\tEnglish\tLatin\nAnimals\tdog\t\n".getBytes(StandardCharsets.UTF_8));
		server = serve(data, 0);
		MainActivity activity = launch().get();
		
		pick(activity.findViewById(R.id.lang1spin), "Latin");
		
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.spin2stuff)).getChildCount());
		assertEquals(Arrays.asList(), rows(activity));
	}
	
	@Test
	public void retryReloadsEachStageThatFailed() throws Exception
	{
		// The start, with the dictionary server out of reach.
		server = serve(DATA, 0);
		// The port is kept so that each restarted server listens where the proxy properties
		// already point.
		int port = server.getAddress().getPort();
		server.stop(0);
		MainActivity activity = launch().get();
		assertNotNull(activity.findViewById(R.id.adView));
		assertEquals(Arrays.asList("Retry"), rows(activity));
		
		server = serve(DATA, port);
		retry(activity);
		assertEquals(5, items(activity.findViewById(R.id.lang1spin)).size());
		
		// Then each stage fails once, and again when an earlier choice is picked anew.
		int[] spinners = {R.id.lang1spin, R.id.lang2spin, R.id.spincat};
		// Each stage indexes into spinners: English, German, re-pick French on the first spinner,
		// English, Animals, re-pick German, then Colours, which ends on French, German and
		// Colours.
		int[] stages = {0, 1, 0, 1, 2, 1, 2};
		String[] picks = {"English", "German", "French", "English", "Animals", "German", "Colours"};
		
		for (int i = 0; i < picks.length; i++)
		{
			server.stop(0);
			pick(activity.findViewById(spinners[stages[i]]), picks[i]);
			assertEquals(Arrays.asList("Retry"), rows(activity));
			
			server = serve(DATA, port);
			retry(activity);
			
			if (stages[i] < 2)
			{
				// Four items means the placeholder plus the three languages or categories that the
				// next stage offers.
				assertEquals(4, items(activity.findViewById(spinners[stages[i] + 1])).size());
			}
		}
		
		// French and German come first, then the rest in column order: red sits in the English
		// column and rojo in the Spanish one.
		assertEquals(Arrays.asList("rouge | rot | red | rojo", "vert | grün | green"), rows(activity));
	}
	
	@Test
	public void rotationRestoresTheSelectionsAndTheWords() throws Exception
	{
		server = serve(DATA, 0);
		ActivityController<MainActivity> controller = launch();
		pick(controller.get().findViewById(R.id.lang1spin), "English");
		pick(controller.get().findViewById(R.id.lang2spin), "German");
		pick(controller.get().findViewById(R.id.spincat), "Food");
		
		// Recreating runs the save and restore path. The settle() after it lets any reload that
		// the restore starts finish before the screen is read.
		controller.recreate();
		settle();
		
		MainActivity activity = controller.get();
		assertEquals("English", ((Spinner) activity.findViewById(R.id.lang1spin)).getSelectedItem());
		assertEquals("German", ((Spinner) activity.findViewById(R.id.lang2spin)).getSelectedItem());
		assertEquals("Food", ((Spinner) activity.findViewById(R.id.spincat)).getSelectedItem());
		assertEquals(Arrays.asList("bread | Brot | pain | pan", "cheese | Käse | fromage", "apple | Apfel | manzana"), rows(activity));
	}
}
