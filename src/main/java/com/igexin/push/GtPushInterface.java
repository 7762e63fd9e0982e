package com.igexin.push;

import android.os.Bundle;

/** The push SDK as the loader reaches it: loads the SDK that a bundle describes. */
public interface GtPushInterface {
    boolean loadSdk(Bundle data);
}
