/*
 * Empty interface for repository data; UserReposDao_Impl implements it.
 */
package com.jallevo.db

interface UserReposDao
