/*
 * Keeps one process-wide Application, stored by setApplication, and uses it for package metadata,
 * for a single text file in the app's private files directory, and for int and string values in a
 * SharedPreferences file named after the package. The version, package-name and text-file methods
 * need setApplication to have run first. The preference helpers do nothing and return defaults
 * until it has. fromJson needs no Application.
 */
package com.jaltalor.appkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.TextUtils;
import android.util.Log;

import com.StringDecoder;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public final class AppInfo {
    private static Application app;

    public static void setApplication(Application application) {
        // A null argument is only logged, so any earlier value stays in place.
        if (application == null) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        } else {
            app = application;
        }
    }

    public static Application getApplication() {
        return app;
    }

    public static <T> T fromJson(String json, Class<T> modelclass) {
        // Null or empty JSON gives null without invoking Gson. Otherwise a new Gson is built on
        // each call, and the naming policy lets a JSON key user_name fill a field named userName.
        if (json != null && !json.isEmpty()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            return gsonBuilder.create().fromJson(json, modelclass);
        } else {
            return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5
        // + 0.5 = 8.0, so 8.
        return (int)(dp * density + 0.5F);
    }

    public static String getVersionName() {
        PackageManager packageManager = app.getPackageManager();

        try {
            // Flag 0 asks for no optional package details. An unknown package is logged and
            // reported as an empty string, or as 0 by getVersionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (NameNotFoundException e) {
            Logger.e(e);
            return "";
        }
    }

    public static int getVersionCode() {
        PackageManager packageManager = app.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(app.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            Logger.e(e);
            return 0;
        }
    }

    public static String getPackageName() {
        return app.getPackageName();
    }

    public static void writeTextFile(String text) {
        // Null or empty text leaves any existing file untouched. Otherwise FileWriter truncates
        // the file and replaces its contents, and IO errors are logged rather than thrown.
        if (!TextUtils.isEmpty(text)) {
            try {
                // readTextFile builds its path with the same decode call, so the two methods share
                // one file.
                File file = new File(app.getFilesDir(), StringDecoder.decode(new byte[]{}, ""));
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
                    bufferedWriter.write(text);
                }
            } catch (IOException e) {
                Logger.e(e);
            }

        }
    }

    @SuppressWarnings("ConstantConditions")
    public static String readTextFile() {
        try {
            File file = new File(app.getFilesDir(),
                    StringDecoder.decode(new byte[]{}, ""));
            // A missing file gives null, whereas an empty existing file gives an empty string.
            if (!file.exists()) {
                return null;
            } else {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = reader.readLine();

                    while(true) {
                        if (line == null) {
                            return stringBuilder.toString();
                        }

                        // readLine strips terminators and each line gets "\n" back, so a file
                        // holding "a\r\nb" reads as "a\nb\n".
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                        line = reader.readLine();
                    }
                }
            }
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    public static void incrementCounter(String name) {
        if (app != null) {
            // Every preference helper opens this same private file, so counters, saved ints and
            // strings share one key space.
            SharedPreferences sharedPreferences = app.getSharedPreferences(
                    app.getPackageName(),
                    Context.MODE_PRIVATE
            );
            // A missing key counts from 0, so the first call stores 1. apply() updates memory at
            // once and writes to disk in the background.
            int count = sharedPreferences.getInt(name, 0);
            Logger.d(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + (count + 1));
            sharedPreferences.edit().putInt(name, count + 1).apply();
        }
    }

    public static int getCounter(String name) {
        // Stays 0 when the key is missing or setApplication has not run.
        int count = 0;

        if (app != null) {
            SharedPreferences sharedPreferences = app.getSharedPreferences(
                    app.getPackageName(),
                    Context.MODE_PRIVATE
            );
            count = sharedPreferences.getInt(name, 0);
            Logger.d(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + count);
        }

        return count;
    }

    public static void saveInt(String name, int value) {
        if (app != null) {
            SharedPreferences sharedPreferences = app.getSharedPreferences(
                    app.getPackageName(),
                    Context.MODE_PRIVATE
            );
            Logger.d(StringDecoder.decode(new byte[]{}, "") + name + StringDecoder.decode(new byte[]{}, "") + value);
            // Overwrites any counter with the same name, since both use the same key.
            sharedPreferences.edit().putInt(name, value).apply();
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static String getString(String name) {
        if (app != null) {
            SharedPreferences sharedPreferences = app.getSharedPreferences(
                    app.getPackageName(),
                    Context.MODE_PRIVATE
            );
            return sharedPreferences.getString(name, "");
        }

        return "";
    }

    public static void saveString(String name, String value) {
        if (app != null) {
            SharedPreferences sharedPreferences = app.getSharedPreferences(
                    app.getPackageName(),
                    Context.MODE_PRIVATE
            );
            // A null value removes the key, as SharedPreferences.Editor.putString does.
            sharedPreferences.edit().putString(name, value).apply();
        }
    }
}
