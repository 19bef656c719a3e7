/*
 * Wraps a function block so that composition can call it through generic invoke overloads that
 * take up to six values plus a Composer and an Int of change flags. Each call opens a restart
 * group under key and records the current recompose scope when tracked. It then adds a bit telling
 * whether this wrapper itself changed, runs block, and registers a restart lambda that repeats the
 * call with the captured arguments. update swaps block and invalidates the scopes recorded so far,
 * so those regions run again.
 */
package unnamed

internal class ComposableLambdaImpl(private val key: Int, private val tracked: Boolean, private var block: Any?) : ComposableLambda {
    /**
     * Recorded scopes: scope is the first slot, and scopes collects further ones that could not
     * replace an existing entry. Both stay empty when tracked is false.
     */
    private var scope: RecomposeScope? = null
    private var scopes: MutableList<RecomposeScope>? = null

    /**
     * The scope is marked used with the composer, then offered to scope and then to each list
     * entry in order. It replaces the first one that replaceableWith accepts, and only if none
     * accepts is it appended.
     */
    private fun recordScope(composer: Composer) {
        if (!tracked) return
        val scope1 = composer.currentRecomposeScope() ?: return
        composer.recordUsed(scope1)
        if (ComposableLambdas.replaceableWith(this.scope, scope1)) {
            this.scope = scope1
            return
        }
        val scopes = this.scopes
        if (scopes == null) {
            this.scopes = mutableListOf(scope1)
            return
        }
        for (i in scopes.indices) {
            if (ComposableLambdas.replaceableWith(scopes[i], scope1)) {
                scopes[i] = scope1
                return
            }
        }
        scopes.add(scope1)
    }

    /**
     * Invalidates every recorded scope and then forgets them all, so a later update only
     * invalidates scopes recorded after this call.
     */
    private fun invalidateScopes() {
        if (!tracked) return
        scope?.invalidate()
        scope = null
        scopes?.let {
            for (i in it.indices) it[i].invalidate()
            it.clear()
        }
    }

    fun invoke(composer: Composer, changed: Int): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        // The index passed to differentBits or sameBits equals the number of value parameters
        // before the composer: 0 here, 1 to 4 in compose3 to compose6, and 6 in compose8.
        val changed1 = changed or (if (composer1.changed(this)) ComposableLambdas.differentBits(0) else ComposableLambdas.sameBits(0))
        val result = (block as Function2<Composer, Int, Any?>).invoke(composer1, changed1)
        // Unlike the other overloads, this restart passes on the changed value supplied at restart
        // time instead of a recomputed one.
        composer1.endRestartGroup()?.updateScope { composer2, changed2 -> this@ComposableLambdaImpl.invoke(composer2, changed2) }
        return result
    }

    fun compose3(p1: Any?, composer: Composer, changed: Int): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        val changed1 = (if (composer1.changed(this)) ComposableLambdas.differentBits(1) else ComposableLambdas.sameBits(1)) or changed
        val result = (block as Function3<Any?, Composer, Int, Any?>).invoke(p1, composer1, changed1)
        // On restart the same p1 is reused, and the flags are ChangedFlags.update(changed) with
        // bit 1 forced on; a changed of 0 restarts with ChangedFlags.update(0) or 1.
        composer1.endRestartGroup()?.updateScope { composer2, _ -> this@ComposableLambdaImpl.compose3(p1, composer2, ChangedFlags.update(changed) or 1) }
        return result
    }

    fun compose4(p1: Any?, p2: Any?, composer: Composer, changed: Int): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        val changed1 = (if (composer1.changed(this)) ComposableLambdas.differentBits(2) else ComposableLambdas.sameBits(2)) or changed
        val result = (block as Function4<Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, composer1, changed1)
        composer1.endRestartGroup()?.updateScope { composer2, _ ->
            this@ComposableLambdaImpl.compose4(p1, p2, composer2, ChangedFlags.update(changed) or 1)
        }
        return result
    }

    fun compose5(p1: Any?, p2: Any?, p3: Any?, composer: Composer, changed: Int): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        val changed1 = (if (composer1.changed(this)) ComposableLambdas.differentBits(3) else ComposableLambdas.sameBits(3)) or changed
        val result = (block as Function5<Any?, Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, p3, composer1, changed1)
        composer1.endRestartGroup()?.updateScope { composer2, _ ->
            this@ComposableLambdaImpl.compose5(p1, p2, p3, composer2, ChangedFlags.update(changed) or 1)
        }
        return result
    }

    fun compose6(p1: Any?, p2: Any?, p3: Any?, p4: Any?, composer: Composer, changed: Int): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        val changed1 = (if (composer1.changed(this)) ComposableLambdas.differentBits(4) else ComposableLambdas.sameBits(4)) or changed
        val result = (block as Function6<Any?, Any?, Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, p3, p4, composer1, changed1)
        composer1.endRestartGroup()?.updateScope { composer2, _ ->
            this@ComposableLambdaImpl.compose6(p1, p2, p3, p4, composer2, ChangedFlags.update(changed) or 1)
        }
        return result
    }

    fun compose8(
        p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, composer: Composer, changed: Int
    ): Any? {
        val composer1 = composer.startRestartGroup(key)
        recordScope(composer1)
        val changed1 = changed or (if (composer1.changed(this)) ComposableLambdas.differentBits(6) else ComposableLambdas.sameBits(6))
        val result =
            (block as Function8<Any?, Any?, Any?, Any?, Any?, Any?, Composer, Int, Any?>).invoke(p1, p2, p3, p4, p5, p6, composer1, changed1)
        composer1.endRestartGroup()?.updateScope { composer2, _ ->
            this@ComposableLambdaImpl.compose8(
                p1, p2, p3, p4, p5, p6, composer2, ChangedFlags.update(changed) or 1
            )
        }
        return result
    }

    /**
     * These overloads expect the composer and the change flags as the last two arguments; a value
     * of another type, or a null in the Int slot, makes the cast throw.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return invoke(p1 as Composer, (p2 as Int))
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return compose3(p1, p2 as Composer, (p3 as Int))
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return compose4(p1, p2, p3 as Composer, (p4 as Int))
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?): Any? {
        return compose5(p1, p2, p3, p4 as Composer, (p5 as Int))
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any? {
        return compose6(p1, p2, p3, p4, p5 as Composer, (p6 as Int))
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?): Any? {
        return compose8(p1, p2, p3, p4, p5, p6, p7 as Composer, (p8 as Int))
    }

    /**
     * Blocks are compared with equals, so passing an equal block changes nothing. Assigning over a
     * null block invalidates nothing, while replacing a non-null block makes the recorded scopes
     * rerun.
     */
    fun update(block: Any?) {
        if (block != this.block) {
            val wasNull = this.block == null
            this.block = block
            if (!wasNull) invalidateScopes()
        }
    }
}
