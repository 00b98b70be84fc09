package app.ui.scroll;

import kotlin.coroutines.Continuation;

/**
 * Interface for fling executors. Implemented by ScrollFlingAdapter.
 */
public interface SnapperInterface {
    /**
     * May suspend: it then returns the suspended marker and resumes continuation later.
     */
    Object fling(DragScope scope, float velocity,
                 Continuation continuation);
}
