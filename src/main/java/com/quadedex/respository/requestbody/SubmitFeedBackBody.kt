/*
 * Bundles feedback text and a tag with a user id, which defaults to UserSession.userId as text,
 * read again for each new body.
 */
package com.quadedex.respository.requestbody

import session.UserSession

data class SubmitFeedBackBody(
        private val content: String,
        private val tag: String,
        private val uid: String = UserSession.userId.toString()
)
