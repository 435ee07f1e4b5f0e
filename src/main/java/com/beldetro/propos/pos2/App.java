/*
 * Keeps the POS connection settings (server URL, unit id and POS id) in private shared
 * preferences, and builds a Retrofit API client from the server URL when the application starts
 * and again each time settings are saved. The client, its API interface and the preferences handle
 * live in static fields. That lets getApi, getSettings and setParams serve every screen, but they
 * only work after onCreate has run. Gson parses the responses, and they are delivered on the main
 * thread, so callers may touch views directly.
 */
package com.beldetro.propos.pos2;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.beldetro.propos.pos2.api.PosApi;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    /**
     * Plain holder that carries the three values between the preferences and the screens that read
     * or edit them.
     */
    public static class Settings {
        public int posid;
        public String server;
        public int unitid;
    }
    private static Retrofit retrofit;
    private Settings settings;
    private static PosApi posApi;
    private static SharedPreferences sharedPreferences;
    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("com.beldetro.pos2", MODE_PRIVATE);
        settings = getSettings();
        connect(settings.server);
    }

    /**
     * Builds the API client for the server; its callbacks run on the main thread.
     */
    private static void connect(String server) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Two-second connect and read timeouts stop a stalled server from holding up a screen for
        // long, and OkHttp retries failed connections.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2000, TimeUnit.MILLISECONDS)
                .readTimeout(2000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(server)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        posApi = retrofit.create(PosApi.class);
    }

    public static PosApi getApi(){
        return posApi;
    }

    /**
     * commit writes synchronously before the client is rebuilt, so a getSettings call right after
     * sees the new values. A PosApi reference taken before this call still points at the old
     * server.
     */
    public static void setParams(Settings settings) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("server", settings.server);
        editor.putInt("unit", settings.unitid);
        editor.putInt("pos", settings.posid);
        editor.commit();
        connect(settings.server);
    }

    public static Settings getSettings() {
        Settings settings = new Settings();
        // Keys that are missing fall back to defaults, with unit and POS id both 1.
        settings.server = sharedPreferences.getString("server", "http://192.168.0.100");
        settings.unitid = sharedPreferences.getInt("unit", 1);
        settings.posid = sharedPreferences.getInt("pos", 1);
        return settings;
    }
}
