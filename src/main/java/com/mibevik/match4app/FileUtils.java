/*
 * Finds or creates the app's deck and temporary folders, turns a gallery Uri into a file path, and
 * writes a deck map as an XML property list. writeToFile lays out the deck keys in a fixed order
 * and passes each value to entry. entry writes a list as an array of strings and anything else as
 * one string, both escaped by escape.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The deck folder, the temporary folder, gallery paths, and decks written as ReadXMLFile reads them. */
public class FileUtils {

    public static File getDeckStorageDir(Context context) {
        // Falls back to internal storage when the external files folder is unavailable (null).
        return folder(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "Mazos");
    }

    public static File getTempStorageDir(Context context) {
        return folder(context.getCacheDir(), "temp");
    }

    private static File folder(File parent, String name) {
        File dir = new File(parent, name);
        // Runs on every lookup; its result is ignored, so an existing folder is simply returned.
        dir.mkdirs();
        return dir;
    }

    /** The file path of a gallery image, or null when the Uri has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Other schemes are asked for the media DATA column; no cursor, no row or a provider
        // exception all give null.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // a provider without a file path
        }
        return null;
    }

    /** Writes the deck as "<deckName>.txt" in dir, in the plist form that ReadXMLFile reads. */
    @SuppressWarnings("unchecked")
    public static void writeToFile(File dir, String deckName, HashMap<String, Object> deck) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n");
        entry(xml, "\t", "Nombre Mazo", deck.get("Nombre Mazo"));
        entry(xml, "\t", "Link Portada", deck.get("Link Portada"));
        entry(xml, "\t", "Link Dorso", deck.get("Link Dorso"));
        // Seeded is the only integer entry; it is written as 0 when absent.
        xml.append("\t<key>Seeded</key>\n\t<integer>").append(deck.get("Seeded") == null ? 0 : deck.get("Seeded")).append("</integer>\n");
        entry(xml, "\t", "Caracteristicas", deck.get("Caracteristicas"));
        entry(xml, "\t", "MinimumWins", deck.get("MinimumWins"));
        xml.append("\t<key>Cards</key>\n\t<array>\n");
        List<HashMap<String, Object>> cards = (List<HashMap<String, Object>>) deck.get("Cards");
        if (cards != null) {
            for (Map<String, Object> card : cards) {
                xml.append("\t\t<dict>\n");
                // Only these card keys are written, in this order; absent ones are left out and
                // any other key is dropped.
                for (String key : new String[]{"Card", "Values", "frameString", "urlImagen", "urlImagen2", "videos"}) {
                    if (card.get(key) != null) entry(xml, "\t\t\t", key, card.get(key));
                }
                xml.append("\t\t</dict>\n");
            }
        }
        xml.append("\t</array>\n</dict>\n</plist>\n");
        // Replaces any file of that name; a write failure is only logged, so the caller is not
        // told.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, deckName + ".txt")), StandardCharsets.UTF_8)) {
            out.write(xml.toString());
        } catch (IOException e) {
            android.util.Log.e("FileUtils", "cannot write deck " + deckName, e);
        }
    }

    private static void entry(StringBuilder xml, String indent, String key, Object value) {
        xml.append(indent).append("<key>").append(escape(key)).append("</key>\n").append(indent);
        if (value instanceof List) {
            xml.append("<array>");
            // String.valueOf writes a null item as "null", while a null value outside a list
            // becomes an empty string.
            for (Object item : (List<?>) value) xml.append("<string>").append(escape(String.valueOf(item))).append("</string>");
            xml.append("</array>\n");
        } else {
            xml.append("<string>").append(value == null ? "" : escape(value.toString())).append("</string>\n");
        }
    }

    private static String escape(String s) {
        // & is replaced first, otherwise the & of the new entities would be escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
