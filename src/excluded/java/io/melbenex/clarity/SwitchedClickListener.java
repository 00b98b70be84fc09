/*
 * OnClickListener that forwards each click and the clicked view to one of three static
 * EpisodeDetailActivity handlers chosen by selector, passing the captured activity as the first
 * argument.
 */
package io.melbenex.clarity;

import android.view.View;

public final class SwitchedClickListener implements View.OnClickListener {

    public final int selector;
    public final EpisodeDetailActivity activity;

    public SwitchedClickListener(EpisodeDetailActivity episodeDetailActivity, int i) {
        this.selector = i;
        this.activity = episodeDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                EpisodeDetailActivity.onPipButtonClick(this.activity, view);
                break;
            case 1:
                EpisodeDetailActivity.onPlayerViewClick(this.activity, view);
                break;
            // Any selector other than 0 or 1 routes to the custom back handler.
            default:
                EpisodeDetailActivity.onCustomBackClick(this.activity, view);
                break;
        }
    }
}
