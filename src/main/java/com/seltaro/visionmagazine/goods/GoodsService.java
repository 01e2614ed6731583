/*
 * Provides network and parsing helpers for categories and goods. getAllCatalogs downloads the
 * category list once as text, parses it with Gson and saves that same text to external storage.
 * catalogJsonParserWithLocal parses the same JSON shape from any stream. getAllGoods streams a
 * goods array with the same field mapping as CatalogContentService and stamps the array's count
 * onto each goods.
 */
package com.seltaro.visionmagazine.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.seltaro.visionmagazine.common.tool.FileTool;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GoodsService
{
    /**
     * Twenty seconds, twice the timeout in CatalogContentService; only the connect timeout uses
     * it.
     */
    private static final int TIMEOUT = 1000*20; //访问网络的超时时间
    
    
    /**
     * 获取所有的分类信息通过网络  并且把Json文件保存在Sdcard上
     * @return List<Catalog>
     * @throws Exception
     */
    public List<Catalog> getAllCatalogs() throws Exception
    {
        // Stays null for a non-200 response, unlike getAllGoods, which returns an empty list, so
        // callers of this method must handle null.
        List<Catalog> list = null;
        URL url = new URL("http://www.shop.example/index.php?app=shopping&act=phone_getgcategory");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT); //设置超时时间
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200)
        {
            InputStream inputStream = conn.getInputStream();
            String str = FileTool.convertInputStreamToString(inputStream);
            list = catalogJsonParser(str);              //将流转换成String类型再解析
            // The text is written only after parsing succeeds, so a parse exception here skips the
            // write.
            writeFile(str);
        }
        return list;
    }
    
    /**
     * 获取所有的商品信息通过网络
     * @return List<Goods>
     * @throws Exception
     */
    public List<Goods> getAllGoods(String urlString) throws Exception
    {
        List<Goods> list = new ArrayList<Goods>();
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT); //设置超时时间
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200)
        {
            InputStream inputStream = conn.getInputStream();
            list = jsonParser(inputStream);
        }
        return list;
    }
    
    
    /**
     * 写网络数据到SD卡上
     * @param fileContent
     *            : 将要写入SD卡文件的内容
     * @throws Exception
     */
    public void writeFile(String fileContent) throws Exception
    {
        String sdPath = FileTool.getSDPath();
        // When getSDPath returns an empty string the write is skipped without an error.
        if (!"".equals(sdPath))
        {
            // The file name is fixed, under a visionmagazine folder on that path.
            String fileName = sdPath + "/visionmagazine/catalog.json";
            FileTool.writeFileSdcardFile(fileName, fileContent);
        }
        
    }
    
    //将Json文件转化成List<Catalog>
    public List<Catalog> catalogJsonParser(String str) throws Exception
    {
        List<Catalog> list = new ArrayList<Catalog>();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Catalog>>()
        {
        }.getType();
        // The TypeToken subclass keeps the generic element type so that Gson builds Catalog
        // objects rather than maps. Gson returns null for empty input.
        list = gson.fromJson(str, listType);
        return list;
    }
    
    /**
     * 直接将InputStream解析成List
     * @param inputStream
     * @return
     * @throws Exception
     */
    public List<Catalog> catalogJsonParserWithLocal(InputStream inputStream) throws Exception
    {
        Type listType = new TypeToken<ArrayList<Catalog>>()
        {
        }.getType();
        List<Catalog> list = new ArrayList<Catalog>();
        Gson gson = new Gson();
        InputStreamReader in = new InputStreamReader(inputStream);
        // Gson reads straight from the stream, without first buffering it into a String.
        list = gson.fromJson(in, listType);
        return list;
    }
    
    private List<Goods> jsonParser(InputStream inputStream) throws Exception
    {
        List<Goods> list = new ArrayList<Goods>();
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        // The body must be a top-level JSON array of objects. Any other shape makes beginArray or
        // beginObject throw, and the exception reaches the caller.
        reader.beginArray();
        String totalCount = "0";
        while(reader.hasNext()) {
            Goods goods = new Goods();
            reader.beginObject();
            while(reader.hasNext()) {
                String tagName = reader.nextName();
                String tagValue = reader.nextString();
                if("goodsid".equalsIgnoreCase(tagName)){
                    goods.setGoodsid(tagValue);
                }else if("goodsname".equalsIgnoreCase(tagName)){
                    goods.setGoodsname(tagValue);
                }else if("width".equalsIgnoreCase(tagName)){
                    goods.setWidth(tagValue);
                }else if("height".equalsIgnoreCase(tagName)){
                    goods.setHeight(tagValue);
                }else if("goodsimage".equalsIgnoreCase(tagName)){
                    goods.setGoodsimage(tagValue);
                }else if("price".equalsIgnoreCase(tagName)){
                    goods.setPrice(tagValue);
                }else if("url".equalsIgnoreCase(tagName)){
                    goods.setUrl(tagValue);
                }else if("count".equals(tagName)){
                    // Matched case-sensitively, unlike the other names; the last count in the
                    // array wins, even if it comes from an object without goodsid.
                    totalCount = tagValue;
                }else{
                    //skip all the unused field.
                }
            }
           reader.endObject();
           if(goods.getGoodsid()!= null){
               list.add(goods);
           }
        }
        
        reader.endArray();
        // Every returned goods carries the same total, or "0" if no count field appeared.
        for (int i = 0; i < list.size(); i++) {
            Goods goods = list.get(i);
            goods.setCount(totalCount);
        }
        return list;
    }
}
