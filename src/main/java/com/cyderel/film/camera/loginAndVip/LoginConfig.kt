/*
 * Holds a single string constant, ServiceQQ.
 */
package com.cyderel.film.camera.loginAndVip

object LoginConfig {
    const val ServiceQQ = "800012345"
}
