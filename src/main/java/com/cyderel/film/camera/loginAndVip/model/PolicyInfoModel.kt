/*
 * Holds a response envelope with a status code, a message and one policy object, each starting
 * from a non-null default.
 */
package com.cyderel.film.camera.loginAndVip.model

class PolicyInfoModel {
    var code = 0
    var msg: String = ""
    var obj: PolicyInfoObjModel = PolicyInfoObjModel()
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
