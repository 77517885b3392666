// Stand-in for Koin 1.x's module DSL (not served), with only the members this app calls.
package org.koin.dsl.module

import kotlin.reflect.KClass

class Definition<T : Any>(val type: KClass<T>, val name: String, val create: ModuleDefinition.() -> T) {
    val secondaryTypes = mutableListOf<KClass<*>>()

    infix fun bind(type: KClass<*>) = apply { secondaryTypes += type }
}

class ModuleDefinition {
    val definitions = mutableListOf<Definition<*>>()

    inline fun <reified T : Any> single(name: String = "", noinline create: ModuleDefinition.() -> T) =
        Definition(T::class, name, create).also { definitions += it }

    /** Resolves a dependency of a definition from this module, by type and name. */
    inline fun <reified T : Any> get(name: String = ""): T {
        val definition = definitions.firstOrNull {
            it.name == name && (it.type == T::class || T::class in it.secondaryTypes)
        } ?: error("No definition of ${T::class.simpleName} named '$name'")
        return definition.create(this) as T
    }
}

fun module(block: ModuleDefinition.() -> Unit): ModuleDefinition = ModuleDefinition().apply(block)
