// Working replacement for the dictionary web server at http://dictionary.example/, which can't
// be had here. It answers the app's four queries from the tab-separated data file it is given:
// a first line "category" and the language names, then one line a row, the row's category and
// its word in each language, empty where it has none. It listens on a loopback port; the JVM's
// http.proxyHost/http.proxyPort send the app's requests to it.
package dictionary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DictionaryServer
{
	String[] header;
	List<String[]> rows = new ArrayList<String[]>();
	
	// Port 0 takes a free port; the caller reads it from getAddress().
	public static HttpServer start(Path data, int port) throws IOException
	{
		DictionaryServer dictionary = new DictionaryServer();
		
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8))
		{
			if (dictionary.header == null)
			{
				dictionary.header = line.split("\t", -1);
			}
			
			else if (line.equals("") == false)
			{
				dictionary.rows.add(line.split("\t", -1));
			}
		}
		
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", dictionary::answer);
		server.start();
		return server;
	}
	
	void answer(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		
		if (raw != null)
		{
			for (String pair : raw.split("&"))
			{
				String[] keyvalue = pair.split("=", 2);
				query.put(keyvalue[0], URLDecoder.decode(keyvalue.length > 1 ? keyvalue[1] : "", StandardCharsets.UTF_8));
			}
		}
		
		String reply = reply(exchange.getRequestURI().getPath(), query);
		
		if (reply == null)
		{
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
	
	// The column of a language, or -1; column 0 holds the category.
	int column(String language)
	{
		for (int c = 1; c < header.length; c++)
		{
			if (header[c].equals(language))
			{
				return c;
			}
		}
		
		return -1;
	}
	
	static boolean has(String[] row, int c)
	{
		return c > 0 && c < row.length && row[c].equals("") == false;
	}
	
	String reply(String path, Map<String, String> query)
	{
		int a = column(query.get("langa"));
		int b = column(query.get("langb"));
		Set<String> items = new LinkedHashSet<String>();
		String first;
		
		switch (path)
		{
			case "/applanguage1.php":
				
				first = "Choose Language";
				
				for (int c = 1; c < header.length; c++)
				{
					items.add(header[c]);
				}
				
				break;
				
			case "/applanguage2.php":
				
				first = "Choose Language";
				
				for (String[] row : rows)
				{
					for (int c = 1; c < header.length; c++)
					{
						if (c != a && has(row, a) && has(row, c))
						{
							items.add(header[c]);
						}
					}
				}
				
				break;
				
			case "/appcategorylist.php":
				
				first = "Choose Category";
				
				for (String[] row : rows)
				{
					if (has(row, a) && has(row, b))
					{
						items.add(row[0]);
					}
				}
				
				break;
				
			case "/appshowcategory.php":
				
				List<String> lines = new ArrayList<String>();
				
				for (String[] row : rows)
				{
					if (row[0].equals(query.get("category")) && has(row, a) && has(row, b))
					{
						List<String> words = new ArrayList<String>();
						words.add(row[a]);
						words.add(row[b]);
						
						for (int c = 1; c < row.length; c++)
						{
							if (c != a && c != b && has(row, c))
							{
								words.add(row[c]);
							}
						}
						
						lines.add(String.join("^%^", words));
					}
				}
				
				return lines.isEmpty() ? "blank" : String.join("$^$", lines);
				
			default:
				
				return null;
		}
		
		return items.isEmpty() ? "blank" : first + "^$^" + String.join("^$^", items);
	}
}
