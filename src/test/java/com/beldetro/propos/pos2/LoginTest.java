/*
 * Drives the PIN screen against the back office started for each test. PIN 1234 logs in and hands
 * the user's id, rights and name to the orders screen. Reset, an unknown PIN and a low-rights PIN
 * all leave the PIN blank with no screen started, and a stopped server produces a toast.
 */
package com.beldetro.propos.pos2;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with the PIN. */
public class LoginTest extends AppTestBase {

    @Test
    public void goodPinOpensOrdersForTheUser() throws Exception {
        LoginActivity login = loginScreen();
        View screen = login.findViewById(android.R.id.content);
        press(screen, "1", "2", "3", "4");
        assertEquals("1234", text(screen, R.id.textPin));
        // Each digit press vibrates the device; the shadow reports 100 ms as the length of the
        // last vibration.
        assertEquals(100, shadowOf((Vibrator) login.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        login.findViewById(R.id.btnLogin).performClick();
        Intent intent = started(login);
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("user_id", 0));
        assertEquals(5, intent.getIntExtra("user_rights", 0));
        assertEquals("Анна", intent.getStringExtra("user_name"));
        // After a successful login the PIN field is cleared, so the next user starts from empty.
        assertEquals("", text(screen, R.id.textPin));
    }

    @Test
    public void resetUnknownPinAndLowRightsClearThePin() throws Exception {
        LoginActivity login = loginScreen();
        View screen = login.findViewById(android.R.id.content);
        press(screen, "1", "2");
        login.findViewById(R.id.btnReset).performClick();
        assertEquals("", text(screen, R.id.textPin));
        // 9999 matches no user and 1111 belongs to a user whose rights are too low; both end with
        // the PIN cleared and no activity started.
        for (String pin : new String[]{"9999", "1111"}) {
            enterPin(login, pin);
            // The PIN is cleared only after the server answers, so the loop waits for it instead
            // of checking at once.
            waitFor(() -> text(screen, R.id.textPin).isEmpty());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void failedCallShowsToast() throws Exception {
        LoginActivity login = loginScreen();
        // Stopping the server before the PIN is sent makes the login call fail outright, rather
        // than answer with an error status.
        backOffice.stop();
        enterPin(login, "1234");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
