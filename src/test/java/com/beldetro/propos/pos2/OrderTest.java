/*
 * Exercises the order screen end to end against the back office started for each test: menu groups
 * and navigation, adding lines, the quantity keypad, the modifier tab, deleting unsaved lines,
 * saving on back or from the menu, reloading, and the precheck. Most tests go through openOrder,
 * which logs in once per test instance and opens the seeded busy table at grid position 1. Checks
 * wait on the activity's fields, the server's data or the printed slips, because the app's calls
 * answer on the main looper. The last test builds the line adapter directly, with no screen.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.os.Looper;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.propos.pos2.api.Goods;
import com.beldetro.propos.pos2.api.Order;
import com.beldetro.propos.pos2.api.OrderContent;
import com.beldetro.propos.pos2.api.OrderContentAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screen. */
public class OrderTest extends AppTestBase {
    /**
     * Kept so that a second openOrder in the same test reuses the logged-in orders screen instead
     * of logging in again.
     */
    OrdersActivity orders;
    OrderActivity order;

    /** The seeded busy table's order 1: Плов x2 (641.00) and Морс (90.00), both saved. */
    void openOrder() throws Exception {
        if (orders == null)
            orders = login("1234");
        order = openOrder(orders, 1);
        // Waiting for both seeded lines keeps the indexes steady: the first good added afterwards
        // lands at position 2.
        waitFor(() -> order.orderContent.size() == 2);
    }

    GridView menu() {
        return (GridView) order.findViewById(R.id.gvGoods);
    }

