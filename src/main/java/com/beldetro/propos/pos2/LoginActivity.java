/*
 * PIN login screen. Keypad buttons append their label to the PIN field, and the login button sends
 * the PIN to the server. A returned user with a non-zero id and rights of at least 3 goes on to
 * the orders screen. The reply arrives on the main thread, so checkLogin may update the view
 * directly. The settings button opens SettingsActivity.
 */
package com.beldetro.propos.pos2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetro.propos.pos2.api.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {
    ImageButton btnLogin, btnReset;
    TextView textPin;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btnLogin = findViewById(R.id.btnLogin);
        btnReset = findViewById(R.id.btnReset);
        textPin = findViewById(R.id.textPin);
        textPin.setText("");

        ImageButton btnSetting = findViewById(R.id.imageButton);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onGetUser();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPin.setText("");
            }
        });
    }

    /**
     * Takes the tapped button's text as the next character. For example, "12" plus a button
     * labelled "3" gives "123". A 100 ms vibration gives touch feedback first.
     */
    public void onNumButtonClick(View view) {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(100);
        String s = textPin.getText().toString() + ((Button)view).getText().toString();
        textPin.setText(s);
    }

    public void onGetUser() {
        String pin = textPin.getText().toString();
        // A reply without a body, such as an error status, leaves the PIN in place and does
        // nothing more. Only network failures show a toast with the error message.
        App.getApi().getUser(pin).enqueue(new Callback<User>() {

            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                user = response.body();
                if (user != null)
                    checkLogin();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The PIN is cleared on both outcomes, so coming back to this screen starts with an empty
     * field. For example, id 7 with rights 2 stays here, while rights 3 opens OrdersActivity with
     * id, rights and name as extras.
     */
    void checkLogin(){
        if (user.id!=0 && user.rights >= 3) {
            textPin.setText("");
            Intent intent = new Intent(this, OrdersActivity.class);
            intent.putExtra("user_id", user.id);
            intent.putExtra("user_rights", user.rights);
            intent.putExtra("user_name", user.name);
            startActivity(intent);
        }
        else
            textPin.setText("");
    }

}
