/*
 * Acts as a coroutine-context element with density fixed at 1.0 and no state of its own. fold
 * calls the accumulator once with the incoming value and this element, while get, minusKey and
 * plus defer to ContextHelpers with this element as the first argument.
 */
package app.ui.scroll;

import coroutines.ContextElement;
import coroutines.ContextKey;
import coroutines.CoroutineContext;

import contexts.ContextHelpers;

import functions.ComposeLambdaTwoArg;

import modifier.Element;

public final class NoScrollModifier implements Element {

    @Override
    public Object fold(final Object operation, final ComposeLambdaTwoArg accumulator) {
        return accumulator.invoke(operation, this);
    }

    @Override
    public ContextElement get(final ContextKey key) {
        return ContextHelpers.getElement(this, key);
    }

    @Override
    public float getDensity() {
        return 1.0f;
    }

    @Override
    public CoroutineContext minusKey(final ContextKey key) {
        return ContextHelpers.minusKeyOf(this, key);
    }

    @Override
    public CoroutineContext plus(final CoroutineContext context) {
        return ContextHelpers.plusContext(this, context);
    }
}
