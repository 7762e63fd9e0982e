package com.igexin.push.core.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clickOfThisAppIsRetaggedAndProcessed() {
        CoreConfig.context = app;
        CoreConfig.expectedTag = app.getPackageName();
        CoreConfig.replacementTag = "r";
        Intent intent = new Intent().putExtra("", app.getPackageName());
        IntentHandler.dispatch(intent);
        assertEquals("r", intent.getStringExtra(""));
    }

    @Test
    public void clickOfAnotherAppIsLeftAlone() {
        CoreConfig.context = app;
        CoreConfig.expectedTag = app.getPackageName();
        CoreConfig.replacementTag = "r";
        Intent intent = new Intent().putExtra("", "other.app");
        IntentHandler.dispatch(intent);
        assertEquals("other.app", intent.getStringExtra(""));
    }
}
