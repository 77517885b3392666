/*
 * Abstract base class for models; it adds nothing to IModel.
 */
package com.jallevo.base

abstract class BaseModel : IModel
