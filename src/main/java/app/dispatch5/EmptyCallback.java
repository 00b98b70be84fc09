/*
 * Implements pl1 without declaring any members of its own.
 */
package app.dispatch5;

import yads.pl1;

public final class EmptyCallback implements pl1 {
}
