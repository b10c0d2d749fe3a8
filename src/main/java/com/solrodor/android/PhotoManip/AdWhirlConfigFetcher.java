/*
 * Builds a query URL from the launcher's package name, its version code and the default locale,
 * then fetches it with a blocking HTTP GET and returns the response body as text. The request runs
 * on whichever thread calls the method. Every failure path ends in an empty string, so callers
 * cannot tell a failed fetch from an empty body.
 */
package com.solrodor.android.PhotoManip;

import android.util.Log;

import com.solrodor.android.Components.bitmap.AppUtils;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;

final class AdWhirlConfigFetcher implements com.adwhirl.i {
    final PhotoLauncher launcher;

    AdWhirlConfigFetcher(PhotoLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final String a() {
        String packageName = this.launcher.getPackageName();
        String locale = Locale.getDefault().toString();
        int versionCode = AppUtils.getVersionCode(this.launcher);
        String url = "http://adconfig.example/query.php?package_name=" + packageName
                + "&version_number=" + versionCode + "&locale=" + locale;
        // TAG_MARKER is sent as the extra1 parameter only when it does not begin with "@t";
        // otherwise the URL ends at the locale.
        if (!PhotoLauncher.TAG_MARKER.startsWith("@t"))
        {
            url = url + "&extra1=" + PhotoLauncher.TAG_MARKER;
        }
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);
        try
        {
            HttpResponse response = client.execute(request);
            Log.d("Photo Share Adwhirl", response.getStatusLine().toString());
            HttpEntity entity = response.getEntity();
            // A response without an entity falls through to the empty-string return, the same as
            // an exception.
            if (entity != null)
              return AppUtils.readAllText(entity.getContent());
        }
        catch (ClientProtocolException e)
        {
            Log.e("Photo Share Adwhirl", "Caught ClientProtocolException in fetchConfig()", e);
        }
        catch (IOException e)
        {
            Log.e("Photo Share AdWhirl", "Caught IOException in fetchConfig()", e);
        }
        return "";
    }
}
