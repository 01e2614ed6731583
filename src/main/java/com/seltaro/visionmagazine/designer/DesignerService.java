/*
 * Fetches the designer list as JSON over HTTP, parses it with Gson into Designer objects, and
 * keeps the raw text in designer.json on the SD card so the activities can parse that file when
 * offline.
 */
package com.seltaro.visionmagazine.designer;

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

public class DesignerService {
	private static final int TIMEOUT = 20000;
	
	public List<Designer> getAllDesigners() throws Exception{
		URL url = new URL("http://www.magazine-feed.example/newphone/newdesigner");
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		// The 20000 ms limit covers connecting only; no read timeout is set.
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		
		// Any non-200 reply yields null, which callers treat as failure; the text is parsed before
		// it is written, so a reply Gson cannot parse is not cached.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			String str = FileTool.convertInputStreamToString(inputStream);
			
			List<Designer> list = jsonParser(str);
			writeFile(str);
			return list;
		}
		return null;
	}
	
	public void writeFile(String fileContent) throws Exception{
		String sdcardPath = FileTool.getSDPath();
		// With an empty SD path nothing is written and no error is raised.
		if (!"".equals(sdcardPath)) {
			String fileName = sdcardPath + "/visionmagazine/designer.json";
			FileTool.writeFileSdcardFile(fileName, fileContent);
		}
	}
	
	public List<Designer> jsonParser(String json) throws Exception{
		List<Designer> designerList = new ArrayList<Designer>();
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<Designer>>(){}.getType();
		// The ArrayList created above is discarded; the result is whatever Gson returns.
		designerList = gson.fromJson(json, type);
		
		return designerList;
	}
	
	public List<Designer> jsonParserWithLocal(InputStream inputStream) throws Exception{
		Type type = new TypeToken<ArrayList<Designer>>(){}.getType();
		List<Designer> designerList = new ArrayList<Designer>();
		Gson gson = new Gson();
		designerList = gson.fromJson(new InputStreamReader(inputStream), type);
		
		return designerList;
	}
}
