/*
 * Edits a single order. The three tabs are a goods menu, a quantity pad and a modifiers list, and
 * each calls back into this activity through its listener interface. The order lines, the goods
 * list and the modifier list are owned here and shared with their adapters, so each change is
 * followed by notifyDataSetChanged. currentContent is the line the tabs act on. A menu tap sets it
 * to a newly added line, and a list tap sets it to the tapped line, or to null if that line is
 * already saved. Server calls are asynchronous and report back on the main thread. Saving posts
 * all lines, then sends the order to the service printer.
 */
package com.beldetro.propos.pos2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetro.propos.pos2.api.ApiIntResponse;
import com.beldetro.propos.pos2.api.Goods;
import com.beldetro.propos.pos2.api.GoodsAdapter;
import com.beldetro.propos.pos2.api.Modif;
import com.beldetro.propos.pos2.api.ModifAdapter;
import com.beldetro.propos.pos2.api.OrderContent;
import com.beldetro.propos.pos2.api.OrderContentAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderActivity extends AppCompatActivity implements
        GoodsFragment.GoodsListener,
        ModifFragment.ModifListener,
        QuantFragment.QuantListener {
    ListView lvOrderCnt;
    /**
     * Stays 0 when the starting intent has no "id" extra, and then no order is loaded from the
     * server.
     */
    int orderId = 0;
    int userId = 0;

    /**
     * Backing list of the order-line adapter; it is refilled in place so the adapter keeps the
     * same reference.
     */
    ArrayList<OrderContent> orderContent = new ArrayList<>();
    OrderContentAdapter orderContentAdapter;

    GoodsFragment goodsFragment;
    GoodsAdapter goodsAdapter;
    ImageButton bRefMenu;

    ModifFragment modifFragment;
    ModifAdapter modifAdapter;
    QuantFragment quantFragment;
    private int prevGroup = 0;
    /**
     * Stack of the menu group ids opened so far, with the visible group last; it drives
     * getPrevMenu.
     */
    List<Integer> menuHistory = new ArrayList<>();
    /**
     * Set only when a goods item is added. Changes made through the quantity or modifier tabs
     * alone do not set it.
     */
    boolean haveChanges = false;

    ViewPager pager;
    PagerAdapter adapter;
    List<Goods> goods = new ArrayList<>();
    List<Modif> modifs = new ArrayList<>();
    /**
     * Line that the quantity and modifier callbacks change; they do nothing while it is null.
     */
    OrderContent currentContent;

    TabLayout tabs;
    TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar_order);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initTabs();
        goodsAdapter = new GoodsAdapter(this, goods);
        orderContentAdapter = new OrderContentAdapter(this, orderContent);
        modifAdapter = new ModifAdapter(this, modifs);
        lvOrderCnt = findViewById(R.id.lv_order);


        // The intent must carry extras. The title is set whenever "id" is present, even when it is
        // 0.
        Bundle b = getIntent().getExtras();
        userId = b.getInt("userid", 0);
        if (b.containsKey("id")) {
            orderId = b.getInt("id");
            if (orderId > 0)
                onGetOrder();
            setTitle("Заказ " + orderId);
        }

        // Selecting a line resets the quantity pad and jumps the menu to that line's group. For a
        // saved line, currentContent is cleared afterwards, so later quantity or modifier input is
        // ignored.
        lvOrderCnt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (quantFragment != null)
                    quantFragment.resetQnt();
                currentContent = orderContent.get(position);
                int groupid = currentContent.groupid;
                if (groupid > 0)
                    getMenu(groupid, 0);
                // saved lines are not editable
                if (currentContent.saved == 1)
                    currentContent = null;
            }
        });

        lvOrderCnt.setAdapter(orderContentAdapter);
        onGetMenu(0);
    }

    /**
     * Tab positions follow the order of addFragment: menu 0, quantity 1, modifiers 2.
     */
    private void initTabs() {
        adapter = new PagerAdapter(getSupportFragmentManager(), this);
        goodsFragment = GoodsFragment.newInstance();
        adapter.addFragment(goodsFragment, "Меню");
        quantFragment = QuantFragment.newInstance();
        adapter.addFragment(quantFragment, "Кол-во");
        modifFragment = ModifFragment.newInstance();
        adapter.addFragment(modifFragment, "Модиф.");

        pager = findViewById(R.id.order_view_pager);
        pager.setAdapter(adapter);
        tabs = findViewById(R.id.order_tab_layout);
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.odrer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.actOrderReload:
                onGetOrder();
                onGetMenu(0);
                break;
            case R.id.actPrecheck:
                printPrecheck(orderId, 1, userId);
                break;
            case R.id.actSaveOrders:
                // finish runs right away without waiting for the server reply. The save and the
                // service print still run, and their toasts use this activity as context.
                onSaveOrder();
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The dialog only appears after a goods item was added. Otherwise the screen closes
        // without saving.
        if (haveChanges) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Вопрос");
            dialog.setMessage("Сохранить заказ?");
            dialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            dialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSaveOrder();
                    finish();
                }
            });
            dialog.show();
        } else
            finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of request 1002 carries the edited quantity (default 1) and note. It is written
        // both to currentContent and to the list entry at the returned position.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("position", -1);
                currentContent.qnt = data.getDoubleExtra("qnt", 1);
                currentContent.info = data.getStringExtra("info");
                orderContent.get(position).qnt = currentContent.qnt;
                orderContent.get(position).info = currentContent.info;
                orderContentAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onGetOrder() {
        App.getApi().getOrder(orderId).enqueue(new Callback<List<OrderContent>>() {
            @Override
            public void onResponse(Call<List<OrderContent>> call, Response<List<OrderContent>> response) {
                // The list is cleared before the body is checked, so an empty or failed body shows
                // an empty order and a total of 0.00.
                orderContent.clear();
                if (response != null && response.body() != null) {
                    orderContent.addAll(response.body());
                }
                orderContentAdapter.notifyDataSetChanged();
                recalcTotal();
            }

            @Override
            public void onFailure(Call<List<OrderContent>> call, Throwable t) {
                Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success the screen closes once the toast is shown. The call sends the orderId field and
     * unit 1.
     */
    public void printPrecheck(int order, int unit, int user) {
        App.getApi().printPrecheck(orderId, 1).enqueue(new Callback<ApiIntResponse>() {
            @Override
            public void onResponse(Call<ApiIntResponse> call, Response<ApiIntResponse> response) {
                Toast.makeText(OrderActivity.this, "Печать предчека!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Call<ApiIntResponse> call, Throwable t) {
                Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads a menu group and records it in menuHistory. Group 0 resets the history. Example:
     * opening 0, then 5, then reloading 5 gives [0, 5], because a group equal to the last entry is
     * not pushed again. goods is cleared even when the body is null, while the history is then
     * left unchanged.
     */
    public void onGetMenu(int groupID) {
        App.getApi().getMenu(groupID, 1, userId).enqueue(new Callback<List<Goods>>() {
            @Override
            public void onResponse(Call<List<Goods>> call, Response<List<Goods>> response) {
                goods.clear();
                if (response != null && response.body() != null) {
                    goods.addAll(response.body());
                    if (groupID == 0) {
                        menuHistory.clear();
                    }

                    // remember the opened group unless it is already the last one
                    if (menuHistory.size() > 0) {
                        if (menuHistory.get(menuHistory.size() - 1) != groupID)
                            menuHistory.add(groupID);
                    } else {
                        menuHistory.add(groupID);
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Goods>> call, Throwable t) {
                Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void printServiceRep(int order, int unit, int user) {
        App.getApi().printServ(orderId, 1).enqueue(new Callback<ApiIntResponse>() {
            @Override
            public void onResponse(Call<ApiIntResponse> call, Response<ApiIntResponse> response) {
                Toast.makeText(OrderActivity.this, "Отправлено в работу!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ApiIntResponse> call, Throwable t) {
                Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts every line, saved ones included. Any server reply, including an error status, leads on
     * to the service print for this order.
     */
    public void onSaveOrder() {
        App.getApi().postOrderCnt(orderContent).enqueue(new Callback<ApiIntResponse>() {
            @Override
            public void onResponse(Call<ApiIntResponse> call, Response<ApiIntResponse> response) {
                printServiceRep(orderId, 1, 250);
            }

            @Override
            public void onFailure(Call<ApiIntResponse> call, Throwable t) {
                Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Modifiers are requested for the current line's goods id (operation) and line id. With no
     * current line, nothing is requested and the old list stays.
     */
    public void onGetModifs() {
        if (currentContent != null) {
            App.getApi().getModifs(
                    currentContent.operation, currentContent.id, 0, 0
            ).enqueue(new Callback<List<Modif>>() {
                @Override
                public void onResponse(Call<List<Modif>> call, Response<List<Modif>> response) {
                    modifs.clear();
                    if (response.body() != null) {
                        modifs.addAll(response.body());
                    }
                    modifAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<Modif>> call, Throwable t) {
                    Toast.makeText(OrderActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void getMenu(int selectedGroup, int listTop) {
        onGetMenu(selectedGroup);
    }

    @Override
    public void getPrevMenu() {
        // Needs at least two entries, so the root group is never popped. Example: [0, 5, 12] drops
        // 12 and loads 5. onGetMenu does not push 5 again, because 5 is already last.
        if (menuHistory.size() > 1) {
            menuHistory.remove(menuHistory.size() - 1);
            prevGroup = menuHistory.get(menuHistory.size() - 1);
            onGetMenu(prevGroup);
        }
    }

    @Override
    public void menuItemClick(int position) {
        Goods good = goods.get(position);
        if (good != null) {
            // A group tap opens that group. Any other item adds a new unsaved line with id 0,
            // quantity 1 and full cost, and makes it the current line so the quantity and modifier
            // tabs act on it.
            if (good.isgroup == 1) {
                onGetMenu(good.id);
                goodsAdapter.notifyDataSetChanged();
            } else {
                haveChanges = true;
                OrderContent ocnt = new OrderContent();
                ocnt.id = 0;
                ocnt.name = good.name;
                ocnt.groupid = good.groupid;
                ocnt.info = "";
                ocnt.cost = good.cost;
                ocnt.dcost = 0.0;
                ocnt.allcost = good.cost;
                ocnt.qnt = 1;
                ocnt.operation = good.id;
                ocnt.kind = 0;
                ocnt.order = orderId;
                ocnt.saved = 0;
                orderContent.add(ocnt);
                orderContentAdapter.notifyDataSetChanged();
                currentContent = ocnt;
                final int scrollPosition = orderContent.size() - 1;
                lvOrderCnt.smoothScrollToPosition(scrollPosition);
                recalcTotal();
                // Posted so that the check and selection run after the list has laid out the new
                // row. Before that, the row at scrollPosition may not exist yet.
                lvOrderCnt.post(new Runnable() {
                    @Override
                    public void run() {
                        lvOrderCnt.setItemChecked(scrollPosition, true);
                        lvOrderCnt.setSelection(scrollPosition);
                    }
                });
                lvOrderCnt.setSelection(orderContent.size() - 1);
            }
        }
    }

    @Override
    public GoodsAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    @Override
    public void getModifs() {
        onGetModifs();
    }

    @Override
    public void clickModifs(int position) {
        if (currentContent != null) {
            // Relies on the tapped Modif's selected flag already reflecting the new state. id is
            // boxed, so remove drops the matching value, not an element by index.
            Integer id = modifs.get(position).id;
            if (modifs.get(position).selected == 1) {
                currentContent.modifs.add(id);
            } else {
                currentContent.modifs.remove(id);
            }
            orderContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setModifinfo(String info) {
        if (currentContent != null) {
            currentContent.info = info;
            orderContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getModifInfo() {
        return currentContent != null ? currentContent.info : null;
    }

    @Override
    public ModifAdapter getModifAdapter() {
        return modifAdapter;
    }

    @Override
    public void setQuant(float qnt) {

        if (currentContent != null) {
            currentContent.qnt = qnt;
            // Line total is quantity times unit cost. For example, a quantity of 2 at cost 150
            // gives 300. The discount field dcost is not used here.
            currentContent.allcost = currentContent.qnt * currentContent.cost;
            orderContentAdapter.notifyDataSetChanged();
            recalcTotal();
        }
    }

    /**
     * Sums allcost over all lines and shows it with two decimals in the default locale. For
     * example, lines of 300 and 150 give "450.00", with the separator depending on locale.
     */
    private void recalcTotal() {
        double total = 0;
        for (OrderContent oc : orderContent) {
            total += oc.allcost;
        }
        TextView textTotal = findViewById(R.id.tvOrderTotal);
        textTotal.setText(String.format("%.2f", total));
    }

    private void loadMenuFromDB() {

    }
}
