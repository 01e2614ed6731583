/*
 * Fetches one page of goods with an HTTP GET and streams the JSON array into Goods objects.
 * Recognised fields of each object are copied by name. A separate count field, the category total,
 * is then stamped onto every goods returned so that callers can compare it with how many they
 * hold.
 */
package com.seltaro.visionmagazine.goods;

import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CatalogContentService
{
    private static final int TIMEOUT = 1000 * 10; // 访问网络的超时时间,10秒
    
    public List<Goods> getAllCatalogContents(String urlString) throws Exception
    {
        List<Goods> list = new ArrayList<Goods>();
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setRequestMethod("GET");
        // Any status other than 200 yields an empty list rather than null or an exception, so
        // callers treat it as success with no goods.
        if (conn.getResponseCode() == 200)
        {
            InputStream inputStream = conn.getInputStream();
            list = jsonParser(inputStream);
        }
        return list;
    }
    
    private List<Goods> jsonParser(InputStream inputStream) throws Exception
    {
        List<Goods> list = new ArrayList<Goods>();
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
        reader.beginArray();
        // Stays "0" when no object in the array has a count field.
        String totalCount = "0";
        while (reader.hasNext())
        {
            Goods goods = new Goods();
            reader.beginObject();
            while (reader.hasNext())
            {
                String tagName = reader.nextName();
                // Every value is read as a string. JsonReader.nextString also accepts numbers, but
                // a nested object, a nested array or a null value makes it throw.
                String tagValue = reader.nextString();
                if ("goodsid".equalsIgnoreCase(tagName))
                {
                    goods.setGoodsid(tagValue);
                }
                else if ("goodsname".equalsIgnoreCase(tagName))
                {
                    goods.setGoodsname(tagValue);
                }
                else if ("width".equalsIgnoreCase(tagName))
                {
                    goods.setWidth(tagValue);
                }
                else if ("height".equalsIgnoreCase(tagName))
                {
                    goods.setHeight(tagValue);
                }
                else if ("goodsimage".equalsIgnoreCase(tagName))
                {
                    goods.setGoodsimage(tagValue);
                }
                else if ("price".equalsIgnoreCase(tagName))
                {
                    goods.setPrice(tagValue);
                }
                else if ("url".equalsIgnoreCase(tagName))
                {
                    goods.setUrl(tagValue);
                }
                else if ("count".equals(tagName))
                {
                    // count is matched case-sensitively, unlike the other names, and the last
                    // count seen in the array wins.
                    totalCount = tagValue;
                }
                else
                {
                    // skip all the unused field.
                }
            }
            reader.endObject();
            // An object without goodsid, such as one carrying only count, is left out of the list,
            // but its count still applies.
            if (goods.getGoodsid() != null)
            {
                list.add(goods);
            }
        }
        
        reader.endArray();
        // The count is applied after parsing because it may appear in any object. For example, a
        // trailing object whose count is 25 gives every goods a count of 25.
        for (int i = 0; i < list.size(); i++)
        {
            Goods goods = list.get(i);
            goods.setCount(totalCount);
        }
        return list;
    }
}
