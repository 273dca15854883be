// Stand-in for Play Games' BaseGameActivity: it signs in when the activity starts and signs out
// when it stops.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseGameActivity extends Cocos2dxActivity {

    private final GoogleApiClient apiClient = new GoogleApiClient();

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
        // Sign-in always succeeds; onSignInFailed never runs.
        onSignInSucceeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    protected GoogleApiClient getApiClient() {
        return apiClient;
    }

    protected boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
