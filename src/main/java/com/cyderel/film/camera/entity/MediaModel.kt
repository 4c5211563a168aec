/*
 * Holds the file path of one picture found on storage.
 */
package com.cyderel.film.camera.entity

class MediaModel(val path: String)
