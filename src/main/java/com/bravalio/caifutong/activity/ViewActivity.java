/*
 * Plain activity that shows fragment_basic and also inflates a second, unattached copy of that
 * layout into view.
 */
package com.bravalio.caifutong.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalio.caifutong.R;

public class ViewActivity extends AppCompatActivity implements View.OnClickListener {
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_basic);
        initView();
    }
    private void initView() {
        // Inflated with a null parent, so the view is not added to the screen.
        view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_basic, null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           default:
                break;
        }
    }
}
