/*
 * Forwards touches that land outside a dialog's content area to the dialog. The content rectangle
 * is the content view's bounds shifted by the left and top offsets captured from contentParams.
 * Touches inside it are left unhandled; others are copied, possibly given a new action and
 * location, and passed to Dialog.onTouchEvent.
 */
package ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class DialogOutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int contentLeft;
    public final int contentTop;
    public final int touchSlop;
    
    public DialogOutsideTouchListener(Dialog dialog, Rect contentParams) {
        this.dialog = dialog;
        contentLeft = contentParams.left;
        contentTop = contentParams.top;
        // The slop is read once, at construction, from the dialog's context.
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }
    
    @Override
    public final boolean onTouch(View parentView, MotionEvent event) {
        View contentView = parentView.findViewById(android.R.id.content);
        // For example, an offset of 16 with a content left of 0 gives contentX 16, so the content
        // rectangle starts 16 pixels in.
        int contentX = contentLeft + contentView.getLeft();
        int contentY = contentTop + contentView.getTop();
        RectF contentRect = new RectF(contentX, contentY,
            contentX + contentView.getWidth(), contentY + contentView.getHeight());
        // Returning false lets touches inside the content go on to normal handling.
        if (contentRect.contains(event.getX(), event.getY())) {
            return false;
        }
        
        // obtain makes a copy, so the changes below leave the caller's event untouched.
        MotionEvent dialogEvent = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dialogEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // On these versions any earlier ACTION_OUTSIDE is overwritten, so every forwarded event
        // arrives as a down at (-touchSlop - 1, -touchSlop - 1); for example, a slop of 8 gives
        // (-9, -9).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Older platforms need a down event placed outside the window.
            dialogEvent.setAction(MotionEvent.ACTION_DOWN);
            dialogEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        
        // performClick runs for every touch forwarded from outside the content, including down and
        // move events, before the dialog sees the copy.
        parentView.performClick();
        
        return dialog.onTouchEvent(dialogEvent);
    }
}
