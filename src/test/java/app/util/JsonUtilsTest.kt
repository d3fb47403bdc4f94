/*
 * Checks the shared Gson from JsonUtils in both directions. On reading, it parses an ApiResponse
 * envelope with a nested UserOrderFormBean, as well as the failure shape that has no data. On
 * writing, it serialises a BaseRequestBody that places the request under data next to a common
 * block.
 */
package app.util

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.quadedex.respository.model.UserOrderFormBean
import com.quadedex.respository.model.base.ApiResponse
import com.quadedex.respository.requestbody.BaseRequestBody
import com.quadedex.respository.requestbody.CancelOrderBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {

    @Test
    @Config(qualifiers = "zh")
    fun readsEnvelopeWithOrderInside() {
        val json = """{"result":0,"error_code":null,"message":"ok","data":{"order_no":"A1","is_order_completed":1,
            "order_current_status":{"key":"3","value":"司机已接单"},
            "start_point":{"address_name":"西湖","latitude":"30.25","longitude":"120.15"}}}"""
        val type = object : TypeToken<ApiResponse<UserOrderFormBean>>() {}.type
        // The TypeToken keeps the generic argument, so Gson builds a UserOrderFormBean for data
        // instead of a map.
        val response: ApiResponse<UserOrderFormBean> = JsonUtils.getGson().fromJson(json, type)

        assertTrue(response.isSuccess)
        val order = response.data!!
        assertEquals("A1", order.orderNo)
        assertEquals("3", order.orderCurrentStatus?.key)
        // An is_order_completed of 1 must read as isCompleted true. start_point, whose coordinates
        // are strings, must come through as displayStartPoint.
        assertTrue(order.isCompleted)
        assertEquals("西湖", order.displayStartPoint?.addressName)

        val failed: ApiResponse<UserOrderFormBean> =
            JsonUtils.getGson().fromJson("""{"result":1,"error_code":"4010","message":"请重新登录"}""", type)
        assertFalse(failed.isSuccess)
        assertEquals("4010", failed.error_code)
    }

    @Test
    fun writesRequestBodyWithCommonPart() {
        // CancelOrderBody's fields must be written under their snake_case names inside data.
        val body = JsonParser.parseString(JsonUtils.toJson(BaseRequestBody(CancelOrderBody("等太久", "A1")))).asJsonObject

        assertEquals("A1", body.getAsJsonObject("data").get("order_no").asString)
        assertEquals("等太久", body.getAsJsonObject("data").get("cancel_reason").asString)
        val common = body.getAsJsonObject("common")
        // No user is saved in this test, and passenger_id comes out as -1. The other two common
        // fields are expected to be strings.
        assertEquals(-1, common.get("passenger_id").asLong)
        assertEquals("221", common.get("version_code").asString)
        assertEquals("official", common.get("channel_name").asString)
    }
}
