/*
 * Lists the works of the user passed in the intent, fetched from the challenge server, under a
 * header with their name, one row per work showing its likes. Tapping a row opens the details
 * screen with the whole list and that row's index. When the details screen returns with RESULT_OK,
 * the works it names as deleted are removed by pid and the rows are rebuilt. mWorks always holds
 * the list the current rows were built from, so a row's index and the list index agree.
 */
package com.melmemex.beautycontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;
import com.ufotosoft.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's page: their works on the challenge server, each opening the work details; the works
 * deleted there leave the page.
 */
public class UserPageActivity extends BaseActivity {
    public static final String KEY_USER = "user";
    /**
     * Request code that ties the details result back to this screen.
     */
    private static final int REQUEST_DETAILS = 1;
    /**
     * Child 0 is the name header, and every later child is a work row.
     */
    private LinearLayout mList;
    private ArrayList<DetailWorkInfo> mWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user arrives serialized under KEY_USER; its uid drives the fetch and its name fills
        // the header.
        UserInfo user = (UserInfo) getIntent().getSerializableExtra(KEY_USER);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(user.userName);
        name.setTextSize(22);
        mList.addView(name);
        setContentView(mList);
        ApiManagerV2.getService().getWorks(user.uid).enqueue(new ApiManagerV2.ResultCallback<List<DetailWorkInfo>>() {
            @Override
            public void onResult(ApiManagerV2.Result<List<DetailWorkInfo>> result) {
                if (result != null && result.data != null) {
                    // The works are copied into an ArrayList because putParcelableArrayListExtra
                    // needs one for the details intent.
                    show(new ArrayList<>(result.data));
                }
            }
        });
    }

    private void show(final ArrayList<DetailWorkInfo> works) {
        mWorks = works;
        for (int i = 0; i < works.size(); i++) {
            // Captured on each pass so that every row opens its own index.
            final int position = i;
            TextView row = new TextView(this);
            row.setText(getString(R.string.text_bct_likes_count, String.valueOf(works.get(i).getLikesCount())));
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserPageActivity.this, DetailsActivity.class);
                    // The whole list goes to the details screen, and the position picks the work
                    // it starts on.
                    intent.putParcelableArrayListExtra(DetailsActivity.KEY_DETAILINFO, works);
                    intent.putExtra(DetailsActivity.KEY_POSITION, position);
                    intent.putExtra(DetailsActivity.KEY_TYPE, DetailsActivity.VALUE_TYPE_PERSONAL_WORK);
                    startActivityForResult(intent, REQUEST_DETAILS);
                }
            });
            mList.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK && data != null) {
            ArrayList<DetailWorkInfo> works = new ArrayList<>();
            List<String> deleted = new ArrayList<>();
            // Collects the pids of the works the details screen reports as deleted.
            for (DetailWorkInfo work : data.<DetailWorkInfo>getParcelableArrayListExtra(DetailsActivity.DELETE_LIST)) {
                deleted.add(work.getPid());
            }
            for (DetailWorkInfo work : mWorks) {
                if (!deleted.contains(work.getPid())) {
                    works.add(work);
                }
            }
            // Removes every work row but keeps the header at index 0, and the remaining works are
            // then shown again.
            mList.removeViews(1, mList.getChildCount() - 1);
            show(works);
        }
    }
}
