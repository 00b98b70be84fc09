/*
 * Play services task completion listener that forwards the finished Task with two captured values.
 * Modes 0 and 1 go to PlanningActivityKt with a String and an a_2, and any other mode goes to
 * MainActivity.onReviewRequestComplete with a ReviewManager and a MainActivity.
 */
package io.melbenex.clarity;

import N9.a_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;

/**
 * Completion handler for unsubscribe (mode 0), subscribe (mode 1) and review request tasks.
 */
public final class TaskCompleteListener implements OnCompleteListener {

    public final int mode;
    /**
     * Its runtime type must fit the mode, because onComplete casts it without checking.
     */
    public final Object first;
    public final Object second;

    public TaskCompleteListener(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onComplete(Task task) {
        switch (mode) {
            case 0: PlanningActivityKt.onUnsubscribeComplete((String) first, (a_2) second, task); break;
            case 1: PlanningActivityKt.onSubscribeComplete((String) first, (a_2) second, task); break;
            default: MainActivity.onReviewRequestComplete((ReviewManager) first, (MainActivity) second, task); break;
        }
    }
}
