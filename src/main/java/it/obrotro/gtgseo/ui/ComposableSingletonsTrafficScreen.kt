package it.obrotro.gtgseo.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Singleton composable lambda wrappers used by the traffic screen.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$TrafficScreenKt` {

    /**
     * Each key identifies its lambda's group to the Compose runtime, so keys must stay distinct
     * and unchanged. tracked = false skips recomposition tracking, which fits because each block
     * is fixed once the object loads.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(
            key = 1611719169,
            tracked = false,
            block = TrafficScreenLambda1,
        ) as (Composer, Int) -> Unit

    /**
     * This and the following lambdas take a LazyItemScope receiver, so they fit as lazy list item
     * content. The cast depends on the returned lambda implementing this three-argument shape.
     */
    internal val lambda_2: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            key = -936155969,
            tracked = false,
            block = TrafficScreenLambda2,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_3: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            key = -183502468,
            tracked = false,
            block = TrafficScreenLambda3,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_4: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            key = -1819888475,
            tracked = false,
            block = TrafficScreenLambda4,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_5: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            key = 1249868904,
            tracked = false,
            block = TrafficScreenLambda5,
        ) as (LazyItemScope, Composer, Int) -> Unit

    internal val lambda_6: (LazyItemScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            key = 968226725,
            tracked = false,
            block = TrafficScreenLambda6,
        ) as (LazyItemScope, Composer, Int) -> Unit
}
