/*
 * Checks the launch path and the settings screen. The launcher entry has to be the PIN screen with
 * an empty PIN, under an App that has already built its API. The settings tests open the screen
 * from the login's image button, type server, unit and POS, leave by back or up, and check what
 * App.getSettings holds afterwards.
 */
package com.beldetro.propos.pos2;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and the settings. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensPinScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertNotNull(App.getApi());
        // Reuses the launcher lookup, so this fails if the manifest's launcher is anything but
        // LoginActivity.
        LoginActivity screen = (LoginActivity) StartApp.launch();
        assertEquals("", text(screen.findViewById(android.R.id.content), R.id.textPin));
    }

    private SettingsActivity openSettings() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageButton).performClick();
        return next(login, SettingsActivity.class);
    }

    private void type(SettingsActivity settings, String server, String unit, String pos) {
        ((EditText) settings.findViewById(R.id.eServer)).setText(server);
        ((EditText) settings.findViewById(R.id.eUnit)).setText(unit);
        ((EditText) settings.findViewById(R.id.ePos)).setText(pos);
    }

    @Test
    public void backSavesSettingsAndCallsGoToTheSavedServer() throws Exception {
        SettingsActivity settings = openSettings();
        // Before anything is saved, the server field shows the default.
        assertEquals("http://192.168.0.100", text(settings.getWindow().getDecorView(), R.id.eServer));
        // server is the back office started for this test, so a later login only works if calls go
        // to the saved server.
        type(settings, server, "3", "4");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        App.Settings saved = App.getSettings();
        assertEquals(server, saved.server);
        assertEquals(3, saved.unitid);
        assertEquals(4, saved.posid);
        // Reopening settings shows the saved values again.
        assertEquals("4", text(openSettings().getWindow().getDecorView(), R.id.ePos));

        // This login screen is built without pointAt, so it reaches the orders screen only through
        // the server saved above.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterPin(login, "1234");
        assertEquals(OrdersActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void upSavesSettingsAnEmptyIdKeepsTheSavedOne() throws Exception {
        SettingsActivity settings = openSettings();
        type(settings, server, "5", "6");
        // The action bar's up item saves in the same way as back.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(5, App.getSettings().unitid);
        assertEquals(6, App.getSettings().posid);

        settings = openSettings();
        // An empty unit field keeps the saved unit 5, while POS changes to 7.
        type(settings, server, "", "7");
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(5, App.getSettings().unitid);
        assertEquals(7, App.getSettings().posid);
    }
}
