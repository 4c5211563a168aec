/*
 * Declares a class with no members; instances carry no data, only their type.
 */
package com.cyderel.film.camera.loginAndVip.model

class UserEvent
