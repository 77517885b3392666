/*
 * Turns an event's Type enum into its name and back. It also turns actor and repo objects into
 * JSON and back, using one Gson.
 */
package com.jallevo.entity

import com.google.gson.Gson

/**
 * Stores an event's enum and nested objects as TEXT columns.
 */
class ReceivedEventsPersistentConverter {

    private val gson = Gson()

    fun saveEnumToString(type: Type): String = type.name

    /**
     * valueOf throws on a name that is not a Type constant.
     */
    fun restoreEnum(name: String): Type = Type.valueOf(name)

    fun storeActorToString(actor: Actor): String = gson.toJson(actor)

    fun storeStringToActor(json: String): Actor = gson.fromJson(json, Actor::class.java)

    fun storeRepoToString(repo: ReceivedEventRepo): String = gson.toJson(repo)

    fun storeStringToRepo(json: String): ReceivedEventRepo = gson.fromJson(json, ReceivedEventRepo::class.java)
}
