/*
 * Shows the photo named by the "path" extra and the template named by "simple_resfolder_name",
 * then returns to its caller. Done sets RESULT_OK with a "toback" extra holding CameraActivity's
 * canonical class name. Back finishes without setting a result, so the caller gets the default
 * RESULT_CANCELED.
 */
package com.melmemex.simple.simple;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraActivity;

/**
 * The makeup editor in its plainest form: it shows the photo and the makeup template it was given.
 * Back returns to the makeup camera; done goes back to the main camera ("toback").
 */
public class MakeupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeup);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels, to save memory; for example a
        // 4000x3000 photo becomes 2000x1500.
        options.inSampleSize = 2;
        ((ImageView) findViewById(R.id.makeup_picture))
                .setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options));
        ((TextView) findViewById(R.id.makeup_template)).setText(getIntent().getStringExtra("simple_resfolder_name"));
        findViewById(R.id.makeup_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("toback", CameraActivity.class.getCanonicalName()));
                finish();
            }
        });
        findViewById(R.id.makeup_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
