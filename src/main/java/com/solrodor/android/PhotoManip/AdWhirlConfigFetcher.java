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

    AdWhirlConfigFetcher(PhotoLauncher paramPhotoLauncher) {
        this.launcher = paramPhotoLauncher;
    }

    @Override
    public final String a() {
        String str1 = this.launcher.getPackageName();
        String str2 = Locale.getDefault().toString();
        int i = AppUtils.getVersionCode(this.launcher);
        StringBuilder localStringBuilder1 = new StringBuilder("http://adconfig.example/query.php?package_name=");
        String str3 = localStringBuilder1.append(str1).toString();
        StringBuilder localStringBuilder2 = new StringBuilder(String.valueOf(str3)).append("&version_number=");
        String str4 = localStringBuilder2.append(i).toString();
        StringBuilder localStringBuilder3 = new StringBuilder(String.valueOf(str4)).append("&locale=");
        String str5 = localStringBuilder3.append(str2).toString();
        if (!PhotoLauncher.TAG_MARKER.startsWith("@t"))
        {
            StringBuilder localStringBuilder4 = new StringBuilder(String.valueOf(str5)).append("&extra1=");
            str5 = localStringBuilder4.append(PhotoLauncher.TAG_MARKER).toString();
        }
        DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(str5);
        try
        {
            HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpGet);
            Log.d("Photo Share Adwhirl", localHttpResponse.getStatusLine().toString());
            HttpEntity localHttpEntity = localHttpResponse.getEntity();
            if (localHttpEntity != null)
              return AppUtils.readAllText(localHttpEntity.getContent());
        }
        catch (ClientProtocolException localClientProtocolException)
        {
            Log.e("Photo Share Adwhirl", "Caught ClientProtocolException in fetchConfig()", localClientProtocolException);
        }
        catch (IOException localIOException)
        {
            Log.e("Photo Share AdWhirl", "Caught IOException in fetchConfig()", localIOException);
        }
        return "";
    }
}
