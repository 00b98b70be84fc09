/*
 * Defines a top-level factory, built once by registering a NavLambda of kind 2 as the initializer
 * for NavControllerViewModel.
 */
package app.navigation

import modelfactory.ModelFactory
import modelinit.FactoryBuilder

/** Factory that creates [NavControllerViewModel] instances. */
@JvmField
val navControllerViewModelFactory: ModelFactory = run {
    val builder = FactoryBuilder(3)
    val initializer = NavLambda(2)
    builder.addInitializer(NavControllerViewModel::class, initializer)
    builder.build()
}
