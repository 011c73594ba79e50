package com.peldevan.powerband.models

/**
 * responseData is nullable, so callers must handle a missing payload even when responseCode is set.
 */
data class BaseResponse<T>(
        val responseCode:Int,
        val responseMessage:String,
        val responseData:T?
)
