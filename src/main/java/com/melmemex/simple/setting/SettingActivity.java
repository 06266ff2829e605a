/*
 * Settings screen that binds three checkboxes to camera preferences. Each box starts from the
 * value CameraConfig reports and writes every toggle back under its key through mConfig. Back only
 * finishes the activity; nothing needs saving on exit because each change is stored as it happens.
 */
package com.melmemex.simple.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.melmemex.simple.camera.CameraConfig;

/** The camera settings: save the original image, mirror the front camera, fast selfie. */
public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CameraConfig config = CameraConfig.getInstance(this);
        bind(R.id.setting_save_original, "save_origin_image", config.getSaveOriginImageValue());
        bind(R.id.setting_mirror, "mirror", mConfig.getMirrorValue());
        bind(R.id.setting_fast_selfie, "fast_selfie", config.getFastSelfieValue());
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the setting under key and stores each change. */
    private void bind(int id, final String key, boolean value) {
        CheckBox box = (CheckBox) findViewById(id);
        // The box is checked before the listener is attached, so setting the starting value is not
        // written back as a change.
        box.setChecked(value);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The key passed in must match the preference that the getter used for the
                // starting value reads.
                mConfig.setPreferenceValue(key, checked);
            }
        });
    }
}
