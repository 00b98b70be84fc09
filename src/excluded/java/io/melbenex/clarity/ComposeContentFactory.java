/*
 * Captures the values that a lazy list or a lazy grid needs to build its items, and hands them
 * over when the function is called with the list or grid scope. Each constructor fixes kind: 0 for
 * the list built by MainActivityKt.listItems, 1 for the grid built by
 * PlanningActivityKt.planningItems. Both kinds park their arguments in shared fields whose types
 * are loose enough to hold either set, and invoke casts them back to the types that kind needs.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import runtime.ReadableState;

import android.content.Context;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;

public final class ComposeContentFactory implements functions.OneArgFunction {
    // Selects which item builder the call is forwarded to.
    public final int kind;
    /**
     * Holds a Map under kind 0 and a List under kind 1; handler, extra, scope and source are
     * reused the same way, so their meaning depends on kind.
     */
    public final Object items;
    public final Object handler;
    public final runtime.WritableState stateA;
    public final Context context;
    public final Object extra;
    public final Object scope;
    public final Object source;
    public final runtime.WritableState stateB;
    public final runtime.WritableState stateC;
    public final runtime.WritableState stateD;
    public final runtime.WritableState stateE;
    public final runtime.WritableState stateF;
    public final runtime.WritableState stateG;

    /**
     * Arguments reach listItems in a different order than they are given here: the map, passed
     * last, goes first, and the controller, passed first, goes seventh. stateA receives
     * firstState, and stateB to stateG receive the remaining six states in order.
     */
    public ComposeContentFactory(
        navigation.NavigationController controller,
        NoArgFunction action,
        NoArgFunction secondAction,
        functions.OneArgFunction callback,
        runtime.WritableState firstState,
        runtime.WritableState secondState,
        runtime.WritableState thirdState,
        runtime.WritableState fourthState,
        runtime.WritableState fifthState,
        runtime.WritableState sixthState,
        runtime.WritableState seventhState,
        Context context,
        Map map
    ) {
        this.kind = 0;
        this.items = map;
        this.handler = action;
        this.stateA = firstState;
        this.context = context;
        this.extra = callback;
        this.scope = secondAction;
        this.source = controller;
        this.stateB = secondState;
        this.stateC = thirdState;
        this.stateD = fourthState;
        this.stateE = fifthState;
        this.stateF = sixthState;
        this.stateG = seventhState;
    }

    /**
     * Arguments reach planningItems in the order given here, with eighthState kept in source and
     * passed just before the grid scope.
     */
    public ComposeContentFactory(
        List list,
        Context context,
        runtime.WritableState firstState,
        runtime.WritableState secondState,
        runtime.WritableState thirdState,
        PlanningViewModel planningViewModel,
        ReadableState hostState,
        ZonedDateTime zonedDateTime,
        runtime.WritableState fourthState,
        runtime.WritableState fifthState,
        runtime.WritableState sixthState,
        runtime.WritableState seventhState,
        runtime.WritableState eighthState
    ) {
        this.kind = 1;
        this.items = list;
        this.context = context;
        this.stateA = firstState;
        this.stateB = secondState;
        this.stateC = thirdState;
        this.handler = planningViewModel;
        this.scope = hostState;
        this.extra = zonedDateTime;
        this.stateD = fourthState;
        this.stateE = fifthState;
        this.stateF = sixthState;
        this.stateG = seventhState;
        this.source = eighthState;
    }

    @Override
    public final Object invoke(Object receiver) {
        // The receiver must be the scope that matches kind: ListItemsScope for 0, GridItemsScope
        // otherwise.
        return switch (this.kind) {
            case 0 -> MainActivityKt.listItems((Map) this.items, (NoArgFunction) this.handler, this.stateA, this.context, (functions.OneArgFunction) this.extra, (NoArgFunction) this.scope, (navigation.NavigationController) this.source, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, (lazy.ListItemsScope) receiver);
            default -> PlanningActivityKt.planningItems((List) this.items, this.context, this.stateA, this.stateB, this.stateC, (PlanningViewModel) this.handler, (ReadableState) this.scope, (ZonedDateTime) this.extra, this.stateD, this.stateE, this.stateF, this.stateG, (runtime.WritableState) this.source, (grid.GridItemsScope) receiver);
        };
    }
}
