/*
 * Tests the orders screen after a PIN login: the hall spinner and the table grid with busy and
 * free cells, switching halls, refreshing, opening a busy table's order, turning a free table into
 * a new order, and creating an order with no table from the new-order dialog. Server state is
 * checked through the app's API, bypassing the screens, and results from the order screen are
 * delivered by hand.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.beldetro.propos.pos2.api.Order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Halls and tables, opening an order, new orders. */
public class OrdersTest extends AppTestBase {

    static List<Order> serverOrders(int hall) throws Exception {
        // Queries the server for a hall's orders as user 7, the user that PIN 1234 logs in as.
        return App.getApi().getOrders(7, hall, 1, 1).execute().body();
    }

    /**
     * Reads the cell's background colour, which is how busy and free tables are told apart.
     */
    static int tint(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.orderItemLayout).getBackground()).getColor();
    }

    @Test
    public void hallsListTablesBusyOnRedFreeOnGreenAndRefreshReloadsAnErrorEmpties() throws Exception {
        OrdersActivity orders = login("1234");
        Spinner halls = (Spinner) orders.findViewById(R.id.spinner_halls);
        GridView grid = (GridView) orders.findViewById(R.id.ordersview);
        assertEquals(2, halls.getCount());
        // The first hall is laid out in three columns and holds three tables; the second cell is
        // the busy one.
        assertEquals(3, grid.getNumColumns());
        assertEquals(3, grid.getCount());

        View busy = grid.getChildAt(1);
        Order open = (Order) grid.getItemAtPosition(1);
        assertEquals("Стол 2", text(busy, R.id.orderTable));
        assertEquals("Анна", text(busy, R.id.orderWaiter));
        // Only hours and minutes of the opening time are shown; formatting the same value here
        // keeps the check independent of the clock.
        assertEquals(DateFormat.format("HH:mm", open.opentime).toString(), text(busy, R.id.orderTime));
        assertEquals("731.00", text(busy, R.id.orderTotal));
        assertEquals(0x55EF2432, tint(busy));
        View free = grid.getChildAt(0);
        assertEquals("Стол 1", text(free, R.id.orderTable));
        // A free table has no order, so its time and total are blank.
        assertEquals("", text(free, R.id.orderTime));
        assertEquals("", text(free, R.id.orderTotal));
        assertEquals(0xAA24EF32, tint(free));

        // Selecting the second hall reloads the grid with that hall's two tables.
        halls.setSelection(1);
        waitFor(() -> "Веранда 1".equals(((Order) grid.getItemAtPosition(0)).table));
        assertEquals(2, grid.getCount());

        // An order for table 12 and another waiter is created on the server behind the screen's
        // back, so it only shows after a refresh.
        Order order = new Order();
        order.tableid = 12;
        order.waiterid = 8;
        App.getApi().postOrder(order).execute();
        shadowOf(orders).clickMenuItem(R.id.actOrdersRefresh);
        // Table 12 is this hall's second cell; a positive id there shows the new order has reached
        // the grid.
        waitFor(() -> ((Order) grid.getItemAtPosition(1)).id > 0);
        assertEquals("Олег", ((Order) grid.getItemAtPosition(1)).waiter);

        // With every call answering 404, refresh empties the orders instead of keeping the old
        // ones.
        pointAt("missing/");
        shadowOf(orders).clickMenuItem(R.id.actOrdersRefresh);
        waitFor(() -> orders.orders.isEmpty());
        assertEquals(0, grid.getCount());
    }

    @Test
    public void busyTableOpensItsOrder() throws Exception {
        OrdersActivity orders = login("1234");
        OrderActivity order = openOrder(orders, 1);
        assertEquals("Заказ 1", order.getTitle().toString());
        waitFor(() -> order.orderContent.size() == 2);
        assertEquals("731.00", text(order.getWindow().getDecorView(), R.id.tvOrderTotal));
    }

    @Test
    public void freeTableBecomesAnOrderAndShowsBusyOnReturn() throws Exception {
        // Unit and POS ids are set before login, so the order created for the free table carries
        // them.
        App.Settings settings = App.getSettings();
        settings.unitid = 3;
        settings.posid = 4;
        App.setParams(settings);
        OrdersActivity orders = login("1234");
        OrderActivity order = openOrder(orders, 0);
        // Opening the free table creates order 2 on the server, named after the table, for the
        // logged-in waiter, with one persona.
        assertEquals("Заказ 2", order.getTitle().toString());
        Order created = serverOrders(1).get(0);
        assertEquals(2, created.id);
        assertEquals("Стол 1", created.name);
        assertEquals(7, created.waiterid);
        assertEquals(1, created.personas);
        assertEquals(4, created.posid);
        assertEquals(3, created.unitid);

        order.onBackPressed();
        // The grid reloads even when the order screen returns cancelled, and the free cell now
        // holds order 2.
        shadowOf(orders).receiveResult(order.getIntent(), Activity.RESULT_CANCELED, null);
        GridView grid = (GridView) orders.findViewById(R.id.ordersview);
        waitFor(() -> ((Order) grid.getItemAtPosition(0)).id == 2);
    }

    private Order newOrderFromDialog(OrdersActivity orders, String name, String persons) throws Exception {
        // The dialog's fields with ids username and password take the order name and the number of
        // persons.
        shadowOf(orders).clickMenuItem(R.id.actOrdersNew);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(name);
        ((EditText) dialog.findViewById(R.id.password)).setText(persons);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderActivity order = next(orders, OrderActivity.class);
        List<Order> all = serverOrders(1);
        // The new order is the hall's last one, and it has no table.
        Order created = all.get(all.size() - 1);
        assertEquals("Заказ " + created.id, order.getTitle().toString());
        assertEquals(0, created.tableid);
        assertEquals(name, created.name);
        return created;
    }

    @Test
    public void newOrderItemAsksNameAndPersonsEmptyMeansOne() throws Exception {
        OrdersActivity orders = login("1234");
        assertEquals(4, newOrderFromDialog(orders, "Банкет", "4").personas);
        // An empty persons field is taken as one.
        assertEquals(1, newOrderFromDialog(orders, "С собой", "").personas);
    }
}
