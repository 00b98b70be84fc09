package app.ui.scroll;

import coroutines.SuspendContinuation;

/**
 * Interface for fling executors. Implemented by ScrollFlingAdapter.
 */
public interface SnapperInterface {
    /**
     * May suspend: it then returns the suspended marker and resumes continuation later.
     */
    Object fling(DragScope scope, float velocity,
                 SuspendContinuation continuation);
}
