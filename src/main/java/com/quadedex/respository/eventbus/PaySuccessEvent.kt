/*
 * An empty class whose instances hold no state of any kind.
 */
package com.quadedex.respository.eventbus

class PaySuccessEvent
