/*
 * Starts the app by making sure the device has a user id and then fetching the settings. When an
 * id is already stored, loadSettings runs at once. Otherwise the device is registered first, and
 * loadSettings runs from that call's callback whether it succeeds or fails. Both calls go through
 * the one ApiService built from the base_url resource, which must be set before either call.
 */
package com.pelmezo.rajasthani;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.pelmezo.rajasthani.model.Setting;
import com.pelmezo.rajasthani.services.ApiClient;
import com.pelmezo.rajasthani.services.ApiService;
import com.pelmezo.rajasthani.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: registers the device once, then loads the server's settings. Every launch counts
 * one app open, through saveSetting or, where the settings can't be had, updateAppOpenCount.
 */
public class MainActivity extends Activity {

    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getApiService(getString(R.string.base_url));
        // An empty stored id means the device has not registered yet.
        if (!Util.getUserId(this).isEmpty()) {
            loadSettings();
            return;
        }
        // The device's ANDROID_ID is the key sent for registration.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        apiService.getUserId(deviceId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A failed or empty reply saves nothing, so the id stays empty and the next launch
                // tries to register again.
                if (response.isSuccessful() && response.body() != null)
                    Util.saveUserId(MainActivity.this, response.body());
                loadSettings();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Settings are still loaded after a failed registration, with the empty id.
                loadSettings();
            }
        });
    }

    private void loadSettings() {
        // The id is read here rather than passed in, so on the registration path this picks up the
        // id saved just before.
        apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                // A non-2xx reply or a null body is handled the same as a network failure.
                if (response.isSuccessful() && response.body() != null)
                    Util.saveSetting(MainActivity.this, response.body());
                else Util.updateAppOpenCount(MainActivity.this);
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Util.updateAppOpenCount(MainActivity.this);
            }
        });
    }
}
