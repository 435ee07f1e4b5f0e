/*
 * Lists the orders of one hall in a three-column grid and lets the waiter open an order or start a
 * new one. onCreate reads the user id and rights from the launching intent and binds the grid and
 * the halls spinner to lists the activity owns. It then requests the halls. Picking a hall sets
 * hallId and requests that hall's orders, and the reply refills the grid. Tapping an entry with a
 * nonzero id opens it in OrderActivity. An entry with id 0 is first posted as a new order for its
 * table, and the id that comes back is opened. Returning from OrderActivity reloads the orders.
 */
package com.beldetro.propos.pos2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.beldetro.propos.pos2.api.Hall;
import com.beldetro.propos.pos2.api.HallsAdapter;
import com.beldetro.propos.pos2.api.Order;
import com.beldetro.propos.pos2.api.OrdersAdapter;
import com.beldetro.propos.pos2.api.User;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Show halls and tables layout
 */

@SuppressWarnings("deprecation")
public class OrdersActivity extends AppCompatActivity {

    /**
     * The id and rights are filled only when the intent carries "user_id"; user.id is sent as the
     * user in every orders request and as the waiter of every new order.
     */
    User user = new User();
    /**
     * One Order instance is reused by every createOrder call, and each call overwrites its fields
     * before posting.
     */
    Order order = new Order();

    /**
     * Starts at 1 until the spinner reports a selected hall; getOrders sends whatever value it
     * holds.
     */
    int hallId = 1;

    GridView ordersView;
    /**
     * The grid adapter holds this same list, so it is refilled in place rather than replaced, and
     * grid positions index straight into it.
     */
    List<Order> orders;
    OrdersAdapter ordersAdapter;

    /**
     * Shared with hallsAdapter in the same way; spinner positions index into this list.
     */
    List<Hall> halls;
    HallsAdapter hallsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Add toolbar to top of activity
        Toolbar tlbr = findViewById(R.id.toolbar_orders);
        setSupportActionBar(tlbr);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("");

        // get params
        Bundle bundle = getIntent().getExtras();

        // Rights are read only together with the id; without "user_id" both keep the defaults of a
        // new User.
        if(bundle.containsKey("user_id")) {
            user.id = bundle.getInt("user_id");
            user.rights = bundle.getInt("user_rights");
        }

        //fill arrays and adapters for orders grid and halls spinner
        orders = new ArrayList<>();
        ordersAdapter = new OrdersAdapter(this, orders);

        halls = new ArrayList<>();
        hallsAdapter = new HallsAdapter(this, halls);

        Spinner spinner = findViewById(R.id.spinner_halls);
        spinner.setAdapter(hallsAdapter);
        hallsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is only meaningful because the spinner's adapter is backed by this
                // same halls list.
                hallId = halls.get(position).id;
                getOrders();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The grid gets its adapter and click handler before any data is requested, so replies can
        // always be shown.
        initOrderView();
        getHalls();

    }

    public void getOrders() {
        // The call is asynchronous and its callback runs later. A reply with no body empties the
        // grid, while a failure keeps the current entries and shows the error text.
        App.getApi().getOrders(user.id, hallId, 1, 1).enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                // Clearing first keeps the previous hall's orders from mixing with the new ones.
                orders.clear();
                if(response.body() != null ) {
                    orders.addAll(response.body());
                }
                ordersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Toast.makeText(OrdersActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getHalls() {
        App.getApi().getHalls().enqueue(new Callback<List<Hall>>() {
            @Override
            public void onResponse(Call<List<Hall>> call, Response<List<Hall>> response) {
                // The old halls are dropped on every reply, and the spinner is told to redraw only
                // when the reply has a body.
                halls.clear();
                if(response != null && response.body() != null ) {
                    halls.addAll(response.body());
                    hallsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Hall>> call, Throwable t) {
                Toast.makeText(OrdersActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Ids of 0 or below are ignored. Request code 1009 is the one onActivityResult checks before
     * reloading the grid.
     */
    public void showOrder(int id) {
        if(id > 0) {
            Intent intent = new Intent(OrdersActivity.this, OrderActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("userid", user.id);
            startActivityForResult(intent, 1009);
        }

    }

    private void initOrderView() {
        ordersView = findViewById(R.id.ordersview);
        ordersView.setNumColumns(3);
        ordersView.setVerticalSpacing(15);
        ordersView.setHorizontalSpacing(15);

        ordersView.setAdapter(ordersAdapter);

        //on table click
        ordersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //get selected order; open it or create a new one for the table
                Order o = orders.get(position);
                // An entry with id 0 stands for a table without an order. It becomes a new
                // one-person order named after the table.
                if(o.id != 0) {
                    showOrder(o.id);
                } else {
                    createOrder(o.tableid, o.table, 1);
                }


            }
        });
    }


    private void initHallsView() {}

    /**
     * Fills the shared order with the POS and unit ids from App settings, the table and the
     * waiter, then posts it. Only a reply order with a positive id is opened, so an empty body
     * does nothing visible. Example: a free table entry with tableid 7 posts tableid 7 and
     * personas 1; a reply with id 42 opens OrderActivity for order 42.
     */
    private void createOrder(int tableId, String table, int persons) {
        // order id = 0: create new order
        order.id = 0;
        order.posid = App.getSettings().posid;
        order.unitid = App.getSettings().unitid;
        order.name = table;
        order.tableid = tableId;
        order.waiterid = user.id;
        order.personas = persons;

        //post new order to get it's id
        App.getApi().postOrder(order).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                Order newOrder = response.body();

                if (newOrder != null) {
                    if( newOrder.id > 0) {
                        //call order screen
                        showOrder(newOrder.id);
                    }
                }
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                Toast.makeText(OrdersActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks for an order name and person count for an order not bound to a table (table id 0). An
     * empty or unreadable person field counts as one person. Always returns true.
     */
    private boolean getNewOrderParam() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog's field with id username holds the order name, and the one with id password
        // holds the person count.
        final View mView = getLayoutInflater().inflate(R.layout.dialog_new_order, null);
        final EditText eNum = mView.findViewById(R.id.username);
        final EditText ePers = mView.findViewById(R.id.password);

        builder.setPositiveButton("Открыть", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                order.tableid = 0;
                order.name = eNum.getText().toString();
                // parseInt throws on empty text too, so both count as one person
                try {
                    order.personas = Integer.parseInt(ePers.getText().toString());
                } catch (NumberFormatException e) {
                    order.personas = 1;
                }
                // For example, name "Bar" and persons "3" post an order with tableid 0 and
                // personas 3.
                createOrder(0, order.name, order.personas );
            }
        });
        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        builder.setView(mView);
        AlertDialog dialog = builder.create();
        dialog.show();

        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the grid reloads even when OrderActivity ends
        // without setting a result.
        if(requestCode == 1009) {
            getOrders();

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's Up arrow acts exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.orders_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // New opens the free-order dialog and Refresh reloads the current hall. Every other item
        // goes to the superclass, and its result is returned.
        switch (item.getItemId()) {

            case R.id.actOrdersNew:
                getNewOrderParam();
                break;
            case R.id.actOrdersRefresh:
                getOrders();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
