package com.beldetro.propos.pos2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import backoffice.BackOffice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back office stand-in on a free loopback port for each test and drives the screens
 * the way the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    BackOffice backOffice;
    String server;
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startBackOffice() throws Exception {
        backOffice = new BackOffice(Paths.get("stubs/backoffice.json"), new PrintStream(printed, true, "UTF-8"));
        server = "http://127.0.0.1:" + backOffice.start(0) + "/";
    }

    @After
    public void stopBackOffice() {
        backOffice.stop();
    }

    String printed() {
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Saves the stand-in, under the path, as the server, as SettingsActivity does. Below any path
     * but "" the stand-in answers 404: a server answering with an error status.
     */
    void pointAt(String path) {
        App.Settings settings = App.getSettings();
        settings.server = server + path;
        App.setParams(settings);
    }

    /** Runs the main looper until the condition holds: the app's calls answer on that thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one, and returns that intent. */
    static Intent started(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Follows the intent the activity started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from)).setup().get();
    }

    static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString()))
            return (Button) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static void press(View root, String... texts) {
        for (String text : texts)
            button(root, text).performClick();
    }

    /** Scrolls the list to the position and returns its row or cell as shown on screen. */
    static View shown(AdapterView<?> list, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(position);
        waitFor(() -> position >= list.getFirstVisiblePosition()
                && position < list.getFirstVisiblePosition() + list.getChildCount());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tap(AdapterView<?> list, int position) throws Exception {
        list.performItemClick(shown(list, position), position, list.getItemIdAtPosition(position));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    LoginActivity loginScreen() {
        pointAt("");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the PIN on the digit buttons and presses login. */
    static void enterPin(LoginActivity login, String pin) {
        press(login.findViewById(android.R.id.content), pin.split(""));
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in with the PIN; returns the orders screen once it has its tables. */
    OrdersActivity login(String pin) throws Exception {
        LoginActivity login = loginScreen();
        enterPin(login, pin);
        OrdersActivity orders = next(login, OrdersActivity.class);
        GridView grid = (GridView) orders.findViewById(R.id.ordersview);
        waitFor(() -> grid.getChildCount() > 0);
        return orders;
    }

    /** Opens the order at the grid position from the orders screen, and waits for its menu. */
    OrderActivity openOrder(OrdersActivity orders, int position) throws Exception {
        tap((GridView) orders.findViewById(R.id.ordersview), position);
        OrderActivity order = next(orders, OrderActivity.class);
        waitFor(() -> order.findViewById(R.id.gvGoods) != null && ((GridView) order.findViewById(R.id.gvGoods)).getChildCount() > 0);
        return order;
    }

}
