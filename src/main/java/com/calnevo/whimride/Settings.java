/*
 * Lets the passenger enter a passenger number and password, prefilled from the same preferences
 * file MapsActivity reads. onCreate also copies saved credentials into MapData when a network is
 * active. SaveData checks lengths, then stores or blanks the saved pair depending on the
 * remember-me box, hands the values to MapData with EventId reset to "-1" and closes this screen.
 */
package com.calnevo.whimride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class Settings extends Activity {
    /**
     * Has to match MapsActivity.PREFS_NAME, since both read the clientId and clientPassword keys
     * from this file.
     */
    public static final String PREFS_NAME = "MapPrefs";
    EditText clientId;
    EditText clientPass;
    CheckBox rememberMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String userid = settings.getString("clientId", "");
        String userpass = settings.getString("clientPassword", "");

        //Setting the text boxes location on form.
        clientId = findViewById(R.id.clientId);
        clientPass = findViewById(R.id.clientPassword);
        rememberMe = findViewById(R.id.cbRememberMe);

        clientId.setText(userid);
        clientPass.setText(userpass);

        // Without a network or a saved pair, MapData is left untouched until SaveData runs.
        if(isConnected() && !userid.equals("") && !userpass.equals("")) {
            MapData.PassengerNumber=userid;
            MapData.PassengerPassword=userpass;
            MapData.EventId="-1";
        }
    }

    //Is a network connection available
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // This screen is already the settings screen, so the item is consumed without any
            // action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Saves the credentials and closes the form.
    public void SaveData(View view){

        String client = clientId.getText().toString();
        String password = clientPass.getText().toString();

        // Requires at least 3 characters of passenger number and 5 of password; for example 123
        // with 1234 is rejected and the form stays open.
        if(!(client.length()>2 && password.length()>4)){
            Toast.makeText(getBaseContext(),"Passenger Number and/or Password too short",
                    Toast.LENGTH_LONG).show();
        } else {
            if(rememberMe.isChecked()){
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("clientId", client);
                editor.putString("clientPassword", password);
                // commit writes synchronously, so the values are saved before the activity
                // finishes.
                editor.commit();
            }else{
                // Unchecked clears the stored pair, so the next MapsActivity launch opens this
                // form again.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("clientId", "");
                editor.putString("clientPassword", "");
                editor.commit();
            }
            // The values reach MapData even when not remembered, so they apply to this session
            // without being stored.
            MapData.PassengerNumber=client;
            MapData.PassengerPassword=password;
            MapData.EventId="-1";
            this.finish();
        }
    }

    public void ATSInfo(View view){

        Intent intent = new Intent(this, Contact_ATS.class);
        startActivity(intent);
    }


}
