/*
 * Empty marker interface for models; it declares no members.
 */
package com.jallevo.base

interface IModel
