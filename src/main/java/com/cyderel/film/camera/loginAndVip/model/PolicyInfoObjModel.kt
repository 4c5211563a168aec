/*
 * Holds one policy record as plain strings, with only id as an integer, all starting at zero or
 * empty.
 */
package com.cyderel.film.camera.loginAndVip.model

class PolicyInfoObjModel {
    var id = 0
    var privUid: String = ""
    var privContent: String = ""
    var channelId: String = ""
    var channelName: String = ""
    var channelType: String = ""
    var pageUrl: String = ""
    var createDate: String = ""

    /**
     * Prints only pageUrl, so the other fields are left out of the string.
     */
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }

}
