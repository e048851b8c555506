package com.talribex;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class UnityAndroidHelpers {

    /**
     * Lines are joined with no separator, so line breaks are dropped. Returns an empty string when
     * the asset cannot be opened or read.
     */
    public static String readFromApkAssets(Activity activity, String fileRelativePath) {
        StringBuilder sb = new StringBuilder();
        try(InputStream inputStream = activity.getAssets().open(fileRelativePath)) {
            try(BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                String line;
                while((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            Log.wtf("HR.UnityMisc", e);
        }
        return "";
    }

}
