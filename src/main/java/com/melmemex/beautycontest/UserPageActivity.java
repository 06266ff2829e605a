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

/** A user's page: their works on the challenge server, each opening the work details. */
public class UserPageActivity extends BaseActivity {
    public static final String KEY_USER = "user";
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                    show(new ArrayList<>(result.data));
                }
            }
        });
    }

    private void show(final ArrayList<DetailWorkInfo> works) {
        for (int i = 0; i < works.size(); i++) {
            final int position = i;
            TextView row = new TextView(this);
            row.setText(getString(R.string.text_bct_likes_count, String.valueOf(works.get(i).getLikesCount())));
            row.setPadding(16, 16, 16, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserPageActivity.this, DetailsActivity.class);
                    intent.putParcelableArrayListExtra(DetailsActivity.KEY_DETAILINFO, works);
                    intent.putExtra(DetailsActivity.KEY_POSITION, position);
                    intent.putExtra(DetailsActivity.KEY_TYPE, DetailsActivity.VALUE_TYPE_PERSONAL_WORK);
                    startActivity(intent);
                }
            });
            mList.addView(row);
        }
    }
}
