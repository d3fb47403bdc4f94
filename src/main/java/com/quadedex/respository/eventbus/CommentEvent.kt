/*
 * Has no fields or methods, so an instance carries no data.
 */
package com.quadedex.respository.eventbus

class CommentEvent
