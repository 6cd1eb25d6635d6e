// Stand-in for the Facebook Android SDK (core): CallbackManager. In the real SDK the login result comes back
// through the activity result; here the stand-in LoginManager delivers it by itself on the main looper, so
// onActivityResult has nothing to route and returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
