/*
 * Fetches the news list as JSON over HTTP, parses it with Gson into News objects and saves the raw
 * JSON to external storage. A second parser reads the same format from a local stream.
 */
package com.seltaro.visionmagazine.news;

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

public class NewsService {
	
	private final static int TIMEOUT = 30000;
	
	public void writeFile(String content) throws Exception {
		String path = FileTool.getSDPath();
		// An empty path means no storage is available, and then nothing is written.
		if (!"".equals(path)) {
			String file = path + "/visionmagazine/news.json";
			FileTool.writeFileSdcardFile(file,content);
		}
	}
	
	public List<News> getAllNews() throws Exception{
		URL url = new URL("http://www.magazine.example/newphone/newnews");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// Only a 200 response is parsed and saved; any other status returns null, so callers must
		// check for it.
		if(conn.getResponseCode() == 200){
			InputStream inStream = conn.getInputStream();
			String json = FileTool.convertInputStreamToString(inStream);
			List<News> newsList = jsonParser(json);
			//把该json写入文件
			writeFile(json);
			return newsList;
		}
		return null;
	}
	
	public List<News> jsonParser(String json) throws Exception {
		List<News> list = new ArrayList<News>();
		//声明Gson解析json对象
		Gson gson = new Gson();
		//创建一个类型标识对象
		Type type = new TypeToken<ArrayList<News>>(){}.getType();
		//调用gson中的fromJson方法解析，核心内容
		list = gson.fromJson(json, type);
		return list;
	}
	
	public List<News> jsonParserWithLocal(InputStream is) throws Exception {
		List<News> list = new ArrayList<News>();
		//创建一个类型标识对象
		Type type = new TypeToken<ArrayList<News>>(){}.getType();
		Gson gson = new Gson();
		//调用gson中的fromJson方法解析
		list = gson.fromJson(new InputStreamReader(is), type);
		return list;
	}
}
