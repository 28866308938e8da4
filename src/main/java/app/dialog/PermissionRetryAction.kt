/*
 * Implements a one-argument function type so it can be passed wherever a (String?) -> Unit handler
 * is expected; the argument is ignored.
 */
package app.dialog

import com.solverio.ilink.server.activity.ServerActivity

/**
 * Accept of the "permission required" dialog: asks for the screen-capture permission again (its
 * exit button ends the app).
 */
class PermissionRetryAction(private val activity: ServerActivity) : (String?) -> Unit {
    override fun invoke(input: String?) {
        activity.requestConfirmation("Screen Cast Permission")
    }
}
