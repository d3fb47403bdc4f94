package app.util

import app.ui.Logger
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object JsonUtils {
    private val gsonLazy = lazy {
        GsonBuilder()
            // 禁用对内部类的序列化
            .disableInnerClassSerialization()
            .create()
    }

    /**
     * JSON字符串转List<T>
     */
    fun <T> parseList(json: String?, clazz: Class<T>): List<T> {
        // null, "" (a prefs default), the literal "null" and "[]" return a new empty ArrayList
        // without calling Gson. Malformed JSON still throws here, unlike parseObject.
        if (null == json || "" == json || "null" == json || "[]" == json) {
            return ArrayList()
        }
        // Builds the List<clazz> type at runtime, because the erased T cannot tell Gson the element
        // type.
        val type: Type = TypeToken.getParameterized(MutableList::class.java, clazz).type
        return getGson().fromJson(json, type)
    }

    /**
     * 将json串转化为Java对象
     */
    fun <T> parseObject(json: String?, clazz: Class<T>): T? {
        if (null == json) return null
        var obj: T? = null
        // A parse failure is logged and gives null, not an exception.
        try {
            obj = getGson().fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logMessage("parseObject = " + e.message)
        }
        return obj
    }

    /**
     * 将Java对象转为json字符串
     */
    fun toJson(value: Any?): String {
        return getGson().toJson(value)
    }

    fun getGson(): Gson {
        return gsonLazy.value
    }
}
