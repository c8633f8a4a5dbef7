/*
 * Confirmation screen opened after a successful homework submit; its confirm button opens
 * ActivityMain with intentOrigin 0.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityShootOneResult extends BackableActivity implements View.OnClickListener {

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_shoot_one_result, null);
        vRes.findViewById(R.id.bt_confirm).setOnClickListener(this);
        return vRes;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            Intent it = new Intent(this, ActivityMain.class);
            it.putExtra("intentOrigin", 0);
            startActivity(it);
            // Closes this screen so going back from the main screen does not return here.
            finish();
        }
    }
}
