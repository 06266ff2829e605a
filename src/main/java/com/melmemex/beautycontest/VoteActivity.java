/*
 * Fetches the ranking of the campaign passed in the intent, falling back to id 1, and adds one row
 * per work with its author, likes and a vote button. A vote disables its button at once and posts
 * the work's pid. The server's answer carries the new likes count, which replaces the number in
 * the label and adds a star image to the row. After a failed vote the button is enabled again so
 * the user can retry.
 */
package com.melmemex.beautycontest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.beautycontest.v2model.ApiManagerV2;
import com.melmemex.beautycontest.v2model.infos.CampaignInfo;
import com.melmemex.beautycontest.v2model.infos.DetailWorkInfo;
import com.melmemex.beautycontest.voteview.BootAnimation;
import com.melmemex.simple.BaseActivity;
import com.melmemex.simple.R;

import java.util.List;

/** Voting in its plainest form: the campaign's works, one vote each, each vote a like on the server. */
public class VoteActivity extends BaseActivity {
    /**
     * Rows are stacked here in the ranking's order.
     */
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        setContentView(mList);
        CampaignInfo campaign = (CampaignInfo) getIntent().getSerializableExtra(HomePageActivity.INTENT_KEY_CAMPAIGNINFO);
        ApiManagerV2.getService().getRanking(campaign == null ? 1 : campaign.getId())
                .enqueue(new ApiManagerV2.ResultCallback<List<DetailWorkInfo>>() {
                    @Override
                    public void onResult(ApiManagerV2.Result<List<DetailWorkInfo>> result) {
                        if (result != null && result.data != null) {
                            for (DetailWorkInfo work : result.data) {
                                addRow(work);
                            }
                        }
                    }
                });
    }

    private void addRow(final DetailWorkInfo work) {
        final LinearLayout row = new LinearLayout(this);
        final TextView label = new TextView(this);
        label.setText(getString(R.string.text_bct_vote_row, work.getUserName(), String.valueOf(work.getLikesCount())));
        // Zero width with weight 1 lets the label take the row width the button leaves.
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final Button vote = new Button(this);
        vote.setText(R.string.text_bct_vote);
        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops a second tap from sending another vote while this one is
                // in flight.
                vote.setEnabled(false);
                ApiManagerV2.getService().vote(work.getPid()).enqueue(new ApiManagerV2.ResultCallback<Integer>() {
                    @Override
                    public void onResult(ApiManagerV2.Result<Integer> result) {
                        // A null comes from a network failure or an empty body; the button is
                        // enabled again and nothing else changes.
                        if (result == null || result.data == null) {
                            vote.setEnabled(true);
                            return;
                        }
                        // The label takes the server's count rather than a local increment, and
                        // the button stays disabled after a vote that worked.
                        label.setText(getString(R.string.text_bct_vote_row, work.getUserName(), String.valueOf(result.data)));
                        ImageView star = new ImageView(VoteActivity.this);
                        star.setImageBitmap(BootAnimation.getVoteBitmap());
                        row.addView(star);
                    }
                });
            }
        });
        row.addView(vote);
        mList.addView(row);
    }
}
