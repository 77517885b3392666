/*
 * Empty marker interface for views; InjectionFragment implements it.
 */
package com.dalnebex.architecture.core.base.view

interface IView
