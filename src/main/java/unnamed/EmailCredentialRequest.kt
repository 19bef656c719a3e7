package unnamed

/** An e-mail sign-in's address and password. */
data class EmailCredentialRequest(val email: String, val password: String)
