package com.peldevan.powerband.models

/**
 * data is nullable, so callers must handle a missing payload even when code is set.
 */
data class BaseResponse<T>(
        val code:Int,
        val message:String,
        val data:T?
)
