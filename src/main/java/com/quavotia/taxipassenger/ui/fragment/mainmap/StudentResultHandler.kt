/*
 * Receives a student resource and takes no action on it, whatever its state or data.
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import app.http.Resource
import com.quadedex.respository.model.StudentBean

private object StudentResultHandler : Function1<Resource<StudentBean>, Unit> {
    override fun invoke(resource: Resource<StudentBean>) {
    }
}
