// Stands in for a renamed cancel reason that exists nowhere in the project: what
// app.ui.scroll.ScrollCancelled carries.
package input

class CancelReason(val message: String?)
