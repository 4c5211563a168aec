/*
 * Plain value holding one user's name, nickname, login type and VIP flag.
 */
package com.cyderel.film.camera.loginAndVip.model

class UserInfo(val username: String, val nickName: String, val loginType: String, val vip: Boolean)
