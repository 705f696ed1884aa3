/*
 * Holds one sticker category (drawable id, title, raw sticker text and its lines) and offers two
 * static helpers used while loading it: one reads a text asset whole, the other drops null and
 * empty strings from split results.
 */
package com.gardavia.imoji;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataClass
{

    public Integer myImage;
    public String myName;
    public String myStickers;
    public String[] mylist;
    public DataClass(Integer img, String myname, String stickers, String[] mylist)
    {
        this.myImage = img;
        this.myName=myname;
        this.myStickers=stickers;
        this.mylist = mylist;
    }

    public DataClass(Integer img)
    {
        this.myImage = img;
    }


    /**
     * Returns the asset's whole text in the platform default charset, or an empty string if
     * opening or reading throws IOException.
     */
    public static String ExtractData(Context context,String fileName)
    {
        String content = "";
        try
        {
            AssetManager assetManager = context.getAssets();
            InputStream input = assetManager.open(fileName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
           content = new String(buffer);
        }
        catch (IOException e) {e.printStackTrace();}
        return content;
    }






    /**
     * Keeps order: {"a", "", null, "b"} gives {"a", "b"}.
     */
    public static String[] removeEmptyEntries(String[] myArray)
    {
        List<String> list = new ArrayList<String>();

        for (String s : myArray)
        {
            if (s != null && s.length() > 0)
            {
                list.add(s);
            }
        }

        return list.toArray(new String[list.size()]);
    }


}
