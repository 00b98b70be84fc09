/*
 * One-argument callback that pairs a stored target with the invoke argument and routes both to one
 * of six static handlers chosen by selector. The target is kept as Object and cast only when
 * invoke runs. A selector that does not match the type of the stored target therefore fails with
 * ClassCastException at invoke, not at construction.
 */
package io.melbenex.clarity;

import android.content.Context;

import androidx.media3.ui.PlayerView;

import com.google.firebase.firestore.Transaction;

import java.util.List;

public final class SwitchedCallback1 implements N9.c_2 {

    public final int selector;
    public final Object target;

    public SwitchedCallback1(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return SharedViewModel$fetchRecommendations$1.updateRecommendations((SharedViewModel) this.target, (List) obj);
            case 1:
                return ChapterReaderActivity.configurePageImageRequest((ChapterReaderActivity.MangaPage) this.target, (com.bumptech.glide.m) obj);
            case 2:
                return EpisodeDetailActivity.onPlayerViewCreated((EpisodeDetailActivity) this.target, (PlayerView) obj);
            case 3:
                return MainActivityKt.addListItems((List) this.target, (J.w_2) obj);
            case 4:
                return MainActivityKt.drawBackgroundLayer((t0.y_2) this.target, (v0.d_2) obj);
            // Selectors 5 and above, and negatives, treat the target as a Context and the argument
            // as a Firestore Transaction.
            default:
                return MainActivityKt.applyTransaction((Context) this.target, (Transaction) obj);
        }
    }
}
