/*
 * Empty marker interface for repositories; it asks nothing of implementers.
 */
package com.dalnebex.architecture.core.base.repository

interface IRepository
