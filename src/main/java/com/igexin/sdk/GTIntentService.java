package com.igexin.sdk;

import android.app.Service;

/** The app's service that receives the push SDK's callbacks; the app extends it and declares it in its manifest. */
public abstract class GTIntentService extends Service {
}
