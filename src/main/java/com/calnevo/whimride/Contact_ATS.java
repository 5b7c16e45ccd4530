package com.calnevo.whimride;

import android.app.Activity;
import android.os.Bundle;

// Tells passengers how to get access: through ATS.
public class Contact_ATS extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_ats);
    }
}
