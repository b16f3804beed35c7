/*
 * Shows a portrait-locked about screen with fixed app text, taps to rate and share the app, and a
 * bottom bar for moving between screens. onCreate sets the text views and wires the rate and share
 * taps to Rate and Share, which build implicit intents around the store page link. Back presses
 * are counted, and the app exits on the second one.
 */
package com.valdarex.fastramcleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class more extends AppCompatActivity {

    private TextView tv_share;
    private TextView screen_resoloution;
    private BottomNavigationView bottomNavigationView;
    /**
     * Web address of the app's store page, used by Rate as a fallback and appended to the shared
     * text.
     */
    final static public String URL = "https://play.google.com/store/apps/details?id=com.valdarex.fastramcleaner";
    /**
     * Used as the share subject and as the first line of the shared text.
     */
    public static final String body = "Check this Ram Cleaner App!";
    private TextView tv_1, tv_2, tv_3, tv_4,tv_5, rate_us;
    /**
     * Never reset, so any second back press, however late, exits the app.
     */
    private int BackPressed=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        rate_us = findViewById(R.id.rate_us);
        tv_share = findViewById(R.id.tv_share);

        
       // Set in code, so these strings replace whatever the layout gives these views.
       tv_1.setText("App Version 2.1.1");
       tv_2.setText("Help & Support:");
       tv_3.setText("support@app-help.example");
       tv_4.setText("All Rights Reserved, 2020");
        
        rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rate();
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share();
            }
        });
        //////////BottomNavigation//////////////
        bottomNavigationView = findViewById(R.id.bottom_navigation3);
        // Runs before the listener is attached, so it selects More without navigating.
        bottomNavigationView.setSelectedItemId(R.id.More);
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // More is this screen and only reaches return true; every other known item
                        // opens its screen with a fade and finishes this one.
                        switch (item.getItemId()) {
                            case R.id.Help:
                                Intent intent1 = new Intent(more.this,info.class);
                                startActivity(intent1);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                more.this.finish();

                                return true;
                            case R.id.AppManager:
                                Intent intent2 = new Intent(more.this,allapps.class);
                                startActivity(intent2);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                more.this.finish();

                                return true;
                            case R.id.Home:
                                Intent intent3 = new Intent(more.this, MainActivity.class);
                                startActivity(intent3);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                more.this.finish();
                          return true;
                            case R.id.More:
                                break;
                            default:
                                return false;
                        }
                        return true;
                    }
                });

    }

    /**
     * Tries the market: scheme first, which an installed store app can handle; if no activity
     * takes it, the ActivityNotFoundException branch opens the web URL instead.
     */
    public void Rate() {

        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.valdarex.fastramcleaner"));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(URL));
            startActivity(i);
        }
    }

    /**
     * The text is body, a newline, URL and a trailing newline; the chooser lets the user pick the
     * target app each time.
     */
    public void Share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, body);
        share.putExtra(Intent.EXTRA_TEXT, body + "\n" + URL + "\n");
        startActivity(Intent.createChooser(share, "fast Ram Cleaner"));
    }

    @Override
    public void onBackPressed() {
        BackPressed+=1;
        Toast.makeText(more.this, "Press the back key again to exit!", Toast.LENGTH_SHORT).show();
        // On the second press, clears the cache (a failure is only printed), closes this task's
        // activities and ends the process.
        if (BackPressed == 2){
            try {
                ClearCache.deleteCache(this);
            } catch (Exception e) {
                e.printStackTrace();

            }
            finishAffinity();
            System.exit(0);
        }
    }
}
