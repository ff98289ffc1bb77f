/*
 * Network and stream helpers. getInetConnection builds a connection to the update service with
 * 15-second connect and read timeouts, getContent reads a body of known length into a byte array,
 * and copyStream pumps one stream into another.
 */
package ru.belrivio.apps.recipes.pancakes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UtilServices {
    public static URLConnection getInetConnection(String req) {
        URLConnection c;
        try {
            URL u = new URL("http://updates.example/recipes/?pancakes/" + req);
            c = u.openConnection();
            
            c.setReadTimeout(15000);
            c.setConnectTimeout(15000);
            
        } catch (Exception e) {
            // Any failure while building the connection yields null, which callers check for.
            return null;
        }
        return c;
    }
    
    public static byte[] getContent(URLConnection c, int len) {
        byte[] result = null;
        InputStream is;
        try {
            is = c.getInputStream();
            
            result = new byte[len];
            int dPos = 0;
            int readed;
            while (len > 0) {
                try {
                    readed = is.read(result, dPos, len);
                } catch (Exception e) {
                    result = null;
                    break;
                }
                // If the stream ends before len bytes arrive, the rest of the array stays zero. A
                // read error returns null.
                if (readed == -1)
                    break;
                len -= readed;
                dPos += readed;
            }
            is.close();
        } catch (Exception e) {
        }
        return result;
    }
    
    public static byte[] getContent(String req) {
        URLConnection c = getInetConnection(req); 
        if (c != null && c.getContentLength() > 0) {
            return getContent(c, c.getContentLength());
        }
        return null;
    }
    
    public static void copyStream(InputStream src, OutputStream dst) throws IOException {
        byte buffer[] = new byte[1024];
        int readed = 0;
        while (readed != -1) {
            // The first pass writes zero bytes. Each later pass writes the chunk read on the pass
            // before, until read returns -1.
            dst.write(buffer, 0, readed);
            readed = src.read(buffer, 0, 1024);
        }
    }
}
