/*
 * Previews a picture decoded from the "shareImagePath" extra. Send offers the intent's data URI as
 * a JPEG stream through the system chooser, and back just finishes.
 */
package com.melmemex.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;

/** Shows the saved picture and sends it through the system's share chooser. */
public class ShareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The preview comes from the path extra while the shared stream is this URI, so the two
        // are read independently.
        final Uri uri = getIntent().getData();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of each side, so 4000x3000 becomes 1000x750,
        // keeping the preview's memory small.
        options.inSampleSize = 4;
        ((ImageView) findViewById(R.id.share_picture))
                .setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("shareImagePath"), options));
        findViewById(R.id.share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(send, getString(R.string.share_to)));
            }
        });
        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
