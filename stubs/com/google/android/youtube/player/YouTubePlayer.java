// Stand-in for the YouTube Android Player API's YouTubePlayer: the listener and provider types of an
// initialisation (the stand-in never makes a player).
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
