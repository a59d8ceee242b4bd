package it.obrotro.gtgseo.data

/** Outcome of a login attempt. */
sealed class LoginOutcome {
    data object Success : LoginOutcome()
    /**
     * Login needs a second factor, sent as LoginBody.twofa_token.
     */
    data object TwoFactorRequired : LoginOutcome()
    data class Error(val message: String) : LoginOutcome()
}
