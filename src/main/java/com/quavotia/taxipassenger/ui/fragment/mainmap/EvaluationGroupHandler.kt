/*
 * Copies the server's evaluation groups, keyed "1" to "5", into EvaluationPrefs. Each entry
 * becomes an EvaluationInfo built from its code and value. Group "1" is stored whole, while groups
 * "2" to "5" keep only entries whose status starts with "0".
 */
package com.quavotia.taxipassenger.ui.fragment.mainmap

import app.http.Resource
import app.prefs.EvaluationPrefs
import com.quadedex.respository.model.EvaluationBean
import com.quadedex.respository.model.EvaluationInfo

object EvaluationGroupHandler : Function1<Resource<Map<String, List<EvaluationBean>>>, Unit> {
    override fun invoke(resource: Resource<Map<String, List<EvaluationBean>>>) {
        // Elvis binds tighter than >, so a null map or missing group counts as size 0 and leaves
        // that stored list untouched. A null code or value in any kept entry throws.
        if (resource.data?.get("1")?.size ?: 0 > 0) {
            EvaluationPrefs.create().setEvaluationsOne(resource.data?.get("1")!!.map {
                EvaluationInfo(it.code!!, it.value!!)
            })
        }

        if (resource.data?.get("2")?.size ?: 0 > 0) {
            // For example, statuses "01", "1" and null keep only the first entry. A group whose
            // entries all fail the filter is stored as an empty list.
            EvaluationPrefs.create().setEvaluationsTwo(resource.data?.get("2")!!.filter {
                it.status?.startsWith("0") == true
            }.map {
                EvaluationInfo(it.code!!, it.value!!)
            })
        }

        if (resource.data?.get("3")?.size ?: 0 > 0) {
            EvaluationPrefs.create().setEvaluationsThree(resource.data?.get("3")!!.filter {
                it.status?.startsWith("0") == true
            }.map {
                EvaluationInfo(it.code!!, it.value!!)
            })
        }

        if (resource.data?.get("4")?.size ?: 0 > 0) {
            EvaluationPrefs.create().setEvaluationsFour(resource.data?.get("4")!!.filter {
                it.status?.startsWith("0") == true
            }.map {
                EvaluationInfo(it.code!!, it.value!!)
            })
        }

        if (resource.data?.get("5")?.size ?: 0 > 0) {
            EvaluationPrefs.create().setEvaluationsFive(resource.data?.get("5")!!.filter {
                it.status?.startsWith("0") == true
            }.map {
                EvaluationInfo(it.code!!, it.value!!)
            })
        }
    }
}
