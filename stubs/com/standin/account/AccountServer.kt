// Stand-in for the account server (not reachable here): users registered in memory, prices from a table.
package com.standin.account

import com.cyderel.film.camera.entity.ApiConfig
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder

object AccountServer {
    val prices = mapOf("vip" to "18.80")
    private val passwords = HashMap<String, String>()
    private val vips = HashSet<String>()

    fun start(port: Int): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/m/") { ex ->
            val form = ex.requestBody.bufferedReader().readText().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val bytes = answer(ex.requestURI.path.removePrefix("/m/"), form).toString().toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/m/"
    }

    private fun answer(path: String, form: Map<String, String>): JSONObject {
        val name = form["username"].orEmpty()
        val obj = JSONObject().put("username", name).put("nickName", name)
        val error = when (path) {
            ApiConfig.register -> if (passwords.putIfAbsent(name, form["password"].orEmpty()) == null) null else "用户名已被注册"
            ApiConfig.login -> if (passwords[name] == form["password"]) null else "用户名或密码错误"
            ApiConfig.modifyVip -> if (name in passwords) { vips.add(name); null } else "用户不存在"
            ApiConfig.queryVipPriceByKey -> { obj.put("price", prices[form["key"]]); if (obj.has("price")) null else "无此价格" }
            else -> "无此接口"
        }
        return JSONObject().put("code", if (error == null) 0 else 1).put("msg", error ?: "成功")
            .put("obj", obj.put("vip", name in vips))
    }
}

fun main(args: Array<String>) {
    println(AccountServer.start(args.firstOrNull()?.toInt() ?: 8080))
}
