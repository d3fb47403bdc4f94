package com.quadedex.respository.requestbody

/**
 * The data part of a request that sends nothing but the common part.
 */
class NomalRequestData
