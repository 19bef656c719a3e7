package unnamed

/**
 * Signs in to Firebase with one kind of input [T] (a Google credential, a Facebook token, an
 * activity for a web flow, an e-mail request).
 */
interface SignInProvider<T> {
    suspend fun signIn(request: T): AuthOutcome

    /** The user's name that the provider gave at the last sign-in, if any. */
    fun providerId(): String?
}
