/*
 * Downloads a URL's body over a blocking HttpURLConnection and returns it as a UTF-8 string, so it
 * must not run on the UI thread. The connect and each read may each wait up to 15 seconds.
 */
package com.eldevik.tiledv1.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as text.
 */
public class HttpFetcher {
    /**
     * The body, or null when the server answers with an error status.
     */
    public String fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200, including other 2xx codes, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    body.write(buffer, 0, n);
                // Decoding only after every byte is collected keeps intact any multi-byte
                // character that spans two 4096-byte reads.
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the null return and a thrown IOException.
            connection.disconnect();
        }
    }
}
