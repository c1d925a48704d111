package com.dalnotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void splashWithoutStoredLoginOpensLogin() throws Exception {
        start(Splash.class, null);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensTheScreenTheAccountsFlagsCallFor() throws Exception {
        storeLogin("ready@example.com", "ready123", "1");
        start(Splash.class, null);
        Intent next = nextStarted();
        assertEquals(MyAccessibility.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isUser_Terms", false));
    }
}
