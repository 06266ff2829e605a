/*
 * Lists the files of the app's photo folder in a grid, newest first, and acts on a tap in one of
 * three ways. With a collage limit above zero, taps toggle pictures into mPicked, and done returns
 * them in tap order as "pictures". From the makeup camera, a tap opens MakeupActivity on that
 * file; only a result carrying "toback" is passed back, and then the picker closes. Otherwise the
 * tapped file's URI is returned as the result data at once.
 */
package com.melmemex.simple;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.melmemex.simple.route.Activity;
import com.melmemex.simple.simple.MakeupActivity;
import com.melmemex.util.DensityUtil;
import com.melmemex.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The photo picker: the pictures of the app's photo folder, newest first; the picked one is the
 * result's data. For the makeup camera it opens the makeup editor on the pick instead, and passes
 * that editor's "toback" result back. For a collage package ("the_number_of_collage_limit") it lets
 * the user pick up to that many, which done returns as "pictures".
 */
@Activity(path = "gallery")
public class GalleryCollageActivity extends BaseActivity {
    private static final int REQUEST_MAKEUP = 1;
    private final List<File> mPictures = new ArrayList<>();
    private final ArrayList<Uri> mPicked = new ArrayList<>();
    private int mLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // listFiles gives null when the folder is missing or unreadable, leaving the list empty
        // and the empty view shown.
        File[] files = new File(StorageUtil.getDirectory()).listFiles();
        if (files != null) {
            mPictures.addAll(Arrays.asList(files));
        }
        Collections.sort(mPictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are swapped for descending order, so the most recently modified file
                // comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // A limit of 0, the default, means single-pick mode, and the done button is hidden.
        mLimit = getIntent().getIntExtra("the_number_of_collage_limit", 0);
        final Button done = (Button) findViewById(R.id.gallery_done);
        done.setVisibility(mLimit > 0 ? View.VISIBLE : View.GONE);
        done.setText(getString(R.string.gallery_pick_limit, mLimit));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("pictures", mPicked));
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setEmptyView(findViewById(R.id.gallery_empty));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public Object getItem(int position) {
                return mPictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, but their size, scale type and picture are set again
                // on every bind.
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(GalleryCollageActivity.this);
                int size = DensityUtil.dip2px(GalleryCollageActivity.this, 100);
                view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 8 decodes an eighth of each side, so a 4000x3000 photo becomes
                // 500x375 for a 100dp tile.
                options.inSampleSize = 8;
                view.setImageBitmap(BitmapFactory.decodeFile(mPictures.get(position).getPath(), options));
                // Picked pictures are dimmed to half opacity; file URIs of the same path compare
                // equal.
                view.setAlpha(mPicked.contains(Uri.fromFile(mPictures.get(position))) ? 0.5f : 1f);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File picture = mPictures.get(position);
                if (mLimit > 0) {
                    Uri uri = Uri.fromFile(picture);
                    // A tap on a picked picture removes it; otherwise it is added only below the
                    // limit, so with a limit of 2 a third new picture is ignored.
                    if (!mPicked.remove(uri) && mPicked.size() < mLimit) {
                        mPicked.add(uri);
                    }
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                    return;
                }
                if (getIntent().getBooleanExtra("fromMKCamera", false)) {
                    Intent makeup = new Intent(GalleryCollageActivity.this, MakeupActivity.class);
                    makeup.setData(Uri.fromFile(picture));
                    makeup.putExtra("path", picture.getPath());
                    makeup.putExtra("simple_resfolder_name", getIntent().getStringExtra("simple_resfolder_name"));
                    startActivityForResult(makeup, REQUEST_MAKEUP);
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without "toback" the picker stays open, so the user can choose another picture.
        if (requestCode == REQUEST_MAKEUP && data != null && data.hasExtra("toback")) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
