/*
 * Walks the user through a chain of remote lookups: a first-language list, then a second-language
 * list for that choice, then a category list for the pair, then the word list for that category.
 * Each stage is an AsyncTask that reads the first line of an HTTP response on a background thread.
 * On the UI thread it either fills a spinner in its own container or shows a retry panel in
 * addstuff. Picking a spinner item stores the choice and starts the next stage, and dictionary()
 * restarts at the first stage whose choice is still empty. The lang12/lang22/cat2 fields track
 * what each spinner shows for saved state, while lang1/lang2/cat hold restored values that are
 * used once when the matching list is rebuilt.
 */
package com.mycompany.multilanguagedictionary;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MainActivity extends Activity
{
	/**
	 * Banner view looked up in onCreate; it gets one ad request per activity creation.
	 */
	AdView mAdView;
	/**
	 * Holds the most recent split server response; every onPostExecute overwrites it and reads it
	 * back only within the same call.
	 */
	String[] newlist;
	
	/**
	 * Committed choices that build the request URLs, where "" means the stage is not chosen yet.
	 * dictionary() tests them in this order. Picking a first language empties language2_2, and
	 * picking a second language empties category_2.
	 */
	String language1_2 = "";
	String language2_2 = "";
	String category_2 = "";
	
	/**
	 * Values restored from saved state in onCreate. Each is applied once to its spinner when that
	 * list arrives and is then reset to "", so a later reload of the same list does not force the
	 * old selection again.
	 */
	String lang1 = "";
	String lang2 = "";
	String cat = "";
	
	/**
	 * Latest item shown in each spinner, placeholder included; onSaveInstanceState writes these
	 * rather than the committed fields, so a rotation keeps what the user sees.
	 */
	String lang12 = "";
	String lang22 = "";
	String cat2 = "";
	
	int page = 0;
	int fullflag = 0;
	
	/**
	 * First stage: fetches the first-language list and builds spinner1 in spin1stuff, whose
	 * listener starts the language2 stage.
	 */
	private class language1 extends AsyncTask <String, Void, String>
	{
		@Override
		protected String doInBackground(String...arg0)
		{
			// Starting from "" means any failure below falls through to the retry panel in
			// onPostExecute.
			String result = "";
			URL text = null;
			try 
			{
		        // A malformed URL returns "" at once, which onPostExecute handles like a failed
		        // connection.
		        text = new URL(arg0[0]);
		    } 
		    catch(Exception e) 
		    {
		    	return result;
		    }
			
			try
			{
			    if (text != null)
			    {
			    	BufferedReader reader = new BufferedReader(new InputStreamReader(text.openStream()));
			    	// Only the first line is read, so the whole delimited list must arrive on one
			    	// line; anything after the first line break is dropped.
			    	result = reader.readLine();
			    	reader.close();
			    }
			     
			    else
			    {
			        result = "";
			    }
			} 
			catch (ConnectException cE) 
			{
  			}
			 
			catch (IOException IO) 
			{
			}
			
			// readLine returns null when the body is empty; mapping it to "" keeps the equals
			// calls in onPostExecute from failing and shows the retry panel instead.
			if (result == null)
			{
				result = "";
			}
	
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			// Three outcomes: "blank" shows a toast and leaves the current views alone, "" shows
			// the retry panel, and anything else becomes the spinner list.
			if (result.equals("blank") == false)
			{
				if (result.equals("") == false)
				{
					// Clearing addstuff and catstuff removes any word rows, error panel or
					// category spinner left from an earlier pass before the first list is rebuilt.
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					LinearLayout catstuff = ((LinearLayout) findViewById(R.id.catstuff));				
					catstuff.removeAllViews();
									
					LinearLayout spin1stuff = (LinearLayout) findViewById(R.id.spin1stuff);
					spin1stuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.lang1spinner, null);
					spin1stuff.addView(child);
					
					Spinner spinner1 = (Spinner) child.findViewById(R.id.lang1spin);
			        
					List<String> list = new ArrayList<String>();
				    
					// Pattern.quote is needed because ^ and $ are regex anchors. For example
					// "^$^A^$^^$^B" splits to "", "A", "", "B", and the empty check below keeps
					// only A and B.
					newlist = result.split(Pattern.quote("^$^"));
					
					for (String resu : newlist)  
			        {
			        	if (resu.equals("") == false)
			        	{
			        		list.add(resu);
			        	}
	        		}
			        
			        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
			        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
			        spinner1.setAdapter(dataAdapter);
					
			        // Restore the saved selection if there is one
			        if (!"".equals(lang1))
			        {
			        	// The restored name is looked up by text, so it lands on the same language
			        	// even if the list order changed. lang12 keeps it for a second save before
			        	// any selection event, and clearing lang1 applies it only once.
			        	int spinnerPosition = dataAdapter.getPosition(lang1);
			        	spinner1.setSelection(spinnerPosition);
			        	
		        		lang12 = lang1;
		        		
		        		lang1 = "";
			        }
			        
			        // The listener is attached after the selection is set. The spinner reports its
			        // initial or restored selection once laid out, so a restored language goes on
			        // to load the next stage, while a placeholder in that position is ignored.
			        spinner1.setOnItemSelectedListener(new Lang1ItemListener(spinner1));
			        
				}
				
				else
				{
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.connectionerror, null);
					addstuff.addView(child);
					
					// Looked up across the whole activity; it resolves to the panel just added
					// because addstuff was emptied first and only addstuff holds error panels.
					Button errorbutton = (Button) findViewById(R.id.errorbutton);
					errorbutton.setOnClickListener(new Lang1RetryListener());
				}
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		/**
		 * Retry goes through dictionary(), which reloads whichever stage first lacks a committed
		 * choice.
		 */
		class Lang1RetryListener implements View.OnClickListener
		{
			@Override
			public void onClick (View v)
			{
				dictionary();
			}
		}
		
		/**
		 * Keeps its own spinner reference and reads the selection from it instead of from parent
		 * and pos.
		 */
		class Lang1ItemListener implements Spinner.OnItemSelectedListener
		{
			Spinner spinner1;
			
			Lang1ItemListener (Spinner spin)
			{
				spinner1 = spin;
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				String item = spinner1.getSelectedItem().toString();
				
				// Recorded before the placeholder check so saved state mirrors the spinner even
				// when nothing is chosen.
				lang12 = item;
				
				// The placeholder commits nothing and starts no request, so the later stages stay
				// as they were.
				if (item.equals("Choose Language") == false)
				{
					language1_2 = item;
					language2_2 = "";
					
					// Picking a first language clears the second-language choice and the later
					// spinners, so stale choices cannot mix with the new one and Retry reloads what
					// failed.
					LinearLayout spin2stuff = ((LinearLayout) findViewById(R.id.spin2stuff));				
					spin2stuff.removeAllViews();
					
					LinearLayout catstuff = ((LinearLayout) findViewById(R.id.catstuff));				
					catstuff.removeAllViews();
					
					language2 mt = new language2();				
					// The second-language request uses only the new first language, because
					// language2_2 was just emptied.
					mt.execute("http://dictionary.example/applanguage2.php?langa=" + URLEncoder.encode(item));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

			
		}
		
	}
	
	/**
	 * Second stage: same fetch and outcomes as language1, but builds spinner2 in spin2stuff, and
	 * its listener starts the category stage.
	 */
	private class language2 extends AsyncTask <String, Void, String>
	{
		@Override
		protected String doInBackground(String...arg0)
		{
			String result = "";
			URL text = null;
			try 
			{
		        text = new URL(arg0[0]);
		    } 
		    catch(Exception e) 
		    {
		    	return result;
		    }
			
			try
			{
			    if (text != null)
			    {
			    	BufferedReader reader = new BufferedReader(new InputStreamReader(text.openStream()));
			    	result = reader.readLine();
			    	reader.close();
			    }
			     
			    else
			    {
			        result = "";
			    }
			} 
			catch (ConnectException cE) 
			{
  			}
			 
			catch (IOException IO) 
			{
			}
			
			if (result == null)
			{
				result = "";
			}
	
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			if (result.equals("blank") == false)
			{
				if (result.equals("") == false)
				{
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					LinearLayout spin2stuff = (LinearLayout) findViewById(R.id.spin2stuff);
					spin2stuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.lang2spinner, null);
					spin2stuff.addView(child);
					
					Spinner spinner2 = (Spinner) child.findViewById(R.id.lang2spin);
			        
					List<String> list = new ArrayList<String>();
				    
					newlist = result.split(Pattern.quote("^$^"));
					
					for (String resu : newlist) 
			        {
			        	if (resu.equals("") == false)
			        	{
			        		list.add(resu);
			        	}
	        		}
			        
			        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
			        // With no separate drop-down resource set, ArrayAdapter uses spinner_item for
			        // the drop-down rows as well.
			        spinner2.setAdapter(dataAdapter);
			        
			      // Restore the saved selection if there is one
			        if (!"".equals(lang2))
			        {
			        	int spinnerPosition = dataAdapter.getPosition(lang2);
			        	spinner2.setSelection(spinnerPosition);
			        	
		        		// Same one-time restore as in language1: lang22 keeps the value for
		        		// saving, and lang2 is cleared.
		        		lang22 = lang2;
		        		
		        		lang2 = "";
			        }
					
			        spinner2.setOnItemSelectedListener(new Lang2ItemListener(spinner2));
				}
				
				else
				{
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.connectionerror, null);
					addstuff.addView(child);
					
					Button errorbutton = (Button) findViewById(R.id.errorbutton);
					errorbutton.setOnClickListener(new Lang2RetryListener());
				}
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		class Lang2RetryListener implements View.OnClickListener
		{
			@Override
			public void onClick (View v)
			{
				dictionary();
			}
		}
		
		class Lang2ItemListener implements Spinner.OnItemSelectedListener
		{
			Spinner spinner2;
			
			Lang2ItemListener (Spinner spin)
			{
				spinner2 = spin;
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				String item = spinner2.getSelectedItem().toString();
				
				lang22 = item;
				
				// Only a real language commits. Emptying category_2 and catstuff keeps an old
				// category from being paired with the new language pair, while addstuff is cleared
				// later by the category task when it succeeds.
				if (item.equals("Choose Language") == false)
				{
					language2_2 = item;
					category_2 = "";
					
					LinearLayout catstuff = ((LinearLayout) findViewById(R.id.catstuff));				
					catstuff.removeAllViews();
					
					category mth = new category();				
					// Both committed languages go into the request, so language1_2 must already be
					// set, which holds because this spinner exists only after a first language was
					// chosen.
					mth.execute("http://dictionary.example/appcategorylist.php?langa=" + URLEncoder.encode(language1_2) + "&langb=" + URLEncoder.encode(language2_2));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		}
	}
	
	/**
	 * Third stage: fetches the categories for the committed language pair and builds spincat in
	 * catstuff, and its listener starts the word list.
	 */
	private class category extends AsyncTask <String, Void, String>
	{
		@Override
		protected String doInBackground(String...arg0)
		{
			String result = "";
			URL text = null;
			try 
			{
		        text = new URL(arg0[0]);
		    } 
		    catch(Exception e) 
		    {
		    	return result;
		    }
			
			try
			{
			    if (text != null)
			    {
			    	BufferedReader reader = new BufferedReader(new InputStreamReader(text.openStream()));
			    	result = reader.readLine();
			    	reader.close();
			    }
			     
			    else
			    {
			        result = "";
			    }
			} 
			catch (ConnectException cE) 
			{
  			}
			 
			catch (IOException IO) 
			{
			}
			
			if (result == null)
			{
				result = "";
			}
	
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			if (result.equals("blank") == false)
			{
				if (result.equals("") == false)
				{
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					LinearLayout catstuff = (LinearLayout) findViewById(R.id.catstuff);
					catstuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.spincategory, null);
					catstuff.addView(child);
					
					Spinner spincat = (Spinner) child.findViewById(R.id.spincat);
			        
					List<String> list = new ArrayList<String>();
				    
					newlist = result.split(Pattern.quote("^$^"));
					
					for (String resu : newlist) 
			        {
			        	if (resu.equals("") == false)
			        	{
			        		list.add(resu);
			        	}
	        		}
			        
			        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, list);
			        spincat.setAdapter(dataAdapter);
			        
			      // Restore the saved selection if there is one
			        if (!"".equals(cat))
			        {
			        	int spinnerPosition = dataAdapter.getPosition(cat);
			        	spincat.setSelection(spinnerPosition);
			        	
		        		// The restored category goes to cat2 for the next save, and cat is cleared
		        		// so the restore happens once.
		        		cat2 = cat;
		        		
		        		cat = "";
			        }
			        
			        spincat.setOnItemSelectedListener(new CategoryItemListener(spincat));
				}
				
				else
				{
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.connectionerror, null);
					addstuff.addView(child);
					
					Button errorbutton = (Button) findViewById(R.id.errorbutton);
					errorbutton.setOnClickListener(new CategoryRetryListener());
				}
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		
		class CategoryRetryListener implements View.OnClickListener
		{
			@Override
			public void onClick (View v)
			{
				dictionary();
			}
		}
		
		class CategoryItemListener implements Spinner.OnItemSelectedListener
		{
			Spinner spinner3;
			
			CategoryItemListener (Spinner spin)
			{
				spinner3 = spin;
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				String item = spinner3.getSelectedItem().toString();
				
				cat2 = item;
				
				// Only a real category commits; the placeholder leaves the current word list on
				// screen.
				if (item.equals("Choose Category") == false)
				{
					// Committed before the request so WordlistRetryListener can repeat the same
					// query if it fails.
					category_2 = item;
					
					wordlist wl = new wordlist();				
					wl.execute("http://dictionary.example/appshowcategory.php?langa=" + URLEncoder.encode(language1_2) + "&langb=" + URLEncoder.encode(language2_2) + "&category=" + URLEncoder.encode(item));
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		}
	}
	
	/**
	 * Final stage: fetches the rows for the committed category and adds one view per row to
	 * addstuff; its retry repeats the request itself instead of going through dictionary().
	 */
	private class wordlist extends AsyncTask <String, Void, String>
	{
		@Override
		protected String doInBackground(String...arg0)
		{
			String result = "";
			URL text = null;
			try 
			{
		        text = new URL(arg0[0]);
		    } 
		    catch(Exception e) 
		    {
		    	return result;
		    }
			
			try
			{
			    if (text != null)
			    {
			    	BufferedReader reader = new BufferedReader(new InputStreamReader(text.openStream()));
			    	result = reader.readLine();
			    	reader.close();
			    }
			     
			    else
			    {
			        result = "";
			    }
			} 
			catch (ConnectException cE) 
			{
  			}
			 
			catch (IOException IO) 
			{
			}
			
			if (result == null)
			{
				result = "";
			}
	
			return result;
		}
		
		@Override
		protected void onPostExecute(String result)
		{			
			if (result.equals("blank") == false)
			{
				if (result.equals("") == false)
				{
					// Rows are separated by "$^$" and the words within a row by "^%^". For example
					// "cat^%^chat$^$dog^%^chien" gives two rows of two words each.
					newlist = result.split(Pattern.quote("$^$"));
					
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					// Cleared once before the loop so rows from the previous category or an error
					// panel do not stay above the new rows.
					addstuff.removeAllViews();
		
					for (String resu : newlist)          
			        {
			        	if (resu.equals("") == false)
			        	{
			        		// A row without the inner separator has only one word, so it is
			        		// skipped and adds no view.
			        		if (resu.contains("^%^") == true)
			        		{
			        			String newval[] = resu.split(Pattern.quote("^%^"));     
			        			
			        			// The loop leaves count equal to newval.length. Trailing empty
			        			// pieces are already dropped by split, so "a^%^b^%^" counts as 2.
			        			int count = 0;
			        			
			        			for (String conc : newval) 
						        {
			        				count = count + 1;
			        			}
			        			
			        			// One entry layout per number of languages in the row
			        			switch (count)
			        			{
			        				// Two-word rows use the entry layout; a row with an empty word
			        				// is skipped, so a partly empty row never shows.
			        				case 2:
			        					
			        					if ((newval[0].equals("") == false) && (newval[1].equals("") == false))
								        {
									        LinearLayout addstuff2 = ((LinearLayout) findViewById(R.id.addstuff));				
											// Inflating with a null parent ignores the root's
											// layout parameters, and addView then gives the child
											// default LinearLayout parameters.
											View child = getLayoutInflater().inflate(R.layout.entry, null);
											
											TextView entry1 = (TextView) child.findViewById(R.id.entry1);
								        	entry1.setText(newval[0]);
								        	
								        	TextView entry2 = (TextView) child.findViewById(R.id.entry2);
								        	entry2.setText(newval[1]);
											
								        	addstuff2.addView(child);
								        }
			        					
			        					break;
			        					
			        				// Three-word rows use entry3 under the same all-non-empty
			        				// rule.
			        				case 3:
			        					
			        					if (((newval[0].equals("") == false) && (newval[1].equals("") == false)) && (newval[2].equals("") == false))
								        {
			        						LinearLayout addstuff2 = ((LinearLayout) findViewById(R.id.addstuff));				
											View child = getLayoutInflater().inflate(R.layout.entry3, null);
											
											TextView entry1 = (TextView) child.findViewById(R.id.entry1);
								        	entry1.setText(newval[0]);
								        	
								        	TextView entry2 = (TextView) child.findViewById(R.id.entry2);
								        	entry2.setText(newval[1]);
								        	
								        	TextView entry3 = (TextView) child.findViewById(R.id.entry3);
								        	entry3.setText(newval[2]);
											
								        	addstuff2.addView(child);
								        }
			        					
			        					break;
			        					
			        				// Four-word rows use entry4. Counts other than 2, 3 and 4
			        				// match no case and add nothing.
			        				case 4:
			        					
			        					if ((((newval[0].equals("") == false) && (newval[1].equals("") == false)) && (newval[2].equals("") == false)) && (newval[3].equals("") == false))
								        {
			        						LinearLayout addstuff2 = ((LinearLayout) findViewById(R.id.addstuff));				
											View child = getLayoutInflater().inflate(R.layout.entry4, null);
											
											TextView entry1 = (TextView) child.findViewById(R.id.entry1);
								        	entry1.setText(newval[0]);
								        	
								        	TextView entry2 = (TextView) child.findViewById(R.id.entry2);
								        	entry2.setText(newval[1]);
								        	
								        	TextView entry3 = (TextView) child.findViewById(R.id.entry3);
								        	entry3.setText(newval[2]);
								        	
								        	TextView entry4 = (TextView) child.findViewById(R.id.entry4);
								        	entry4.setText(newval[3]);
											
								        	addstuff2.addView(child);
								        }
			        					
			        					break;
			        			}				
			        			    		
					        }
		        		}
					}
				}
				
				else
				{
					// An empty result replaces any rows with the retry panel, whose button repeats
					// this stage rather than calling dictionary().
					LinearLayout addstuff = ((LinearLayout) findViewById(R.id.addstuff));				
					addstuff.removeAllViews();
					
					View child = getLayoutInflater().inflate(R.layout.connectionerror, null);
					addstuff.addView(child);
					
					Button errorbutton = (Button) findViewById(R.id.errorbutton);
					errorbutton.setOnClickListener(new WordlistRetryListener());
				}
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onCancelled ()
		{
			super.onCancelled();
		}
		
		class WordlistRetryListener implements View.OnClickListener
		{
			@Override
			public void onClick (View v)
			{
				wordlist wl = new wordlist();				
				// Retry reuses the last stored selections; dictionary() reloads only the spinner
				// lists.
				wl.execute("http://dictionary.example/appshowcategory.php?langa=" + URLEncoder.encode(language1_2) + "&langb=" + URLEncoder.encode(language2_2) + "&category=" + URLEncoder.encode(category_2));
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The restored values are only staged; the committed fields are not saved, so the chain
		// replays from the first stage, and each rebuilt spinner reselects its staged value, whose
		// listener commits it and fetches the next list.
		if (savedInstanceState != null)
		{
			page = savedInstanceState.getInt("pagestate");
			fullflag = savedInstanceState.getInt("fullflag");
			
			lang1 = savedInstanceState.getString("language1");
			lang2 = savedInstanceState.getString("language2");
			cat = savedInstanceState.getString("category");
		}
		
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest request = new AdRequest.Builder().build();
		if (request != null)
		{
			mAdView.loadAd(request); 
		}
		
		// Called after restoring so the staged values are in place before the first list arrives.
		dictionary();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// page and fullflag go out under the same keys that onCreate reads back.
		savedInstanceState.putInt("pagestate", page);
		
		savedInstanceState.putInt("fullflag", fullflag);
		
		// Saves the displayed selections, placeholders included, not the committed ones; onCreate
		// stages them for the replay.
		savedInstanceState.putString("language1", lang12);
		savedInstanceState.putString("language2", lang22);
		savedInstanceState.putString("category", cat2);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	public String getcategory(String language1_1, String language2_1)
	{
		String categoryFound = "";
		
		// Reloads the category list; no category is found until the user picks one from it.
		category mth = new category();				
		// Uses its parameters rather than the fields, so callers decide which language pair is
		// queried.
		mth.execute("http://dictionary.example/appcategorylist.php?langa=" + URLEncoder.encode(language1_1) + "&langb=" + URLEncoder.encode(language2_1));
		
		return categoryFound;
	}
	
	public void dictionary()
	{
		// Reloads the first stage whose choice is still missing: the first-language list, the
		// second-language list or the category list. The word list reloads itself.
		if (language1_2.equals("") == true)
		{
			// Nothing is committed yet, so the chain starts from the full first-language list.
			language1 mt = new language1();				
			mt.execute("http://dictionary.example/applanguage1.php");
		}
		
		else if (language2_2.equals("") == true)
		{
			language2 mt = new language2();				
			// A first language is committed, so only the second-language list for it is fetched
			// again.
			mt.execute("http://dictionary.example/applanguage2.php?langa=" + URLEncoder.encode(language1_2));
		}
		
		else if (language2_2.equals("") == false && category_2.equals("") == true)
		{
			// getcategory reloads the category list and returns "", so category_2 stays empty
			// until the user picks a category.
			category_2 = getcategory(language1_2, language2_2);
		}
	}
}
