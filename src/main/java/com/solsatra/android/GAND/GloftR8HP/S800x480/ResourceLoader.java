package com.solsatra.android.GAND.GloftR8HP.S800x480;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the game's resource packs and page data from the class path (src/main/resources).
 * <p>
 * A pack is named as the game names it, "/" and a number ("/4"); one pack is open at a time: open
 * names it, the reads take its entries, close forgets it. Entry k of pack N is the file
 * packs/N/k.bin, read as raw bytes. Table k of pack N is the text file packs/N/k.txt: one row of
 * integers a line, the numbers apart by spaces or commas; blank lines are skipped. The element
 * templates of page (layer) N are the file layers/N.bin, in the byte form that DrawUtil.loadLayer
 * reads. A file that is missing reads as null.
 */
public final class ResourceLoader
{
    /** The folder of the open pack under packs/, or null when none is open. */
    private static String pack;

    private ResourceLoader()
    {
    }

    /** Opens the pack of this name ("/4"); a pack still open is closed. */
    public static void open(String name)
    {
        pack = name.startsWith("/") ? name.substring(1) : name;
    }

    public static void close()
    {
        pack = null;
    }

    /** The bytes of the open pack's entry, or null. */
    public static byte[] readEntry(int index)
    {
        if (pack == null)
            return null;
        return read("/packs/" + pack + "/" + index + ".bin");
    }

    /** The rows of the open pack's table, or null. */
    public static int[][] readTable(int index)
    {
        if (pack == null)
            return null;
        return readRows("/packs/" + pack + "/" + index + ".txt");
    }

    /** The rows of a table that ships as text (one row a line, its numbers apart), or null. */
    static int[][] readRows(String path)
    {
        byte[] data = read(path);
        if (data == null)
            return null;
        String text;
        try
        {
            text = new String(data, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            text = new String(data);
        }
        Vector rows = new Vector();
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i].trim();
            if (line.length() == 0)
                continue;
            String[] numbers = line.split("[\\s,]+");
            int[] row = new int[numbers.length];
            for (int j = 0; j < numbers.length; j++)
                row[j] = Integer.parseInt(numbers[j]);
            rows.addElement(row);
        }
        int[][] table = new int[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    /** Whether the page ships element templates (without reading them). */
    public static boolean hasLayer(int layer)
    {
        return ResourceLoader.class.getResource("/layers/" + layer + ".bin") != null;
    }

    /** The element templates of a page, or null when the page has none. */
    public static byte[] loadLayerData(int layer)
    {
        return read("/layers/" + layer + ".bin");
    }

    /** The text of a data file at path on the class path ("/offline_store.json"), or null. */
    public static String readText(String path)
    {
        byte[] data = read(path);
        if (data == null)
            return null;
        try
        {
            return new String(data, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return new String(data);
        }
    }

    private static byte[] read(String path)
    {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null)
            return null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            Platform.logException(e);
            return null;
        }
        finally
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
        }
    }
}
