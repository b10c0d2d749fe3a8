/*
 * Fetches ad configuration text for PhotoBrowser over HTTP. a() builds a GET query from the
 * package name, version code and default locale, runs it on the calling thread, and returns the
 * response body as a string.
 */
package com.solrodor.android.PhotoManip;

import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.solrodor.android.Components.bitmap.AppUtils;

final class AdConfigFetcher implements com.adwhirl.i {

    final PhotoBrowser browser;

    AdConfigFetcher(PhotoBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final String a() {
        String package_name = browser.getPackageName();
        // Locale.toString gives values in forms such as en_US.
        String locale = Locale.getDefault().toString();
        int version = AppUtils.getVersionCode(browser);
        // Query values are appended as they are. For example, version code 42 and locale en_US end
        // the query with &version_number=42&locale=en_US.
        String api_address = "http://config.example/query.php?package_name=";
        api_address += package_name;
        api_address += "&version_number=";
        api_address += version;
        api_address += "&locale=";
        api_address += locale;

        // Stays empty when the response has no entity or the request fails, so the caller gets an
        // empty string instead of an exception.
        String contents = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(api_address);
        HttpResponse response;

        try {
            // execute blocks until the server answers or fails, so a() blocks whichever thread
            // calls it.
            response = client.execute(request);
            Log.d("Photo Share Adwhirl", response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                contents = AppUtils.readAllText(entity.getContent());
            }
        } catch (ClientProtocolException e) {
            Log.e("Photo Share Adwhirl", "Caught ClientProtocolException in fetchConfig()", e);
        } catch (IOException e) {
            Log.e("Photo Share AdWhirl", "Caught IOException in fetchConfig()", e);
        }
        return contents;
    }

}
