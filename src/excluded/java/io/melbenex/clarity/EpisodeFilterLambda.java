/*
 * Turns an index into a one-argument callback over ItemState: mode 0 forwards to filterEpisodesAll
 * and any other mode to filterEpisodesByIndex, each with the stored index.
 */
package io.melbenex.clarity;

import functions.OneArgFunction;
import state.ItemState;

public final class EpisodeFilterLambda implements OneArgFunction {
    public final int mode;
    public final int index;

    /**
     * The index comes first and mode second, the reverse of the field order.
     */
    public EpisodeFilterLambda(int i, int mode) {
        this.mode = mode;
        index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode){
            case 0 : return MainActivityKt.filterEpisodesAll(index, (ItemState) obj);
            default : return MainActivityKt.filterEpisodesByIndex(index, (ItemState) obj);
        }
    }
}