    List<String> menuNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu().getCount(); i++)
            names.add(((Goods) menu().getItemAtPosition(i)).name);
        return names;
    }

    void waitForMenu(String... names) throws Exception {
        waitFor(() -> menuNames().equals(Arrays.asList(names)));
    }

    /** From the top level, opens the group at the position, then taps the good at the position in it. */
    void add(int group, int good) throws Exception {
        tap(menu(), group);
        // Goods inside a group have a non-zero groupid, so this waits until the group's goods have
        // replaced the top level before tapping.
        waitFor(() -> ((Goods) menu().getItemAtPosition(0)).groupid != 0);
        tap(menu(), good);
    }

    ListView lines() {
        return (ListView) order.findViewById(R.id.lv_order);
    }

    View row(int position) throws Exception {
        return shown(lines(), position);
    }

    String total() {
        return ((TextView) order.findViewById(R.id.tvOrderTotal)).getText().toString();
    }

    List<OrderContent> serverLines(int orderId) throws Exception {
        // Reads the order straight from the server through the app's API, bypassing the screen, to
        // check what the server holds.
        return App.getApi().getOrder(orderId).execute().body();
    }

    @Test
    public void menuOpensGroupsPreviousGoesBackRootToTop() throws Exception {
        openOrder();
        waitForMenu("Горячее", "Напитки");
        // Position 1 at the top level is the drinks group; its first entry is itself a group, so
        // menus nest two levels deep.
        tap(menu(), 1);
        waitForMenu("Чай", "Морс");
        tap(menu(), 0);
        waitForMenu("Чай чёрный", "Чай зелёный");
        // Previous climbs one level, while Root goes back to the top from any depth.
        order.findViewById(R.id.bPrevMenu).performClick();
        waitForMenu("Чай", "Морс");
        tap(menu(), 0);
        waitForMenu("Чай чёрный", "Чай зелёный");
        order.findViewById(R.id.bRootMenu).performClick();
        waitForMenu("Горячее", "Напитки");
    }

    @Test
    public void goodAddsLineAndTappedLineOpensItsGroup() throws Exception {
        openOrder();
        add(0, 0);
        OrderContent line = order.orderContent.get(2);
        assertEquals("Стейк", line.name);
        // A new line starts at quantity 1, costed at the good's price, with saved 0, and the total
        // grows from the seeded 731.00: 731 + 550 = 1281.00.
        assertEquals(1.0, line.qnt, 0);
        assertEquals(550.0, line.allcost, 0);
        assertEquals(0, line.saved);
        assertEquals("1281.00", total());

        order.findViewById(R.id.bRootMenu).performClick();
        waitForMenu("Горячее", "Напитки");
        // Tapping the new line opens its good's group and makes that line current; tapping the
        // saved seeded line at 1 shows the drinks group but leaves no current line.
        tap(lines(), 2);
        waitForMenu("Стейк", "Плов");
        assertSame(line, order.currentContent);
        tap(lines(), 1);
        waitForMenu("Чай", "Морс");
        assertNull(order.currentContent);
    }

    @Test
    public void keypadSetsQuantityAndCostWithOneDecimalPoint() throws Exception {
        openOrder();
        add(0, 0);
        ((ViewPager) order.findViewById(R.id.order_view_pager)).setCurrentItem(1);
        // With the pager moved to its second tab, the keypad is read from the fragment the
        // activity keeps.
        View keypad = order.quantFragment.getView();
        // The second decimal point is ignored, so 2 . 5 . enters 2.5; cost becomes 2.5 × 550 =
        // 1375 and the total 731 + 1375 = 2106.00.
        press(keypad, "2", ".", "5", ".");
        assertEquals("2.5", text(keypad, R.id.orderCntQnt));
        OrderContent line = order.orderContent.get(2);
        assertEquals(1375.0, line.allcost, 0.001);
        assertEquals("2106.00", total());
        // In the list row a fractional quantity is shown with three decimals.
        assertEquals("2.500", text(row(2), R.id.ordercnt_Qnt));

        // C clears the entry, and a lone point is displayed but not taken as a number, so qnt
        // stays 2.5 until a digit follows; .5 then gives 0.5 and 0.5 × 550 = 275.
        press(keypad, "C", ".");
        assertEquals(".", text(keypad, R.id.orderCntQnt));
        assertEquals(2.5, line.qnt, 0);
        press(keypad, "5");
        assertEquals(0.5, line.qnt, 0);
        assertEquals(275.0, line.allcost, 0.001);
    }

    @Test
    public void modifierTickAddsIdUntickRemovesItAndInfoIsTheLinesInfo() throws Exception {
        openOrder();
        add(0, 0);
        OrderContent line = order.orderContent.get(2);
        ((ViewPager) order.findViewById(R.id.order_view_pager)).setCurrentItem(2);
        // The third tab holds the modifiers, and the new line's good has three of them.
        ListView modifs = (ListView) order.findViewById(R.id.lvModifs);
        waitFor(() -> modifs.getCount() == 3);
        // Ticking the second modifier adds id 2; ticking the third and then unticking the second
        // leaves only 3.
        tap(modifs, 1);
        assertEquals(Arrays.asList(2), line.modifs);
        assertEquals("2", text(row(2), R.id.orderCntModifs));
        tap(modifs, 2);
        tap(modifs, 1);
        assertEquals(Arrays.asList(3), line.modifs);
        ((EditText) order.findViewById(R.id.eModifInfo)).setText("без лука ");
        // Typing in the info field stores the text on the line, and the row shows the info
        // followed directly by the modifier ids.
        assertEquals("без лука ", line.info);
        assertEquals("без лука 3", text(row(2), R.id.orderCntModifs));
    }

    @Test
    public void deleteRemovesUnsavedLineSavedLinesHaveNone() throws Exception {
        openOrder();
        add(0, 1);
        // Row 0 is a saved seeded line, so its delete button is hidden; the unsaved line at 2
        // shows one, and clicking it removes the line from both the data and the list.
        assertEquals(View.GONE, row(0).findViewById(R.id.orderCntDel).getVisibility());
        View delete = row(2).findViewById(R.id.orderCntDel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(2, order.orderContent.size());
        assertEquals(2, lines().getCount());
    }

    private void answerSave(String button) {
        // Back on a changed order asks whether to save; the answer is chosen by its label,
        // positive for Да and negative otherwise.
        order.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Сохранить заказ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button.equals("Да") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is run so the dialog's handler has finished the activity before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(order.isFinishing());
    }

    @Test
    public void backWithChangesAsksToSaveYesSavesAndSendsToWorkNoLeaves() throws Exception {
        openOrder();
        add(0, 0);
        answerSave("Нет");
        // After declining, nothing is sent; the short sleep gives any stray save time to arrive
        // before the server is checked for still holding two lines.
        Thread.sleep(100);
        assertEquals(2, serverLines(1).size());

        openOrder();
        // add(1, 1) picks Морс from the drinks group.
        add(1, 1);
        answerSave("Да");
        // Saving with Да sends the new line and prints a slip headed В РАБОТУ that lists only the
        // newly saved line, not the already saved Плов.
        waitFor(() -> printed().contains("В РАБОТУ"));
        List<OrderContent> saved = serverLines(1);
        assertEquals(3, saved.size());
        assertEquals("Морс", saved.get(2).name);
        assertEquals(1, saved.get(2).saved);
        String slip = printed().substring(printed().indexOf("В РАБОТУ"));
        assertTrue(slip.contains("Морс"));
        assertFalse(slip.contains("Плов"));
    }

    @Test
    public void saveItemSaves() throws Exception {
        openOrder();
        add(0, 0);
        // The save menu item sends the new line to the server while the screen stays open.
        shadowOf(order).clickMenuItem(R.id.actSaveOrders);
        waitFor(() -> serverLines(1).size() == 3);
        assertEquals("Стейк", serverLines(1).get(2).name);
    }

    @Test
    public void reloadItemReloadsLinesAndTopMenuAnErrorAnswerEmptiesThem() throws Exception {
        openOrder();
        add(0, 0);
        // Reload drops the unsaved line and resets the menu to the top, so the total returns to
        // 731.00.
        shadowOf(order).clickMenuItem(R.id.actOrderReload);
        waitFor(() -> order.orderContent.size() == 2);
        waitForMenu("Горячее", "Напитки");
        assertEquals("731.00", total());

        ViewPager pager = (ViewPager) order.findViewById(R.id.order_view_pager);
        pager.setCurrentItem(2);
        ListView modifs = (ListView) order.findViewById(R.id.lvModifs);
        waitFor(() -> modifs.getCount() == 3);
        // Below missing/ every call answers 404, so the reload empties the lines and the menu;
        // leaving the modifier tab and coming back reloads the modifiers, which also come back
        // empty.
        pointAt("missing/");
        shadowOf(order).clickMenuItem(R.id.actOrderReload);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        waitFor(() -> order.orderContent.isEmpty() && order.goods.isEmpty() && order.modifs.isEmpty());
        assertEquals(0, lines().getCount());
        assertEquals(0, menu().getCount());
        assertEquals(0, modifs.getCount());
        assertEquals("0.00", total());
    }

    @Test
    public void precheckPrintsAndClosesOrdersGridReloadsOnReturn() throws Exception {
        openOrder();
        // A line is added on the server without the screen knowing; the precheck slip still counts
        // it, bringing 731.00 to 821.00.
        OrderContent more = new OrderContent();
        more.order = 1;
        more.operation = 201;
        more.qnt = 1;
        App.getApi().postOrderCnt(new ArrayList<>(Arrays.asList(more))).execute();
        shadowOf(order).clickMenuItem(R.id.actPrecheck);
        waitFor(order::isFinishing);
        assertTrue(printed().contains("ПРЕДЧЕК: заказ 1"));
        assertTrue(printed().contains("Плов x 2.000 = 641.00"));
        assertTrue(printed().contains("ИТОГО: 821.00"));

        // The order activity's result is delivered by hand, as the system would, and the orders
        // grid has to reload to show the new total.
        shadowOf(orders).receiveResult(order.getIntent(), Activity.RESULT_OK, null);
        GridView grid = (GridView) orders.findViewById(R.id.ordersview);
        waitFor(() -> ((Order) grid.getItemAtPosition(1)).total == 821.0);
    }

    @Test
    public void lineRowShowsWholeAndFractionalQuantitiesSavedLinesInBlue() {
        // Built with no server: a saved whole quantity and an unsaved fractional one with info and
        // two modifiers.
        OrderContent whole = new OrderContent();
        whole.qnt = 2;
        whole.saved = 1;
        whole.info = "";
        OrderContent part = new OrderContent();
        part.qnt = 0.25;
        part.info = "хол.";
        part.modifs.add(3);
        part.modifs.add(7);
        OrderContentAdapter adapter = new OrderContentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(whole, part));
        View saved = adapter.getView(0, null, null);
        // Whole quantities show no decimals and fractional ones three; saved lines get the blue
        // colour and unsaved ones the dark one; modifiers follow the info with no separator.
        assertEquals("2", text(saved, R.id.ordercnt_Qnt));
        assertEquals(0x770000FF, ((TextView) saved.findViewById(R.id.ordercnt_Name)).getCurrentTextColor());
        View unsaved = adapter.getView(1, null, null);
        assertEquals("0.250", text(unsaved, R.id.ordercnt_Qnt));
        assertEquals(0xFF121212, ((TextView) unsaved.findViewById(R.id.ordercnt_Name)).getCurrentTextColor());
        assertEquals("хол.37", text(unsaved, R.id.orderCntModifs));
    }
}
