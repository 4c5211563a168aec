/*
 * Sends a form POST to ApiConfig.baseUrl plus the path on a new thread and delivers the parsed
 * JSON reply to done on the activity's UI thread. Any exception becomes a reply with code -1 and a
 * message, so callers only need to check code. This covers a refused connection, an error status
 * (which makes inputStream throw) and a body that is not JSON.
 */
package com.cyderel.film.camera.loginAndVip

import android.app.Activity
import com.cyderel.film.camera.entity.ApiConfig
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

object Api {

    fun post(activity: Activity, path: String, vararg fields: Pair<String, String>, done: (JSONObject) -> Unit) {
        thread {
            val answer = try {
                val conn = URL(ApiConfig.baseUrl + path).openConnection() as HttpURLConnection
                conn.doOutput = true
                conn.outputStream.use { out ->
                    out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
                }
                JSONObject(conn.inputStream.bufferedReader().readText())
            } catch (e: Exception) {
                JSONObject().put("code", -1).put("msg", "网络连接失败")
            }
            activity.runOnUiThread { done(answer) }
        }
    }
}
