/*
 * Event posted on login and logout; true asks receivers to reload the user.
 */
package com.cyderel.film.camera.entity

class MessageEvent(val isRefreshUser: Boolean = false)
