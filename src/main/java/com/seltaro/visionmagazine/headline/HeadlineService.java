/*
 * Fetches the headline list as JSON with an HTTP GET, parses it with Gson into Headline objects,
 * then saves the raw JSON under the storage path given by FileTool. A separate method parses the
 * same JSON shape from a local stream.
 */
package com.seltaro.visionmagazine.headline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltaro.visionmagazine.common.tool.FileTool;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HeadlineService {
	/**
	 * Applied only through setConnectTimeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20 * 1000;// 超时时间

	public List<Headline> getAllHeadlines()throws Exception{						
		final URL url = new URL("http://www.headlines.example/newphone/newvision");
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null instead of a list, and nothing is written, so
		// callers must handle null.
		if (conn.getResponseCode() == 200) {
			final InputStream inputStream = conn.getInputStream();			
			final String jsonString=FileTool.convertInputStreamToString(inputStream);	
			// The JSON is parsed before it is written, so a parse exception leaves the saved file
			// untouched.
			final List<Headline> result=jsonParser(jsonString);
		    writeFile(jsonString);
		    return result;
		}
		return null;	
	}

	public void writeFile(final String fileContent)throws Exception{
		final String sdDir = FileTool.getSDPath();
	    // The file is written only when getSDPath returns a non-empty path.
	    if(!"".equals(sdDir))
	    {
	    	final String needWriteFile =sdDir+ "/visionmagazine/vision.json";
	    	FileTool.writeFileSdcardFile(needWriteFile,fileContent);	    	
	    }
	}
	
	public List<Headline> jsonParser(final String str)throws Exception{
		List<Headline> headlineList=new ArrayList<Headline>();
		final Gson gson = new Gson();
        // The TypeToken subclass carries the generic element type, so Gson builds Headline objects
        // rather than maps.
        final Type type = new TypeToken<ArrayList<Headline>>(){}.getType();   
        headlineList = gson.fromJson(str, type);
		return headlineList;
	}
	
	public List<Headline> jsonParserWithLocal(final InputStream inputStream)throws Exception {
		final Type type=new TypeToken<ArrayList<Headline>>(){}.getType();   
		List<Headline> headlineList=new ArrayList<Headline>();
		final Gson gson = new Gson();
		// The InputStreamReader has no charset argument, so the stream is decoded with the
		// platform default charset.
		headlineList=gson.fromJson(new InputStreamReader(inputStream), type);
		return headlineList;
	}
}
