/*
 * Wraps a call outcome as a status, optional data and, for failures, the ApiError; error results
 * can still carry data.
 */
package com.melrovex.deltagare.model

data class Either<out T>(val status: Status, val data: T?, val error: ApiError?) {
    companion object {
        fun <T> success(data: T): Either<T> {
            return Either(Status.SUCCESS, data, null)
        }

        fun <T> error(error: ApiError, data: T): Either<T> {
            return Either(Status.ERROR, data, error)
        }
    }
}
